/*
 * Shows one medical record for adding or editing: hospital, section, doctor, treatment type, date,
 * diagnosis and a grid of photos. The page state from the launching intent picks the mode. Add
 * mode posts through the action bar's right text, while edit mode posts on back press only when
 * something differs from a clone taken at start. Picker screens answer through onActivityResult,
 * which writes into mCase and the matching row's summary. Uploads first pass the photo files
 * through ImageCompressTask and then send a multipart POST on a private Volley queue; each success
 * path sets RESULT_OK on the launching intent and finishes.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.tq.model.Case;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.pelsalio.tq.model.Hospital;
import com.pelsalio.tq.model.Section;
import com.pelsalio.tq.model.TreatType;
import com.pelsalio.tq.ui.fragment.dialog.ChooseTimeNewDlg;
import com.pelsalio.widget.CWActionBar;
import com.pelsalio.photo.ImageCompressTask;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.lannelix.android.common.network.api.FCUrl;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.adapter.ImagePublishNewAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.fragment.dialog.TipsDialog;
import com.lannelix.tangqu.logic.UserInfoLogic;
import com.lannelix.tangqu.network.api.DeleteCaseApi;
import com.lannelix.tangqu.network.result.CaseUpdateResult;
import com.lannelix.tangqu.network.result.NormalResult;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.widget.DescItem;
import com.lannelix.tangqu.widget.GridViewForScrollView;
import com.lannelix.tangqu.widget.UserInfoItem;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseDetailActivity extends CWActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the section
	 * list and the treatment-type list share code 0, and gotoWhere tells them apart.
	 */
	private static final int request_code_choose_list = 0;
	private static final int request_code_choose_hospital = 1;
	private static final int request_code_for_name = 2;
	private static final int request_code_for_desc = 3;
	@ViewId(R.id.action_bar)
	private CWActionBar actionBar;
	@ViewId(R.id.table_0)
	private UITableView table0;
	@ViewId(R.id.table_1)
	private UITableView table1;
	@ViewId(R.id.btn_del)
	private Button btnDel;
	@ViewId(R.id.grid_photo)
	private GridViewForScrollView mGridView;
	private ImagePublishNewAdapter mAdapter;
	private RequestQueue mSingleQueue;
	/**
	 * Backing list handed to the adapter; origPhotos keeps a separate list of the starting items
	 * so isPhotoChanged can compare counts.
	 */
	private List<ImageItem> mPictureList = new ArrayList<ImageItem>();
	private List<ImageItem> origPhotos = new ArrayList<ImageItem>();
	/**
	 * Kept so the same intent can be returned as the result, carrying the extras added on update
	 * or delete.
	 */
	private Intent fromIntent;

	private Case mCase;
	/**
	 * Snapshot of mCase taken at start; updateCase and isDataChanged compare against it so only
	 * changed fields are sent. If cloning throws, it stays null.
	 */
	private Case origCase;
	private UserInfoItem viewHospital;
	private UserInfoItem viewSection;
	private UserInfoItem viewDoctor;
	private UserInfoItem viewTreatType;
	private UserInfoItem viewTreatTime;
	private DescItem viewDesc;
	/**
	 * Records which list the shared request code 0 belongs to; it is -1 until a list row is
	 * tapped.
	 */
	private int gotoWhere = -1;
	private ChooseTimeNewDlg chooseTimeDlg;
	/**
	 * Add mode is the default when the intent carries no page state.
	 */
	private int mPageState = Constants.STATE_ADD;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_case_detail;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		// Order matters: initFromIntent sets mCase and mAdapter, which initView and initListener
		// both read.
		initFromIntent();
		initView();
		initListener();
	}

	private void initFromIntent() {
		fromIntent = getIntent();
		mPageState = getIntent().getIntExtra("__page_state__", Constants.STATE_ADD);
		// mCase is read in both modes and initView dereferences it, so the caller must always pass
		// "__case__".
		mCase = (Case) getIntent().getSerializableExtra("__case__");
		try {
			origCase = (Case) mCase.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// A separate queue built with MultiPartStack carries the multipart uploads; onDestroy
		// stops it.
		mSingleQueue = Volley.newRequestQueue(getApplicationContext(),
				new MultiPartStack());
		List<ImageItem> images;
		// Add mode takes photos from the "image_list" extra, edit mode from the case itself; both
		// lists receive the same items, so isPhotoChanged starts out false.
		if (mPageState == Constants.STATE_ADD) {
			images = (List<ImageItem>) fromIntent
					.getSerializableExtra("image_list");
		} else {
			images = mCase.getPhotoDetailList();
		}
		if (images != null && images.size() > 0) {
			mPictureList.addAll(images);
			origPhotos.addAll(images);
		}
		mAdapter = new ImagePublishNewAdapter(this, mPictureList);
		mGridView.setAdapter(mAdapter);
	}

	private void initView() {
		actionBar.setTitle("病历详情");
		// Only add mode gets the finish action, and showFinishBtn keeps it disabled until the
		// required data is present; edit mode saves on back press and shows the delete button
		// instead.
		if (mPageState == Constants.STATE_ADD) {
			actionBar.setRightText("完成", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addCaseToServer();
				}
			});
			showFinishBtn();
			btnDel.setVisibility(View.GONE);
		} else {
			btnDel.setVisibility(View.VISIBLE);
		}

		viewHospital = new UserInfoItem(this);
		viewHospital.setTitle("医院");
		viewHospital.setSummary(mCase.getHospitalName());

		viewSection = new UserInfoItem(this);
		viewSection.setTitle("科室");
		viewSection.setSummary(mCase.getSectionName());

		viewDoctor = new UserInfoItem(this);
		viewDoctor.setTitle("医生");
		viewDoctor.setSummary(mCase.getDoctor());

		viewTreatType = new UserInfoItem(this);
		viewTreatType.setTitle("诊疗类型");
		viewTreatType.setSummary(mCase.getTreatTypeName());

		viewTreatTime = new UserInfoItem(this);
		viewTreatTime.setTitle("诊疗日期");
		viewTreatTime.setSummary(mCase.getTreatDate());

		viewDesc = new DescItem(this);
		viewDesc.setTitle("病情诊断");
		viewDesc.setSummary(mCase.getDetails());

		table0.addViewItem(new ViewItem(viewHospital));
		table0.addViewItem(new ViewItem(viewSection));
		table0.addViewItem(new ViewItem(viewDoctor));
		table0.commit();

		table1.addViewItem(new ViewItem(viewTreatType));
		table1.addViewItem(new ViewItem(viewTreatTime));
		table1.addViewItem(new ViewItem(viewDesc));
		table1.commit();

		// The date dialog receives today's date, formatted yyyy-MM-dd, together with the case's
		// date; a chosen date string goes straight into mCase and the date row.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = df.format(c.getTime());
		chooseTimeDlg = new ChooseTimeNewDlg(this);
		chooseTimeDlg.setTitle("请诊疗日期").setData(curDate, mCase.getTreatDate())
				.setOnOkClick(new ChooseTimeNewDlg.OnDateChooseListener() {
					@Override
					public void onDateChoose(String curDate) {
						mCase.setTreatDate(curDate);
						viewTreatTime.setSummary(curDate);
					}
				});
	}

	private void initListener() {
		// Indices follow the order rows were added to table0 in initView: 0 hospital, 1 section, 2
		// doctor.
		table0.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index, ImageView iv) {
				switch (index) {
				case 0: {
					Intent intent = new Intent(CaseDetailActivity.this,
							HospitalChooseActivity.class);
					// The current hospital is serialized to JSON so the picker can mark the
					// existing choice.
					ChooseListItem selectedItem = new Hospital(
							mCase.getHospitalId(), mCase.getHospitalName(),
							mCase.getProvinceId(), mCase.getCityId());
					intent.putExtra("selected_value",
							new Gson().toJson(selectedItem));
					startActivityForResult(intent, request_code_choose_hospital);
					break;
				}
				case 1:
					// Sections depend on the hospital, so this list opens only after a hospital
					// name is set.
					if (!TextUtils.isEmpty(mCase.getHospitalName())) {
						// list type 1: sections of the chosen hospital
						gotoWhere = Constants.CHOOSE_LIST_TYPE_DEPARTMENT;
						gotoChooseList();
					} else {
						Toast.makeText(CaseDetailActivity.this, "尚未选择医院",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2: {
					Intent intent = new Intent(CaseDetailActivity.this,
							NameEditActivity.class);
					intent.putExtra("__edit_value__", mCase.getDoctor());
					intent.putExtra("__title__", "医生");
					startActivityForResult(intent, request_code_for_name);
					break;
				}
				default:
					break;
				}
			}
		});
		// Indices follow table1's order: 0 treatment type, 1 date, 2 diagnosis text.
		table1.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index, ImageView iv) {
				switch (index) {
				case 0:
					// list type 3: treatment types
					gotoWhere = Constants.CHOOSE_LIST_TYPE_DIAGNOSIS;
					gotoChooseList();
					break;
				case 1:
					// setCurData refreshes the dialog with the case's date at tap time, because
					// the date may have changed since initView.
					chooseTimeDlg.setCurData(mCase.getTreatDate()).show(
							getSupportFragmentManager(), "ChooseTime");
					break;
				case 2: {
					Intent intent = new Intent(CaseDetailActivity.this,
							DescEditActivity.class);
					intent.putExtra("__edit_value__", mCase.getDetails());
					intent.putExtra("__title__", "病情诊断");
					intent.putExtra("__hint__", "请输入病情诊断");
					startActivityForResult(intent, request_code_for_desc);
					break;
				}
				default:
					break;
				}
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteCase();
			}
		});

		// Adding or removing photos can change whether the finish action is allowed.
		mAdapter.setOnPhotoChangedListener(new ImagePublishNewAdapter.OnPhotoChangedListener() {

			@Override
			public void onPhotoChanged() {
				showFinishBtn();
			}
		});

	}

	/**
	 * Finish is enabled only when a treatment type name is set and at least one picture exists;
	 * for example, a chosen type with zero photos leaves it disabled. Every other field is
	 * optional here.
	 */
	private void showFinishBtn() {
		boolean hasNullItem = false;
		if (TextUtils.isEmpty(mCase.getTreatTypeName())
				|| mAdapter.getPictures().size() == 0) {
			hasNullItem = true;
		}
		actionBar.setRightTextEnabled(!hasNullItem);
	}

	private void gotoChooseList() {
		// For any other gotoWhere the item stays null, and Gson serializes null as the text
		// "null".
		ChooseListItem selectedItem = null;
		switch (gotoWhere) {
		case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
			selectedItem = new Section(mCase.getHospitalId(),
					mCase.getSectionPid(), mCase.getSectionId());
			break;
		case Constants.CHOOSE_LIST_TYPE_DIAGNOSIS:
			selectedItem = new TreatType(mCase.getTreatType(),
					mCase.getTreatTypeName());
			break;
		default:
			break;
		}
		Intent intent = new Intent(CaseDetailActivity.this,
				ListChooseActivity.class);
		// The picker receives the current selection and the list type; the same gotoWhere is read
		// back in onActivityResult.
		intent.putExtra("selected_value", new Gson().toJson(selectedItem));
		intent.putExtra("list_type", gotoWhere);
		startActivityForResult(intent, request_code_choose_list);
	}

	/**
	 * 添加病例
	 */
	private void addCaseToServer() {
		// Picture paths are keyed "filename0", "filename1" and so on in adapter order; three
		// pictures give filename0 to filename2.
		Map<String, File> files = new HashMap<String, File>();
		int size = mAdapter.getPictures().size();
		for (int index = 0; index < size; index++) {
			files.put("filename" + index, new File(mAdapter.getPictures()
					.get(index).sourcePath));
		}
		// The progress dialog shown in onPreExecute is dismissed by addListener or addErrListener,
		// and the request is built only in onPostExecute, after compression.
		ImageCompressTask task = new ImageCompressTask(
				new ImageCompressTask.TaskHandleListener() {

					@Override
					public void onPreExecute() {
						mContextDelegate.showDialog(ProgressDialogFragment.class);
					}

					@Override
					public void onPostExecute(Map<String, File> result) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("user_id", mCase.getUserId() + "");
						params.put("type", mCase.getTreatType() + "");
						// When the section or hospital name is empty, "0" is sent in place of the
						// stored id.
						params.put("hospital_room_id", TextUtils.isEmpty(mCase
								.getSectionName()) ? "0"
								: mCase.getSectionId() + "");
						params.put("hospital_id", TextUtils.isEmpty(mCase
								.getHospitalName()) ? "0"
								: mCase.getHospitalId() + "");

						// Doctor, date and details are sent only when non-empty, so blank fields
						// are left out rather than sent as empty strings.
						if (!TextUtils.isEmpty(mCase.getDoctor())) {
							params.put("doctor_name", mCase.getDoctor());
						}
						if (!TextUtils.isEmpty(mCase.getTreatDate())) {
							params.put("date", mCase.getTreatDate());
						}

						if (!TextUtils.isEmpty(mCase.getDetails())) {
							params.put("details", mCase.getDetails());
						}

						// The anonymous subclass supplies the file and text maps that the
						// multipart request uploads.
						MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
								Request.Method.POST, FCUrl.addCase(),
								addListener, addErrListener) {
							@Override
							public Map<String, File> getFileUploads() {
								return files;
							}

							@Override
							public Map<String, String> getStringUploads() {
								return params;
							}
						};
						mSingleQueue.add(multiPartRequest);
					}
				});
		task.execute(files);
	}

	private Response.Listener<String> addListener = new Response.Listener<String>() {

		// The response body is not read; success only returns RESULT_OK and closes.
		@Override
		public void onResponse(String response) {
			mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			setResult(RESULT_OK, fromIntent);
			finish();
		}
	};

	private Response.ErrorListener addErrListener = new Response.ErrorListener() {

		// On failure the page stays open, so the user can press finish again.
		@Override
		public void onErrorResponse(VolleyError arg0) {
			UIUtils.toast("新增病历失败");
			mContextDelegate.dismissDialog(ProgressDialogFragment.class);
		}
	};

	/**
	 * 更新病历
	 */
	private void updateCase() {
		Map<String, File> files = new HashMap<String, File>();
		// Checks the adapter count minus one entries and adds only pictures marked isFromLocal,
		// keeping each one's index in its key. With a count of 4, indexes 0 to 2 are checked; if
		// only index 2 is local, the only key is "filename2".
		int size = mAdapter.getCount() - 1;
		for (int index = 0; index < size; index++) {
			if (mAdapter.getPictures().get(index).isFromLocal) {
				files.put("filename" + index, new File(mAdapter.getPictures()
						.get(index).sourcePath));
			}
		}
		ImageCompressTask task = new ImageCompressTask(
				new ImageCompressTask.TaskHandleListener() {

					@Override
					public void onPreExecute() {
						mContextDelegate.showDialog(ProgressDialogFragment.class);
					}

					@Override
					public void onPostExecute(Map<String, File> result) {
						Map<String, String> params = new HashMap<String, String>();
						// Only the user and case ids are always sent; other fields go only when
						// they differ from origCase, with != for ids and equals for strings.
						params.put("user_id", mCase.getUserId() + "");
						params.put("id", mCase.getId());
						if (origCase.getSectionId() != mCase.getSectionId()) {
							params.put("hospital_room_id",
									mCase.getSectionId() + "");
						}
						if (origCase.getHospitalId() != mCase.getHospitalId()) {
							params.put("hospital_id", mCase.getHospitalId()
									+ "");
						}
						if (origCase.getTreatType() != mCase.getTreatType()) {
							params.put("type", mCase.getTreatType() + "");
						}

						// These equals calls need origCase's date, details and doctor to be
						// non-null.
						if (!origCase.getTreatDate().equals(
								mCase.getTreatDate())) {
							params.put("date", mCase.getTreatDate());
						}

						if (!origCase.getDetails().equals(mCase.getDetails())) {
							params.put("details", mCase.getDetails());
						}
						if (!origCase.getDoctor().equals(mCase.getDoctor())) {
							params.put("doctor_name", mCase.getDoctor());
						}

						// Builds a comma-separated list of imageIds from pictures not marked local
						// and strips the trailing comma, so ids 5 and 9 give "5,9". When there are
						// none, pic_id is left out.
						if (mAdapter.getCount() > 1) {
							String picIds = "";
							for (ImageItem photo : mAdapter.getPictures()) {
								if (!photo.isFromLocal) {
									picIds += photo.imageId + ",";
								}
							}
							if (!TextUtils.isEmpty(picIds)) {
								picIds = picIds.substring(0,
										picIds.length() - 1);
								params.put("pic_id", picIds);
							}
						}

						MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
								Request.Method.POST, FCUrl.updateCase(),
								updateListener, updateErrListener) {
							@Override
							public Map<String, File> getFileUploads() {
								return files;
							}

							@Override
							public Map<String, String> getStringUploads() {
								return params;
							}
						};
						mSingleQueue.add(multiPartRequest);
					}
				});
		task.execute(files);
	}

	private Response.Listener<String> updateListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			Log.i("DebugTag", "response IS:" + response);
			CaseUpdateResult caseRes = new Gson().fromJson(response,
					CaseUpdateResult.class);
			mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			mCase.setPhotoIdList(caseRes.getPhotoIdList());
			mCase.setPhotoUrlList(caseRes.getPhotoUrlList());
			fromIntent.putExtra("__isCaseDelete__", false);
			fromIntent.putExtra("__case__", mCase);
			setResult(RESULT_OK, fromIntent);
			finish();
		}
	};

	private Response.ErrorListener updateErrListener = new Response.ErrorListener() {

		// Unlike a failed add, a failed save closes the page, so this screen's edits are lost.
		@Override
		public void onErrorResponse(VolleyError arg0) {
			UIUtils.toast("保存病历失败");
			mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			finish();
		}
	};

	/**
	 * 删除病历
	 */

	private void deleteCase() {
		// Deletion runs only after the tips dialog is confirmed; the call goes through
		// getRequestManager under the tag "DELETE_CASES" with the logged-in user id and the case
		// id.
		TipsDialog tipsDlg = new TipsDialog(this);
		tipsDlg.setTitle("删除病历").setDoStr("删除").setTips("是否删除该病历?")
				.setOnOkClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getRequestManager().call(
								new DeleteCaseApi(UserInfoLogic.getInstance()
										.getLoginUserId(), mCase.getId(),
										delListener, delErrListener,
										getActivity()), "DELETE_CASES");
					}
				});
		tipsDlg.show(getSupportFragmentManager(), "DeleteDialog");
	}

	private Response.Listener<NormalResult> delListener = new Response.Listener<NormalResult>() {
		@Override
		public void onResponse(NormalResult response) {
			fromIntent.putExtra("__isCaseDelete__", true);
			setResult(RESULT_OK, fromIntent);
			finish();
		}
	};

	private Response.ErrorListener delErrListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			UIUtils.toast("删除病历失败");
			finish();
		}
	};

	/**
	 * True when the photos or any of six case fields differ from origCase; only onBackPressed uses
	 * it, to decide whether to save.
	 */
	private boolean isDataChanged() {
		if (isPhotoChanged() || origCase.getSectionId() != mCase.getSectionId()
				|| origCase.getHospitalId() != mCase.getHospitalId()
				|| origCase.getTreatType() != mCase.getTreatType()
				|| !origCase.getTreatDate().equals(mCase.getTreatDate())
				|| !origCase.getDetails().equals(mCase.getDetails())
				|| !origCase.getDoctor().equals(mCase.getDoctor())) {
			return true;
		}
		return false;
	}

	/**
	 * Counts as changed when the picture count differs from the start or any current picture is
	 * local. Removing one photo and adding another keeps the count, but the new local item still
	 * returns true.
	 */
	private boolean isPhotoChanged() {
		if (origPhotos.size() != mAdapter.getPictures().size()) {
			return true;
		} else {
			for (ImageItem photo : mAdapter.getPictures()) {
				if (photo.isFromLocal) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// In edit mode back is blocked while no pictures remain; with changes, back starts the
		// upload instead of leaving, and the update listeners close the page. Add mode leaves
		// without saving.
		if (mAdapter.getPictures().size() == 0 && mPageState == Constants.STATE_MODIFY) {
			UIUtils.toast("病历至少需要包含一张图片");
		} else if (mPageState == Constants.STATE_MODIFY && isDataChanged()) {
			updateCase();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the private queue's dispatchers so no more queued uploads are processed once the
		// activity is gone.
		if (mSingleQueue != null) {
			mSingleQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, leaving mCase unchanged.
		if (resultCode == RESULT_OK && data != null) {
			String checkVal;
			Hospital hospitalItem;
			switch (requestCode) {
			case request_code_choose_list:
				checkVal = data.getStringExtra("selected_value");
				switch (gotoWhere) {
				case Constants.CHOOSE_LIST_TYPE_DEPARTMENT:
					Section checkedSection = new Gson().fromJson(checkVal,
							Section.class);
					// Only a different id updates the case, so choosing the same section again
					// changes nothing.
					if (checkedSection.getId() != mCase.getSectionId()) {
						mCase.setSectionId(checkedSection.getId());
						mCase.setSectionPid(checkedSection.getPid());
						mCase.setSectionName(checkedSection.getName());
						viewSection.setSummary(checkedSection.getName());
					}
					break;
				case Constants.CHOOSE_LIST_TYPE_DIAGNOSIS:
					TreatType treatTypeItem = new Gson().fromJson(checkVal,
							TreatType.class);
					if (treatTypeItem.getId() != mCase.getTreatType()) {
						mCase.setTreatType(treatTypeItem.getId());
						mCase.setTreatTypeName(treatTypeItem.getName());
						viewTreatType.setSummary(treatTypeItem.getName());
					}
					break;
				default:
					break;
				}
				showFinishBtn();
				break;
			case request_code_choose_hospital:
				checkVal = data.getStringExtra("selected_value");
				hospitalItem = new Gson().fromJson(checkVal, Hospital.class);
				// A new hospital clears the section id, pid and name, because the old section
				// belongs to the previous hospital; with an empty section name, the add request
				// then sends "0".
				if (hospitalItem.getId() != mCase.getHospitalId()) {
					mCase.setHospitalId(hospitalItem.getId());
					mCase.setHospitalName(hospitalItem.getName());
					mCase.setCityId(hospitalItem.getCityId());
					mCase.setProvinceId(hospitalItem.getProvinceId());
					viewHospital.setSummary(hospitalItem.getName());

					mCase.setSectionId(0);
					mCase.setSectionPid(0);
					mCase.setSectionName("");
					viewSection.setSummary("");
					showFinishBtn();
				}
				break;
			case request_code_for_name:
				// The editor returns its text under "__edit_value__", the same key used to pass in
				// the current value.
				mCase.setDoctor(data.getStringExtra("__edit_value__"));
				viewDoctor.setSummary(data.getStringExtra("__edit_value__"));
				showFinishBtn();
				break;
			case request_code_for_desc:
				mCase.setDetails(data.getStringExtra("__edit_value__"));
				viewDesc.setSummary(data.getStringExtra("__edit_value__"));
				showFinishBtn();
				break;

			default:
				break;
			}
		}
	}

}
