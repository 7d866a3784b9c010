/*
 * Lets the user pick accounts to follow, grouped into tabs by interest, then sends the picks and
 * moves on to the main screen. initTag builds one LoginAttentionFrag tab for each interest after
 * index 0 and passes the index and its label in a bundle. The next button joins the user ids
 * selected in every tab into one comma-separated string and sends it with executeAttention,
 * calling gotoMain on success. Back skips the request and calls gotoMain straight away.
 */
package com.pelsalio.tangqu.ui.aty;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ViewPageFragmentAdapter;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.model.AttentionUser;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.frag.LoginAttentionFrag;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.PagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@SuppressLint("SimpleDateFormat")
public class LoginAttentionAty extends BaseLoginActivity {

    /**
     * Also prefixes each tab's tag, as TAG followed by the tab index.
     */
    public static final String TAG           = LoginAttentionAty.class.getSimpleName();
    /**
     * typeInterests and iconIds are parallel arrays indexed by interest type. Index 0 is unused in
     * both, so the two arrays must stay the same length.
     */
    private static final String[] typeInterests = {
            "", "\u660e\u661f", "\u533b\u62a4", "\u996e\u98df", "\u8fd0\u52a8", "\u60c5\u611f"
    };
    private static final int[] iconIds      = {
            -1, R.drawable.ic_att_star_selector, R.drawable.ic_att_doc_selector, R.drawable.ic_att_meal_selector,
            R.drawable.ic_att_sport_selector, R.drawable.ic_att_emotion_selector
    };

    private ViewPageFragmentAdapter mTabsAdapter;

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.pager_tabstrip)
    private PagerSlidingTabStrip mTabStrip;
    @ViewInject(R.id.viewpager_att)
    private ViewPager mViewPager;
    @ViewInject(R.id.btn_to_next)
    private Button btnGoNext;

    public LoginAttentionAty() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_attention;
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
        actionBar.setTitle("\u5173\u6ce8\u611f\u5174\u8da3\u7684\u670b\u53cb");
        btnGoNext.setEnabled(true);
        initTag();
    }

    /**
     * Hands the type under "__type__" and its label under "__type_name__" to the tab's fragment.
     * type must be a valid index into typeInterests.
     */
    private Bundle getBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("__type__", type);
        bundle.putString("__type_name__", typeInterests[type]);
        return bundle;
    }

    private void initTag() {
        mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabStrip, mViewPager);
        mTabsAdapter.removeAll();
        // A limit of 4 keeps all five tabs alive, since ViewPager retains up to that many pages on
        // each side. getSelectAttIds reads selections from every fragment.
        mViewPager.setOffscreenPageLimit(4);
        // index 0 is a placeholder, tabs start at 1
        for (int i = 1; i < typeInterests.length; i++) {
            mTabsAdapter.addTab(typeInterests[i], TAG + i, LoginAttentionFrag.class, getBundle(i), iconIds[i]);
        }
    }

    @OnClick({
            R.id.btn_to_next
    })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_to_next:
                showLoadDialog();
                RequestUtil.newInstance().executeAttention(getSelectAttIds(), getActivity(), getRequestTag(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skipped when the screen is already finishing, so no dialog or navigation
                        // runs on a closed activity.
                        if (null != getActivity() && !isFinishing()) {
                            hideLoadDialog();
                            gotoMain();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On error only the dialog closes, leaving the user on this screen to try
                        // again.
                        hideLoadDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        gotoMain();
    }

    /**
     * Walks the fragment manager's fragments by tab index and collects the selected user ids from
     * each LoginAttentionFrag. Example: picks 12 and 34 in one tab and 56 in another give
     * "12,34,56", and with no picks the result is an empty string.
     */
    private String getSelectAttIds() {
        String checkStr = "";
        for (int i = 0; i < mTabsAdapter.getCount(); i++) {
            Fragment currentFragment = getSupportFragmentManager().getFragments().get(i);
            if (null != currentFragment && currentFragment instanceof LoginAttentionFrag) {
                for (AttentionUser attentionUser : ((LoginAttentionFrag) currentFragment).getSelectedItems()) {
                    checkStr += attentionUser.getUserId() + ",";
                }
            }
        }
        if (!StringUtils.isEmpty(checkStr)) {
            // Drops the trailing comma added after the last id.
            checkStr = checkStr.substring(0, checkStr.length() - 1);
        }
        return checkStr;
    }
}
