/*
 * Shows the user's oral medicines in a horizontal list and lets one be selected, then deleted,
 * opened for editing, or recorded as taken. When the view is created, initViews binds an empty
 * list to the adapter and requests the medicines from the server. GetMedicinesTask turns the
 * response into display items in the background, then replaces the list contents on the main
 * thread and switches between the empty and filled layouts. selectList holds the position of the
 * current selection, which each action reads and then clears. A successful take record sends a
 * local broadcast and finishes the host activity.
 */
package com.lannelix.tangqu.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.tangqu.activity.ModfyMedicineActivity;
import com.lannelix.tangqu.activity.PhotoActivity;
import com.lannelix.tangqu.adapter.FragmentMedicineAdapter;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.logic.GetMedicineLogic;
import com.lannelix.tangqu.network.api.DeleteMedicineApi;
import com.lannelix.tangqu.network.api.GetMedicinesApi;
import com.lannelix.tangqu.network.api.InsertMedicineTakeApi;
import com.lannelix.tangqu.network.result.DeleteMedicineResult;
import com.lannelix.tangqu.network.result.GetMedicineResult;
import com.lannelix.tangqu.network.result.InsertMedicineResult;
import com.lannelix.tangqu.network.result.InsertTakeMedicineResult;
import com.lannelix.tangqu.widget.HorizontalListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 录入当天服药情况
 * */
public class EnterMedicineFragment extends BaseFragment {

	/**
	 * Items on screen, in display order; selectList positions index into it, and it is filled in
	 * place with clear/addAll rather than reassigned.
	 */
	private LinkedList<StatusDataMedicine> mNewList = null;
	private List<StatusDataMedicine> mOldList = null;
	private HorizontalListView horizontalListView;
	private FragmentMedicineAdapter mAdapter;
	private TextView lastUseTv;
	
	/**
	 * Used only by mResonseListenerString to parse its raw JSON reply.
	 */
	private Gson gson = new Gson();
	TextView tvAddMedicine;
	
	public static FCActivity fcActivity;
	/**
	 * Serves both as the log tag and as the tag passed with each getRequestManager().call request.
	 */
	private static String TAG = "JUN_TAG  enter medicine";
	
	/**
	 * Hands the whole response array to a new GetMedicinesTask so building the display items runs
	 * off the main thread.
	 */
	private Response.Listener<GetMedicineResult[]> getMedicinesListener = new Response.Listener<GetMedicineResult[]>() {

		@Override
		public void onResponse(GetMedicineResult[] response) {
			Log.i("jun_tag", "jun_tag  getOldList: "+response.toString());

			new GetMedicinesTask().execute(response);
		}
	};
	
