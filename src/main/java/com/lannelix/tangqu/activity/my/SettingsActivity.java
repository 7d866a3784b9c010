/*
 * Builds the settings screen from three UITableView groups: a notification switch in the first,
 * the second hidden, and update check, about page and market rating in the third. The switch does
 * two things at once: it sends a SettingNotifyApi request and saves the value locally in
 * UserLogic. An error from the request rolls both back. The activity also listens for the manual
 * update-info broadcast and shows the update dialog when it arrives, which goes with the update
 * check in the third group.
 */
package com.lannelix.tangqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.fragment.dialog.UpdateDialogFragment;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.UniRuntime;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.SettingNotifyApi;
import com.lannelix.tangqu.network.result.SettingResult;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackBar;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public static final String TAG = SettingsActivity.class.getSimpleName();
    private UITableView tableView0;
    private UITableView tableView1;
    private UITableView tableView2;
    private CheckBox edtNotifySetting;
    @ViewId(R.id.back_bar)
    BackBar backBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and backBar must already be bound when setTitle uses it.
        setTitle();
        initViews();
    }

    private void setTitle() {
        backBar.renderTitle("设置");
    }

    private void initViews() {
        tableView0 = (UITableView) findViewById(R.id.tableView0);

        tableView1 = (UITableView) findViewById(R.id.tableView1);
        tableView2 = (UITableView) findViewById(R.id.tableView2);
        // createList must run before the three commit calls, so every item is in place when each
        // table is committed.
        createList();
        Log.d("MainActivity", "total items: " + tableView0.getCount());
        tableView0.commit();
        tableView1.commit();
        tableView2.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the switch with the stored value each time the screen comes back. setChecked fires
        // onCheckedChanged only when the stored value differs from the box's current state, and in
        // that case the API is called and the value is saved again.
        edtNotifySetting.setChecked(UserLogic.getInstance().getNotifySetting());
    }

    private void createList() {
        tableView0.setClickListener(listener0);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v1 = inflater.inflate(R.layout.setting_tab_view_switch_item, null);
        // edtNotifySetting is assigned only here, and onResume, which reads it, relies on
        // createList having run in onCreate.
        edtNotifySetting = (CheckBox) v1.findViewById(R.id.checkBox);
        edtNotifySetting.setOnCheckedChangeListener(this);
        edtNotifySetting.setOnClickListener(this);
        ((TextView) v1.findViewById(R.id.tv_des)).setText("收到新消息是否通知");
        ViewItem i00 = new ViewItem(v1);
        tableView0.addViewItem(i00);

        // The middle group gets no items and is hidden.
        tableView1.setVisibility(View.GONE);

        tableView2.setClickListener(listener2);

        BasicItem i20 = new BasicItem("版本检测");
        tableView2.addBasicItem(i20);
        BasicItem i21 = new BasicItem("关于糖趣");
        tableView2.addBasicItem(i21);
        BasicItem i22 = new BasicItem("评价一下");
        tableView2.addBasicItem(i22);

    }


    /**
     * The indexes follow the order of addBasicItem in createList: 0 is the update check, 1 the
     * about page and 2 the rating.
     */
    private UITableView.ClickListener listener2 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    // 检测版本更新
                    UniRuntime.getInstance().manualCheckClientUpdate();
                    break;
                case 1:
                    // 关于我们
                    Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    // 去评论
                    try {
                        ActivityUtils.toMarket(getActivity());
                    } catch (Exception e) {
                        UIUtils.toast(R.string.not_installed_market);
                    }
                    break;
            }
        }
    };

    /**
     * The first group holds only the switch view, whose changes go through onCheckedChanged, so
     * this listener does nothing.
     */
    private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {

        }
    };


    /**
     * Replaces whatever is in main_rl and records the change on the back stack, so back undoes it;
     * a null fragment is ignored.
     */
    public void switchFragment(Fragment fragment) {
        if (null != fragment) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_rl, fragment);
            ft.addToBackStack("tag");
            ft.commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The API call must come before the save, because callNotifySettingApi reads the old value
        // for rollback. For example, turning the switch on from off sends status 1 with previous
        // false, then saves 1.
        callNotifySettingApi(isChecked ? 1 : 0);
        UserLogic.getInstance().saveNotifySetting(isChecked ? 1 : 0);
    }

    private void callNotifySettingApi(int status) {
        // Read before onCheckedChanged saves the new value: an error goes back to it.
        final boolean previous = UserLogic.getInstance().getNotifySetting();
        getRequestManager().call(new SettingNotifyApi(status, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Detaching the listener keeps setChecked from re-entering onCheckedChanged and
                // firing a second request, and the listener is restored right after. In the
                // example above, an error unchecks the box and saves 0 again.
                edtNotifySetting.setOnCheckedChangeListener(null);
                edtNotifySetting.setChecked(previous);
                edtNotifySetting.setOnCheckedChangeListener(SettingsActivity.this);
                UserLogic.getInstance().saveNotifySetting(previous ? 1 : 0);
            }
        }, null), TAG);
    }

    /**
     * A success needs no handling, since onCheckedChanged has already saved the new value.
     */
    private Response.Listener<SettingResult> listener = new Response.Listener<SettingResult>() {
        @Override
        public void onResponse(SettingResult result) {

        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds the manual update-info action to the base configuration, so onBroadcast receives
        // it.
        return super.onCreateBroadcastConfig().addConfig(FCBroadcastConst.UPDATE_VERSION_INFO_MANUAL, this);
    }

    @Override
    public void onBroadcast(Intent paramIntent) {
        super.onBroadcast(paramIntent);
        // Other actions registered by the base class are handled only by super.onBroadcast.
        if (paramIntent.getAction().equals(FCBroadcastConst.UPDATE_VERSION_INFO_MANUAL)) {
            UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
