/*
 * Shows and edits the signed-in user's profile, with a common table plus one of three
 * type-specific tables chosen by the app-wide user type. The profile is fetched over the network,
 * stored through AppContext and rendered into the tables. Edits arrive from dialog callbacks and
 * from child activities via onActivityResult, and each one mutates mUserInfo and its typed alias
 * in place. On back, isDataChanged compares the edited profile against origUserInfo and, if it
 * differs, updateUserInfo uploads it and closes the screen. The widgets built in initWidget must
 * exist before the fetch response runs initUserData.
 */
package com.pelsalio.tangqu.ui.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.app.utils.TimeUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.Area;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tangqu.model.Hospital;
import com.pelsalio.tangqu.model.RoleInfo;
import com.pelsalio.tangqu.model.Room;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.Tag;
import com.pelsalio.tangqu.model.TangType;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.model.UserDoc;
import com.pelsalio.tangqu.model.UserOther;
import com.pelsalio.tangqu.model.UserTang;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.ui.dialog.ChooseDataDlg;
import com.pelsalio.tangqu.ui.dialog.ChooseDlgData;
import com.pelsalio.tangqu.ui.dialog.ChooseTimeDlg;
import com.pelsalio.tangqu.ui.dialog.ChooseTimeDlgData;
import com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.TitleIvItem;
import com.pelsalio.tangqu.widget.UITableView;
import com.pelsalio.tangqu.widget.UserInfoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both dialog listener interfaces so that the choice dialogs shown here report back
 * through onDataDlgChoose and onTimeChoose, routed by the dialog ids declared below.
 */
