/*
 * Shows the user's oral medicines or insulin, fetched from the server, in a swipe list. Rows can
 * be checked, opened for editing or deleted, and the checked rows are submitted as an intake
 * record. To load, initData sends a request, getMedicineListener hands the returned array to a
 * GetMedicinesTask, and that task builds rows off the main thread, swaps them into mMediList (the
 * list shared with the adapter) and refreshes. Adding goes through NeedTakePhotoDialog, then the
 * camera or album, then the add page. An OK result from the add or edit page reloads the whole
 * list. A successful record broadcasts StatusSuccessIntent and closes the screen.
 */
package com.lannelix.tangqu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.adapter.MyMedicineAdapter;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.fragment.dialog.NeedTakePhotoDialog;
import com.lannelix.tangqu.logic.GetMedicineLogic;
import com.lannelix.tangqu.network.api.DeleteMedicineApi;
import com.lannelix.tangqu.network.api.GetMedicinesApi;
import com.lannelix.tangqu.network.api.InsertMedisRecordApi;
import com.lannelix.tangqu.network.result.DeleteMedicineResult;
import com.lannelix.tangqu.network.result.GetMedicineResult;
import com.lannelix.tangqu.network.result.InsertTakeMedicineResult;
import com.lannelix.tangqu.photopicker.activity.ImageBucketChooseNewActivity;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChoosePhotoListener so the add dialog calls back onTakePhoto or onChoosePhoto on this
 * activity.
 */
