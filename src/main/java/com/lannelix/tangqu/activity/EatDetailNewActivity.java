/*
 * Records a meal as a status post: the user picks photos, a meal type, optional companions and an
 * optional location, and the right title button uploads them together. Photos, friends and
 * location come back through onActivityResult from child screens, and the photo screens are opened
 * by the NeedTakePhotoDialog callbacks. On submit the chosen files are compressed in
 * CompressImageFileTask, whose onPostExecute builds the form fields and posts one multipart
 * request on the static queue. The queue is created in initData during onCreate, so it must exist
 * before addPutUploadFileRequest runs. Success broadcasts StatusSuccessIntent, closes the activity
 * named "BloodSugarActivity" and finishes this one.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.api.FCUrl;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.adapter.ImagePublishNewAdapter;
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.LocationInfo;
import com.lannelix.tangqu.fragment.dialog.NeedTakePhotoDialog;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.photopicker.activity.ImageBucketChooseNewActivity;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EatDetailNewActivity extends BaseActivity implements NeedTakePhotoDialog.ChoosePhotoListener{
	/**
	 * The four request codes are what onActivityResult uses to tell which child screen returned;
	 * both photo codes share one branch.
	 */
	private static final int request_code_choose_friend = 1;
	private static final int request_code_choose_location = 2;
	private final int request_code_take_photo_activity = 3;
	private final int request_code_choose_photo_activity = 4;
	/**
	 * Static, created once through initData on the application context and shared by every
	 * instance.
	 */
	private static RequestQueue mSingleQueue = null;
	
	@ViewInject(R.id.iv_back)
	ImageView ivBack;
	@ViewInject(R.id.tv_right_title_view)
	TextView tvRightTitleView;
	@ViewInject(R.id.tv_title)
	TextView tvTitle;
	@ViewInject(R.id.photo_choose_gridview)
	private GridView mGridView;
	@ViewInject(R.id.eat_detail_edit)
	private EditText etEat;
	@ViewInject(R.id.radio_group_line0)
	private RadioGroup radioGroup;
	@ViewInject(R.id.radio_food_morning)
	private RadioButton rbMorning;
	@ViewInject(R.id.radio_food_midday)
	private RadioButton rbMidday;
	@ViewInject(R.id.radio_food_night)
	private RadioButton rbNight;
	@ViewInject(R.id.radio_food_add)
	private RadioButton rbAdd;
	@ViewInject(R.id.layout_with_whom)
	private View layoutWithWhom;
	@ViewInject(R.id.tv_with_whom)
	private TextView tvWithWhom;
	@ViewInject(R.id.layout_location)
	private View layoutLocation;
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;
	
	/**
	 * The adapter is built over this same list in initView, and onActivityResult appends to it
	 * before handing it back through setPictures; submit reads the pictures back from the adapter.
	 */
	private List<ImageItem> mPictureList = new ArrayList<ImageItem>();
	private ImagePublishNewAdapter mAdapter;
	/**
	 * 0 means no meal type; onCheckedChanged sets 1 to 4 for morning, midday, night and the extra
	 * option, and submit refuses 0.
	 */
	private int eatType = 0;
	/**
	 * Replaced as a whole, never merged, each time the friend chooser returns.
	 */
	private List<FriendInfo> friendList=new ArrayList<FriendInfo>();
	private LocationInfo selectedLocation = null;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Must run first: it fills the annotated views and binds onClick and onCheckedChanged, so
		// initRadioButton's setChecked already reaches onCheckedChanged and sets eatType.
		ViewUtils.inject(this);
		
		initData();
		initView();
		initRadioButton();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// New photos are appended to the ones already chosen, read from the "images" extra as a
		// JSON list of ImageItem.
		if((requestCode == request_code_take_photo_activity || requestCode == request_code_choose_photo_activity) && resultCode == RESULT_OK && data != null){
			String imagesStr = data.getStringExtra("images");
			List<ImageItem> resultData = JsonMapper.jsonToList(imagesStr, new TypeToken<List<ImageItem>>() {});
			mPictureList.addAll(resultData);
			mAdapter.setPictures(mPictureList);
		}else if(requestCode == request_code_choose_friend && resultCode == RESULT_OK && data != null){
			String friends = data.getStringExtra("friends");
			friendList = JsonMapper.jsonToList(friends, new TypeToken<List<FriendInfo>>() {
			});
			// Nicknames are joined with a full-width comma, so nicks A and B show as "A，B"; an
			// empty list restores the placeholder text and clears the selected state.
			StringBuffer friendsToShow = new StringBuffer();
			for(int i=0; i<friendList.size(); i++){
				friendsToShow.append(friendList.get(i).getNick());
				if(i != friendList.size()-1){
					friendsToShow.append("，");
				}
			}
			tvWithWhom.setText(!TextUtils.isEmpty(friendsToShow) ? getString(R.string.with_whom, friendsToShow) : "和我在一起的是");
			layoutWithWhom.setSelected(!TextUtils.isEmpty(friendsToShow));
		}else if(requestCode == request_code_choose_location && resultCode == RESULT_OK && data != null){
			// A null location restores the default label and clears the selected state.
			selectedLocation = (LocationInfo) data.getSerializableExtra("selected_location");
			tvLocation.setText(selectedLocation != null ? selectedLocation.getLocationName() : "我的位置");
			layoutLocation.setSelected(selectedLocation != null);
		}
		
	 }

	/**
	 * 各种点击事件统一处理
	 */
	@OnClick({R.id.iv_back, R.id.layout_with_whom, R.id.layout_location, R.id.tv_right_title_view})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.layout_with_whom:
			Intent chooseFriendIntent = new Intent(this, ChooseFriendActivity.class);
			// The current selection goes out as JSON under "selected_friends", the same form the
			// chooser returns under "friends".
			chooseFriendIntent.putExtra("selected_friends", JsonMapper.listToJson(friendList));
			startActivityForResult(chooseFriendIntent, request_code_choose_friend);
			break;
		case R.id.layout_location:
			Intent chooseLocationIntent = new Intent(this, ChooseLocationActivity.class);
			chooseLocationIntent.putExtra("selected_location", selectedLocation);
			chooseLocationIntent.putExtra("location_type", 0);
			startActivityForResult(chooseLocationIntent, request_code_choose_location);
			break;
			
		case R.id.tv_right_title_view:
			// Checks run in order, pictures first, then meal type; each failure shows a toast and
			// stops before anything is compressed.
			if(mAdapter.getPictures().size() == 0){
				UIUtils.toast("请选择照片");
				break;
			}
			
			if(eatType == 0){
				UIUtils.toast("请选择饮食类型");
				break;
			}
			
			// Keys are "filename0" to "filename(n-1)", e.g. three pictures give filename0,
			// filename1 and filename2; the compression task keeps the keys and only swaps the
			// files.
			Map<String, File> files = new HashMap<String, File>();
			int size = mAdapter.getPictures().size();
			for (int i = 0; i < size; i++) {
				files.put("filename"+i, new File(mAdapter.getPictures().get(i).sourcePath));
			}
			new CompressImageFileTask().execute(files);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Picks a default meal type from the device's local hour: 5 to 10 morning, 11 to 15 midday, 16
	 * to 20 night, anything else (21 to 4) the extra option; e.g. at 22:30 the hour is 22, so
	 * rbAdd is checked.
	 */
	private void initRadioButton() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= 5 && hour < 11) {
			rbMorning.setChecked(true);
		} else if (hour >= 11 && hour < 16) {
			rbMidday.setChecked(true);
		} else if (hour >= 16 && hour < 21) {
			rbNight.setChecked(true);
		} else{
			rbAdd.setChecked(true);
		}
	}
		
	/**
	 * Joins usernames, not the nicknames shown on screen, with a plain comma, e.g. "u1,u2"; a null
	 * or empty list gives "".
	 */
	private String getTogether(){
		StringBuffer sb = new StringBuffer();
		if(friendList != null && friendList.size() > 0){
			for(int i=0; i<friendList.size(); i++){
				sb.append(friendList.get(i).getUsername());
				if(i != friendList.size()-1){
					sb.append(",");
				}
			}
		}
		
		return sb.toString();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_eat_detail_new;
	}

	private void initData() {
		// Built lazily on the application context, so the static queue keeps no reference to any
		// one activity and later instances reuse it.
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
		}
	}

	public void initView() {
		tvTitle.setText("记录您的饮食");
		mAdapter = new ImagePublishNewAdapter(this,mPictureList);
		mGridView.setAdapter(mAdapter);
	}
	
	@OnRadioGroupCheckedChange(R.id.radio_group_line0)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The ids are compared at run time, so the radio buttons must already be injected.
		if (checkedId == rbAdd.getId()) {
			eatType = 4;
		} else if (checkedId == rbNight.getId()) {
			eatType = 3;
		} else if (checkedId == rbMidday.getId()) {
			eatType = 2;
		} else if (checkedId == rbMorning.getId()) {
			eatType = 1;
		}
		
	}
	
	/**
	 * The dialog reports back through onTakePhoto or onChoosePhoto below.
	 */
	public void addPictures(){
		NeedTakePhotoDialog needTakePhotoDialog = NeedTakePhotoDialog.newInstance();
		needTakePhotoDialog.show(getSupportFragmentManager(), NeedTakePhotoDialog.class.getSimpleName());
	}
	
	private TextWatcher textWatcher=new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Enables the right title button only while the text is non-empty, after trimming nothing,
		// so a single space counts.
		public void afterTextChanged(Editable s) {
			int length = s.toString().length();
			if(length > 0){
				tvRightTitleView.setEnabled(true);
			}else{
				tvRightTitleView.setEnabled(false);
			}
		}
	};
	
	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground compresses off it,
	 * and onPostExecute sends the upload. The dialog stays open until the success or error
	 * listener dismisses it.
	 */
	private class CompressImageFileTask extends AsyncTask<Map<String, File>, Void, Map<String, File>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mContextDelegate.showDialog(ProgressDialogFragment.class);
		}

		@Override
		protected Map<String, File> doInBackground(Map<String, File>... params) {

			Map<String, File> compressedFile = new HashMap<String, File>();

			// Only the first map passed to execute is read.
			Set<Entry<String, File>> entries = params[0].entrySet();
			Iterator<Entry<String, File>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Entry<String, File> entry = iterator.next();
				String key = entry.getKey();
				File file = entry.getValue();
				// Each source file is replaced by the path ImageUtils returns, under the same key.
				String compressedPath = ImageUtils.compressImageFile(file.getAbsolutePath());
				compressedFile.put(key, new File(compressedPath));
			}
			return compressedFile;
		}

		@Override
		protected void onPostExecute(Map<String, File> result) {
			super.onPostExecute(result);
			Map<String, String> params = new HashMap<String, String>();
			// Always sent: user_id, trimmed remark and type; "together" only when friends were
			// picked, and longitude, latitude and location only when a location was chosen.
			params.put("user_id", "" + UserLogic.getInstance().getLoginUserId());
			params.put("remark", etEat.getText().toString().trim());
			params.put("type", eatType + "");
			if(!(friendList == null || friendList.size() == 0)){
				params.put("together", getTogether());
			}
			
			if(selectedLocation != null){
				params.put("longitude", selectedLocation.getLocation().lng + "");
				params.put("latitude", selectedLocation.getLocation().lat + "");
				params.put("location", selectedLocation.getLocationName());
			}
			
			String url = FCUrl.addEatStatus();
			
			addPutUploadFileRequest(url, result, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Any response counts as success; the body is only logged.
							Log.i("caolei_tag", " eat response = " + response);
							mContextDelegate.dismissDialog(ProgressDialogFragment.class);
							mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
							// Dismiss, broadcast, close the named activity, then finish this
							// screen, all in that order on the UI thread.
							ActivityUtils.KillActivity("BloodSugarActivity");
							finish();
						}
					}, mErrorListener, null);

		}
	}
	
	/**
	 * Returns silently, with no callback, if the url or the success listener is null, which would
	 * leave the progress dialog showing. The anonymous MultiPartStringRequest hands over the
	 * caller's file and field maps by overriding getFileUploads and getStringUploads, and the
	 * request is always sent as POST.
	 */
	private static void addPutUploadFileRequest(String url, final Map<String, File> files, final Map<String, String> params,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener, Object tag){
		if (url == null || responseListener == null) {
			return;
		}
		Log.i("caolei_tag", " eat request = " + url);

		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url, responseListener,
				errorListener) {
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Only logs the headers before the default parsing.
				Log.i("caolei_tag", "header = " + response.headers);
				return super.parseNetworkResponse(response);
			}

			public Map<String, File> getFileUploads() {
				return files;
			}

			public Map<String, String> getStringUploads() {
				return params;
			}
		};

		mSingleQueue.add(multiPartRequest);
	}
	
	private Response.ErrorListener  mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Dismissed before any checks, so the dialog closes even for a null error.
			mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			if(error != null){
				if(error.networkResponse != null){
					Log.i("caolei_tag", " eat response error = " + error.networkResponse.statusCode);
				}
				
				
				// A toast is shown when there is no response or for status code -1. Any other error
				// just dismisses the progress dialog.
				if(error.networkResponse == null || error.networkResponse.statusCode == -1){
					Toast.makeText(getActivity(), "发布失败,请检查网络", Toast.LENGTH_SHORT).show();
				}		
			}
			
		}
	};
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityUtils.KillActivity("EatDetailActivity");
			finish();
			result = true;
		}
		return result;		
	}

	@Override
	public void onTakePhoto() {
		// The result comes back under request_code_take_photo_activity and is appended in
		// onActivityResult.
		Intent intent = new Intent(getActivity(), PhotoNewActivity.class);
		intent.putExtra("title", "记录您的饮食");
		startActivityForResult(intent, request_code_take_photo_activity);	
	}
	
	@Override
	public void onChoosePhoto() {
		Intent intent = new Intent(getActivity(), ImageBucketChooseNewActivity.class);
		// Passes the remaining room, e.g. a maximum of 9 with 4 pictures already chosen gives 5.
		intent.putExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE - mPictureList.size());
		startActivityForResult(intent, request_code_choose_photo_activity);
	}
	
	
}
