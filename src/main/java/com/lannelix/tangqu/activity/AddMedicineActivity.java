/*
 * Records one medication dose, either oral pills or an insulin injection, with the kind chosen by
 * the static currentItem before the screen opens. The image at imageItem.sourcePath is shown as a
 * preview. Pill amounts come from the horizontal picker through the pills table, and insulin units
 * come from a vertical wheel filled from a resource array. Saving builds a StatusDataMedicine,
 * compresses the image on a background task, then posts it with the user id, remark, type and
 * amount as a multipart request on the shared Volley queue. Success opens MedicineActivity on the
 * matching tab and closes this screen, while failure re-enables the save button.
 */
package com.lannelix.tangqu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.lannelix.android.common.network.api.FCUrl;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.pelsalio.tangqu.utils.PictureUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.widget.HorizontalPicker;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddMedicineActivity extends BaseActivity implements
		HorizontalPicker.OnItemSelected, HorizontalPicker.OnItemClicked {
	/**
	 * Static, created by the first initViews run and reused afterwards. addPutUploadFileRequest
	 * reads it, so it can only be called once initViews has run.
	 */
	private static RequestQueue mSingleQueue;
	/**
	 * Static and read both in initViews and on save, so sourcePath must be set before this
	 * activity starts; that file is both previewed and uploaded.
	 */
	public static ImageItem imageItem = new ImageItem();
	public static List<StatusDataMedicine> mNewList = new ArrayList<StatusDataMedicine>();
	/** 值为0代表服药;值为1代表注射 */
	public static int currentItem = 0;
	private static String TAG = "JUN_TAG  enter medicine";

	@ViewId(R.id.bottom_rl)
	private RelativeLayout bottomRl;
	@ViewId(R.id.bottom_rl_choose_count)
	private RelativeLayout insulinChoose;

	private HorizontalPicker picker;
	@ViewId(R.id.add_insulin_value)
	private TextView insulinValueTv;
	@ViewId(R.id.add_medicine_img)
	private ImageView currentImg;
	@ViewId(R.id.rl_fuyao)
	private RelativeLayout medicineCountRl;
	@ViewId(R.id.add_insulin_rl)
	private RelativeLayout insulinCountRl;
	@ViewId(R.id.count_picker)
	private WheelVerticalView countPicker;
	@ViewId(R.id.btn_ok)
	private Button okButton;
	@ViewId(R.id.medicine_submit)
	private TextView medicineSubmit;
	@ViewId(R.id.medicine_unit)
	private TextView medicineUnit;
	@ViewId(R.id.title_back)
	private ImageButton titleBack;
	@ViewId(R.id.title_save)
	private TextView saveTv;
	@ViewId(R.id.add_insulin_rl)
	private RelativeLayout medicineCountItem;

	@ViewId(R.id.medicine_name_edit)
	private NoEmojiEditText medicineName;

	@ViewId(R.id.tv_title)
	private TextView titleTv;
	/**
	 * Filled by the CountPickerAdapter constructor from R.array.insulin; the ok button indexes it
	 * by wheel position.
	 */
	private int[] wheelValues;
	private Intent intent;

	/**
	 * Pill amounts in half steps from 0.5 to 13, 26 entries; picker index i maps to pills[i], e.g.
	 * index 3 gives 2.0, so the picker must report indexes 0 to 25 only.
	 */
	private float[] pills = { 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 4.5f, 5f,
			5.5f, 6f, 6.5f, 7f, 7.5f, 8f, 8.5f, 9f, 9.5f, 10f, 10.5f, 11f,
			11.5f, 12f, 12.5f, 13f };
	/**
	 * Starts at 0.5 to match pills[0]. In oral mode it is the amount sent; in insulin mode the ok
	 * button also writes it, but the sent amount is read from insulinValueTv.
	 */
	private float medicineCount = 0.5f;
	private StatusDataMedicine medicineItem;

	private Gson gson = new Gson();

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Copies the mode into MedicineActivity.currentItem (1 stays 1, anything else becomes 0) so
	 * the list opens on the same kind of record, then finishes this screen.
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.i("add medicine",
					"add medicine  mResonseListenerString response: "
							+ response);
			Log.i(TAG,
					"jun_tag String on response response: " + response.toString());
			if (currentItem == 1) {
				MedicineActivity.currentItem = 1;
			} else {
				MedicineActivity.currentItem = 0;
			}
			intent = new Intent(getApplicationContext(), MedicineActivity.class);
			startActivity(intent);
			AddMedicineActivity.this.finish();
		}
	};

	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("add medicine", "add medicine  mErrorListener");
			// networkResponse is null when no HTTP response arrived, such as on a timeout, so the
			// body is read only when it exists.
			if (error != null && error.networkResponse != null) {
				Log.i(TAG, " error " + new String(error.networkResponse.data));
			}
			// The save click disabled the button; turning it back on here lets the user retry.
			saveTv.setClickable(true);
		}
	};

	/**
	 * Wraps the maps in an anonymous POST MultiPartStringRequest that returns them as given. A
	 * null url or listener returns without queuing anything and without calling either listener.
	 */
	public static void addPutUploadFileRequest(final String url,
			final Map<String, File> files, final Map<String, String> params,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener, final Object tag) {
		if (url == null || responseListener == null) {
			return;
		}

		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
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

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// The picker is looked up by hand rather than through @ViewId, and before initData, which
		// changes its visibility.
		picker = (HorizontalPicker) findViewById(R.id.picker);
		picker.setOnItemClickedListener(this);
		picker.setOnItemSelectedListener(this);

		initViews();
		initData();
	}

	private void initData() {
		// Mode 0 shows the pill row and horizontal picker; any other value shows the insulin row
		// and hides the picker.
		if (currentItem == 0) {
			titleTv.setText("记录你的药物");
			medicineUnit.setText("单位  : 颗");
			medicineSubmit.setText("服药量");
			insulinCountRl.setVisibility(View.GONE);
			medicineCountRl.setVisibility(View.VISIBLE);
			picker.setVisibility(View.VISIBLE);
		} else {
			titleTv.setText("记录你的胰岛素");
			medicineUnit.setText("单位  : u");
			medicineSubmit.setText("注射量");
			insulinCountRl.setVisibility(View.VISIBLE);
			medicineCountRl.setVisibility(View.GONE);
			picker.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(),
					new MultiPartStack());
		}
		// The adapter constructor loads wheelValues, so it must exist before the wheel is used;
		// the wheel starts at the middle entry, e.g. 9 values start at index 4.
		CountPickerAdapter countPickerAdapter = new CountPickerAdapter(
				getActivity());
		countPicker.setViewAdapter(countPickerAdapter);
		countPicker.setCurrentItem(countPickerAdapter.getCurrentTime());
		saveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays disabled until the error callback re-enables it or success closes the
				// screen, which stops a second tap from sending a duplicate record.
				saveTv.setClickable(false);
				medicineItem = new StatusDataMedicine();
				medicineItem.getDetailMedicine().setImgUrl(
						imageItem.sourcePath);

				medicineItem.getDetailMedicine().setUid(
						UserLogic.getInstance().getUserInfo().getUserId());
				medicineItem.getDetailMedicine().setRemark(
						medicineName.getText().toString().trim());

				// Oral mode sends medicineCount as text, e.g. 1.5f becomes "1.5"; insulin mode
				// sends the label text set by the ok button, always a whole number.
				if (currentItem == 0) {
					medicineItem.getDetailMedicine().setMedicineType(Constants.MEDICINE_TYPE_ORAL);
					medicineItem.getDetailMedicine().setMedicineCount(
							medicineCount + "");
				} else {
					medicineItem.getDetailMedicine().setMedicineType(Constants.MEDICINE_TYPE_INSULIN);
					medicineItem
							.getDetailMedicine()
							.setMedicineCount(
									insulinValueTv.getText().toString());
				}
				// "filename0" is the multipart part name; the compression task keeps each key, so
				// the server receives the compressed image under it.
				Map<String, File> files = new HashMap<String, File>();
				files.put("filename0", new File(medicineItem.getDetailMedicine()
						.getImgUrl()));

				new CompressImageFileTask().execute(files);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel position indexes wheelValues, and the int cast loses nothing because
				// those values are ints, e.g. 8 shows as "8". The wheel panel is then swapped back
				// for the bottom row.
				medicineCount = wheelValues[countPicker
						.getCurrentItem()];
				bottomRl.setVisibility(View.VISIBLE);
				insulinChoose.setVisibility(View.GONE);
				insulinValueTv.setText(String.valueOf((int) medicineCount));
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String imgUrl = imageItem.sourcePath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		BitmapFactory.decodeFile(imgUrl, options);
		currentImg.setImageBitmap(PictureUtils.getCompressBitmap(imgUrl));

		// This field is bound to the same view id as insulinCountRl, so tapping the insulin row
		// hides the bottom row and opens the wheel panel.
		medicineCountItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "选择胰岛素数量", Toast.LENGTH_SHORT)
						.show();
				bottomRl.setVisibility(View.GONE);
				insulinChoose.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_medicine;
	}

	@Override
	public void onItemClicked(int index) {
		// Click and selection both map the index through pills, so whichever event comes last sets
		// the count.
		medicineCount = pills[index];
	}

	@Override
	public void onItemSelected(int index) {
		medicineCount = pills[index];
	}

	/**
	 * Compresses images off the UI thread with a progress dialog shown from onPreExecute to
	 * onPostExecute, then builds the form fields and starts the upload back on the UI thread.
	 */
	class CompressImageFileTask extends
			AsyncTask<Map<String, File>, Void, Map<String, File>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mContextDelegate.showDialog(ProgressDialogFragment.class);
		}

		@Override
		protected Map<String, File> doInBackground(Map<String, File>... params) {

			Map<String, File> compressedFile = new HashMap<String, File>();
			Map<String, File> originFiles = params[0];

			Iterator<Map.Entry<String, File>> entries = originFiles.entrySet()
					.iterator();

			while (entries.hasNext()) {
				Map.Entry<String, File> entry = entries.next();
				String key = entry.getKey();
				File file = entry.getValue();
				// Each file is replaced by the path ImageUtils.compressImageFile returns, under
				// the same key.
				String compressedPath = ImageUtils.compressImageFile(file
						.getAbsolutePath());
				FCLog.d(this, "compressedPath:" + compressedPath);
				compressedFile.put(key, new File(compressedPath));
			}

			return compressedFile;
		}

		@Override
		protected void onPostExecute(Map<String, File> result) {
			super.onPostExecute(result);

			if (mContextDelegate
					.isDialogShowing(ProgressDialogFragment.class)) {
				mContextDelegate.dismissDialog(ProgressDialogFragment.class);
			}

			Map<String, String> params = new HashMap<String, String>();
			// Apart from user_id, the form fields are read back from medicineItem, which the save
			// click filled before starting this task.
			params.put("user_id", UserLogic.getInstance().getLoginUserId() + "");
			params.put("remark", medicineItem.getDetailMedicine().getRemark());
			params.put("type", medicineItem.getDetailMedicine()
					.getMedicineType() + "");
			params.put("yl", medicineItem.getDetailMedicine().getMedicineCount()
					+ "");

			String uri = FCUrl.insertMedicineUrl();
			Log.i("add medicine", "add medicine  addPutUploadFileRequest");
			addPutUploadFileRequest(uri, result, params,
					mResonseListenerString, mErrorListener, getActivity());
		}
	}

	/**
	 * Each wheel row inflates time_picker_custom and puts the number into time_choose; getItemText
	 * returns the same text for the base adapter.
	 */
	private class CountPickerAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountPickerAdapter(Context context) {
			super(context, R.layout.time_picker_custom, NO_RESOURCE);
			wheelValues = context.getResources().getIntArray(R.array.insulin);
			setItemTextResource(R.id.time2_monthday);
		}

		public int getCurrentTime() {
			return wheelValues.length / 2;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView tv = (TextView) view.findViewById(R.id.time_choose);
			tv.setText(String.valueOf(wheelValues[index]));

			return view;
		}

		@Override
		public int getItemsCount() {
			return wheelValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(wheelValues[index]);

		}
	}

}
