/*
 * Lets the user type feedback and send it with the nav bar's right-hand title. Empty text is
 * refused with a toast. The request goes through the base class's request manager under TAG. The
 * two listeners turn the reply into a toast and clear the input only on success.
 */
package com.lannelix.tangqu.activity.my;

import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.easemob.activity.NewFriendsMsgActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.network.api.FeedbackApi;
import com.lannelix.tangqu.network.result.FeedbackResult;
import com.lannelix.tangqu.widget.BackNavBar;

public class FeedbackActivity extends BaseActivity {

	public static final String TAG = NewFriendsMsgActivity.class
			.getSimpleName();

	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;

	@ViewId(R.id.edit_group_name)
	private EditText mEdit;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle();
	}

	private void setNavTitle() {
		backNavBar.initNavTitle("我要吐槽", "完成");
		backNavBar.setRightTitleListener(new BackNavBar.OnRightTitleClickListener() {

			@Override
			public void onTitleClick() {
				// Trimming makes input of only spaces count as empty.
				String strSend = mEdit.getText().toString().trim();
				if (StringUtils.isEmpty(strSend)) {
					UIUtils.toast("您还未吐槽");
				} else {
					feedback(strSend);
				}
			}
		});
	}
	
	private Response.Listener<FeedbackResult> feedbackListener = new Response.Listener<FeedbackResult>() {

		@Override
		public void onResponse(FeedbackResult response) {
			// A null response is dropped without any toast.
			if (response == null) {
				return;
			}
			// Only a result of 1 counts as success. Any other value shows the failure toast and
			// keeps the text so it can be sent again.
			if (response.getResult() == 1) {
				UIUtils.toast("吐槽成功！");
				mEdit.setText("");
			} else {
				UIUtils.toast("吐槽失败！");
			}
		}
	};
	
	public Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Any network or server error gives the same failure toast as a non-1 result.
			UIUtils.toast("吐槽失败！");
		}
	};

	private void feedback(String content) {
		// TAG is passed with the API object as the request's tag.
		getRequestManager().call(
				new FeedbackApi(content, feedbackListener, errorListener,
						getActivity()), TAG);
	}

}
