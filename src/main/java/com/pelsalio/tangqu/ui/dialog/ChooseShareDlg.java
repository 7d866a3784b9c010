/*
 * A bottom share sheet that shows a grid of share targets. Tapping a target either calls an in-app
 * listener or posts through the given UMSocialService to a platform, and then dismisses. The
 * constructor inflates and injects the views at once, so setTitle and setShareType can be called
 * before showing. initDialog only positions the window and attaches the prebuilt view.
 * setShareType fills the grid and installs a click handler that maps positions to platforms; with
 * hasPost, one extra first item shifts every platform index by one.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.app.ui.CWDialog;
import com.pelsalio.app.utils.ViewUtil;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ChooseShareDlgAdapter;
import com.pelsalio.tangqu.model.ItemData;
import com.pelsalio.tangqu.widget.NoScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;

/**
 * 分享选择对话框
 */
@SuppressLint("ValidFragment")
public class ChooseShareDlg extends CWDialog {

	@ViewInject(R.id.txt_cancel)
	private TextView tvCancel;

	@ViewInject(R.id.txt_title)
	private TextView tvTitle;

	@ViewInject(R.id.share_gridview)
	private NoScrollGridView shareGrid;

	/**
	 * Called only for the extra in-app item added when hasPost is true.
	 */
	private shareListener listener;
	/**
	 * When null, performShare does nothing, but the tapped item still dismisses the dialog.
	 */
	private UMSocialService mController = null;
	private Context mContext;
	private ChooseShareDlgAdapter adapter;
	private View dialogView;

	public ChooseShareDlg(Context context, UMSocialService controller) {
		mContext = context;
		this.mController = controller;
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_share, null);
		dialogView
				.setMinimumWidth(ViewUtil.getWindowWidth((Activity) context));
		// Must come before shareGrid and tvCancel are used below.
		ViewUtils.inject(this, dialogView);
		adapter = new ChooseShareDlgAdapter(context, true);
		shareGrid.setAdapter(adapter);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setListener(shareListener listener) {
		this.listener = listener;
	}

	public interface shareListener {
		void share();
	}

	@Override
	protected void initDialog(Dialog dialog) {
		Window dialogWindow = dialog.getWindow();

		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(dialogView);

	}

	/**
	 * Works before show because the views already exist; empty text hides the title; returns this
	 * for chaining.
	 */
	public ChooseShareDlg setTitle(String title) {

		if (!TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		return this;

	}

	/**
	 * Must be called for the grid to have items and a click handler; calling it again replaces the
	 * items through clear.
	 */
	public void setShareType(final boolean hasPost) {
		ArrayList<ItemData> mData = new ArrayList<ItemData>();
		// With hasPost the grid has six items and position 1 is WEIXIN_CIRCLE; without it there
		// are five and position 0 is WEIXIN_CIRCLE.
		if (hasPost) {
			mData.add(new ItemData(R.drawable.ic_forward_zone, "星桥动态"));
		}
		mData.add(new ItemData(R.drawable.ic_wxcircle, "朋友圈"));
		mData.add(new ItemData(R.drawable.ic_wechat, "微信好友"));
		mData.add(new ItemData(R.drawable.ic_qq, "QQ好友"));
		mData.add(new ItemData(R.drawable.ic_qzone, "QQ空间"));
		mData.add(new ItemData(R.drawable.ic_sina, "微博"));

		if (mData != null && mData.size() > 0) {
			adapter.clear();
			adapter.addData(mData);
		}
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions mirror the order of the items added above, so reordering that list
				// means updating both switches.
				if (hasPost) {
					switch (position) {
					case 0:
						if(listener != null){
							listener.share();
						}
						// The callback runs before the dialog dismisses.
						dismiss();
						break;
					case 1:
						performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
						dismiss();
						break;
					case 2:
						performShare(SHARE_MEDIA.WEIXIN);
						dismiss();
						break;
					case 3:
						performShare(SHARE_MEDIA.QQ);
						dismiss();
						break;
					case 4:
						performShare(SHARE_MEDIA.QZONE);
						dismiss();
						break;
					case 5:
						performShare(SHARE_MEDIA.SINA);
						dismiss();
						break;

					default:
						break;
					}
				} else {
					switch (position) {
					case 0:
						performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
						dismiss();
						break;
					case 1:
						performShare(SHARE_MEDIA.WEIXIN);
						dismiss();
						break;
					case 2:
						performShare(SHARE_MEDIA.QQ);
						dismiss();
						break;
					case 3:
						performShare(SHARE_MEDIA.QZONE);
						dismiss();
						break;
					case 4:
						performShare(SHARE_MEDIA.SINA);
						dismiss();
						break;

					default:
						break;
					}
				}

			}
		});
	}

	/**
	 * Each post shows a toast on start and another only when the result code is 200.
	 */
	private void performShare(SHARE_MEDIA platform) {
		if (mController != null) {
			mController.postShare(mContext, platform,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
							Toast.makeText(mContext, "开始分享", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int eCode, SocializeEntity entity) {
							// Only code 200 counts as success; any other code gives no feedback.
							if (eCode == 200) {
								Toast.makeText(mContext, "分享成功",Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

}
