/*
 * Shows the login choices and starts the chosen login. initData reads the stored login type from
 * AppContext. For phone, QQ or WeChat it shows the logged-in layout with that method featured and
 * the other two offered as alternatives. For the not-logged-in type it shows the plain layout.
 * Labels, tips and icons come from mLoginTxtImgArray, keyed by login type, and every click ends in
 * excuteLogin, which starts a QQ or WeChat login through loginOther or opens LoginPhoneAty.
 */
package com.pelsalio.tangqu.ui.aty;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseLoginActivity {

    @ViewInject(R.id.img_login_type)
    private ImageView imgLogin;
    @ViewInject(R.id.img_other_type1)
    private ImageView imgOtherType1;
    @ViewInject(R.id.img_other_type2)
    private ImageView imgOtherType2;
    @ViewInject(R.id.tv_login_type)
    private TextView tvLogin;
    @ViewInject(R.id.tv_type_tips1)
    private TextView tvLoginTips1;
    @ViewInject(R.id.tv_other_type1)
    private TextView tvOtherType1;
    @ViewInject(R.id.tv_other_type2)
    private TextView tvOtherType2;
    @ViewInject(R.id.layout_logined)
    private View     layoutLogined;
    @ViewInject(R.id.layout_unlogin)
    private View     layoutUnlogin;
    @ViewInject(R.id.layout_phone)
    private View     layoutPhone;
    @ViewInject(R.id.layout_qq)
    private View     layoutQQ;
    @ViewInject(R.id.layout_weixin)
    private View     layoutWeixin;

    /**
     * Starts with all three methods. The current method is removed, so exactly two remain as
     * alternatives.
     */
    private List<Integer>             otherLoginTypes;
    private SparseArray<LoginTxtImg>  mLoginTxtImgArray;
    /**
     * mLoginedFlag holds the stored login type. otherType1 and otherType2 keep their initial value
     * unless a logged-in type was found.
     */
    private int mLoginedFlag = 0;
    private int otherType1   = 0;
    private int otherType2   = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Nothing is set up here; all view work happens in initData.
     */
    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
        mLoginedFlag = AppContext.getLoginType();
        // login types: 0 phone, 1 QQ, 3 WeChat, 99 not logged in
        otherLoginTypes = new ArrayList<Integer>();
        otherLoginTypes.add(Constants.LOGIN_TYPE_PHONE);
        otherLoginTypes.add(Constants.LOGIN_TYPE_WEIXIN);
        otherLoginTypes.add(Constants.LOGIN_TYPE_QQ);

        mLoginTxtImgArray = new SparseArray<LoginTxtImg>();
        mLoginTxtImgArray.put(Constants.LOGIN_TYPE_PHONE, new LoginTxtImg(getString(R.string.login_phone), "\u7ee7\u7eed\u4f7f\u7528\u624b\u673a\u767b\u5f55", R.drawable.icon_login_phone, R.drawable.icon_login_type_phone));
        mLoginTxtImgArray.put(Constants.LOGIN_TYPE_QQ, new LoginTxtImg(getString(R.string.login_qq), "\u7ee7\u7eed\u4f7f\u7528QQ\u767b\u5f55", R.drawable.icon_login_qq, R.drawable.icon_login_type_qq));
        mLoginTxtImgArray.put(Constants.LOGIN_TYPE_WEIXIN, new LoginTxtImg(getString(R.string.login_weixin), "\u7ee7\u7eed\u4f7f\u7528\u5fae\u4fe1\u767b\u5f55", R.drawable.icon_login_weixin, R.drawable.icon_login_type_weixin));
        // A stored type outside these four cases leaves both layouts as the layout file defines
        // them.
        switch (mLoginedFlag) {
            case Constants.LOGIN_TYPE_QQ:
            case Constants.LOGIN_TYPE_PHONE:
            case Constants.LOGIN_TYPE_WEIXIN:
                layoutLogined.setVisibility(View.VISIBLE);
                layoutUnlogin.setVisibility(View.GONE);
                layoutLogined.setVisibility(View.VISIBLE);
                layoutUnlogin.setVisibility(View.GONE);
                // Boxing with Integer.valueOf calls remove(Object); a plain int would remove by
                // position. Example: when logged in with QQ, the list phone, WeChat, QQ becomes
                // phone, WeChat, so otherType1 is phone and otherType2 is WeChat.
                otherLoginTypes.remove(Integer.valueOf(mLoginedFlag));
                otherType1 = otherLoginTypes.get(0);
                otherType2 = otherLoginTypes.get(1);

                LoginTxtImg txtImgItem  = mLoginTxtImgArray.get(mLoginedFlag);
                LoginTxtImg otherItem1 = mLoginTxtImgArray.get(otherType1);
                LoginTxtImg otherItem2 = mLoginTxtImgArray.get(otherType2);
                // The featured method uses its small icon, and the alternatives below use their
                // large icons.
                imgLogin.setBackgroundResource(txtImgItem.iconSmall);
                tvLogin.setText(txtImgItem.name);
                tvLoginTips1.setText(txtImgItem.tips);
                tvOtherType1.setText(otherItem1.name);
                imgOtherType1.setBackgroundResource(otherItem1.iconLarge);
                tvOtherType2.setText(otherItem2.name);
                imgOtherType2.setBackgroundResource(otherItem2.iconLarge);
                break;
            case Constants.LOGIN_TYPE_UNLOGIN:
                layoutLogined.setVisibility(View.GONE);
                layoutUnlogin.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Display data for one login method: its name label, a tip line, a small icon for when it is
     * the current method and a large icon for when it is offered as an alternative.
     */
    class LoginTxtImg {

        public String name;
        public String tips;
        public int iconSmall;
        public int iconLarge;

        public LoginTxtImg(String name, String tips, int iconSmall, int iconLarge) {
            super();
            this.name = name;
            this.tips = tips;
            this.iconSmall = iconSmall;
            this.iconLarge = iconLarge;
        }
    }

    /**
     * The first three rows log in with a fixed method. The last three use the types chosen in
     * initData.
     */
    @Override
    @OnClick({
            R.id.layout_weixin, R.id.layout_qq, R.id.layout_phone, R.id.layout_login_type, R.id.layout_other_type1, R.id.layout_other_type2
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_weixin:
                excuteLogin(Constants.LOGIN_TYPE_WEIXIN);
                break;
            case R.id.layout_qq:
                excuteLogin(Constants.LOGIN_TYPE_QQ);
                break;
            case R.id.layout_phone:
                excuteLogin(Constants.LOGIN_TYPE_PHONE);
                break;
            case R.id.layout_login_type:
                // mLoginedFlag may hold the not-logged-in type, which excuteLogin ignores.
                excuteLogin(mLoginedFlag);
                break;
            case R.id.layout_other_type1:
                excuteLogin(otherType1);
                break;
            case R.id.layout_other_type2:
                excuteLogin(otherType2);
                break;
            default:
                break;
        }
    }

    /**
     * Only QQ, WeChat and phone start a login. Any other type falls through with no action.
     */
    private void excuteLogin(int loginType) {
        switch (loginType) {
            case Constants.LOGIN_TYPE_QQ:
                loginOther(SHARE_MEDIA.QQ);
                break;
            case Constants.LOGIN_TYPE_WEIXIN:
                loginOther(SHARE_MEDIA.WEIXIN);
                break;
            case Constants.LOGIN_TYPE_PHONE:
                // Phone login moves on to LoginPhoneAty, passing the user-info bundle from the
                // base class.
                showActivity(this, LoginPhoneAty.class, getUserInfoBundle());
                break;
        }
    }

    /**
     * Opts in to the base class's UM login setup, since this screen calls loginOther for QQ and
     * WeChat.
     */
    @Override
    protected boolean needInitUMLogin() {
        return true;
    }
}