public class MedicineRecordActivity extends BaseTitleActivity implements
		NeedTakePhotoDialog.ChoosePhotoListener {

	private @ViewId(R.id.list_my_medicine) SwipeListView mListView;
	private @ViewId(R.id.rl_empty) View mEmptyView;
	private @ViewId(R.id.layout_add_medicine) View layoutAdd;
	
	/**
	 * Wraps mMediList itself, so any change to that list is shown only after refreshList.
	 */
	private MyMedicineAdapter mAdapter;
	
	/**
	 * One request code per child activity, so onActivityResult can tell which flow has returned.
	 */
	private final int request_code_take_photo_activity = 0;
	private final int request_code_choose_photo_activity = 1;
	private final int request_code_medicine_add = 2;
	private final int request_code_medicine_modify = 3;
	
	/**
	 * Owned here and shared by reference with mAdapter. It is refilled in place with clear and
	 * addAll, never reassigned, so the adapter keeps seeing the same list.
	 */
	private List<StatusDataMedicine> mMediList;
	
	private int mMedicineType = Constants.MEDICINE_TYPE_ORAL;
	/**
	 * Not used by delete requests, which each remove their own row; stays -1.
	 */
	private int mCurOpPos = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_medi_record;
	}

	@Override
	protected void initIntent() {
		// A missing extra falls back to oral, matching the field's default.
		mMedicineType = getIntent().getIntExtra("medicine_type", Constants.MEDICINE_TYPE_ORAL);
	}
	
	@Override
	protected void initTitle() {
		// Needs mMedicineType to be set by initIntent first. Any type other than these two sets no
		// title here.
		switch (mMedicineType) {
			case Constants.MEDICINE_TYPE_ORAL :
				setTitle("口服药", "录入", true); break;
			case Constants.MEDICINE_TYPE_INSULIN :
				setTitle("胰岛素", "录入", true); break;
			default : break;
		}
	}
	
	@Override
	protected void initView() {
		// A 12dp spacer header. Because it takes list position 0, positions in the swipe listener
		// are one ahead of the matching mMediList indices.
		View headerView = new View(this);
		headerView.setBackgroundColor(getResources().getColor(R.color.bg_normal_page));
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                UIUtils.dip2pix(12)));
		mListView.addHeaderView(headerView);
		
		mMediList = new ArrayList<StatusDataMedicine>();
		mAdapter = new MyMedicineAdapter(this, mMediList);
		
		Display d = getActivity().getWindowManager().getDefaultDisplay();
        int displayWidth = d.getWidth();

        mListView.setSwipeMode(3);
        mListView.setSwipeActionLeft(0);
        // The left offset is derived from the screen width, e.g. on a 1080-pixel-wide display
        // where dip2pix(80) gives 240, the offset is 840.
        mListView.setOffsetLeft(displayWidth - UIUtils.dip2pix(80));
        mListView.setAnimationTime(200);
        mListView.setSwipeOpenOnLongPress(false);
        // The adapter is set after addHeaderView, because older Android versions reject adding
        // headers once an adapter is attached.
        mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		getMedicineData();
	}

	@Override
	protected void initListener() {
		// The right title button submits the checked rows as a record.
		setRightTitleListener(new OnRightTitleClickListener() {
			@Override
			public void onRightTitleClick() {
				insertMedicineRecord();
			}
		});
		layoutAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NeedTakePhotoDialog.newInstance().show(getSupportFragmentManager(),
						NeedTakePhotoDialog.class.getSimpleName());
			}
		});
		// Here position indexes mMediList directly, with no header adjustment.
		mAdapter.setOnDelListener(new MyMedicineAdapter.DelListener() {
			@Override
			public void onDelete(int position) {
				final StatusDataMedicine bean = mMediList.get(position);
				if (bean.getDetailMedicine().getMedicineId() != -1) {
					// Each request's success callback removes its own row. Rows whose medicine id
					// is -1 never send a delete request.
					getRequestManager().call(
							new DeleteMedicineApi(bean, new Response.Listener<DeleteMedicineResult>() {
								@Override
								public void onResponse(DeleteMedicineResult response) {
									// Removes by object, not by index, so deletions that finish in
									// any order still remove the right rows.
									mMediList.remove(bean);
									refreshList();
									mListView.closeOpenedItems();
									Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
								}
							}, delErrListener, getActivity()), "DELETE");
				}
			}
		});
		mListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// position 0 is the list header
				if (position > 0) {
					mListView.closeOpenedItems();
					
					Intent intent = new Intent(MedicineRecordActivity.this, MediAddOrModifyActivity.class);
					intent.putExtra("medicine_type", mMedicineType);
					intent.putExtra("page_type", MediAddOrModifyActivity.PAGE_MODIFY);
					// Subtracting 1 skips the header, e.g. list position 1 is mMediList element 0.
					intent.putExtra("selected_medicine", (Serializable)mMediList.get(position - 1));
					startActivityForResult(intent, request_code_medicine_modify);
				}
			}
			
			@Override
			public void onClickBackView(int position) {
				// Clicking the back view only closes that row; deletion is started through the
				// adapter's DelListener.
				mListView.closeAnimate(position);
			}
		});
	}
	
	private void refreshList() {
		mAdapter.notifyDataSetChanged();
		// Set again after each change so the empty view appears whenever the adapter has no rows.
		mListView.setEmptyView(mEmptyView);
	}
	
	/**
	 * Keeps list order; returns an empty list when nothing is checked.
	 */
	private List<StatusDataMedicine> getCheckedMedicines() {
		List<StatusDataMedicine> checkMedicines = new ArrayList<StatusDataMedicine>();
		for(StatusDataMedicine bean : mMediList) {
			if (bean.isSelected())
				checkMedicines.add(bean);
		}
		return checkMedicines;
	}
	
	private void insertMedicineRecord(){
		
		// Two cases give different toasts, one for no medicines at all and one for none checked. A
		// request is sent only with at least one checked row.
		if (mMediList.size()  > 0) {
			List<StatusDataMedicine> checkMedicines = getCheckedMedicines();
			if (checkMedicines.size() > 0) {
				RequestManager.getInstance().call(
						new InsertMedisRecordApi(checkMedicines, recordMediListener, recordErrListener, getActivity()));
			} else {
				Toast.makeText(getApplicationContext(), "请选择要录入的药物", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "还没有添加新药物", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getMedicineData() {
		
		// Tagged "GET_MEDICINE". Success goes to getMedicineListener and failure to
		// getErrListener.
		getRequestManager().call(
				new GetMedicinesApi(mMedicineType, 
						getMedicineListener, getErrListener, getActivity()),
						"GET_MEDICINE");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the camera and the album lead to the add page. Only the first returned image is
		// used, and the album chooser is limited to one image in onChoosePhoto.
		if ((requestCode == request_code_take_photo_activity
				|| requestCode == request_code_choose_photo_activity)
				&& resultCode == Activity.RESULT_OK && data != null) {
			
			String imagesStr = data.getStringExtra("images");
			List<ImageItem> resultData = JsonMapper.jsonToList(imagesStr,
					new TypeToken<List<ImageItem>>() {
					});
			
			Intent intent = new Intent(getActivity(), MediAddOrModifyActivity.class);
			intent.putExtra("medicine_type", mMedicineType);
			// PAGE_ADD opens the add page. The edit path in onClickFrontView passes PAGE_MODIFY.
			intent.putExtra("page_type", MediAddOrModifyActivity.PAGE_ADD);
			// The add page receives only the local path of the first image, not the image list.
			intent.putExtra("photo_url", resultData.get(0).sourcePath);
			startActivityForResult(intent, request_code_medicine_add);
		}
		// After an add or an edit returns OK, the list is reloaded from the server rather than
		// patched locally.
		if (requestCode == request_code_medicine_add
				&& resultCode == Activity.RESULT_OK) {
			getMedicineData();
		}
		if (requestCode == request_code_medicine_modify
				&& resultCode == Activity.RESULT_OK) {
			getMedicineData();
		}
	}

	/**
	 * 拍照
	 */
	@Override
	public void onTakePhoto() {
		Intent intent = new Intent(getActivity(), PhotoNewActivity.class);
		// Any type that is not oral gets the insulin title.
		if (mMedicineType == Constants.MEDICINE_TYPE_ORAL)
			intent.putExtra("title", "记录您的口服药");
		else
			intent.putExtra("title", "记录您的胰岛素");
		startActivityForResult(intent, request_code_take_photo_activity);
	}

	/**
	 * 从相册选择
	 */
	@Override
	public void onChoosePhoto() {
		Intent intent = new Intent(getActivity(), ImageBucketChooseNewActivity.class);
		intent.putExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE_MEDICINE);
		startActivityForResult(intent, request_code_choose_photo_activity);
	}
	
	/**
	 * Turns server results into list rows on a background thread, then swaps them in on the main
	 * thread.
	 */
	private class GetMedicinesTask extends AsyncTask<GetMedicineResult[], Void, List<GetMedicineResult>> {

		/**
		 * Filled only in doInBackground and read in onPostExecute. AsyncTask makes those
		 * background writes visible on the main thread.
		 */
		private final List<StatusDataMedicine> mNewList = new ArrayList<StatusDataMedicine>();

		@Override
		protected List<GetMedicineResult> doInBackground(GetMedicineResult[]... params) {
			
			
			GetMedicineResult[] results = params[0];
			
			for(GetMedicineResult result : results) {
				
				// Each result is also added to the GetMedicineLogic singleton, whose list is what
				// this method returns.
				GetMedicineLogic.getInstance().addMedicine(result);
				
				StatusDataMedicine itemMedicine = new StatusDataMedicine();
				itemMedicine.getDetailMedicine().setUid(result.getUserId());
				itemMedicine.getDetailMedicine().setMedicineId(result.getMedicineId());
				itemMedicine.getDetailMedicine().setMedicineType(result.getMedicineType());
				itemMedicine.getDetailMedicine().setRemark(result.getMedicineName());
				// The count is stored as text, e.g. 2 becomes "2".
				itemMedicine.getDetailMedicine().setMedicineCount(
						new StringBuilder(String.valueOf(result.getMedicineCount())).toString());
				itemMedicine.getDetailMedicine().setImgUrl(result.getImgUrl());
				itemMedicine.getDetailMedicine().setAddTime(result.getAddTime());
				
				mNewList.add(itemMedicine);
			}
			// onPostExecute receives this value but only passes it to super; the rows shown come
			// from mNewList.
			return GetMedicineLogic.getInstance().getMedicines();
		}
		
		@Override
		protected void onPostExecute(List<GetMedicineResult> result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the adapter's list may be changed here.
			mMediList.clear();
			mMediList.addAll(mNewList);
			refreshList();
		}
	}

	private Response.Listener<GetMedicineResult[]> getMedicineListener = new Response.Listener<GetMedicineResult[]>() {
		@Override
		public void onResponse(GetMedicineResult[] response) {
			// A new task is created for each response because an AsyncTask instance can run only
			// once.
			new GetMedicinesTask().execute(response);
		}
	};
	/**
	 * A failed load leaves the current rows and empty view as they are and shows no message.
	 */
	private Response.ErrorListener getErrListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	
	private Response.Listener<DeleteMedicineResult> delListener = new Response.Listener<DeleteMedicineResult>() {
        @Override
        public void onResponse(DeleteMedicineResult response) {
        	if (mCurOpPos != -1) {
        		mMediList.remove(mCurOpPos);
        		refreshList();
        		mListView.closeOpenedItems();
        		mCurOpPos = -1;
        	}
    		Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shared by every delete request. It only shows a toast, so the row stays in the list.
     */
    private Response.ErrorListener delErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
    		Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
        }
    };
    
    private Response.Listener<InsertTakeMedicineResult> recordMediListener = new Response.Listener<InsertTakeMedicineResult>() {

		@Override
		public void onResponse(InsertTakeMedicineResult response) {
			// The broadcast is sent before finish so that receivers learn of the new record as
			// this screen closes.
			mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
			getActivity().finish();
		}
	};
	private Response.ErrorListener recordErrListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure the screen stays open and the checked rows keep their state, so the user
			// can submit again.
			Toast.makeText(getApplicationContext(), "录入失败", Toast.LENGTH_SHORT).show();
		}
	};
}
