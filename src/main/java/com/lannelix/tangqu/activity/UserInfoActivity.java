/*
 * Shows the signed-in user's profile and health details in four tables, and lets the user edit
 * them, replace the avatar, change the password or log out. onCreate builds the tables once, and
 * onResume refills their summaries from UserLogic, as do dialog button clicks that arrive through
 * onBroadcast. onStop sends the current user info to the server whenever the user id is nonzero.
 * Tapping the header row calls cropImage; the onSuccess(Uri) override passes the file path to
 * UploadAvatar, which stores the returned URL and reloads the image. Logout runs
 * UserLogic.logout() on a background AsyncTask, then opens LoginActivity and closes activities.
 */
package com.lannelix.tangqu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.broadcast.NotifyHomeDataSetChangedIntent;
import com.lannelix.tangqu.datasource.UserImageLocalCache;
import com.lannelix.tangqu.fragment.NickNameEditTextDialog;
import com.lannelix.tangqu.fragment.dialog.DatePickerFragmentDialog;
import com.lannelix.tangqu.fragment.dialog.DiabetesTypeDialogFragment;
import com.lannelix.tangqu.fragment.dialog.HeightPickerDialogFragment;
import com.lannelix.tangqu.fragment.dialog.LogoutDialog;
import com.lannelix.tangqu.fragment.dialog.SexChoiceDialogFragment;
import com.lannelix.tangqu.fragment.dialog.WeightPickerDialogFragment;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.FileUploadApi;
import com.lannelix.tangqu.network.api.UpdateUserInfoApi;
import com.lannelix.tangqu.network.result.UploadFileResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackBar;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.UserInfoItem;

public class UserInfoActivity extends CropAndUploadActivity{
	
	/**
	 * Also used as the request tag when saveUserInfoToServer queues the update call.
	 */
	public static final String TAG = UserInfoActivity.class.getSimpleName();
    
    /**
     * setTitle reads this right after super.onCreate, so it must already be bound by then.
     */
    @ViewId(R.id.back_bar)
    BackBar backBar;

