/*
 * Fills the business-card screen from the signed-in user. The avatar, nickname and mark number
 * come from the user object, and each has a placeholder when empty. The QR code encodes the
 * current user id. When that id is empty no code is generated, and the image view keeps whatever
 * its layout gives it.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import eu.livotov.zxscan.util.ZXEnCoder;

/**
 * 二维码名片: the signed-in user's avatar, nickname and mark number over a QR code of the user's
 * id. Scanning it (FriendAddFrag) opens this user's home page.
 */
public class MyCodeFrag extends BaseFragment {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;
    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.nickname)
    private TextView tvNick;
    @ViewInject(R.id.mark_num)
    private TextView tvMarkNum;
    @ViewInject(R.id.my_code_iv)
    private ImageView ivCode;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view is inflated without a parent, so the fragment's container supplies the layout
        // params.
        return View.inflate(getActivity(), R.layout.frag_my_code, null);
    }

    @Override
    protected void initWidget(View parentView) {
        actionBar.setTitleWhitle("二维码名片");
        User user = AppContext.getInstance().getUserBase();
        IvLoadUtil.getInstance().headRoundUri(user.getAvatar(), ivHead, 60);
        tvNick.setText(StringUtils.isEmpty(user.getNick()) ? "昵称" : user.getNick());
        // Without a mark number the label reads "云樱号:未设置" rather than showing an empty value.
        tvMarkNum.setText(StringUtils.isEmpty(user.getMarkNo()) ? "云樱号:未设置" : "云樱号:" + user.getMarkNo());
        String userId = AppContext.getInstance().getCurrentUserId();
        // This guard keeps an empty id from being encoded into a code that leads to no user.
        if (!StringUtils.isEmpty(userId)) {
            ivCode.setImageBitmap(ZXEnCoder.generateQRCode(userId));
        }
    }
}
