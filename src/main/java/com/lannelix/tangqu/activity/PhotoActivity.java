/*
 * Runs a camera screen that takes one photo, previews it, saves it as a PNG and passes its path to
 * the next screen chosen by the choose_type extra. A tap on the shutter builds a
 * PictureTransaction around the lazily made CustomHost. The host decodes the image bytes in
 * DecodeImageTask, keeps the result in bitMap and swaps the camera views for the preview. The use
 * button runs SaveImageTask, which writes bitMap to external storage, sets imgPathStr and opens
 * EatDetailActivity, PhotoDetailActivity or AddMedicineActivity by type. The gallery row instead
 * opens ImageBucketChooseActivity.
 */
package com.lannelix.tangqu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraHostProvider;
import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.activity.ImageBucketChooseActivity;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements
		CameraHostProvider {
	@ViewId(R.id.fl_container) private FrameLayout cameraContainer;
	private CameraView cameraView;
	@ViewId(R.id.tv_title) private TextView title;
	@ViewId(R.id.title_back) private ImageButton titleBack;
	@ViewId(R.id.photo_main_layout) private LinearLayout imgMainLayout;
	@ViewId(R.id.img_photo) private ImageView imgPhoto;
	@ViewId(R.id.take_photo_again) private Button takeAgain;
	@ViewId(R.id.take_photo_use) private Button usePhoto;

	/**
	 * Holds the last captured photo; it is set on the UI thread by CustomHost or DecodeImageTask
	 * and read by SaveImageTask in the background.
	 */
	private Bitmap bitMap;
	/**
	 * Holds the absolute path of the latest successful save; SaveImageTask reads null as a failed
	 * save.
	 */
	private String imgPathStr;
	private File imgPath;
	// 拍照的按键
	@ViewId(R.id.btn_take_photo) private Button takePhoto;
	
	private Intent intentGo;
	
	@ViewId(R.id.tableView0) private UITableView tableView0;
	/**
	 * Starts empty so that types other than eat and record still have a list; initData replaces it
	 * with the parsed pictures extra for those two types.
	 */
	private List<ImageItem> currentImageList = new ArrayList<ImageItem>();

	private int currentPhotoType;// 0：记录饮食，1：记录，2：服药，3：胰岛素
	private List<ImageItem> currentDataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews();

	}

	private void initData() {
		// A missing extra falls back to the eat type, which then reads a pictures JSON list from
		// the intent.
		currentPhotoType = getIntent().getIntExtra(
				"choose_type", Constants.CHOOSE_PHOTO_TYPE_EAT);
		
		if (currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_EAT
				|| currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_PHOTO) {
			currentImageList = JsonMapper.jsonToList(
					getIntent().getStringExtra("pictures"),
					new TypeToken<List<ImageItem>>() {
					});
			Log.i("jun_tag", "jun_tag picture finish photoActivity  currentImageList.size(): " + currentImageList.size());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initViews looks up cameraView during onCreate, so it is set before the first onResume.
		cameraView.onResume();
		setTitle();
	}
	
	@Override
	public void onPause() {
	  try {
	    // Any running recording is stopped before the camera view pauses; an IOException is only
	    // logged, so cameraView.onPause and super.onPause still run.
	    if (isRecording()) {
	      stopRecording();
	    }
	  }
	  catch (IOException e) {
	    Log.e(getClass().getSimpleName(),
	          "Exception stopping recording in onPause()", e);
	  }

	  cameraView.onPause();

	  super.onPause();
	}
	
	public boolean isRecording() {
	  // Returns false while cameraView has not yet been looked up.
	  return (cameraView == null ? false : cameraView.isRecording());
	}
	
  public void record() throws Exception {
    cameraView.record();
  }

  public void stopRecording() throws IOException {
    cameraView.stopRecording();
  }

	private void setTitle() {
		// A value outside the four listed types leaves the title as the layout set it.
		switch (currentPhotoType) {
		case Constants.CHOOSE_PHOTO_TYPE_EAT:
			title.setText("记录你的饮食");
			break;
		case Constants.CHOOSE_PHOTO_TYPE_PHOTO:
			title.setText("记录");
			break;
		case Constants.CHOOSE_PHOTO_TYPE_PILLS:
			title.setText("记录你的服药");
			break;
		case Constants.CHOOSE_PHOTO_TYPE_INSULIN:
			title.setText("记录胰岛素");
			break;
		}
	}

	private void initViews() {
		createList();
		Log.d("MainActivity", "total items: " + tableView0.getCount());
		tableView0.commit();
		tableView0.setClickListener(new CustomClickListener());
		
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takeSimplePicture();// 调用TakePicture方法，但是具体的显示已经写在了imgUI方法中
			}
		});
		
		cameraView = (CameraView) findViewById(R.id.camera_view);
		cameraView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cameraView.autoFocus();
			}
		});
		
		takeAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 再来一张，就直接返回上一个Activity。。。。
			}
		});
		usePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The file is written off the UI thread; SaveImageTask also shows and dismisses
				// the progress dialog.
				new SaveImageTask().execute();
			}
		});
		
 		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
		@Override
		public void onClick(int index) {
			switch (index) {
			case 0:
				break;
			}
		}
	};

	private void createList() {
		tableView0.setClickListener(listener0);
		BasicItem iteam0 = new BasicItem("从相册选择");
		iteam0.setDrawable(R.drawable.ic_picture);
		tableView0.addBasicItem(iteam0);
	}

	public void switchFragment(Fragment fragment) {

		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, fragment);
			// 把Fragment添加到返回栈中，用于管理Fragment,可以点击返回按钮回退一个Fragment
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo;
	}
	
	
	void takeSimplePicture() {
		// The transaction carries the shared CustomHost, whose saveImage callbacks receive the
		// captured picture.
		PictureTransaction xact = new PictureTransaction(getCameraHost());

		cameraView.takePicture(xact);
	}

	private CameraHost host=null;
	
	class CustomHost extends SimpleCameraHost {
		public CustomHost(Context _ctxt) {
	      super(_ctxt);
	    }
	  
		@Override
		public void saveImage(PictureTransaction xact, Bitmap bitmap) {
			// In this bitmap form the preview shows at once and the bitmap is kept for saving.
			super.saveImage(xact, bitmap);
			FCLog.d(this, "bitmap:" + bitmap);
			imgUI(View.VISIBLE);
			takePhotoUI(View.GONE);
			bitMap = bitmap;
			imgPhoto.setImageBitmap(bitmap);
		}
		
		@Override
		public void saveImage(PictureTransaction xact, byte[] image) {
			// Because super is not called, the bytes are only decoded here and are not written out
			// by SimpleCameraHost; the result arrives in onPostExecute on the UI thread.
			new DecodeImageTask().execute(image);
		}
	  }
	
	class DecodeImageTask extends AsyncTask<byte[], Void, Bitmap> {

		@SuppressLint("NewApi")
		@Override
		protected Bitmap doInBackground(byte[]... params) {
			BitmapFactory.Options opts=new BitmapFactory.Options();
			
			opts.inPurgeable=true;
			opts.inInputShareable=true;
			// 解码出的Bitmap不可修改
			opts.inMutable=false;
			// 宽高各按1/4采样
			opts.inSampleSize=4;
			
			// With a sample size of 4, a 4000×3000 capture decodes to about 1000×750, a sixteenth
			// of the pixels, which keeps the preview bitmap small.
			FCLog.d(this, "params:" + params[0].length);
			return BitmapFactory.decodeByteArray(params[0], 0, params[0].length, opts);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			FCLog.d(this, "result:" + result);

			// The preview is cropped to fill the ImageView; bitMap is the same bitmap that
			// SaveImageTask later writes.
			imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgPhoto.setImageBitmap(result);
			imgUI(View.VISIBLE);
			takePhotoUI(View.GONE);
			bitMap = result;
		}
		
	}
	
	@Override
	public CameraHost getCameraHost() {
		// The host is created on the first request and reused for every later picture.
		if (host == null) {
	      host = new CustomHost(getActivity());
	    }
		
	  return host;
	}
	
	/**
	 * Every caller pairs takePhotoUI and imgUI with opposite values, switching between the camera
	 * controls and the preview layout.
	 */
	private void takePhotoUI(int visable) {
		cameraContainer.setVisibility(visable);
		cameraView.setVisibility(visable);
		takePhoto.setVisibility(visable);
		tableView0.setVisibility(visable);
	}
	private void imgUI(int visable) {
		imgMainLayout.setVisibility(visable);
	}
	
	/**
	 * 把图片以PNG格式保存到/sdcard/下，文件名为bitName
	 */
	public void saveImageBitmap(String bitName, Bitmap mBitmap) {
		File destDir = new File("/sdcard/tangqu/");
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		imgPath = new File("/sdcard/" + bitName + ".png");
		Log.i("jun_tag", "jun_tag imgPath: " + imgPath.getAbsolutePath());
		try {
			imgPath.createNewFile();
		} catch (IOException e) {
			Log.i("jun_tag", "jun_tag 在保存图片时出错：" + e.toString());
		}
		FileOutputStream fOut = null;
		try {
			// If the stream cannot be opened, the method returns without writing; a failed
			// createNewFile above is only logged.
			fOut = new FileOutputStream(imgPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("jun_tag", "jun_tag 1" + e.toString());
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("jun_tag", "jun_tag 2" + e.toString());
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("jun_tag", "jun_tag 3" + e.toString());
		}
	}
	
	/**
	 * 保存拍摄的照片到SD卡
	 */
	public void saveImage(String imgName, Bitmap bmp) {
		// Writes into a tangqu folder under external storage; mkdir creates only that one level.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"tangqu");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = imgName + ".png";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so compress ignores the quality value 100.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// Assigned only after the write has completed.
			imgPathStr = appDir.getAbsolutePath() + "/" + fileName;
		} catch (FileNotFoundException e) {
			// On any failure imgPathStr keeps its earlier value, which is null unless a previous
			// save succeeded, and SaveImageTask checks that value to decide whether to go on.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// fos is closed again here so that the stream is released even when compress or flush
			// throws.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// 保存图片是要申明异步任务AsyncTask<(输入),(进度),(返回)>
	class SaveImageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up during the background write and is dismissed in onPostExecute.
			mContextDelegate.showDialog(SavingImageDialogFragment.class);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Using the millisecond timestamp as the name gives each save its own file, such as
			// "<millis>.png".
			saveImage(System.currentTimeMillis()+"", bitMap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("jun_tag", "jun_tag imgPathStr: " + imgPathStr);
			// On a failed save the dialog is dismissed and a toast is shown, and the camera screen
			// stays open for another try.
			if (imgPathStr == null) {
				if (mContextDelegate.isDialogShowing(SavingImageDialogFragment.class)) {
					mContextDelegate.dismissDialog(SavingImageDialogFragment.class);
				}
				UIUtils.toast("照片保存失败,请重试.");
				return;
			}
			
			switch (currentPhotoType) {
			// Eat and record add the new photo to the list received from the caller and send the
			// whole list on as JSON.
			case Constants.CHOOSE_PHOTO_TYPE_EAT:
				intentGo = new Intent(PhotoActivity.this,EatDetailActivity.class);
				ImageItem itemEat = new ImageItem();
				itemEat.sourcePath = imgPathStr;
				currentImageList.add(itemEat);
				
				intentGo.putExtra("pictures", JsonMapper.listToJson(currentImageList));
				break;
			case Constants.CHOOSE_PHOTO_TYPE_PHOTO:
				intentGo = new Intent(PhotoActivity.this, PhotoDetailActivity.class);
				ImageItem itemPhoto = new ImageItem();
				itemPhoto.sourcePath = imgPathStr;
				currentImageList.add(itemPhoto);
				
				intentGo.putExtra("pictures", JsonMapper.listToJson(currentImageList));
				break;
			case Constants.CHOOSE_PHOTO_TYPE_PILLS:
				// Medicine types hand over the path through static fields of AddMedicineActivity,
				// with currentItem 0 for pills and 1 for insulin, and return before the shared
				// code below.
				AddMedicineActivity.imageItem.sourcePath = imgPathStr;
				AddMedicineActivity.currentItem = 0;
				intentGo = new Intent(PhotoActivity.this, AddMedicineActivity.class);
				startActivity(intentGo);
				finish();
				return;
			case Constants.CHOOSE_PHOTO_TYPE_INSULIN:
				AddMedicineActivity.imageItem.sourcePath = imgPathStr;
				AddMedicineActivity.currentItem = 1;
				intentGo = new Intent(PhotoActivity.this, AddMedicineActivity.class);
				startActivity(intentGo);
				finish();
				return;
			}
			
			
			// 饮食和记录直接跳转
			if (currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_EAT || currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_PHOTO) {
				startActivity(intentGo);
				finish();
			} else {
				if (currentDataList.size() < Constants.MAX_IMAGE_SIZE) {
					if (!TextUtils.isEmpty(imgPathStr)) {// 如果路径为空字符串，就不会添加！
						ImageItem item = new ImageItem();
						item.sourcePath = imgPathStr;
						currentDataList.add(item);
					}
				}
				startActivity(intentGo);
				finish();
			}
			
			// This part runs only for types that did not return in the switch; it restores the
			// camera views and closes the saving dialog.
			takePhotoUI(View.VISIBLE);
			imgUI(View.GONE);
			if (mContextDelegate.isDialogShowing(SavingImageDialogFragment.class)) {
				mContextDelegate.dismissDialog(SavingImageDialogFragment.class);
			}
		}

	}
	
	public static class SavingImageDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return "正在保存照片...";
		}
		
	}

	private class CustomClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			// For pills and insulin, the last saved path is copied into
			// AddMedicineActivity.imageItem before the gallery opens.
			switch (currentPhotoType) {
			case Constants.CHOOSE_PHOTO_TYPE_PILLS:
				currentPhotoType = Constants.CHOOSE_PHOTO_TYPE_PILLS;
				AddMedicineActivity.imageItem.sourcePath = imgPathStr;
				break;
			case Constants.CHOOSE_PHOTO_TYPE_INSULIN:
				currentPhotoType = Constants.CHOOSE_PHOTO_TYPE_INSULIN;
				AddMedicineActivity.imageItem.sourcePath = imgPathStr;
				break;
			}
			
			Intent intent = new Intent(PhotoActivity.this, ImageBucketChooseActivity.class);
			if (currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_EAT
					|| currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_PHOTO) {
			    // Eat and record pass their current list and how many more images may be added;
			    // medicine types pass the fixed MAX_IMAGE_SIZE_MEDICINE instead.
			    intent.putExtra("pictures", JsonMapper.listToJson(currentImageList));
			    intent.putExtra("can_add_image_size", getAvailableSize(currentImageList));
			}
			intent.putExtra("choose_type", currentPhotoType);
			if (currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_PILLS
					|| currentPhotoType == Constants.CHOOSE_PHOTO_TYPE_INSULIN) {
				intent.putExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE_MEDICINE);
			}
			
			startActivity(intent);
			// finish removes this activity, so the gallery flow does not come back to the camera.
			finish();
		}
	}
	
	// 最多9张图片，返回还能添加的数量
	private int getAvailableSize(List<ImageItem> mDataList) {
		// If the limit were 9 and the list held 4 items, 5 slots would remain; a list already over
		// the limit gives 0, never a negative count.
		int availSize = Constants.MAX_IMAGE_SIZE
				- mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}
}
