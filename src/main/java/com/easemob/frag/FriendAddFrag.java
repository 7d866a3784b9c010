/*
 * Screen for adding contacts, with a search entry and a two-row table. One row starts a new group
 * by picking contacts, and the other opens the scanner. initData builds and commits the rows, and
 * taps reach listenerType by row index, so the order in which rows are added decides what each
 * index does. A successful result with REQUEST_CODE arrives in onActivityResult, and its string
 * extra goes to UIHelper.toUserHomePage.
 */
package com.easemob.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.UITableView;
import com.easemob.activity.GroupPickContactsActivity;
import com.easemob.activity.ScanActivity;
import com.easemob.widget.TitleDetailItem;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FriendAddFrag extends BaseFragment {

    /**
     * Only activity results carrying this request code are read as scan output.
     */
    public static final int REQUEST_CODE = 1;
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    private TitleDetailItem itemGroup;
    private TitleDetailItem itemScan;
    @ViewInject(R.id.search_click)
    private TextView searchClick;
    @ViewInject(R.id.tab_type)
    private UITableView tabType;
    private UITableView.ClickListener listenerType = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            // Indexes follow the add order in initData: the group row is 0 and the scan row is 1;
            // any other index does nothing.
            switch (index) {
                case 0:     /*群组添加*/
                    Intent intentAddGroup = new Intent(getActivity(), GroupPickContactsActivity.class);
                    // Marks the contact picker launch as a new-group flow through the
                    // __isNewGroup__ extra.
                    intentAddGroup.putExtra("__isNewGroup__", true);
                    startActivity(intentAddGroup);
                    break;
                case 1:     /*扫一扫*/
                    UIHelper.showScan(FriendAddFrag.this);
                    break;
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.frag_friend_add, null);
    }

    @Override
    protected void initData() {
        actionbar.setTitleWhitle(R.string.add_friend);
        tabType.setClickListener(listenerType);
        itemGroup = new TitleDetailItem(getCWActivity());
        itemGroup.setData(R.string.group_add, R.string.hint_group_add, R.drawable.ic_group);
        tabType.addViewItem(new ViewItem(itemGroup));
        itemScan = new TitleDetailItem(getCWActivity());
        itemScan.setData(R.string.scan, R.string.hint_scan, R.drawable.ic_scanning);
        tabType.addViewItem(new ViewItem(itemScan));
        // Called once, after both rows have been added.
        tabType.commit();
        // The fragment is its own click listener, and widgetClick picks out the search view by
        // identity.
        searchClick.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        if (v == searchClick) {
            SimpleAty.showDetail(getActivity(), SimpleBackPage.SEARCH_CHAT_FRIEND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip both the scan handling and the super call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE)
                displayScannedResult(data.getStringExtra(ScanActivity.RESULT_EXTRA_STR));
            // Runs for every OK result, whether or not the request code matched.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理扫描完成结果
     */
    private void displayScannedResult(String result) {
        UIHelper.toUserHomePage(getActivity(), result);
    }
}