public class MyUserInfoAty extends BaseActivity implements ChooseDataDlg.OnDataChooseListener,
		ChooseTimeDlg.OnTimeChooseListener{

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	@ViewInject(R.id.table_com)
	private UITableView tableCom;
	@ViewInject(R.id.table_doc)
	private UITableView tableDoc;
	@ViewInject(R.id.table_tang)
	private UITableView tableTang;
	@ViewInject(R.id.table_other)
	private UITableView tableOther;
	@ViewInject(R.id.error_layout)
	private EmptyLayout mErrorLayout;

	private LayoutInflater mInflater;
	/**
	 * The profile being edited; every edit handler writes into this object, and updateUserInfo
	 * sends it.
	 */
	private User mUserInfo;
	/**
	 * Baseline that isDataChanged and the avatar check in updateUserInfo compare against; it is
	 * read from AppContext in the same way as mUserInfo.
	 */
	private User origUserInfo;
	/**
	 * Typed views of mUserInfo for the three user types; only the one matching the type switch in
	 * getUserInfo is assigned, so the others stay null.
	 */
	private UserTang mUserTang;
	private UserDoc mUserDoc;
	private UserOther mUserOther;

	private TitleIvItem itemAvatarIv;
	private UserInfoItem itemMaiNum;
	private UserInfoItem itemUserName;
	private UserInfoItem itemSex;
	private UserInfoItem itemBirthday;
	private UserInfoItem itemArea;
	private ViewItem itemTag;

	private UserInfoItem itemRoleName;// 我是
	private UserInfoItem itemjobTitle;// 职称
	private UserInfoItem itemHos;// 医院
	private UserInfoItem itemRoom;// 科室

	private UserInfoItem itemTangType;// 类型
	private UserInfoItem itemTreatTime;// 确诊日期
	private TextView tvBMI;// BMI指数
	private TextView tvHeight;// 身高
	private TextView tvWeight;// 体重
	/**
	 * Last BMI formatted with one decimal by calculateBmi.
	 */
	private String curBmi = "";
	
	private UserInfoItem itemCompany;//公司
	private UserInfoItem itemOffice;//职位


	private static final String default_sex = "男";
	/**
	 * Today's date as yyyy-MM-dd; used as the upper bound of both date pickers and as the default
	 * diagnosis date.
	 */
	private String curDate;
	/**
	 * 对话框ID
	 */
	private static final int dialog_id_height = 1;
	private static final int dialog_id_weight = 2;
	private static final int dialog_id_sex = 3;
	private static final int dialog_id_treat_time = 4;
	private static final int dialog_id_birthday = 5;
	private ChooseDlgData sexData;
	private ChooseTimeDlgData birthdayData;
	private String defaultBirthday;// 默认为30年前的1月1日
	private ChooseTimeDlgData treatTimeData;
	private ChooseDlgData heightData;
	private ChooseDlgData weightData;
	private TextView tvTagOne;
	private TextView tvTagTwo;
	private TextView tvCount;
	/**
	 * Replaced wholesale by tagsDisplay with the profile's tag names, so it is only a snapshot for
	 * display.
	 */
	private List<String> tagList = new ArrayList<>();
	/**
	 * Both lists are filled with the strings "20" through "250" in initUserData and back the
	 * height and weight pickers.
	 */
	private List<String> heightList = new ArrayList<>();
	private List<String> weightList = new ArrayList<>();

	/**
	 * Set immediately before gotoChooseList, and read again in onActivityResult to decide how to
	 * parse the returned selection, so it must still hold the list type that was launched.
	 */
	private int gotoWhere = -1;// 选择列表跳转位置标记
	/**
	 * Once true, onBackPressed skips the save path; it is set after a load failure and after a
	 * save attempt finishes.
	 */
	private boolean canFinish = false;
	/**
	 * Becomes true only after a successful load, so back presses before that never call
	 * isDataChanged on unloaded data.
	 */
	private boolean isViewLoaded = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_userinfo;
	}

	@Override
	public void processPreData() {
		super.processPreData();
		// Both strings use the same yyyy-MM-dd pattern that the time dialogs receive as default
		// and bound values.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		curDate = df.format(c.getTime());
		Calendar birthdayCal = Calendar.getInstance();
		// Goes back thirty years, then pins the month to January and the day to 1, giving the
		// first day of that year as the default birthday.
		birthdayCal.set(Calendar.YEAR, birthdayCal.get(Calendar.YEAR) - 30);
		birthdayCal.set(Calendar.MONTH, 0);
		birthdayCal.set(Calendar.DAY_OF_MONTH, 1);

		defaultBirthday = df.format(birthdayCal.getTime());
	}

	@Override
	public void initData() {
		super.initData();
		// Tapping the error layout retries the same fetch that runs right after.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserInfo();
			}
		});
		getUserInfo();
	}
	/**
	 * Shows at most two tag names plus a count line; with three tags, the first two fill the two
	 * slots and the count string is formatted with 3. With none, both slots are hidden and the
	 * prompt text replaces the count.
	 */
	private void tagsDisplay() {
		tagList = mUserInfo.getTagNames();
		if (tagList.size() == 0) {
			tvTagOne.setVisibility(View.INVISIBLE);
			tvTagTwo.setVisibility(View.INVISIBLE);
			tvCount.setText("请添加");
		} else if (tagList.size() == 1) {
			tvTagOne.setVisibility(View.INVISIBLE);
			tvTagTwo.setVisibility(View.VISIBLE);
			tvTagTwo.setText(tagList.get(0));
			tvCount.setText(getString(R.string.tag_count, tagList.size()));
		} else if (tagList.size() >= 2) {
			tvTagOne.setVisibility(View.VISIBLE);
			tvTagTwo.setVisibility(View.VISIBLE);
			tvTagOne.setText(tagList.get(0));
			tvTagTwo.setText(tagList.get(1));
			tvCount.setText(getString(R.string.tag_count, tagList.size()));
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		actionBar.setTitleWhitle("个人信息");

		// 公共部分
		itemAvatarIv = new TitleIvItem(getActivity());
		itemAvatarIv.setTitle("头像");
		itemAvatarIv.setIvMid(R.drawable.head_default_new);

		itemMaiNum = new UserInfoItem(getActivity());
		itemMaiNum.setTitle("云樱号");

		itemUserName = new UserInfoItem(getActivity());
		itemUserName.setTitle("用户名");

		itemSex = new UserInfoItem(getActivity());
		itemSex.setTitle("性别");

		itemBirthday = new UserInfoItem(getActivity());
		itemBirthday.setTitle("出生日期");
		itemArea = new UserInfoItem(getActivity());
		itemArea.setTitle("地区");

		// The order in which items are added sets the index that listenerCom receives: 0 avatar, 1
		// number, 2 user name, 3 sex, 4 birthday, 5 area.
		tableCom.addViewItem(new ViewItem(itemAvatarIv));
		tableCom.addViewItem(new ViewItem(itemMaiNum));
		tableCom.addViewItem(new ViewItem(itemUserName));
		tableCom.addViewItem(new ViewItem(itemSex));
		tableCom.addViewItem(new ViewItem(itemBirthday));
		tableCom.addViewItem(new ViewItem(itemArea));
		tableCom.setClickListener(listenerCom);

		// commit is called after all items are added, once per table.
		tableCom.commit();

		mInflater = LayoutInflater.from(mActivity);
		// 标签项
		LinearLayout viewTag = (LinearLayout) mInflater.inflate(
				R.layout.item_tags, null);

		tvTagOne = (TextView) viewTag.findViewById(R.id.tv_tag_one);
		tvTagTwo = (TextView) viewTag.findViewById(R.id.tv_tag_two);

		tvCount = (TextView) viewTag.findViewById(R.id.tv_count);
		// 标签项
		itemTag = new ViewItem(viewTag);

		// The branch is chosen by AppContext's user type, while initUserData branches on the
		// loaded profile's getType(); the two must agree, or the typed item fields it touches were
		// never created.
		if (AppContext.getInstance().getUserType() == Constants.USER_TYPE_TANG) {// 糖友

			tableTang.setVisibility(View.VISIBLE);
			tableDoc.setVisibility(View.GONE);
			tableOther.setVisibility(View.GONE);

			itemTangType = new UserInfoItem(getActivity());
			itemTangType.setTitle("类型");

			itemTreatTime = new UserInfoItem(getActivity());
			itemTreatTime.setTitle("确诊日期");

			LinearLayout viewBmi = (LinearLayout) mInflater.inflate(
					R.layout.item_bmi, null);

			View layHeight = viewBmi.findViewById(R.id.lay_height);// 身高
			View layWeight = viewBmi.findViewById(R.id.lay_weight);// 体重
			tvBMI = (TextView) viewBmi.findViewById(R.id.tv_bmi);// <18.5:偏瘦, 18.5-24:正常, >=24:偏胖
			tvHeight = (TextView) viewBmi.findViewById(R.id.tv_height);// 身高
			tvWeight = (TextView) viewBmi.findViewById(R.id.tv_weight);// 体重

			layHeight.setOnClickListener(listenerBMI);
			layWeight.setOnClickListener(listenerBMI);

			ViewItem itemBMI = new ViewItem(viewBmi);
			// The BMI row as a whole does not react to the table click; its height and weight
			// parts have their own listener, listenerBMI.
			itemBMI.setClickable(false);

			// 添加选项
			tableTang.addViewItem(itemTag);
			tableTang.addViewItem(new ViewItem(itemTangType));
			tableTang.addViewItem(new ViewItem(itemTreatTime));
			tableTang.addViewItem(itemBMI);
			tableTang.setClickListener(listenerTang);
			tableTang.commit();
		} else if (AppContext.getInstance().getUserType() == Constants.USER_TYPE_DOCTOR) {// 医生
			tableTang.setVisibility(View.GONE);
			tableDoc.setVisibility(View.VISIBLE);
			tableOther.setVisibility(View.GONE);

			itemRoleName = new UserInfoItem(getActivity());
			itemRoleName.setTitle("我是");
			itemjobTitle = new UserInfoItem(getActivity());
			itemjobTitle.setTitle("职称");
			itemHos = new UserInfoItem(getActivity());
			itemHos.setTitle("医院");
			itemRoom = new UserInfoItem(getActivity());
			itemRoom.setTitle("科室");

			// 添加选项
			tableDoc.addViewItem(itemTag);
			tableDoc.addViewItem(new ViewItem(itemRoleName));
			tableDoc.addViewItem(new ViewItem(itemjobTitle));
			tableDoc.addViewItem(new ViewItem(itemHos));
			tableDoc.addViewItem(new ViewItem(itemRoom));
			tableDoc.setClickListener(listenerDoc);
			tableDoc.commit();
		}else{
			tableTang.setVisibility(View.GONE);
			tableDoc.setVisibility(View.GONE);
			tableOther.setVisibility(View.VISIBLE);
			
 			itemCompany = new UserInfoItem(getActivity());
			itemCompany.setTitle("公司");
			
			itemOffice = new UserInfoItem(getActivity());
			itemOffice.setTitle("职位");
			

			// 添加选项
			tableOther.addViewItem(itemTag);
			tableOther.addViewItem(new ViewItem(itemCompany));
			tableOther.addViewItem(new ViewItem(itemOffice));
			tableOther.setClickListener(listenerOther);
			tableOther.commit();
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// The loading state is shown on every call, including retries from the error layout.
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);// 加载中
		RequestUtil.newInstance().getUserInfo(mActivity, getRequestTag(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// A response that arrives after the activity is gone is dropped before any
						// view is touched.
						if (getActivity() == null) {
							return;
						}
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);// 隐藏
						// The raw JSON is parsed into the subclass that matches the user type; a
						// parse result of null shows the data-error state and stops before
						// initUserData.
						switch (AppContext.getInstance().getUserType()) {
						case Constants.USER_TYPE_TANG:// 糖友
							UserTang userTang = JSONUtils.fromJson(
									result, UserTang.class);
							if (userTang == null) {
								mErrorLayout
										.setErrorType(6);// 数据错误
								return;
							}

							// The parsed object is first saved to AppContext, and then both the
							// working copy and the baseline are read back from there.
							AppContext.getInstance().saveUserDetail(userTang);
							origUserInfo = AppContext.getInstance()
									.getUserTang();
							mUserInfo = AppContext.getInstance().getUserTang();
							mUserTang = (UserTang) mUserInfo;
							break;

						case Constants.USER_TYPE_DOCTOR:// 医生
							UserDoc userDoc = JSONUtils.fromJson(
									result, UserDoc.class);
							if (userDoc == null) {
								mErrorLayout
										.setErrorType(6);// 数据错误
								return;
							}
							AppContext.getInstance().saveUserDetail(userDoc);
							origUserInfo = AppContext.getInstance().getUserDoc();
							mUserInfo = AppContext.getInstance().getUserDoc();
							mUserDoc = (UserDoc) mUserInfo;
							break;
						case Constants.USER_TYPE_OTHER:// 其他
							UserOther userOther = JSONUtils.fromJson(
									result, UserOther.class);
							if (userOther == null) {
								mErrorLayout
										.setErrorType(6);// 数据错误
								return;
							}
							AppContext.getInstance().saveUserDetail(userOther);
							origUserInfo = AppContext.getInstance().getUserOther();
							mUserInfo = AppContext.getInstance().getUserOther();
							mUserOther = (UserOther) mUserInfo;
							break;
						}
						// isViewLoaded is set only after the views are filled, which is what
						// enables the change check on back.
						initUserData();
						isViewLoaded = true;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						// After a failed load, canFinish lets the back button close the screen
						// without trying to save.
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);// 网络错误
						canFinish = true;
					}
				});
	}

	/**
	 * 初始化用户数据
	 */
	private void initUserData() {
		IvLoadUtil.getInstance().headRoundUri(mUserInfo.getAvatar(),
				itemAvatarIv.getIvMid(), 80);
		// An empty number leaves the row editable with an arrow; once a number exists the row is
		// locked, matching what markNoSet does after a successful set.
		if (StringUtils.isEmpty(mUserInfo.getMarkNo())) {
			itemMaiNum.setSummary("请输入");
			itemMaiNum.setIvRightShow(true);
			tableCom.setClickable(itemMaiNum, true);
		} else {
			itemMaiNum.setSummary(mUserInfo.getMarkNo());
			itemMaiNum.setIvRightShow(false);
			tableCom.setClickable(itemMaiNum, false);
		}

		itemUserName.setSummary(StringUtils.isEmpty(mUserInfo.getNick()) ? "请输入"
				: mUserInfo.getNick());
		itemSex.setSummary(StringUtils.isEmpty(mUserInfo.getSexName()) ? "请选择"
				: mUserInfo.getSexName());
		// Birthdays are stored as a string of epoch seconds, so they are multiplied by 1000 for
		// TimeUtils.getDate; an empty string or "0" counts as unset.
		itemBirthday.setSummary(StringUtils.isEmpty(mUserInfo.getBir())
				|| "0".equals(mUserInfo.getBir()) ? "请选择" : TimeUtils
				.getDate(StringUtils.toLong(mUserInfo.getBir()) * 1000));
		itemArea.setSummary(getUserAddr());
		 tagsDisplay();

		if (mUserInfo.getType() == Constants.USER_TYPE_TANG) {// 糖友
			itemTangType
					.setSummary(StringUtils.isEmpty(mUserTang.getTangTypeName()) ? "请选择"
							: mUserTang.getTangTypeName());
			// The diagnosis date uses the same seconds-string format as the birthday.
			itemTreatTime
					.setSummary(StringUtils.isEmpty(mUserTang.getTangAge()) ? "请选择"
							: TimeUtils.getDate(StringUtils.toLong(mUserTang
									.getTangAge()) * 1000));
			tvHeight.setText(StringUtils.isEmpty(mUserTang.getHit()) ? "请选择"
					: mUserTang.getHit() + "cm");
			tvWeight.setText(StringUtils.isEmpty(mUserTang.getWit()) ? "请选择"
					: mUserTang.getWit() + "kg");
			// Recomputed here so the BMI line reflects the loaded height and weight.
			calculateBmi();

			// The diagnosis picker defaults to today and cannot go past today; its start date is
			// set to the birthday each time it opens, in listenerTang.
			treatTimeData = new ChooseTimeDlgData();
			treatTimeData.setTitle("请选择您的确诊日期");
			treatTimeData.setDefaultVal(curDate);
			treatTimeData.setEndDate(curDate);
			treatTimeData.setDlgId(dialog_id_treat_time);

			// Each loop yields 231 entries, from 20 to 250 inclusive, as strings that match the
			// format stored by setHit and setWit.
			for (int i = 20; i <= 250; i++) {
				heightList.add(i + "");
			}
			for (int j = 20; j <= 250; j++) {
				weightList.add(j + "");
			}

			heightData = new ChooseDlgData();
			heightData.setTitle("请选择您的身高(cm)");
			heightData.setDefaultVal("");
			heightData.setDataList(heightList);
			heightData.setDlgId(dialog_id_height);

			weightData = new ChooseDlgData();
			weightData.setTitle("请选择您的体重(kg)");
			weightData.setDefaultVal("");
			weightData.setDataList(weightList);
			weightData.setDlgId(dialog_id_weight);
		} else if (mUserInfo.getType() == Constants.USER_TYPE_DOCTOR) {// 医生
			itemRoleName
					.setSummary(StringUtils.isEmpty(mUserDoc.getRoleName()) ? "请选择"
							: mUserDoc.getRoleName());
			itemjobTitle
					.setSummary(StringUtils.isEmpty(mUserDoc.getTitleName()) ? "请选择"
							: mUserDoc.getTitleName());
			itemHos
					.setSummary(StringUtils.isEmpty(mUserDoc.getHospitalName()) ? "请选择"
							: mUserDoc.getHospitalName());
			itemRoom.setSummary(StringUtils.isEmpty(mUserDoc.getRoomName()) ? "请选择"
					: mUserDoc.getRoomName());
		}else if(mUserInfo.getType() == Constants.USER_TYPE_OTHER){// 其他
			itemCompany.setSummary(StringUtils.isEmpty(mUserOther.getCompany()) ? "请输入"
					: mUserOther.getCompany());
			itemOffice.setSummary(StringUtils.isEmpty(mUserOther.getOffice()) ? "请输入"
					: mUserOther.getOffice());
		}
		// The sex dialog data is rebuilt on each load; the current value is filled in only when
		// the dialog opens.
		String[] sexes = { "男", "女" };
		sexData = new ChooseDlgData();
		sexData.setDataList(sexes);
		sexData.setTitle("请选择性别");
		sexData.setDefaultVal(default_sex);
		sexData.setDlgId(dialog_id_sex);

		// The birthday picker defaults to the date computed in processPreData and is bounded above
		// by today.
		birthdayData = new ChooseTimeDlgData();
		birthdayData.setTitle("请选择您的出生日期");
		birthdayData.setDefaultVal(defaultBirthday);
		birthdayData.setEndDate(curDate);
		birthdayData.setDlgId(dialog_id_birthday);
	}

	/**
	 * 公共选项点击
	 */
	private UITableView.ClickListener listenerCom = new UITableView.ClickListener() {
		@Override
		public void onClick(int index, ImageView iv) {
			switch (index) {
			case 0:// 头像设置
				PhotoChooseDialog dialog = new PhotoChooseDialog(mActivity);
				dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
					@Override
					public void onPhotoChoose(String picPath) {
						// The picked local path replaces the avatar in the model; updateUserInfo
						// later detects that it differs from the baseline and uploads the file.
						mUserInfo.setAvatar(picPath);
						IvLoadUtil.removeCacheSingle(IvLoadUtil
								.getFile(picPath));
						IvLoadUtil.getInstance().headRoundFile(picPath,
								itemAvatarIv.getIvMid(), 80);
					}

					@Override
					public void onPhotoChoose(Intent data) {

					}

					@Override
					public void onCancel() {

					}
				});
				// With crop enabled, the callback that receives a path is the one that updates the
				// model, while the Intent and cancel callbacks do nothing.
				dialog.setTitle("请修改您的头像").setNeedCrop(true).setAvatarShow(true);
				dialog.show(mActivity.getSupportFragmentManager(),
						"__PhotoDialog__");
				break;
			case 1:// 云樱号
				Intent toIntent = new Intent(mActivity, NameEditAty.class);
				toIntent.putExtra("__edit_value__", mUserInfo.getMarkNo());
				toIntent.putExtra("__title__", "云樱号");
				toIntent.putExtra("__type_mainum__", 5);
				// The result comes back under request_code_for_mainum and is sent to the server by
				// markNoSet, not kept for the save on back.
				startActivityForResult(toIntent, request_code_for_mainum);
				break;
			case 2:// 起名字
				Intent nameIntent = new Intent(mActivity, NameEditAty.class);
				nameIntent.putExtra("__edit_value__", mUserInfo.getNick());
				nameIntent.putExtra("__title__", "用户名");
				startActivityForResult(nameIntent, request_code_for_name);

				break;
			case 3:// 性别设置
				// The dialog's current value is taken from the sex name each time it opens, so it
				// reflects edits made earlier in this session.
				sexData.setCurVal(mUserInfo.getSexName());
				ChooseDataDlg.newInstance(sexData).show(
						mActivity.getSupportFragmentManager(), "ChooseSex");
				break;
			case 4:// 出生日期
				// Uses the stored seconds string times 1000 as the current value; onTimeChoose
				// converts the picked date back to seconds.
				birthdayData
						.setCurVal(TimeUtils.getDate(StringUtils
								.toLong(mUserInfo.getBir()) * 1000));
				ChooseTimeDlg
						.newInstance(birthdayData)
						.show(mActivity.getSupportFragmentManager(), "__ChooseBirthday__");
				break;
			case 5:// 地址选择
				// The area choice goes through the shared choose-list screen; onActivityResult
				// reads gotoWhere to parse the result as an Area.
				gotoWhere = Constants.CHOOSE_LIST_TYPE_AREA;
				gotoChooseList();
				break;
			}
		}
	};

	/**
	 * 糖友点击
	 */
	private UITableView.ClickListener listenerTang = new UITableView.ClickListener() {
		@Override
		public void onClick(int index, ImageView iv) {
			switch (index) {
			case 0:// 选择偏好
 				Bundle bundle = new Bundle();
				bundle.putString("__user_id__", AppContext.getInstance().getCurrentUserId());
				SimpleAty.showDetailForResult(MyUserInfoAty.this, SimpleBackPage.LABEL_ADD,
						bundle, request_code_for_label);
				break;
			case 1:// 糖尿病类型
				gotoWhere = Constants.CHOOSE_LIST_TYPE_TANGTYPE;
				gotoChooseList();
				break;
			case 2:// 确诊日期
				// The current diagnosis value is shown from the stored seconds.
				treatTimeData.setCurVal(TimeUtils
						.getDate(StringUtils.toLong(mUserTang.getTangAge())
								* 1000));
				// The earliest selectable diagnosis date is the birthday, so a diagnosis can only
				// be picked on or after the birthday.
				treatTimeData
						.setStartDate(TimeUtils.getDate(StringUtils
								.toLong(mUserInfo.getBir()) * 1000));
				ChooseTimeDlg.newInstance(treatTimeData).show(
						mActivity.getSupportFragmentManager(),
						"__ChooseTreatTime__");
				break;
			}
		}
	};

	/**
	 * Separate from the table listener because the BMI row is non-clickable; it tells the two
	 * halves apart by view id.
	 */
	private View.OnClickListener listenerBMI = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_height:
				// 设置选择数据值
				heightData.setCurVal(mUserTang.getHit());
				ChooseDataDlg.newInstance(heightData).show(
						mActivity.getSupportFragmentManager(), "ChooseHeight");
				break;
			case R.id.lay_weight:
				// 设置选择数据值
				weightData.setCurVal(mUserTang.getWit());
				ChooseDataDlg.newInstance(weightData).show(
						mActivity.getSupportFragmentManager(), "ChooseWeight");
				break;
			}
		}
	};

	/**
	 * 医生点击
	 */
	private UITableView.ClickListener listenerDoc = new UITableView.ClickListener() {
		@Override
		public void onClick(int index, ImageView iv) {
			switch (index) {
			case 0:// 选择偏好
				Bundle bundle = new Bundle();
				bundle.putString("__user_id__", AppContext.getInstance().getCurrentUserId());
				SimpleAty.showDetailForResult(MyUserInfoAty.this, SimpleBackPage.LABEL_ADD,
						bundle, request_code_for_label);
				break;
			case 1:// 我是
				gotoWhere = Constants.CHOOSE_LIST_TYPE_PERSON;
				gotoChooseList();
				break;
			case 2:// 职称
				// The title list is keyed by the role's type id in gotoChooseList, so a role must
				// be chosen first.
				if (StringUtils.isEmpty(mUserDoc.getRoleName())) {
					AppContext.showToast("尚未选择角色");
					return;
				}
				gotoWhere = Constants.CHOOSE_LIST_TYPE_PROFESSION;
				gotoChooseList();
				break;
			case 3:// 选择医院
				// The hospital list is built from the city area id, so an area must be set first.
				if (StringUtils.isEmpty(mUserDoc.getAreaCId())) {
					AppContext.showToast("尚未选择地区");
					return;
				}
				gotoWhere = Constants.CHOOSE_LIST_TYPE_HOSPITAL;
				gotoChooseList();
				break;
			case 4:// 选择科室
				// The department row has no prerequisite and always opens the list.
				gotoWhere = Constants.CHOOSE_LIST_TYPE_DEPARTMENT;
				gotoChooseList();
				break;
			}
		}
	};
	
	/**
	 * Company and office are free text edited in NameEditAty, and the results come back under
	 * their own request codes.
	 */
	private UITableView.ClickListener listenerOther = new UITableView.ClickListener() {
		@Override
		public void onClick(int index, ImageView iv) {
			switch (index) {
			case 0:// 选择偏好
				Bundle bundle = new Bundle();
				bundle.putString("__user_id__", AppContext.getInstance().getCurrentUserId());
				SimpleAty.showDetailForResult(MyUserInfoAty.this, SimpleBackPage.LABEL_ADD,
						bundle, request_code_for_label);
				break;
			case 1:// 公司
				Intent companyIntent = new Intent(mActivity, NameEditAty.class);
				companyIntent.putExtra("__edit_value__", mUserOther.getCompany());
				companyIntent.putExtra("__title__", "公司");
				// 20 is passed as the maximum length for the text edit.
				companyIntent.putExtra("__maxSize__", 20);
				startActivityForResult(companyIntent, request_code_for_company);
				break;
			case 2:// 选择职位
				Intent officeIntent = new Intent(mActivity, NameEditAty.class);
				officeIntent.putExtra("__edit_value__", mUserOther.getOffice());
				officeIntent.putExtra("__title__", "职位");
				officeIntent.putExtra("__maxSize__", 20);
				startActivityForResult(officeIntent, request_code_for_office);
				break;
			}
		}
	};
	/**
	 * Distinct codes that let onActivityResult tell the child activities apart; every choose-list
	 * screen shares code 0 and is told apart by gotoWhere.
	 */
	private static final int request_code_choose_list = 0;// 选择列表Act
	private static final int request_code_for_label = 1;
	private static final int request_code_for_name = 2;// 请求姓名
	private static final int request_code_for_company = 3;// 请求公司
	private static final int request_code_for_office = 4;// 请求职位
	private static final int request_code_for_mainum = 5;// 请求云樱号
	/**
	 * Compares the common fields, then the fields of the current type, against origUserInfo. It
	 * calls equals on the baseline's values, so those string fields must be non-null. Sex is
	 * compared by getSex while the dialog sets the sex name.
	 */
	private boolean isDataChanged() {
		boolean changed = false;
		changed = (!origUserInfo.getAvatar().equals(mUserInfo.getAvatar()))
				|| (!origUserInfo.getNick().equals(mUserInfo.getNick()))
				|| (origUserInfo.getSex() != mUserInfo.getSex())
				|| (!origUserInfo.getAreaCId().equals(mUserInfo.getAreaCId()))
				|| (!origUserInfo.getBir().equals(mUserInfo.getBir()));

		// The diabetes type is an int and is compared with !=, while diagnosis date, height and
		// weight are strings compared with equals.
		if (mUserInfo.getType() == Constants.USER_TYPE_TANG) {// 糖友
			changed = changed
					|| ((UserTang) origUserInfo).getTangType() != mUserTang
							.getTangType()
					|| (!((UserTang) origUserInfo).getTangAge().equals(
							mUserTang.getTangAge()))
					|| (!((UserTang) origUserInfo).getHit().equals(
							mUserTang.getHit())) || !((UserTang) origUserInfo).getWit().equals(
									mUserTang.getWit())
					;
		} else if (mUserInfo.getType() == Constants.USER_TYPE_DOCTOR) {// 医生
			changed = changed
					|| (!((UserDoc) origUserInfo).getTypeId().equals(
							mUserDoc.getTypeId()))
					|| (!((UserDoc) origUserInfo).getTitleId().equals(
							mUserDoc.getTitleId()))
					|| !((UserDoc) origUserInfo).getHosId().equals(
							mUserDoc.getHosId())
					|| (!((UserDoc) origUserInfo).getRoomId().equals(
							mUserDoc.getRoomId()));
		}else{
			changed = changed||(!((UserOther) origUserInfo).getCompany().equals(
					mUserOther.getCompany()))
					|| (!((UserOther) origUserInfo).getOffice().equals(
							mUserOther.getOffice()));
					
		}
		return changed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child activity, or one that returned no Intent, leaves the profile
		// untouched.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		// The selection comes back as JSON under the same "selected_value" key that gotoChooseList
		// sends.
		case request_code_choose_list:
			String checkVal = data.getStringExtra("selected_value");
			// gotoWhere still holds the list type that was launched, and it selects the model
			// class used to parse the result.
			switch (gotoWhere) {
			case Constants.CHOOSE_LIST_TYPE_AREA:// 地址
				final Area area = JSONUtils.fromJson(checkVal, Area.class);

				if (area != null
						&& !area.getAreaId().equals(mUserInfo.getAreaCId())) {
					mUserInfo.setAreaCId(area.getAreaId());
					mUserInfo.setAreaPId(area.getPid());
					mUserInfo.setAreaPName(area.getpName());
					mUserInfo.setAreaCName(area.getName());
					itemArea.setSummary(area.getpName() + "-" + area.getName());
					// For doctors, changing area clears the hospital, because hospitals are listed
					// per area and the old one may not belong to the new one.
					if (mUserInfo.getType() == Constants.USER_TYPE_DOCTOR) {// 医生
						mUserDoc.setHosId("");
						mUserDoc.setHospitalName("");
						itemHos.setSummary("请选择");
					}
				}
				break;
			case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:// 科室
				Room checkedSection = JSONUtils.fromJson(checkVal,
						Room.class);
				if (checkedSection != null
						&& !checkedSection.getId().equals(
								mUserDoc.getRoomId())) {
					mUserDoc.setRoomId(checkedSection.getId());
					mUserDoc.setRoomName(checkedSection.getName());
					itemRoom.setSummary(checkedSection.getName());
				}
				break;
			case Constants.CHOOSE_LIST_TYPE_PROFESSION:// 职称
				RoleInfo jobTitleItem = JSONUtils.fromJson(
						checkVal, RoleInfo.class);
				if (jobTitleItem != null
						&& !jobTitleItem.getId().equals(
								mUserDoc.getTitleId())) {
					mUserDoc.setTitleId(jobTitleItem.getId());
					mUserDoc.setTitleName(jobTitleItem.getName());
					itemjobTitle.setSummary(jobTitleItem.getName());
				}
				break;
			case Constants.CHOOSE_LIST_TYPE_HOSPITAL:// 医院
				Hospital hospitalItem = JSONUtils.fromJson(
						checkVal, Hospital.class);
				if (hospitalItem != null
						&& !hospitalItem.getId().equals(
								mUserDoc.getHosId())) {
					mUserDoc.setHosId(hospitalItem.getId());
					mUserDoc.setHospitalName(hospitalItem.getName());
					itemHos.setSummary(hospitalItem.getName());
				}
				break;

			case Constants.CHOOSE_LIST_TYPE_TANGTYPE:// 糖尿病类型
				TangType tangType = JSONUtils.fromJson(checkVal,
						TangType.class);
				if (tangType != null
						&& tangType.getId() != mUserTang.getTangType()) {
					mUserTang.setTangType(tangType.getId());
					itemTangType.setSummary(tangType.getName());
				}
				break;
			case Constants.CHOOSE_LIST_TYPE_PERSON:// 我是

				RoleInfo personTypeItem = JSONUtils.fromJson(
						checkVal, RoleInfo.class);
				if (personTypeItem != null
						&& !personTypeItem.getId().equals(
								mUserDoc.getTypeId())) {
					mUserDoc.setTypeId(personTypeItem.getId());
					mUserDoc.setRoleName(personTypeItem.getName());
					// A new role invalidates the title, since titles are listed per role; the
					// title is cleared and its row reset to the prompt, and onBackPressed will
					// then refuse to save until a title is picked again.
					mUserDoc.setTitleId("");
					mUserDoc.setTitleName("");
					itemjobTitle.setSummary("请选择");
				}
				break;
			}
			break;
		case request_code_for_label:// 标签
			String tagVal = data
					.getStringExtra("tag_value");
			List<Tag> mDatas = JSONUtils.fromJson(tagVal,
					new TypeToken<List<Tag>>() {
					});
			// A result that fails to parse keeps the old tags, but the tag row is still redrawn.
			if (mDatas != null) {
				mUserInfo.setTagList(mDatas);
			}
			tagsDisplay();
			break;
		case request_code_for_name:// 姓名
			String nickname = data
					.getStringExtra("__edit_value__");
			mUserInfo.setNick(nickname);
			itemUserName.setSummary(StringUtils.isEmpty(nickname) ? "请输入"
					: nickname);
			break;

			case request_code_for_company://公司
			String company = data
					.getStringExtra("__edit_value__");
			mUserOther.setCompany(company);
			itemCompany.setSummary(StringUtils.isEmpty(company) ? "请输入"
					: company);
			break;
			case request_code_for_office://职位
			String office = data
					.getStringExtra("__edit_value__");
			itemOffice.setSummary(StringUtils.isEmpty(office) ? "请输入"
							: office);
			mUserOther.setOffice(office);
			break;
		// The number is not stored yet; markNoSet stores it only after the server accepts it.
		case request_code_for_mainum:
			String mainum = data.getStringExtra("__edit_value__");
			markNoSet(mainum);
			break;
		}
	}

	/**
	 * 设置云樱号
	 */
	private void markNoSet(final String mainum) {
		RequestUtil.newInstance().excuteMarkNo(mainum, getActivity(),
				getRequestTag(), new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						StatusApi status = JSONUtils.fromJson(result,
								StatusApi.class);
						if (status == null || status.getStatus() != 1) {
							itemMaiNum.setSummary("请输入");
							AppContext
									.showToast("该云樱号已经被注册,请再换一个");
							return;
						}
						// On success the number is saved through saveUserBase at once, and the row
						// is locked the same way initUserData locks a non-empty number.
						mUserInfo.setMarkNo(mainum);
						AppContext.getInstance().saveUserBase(mUserInfo);
						itemMaiNum.setSummary(StringUtils.isEmpty(mainum) ? "请输入"
								: mainum);
						itemMaiNum.setIvRightShow(false);
						tableCom.setClickable(itemMaiNum, false);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {

					}
				});
	}

	/**
	 * 计算BMI
	 */
	private void calculateBmi() {
		try {
			// 体重(kg)/身高(m)^2
			float hightVal = Float.parseFloat(mUserTang.getHit());
			float weightVal = Float.parseFloat(mUserTang.getWit());
			// A zero or negative value, for example height "0", blanks the BMI instead of dividing
			// by zero.
			if (!(hightVal > 0 && weightVal > 0)) {
				tvBMI.setText("");
				return;
			}
			// Example: 170 cm and 65 kg give 1.7 m, and 65 / 2.89 is about 22.49, shown as "22.5"
			// in the normal colour because it lies between 18.5 and 24.
			float hightM = hightVal / 100;
			float bmi = weightVal / (hightM * hightM);

			int color = 0;
			if (bmi < 18.5) {
				color = getResources().getColor(R.color.suger_low);
			} else if (bmi < 24) {
				color = getResources().getColor(R.color.suger_normal);
			} else {
				color = getResources().getColor(R.color.suger_up);
			}
			curBmi = String.format("%.1f", bmi);
			tvBMI.setText(curBmi);
			tvBMI.setTextColor(color);

		} catch (Exception e) {
			e.printStackTrace();
			tvBMI.setText("");
		}
	}

	/**
	 * 更新用户数据
	 */
	private void updateUserInfo() {
		Map<String, File> files = new HashMap<String, File>();
		// The avatar is attached as a file only when it is non-empty and differs from the
		// baseline, that is, after a new photo was picked as a local path.
		if (!StringUtils.isEmpty(mUserInfo.getAvatar())
				&& !mUserInfo.getAvatar().equals(origUserInfo.getAvatar())) {
			files.put("avatar", new File(mUserInfo.getAvatar()));
		}
		showLoadDialog(R.string.submit);
		RequestUtil.newInstance().updateUserInfo(mUserInfo, files, mActivity,
				getRequestTag(), new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						hideLoadDialog();
						StatusApi apiRes = JSONUtils.fromJson(
								result, StatusApi.class);
						if (apiRes == null) {
							AppContext.showToast("服务器数据异常");
							return;
						}
						// The server's avatar value replaces the local file path before the
						// profile is saved locally.
						if (!StringUtils.isEmpty(apiRes.getAvatar())) {
							// 处理头像信息
							mUserInfo.setAvatar(apiRes.getAvatar());
						}
						if (mUserInfo.getType() == Constants.USER_TYPE_TANG) {// 糖友
 							AppContext.getInstance().saveUserDetail(mUserTang);
						}
						if (mUserInfo.getType() == Constants.USER_TYPE_DOCTOR) {// 医生
 							AppContext.getInstance().saveUserDetail(mUserDoc);
						}
						if (mUserInfo.getType() == Constants.USER_TYPE_OTHER) {// 其他
 							AppContext.getInstance().saveUserDetail(mUserOther);
						}
						// canFinish is set before finish so that a later back press cannot start
						// the save again.
						canFinish = true;
						mActivity.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						// On a network error the screen still closes; the local copy is not saved
						// through saveUserDetail on this path.
						hideLoadDialog();
						canFinish = true;
						mActivity.finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		if (!canFinish && isViewLoaded && isDataChanged()) {
			if (Constants.USER_TYPE_DOCTOR == AppContext.getInstance().getUserType()) {// 编辑信息之前先检查医院和职称不为空
				if (StringUtils.isEmpty(mUserDoc.getTitleId())) {
					AppContext.showToast("职称不能为空");
					return;
				}
				if (StringUtils.isEmpty(mUserDoc.getHosId())) {
					AppContext.showToast("医院不能为空");
					return;
				}
			}

			// updateUserInfo closes the activity itself, so the default back handling is not
			// called on this path.
			updateUserInfo();
		} else {
			super.onBackPressed();
		}

	}

	// -------------------对话框选择回调----------------------//
	@Override
	public void onDataDlgChoose(String data, int dialogId) {
		switch (dialogId) {
		case dialog_id_height:// 身高
			mUserTang.setHit(data);
			tvHeight.setText(data + "cm");
			calculateBmi();
			break;
		case dialog_id_weight:// 体重
			mUserTang.setWit(data);
			tvWeight.setText(data + "kg");
			calculateBmi();
			break;
		case dialog_id_sex:// 性别
			mUserInfo.setSexName(data);
			itemSex.setSummary(data);
			break;
		}
	}

	@Override
	public void onTimeChoose(String curDate, int dialogId) {
		switch (dialogId) {
		case dialog_id_treat_time:// 确诊日期
			mUserTang.setTangAge(TimeUtils.getDateSec(curDate) + "");
			itemTreatTime.setSummary(curDate);
			break;
		case dialog_id_birthday:// 生日
			mUserInfo.setBir(TimeUtils.getDateSec(curDate) + "");
			itemBirthday.setSummary(curDate);
			

		
			// If a new birthday falls after a set diagnosis date, for example a diagnosis stored
			// as 1000 seconds and a birthday as 2000, the diagnosis is cleared; a value of zero
			// means unset and is left alone.
			if (AppContext.getInstance().getUserType() == Constants.USER_TYPE_TANG
					&&  StringUtils.toLong(mUserTang.getTangAge())!=0
					&& StringUtils.toLong(mUserTang.getTangAge()) < StringUtils
							.toLong(mUserInfo.getBir())) {
				mUserTang.setTangAge("");
				itemTreatTime.setSummary("请选择");
			}
			break;
		}
	}

	
	/**
	 * 跳转到选择列表
	 */
	private void gotoChooseList() {
		Intent intent = new Intent(mActivity, ChooseListAty.class);
		ChooseListItem selectedItem = null;
		switch (gotoWhere) {
 
		case Constants.CHOOSE_LIST_TYPE_AREA:// 地址
			// For the area list an Area with empty values is sent, so no current area is marked.
			selectedItem = new Area("", "");
			break;
		case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:// 科室
			selectedItem = new Room(mUserDoc.getRoomId(), mUserDoc.getRoomName());
			break;
		case Constants.CHOOSE_LIST_TYPE_PROFESSION:// 职称
			// The role's type id goes in first so the list screen can show the titles for that
			// role along with the current title.
			selectedItem = new RoleInfo(mUserDoc.getTypeId(), mUserDoc.getTitleId(),
					mUserDoc.getTitleName());
			break;

		case Constants.CHOOSE_LIST_TYPE_HOSPITAL:// 医院
			// The city area id is passed with the hospital id because the hospital list depends on
			// the area.
			selectedItem = new Hospital(mUserDoc.getHosId(), mUserDoc.getAreaCId());
			break;
		case Constants.CHOOSE_LIST_TYPE_PERSON:// 我是
			selectedItem = new RoleInfo("", mUserDoc.getTypeId(),
					mUserDoc.getRoleName());
			break;

		case Constants.CHOOSE_LIST_TYPE_TANGTYPE:// 糖尿病类型
			selectedItem = new TangType(mUserTang.getTangType(),
					mUserTang.getTangTypeName());
			break;

		}
		// If gotoWhere matches no case, selectedItem stays null and is serialized as such.
		intent.putExtra("selected_value", new Gson().toJson(selectedItem));
		intent.putExtra("list_type", gotoWhere);
		startActivityForResult(intent,request_code_choose_list);
	}

	/**
	 * 返回地址
	 */
	private String getUserAddr() {
		String city = mUserInfo.getAreaCName();
		String provice = mUserInfo.getAreaPName();
		String address = "";
		if (StringUtils.isEmpty(provice) || StringUtils.isEmpty(city)) {
			if (StringUtils.isEmpty(mUserInfo.getAddress())) {
				address = "请选择";
			} else {
				address = mUserInfo.getAddress();
			}

		} else {
			address = provice + "-" + city;
		}
		return address;
	}

	
}