	/**
	 * The item was already removed from the list when delete was pressed, so success only shows a
	 * toast.
	 */
	private Response.Listener<DeleteMedicineResult> listener = new Response.Listener<DeleteMedicineResult>() {
		@Override
		public void onResponse(DeleteMedicineResult response) {
			Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Tells listeners through a local broadcast that the record was saved, then closes the host
	 * activity.
	 */
	private Response.Listener<InsertTakeMedicineResult> takeMedicineListener = new Response.Listener<InsertTakeMedicineResult>() {
		@Override
		public void onResponse(InsertTakeMedicineResult response) {
			mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
			getActivity().finish();
		}
	};
	
	/**
	 * Shared by the load, delete and take requests; each failure only shows a retry toast and
	 * changes no list state.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			Toast.makeText(getApplicationContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
								   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_medicine_item, null);
		setContentView(view);
		initViews(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initData() {
		getMedicines();
	}
	
	/**
	 * 查询药物列表
	 * */
	private void getMedicines() {
		// The query object carries only the oral medicine type, so the server filters by that
		// alone.
		mOldList = new ArrayList<StatusDataMedicine>();
		StatusDataMedicine dataMedicine = new StatusDataMedicine();
		dataMedicine.getDetailMedicine().setMedicineType(Constants.MEDICINE_TYPE_ORAL);
		
		getRequestManager()
		.call(new GetMedicinesApi(dataMedicine, getMedicinesListener, errorListener, (FCActivity) getActivity()), TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the current items, for example after returning from the edit screen, which
		// was handed one of these item objects.
		notifyDataChanged();
	}

	private Button gridAddBtn;
	private RelativeLayout modfyRelativeLayout;

	private TextView deleteBtn;

	private TextView modfyBtn;

	private List<Integer> selectList;

	private int index;

	public void initViews(View view){
		modfyRelativeLayout = (RelativeLayout) view.findViewById(R.id.modfy_rl);
		// mNewList is created before the adapter so the adapter is bound to the same list that
		// later loads fill.
		horizontalListView = (HorizontalListView)findViewById(R.id.medicine_horizontal_listView);
		mNewList = new LinkedList<StatusDataMedicine>();
		mAdapter = new FragmentMedicineAdapter(getApplicationContext(), mNewList);
		horizontalListView.setAdapter(mAdapter);
		// Starts the request here; selectList is assigned further down, and the code that reads it
		// runs from click handlers or from the task's onPostExecute, both after initViews returns.
		initData();
		
		// Keeps at most one selected position: with 2 selected, tapping 2 deselects it and leaves
		// none, while tapping 5 deselects 2 and selects 5.
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(selectList.size()>0){
					if(selectList.get(0) == position){
						mNewList.get(position).setSelected(false);
						selectList.clear();
					}else{
						mNewList.get(selectList.get(0)).setSelected(false);
						selectList.clear();
						selectList.add(position);
						mNewList.get(position).setSelected(true);
					}
				}else{
					selectList.add(position);
					mNewList.get(position).setSelected(true);
				}
				mAdapter.notifyDataSetChanged();
				
			}
		});
		lastUseTv = (TextView) view.findViewById(R.id.fragment_medicine_last_use);
		tvAddMedicine = (TextView) view.findViewById(R.id.tv_add_medicine);
		// This prompt and gridAddBtn open the same photo picker; updateUIVisable shows the prompt
		// only when the list is empty and the button only when it is not.
		tvAddMedicine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
				intent.putExtra("can_add_image_size",Constants.MAX_IMAGE_SIZE_MEDICINE);
				intent.putExtra("choose_type",Constants.CHOOSE_PHOTO_TYPE_PILLS);
				startActivity(intent);
			}
		});
		modfyBtn = (TextView) view.findViewById(R.id.grid_modfy_medicine);
		deleteBtn = (TextView) view.findViewById(R.id.grid_delete_medicine);
		gridAddBtn = (Button) view.findViewById(R.id.grid_add_medicine);
		gridAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
				intent.putExtra("can_add_image_size",Constants.MAX_IMAGE_SIZE_MEDICINE);
				intent.putExtra("choose_type",Constants.CHOOSE_PHOTO_TYPE_PILLS);
				startActivity(intent);
			}
		});
		
		selectList = new ArrayList<Integer>();
		// Removes the item from the screen right away instead of waiting for the server reply. An
		// id of -1 skips the server call, and the item is only removed locally.
		deleteBtn .setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectList.size()>0){
					StatusDataMedicine medicineItem = mNewList.get(selectList.get(0));
					Log.i("jun_tag", "jun_tag delete medicine id: "+medicineItem.getDetailMedicine().getMedicineId());
					if(medicineItem.getDetailMedicine().getMedicineId() != -1){
						getRequestManager().call(new DeleteMedicineApi(medicineItem, listener, errorListener, (FCActivity)getActivity()),TAG);
						Log.i("jun_tag", "jun_tag delete success");
					}
					// intValue() makes this call remove(int index); passing the Integer would call
					// remove(Object) and search for an equal element instead.
					mNewList.remove(selectList.get(0).intValue());
					selectList.clear();
					notifyDataChanged();
					updateUIVisable();
				}else{
					Toast.makeText(getApplicationContext(), "请选择要删除的药物", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Passes the selected item to the edit screen through its static fields and clears the
		// selection before the screen opens.
		modfyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectList.size()>0){
					ModfyMedicineActivity.currentItem = 0;
					Log.i("jun_tag", "jun_tag modfy getMedicineId(): "+mNewList.get(selectList.get(0)).getDetailMedicine().getMedicineId());
					Intent intent = new Intent(getApplicationContext(), ModfyMedicineActivity.class);
					ModfyMedicineActivity.medicineItem = mNewList.get(selectList.get(0));
					mNewList.get(selectList.get(0)).setSelected(false);
					selectList.clear();
					notifyDataChanged();
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "请选择要修改的药物", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Switches between two layouts: with no items only the add prompt shows, otherwise the list,
	 * the last-use label and the edit, delete and add controls show.
	 */
	private void updateUIVisable(){
		if(mNewList.size()>0){
			tvAddMedicine.setVisibility(View.GONE);
			horizontalListView.setVisibility(View.VISIBLE);
			lastUseTv.setVisibility(View.VISIBLE);
			modfyBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			gridAddBtn.setVisibility(View.VISIBLE);
			modfyRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			tvAddMedicine.setVisibility(View.VISIBLE);
			horizontalListView.setVisibility(View.GONE);
			lastUseTv.setVisibility(View.GONE);
			modfyBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
			gridAddBtn.setVisibility(View.GONE);
			modfyRelativeLayout.setVisibility(View.GONE);
		}
	}

	private int getDataSize() {
		// Returns 0 while the list has not been created.
		return mNewList == null ? 0 : mNewList.size();
	}

	private int getAvailableSize() {
		// Caps the list at nine: 7 items leave 2 free slots, and 12 items give -2, which is raised
		// to 0.
		int availSize = 9 - mNewList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public String getString(String text) {

		String path = null;
		if (text == null) {
			path = "";
		}
		else {
			for (int i = text.length() - 1; i > 0; i--) {
				text.charAt(i);
			}
		}
		return path;
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Checks in order that medicines exist and that one is selected, with a toast for each failed
	 * check. It sends the request through RequestManager.getInstance() without a tag and clears
	 * the selection at once; on success takeMedicineListener closes the screen.
	 */
	public void insertTakeMedicineRecord(){
		if(mNewList.size()>0){
			if(selectList.size()>0){
				StatusDataMedicine medicineItem = mNewList.get(selectList.get(0));
				RequestManager.getInstance().call(
			    new InsertMedicineTakeApi(medicineItem, takeMedicineListener, errorListener, (FCActivity)getActivity())
				);
				medicineItem.setSelected(false);
				selectList.clear();
				notifyDataChanged();
			}else{
				Toast.makeText(getApplicationContext(), "请选择要录入的药物", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "还没有添加新药物", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Parses the raw string reply as an InsertMedicineResult and logs its insert id.
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {

			Log.i(TAG, "jun_tag String on response response: "+response.toString());
			InsertMedicineResult result = gson.fromJson(response.toString(), InsertMedicineResult.class);

			Log.i(TAG, "jun_tag String on response result: "+result.getInsert_id());

		}
	};


	/**
	 * Logs the server's error body, decoded with the default charset, when a network response is
	 * attached.
	 */
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error != null && error.networkResponse != null) {
				Log.i(TAG, " error " + new String(error.networkResponse.data));
			}
		}
	};

	/**
	 * Repeats the oral-medicine query of getMedicines without resetting mOldList, so callers can
	 * reload the list; the reply goes through the same listener and task.
	 */
	public void updateMedicineData() {
		StatusDataMedicine dataMedicine = new StatusDataMedicine();
		dataMedicine.getDetailMedicine().setMedicineType(Constants.MEDICINE_TYPE_ORAL);
		getRequestManager()
				.call(new GetMedicinesApi(dataMedicine, getMedicinesListener, errorListener, (FCActivity) getActivity()), TAG);
	}

	/**
	 * Each execution builds its own mItems, so items from an earlier load are never mixed into a
	 * later one.
	 */
	private class GetMedicinesTask extends AsyncTask<GetMedicineResult[], Void, List<GetMedicineResult>>{

		private final LinkedList<StatusDataMedicine> mItems = new LinkedList<StatusDataMedicine>();

		@Override
		protected List<GetMedicineResult> doInBackground(
				GetMedicineResult[]... params) {

			// Only the first array is read; callers pass exactly one.
			GetMedicineResult[] results = params[0];
			for(GetMedicineResult medicineInfo:results) {
				// Also records each result in the shared GetMedicineLogic store. The list that
				// store returns is used by onPostExecute only to log its size.
				GetMedicineLogic.getInstance().addMedicine(medicineInfo);
				StatusDataMedicine itemMedicine = new StatusDataMedicine();
				itemMedicine.getDetailMedicine().setUid(medicineInfo.getUserId());
				itemMedicine.getDetailMedicine().setMedicineId(medicineInfo.getMedicineId());
				itemMedicine.getDetailMedicine().setMedicineType(medicineInfo.getMedicineType());
				itemMedicine.getDetailMedicine().setRemark(medicineInfo.getMedicineName());
				// The count is stored as text, so 2 becomes "2".
				itemMedicine.getDetailMedicine().setMedicineCount(medicineInfo.getMedicineCount()+"");
				itemMedicine.getDetailMedicine().setImgUrl(medicineInfo.getImgUrl());
				itemMedicine.getDetailMedicine().setAddTime(medicineInfo.getAddTime());
				Log.i("jun_tag", "jun_tag medicine count: "+medicineInfo.getMedicineCount() +" type: "+ medicineInfo.getMedicineType()+" name: "+ medicineInfo.getMedicineName()+" id: "+medicineInfo.getMedicineId());
				// addFirst reverses the server order: results A, B, C appear as C, B, A. An empty
				// array yields an empty list, and updateUIVisable then shows the add prompt.
				mItems.addFirst(itemMedicine);
			}			
			return GetMedicineLogic.getInstance().getMedicines();
		}

		@Override
		protected void onPostExecute(List<GetMedicineResult> result) {
			super.onPostExecute(result);
			// Runs on the main thread, as onPostExecute always does, so the adapter's list is
			// changed only there.
			mNewList.clear();
			mNewList.addAll(mItems);
			// Positions from the previous list no longer apply.
			selectList.clear();
			mAdapter.notifyDataSetChanged();
			// The visibility must follow the refill, since it depends on the new item count.
			updateUIVisable();
			Log.i("jun_tag", "jun_tag medicine length: "+result.size());
			Log.i("jun_tag", "jun_tag mNewList length: "+mNewList.size());
		}

	}
}
