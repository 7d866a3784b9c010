/*
 * Sign-up step where the user picks one of six health-type cards in a grid and two dates, birthday
 * and diagnosis date, before moving on to LoginBmiSetAty. Card selection lives in
 * LoginHealthTypeAdapter and changes only when a click's shrink animation ends. The grow-back
 * animation that follows, and every date returned by ChooseTimeDlg, re-run handleDataChanged to
 * decide whether the next button is enabled. Two ChooseTimeDlgData objects built once in initData
 * are reused for each dialog opening, and onTimeChoose tells their results apart by dialog id.
 */
package com.pelsalio.tangqu.ui.aty;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.app.utils.TimeUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.LoginHealthTypeAdapter;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.model.UserTang;
import com.pelsalio.tangqu.model.UserTangType;
import com.pelsalio.tangqu.ui.dialog.ChooseTimeDlg;
import com.pelsalio.tangqu.ui.dialog.ChooseTimeDlgData;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.NoScrollGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LoginHealthInfoAty extends BaseLoginActivity implements ChooseTimeDlg.OnTimeChooseListener {
	/**
	 * Dialog ids passed to ChooseTimeDlg and returned in onTimeChoose. The two must differ, or the
	 * switch there cannot tell a birthday from a diagnosis date.
	 */
	private static final int dialog_id_treat_time = 4;
	private static final int dialog_id_birthday = 5;

	/**
	 * typeNames, typeImgIds, tangNames and typeIds are parallel arrays read by the same index.
	 * Each needs 6 entries because initData loops to 6.
	 */
	private static final String[] typeNames = { "咖啡不加糖", "苦瓜加粗粮", "妈妈减糖忙", "出水一芙蓉",
			"小荷尖尖角", "不识真面目" };
	private static final int[] typeImgIds = { R.drawable.icon_login_health_1,
			R.drawable.icon_login_health_2, R.drawable.icon_login_health_3,
			R.drawable.icon_login_health_4, R.drawable.icon_login_health_5,
			R.drawable.icon_login_health_6 };

	private static final String[] tangNames = { "Ⅰ型", "Ⅱ型", "妊娠型", "特殊型", "糖前", "不知道" };

	/**
	 * These ids reach UserTang through the adapter's selected item, and their order matches the
	 * names above.
	 */
	private static final int[] typeIds = { 3, 4, 5, 6, 2, 45 };

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;

	@ViewInject(R.id.tv_time)
	private TextView tvTangTime;

	@ViewInject(R.id.tv_age)
	private TextView tvAge;

	@ViewInject(R.id.grid_type)
	private NoScrollGridView gridType;

	@ViewInject(R.id.btn_to_next)
	private Button btnGoNext;

	private ChooseTimeDlgData treatTimeData;
	private ChooseTimeDlgData birthdayData;

	private LoginHealthTypeAdapter mAdapter;

	private UserTang mUserTang;
	private String mBirthdayVal;
	private String mTreatTimeVal;

	@Override
	public int getLayoutId() {
		return R.layout.activity_login_health_info;
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void initData() {
		mUserTang = (UserTang) mUserInfo;
		actionBar.setTitle("健康信息");
		// Stays disabled until handleDataChanged sees a diagnosis date, an age label and a
		// selected card.
		btnGoNext.setEnabled(false);

		List<UserTangType> mTypeList = new ArrayList<UserTangType>();
		for (int i = 0; i < 6; i++) {
			mTypeList.add(new UserTangType(typeIds[i], typeNames[i],
					tangNames[i], typeImgIds[i]));
		}

		mAdapter = new LoginHealthTypeAdapter(this);
		mAdapter.addData(mTypeList);
		gridType.setAdapter(mAdapter);
		gridType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				// 抖一抖之前选中的项
				final View selectedView = mAdapter.getSelectedView();
				if (mAdapter.getSelectedPos() != AdapterView.INVALID_POSITION
						&& mAdapter.getSelectedPos() != position) {
					Animation animationClose = AnimationUtils.loadAnimation(
							getActivity(), R.anim.back_scale);
					animationClose
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// 之前选中的项再缩放回来
									Animation animationBack = AnimationUtils
											.loadAnimation(getActivity(),
													R.anim.front_scale);
									animationBack
											.setAnimationListener(mMyAnimationListener);
									selectedView.startAnimation(animationBack);
								}
							});
					selectedView.startAnimation(animationClose);
				}

				// 抖一抖本项
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.back_scale);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Toggles the selection. Clicking a new card selects it, while clicking
						// the selected card again resets it to INVALID_POSITION, which
						// handleDataChanged treats as missing.
						if (mAdapter.getSelectedPos() != position)
							mAdapter.setSelectedPos(position, view);
						else
							mAdapter.setSelectedPos(
									AdapterView.INVALID_POSITION, view);

						Animation animationBack = AnimationUtils
								.loadAnimation(getActivity(),
										R.anim.front_scale);
						// mMyAnimationListener re-checks the button only after the grow-back ends,
						// by which time the selection above has already changed.
						animationBack.setAnimationListener(mMyAnimationListener);
						view.startAnimation(animationBack);
					}
				});
				view.startAnimation(animation);
			}
		});

		// Today's date in yyyy-MM-dd is both the default and the latest allowed value for both
		// pickers.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = df.format(c.getTime());

		treatTimeData = new ChooseTimeDlgData();
		treatTimeData.setTitle("请选择您的确诊日期");
		treatTimeData.setDefaultVal(curDate);
		treatTimeData.setEndDate(curDate);
		treatTimeData.setDlgId(dialog_id_treat_time);

		birthdayData = new ChooseTimeDlgData();
		birthdayData.setTitle("请选择您的出生日期");
		birthdayData.setDefaultVal(curDate);
		birthdayData.setEndDate(curDate);
		birthdayData.setDlgId(dialog_id_birthday);

	}

	@Override
	@OnClick({ R.id.tv_time, R.id.tv_age, R.id.btn_to_next })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_time:
			// Passes the birthday as the earliest diagnosis date. mBirthdayVal is still null until
			// a birthday has been chosen.
			treatTimeData.setCurVal(mTreatTimeVal);
			treatTimeData.setStartDate(mBirthdayVal);

			ChooseTimeDlg.newInstance(treatTimeData).show(
					mActivity.getSupportFragmentManager(),
					"__ChooseTreatTime__");
			break;
		case R.id.tv_age:
			birthdayData.setCurVal(mBirthdayVal);

			ChooseTimeDlg.newInstance(birthdayData).show(
					mActivity.getSupportFragmentManager(),
					"__ChooseBirthday__");
			break;
		case R.id.btn_to_next:
			// The type is checked again even though the button needs a selection. With none, a
			// toast is shown and the break leaves the switch before anything is saved or the next
			// page opens.
			UserTangType item = mAdapter.getSelectedItem();
			if (item != null) {
				mUserTang.setTangType(item.getItemId());
			} else {
				AppContext.showToast("请选择健康类型.");
				break;
			}
			// Both dates are saved as the string form of TimeUtils.getDateSec applied to the
			// picked date text.
			mUserTang.setBir(String.valueOf(TimeUtils.getDateSec(mBirthdayVal)));
			mUserTang.setTangAge(String.valueOf(TimeUtils
					.getDateSec(mTreatTimeVal)));

			showActivity(getActivity(), LoginBmiSetAty.class,
					getUserInfoBundle());
			break;
		default:
			break;
		}
	}

	private void handleDataChanged() {
		// Whether a birthday exists is judged by the age label, which onTimeChoose fills only
		// after a birthday is picked.
		boolean hasEmptyData = TextUtils.isEmpty(mTreatTimeVal)
				|| TextUtils.isEmpty(tvAge.getText())
				|| mAdapter.getSelectedPos() == AdapterView.INVALID_POSITION;
		btnGoNext.setEnabled(!hasEmptyData);
	}

	@Override
	public void onTimeChoose(String curDate, int dlgId) {
		switch (dlgId) {
		case dialog_id_treat_time:
			mTreatTimeVal = curDate;
			tvTangTime.setText(curDate);
			handleDataChanged();
			break;
		case dialog_id_birthday:
			mBirthdayVal = curDate;
			// A diagnosis date earlier than the new birthday is cleared, so the user must pick it
			// again. With same-width yyyy-MM-dd strings, as the defaults use, string order equals
			// date order. For example, "2010-05-01" against "2012-01-01" compares below zero and
			// is cleared.
			if (!StringUtils.isEmpty(mTreatTimeVal) && mTreatTimeVal.compareToIgnoreCase(mBirthdayVal) < 0) {
				mTreatTimeVal = "";
				tvTangTime.setText("");
			}
			tvAge.setText(TimeUtils.getAgeByBirthday(curDate) + "岁");
			handleDataChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Shared by the old and the new card's grow-back animations, so handleDataChanged can run
	 * twice per click. Both runs read the same state.
	 */
	private Animation.AnimationListener mMyAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			handleDataChanged();
		}
	};
}
