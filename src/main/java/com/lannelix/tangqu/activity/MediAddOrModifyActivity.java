/*
 * Lets the user record a new oral or insulin medicine with a photo, or edit or delete an existing
 * record. The intent extras pick the mode (add or modify) and the medicine type, and these drive
 * the title, the view setup and the dosage ruler. The ruler writes into the dosage string
 * curMediDosage. Picking a name goes through MedicineBrandActivity, and its result fills the name
 * field. Saving in add mode compresses the photo in CompressImageFileTask and then posts a
 * multipart request on a private Volley queue. Modify and delete go through the request manager
 * instead, and each success listener sets RESULT_OK and finishes.
 */
package com.lannelix.tangqu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.easemob.applib.utils.LoaderImageUtil;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.lannelix.android.common.network.api.FCUrl;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.pelsalio.tangqu.utils.PictureUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.db.table.Insulin;
import com.lannelix.tangqu.db.table.Medicine;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.DeleteMedicineApi;
import com.lannelix.tangqu.network.api.UpdateMedicineApi;
import com.lannelix.tangqu.network.result.DeleteMedicineResult;
import com.lannelix.tangqu.network.result.UpdateMedicineResult;
import com.pelsalio.tangqu.widget.TuneWheel;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediAddOrModifyActivity extends BaseTitleActivity {
	public static final int PAGE_ADD = 0;
	public static final int PAGE_MODIFY = 1;
	private static final int request_code_medicine_info = 1;
	/**
	 * Ruler bounds for oral doses; in modify mode a stored value outside them is clamped in
	 * initData.
	 */
	private static final int MinOralVal = 0, MaxOralVal = 14;
	private static final int MinInsulinVal = 0, MaxInsulinVal = 100;
	
	/**
	 * Falls back to oral when the caller passes no medicine_type extra.
	 */
	private int mMedicineType = Constants.MEDICINE_TYPE_ORAL;
	private int mPageType = PAGE_ADD;
	/**
	 * Local photo path given by the caller in add mode; it feeds both the preview and the file
	 * that gets compressed and uploaded.
	 */
	private String curMediImgUrl = "";
	/**
	 * Dosage kept as text: it is seeded from the stored record or set to "1", then overwritten by
	 * the ruler and parsed with Float.parseFloat when saving.
	 */
	private String curMediDosage = "";
    /**
     * Set from the intent in modify mode, or built on save in add mode; the delete and modify
     * paths dereference it.
     */
    private StatusDataMedicine curMedicine;
    
	@ViewId(R.id.img_photo)
	private ImageView imgPhoto;
	@ViewId(R.id.tv_medi_name)
	private TextView tvMediName;
	@ViewId(R.id.layout_medi_choose)
	private View layoutChoose;
	@ViewId(R.id.tv_dosage_name)
	private TextView tvDosageName;
	@ViewId(R.id.tv_dosage_value)
	private TextView tvDosageValue;
	@ViewId(R.id.ruler)
	private TuneWheel rulerMedi;
	@ViewId(R.id.btn_del)
	private Button btnDel;
	
	/**
	 * Separate queue built with MultiPartStack and used only for the add upload; it is stopped in
	 * onDestroy.
	 */
	private RequestQueue mSingleQueue;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_medi_add_modify;
	}

	@Override
	protected void initIntent() {
		mMedicineType = getIntent().getIntExtra("medicine_type", Constants.MEDICINE_TYPE_ORAL);
		mPageType = getIntent().getIntExtra("page_type", PAGE_ADD);
		if (mPageType ==  PAGE_ADD) {
			curMediImgUrl = getIntent().getStringExtra("photo_url");
		} else {
			// In modify mode the selected_medicine extra must be present, because initView reads
			// from it straight away.
			curMedicine = (StatusDataMedicine) getIntent().getSerializableExtra("selected_medicine");
		}
	}

	@Override
	protected void initTitle() {
		if (mPageType ==  PAGE_ADD) {
			switch (mMedicineType) {
			case Constants.MEDICINE_TYPE_ORAL:
				setTitle("记录您的口服药", "保存", true);
				break;
			case Constants.MEDICINE_TYPE_INSULIN:
				setTitle("记录您的胰岛素", "保存", true);
				break;
			default:
				break;
			}
		} else {
			setTitle("修改您的药方", "保存", true);
		}
	}

	@Override
	protected void initView() {
		switch (mPageType) {
		case PAGE_ADD:
			btnDel.setVisibility(View.INVISIBLE);
			// Preview comes from a compressed bitmap of the local file rather than the full image.
			imgPhoto.setImageBitmap(PictureUtils.getCompressBitmap(curMediImgUrl));
			break;
		case PAGE_MODIFY:
			btnDel.setVisibility(View.VISIBLE);
			LoaderImageUtil.loadImageNormal(curMedicine.getDetailMedicine().getImgUrl(), imgPhoto);
			tvMediName.setText(curMedicine.getDetailMedicine().getRemark());
			// Stored count seeds the dosage, and initData clamps it afterwards.
			curMediDosage = curMedicine.getDetailMedicine().getMedicineCount();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		switch (mMedicineType) {
		case Constants.MEDICINE_TYPE_ORAL:
			tvDosageName.setText("服药量(颗):　");
			if (mPageType == PAGE_ADD) {
				curMediDosage = "1";
			} else {
				// Clamps to 0..14, so a stored "20" becomes "14" before the ruler is set up.
				if (Float.parseFloat(curMediDosage) < MinOralVal)
					curMediDosage = "" + MinOralVal;
				if (Float.parseFloat(curMediDosage) > MaxOralVal)
					curMediDosage = "" + MaxOralVal;
			}
			rulerMedi.initViewParam(Float.parseFloat(curMediDosage), MinOralVal, MaxOralVal, 2, true);
			break;
		case Constants.MEDICINE_TYPE_INSULIN:
			tvDosageName.setText("注射量(u):　");
			if (mPageType == PAGE_ADD) {
				curMediDosage = "1";
			} else {
				// Same clamp for insulin over 0..100, so a stored "150" becomes "100".
				if (Float.parseFloat(curMediDosage) < MinInsulinVal)
					curMediDosage = "" + MinInsulinVal;
				if (Float.parseFloat(curMediDosage) > MaxInsulinVal)
					curMediDosage = "" + MaxInsulinVal;
			}
			rulerMedi.initViewParam(Float.parseFloat(curMediDosage), MinInsulinVal, MaxInsulinVal, 10, true);
			break;
		default:
			break;
		}
    	
		// Queue is created on the application context.
		mSingleQueue = Volley.newRequestQueue(this
				.getApplicationContext(), new MultiPartStack());
				
		// With an unknown medicine type in add mode the dosage stays empty, so the label is left
		// unset.
		if (!TextUtils.isEmpty(curMediDosage))
			tvDosageValue.setText(curMediDosage);
	}

	@Override
	protected void initListener() {
		rulerMedi.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				// Float concatenation gives text such as "3.0". At zero the label is cleared but
				// curMediDosage still holds "0.0", which the save checks reject.
				curMediDosage = value + "";
				tvDosageValue.setText(value > 0 ? curMediDosage : "" );
			}
		});
		layoutChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MediAddOrModifyActivity.this, MedicineBrandActivity.class);
				i.putExtra("medicine_type", mMedicineType);
				// The chosen name comes back through onActivityResult under
				// request_code_medicine_info.
				startActivityForResult(i, request_code_medicine_info);
			}
		});
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of -1 means the record has no server id, so no delete call is made; the
				// screen just closes with a failure toast.
				if (curMedicine.getDetailMedicine().getMedicineId() != -1)
				    getRequestManager().call(new DeleteMedicineApi(
						curMedicine, delListener, delErrListener, getActivity()), "DELETE");
				else {
					UIUtils.toast("删除失败!");
					finish();
				}
			}
		});
		setRightTitleListener(new BaseTitleActivity.OnRightTitleClickListener() {
			@Override
			public void onRightTitleClick() {
				if (mPageType ==  PAGE_ADD) {
					// Add mode needs a chosen name and a nonzero dosage before anything is sent.
					if (TextUtils.isEmpty(tvMediName.getText().toString().trim())) {
						UIUtils.toast("请选择药物名!");
					} else if (TextUtils.isEmpty(curMediDosage.trim()) || (Float.parseFloat(curMediDosage) == 0)) {
						UIUtils.toast("请选择药物剂量!");
					} else {
					    // The new record is stored in curMedicine so that
					    // CompressImageFileTask.onPostExecute can read its remark, type and count
					    // for the request parameters.
					    curMedicine = new StatusDataMedicine();
					    curMedicine.getDetailMedicine().setImgUrl(curMediImgUrl);
					    curMedicine.getDetailMedicine().setUid(UserLogic.getInstance().getUserInfo().getUserId());
					    curMedicine.getDetailMedicine().setRemark(tvMediName.getText().toString().trim()); 
					    curMedicine.getDetailMedicine().setMedicineType(mMedicineType);
					    curMedicine.getDetailMedicine().setMedicineCount(curMediDosage);
					    Map<String, File> files = new HashMap<String, File>();
				        // The photo travels under the key filename0, and the compression task
				        // keeps that key for the compressed copy.
				        files.put("filename0", new File(curMedicine.getDetailMedicine().getImgUrl()));
					    new CompressImageFileTask().execute(files);
					}
				} else {
					// Modify mode checks only the dosage; the name shown was loaded from the
					// record.
					if (Float.parseFloat(curMediDosage) == 0) {
						UIUtils.toast("请选择药物剂量!");
					} else {
				        curMedicine.getDetailMedicine().setRemark(tvMediName.getText().toString().trim());
				        curMedicine.getDetailMedicine().setMedicineCount(curMediDosage);
					    // Same -1 guard as delete: without a server id no update call is made.
					    if (curMedicine.getDetailMedicine().getMedicineId() != -1)
							getRequestManager().call(new UpdateMedicineApi(
								curMedicine, updateListener, updateErrListener, null), "");
					    else {
							UIUtils.toast("修改失败!");
							finish();
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_code_medicine_info) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Result key is defined by InsulinListActivity; MedicineBrandActivity forwards
				// that extra unchanged.
				Serializable serializableExtra = data.getSerializableExtra(InsulinListActivity.result_key);
				switch (mMedicineType) {
				case Constants.MEDICINE_TYPE_ORAL:
					// The instanceof checks skip any result whose class does not match the current
					// medicine type.
					if (serializableExtra instanceof Medicine) {
						Medicine medicine = (Medicine) serializableExtra;
						tvMediName.setText(medicine.getName());
						
					}
					break;
				case Constants.MEDICINE_TYPE_INSULIN:
					if (serializableExtra instanceof Insulin) {
						Insulin medicine = (Insulin) serializableExtra;
						tvMediName.setText(medicine.getName());
					}
					break;
				}
			}
			return;
		}
	}

	@Override
	protected void onDestroy() {
		// Queue is null if initData never ran.
		if (mSingleQueue != null)
			mSingleQueue.stop();
		super.onDestroy();
	}

	/**
	 * Add succeeded: the response body is ignored and the caller is told to refresh via RESULT_OK.
	 */
	private Response.Listener<String> addListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response){
        	setResult(Activity.RESULT_OK);
            finish();
        }
    };
    
    private Response.ErrorListener addErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	// The activity stays open on failure so the user can retry.
        	UIUtils.toast("添加失败");
        }
    };
    
    private Response.Listener<UpdateMedicineResult> updateListener = new Response.Listener<UpdateMedicineResult>() {
        @Override
        public void onResponse(UpdateMedicineResult response){
        	UIUtils.toast("修改成功");
        	setResult(Activity.RESULT_OK);
            finish();
        }
    };
    
    private Response.ErrorListener updateErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	UIUtils.toast("修改失败!");
        	
        }
    };
    
    private Response.Listener<DeleteMedicineResult> delListener = new Response.Listener<DeleteMedicineResult>() {
        @Override
        public void onResponse(DeleteMedicineResult response){
            setResult(Activity.RESULT_OK);
            finish();
            // Toast uses the application context because the activity is already finishing.
            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
        }
    };
    
    private Response.ErrorListener delErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
        }
    };

	
	/**
	 * Silently does nothing when url or responseListener is null. Otherwise it builds a multipart
	 * POST whose file parts come from files and text parts from params, and queues it on
	 * mSingleQueue.
	 */
	public void addPutUploadFileRequest(String url,final Map<String, File> files,final Map<String,String> params,Response.Listener<String> responseListener,Response.ErrorListener errorListener,Object tag) {
		if (url == null || responseListener == null) {
			return;
	    }
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(com.android.volley.Request.Method.POST, url, responseListener, errorListener) {
        	@Override
        	public Map<String, File> getFileUploads() {
        		return files;
        	}
        	
        	@Override
        	public Map<String,String> getStringUploads(){
        		return params;
        	}
        };
        mSingleQueue.add(multiPartRequest);
    }

	/**
	 * Compresses each file off the main thread while a progress dialog is up, then builds and
	 * sends the add request on the main thread.
	 */
	class CompressImageFileTask extends AsyncTask<Map<String, File>, Void, Map<String, File>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mContextDelegate.showDialog(ProgressDialogFragment.class);
		}

		@Override
		protected Map<String, File> doInBackground(
				Map<String, File>... params) {
			Map<String, File> compressedFile = new HashMap<String, File>();
			Map<String, File> assignedFiles = params[0];
			Iterator<Map.Entry<String, File>> iterator = assignedFiles.entrySet()
					.iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, File> entry = iterator.next();
				String key = entry.getKey();
				File file = entry.getValue();
				String path = file.getAbsolutePath();
				// A new path is returned for the compressed image, and it is stored under the
				// original key.
				String compressImageFile = ImageUtils.compressImageFile(path);
				FCLog.d(this, "compressedPath:" + compressImageFile);
				compressedFile.put(key, new File(compressImageFile));
			}
			return compressedFile;
		}

		@Override
		protected void onPostExecute(Map<String, File> result) {
			super.onPostExecute(result);
			// The dialog is dismissed only if it is still showing.
			if (mContextDelegate
					.isDialogShowing(ProgressDialogFragment.class))
				mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", ""+UserLogic.getInstance().getLoginUserId());
			params.put("remark", curMedicine.getDetailMedicine().getRemark());
			params.put("type", ""+curMedicine.getDetailMedicine().getMedicineType());
			// An empty count is sent as "0" in the yl field.
			if (TextUtils.isEmpty(curMedicine.getDetailMedicine().getMedicineCount()))
				params.put("yl", "0");
			else 
				params.put("yl", ""+curMedicine.getDetailMedicine().getMedicineCount());
			String url = FCUrl.insertMedicineUrl();
			// On success addListener finishes this screen; on error it stays open with a toast.
			addPutUploadFileRequest(url, result, params, addListener, addErrListener, getActivity());
		}
	}
}
