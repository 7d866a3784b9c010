/*
 * Lets the user attach photos of a medical record, add a remark, a diagnosis date and a diagnosis
 * type, and upload all of it as one multipart POST. Pictures arrive through the launching intent
 * and from a picker activity started for result. They collect in mPictureList, which the grid
 * adapter also holds. Tapping the nav bar's right title compresses every picture on a background
 * task, then posts the compressed files with the form fields through a static Volley queue built
 * with a multipart stack. The success listener broadcasts a local refresh intent and closes the
 * screen, while the error listener only reports the failure.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.api.FCUrl;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.fragment.dialog.DatePickerDialog;
import com.lannelix.tangqu.fragment.dialog.WheelSingleDialog;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.photopicker.activity.ImageZoomActivity;
import com.lannelix.tangqu.photopicker.adapter.ImagePublishAdapter;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity {
	
	private GridView mGridView;
	private ImagePublishAdapter mAdapter;
	/**
	 * Holds every chosen picture in order. The adapter is given this same list, and its size
	 * decides how many more the picker may add and which grid position opens the picker.
	 */
	private List<ImageItem> mPictureList = new ArrayList<>();
	/**
	 * Diagnosis types for the wheel dialog. It is filled only on first use, so repeat taps reuse
	 * the same ten entries.
	 */
	private List<String> mDiagnosisList = new ArrayList<>();
	/**
	 * Request code that onActivityResult matches to recognise results coming back from the picker.
	 */
	private final int request_code_to_photo_activity = 1;
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	@ViewId(R.id.photo_detail_edit)
	private NoEmojiEditText msgEdit;

	private TextView tvDiagnosisDate;
	private TextView tvDiagnosisType;
	
	/** Log tag */
	private static String TAG = "MING_TAG PhotoDetail";

	/** Define the Request Queue here */
	private static RequestQueue mSingleQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initData fills the picture list before initView hands it to the
		// adapter, and the picker check runs last so it can count the pictures already passed in.
		setTitle();
		initData();
		initView();
		isGoPhotoActivity();

	}

	private void isGoPhotoActivity() {
		// When the launcher sets this extra, the picker opens at once on top of this screen.
		boolean flag = getIntent().getBooleanExtra("is_go_photo_activity",false);
		if (flag) {
			addPictures();
		}
	}

	public void addPictures()

	{
		Intent intent = new Intent(PhotoDetailActivity.this,
				PhotoNewActivity.class);
		// Tells the picker how many more images it may return: the maximum less those already
		// held. For example, with 2 pictures held it gets the maximum minus 2.
		intent.putExtra("can_add_image_size",
				Constants.MAX_IMAGE_SIZE - mPictureList.size());
		intent.putExtra("title", "记录您的病历");
		startActivityForResult(intent, request_code_to_photo_activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_code_to_photo_activity
				&& resultCode == RESULT_OK) {
			if (data != null) {
				String imagesStr = data.getStringExtra("images");
				// The picker returns its selection as a JSON array of ImageItem. The items are
				// appended rather than replacing the list, so earlier picks stay, and the adapter
				// is handed the same list to redraw.
				List<ImageItem> resultData = JsonMapper.jsonToList(imagesStr,
						new TypeToken<List<ImageItem>>() {
						});
				mPictureList.addAll(resultData);
				mAdapter.setPictures(mPictureList);
			}
		}
	}

	private void initData() {
		
		if (mSingleQueue == null) {
			// Built only when absent. The MultiPartStack is what lets MultiPartStringRequest send
			// file parts.
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
		}
		// The pictures PhotoActivity and ImageChooseActivity hand on.
		List<ImageItem> pictures = JsonMapper.jsonToList(getIntent().getStringExtra("pictures"),
				new TypeToken<List<ImageItem>>() {
				});
		if (pictures != null)
			mPictureList.addAll(pictures);
	}
	
     private void setTitle(){
     
    	 backNavBar.initNavTitle(getString(R.string.title_case), "发布");	

     }



 
    /**
     * 
     * @方法说明: fragment跳转
     * @Title: switchFragment
     * @param @param fragment
     * @return void
     */

    public void switchFragment(Fragment fragment){
    	  // Replaces the content of main_rl and pushes the step on the back stack, so Back returns
    	  // to the previous fragment. A null fragment does nothing.
    	  if(fragment!=null){
    		  FragmentManager fm=getSupportFragmentManager();
    		  FragmentTransaction ft=fm.beginTransaction();
    		  ft.replace(R.id.main_rl, fragment);
    		  ft.addToBackStack("tag");
        	  ft.commit();
    	  }
     }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_detail;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		mGridView = (GridView) findViewById(R.id.photo_choose_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置GridView的选中背景
		mAdapter = new ImagePublishAdapter(this, mPictureList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A position equal to the picture count, one past the last picture, opens the
				// picker for more. Any lower position opens the zoom view on that picture, passing
				// the whole list as JSON plus the index.
				if (position == getDataSize()) {
					addPictures();
				} else { //Show photo zoom activity here and place this activity behind

					Intent intent = new Intent(getApplicationContext(), ImageZoomActivity.class);
					intent.putExtra("pictures",JsonMapper.listToJson(mPictureList));
					intent.putExtra("current_img_position",position);
					startActivity(intent);
				}
			}

		});
		backNavBar.setRightTitleListener(mTitleListener);
		backNavBar.setBackNavListener(mBackListener);
		
		tvDiagnosisDate = (TextView) findViewById(R.id.tv_diagnosis_date);
		tvDiagnosisType = (TextView) findViewById(R.id.tv_diagnosis_type);
		
		tvDiagnosisDate.setOnClickListener(onClickListener);
		tvDiagnosisType.setOnClickListener(onClickListener);

		// The date label starts at today in yyyy-MM-dd form after a five-character label, which
		// onPostExecute later strips with substring(5).
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String now = sdf.format(new Date());
		tvDiagnosisDate.setText("诊疗日期：" + now);
	}

	public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {
		
		@Override
		public void onTitleClick() {
			// 功能：如果没有上传图，则提示
			 if (mAdapter.getPictures().size() == 0) {
				 Toast.makeText(getActivity(), "请选择照片", Toast.LENGTH_SHORT).show();
			 } else {
		    // Each picture becomes a file part keyed filename0, filename1 and so on by its index.
		    // These keys pass through compression unchanged and become the part names of the
		    // upload.
		    Map<String, File> files = new HashMap<>();
		    	int mPhoto = mAdapter.getPictures().size();
				for (int photo = 0; photo < mPhoto; photo++) {
					ImageItem imageItem = mAdapter.getPictures().get(photo);
					files.put("filename" + photo, new File(imageItem.sourcePath));
				}
				new CompressImageFileTask().execute(files);
				// Issued straight after the compression task starts, without waiting for
				// compression or upload to finish. The upload's listeners are still fields of this
				// activity.
				ActivityUtils.KillActivity("PhotoDetailActivity"); 
			 }
			  
		}
	};
	

	public BackNavBar.OnBackNavClickListener mBackListener = new BackNavBar.OnBackNavClickListener() {

		@Override
		public void onBackClick() {
			// Back from the nav bar both issues the kill request and finishes this activity
			// directly.
			ActivityUtils.KillActivity("PhotoDetailActivity"); 
			finish();
		}
	};
	
	/**
	 * Runs between the submit click and the upload. It shows a progress dialog, compresses off the
	 * main thread, then builds the form on the main thread and queues the request. The dialog it
	 * opens is dismissed only by the response or error listener.
	 */
	class CompressImageFileTask extends AsyncTask<Map<String, File>, Void, Map<String, File>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mContextDelegate.showDialog(ProgressDialogFragment.class);
		}

		@Override
		protected Map<String, File> doInBackground(Map<String, File>... params) {
			Map<String, File> compressedFile = new HashMap<>();
			// Only params[0] is read. Each key maps to its file's compressed copy, so the result
			// map has the same keys as the input.
			for (Map.Entry<String, File> entry : params[0].entrySet()) {
				String key = entry.getKey();
				File file = entry.getValue();
				String compressedPath = ImageUtils.compressImageFile(file.getAbsolutePath());
				FCLog.d(this, "compressedPath:" + compressedPath);
				compressedFile.put(key, new File(compressedPath));
			}
			return compressedFile;
		}

		@Override
		protected void onPostExecute(Map<String, File> result) {
			super.onPostExecute(result);
			Map<String, String> params = new HashMap<>();
			// The login user id is concatenated with an empty string to turn it into text for the
			// form.
			params.put("user_id", UserLogic.getInstance().getLoginUserId() + "");
			params.put("remark", msgEdit.getText().toString().trim());
			// Both labels begin with a five-character prefix ("诊疗日期：" or "诊疗类型："), so substring(5)
			// sends only the chosen date or type, without the label.
			params.put("date", tvDiagnosisDate.getText().toString().substring(5));
			params.put("zllx", tvDiagnosisType.getText().toString().substring(5));
			
			String uri = FCUrl.insertPhotoRecordNew();
			addPutUploadFileRequest(uri, result, params, mResonseListenerString, mErrorListener, null);
		}
	}


	private int getDataSize() {
		// Null-safe count of pictures. The grid click compares the tapped position with this
		// value.
		return mPictureList == null ? 0 : mPictureList.size();
	}

	private int getAvailableSize() {
		int availSize = Constants.MAX_IMAGE_SIZE - mPictureList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}


	
	/**
	 * Returns an empty string for null input, otherwise null.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}
	
	   private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_diagnosis_type:
					// The list is filled on the first tap only, so it is built once per activity.
					if (mDiagnosisList.size() == 0) {
						mDiagnosisList.add("首诊");
						mDiagnosisList.add("复诊");
						mDiagnosisList.add("入院");
						mDiagnosisList.add("出院");
						mDiagnosisList.add("手术");
						mDiagnosisList.add("影像");
						mDiagnosisList.add("化验");
						mDiagnosisList.add("体征");
						mDiagnosisList.add("病历");
						mDiagnosisList.add("处方医嘱");
					}
					WheelSingleDialog dialog = new WheelSingleDialog(mDiagnosisList);
					dialog.setTitle("诊疗类型");
					dialog.setOnOkClickListener(new WheelSingleDialog.OnOkClickListener() {
						@Override
						public void onOkClick(View v, String result) {
							// Stores the pick behind the same five-character label that the upload
							// later strips.
							tvDiagnosisType.setText("诊疗类型：" + result);
						}
					});
					dialog.show(getSupportFragmentManager(), "");
					break;
				case R.id.tv_diagnosis_date:
					DatePickerDialog datePickerDialog = new DatePickerDialog("诊疗日期");
					datePickerDialog.setOnOkClickListener(new DatePickerDialog.OnOkClickListener() {

						@Override
						public void onOkClick(String date) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							try {
								// A date after now is rejected with a toast and the label is left
								// unchanged. If parsing throws, the stack trace is printed and the
								// picked string is still shown.
								Date resultDate = sdf.parse(date);
								if (resultDate.after(new Date())) {
									UIUtils.toast("时间选择有误");
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							tvDiagnosisDate.setText("诊疗日期：" + date);
						}
					});
					datePickerDialog.show(getSupportFragmentManager(), "");
					break;
				default:
					break;
				}
			}
		};
		

		/**
		 * Add one picture/file image typed request to Volley request queue
		 * 
		 * @param url
		 *            The request url
		 * @param files
		 *            The upload files
		 * @param params
		 *            The data collection of the request
		 * @param responseListener
		 *            The response listener of the upload request
		 * @param errorListener
		 *            The error listener of the upload request
		 * @param tag
		 *            Add tag to choose which request
		 */
		public static void addPutUploadFileRequest(String url,
		       final Map<String, File> files,
		       final Map<String, String> params ,
		       Response.Listener<String> responseListener,
		       Response.ErrorListener errorListener,
		       Object tag) {

			// Without a URL or a success listener it returns without queuing anything, so neither
			// listener will run.
			if (url == null || responseListener == null) {
				return;
			}

			/**
			 * Construct the multi part request here
			 */
			MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
					Request.Method.POST, url, responseListener, errorListener) {
				
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					// Logs the response headers, then parses as the parent class does.
					Log.i("wenhao_tag", "返回信息的HEAD信息 = " + response.headers);
					
					return super.parseNetworkResponse(response);
				};
				
				// The overrides hand back the captured maps, so the request body carries exactly
				// the files and string fields passed in.
				@Override
				public Map<String, File> getFileUploads() {
					return files;
				}

				@Override
				public Map<String, String> getStringUploads() {
					return params;
				}
			};
			// Relies on mSingleQueue having been built by initData. Volley delivers the listener
			// callbacks on the main thread.
			mSingleQueue.add(multiPartRequest);
		}
		
		/**
		 * The request error listener
		 */
		Response.ErrorListener mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Dismisses the progress dialog from onPreExecute only if it is still shown, then
				// logs the error and toasts the failure without closing the screen.
				if(mContextDelegate.isDialogShowing(ProgressDialogFragment.class)){
					mContextDelegate.dismissDialog(ProgressDialogFragment.class);
				}
				Log.i(TAG, " error = " + error.getMessage());
				error.printStackTrace();
				Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
			}

		};


		/**
		 * The request response listener of the json response
		 */
		Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, " on response json" + response.toString());
			}
		};
		
		/**
		 * The request response listener of the string response
		 */
		Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Closes the progress dialog, toasts success, sends the local broadcast and then
				// finishes this activity.
				if(mContextDelegate.isDialogShowing(ProgressDialogFragment.class)){
					mContextDelegate.dismissDialog(ProgressDialogFragment.class);
				}
				Log.i(TAG, " on response String" + response.toString());
				Log.i("wenhao_tag", "服务器返回的结果 = " + response);
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
				
				//发送本地广播来刷新数据
				mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
				
				finish();
				
			}
		};
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// super is called, but its return value is ignored. Back finishes the activity and
			// consumes the event, and any other key returns false.
			super.onKeyDown(keyCode, event);
			boolean flag =  false ;
			switch (keyCode) {
			     case KeyEvent.KEYCODE_BACK :
			    	      finish();
			    	      flag = true ;
			    	      break;
			}
			return flag;
		}

}
