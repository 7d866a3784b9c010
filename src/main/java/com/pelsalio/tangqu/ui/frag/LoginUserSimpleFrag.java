/*
 * Collects the nickname, sex, avatar and, for users who are not doctors, a province and city
 * during sign-up, then hands the filled-in user record to the next step chosen by user type. The
 * avatar is either the record's existing URI or one of five bundled images picked at random. The
 * image-load callback turns it into a local file path. The area comes from a location fix sent
 * through the app-wide location client, or from a chooser screen whose result stops that client.
 * Next is enabled only while a nickname is typed and a sex is checked, and the area is checked
 * only when Next is tapped.
 */
package com.pelsalio.tangqu.ui.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseLoginFrag;
import com.pelsalio.tangqu.inter.TqLocationListener;
import com.pelsalio.tangqu.model.Area;
import com.pelsalio.tangqu.model.UserDoc;
import com.pelsalio.tangqu.model.UserOther;
import com.pelsalio.tangqu.model.UserTang;
import com.pelsalio.tangqu.ui.aty.ChooseListAty;
import com.pelsalio.tangqu.ui.aty.LoginHealthInfoAty;
import com.pelsalio.tangqu.ui.aty.LoginUserJobInfoAty;
import com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog;
import com.pelsalio.tangqu.utils.FileUtils;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoginUserSimpleFrag extends BaseLoginFrag implements
		TqLocationListener {
	public static final String USER_TYPE = "USER_TYPE";
	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	@ViewInject(R.id.btn_next)
	private Button btnGoNext;
	@ViewInject(R.id.iv_head)
	private ImageView ivHead;
	@ViewInject(R.id.et_nick)
	private CWEditText etNick;
	@ViewInject(R.id.rg_sex)
	private RadioGroup rgSex;
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;
	@ViewInject(R.id.tv_click)
	private TextView tvClick;
	@ViewInject(R.id.iv_add)
	private ImageView ivAdd;

	/**
	 * The area picked by a location fix or by the chooser. The ids are set only from the chooser
	 * result, while the names can come from either source. An empty string means nothing has been
	 * chosen yet.
	 */
	private String cityId = "";
	private String provinceId = "";
	private String cityName = "";
	private String provinceName = "";
	/**
	 * Request code that onActivityResult matches to recognise the area chooser's result.
	 */
	private static final int request_code_choose_list = 12;

	/**
	 * The shared client from AppContext. It is fetched only for non-doctors who have a network
	 * connection and stays null otherwise, so every use checks it for null.
	 */
	private LocationClient mLocationClient;
	/** Set when onStop stops the client before a fix; onStart then starts it again. */
	private boolean mStoppedClient = false;

	/**
	 * Runs when the head image finishes loading and rewrites the record's avatar as a local file
	 * path.
	 */
	private ImageLoadingListener HeadPhotoListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedBitmap) {

			// A non-empty avatar here is the URI given to the loader. Its disk-cache copy is
			// copied to temp.jpg in the external photos folder, and the record is pointed at that
			// file. If the cache holds no file, the avatar is left unchanged.
			if (!StringUtils.isEmpty(mUserInfo.getAvatar())) {

				File imgFile = ImageLoader.getInstance().getDiskCache()
						.get(mUserInfo.getAvatar());
				if (imgFile != null) {
					File picDir = new File(
							Environment.getExternalStorageDirectory(),
							"PelsaLio/Photos/");
					if (!picDir.exists()) {
						picDir.mkdirs();
					}
					File photo = new File(picDir, "temp.jpg");
					FileUtils.copyFile(imgFile, photo);
					if (photo.exists()) {
						mUserInfo.setAvatar(photo.getAbsolutePath());
					}
				}

			} else {
				// With no avatar yet, the randomly chosen bundled image is written out as
				// avatar.jpg. The record takes that path only if the copy left a file behind,
				// because copyImage2Data deletes the file on failure.
				File picDir = new File(
						Environment.getExternalStorageDirectory(),
						"PelsaLio/Photos/");
				if (!picDir.exists()) {
					picDir.mkdirs();
				}
				String picName = "avatar.jpg";
				File photo = new File(picDir, picName);
				String picPath = photo.getAbsolutePath();
				copyImage2Data(avatarBg[pos], picPath);
				if (photo.exists()) {
					mUserInfo.setAvatar(picPath);
				}
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_login_user_simple,
				null);

	}

	/**
	 * Five bundled default avatars, indexed by pos.
	 */
	private static final int[] avatarBg = new int[] { R.drawable.new_avatar_1,
			R.drawable.new_avatar_2, R.drawable.new_avatar_3,
			R.drawable.new_avatar_4, R.drawable.new_avatar_5 };
	private int pos;

	@Override
	protected void processPreData() {
		super.processPreData();
		// Math.random() is in [0,1), so pos is 0 to 4. For example, 0.73 * 5 = 3.65 truncates to
		// 3, which chooses new_avatar_4.
		pos = (int) (Math.random() * 5);
	}

	@Override
	protected void initWidget(View v) {
		// Next starts disabled, and the handleDataChanged calls below re-enable it when a nickname
		// and sex restored from the record are already present.
		btnGoNext.setEnabled(false);
		actionBar.setTitle(R.string.user_data_simple);
		if (!StringUtils.isEmpty(mUserInfo.getAvatar())) {
			IvLoadUtil.getInstance().headRoundUri(mUserInfo.getAvatar(),
					ivHead, 100, HeadPhotoListener);
		} else {
			IvLoadUtil.getInstance().headRoundDrawable(avatarBg[pos], ivHead,
					100, HeadPhotoListener);
		}

		// Doctors give no area, so the location label is hidden and the other text view is shown
		// in its place.
		if (mUserInfo.getType() == Constants.USER_TYPE_DOCTOR) {
			tvLocation.setVisibility(View.GONE);
			tvClick.setVisibility(View.VISIBLE);
		} else {
			tvLocation.setVisibility(View.VISIBLE);
			tvClick.setVisibility(View.GONE);
		}
		// Restores a sex already on the record. Any other value leaves the group unchecked, which
		// keeps Next disabled.
		if (mUserInfo.getSex() == Constants.USER_SEX_MALE) {// 1 男性
			rgSex.check(R.id.rb_boy);
			handleDataChanged();
		} else if (mUserInfo.getSex() == Constants.USER_SEX_FEMALE) {// 2 女性
			rgSex.check(R.id.rb_girl);
			handleDataChanged();
		}

		// The text is restored before the TextWatcher below is added, so the watcher does not see
		// it; that is why handleDataChanged is called explicitly here.
		if (!StringUtils.isEmpty(mUserInfo.getNick())) {
			etNick.setText(mUserInfo.getNick());
			handleDataChanged();
		}

		// Locating is tried only for non-doctors on a connected network. This fragment registers
		// as the app's location listener, and a client that is already running is not started
		// again.
		if ((mUserInfo.getType() != Constants.USER_TYPE_DOCTOR) && isNetAvailable()) {
			tvLocation.setText("正在定位...");
			mLocationClient = AppContext.getInstance().getLocationClient();
			AppContext.getInstance().setTqLocationListener(this);
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		}

		// Every edit of the nickname re-checks whether Next may be enabled.
		etNick.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				handleDataChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Writes the chosen sex to the record as soon as it changes, then re-checks Next.
	 */
	@OnRadioGroupCheckedChange(R.id.rg_sex)
	private void OnGroupClick(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_boy) {// 1 男性
			mUserInfo.setSex(Constants.USER_SEX_MALE);
			handleDataChanged();
		} else if (checkedId == R.id.rb_girl) {// 2 女性
			mUserInfo.setSex(Constants.USER_SEX_FEMALE);
			handleDataChanged();
		}
	}

	@OnClick({ R.id.rel_avatar, R.id.tv_location, R.id.btn_next })
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// The dialog crops the picked photo. The cached image for that path is evicted before
		// loading, so the head view does not show a stale image stored under the same file name.
		case R.id.rel_avatar:
			PhotoChooseDialog mPhotoDialog = new PhotoChooseDialog(mActivity);
			mPhotoDialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
				@Override
				public void onPhotoChoose(String picPath) {
					ivAdd.setVisibility(View.INVISIBLE);
					mUserInfo.setAvatar(picPath);
					IvLoadUtil.removeCacheSingle(IvLoadUtil.getFile(picPath));
					IvLoadUtil.getInstance().headRoundFile(picPath, ivHead, 100);
				}

				@Override
				public void onPhotoChoose(Intent data) {
					// Only hides the add badge; this path leaves the record's avatar unchanged.
					ivAdd.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onCancel() {

				}
			});
			mPhotoDialog.setTitle("请选择您的头像").setNeedCrop(true);
			mPhotoDialog.show(mActivity.getSupportFragmentManager(),
					"__PhotoDialog__");
			break;
		case R.id.btn_next:
			// handleDataChanged does not look at the area, so non-doctors are stopped here with a
			// toast until a city and province name exist.
			if (mUserInfo.getType() != Constants.USER_TYPE_DOCTOR) {
				if (StringUtils.isEmpty(cityName)
						|| StringUtils.isEmpty(provinceName)) {
					AppContext.showToast("请选择您的地址");
					return;
				}
			}
			mUserInfo.setNick(etNick.getText().toString());
			// The record is replaced by the subtype matching its type before it is bundled, so the
			// next screen receives that subtype. Patients and family members carry the area, and
			// doctors do not. Any other type only sets the nickname and navigates nowhere.
			switch (mUserInfo.getType()) {
			case Constants.USER_TYPE_TANG:// 糖友
				mUserInfo.setAreaCId(cityId);
				mUserInfo.setAreaPId(provinceId);
				mUserInfo.setAreaPName(provinceName);
				mUserInfo.setAreaCName(cityName);
				mUserInfo = new UserTang(mUserInfo);
				showActivity(LoginHealthInfoAty.class, getUserInfoBundle());
				break;
			case Constants.USER_TYPE_DOCTOR:// 医师
				mUserInfo = new UserDoc(mUserInfo);
				showActivity(LoginUserJobInfoAty.class, getUserInfoBundle());
				break;
			case Constants.USER_TYPE_OTHER:// 家属
				mUserInfo.setAreaCId(cityId);
				mUserInfo.setAreaPId(provinceId);
				mUserInfo.setAreaPName(provinceName);
				mUserInfo.setAreaCName(cityName);
				mUserInfo = new UserOther(mUserInfo);
				showActivity(LoginUserJobInfoAty.class, getUserInfoBundle());
				break;
			default:
				break;
			}
			break;
		case R.id.tv_location:
			// The current ids are sent as JSON so the chooser can preselect them, and the chosen
			// area comes back under the same key.
			Area area = new Area(provinceId, cityId);
			Intent intent = new Intent(getActivity(), ChooseListAty.class);
			intent.putExtra("selected_value", new Gson().toJson(area));
			intent.putExtra("list_type", Constants.CHOOSE_LIST_TYPE_AREA);
			startActivityForResult(intent, request_code_choose_list);
			break;
		}

	}

	/**
	 * 处理输入框的状态.
	 */
	private void handleDataChanged() {
		// RadioGroup reports -1 when no button is checked, so Next needs both a non-empty nickname
		// and a chosen sex.
		boolean hasEmptyData = StringUtils.isEmpty(etNick.getText().toString())
				|| rgSex.getCheckedRadioButtonId() == -1;
		btnGoNext.setEnabled(!hasEmptyData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (request_code_choose_list == requestCode) {
				// A manual choice stops locating, so a later fix cannot overwrite it.
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
				String checkVal = data.getStringExtra("selected_value");
				Area area = new Gson().fromJson(checkVal, Area.class);
				// Picking the same city again changes nothing. A different city replaces all four
				// ids and names together.
				if (!area.getAreaId().equals(cityId)) {
					cityId = area.getAreaId();
					provinceId = area.getPid();
					provinceName = area.getpName();
					cityName = area.getName();
					tvLocation.setText(provinceName + "-" + cityName);
				}
			}
		}
	}

	@Override
	public void onLocationReceived(BDLocation location) {
		// Only GPS and network fixes are used. Other result types are ignored, and the client
		// keeps running.
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
			String province = location.getProvince();
			String city = location.getCity();
			String address = location.getAddrStr();
			// For these four municipalities the reported city is not used as is; the district is
			// cut from the address instead. For an address shaped like "AB市CD区…", start is 3 and
			// end is 6, which gives "CD区".
			if (address != null
					&& ("上海市".equals(province) || "北京市".equals(province)
					|| "重庆市".equals(province) || "天津市".equals(province))) {
				int start = address.indexOf("市") + 1;
				int end = address.indexOf("区") + 1;
				// 地址中没有“区”时保留原城市名
				if (end > start) {
					city = address.substring(start, end);
				}
			}
			// Only the names are filled from a fix; cityId and provinceId keep their previous
			// values.
			if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city)) {
				provinceName = province;
				cityName = city;
				tvLocation.setText(provinceName + "-" + cityName);
			}
			// The client is stopped only after a fix that has both a city and a province, so
			// incomplete fixes keep it reporting.
			if (mLocationClient != null && mLocationClient.isStarted()
					&& !StringUtils.isEmpty(location.getCity())
					&& !StringUtils.isEmpty(location.getProvince())) {
				mLocationClient.stop();
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts only a client that this fragment stopped in onStop. A client stopped after a
		// fix or a manual choice stays stopped, because the flag is false in that case.
		if (mStoppedClient && mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		mStoppedClient = false;
	}

	@Override
	public void onStop() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mStoppedClient = true;
		}
		super.onStop();
	}

	/**
	 * Returns true only when an active network reports itself connected.
	 */
	public boolean isNetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()
					&& ni.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies a raw resource to the given path. Any failure is printed and not rethrown, and the
	 * file at the path is removed.
	 */
	public void copyImage2Data(int resId, String path) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = getResources().openRawResource(resId);
			out = new FileOutputStream(path);
			// Copies in 8 KB chunks until read reports the end of the stream.
			byte[] buff = new byte[1024 * 8];
			int len = 0;
			System.out.println("3");
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
				System.out.println("4");
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			new File(path).delete();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	/**
	 * A close error is printed and swallowed, so the finally block still reaches the second
	 * stream.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
