/*
 * Collects a new user's job details during sign-up, with a different form depending on the user
 * type. For doctors, mUserInfo is used as a UserDoc: one table holds role and job title, another
 * holds area, hospital and department. Each row sets gotoWhere and opens ChooseListAty with the
 * current choice as JSON, and onActivityResult reads gotoWhere again to decode the result. For
 * other users, mUserInfo is a UserOther, and company and position are typed in NameEditAty. After
 * each change showFinishBtn re-checks the required fields, and Next passes getUserInfoBundle to
 * the following page.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.model.Area;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tangqu.model.Hospital;
import com.pelsalio.tangqu.model.RoleInfo;
import com.pelsalio.tangqu.model.Room;
import com.pelsalio.tangqu.model.UserDoc;
import com.pelsalio.tangqu.model.UserOther;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.UITableView;
import com.pelsalio.tangqu.widget.UserInfoItem;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginUserJobInfoAty extends BaseLoginActivity {// section\partment\hostpital\job title

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.table_hospital)
	private UITableView tableHospital;
	@ViewInject(R.id.table_doctor)
	private UITableView tableDoctor;
	@ViewInject(R.id.table_other)
	private UITableView tableOther;
	@ViewInject(R.id.btn_next)
	private Button btnNext;

	/**
	 * Every pick-list result comes back under code 0; gotoWhere tells them apart.
	 */
	private static final int request_code_choose_list = 0;
	private static final int request_code_for_unit = 3;
	private static final int request_code_for_position = 4;

	/**
	 * Shares a value space with the Constants list types because it is stored in gotoWhere and
	 * sent as list_type.
	 */
	private static final int request_for_choose_my_status = 5;// 自己的身份

	/** 前往跳转到哪个列表 */
	private int gotoWhere = -1;

	private UserInfoItem viewArea;
	private UserInfoItem viewHospital;
	private UserInfoItem viewSection;
	private UserInfoItem viewJobTitle;
	private UserInfoItem viewName;
	private UserInfoItem viewUnit;
	private UserInfoItem viewPosition;

	/**
	 * Only one of these is set, depending on the user type; the other stays null, so doctor-only
	 * code paths must not touch mUserOther and vice versa.
	 */
	private UserDoc mUserDoc;
	private UserOther mUserOther;

	@Override
	public int getLayoutId() {
		return R.layout.activity_login_user_jobinfo;
	}

	@Override
	public void initWidget() {
		actionbar.setTitleWhitle("职业信息");

		// mUserInfo comes from the base class; its type decides both the cast and which tables are
		// shown.
		if (mUserInfo.getType() == Constants.USER_TYPE_DOCTOR) {
			mUserDoc = (UserDoc) mUserInfo;

			tableDoctor.setVisibility(View.VISIBLE);
			tableHospital.setVisibility(View.VISIBLE);
			tableOther.setVisibility(View.GONE);

			// 添加列表
			viewName = new UserInfoItem(this);
			viewName.setTitle("您是");
			viewName.setSummaryOrColor("请选择");

			viewJobTitle = new UserInfoItem(this);
			viewJobTitle.setTitle("职称");
			viewJobTitle.setSummaryOrColor("请选择");

			viewArea = new UserInfoItem(this);
			viewArea.setTitle("地区");
			viewArea.setSummaryOrColor("请选择");

			viewHospital = new UserInfoItem(this);
			viewHospital.setTitle("医院");
			viewHospital.setSummaryOrColor("请选择");

			viewSection = new UserInfoItem(this);
			viewSection.setTitle("科室");
			viewSection.setSummaryOrColor("请选择");

			// The order of rows fixes the click indexes: 0 is the role and 1 is the job title; in
			// the hospital table 0 is the area, 1 the hospital and 2 the department.
			tableDoctor.addViewItem(new ViewItem(viewName));
			tableDoctor.addViewItem(new ViewItem(viewJobTitle));

			tableHospital.addViewItem(new ViewItem(viewArea));
			tableHospital.addViewItem(new ViewItem(viewHospital));
			tableHospital.addViewItem(new ViewItem(viewSection));

			tableDoctor.commit();
			tableHospital.commit();

			tableDoctor.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index, ImageView iv) {
					switch (index) {
					case 0:// 选择角色
						gotoWhere = request_for_choose_my_status;
						gotoChooseList();
						break;
					case 1:// 职称
						// The job-title list is opened with the chosen role's type id, so a role
						// must be picked first.
						if (!StringUtils.isEmpty(mUserDoc.getRoleName())) {
							gotoWhere = Constants.CHOOSE_LIST_TYPE_PROFESSION;
							gotoChooseList();
						} else
							AppContext.showToast("尚未选择角色");
						break;
					}
				}
			});

			tableHospital.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index, ImageView iv) {
					switch (index) {
					case 0:// 地区
						gotoWhere = Constants.CHOOSE_LIST_TYPE_AREA;
						gotoChooseList();
						break;
					case 1:// 医院
						// The hospital list is opened with the chosen area id, so an area must be
						// picked first.
						if (!StringUtils.isEmpty(mUserDoc.getAreaCId())) {
							gotoWhere = Constants.CHOOSE_LIST_TYPE_HOSPITAL;
							gotoChooseList();
						} else
							AppContext.showToast("尚未选择地区");
						break;
					case 2:// 科室
						gotoWhere = Constants.CHOOSE_LIST_TYPE_DEPARTMENT;
						gotoChooseList();
						break;
					}
				}
			});

		} else {
			mUserOther = (UserOther) mUserInfo;
			tableDoctor.setVisibility(View.GONE);
			tableHospital.setVisibility(View.GONE);
			tableOther.setVisibility(View.VISIBLE);
			viewUnit = new UserInfoItem(this);
			viewUnit.setTitle("所在单位");
			viewUnit.setIvRightGone();
			viewUnit.setSummaryOrColor(StringUtils.isEmpty(mUserOther.getCompany()) ? "请输入" : mUserOther.getCompany());

			viewPosition = new UserInfoItem(this);
			viewPosition.setTitle("职位");
			viewPosition.setIvRightGone();
			viewPosition.setSummaryOrColor(StringUtils.isEmpty(mUserOther.getOffice()) ? "请输入" : mUserOther.getOffice());

			tableOther.addViewItem(new ViewItem(viewUnit));
			tableOther.addViewItem(new ViewItem(viewPosition));
			tableOther.commit();

			tableOther.setClickListener(new UITableView.ClickListener() {
				// One Intent field reused across clicks; each click builds a fresh one before
				// launching.
				Intent toIntent;

				@Override
				public void onClick(int index, ImageView iv) {
					switch (index) {
					case 0:// 所在单位
						toIntent = new Intent(LoginUserJobInfoAty.this, NameEditAty.class);
						// NameEditAty gets the current value, a title and a 20-character limit,
						// and sends the edited text back under "__edit_value__".
						toIntent.putExtra("__edit_value__", mUserOther.getCompany());
						toIntent.putExtra("__title__", "所在单位");
						toIntent.putExtra("__maxSize__", 20);
						startActivityForResult(toIntent, request_code_for_unit);
						break;
					case 1:// 职位
						toIntent = new Intent(LoginUserJobInfoAty.this, NameEditAty.class);
						toIntent.putExtra("__edit_value__", mUserOther.getOffice());
						toIntent.putExtra("__title__", "职位");
						toIntent.putExtra("__maxSize__", 20);
						startActivityForResult(toIntent, request_code_for_position);
						break;
					}

				}
			});
		}
		showFinishBtn();
	}

	@Override
	@OnClick({ R.id.btn_next })
	public void widgetClick(View v) {
		super.widgetClick(v);
		// 进入对应的界面
		SimpleAty.showLoginDetail(getActivity(), SimpleBackPage.TABLE_CHOOSE, getUserInfoBundle());
	}

	private void gotoChooseList() {
		ChooseListItem value = null;
		// If gotoWhere matches no case, value stays null and Gson writes it as "null".
		switch (gotoWhere) {
		case Constants.CHOOSE_LIST_TYPE_AREA:// 地区
			value = new Area("", "");
			break;
		case Constants.CHOOSE_LIST_TYPE_HOSPITAL:// 医院
			value = new Hospital(mUserDoc.getHosId(), mUserDoc.getAreaCId());
			break;
		case Constants.CHOOSE_LIST_TYPE_PROFESSION:// 职称
			value = new RoleInfo(mUserDoc.getTypeId(), mUserDoc.getTitleId(), mUserDoc.getTitleName());
			break;
		case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:// 科室
			value = new Room(mUserDoc.getRoomId(), mUserDoc.getRoomName());
			break;
		case request_for_choose_my_status:
			value = new RoleInfo("", mUserDoc.getTypeId(), mUserDoc.getRoleName());
			break;
		}

		Intent gotoListPageIntent = new Intent(LoginUserJobInfoAty.this, ChooseListAty.class);
		gotoListPageIntent.putExtra("selected_value", new Gson().toJson(value));
		// gotoWhere is not reset after launch; onActivityResult depends on it still naming the
		// list that was opened.
		gotoListPageIntent.putExtra("list_type", gotoWhere);
		startActivityForResult(gotoListPageIntent, request_code_choose_list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one with no data, leaves everything as it was.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case request_code_choose_list:
				String checkVal = data.getStringExtra("selected_value");
				switch (gotoWhere) {
				case Constants.CHOOSE_LIST_TYPE_AREA:// 地区
					Area checkedArea = JSONUtils.fromJson(checkVal, Area.class);
					// Nothing changes when the same area is picked again. A new area clears the
					// hospital, because hospitals are chosen within an area.
					if (checkedArea != null && !checkedArea.getAreaId().equals(mUserDoc.getAreaCId())) {
						mUserDoc.setAreaCId(checkedArea.getAreaId());
						mUserDoc.setAreaPId(checkedArea.getPid());
						viewArea.setSummaryOrColor(new StringBuilder(String.valueOf(checkedArea.getpName())).append("-").append(checkedArea.getName()).toString());
						mUserDoc.setHosId("");
						mUserDoc.setHospitalName("");
						viewHospital.setSummaryOrColor("请选择");
					}

					break;
				case Constants.CHOOSE_LIST_TYPE_HOSPITAL:// 医院
					Hospital checkedHospital = JSONUtils.fromJson(checkVal, Hospital.class);
					if (checkedHospital != null && !checkedHospital.getId().equals(mUserDoc.getHosId())) {
						mUserDoc.setHosId(checkedHospital.getId());
						mUserDoc.setHospitalName(checkedHospital.getName());
						viewHospital.setSummaryOrColor(checkedHospital.getName());
					}
					break;
				case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:// 科室
					Room checkedSection = JSONUtils.fromJson(checkVal, Room.class);
					if (checkedSection != null && !checkedSection.getId().equals(mUserDoc.getRoomId())) {
						mUserDoc.setRoomId(checkedSection.getId());
						mUserDoc.setRoomName(checkedSection.getName());
						viewSection.setSummaryOrColor(checkedSection.getName());
					}
					break;
				case Constants.CHOOSE_LIST_TYPE_PROFESSION:// 职称
					RoleInfo jobTitleItem = JSONUtils.fromJson(checkVal, RoleInfo.class);
					if (jobTitleItem != null && !jobTitleItem.getId().equals(mUserDoc.getTitleId())) {
						mUserDoc.setTitleId(jobTitleItem.getId());
						mUserDoc.setTitleName(jobTitleItem.getName());
						viewJobTitle.setSummaryOrColor(jobTitleItem.getName());
					}
					break;
				case request_for_choose_my_status:
					RoleInfo personTypeItem = JSONUtils.fromJson(checkVal, RoleInfo.class);
					// A new role clears the job title, since titles are listed per role type.
					if (personTypeItem != null && !personTypeItem.getId().equals(mUserDoc.getTypeId())) {
						mUserDoc.setTypeId(personTypeItem.getId());
						mUserDoc.setRoleName(personTypeItem.getName());
						viewName.setSummaryOrColor(personTypeItem.getName());
						mUserDoc.setTitleId("");
						mUserDoc.setTitleName("");
						viewJobTitle.setSummaryOrColor("请选择");
					}
					break;
				}
				showFinishBtn();
				break;
			case request_code_for_unit:
				String company = data.getStringExtra("__edit_value__");
				// An empty or null company is stored as returned but shown as "请输入", which keeps
				// Next disabled.
				mUserOther.setCompany(company);
				viewUnit.setSummaryOrColor(StringUtils.isEmpty(company) ? "请输入" : company);
				showFinishBtn();
				break;
			case request_code_for_position:
				String office = data.getStringExtra("__edit_value__");
				viewPosition.setSummaryOrColor(StringUtils.isEmpty(office) ? "请输入" : office);
				mUserOther.setOffice(office);
				showFinishBtn();
				break;
			}
		}

	}

	private void showFinishBtn() {
		boolean hasNullItem = false;
		if (mUserInfo.getType() == Constants.USER_TYPE_DOCTOR) {
			// Doctors need a role, job title, hospital and department; the area is covered because
			// changing it clears the hospital.
			if (TextUtils.isEmpty(mUserDoc.getRoleName()) || TextUtils.isEmpty(mUserDoc.getTitleName()) || TextUtils.isEmpty(mUserDoc.getHospitalName())
					|| TextUtils.isEmpty(mUserDoc.getRoomName()))
				hasNullItem = true;

		} else
			if (TextUtils.isEmpty(mUserOther.getCompany()) || TextUtils.isEmpty(mUserOther.getOffice()))
				hasNullItem = true;
		// Called at the end of initWidget too, so values already held in mUserInfo can enable Next
		// from the start.
		btnNext.setEnabled(!hasNullItem);
	}
}
