package com.pelsalio.tangqu.ui.aty;

import android.os.Bundle;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.ui.frag.MyZoneFrag;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * A user's statuses: hosts MyZoneFrag with the caller's bundle ("__user_id__", and
 * "__nick_name__" for another user's page) as its arguments.
 */
public class MyZoneAty extends BaseActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    private Bundle mBundle;

    @Override
    public void getBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_zone;
    }

    @Override
    public void initWidget() {
        String userId = mBundle == null ? null : mBundle.getString("__user_id__");
        // The title names the other user only when the id is not the signed-in one.
        if (userId == null || AppContext.getInstance().isUser(userId)) {
            actionBar.setTitleWhitle("我的动态");
        } else {
            actionBar.setTitleWhitle(mBundle.getString("__nick_name__", "") + "的动态");
        }
        MyZoneFrag zoneFrag = new MyZoneFrag();
        zoneFrag.setArguments(mBundle);
        changeFragment(R.id.fragment_container, zoneFrag);
    }
}