	private UITableView infoTableView;
	private UITableView healthTableView,passwordTableView;
	private UITableView logoutTableView;
	/**
	 * These rows are built in createList and only filled in initDatas; onCreate runs createList
	 * before the first onResume, so they are never null there.
	 */
	private UserInfoItem tvNickName;
	private UserInfoItem tvSex;
	private UserInfoItem tvBirthday;
	private UserInfoItem tvHeight;
	private UserInfoItem tvWeight;
	private UserInfoItem tvDiabetes;
	/**
	 * Found inside the inflated header layout; both getAvatar and UploadAvatar load the avatar
	 * into it.
	 */
	private CircleImageView circleImageView;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		initViews();
	}

    private void setTitle(){
    	backBar.renderTitle("我的信息");
    }
	
	/**
	 * Items are added first and each table is committed afterwards, so every row exists before it
	 * is shown.
	 */
	private void initViews() {
		infoTableView = (UITableView) findViewById(R.id.tableView0);
		healthTableView = (UITableView) findViewById(R.id.tableView1);
		passwordTableView = (UITableView) findViewById(R.id.tableView2);
		logoutTableView = (UITableView) findViewById(R.id.tableView3);
		createList();
		Log.d("MainActivity", "total items: " + infoTableView.getCount());
		infoTableView.commit();
		healthTableView.commit();
		passwordTableView.commit();
		logoutTableView.commit();
		// An empty user name hides the change-password table entirely, so its row cannot be
		// tapped.
		if(UserLogic.getInstance().getUserName().equals("")){
			passwordTableView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the summaries always reflect what UserLogic holds
		// at that moment.
		initDatas();
	}

	private void getAvatar() {
		FCLog.d(this,"fileAvatar:"+UserImageLocalCache.getAvatar().getAbsolutePath());
		// The placeholder drawable shows until the avatar URL has loaded.
		SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(UserLogic.getInstance().getAvatarUrl(), circleImageView);
	}
	
	private void initDatas() {
		getAvatar();
		tvNickName.setSummary(UserLogic.getInstance().getNickName());
		// Any sex value other than USER_SEX_MALE is shown as 女.
		tvSex.setSummary(UserLogic.getInstance().getSex()==Constants.USER_SEX_MALE?"男":"女");
		tvBirthday.setSummary(UserLogic.getInstance().getBirthday());
		tvHeight.setSummary(UserLogic.getInstance().getHeight()+"cm");
		tvWeight.setSummary(UserLogic.getInstance().getWeight()+"kg");
		try {
			// Diabetes type is 1-based: type 1 reads array index 0. A type of 0 gives index -1,
			// which throws; the catch logs it and the row keeps its earlier summary.
			tvDiabetes.setSummary(getResources().getStringArray(R.array.diabetes_types)[UserLogic.getInstance().getDiabetesType() - 1]);
		} catch (Exception e1) {
			FCLog.e(this, e1);
		}
		
	}

	/**
	 * Indexes follow the add order in createList: 0 is the avatar header, then 1 nickname, 2 sex
	 * and 3 birthday.
	 */
	private UITableView.ClickListener infoClickListener = new UITableView.ClickListener() {
		@Override
		public void onClick(int index) {
			switch (index) {
			case 0:
				cropImage();
				break;
			case 1:
				mContextDelegate.showDialog(NickNameEditTextDialog.class);
				break;
			case 2:
				mContextDelegate.showDialog(SexChoiceDialogFragment.class,SexChoiceDialogFragment.newBundle(1));
				break;
			case 3:
				mContextDelegate.showDialog(DatePickerFragmentDialog.class);
				break;
			case 4:
				Toast.makeText(UserInfoActivity.this, "出生日期: " + index,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Indexes follow createList: 0 height, 1 weight, 2 diabetes type.
	 */
	private UITableView.ClickListener healthClickListener = new UITableView.ClickListener() {
		@Override
		public void onClick(int index) {
			switch (index) {
			case 0:
				mContextDelegate.showDialog(HeightPickerDialogFragment.class);
				break;
			case 1:
				mContextDelegate.showDialog(WeightPickerDialogFragment.class);
				break;
			case 2:
				mContextDelegate.showDialog(DiabetesTypeDialogFragment.class);
				break;
			}
		}
	};
	
	/**
	 * This table holds a single row, so the index is ignored.
	 */
	private UITableView.ClickListener passwordClickListener = new UITableView.ClickListener() {
		@Override
		public void onClick(int index) {
			ActivityUtils.toActivity(getActivity(), ModifyPasswordActivity.class);
		}
	};
	private UITableView.ClickListener logoutClickListener = new UITableView.ClickListener() {
		@Override
		public void onClick(int index) {
			mContextDelegate.showDialog(LogoutDialog.class);
		}
	};

	/**
	 * The order of the addViewItem calls fixes the indexes that the click listeners switch on, so
	 * reordering rows means updating those switches.
	 */
	private void createList() {
		infoTableView.setClickListener(infoClickListener);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout) inflater
				.inflate(R.layout.userinfo_header, null);
		circleImageView=(CircleImageView) relativeLayout.findViewById(R.id.home_user_header_img);
		ViewItem viewItem = new ViewItem(relativeLayout);
		infoTableView.addViewItem(viewItem);
		
		tvNickName = new UserInfoItem(getActivity());
		tvNickName.setTitle("我的昵称");
		
		tvSex = new UserInfoItem(getActivity());
		tvSex.setTitle("性别");
		
		tvBirthday = new UserInfoItem(getActivity());
		tvBirthday.setTitle("出生日期");
		
		tvHeight = new UserInfoItem(getActivity());
		tvHeight.setTitle("身高");
		
		tvWeight = new UserInfoItem(getActivity());
		tvWeight.setTitle("体重");
		
		tvDiabetes = new UserInfoItem(getActivity());
		tvDiabetes.setTitle("糖尿病类型");
		
		infoTableView.addViewItem(new ViewItem(tvNickName));
		infoTableView.addViewItem(new ViewItem(tvSex));
		infoTableView.addViewItem(new ViewItem(tvBirthday));
		
		
		healthTableView.setClickListener(healthClickListener);
		healthTableView.addViewItem(new ViewItem(tvHeight));
		healthTableView.addViewItem(new ViewItem(tvWeight));
		healthTableView.addViewItem(new ViewItem(tvDiabetes));
		
		passwordTableView.setClickListener(passwordClickListener);
		BasicItem logoutItem = new BasicItem("退出登录");
		BasicItem passwordItem = new BasicItem("修改密码");
		logoutTableView.addBasicItem(logoutItem);
		passwordTableView.addBasicItem(passwordItem);
		logoutTableView.setClickListener(logoutClickListener);
	}
	
	/**
	 * Replaces the content of main_rl and records the change on the back stack, so Back returns to
	 * the earlier fragment; a null fragment is ignored.
	 */
	public void switchFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, fragment);
			ft.addToBackStack("tag");
			ft.commit();
		}
	}
	
	@Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes this activity to dialog button clicks and dialog cancellations, both of which
        // arrive in onBroadcast.
        return super.onCreateBroadcastConfig().addConfig(FCBroadcastConst.DIALOG_BUTTON_CLICKED, this)
                                              .addConfig(FCBroadcastConst.DIALOG_CANCELED, this);
    }
	
	@Override
	public void onBroadcast(Intent paramIntent) {
		super.onBroadcast(paramIntent);
		
		// A match on LogoutDialog starts logout; any other dialog button click reloads the
		// summaries from UserLogic, while cancellations leave them unchanged.
		DialogButtonClickIntent buttonIntent = new DialogButtonClickIntent(paramIntent);
        if (buttonIntent.match(getActivity(), LogoutDialog.class)) {
        	logout();
        }else{
           if (paramIntent.getAction().equals(FCBroadcastConst.DIALOG_BUTTON_CLICKED)) {
        	   initDatas();
           }
		}
	}
	
	/**
	 * Set to true in logout() and cleared once LogoutTask finishes.
	 */
	private boolean isLogingOut = false;
	private void logout(){
		isLogingOut = true;
        new LogoutTask().execute();
    }
	
	/**
	 * Called after the update request from saveUserInfoToServer succeeds; it sends a local
	 * NotifyHomeDataSetChangedIntent broadcast.
	 */
	private Response.Listener<Boolean[]> listener = new Response.Listener<Boolean[]>() {
		@Override
		public void onResponse(Boolean[] response) {
			mContextDelegate.sendLocalBroadcast(new NotifyHomeDataSetChangedIntent());
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};
	

    public static class LogoutProgressDialog extends ProgressDialogFragment{
        @Override
        protected String getMessage() {
            return "正在退出...";
        }
    }
    
    /**
     * Keeps UserLogic.logout() off the main thread, wrapping it in a progress dialog shown before
     * and dismissed after.
     */
    class LogoutTask extends AsyncTask<Void,Void,Void>{
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The check prevents a second copy of the progress dialog if one is already showing.
            if(!mContextDelegate.isDialogShowing(LogoutProgressDialog.class)){
                mContextDelegate.showDialog(LogoutProgressDialog.class);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            UserLogic.getInstance().logout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing, so a dialog closed elsewhere
            // causes no error.
            if(mContextDelegate.isDialogShowing(LogoutProgressDialog.class)){
                mContextDelegate.dismissDialog(LogoutProgressDialog.class);
            }
            isLogingOut = false;
            // LoginActivity is started before activities are closed and this one finishes, so the
            // user lands on the login screen.
            startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));
            ActivityUtils.killAllActivity();
            finish();
        }
    }

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_userinfo;
	}
	
	
	/**
	 * Handles the server reply to an avatar upload: it parses the result, saves the returned URL
	 * as the avatar and redraws circleImageView.
	 */
	private class UploadAvatar extends FileUploadApi{

		public UploadAvatar(FCActivity fcActivity,
				Class<? extends FCDialogFragment> progressDialogClass) {
			super(fcActivity, progressDialogClass);
		}

		@Override
		protected void onSuccess(String sourcePath, String response) {
			super.onSuccess(sourcePath, response);
			UploadFileResult parseJsonObject = null;
			try {
				parseJsonObject = JsonMapper.parseJsonObject(response,
						UploadFileResult.class);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			// A parse failure is printed and the reply is ignored, so no avatar
			// URL is saved.
			if (parseJsonObject == null) {
				return;
			}
			// The URL is saved through UserLogic and then read back with getAvatarUrl, so the
			// image shown matches what UserLogic stores.
			UserLogic.getInstance().saveAvatar(parseJsonObject.getUploadUrl());
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(UserLogic.getInstance().getAvatarUrl(), circleImageView);
		}
		
	}
	
	public static class UploadProgressDialog extends FCProgressDialogFragment{

		@Override
		protected String getMessage() {
			return "正在上传";
		}
		
	}
	/**
	 * A single uploader is reused for every avatar upload and shows UploadProgressDialog while
	 * each upload runs.
	 */
	UploadAvatar fileUploadApi = new UploadAvatar(getActivity(), UploadProgressDialog.class);
	@Override
	protected String getUploadApiUrl() {
		return null;
	}
	@Override
	protected void onSuccess(Uri out) {
		// Only the Uri's path is passed on, because the upload works from a file path.
		uploadFile(out.getPath());
	}
	
	private void uploadFile(String sourceFileUri) {
		fileUploadApi.upload(sourceFileUri);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// The save runs only for a nonzero user id; with id 0, nothing is sent.
		if (UserLogic.getInstance().getUserInfo().getUserId()!=0) {
			saveUserInfoToServer();
		}
	}
	

	private void saveUserInfoToServer() {
		// The request sends the whole current user info object, reports success to listener and
		// failure to errorListener, and is queued under TAG.
		UpdateUserInfoApi updateUserInfoApi = new UpdateUserInfoApi(UserLogic
				.getInstance().getUserInfo(), listener, errorListener, null);
		getRequestManager().call(updateUserInfoApi, TAG);
	}

}
