/*
 * Records a meal: the user picks photos and a meal type, adds a remark, and the entry is uploaded
 * as one multipart POST. initData loads the chosen photos from the launching intent's "pictures"
 * extra and creates the shared request queue, then initView wires the photo grid, the send button
 * and the meal radio group. Sending runs CompressImageFileTask, which compresses each photo off
 * the UI thread and then passes the files and form fields to addPutUploadFileRequest. On success
 * the activity broadcasts StatusSuccessIntent, closes BloodSugarActivity and finishes itself.
 */
package com.lannelix.tangqu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.widget.UITableView;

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
import com.lannelix.tangqu.broadcast.StatusSuccessIntent;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.photopicker.activity.ImageZoomActivity;
import com.lannelix.tangqu.photopicker.adapter.ImagePublishAdapter;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class EatDetailActivity extends BaseActivity {

	/**
	 * Static, so the list is shared by every instance of this screen; initData and onRestart
	 * replace it with the list parsed from the intent's "pictures" JSON extra.
	 */
	public static List<ImageItem> mPictureList = new ArrayList<ImageItem>();
	Button bt;
	@ViewId(R.id.eat_detail_edit)
	private NoEmojiEditText eatEditText;

	/**
	 * 0 means no meal type chosen, and sending is refused in that state; the radio listener sets 1
	 * for morning, 2 for midday, 3 for night and 4 for the extra meal, and this number is posted
	 * as "type".
	 */
	private int eatType = 0;
	@ViewId(R.id.radio_group_line0)
	private RadioGroup radioGroup;
	@ViewId(R.id.radio_food_add)
	private RadioButton rbAdd;
	@ViewId(R.id.radio_food_morning)
	private RadioButton rbMorning;
	@ViewId(R.id.radio_food_midday)
	private RadioButton rbMidday;
	@ViewId(R.id.radio_food_night)
	private RadioButton rbNight;
	private Calendar calendar;

	private ImagePublishAdapter mAdapter;
	private GridView mGridView;

	private static String TAG = "JUN_TAG eat detail";

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		initData();
		initView();
		// Runs after initView so the checked-change listener is already attached when a default
		// meal is checked, which lets that default set eatType.
		initRadioButton();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the list from the intent that started this activity, then asks the adapter to
		// redraw.
		mPictureList = JsonMapper.jsonToList(getIntent()
				.getSerializableExtra("pictures").toString(),
				new TypeToken<List<ImageItem>>() {
				});
		notifyDataChanged();
		Log.i("jun_tag",
				"jun_tag picture mPictureList eat restart  mPictureList.size(): "
						+ mPictureList.size());
	}

	private TextView title;

	private void setTitle() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("记录你的饮食");
	}

	private void initRadioButton() {
		calendar = Calendar.getInstance();
		// The hour picks the default meal: 5–10 checks morning, 11–15 midday, 16–20 night, and
		// 21–23 or 0–4 the extra meal; at 14:00, for example, midday is checked.
		int num = calendar.get(Calendar.HOUR_OF_DAY);
		;
		if (num >= 5 && num < 11) {
			rbMorning.setChecked(true);
		} else if (num >= 11 && num < 16) {
			rbMidday.setChecked(true);
		} else if (num >= 16 && num < 21) {
			rbNight.setChecked(true);
		} else if (num >= 21 && num >= 5) {
			rbAdd.setChecked(true);
		} else {
			rbAdd.setChecked(true);
		}
	}

	private void initViews() {

	}

	/**
	 * Replaces whatever is in main_rl and puts the change on the back stack, so Back returns to
	 * the previous content; a null fragment does nothing.
	 */
	public void switchFragment(Fragment v) {
		if (v != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, v);
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_eat_detail;
	}

	private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
		@Override
		public void onClick(int index) {
			switch (index) {
			case 0:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("NewApi")
	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp",
				MODE_PRIVATE);
		// commit() writes synchronously, so the key is gone by the time this returns.
		sp.edit().remove("pref_temp_images").commit();
	}

	private void initData() {
		// The queue is static and built only once, with MultiPartStack so it can send multipart
		// bodies; addPutUploadFileRequest relies on it existing.
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(),
					new MultiPartStack());
		}
		mPictureList = JsonMapper.jsonToList(getIntent()
				.getSerializableExtra("pictures").toString(),
				new TypeToken<List<ImageItem>>() {
				});
		Log.i("jun_tag",
				"jun_tag picture mPictureList  eat  mPictureList.size(): "
						+ mPictureList.size());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("ShowToast")
	public void initView() {
		mGridView = (GridView) findViewById(R.id.photo_choose_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mPictureList);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid's cell just after the last picture is the add cell: with 3 pictures,
				// positions 0–2 open the zoom view and position 3 opens the picker.
				if (position == getDataSize()) {
					addPictures();
				} else {
					// The static chooseType is set before launch so ImageZoomActivity knows the
					// pictures belong to a meal record.
					ImageZoomActivity.chooseType = Constants.CHOOSE_PHOTO_TYPE_EAT;
					Intent intent = new Intent(getApplicationContext(),
							ImageZoomActivity.class);
					intent.putExtra("pictures",
							JsonMapper.listToJson(mPictureList));
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
		sendTv = (TextView) findViewById(R.id.title_summit);
		sendTv.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
				// Sending needs at least one picture and a meal type, checked in that order.
				if (mAdapter.getPictures().size() == 0) {
					Toast.makeText(EatDetailActivity.this.getActivity(),
							"请选择照片", Toast.LENGTH_SHORT).show();
				} else {
					switch (eatType) {
					case 0:
						Toast.makeText(getApplicationContext(), "请选择饮食类型",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Map<String, File> files = new HashMap<String, File>();
						int picSize = mAdapter.getPictures().size();
						for (int i = 0; i < picSize; i++) {
							// Keys run "filename0", "filename1" and so on; they become the part
							// names in the upload.
							files.put("filename" + i, new File(mAdapter
									.getPictures().get(i).sourcePath));// 注意命名
							Log.i("jun_tag",
									"jun_tag eatdetail mDataList.get(index).sourcePath): "
											+ mPictureList.get(i).sourcePath);
						}
						// Compression and the upload run only through this task; the request is
						// queued in its onPostExecute.
						new CompressImageFileTask().execute(files);
						break;
					}
				}
			}
		});
		titleBack = (ImageButton) findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EatDetailActivity.this.finish();
			}
		});
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each checked button maps to a fixed type number; an id that matches none
						// leaves eatType unchanged.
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
				});

	}

	/**
	 * 获取已添加图片数量
	 */
	private int getDataSize() {
		return mPictureList == null ? 0 : mPictureList.size();
	}

	/**
	 * 获取可添加图片数量
	 */
	private int getAvailableSize() {
		// Clamped at zero: if the list already holds more than MAX_IMAGE_SIZE items, this returns
		// 0 rather than a negative count.
		int availSize = Constants.MAX_IMAGE_SIZE - mPictureList.size();
		if (availSize < 0)
			availSize = 0;
		return availSize;
	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			path = "";
		} else {
			for (int i = s.length() - 1; i > 0; i--) {
				s.charAt(i);
			}
		}
		return path;
	}

	/**
	 * 添加图片跳转
	 */
	private void addPictures() {
		// Passes the current pictures as JSON and finishes this screen, so initData later reads
		// the list from the "pictures" extra of whatever intent starts it next.
		Intent intent = new Intent(EatDetailActivity.this, PhotoActivity.class);
		intent.putExtra("pictures", JsonMapper.listToJson(mAdapter
				.getPictures()));
		intent.putExtra("choose_type", Constants.CHOOSE_PHOTO_TYPE_EAT);
		startActivity(intent);
		EatDetailActivity.this.finish();
	}

	/**
	 * 刷新图片列表
	 */
	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	private TextView sendTv;

	private ImageButton titleBack;

	Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Log.i(TAG, " on response json" + response.toString());
		}

	};
	/**
	 * On success, closes the progress dialog shown in onPreExecute, tells local listeners a record
	 * was added, closes BloodSugarActivity and then this screen.
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.i(TAG, " on response String" + response.toString());
			mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			mContextDelegate.sendLocalBroadcast(new StatusSuccessIntent());
			ActivityUtils.KillActivity("BloodSugarActivity");
			EatDetailActivity.this.finish();
		}

	};
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog is dismissed for every error. No response or a status code of -1 shows the
			// network toast.
			mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			if (error != null) {
				if (error.networkResponse != null) {
					Log.i(TAG,
							" error error.networkResponse.statusCode: "
									+ error.networkResponse.statusCode);
				}
				if (error.networkResponse == null
						|| error.networkResponse.statusCode == -1) {
					Toast.makeText(EatDetailActivity.this.getActivity(),
							"发布失败,请检查网络", Toast.LENGTH_SHORT).show();
				}

			}

		}
	};
	/**
	 * Shared by all instances through the static upload helper; it is null until the first
	 * initData call.
	 */
	private static RequestQueue mSingleQueue;

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground compresses the files
	 * on a worker thread, and onPostExecute builds the form and queues the upload back on the UI
	 * thread.
	 */
	class CompressImageFileTask extends
			AsyncTask<Map<String, File>, Void, Map<String, File>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mContextDelegate.showDialog(ProgressDialogFragment.class);
		}

		@Override
		protected Map<String, File> doInBackground(
				Map<String, File>... params) {
			Map<String, File> compressedFile = new HashMap<String, File>();
			// Only the first argument map is read; each entry keeps its key but gets the
			// compressed file, so part names match the originals.
			Set<Map.Entry<String, File>> entrys = params[0].entrySet();
			for (Map.Entry<String, File> entry : entrys) {
				String key = entry.getKey();
				File file = entry.getValue();
				final String compressedPath = ImageUtils
						.compressImageFile(file.getAbsolutePath());
				FCLog.d(this, "compressedPath:" + compressedPath);
				compressedFile.put(key, new File(compressedPath));
			}
			return compressedFile;
		}

		@Override
		protected void onPostExecute(Map<String, File> result) {
			super.onPostExecute(result);
			Map<String, String> params = new HashMap<String, String>();
			// Form fields are the logged-in user id, the trimmed remark and the meal type as a
			// decimal string, e.g. "2" for midday.
			params.put("user_id", "" + UserLogic.getInstance().getLoginUserId());
			params.put("remark", eatEditText.getText()
					.toString().trim());
			params.put("type", eatType + "");
			String url = FCUrl.insertFoodRecord();
			Log.i("eat_type", "eatType: " + eatType);
			addPutUploadFileRequest(url, result, params, mResonseListenerString,
					mErrorListener, null);
		}
	}

	/**
	 * Queues a POST that carries the given files and string fields; if the url or the success
	 * listener is null, it returns without sending anything and no listener is called.
	 */
	public static void addPutUploadFileRequest(String url,
			final Map<String, File> files, final Map<String, String> params,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object tag) {
		if (null != url && null != responseListener) {
			// The anonymous subclass hands back the captured maps when the request body is built,
			// so changes made to those maps before sending would go into the upload.
			final MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
					Request.Method.POST, url, responseListener, errorListener) {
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
	}
}
