/*
 * Shows a sheet with one item that starts an SMS compose intent addressed to the stored phone
 * number, with an invitation text already filled in. setData must run before the views inflate,
 * because the title, the message text and the phone number used by the click are all read or
 * captured there.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.logic.UserLogic;

/**
 * 短信邀请好友
 */
public class ChoosePhoneDialog extends ChooseDialog {

	private String phone;
	private String name;

	public static ChoosePhoneDialog newInstance() {
		return new ChoosePhoneDialog();
	}

	public void setData(String phone, String name) {
		this.phone = phone;
		this.name = name;
	}

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
		// The title names the contact when a name is present and falls back to the phone number
		// when the name is empty.
		if (StringUtils.isEmpty(name)) {
			setTitle("点击邀请您的好友  " + phone + " 来体验糖趣");
		} else {
			setTitle("点击邀请您的好友  " + name + " 来体验糖趣");
		}
		// The sender's nickname is read once, when the sheet is built, and captured in this final
		// string for the click handler.
		final String smsBody = "您的好友" + UserLogic.getInstance().getNickName()
				+ ",邀请您来糖趣：60分钟变身糖尿病专家,快去下载吧！http://a.app.qq.com/o/simple.jsp?pkgname=com.pelsalio.tangqu";
		addSheetItem("邀请", null, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Uri smsToUri = Uri.parse("smsto:" + phone);
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", smsBody);
				startActivity(mIntent);
			}
		});
		setSheetItems();
		dialog.setCanceledOnTouchOutside(true);
	}

}
