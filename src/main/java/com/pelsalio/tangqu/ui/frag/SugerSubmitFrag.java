/*
 * Shows one blood-sugar reading passed in the fragment arguments, grades it as low, normal or
 * high, and publishes it to the server together with an optional note. processPreData reads the
 * value and time type into fields that initWidget and initData later use, so it has to run before
 * them. initWidget picks the grading limits from the time type and fills the result views.
 * initData sets the label for that time type. The "publish" action opens a share dialog that
 * remembers the last share choice, then sends the request; on success the hosting activity
 * finishes with RESULT_OK and flags the zone list for refresh.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.inter.EditLenInputFilter;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.dialog.ZoneShareDlg;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SugerSubmitFrag extends BaseFragment {
	
	@ViewInject(R.id.item_result_tv)
	private TextView resultTv;
	@ViewInject(R.id.item_result_iv)
	private ImageView resultImage;
	@ViewInject(R.id.item_left_type)
	private TextView sugarTypeTv;
	@ViewInject(R.id.item_suger_value)
	private TextView sugarValueTv;
	@ViewInject(R.id.overtop_summary)
	private TextView overtopSummary;
	@ViewInject(R.id.overtop_et)
	private CWEditText msgEditText;
	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	
	/**
	 * Parsed from the "sugar_value" argument and used both for grading and, as a string, in the
	 * request body.
	 */
	private float sugarValue;
	/**
	 * Compared against the Constants.SUGAR_TIME_TYPE_* values both to choose the grading limits
	 * and to choose the label.
	 */
	private int timeType;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_suger_submit, null);
	}
	
	@Override
	protected void processPreData() {
		super.processPreData();
		// Float.parseFloat throws if "sugar_value" is missing or not a number, so callers must
		// always supply a numeric string.
		sugarValue = Float.parseFloat(getArguments().getString("sugar_value"));
		// 0 is passed to StringUtils.toInt as the fallback for an unusable "sugar_type".
		timeType =  StringUtils.toInt(getArguments().getString("sugar_type"), 0);
	}

	@Override
	protected void initWidget(View v) {
		actionBar.setTitle("记录您的血糖");
		actionBar.setRightText("发布",new View.OnClickListener() {
			public void onClick(View v) {
				showDlogSend();
			}
		});
		// Caps the optional note through EditLenInputFilter with a limit of 250.
		msgEditText.setFilters(new InputFilter[] { 
				new EditLenInputFilter(250) });
		
		// Fasting-type times (empty stomach, before lunch, before dinner, night) count 4.4 to 7.0
		// as normal, while all other times allow up to 10. For example, 8.5 is high at fasting but
		// normal after breakfast. Exactly 4.4 counts as normal, and so do 7.0 (fasting) and 10
		// (other times).
		if(timeType == Constants.SUGAR_TIME_TYPE_EMPTY || timeType == Constants.SUGAR_TIME_TYPE_NOON_BEFORE || timeType == Constants.SUGAR_TIME_TYPE_EVENING_BEFORE || timeType == Constants.SUGAR_TIME_TYPE_NIGHT){//空腹
			if(sugarValue<4.4){
				lowSugar();
			}else if(sugarValue<=7.0){
				normalSugar();
			}else{
				upSugar();
			}
		}else{
			if(sugarValue<4.4){
				lowSugar();
			}else if(sugarValue<=10){
				normalSugar();
			}else{
				upSugar();
			}
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(timeType == Constants.SUGAR_TIME_TYPE_EMPTY){
			sugarTypeTv.setText("空腹血糖");
		}else if(timeType == Constants.SUGAR_TIME_TYPE_MORNING_AFTER){
			sugarTypeTv.setText("早餐后血糖");
		}else if(timeType == Constants.SUGAR_TIME_TYPE_NOON_BEFORE){
			sugarTypeTv.setText("午餐前血糖");
		}else if(timeType == Constants.SUGAR_TIME_TYPE_NOON_AFTER){
			sugarTypeTv.setText("午餐后血糖");
		}else if(timeType == Constants.SUGAR_TIME_TYPE_EVENING_BEFORE){
			sugarTypeTv.setText("晚餐前血糖");
		}else if(timeType == Constants.SUGAR_TIME_TYPE_EVENING_AFTER){
			sugarTypeTv.setText("晚餐后血糖");
		}else if(timeType == Constants.SUGAR_TIME_TYPE_SLEEP_BEFORE){
			sugarTypeTv.setText("睡前血糖");
		}else if(timeType == Constants.SUGAR_TIME_TYPE_NIGHT){
			sugarTypeTv.setText("夜间血糖");
		}
		
	}

	private void upSugar(){
		// Float concatenation prints the shortest form, so 5.6f shows as "5.6mmol/L".
		sugarValueTv.setText(sugarValue+ "mmol/L");
		resultImage.setBackgroundResource(R.drawable.ic_item_warn);
		resultTv.setText("血糖过高");
		sugarValueTv.setTextColor(getResources().getColor(R.color.suger_up));
	}
	
	private void normalSugar(){
		sugarValueTv.setText(sugarValue+ "mmol/L");
		resultImage.setBackgroundResource(R.drawable.ic_item_normal);
		resultTv.setText("血糖正常");
		overtopSummary.setText(getResources().getString(R.string.sugar_normal_promit));
		sugarValueTv.setTextColor(getResources().getColor(R.color.suger_normal));
	}
	
	private void lowSugar(){
		sugarValueTv.setText(sugarValue+ "mmol/L");
		resultImage.setBackgroundResource(R.drawable.ic_item_warn);
		resultTv.setText("血糖过低");
		overtopSummary.setText(getResources().getString(R.string.sugar_low_promit));
		sugarValueTv.setTextColor(getResources().getColor(R.color.suger_low));
	}
	
	
	@Override
	protected String getRequestTag() {
		return super.getRequestTag();
	}
	
	private void showDlogSend() {
		ZoneShareDlg mDlg = new ZoneShareDlg(getActivity());
		// The share choice is stored under the "SUGER" key, with false as the default. The dialog
		// opens with the last choice selected, and send saves the new choice before submitting, so
		// it carries over to the next post.
		mDlg.withSetShare(AppContext.get("SUGER", false)).withListener(new ZoneShareDlg.OnShareListener() {
			@Override
			public void send(boolean isShare) {
				AppContext.set("SUGER", isShare);
				submitSuger(isShare);
			}
		}).show();
	}

	private void submitSuger(boolean isShare){
		showLoadDialog(R.string.submit);
		// The reading goes as its float string, and the note is trimmed. An empty string and null
		// are passed for the two other optional parameters.
		RequestUtil.newInstance().executeBloodSuger(sugarValue + "", 
				msgEditText.getText().toString().trim(), 
				timeType, 
				"", 
				isShare, 
				null,
				getRequestTag(), new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				hideLoadDialog();
				StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
				// Only a parsed status equal to 1 counts as success; a null parse result or any
				// other status shows the failure toast.
				if(status != null && status.getStatus() == 1){
					AppContext.showToast(R.string.send_success);
					mActivity.setResult(mActivity.RESULT_OK, mActivity.getIntent());
					mActivity.finish();
					// These flags are set after finish() so that, once control returns, the zone
					// list tab reloads and the app moves to the zone.
					AppContext.putRefreshStatus("ZONE_LIST_TAB", true);
					AppContext.getInstance().setNeedGotoZone(true);
				}else {
					AppContext.showToast(R.string.send_failed);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError err) {
				hideLoadDialog();
				AppContext.showToast(R.string.action_faile);
			}
		});
	}
}
