/*
 * Base class for activities: it hides the action bar, supplies a BaseActivityDelegate, and offers
 * two loading indicators. showLoadingClass and dismissLoadingClass show dialog fragments through
 * the delegate, with the title passed by way of a static field. showLoadDialog and hideLoadDialog
 * manage one lazily created LoadingDialog and act only while _isVisible is true.
 */
package com.lannelix.tangqu.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.interf.DialogControl;
import com.pelsalio.tangqu.ui.dialog.LoadingDialog;
import com.pelsalio.app.utils.AppDevice;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.lannelix.tangqu.delegate.context.BaseActivityDelegate;

/**
 * Activity 基类
 * <p/>
 */
public abstract class BaseActivity extends FCActivity implements DialogControl{

    private LoadingDialog _waitDialog;
    private boolean _isVisible;
    /**
     * Static, so it is shared by every activity; the titled dialog shows whatever title was stored
     * last.
     */
    private static String loadTitle;
    /**
     * Fragment whose message is read from loadTitle when getMessage is called rather than stored
     * in the fragment.
     */
    public static class ProgressDialogTitle extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return loadTitle;
		}


	}

    @Override
    protected BaseActivityDelegate<BaseActivity> onCreateActivityDelegate() {
        return new BaseActivityDelegate<BaseActivity>(this);
    }
    
    protected BaseActivity getActivity(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            getActionBar().hide();
        }
        // Set to true here; the LoadingDialog methods below act only while it is true.
        _isVisible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showLoadingClass(String tvTitle) {
    	// The title must be stored before the dialog is shown so that getMessage finds it.
    	loadTitle = tvTitle;
        mContextDelegate.showDialog(ProgressDialogTitle.class);
    }
    
    protected void showLoadingClass(int tvTitle) {
    	loadTitle = getString(tvTitle);
        mContextDelegate.showDialog(ProgressDialogTitle.class);
    }    

    public void showLoadingClass() {
    	// Shows the untitled base fragment, not ProgressDialogTitle.
    	mContextDelegate.showDialog(ProgressDialogFragment.class);
    }
        
    public void dismissLoadingClass() {
    	// Checks and dismisses only ProgressDialogTitle, and only if the delegate reports it
    	// showing.
    	if(mContextDelegate.isDialogShowing(ProgressDialogTitle.class))
    		mContextDelegate.dismissDialog(ProgressDialogTitle.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    protected void onPressBack() {
        // Hides the soft keyboard of the focused view before going back, so it does not stay open
        // over the previous screen.
        AppDevice.hideSoftKeyboard(getCurrentFocus());
        onBackPressed();
    }

    @Override
    public LoadingDialog showLoadDialog() {
        // Calls the resource overload, which resolves the string and calls the String overload.
        return this.showLoadDialog(R.string.loading);
    }

    @Override
    public LoadingDialog showLoadDialog(int resid) {
        return showLoadDialog(getString(resid));
    }

    @Override
    public LoadingDialog showLoadDialog(String message) {
        LoadingDialog back_dialog = null;
        // Returns null while _isVisible is false, and also when building the dialog threw, because
        // that exception is swallowed and _waitDialog stays null.
        if (_isVisible) {
            // Reuses one dialog; a second call only updates the message and shows it again.
            if (_waitDialog == null) {
                try {
                    _waitDialog = new LoadingDialog(getActivity(), R.style.dialog_loading);
                } catch (Exception e) {
                }
            }
            if (_waitDialog != null) {
                _waitDialog.setMessage(message);
                _waitDialog.show();
            }
            back_dialog = _waitDialog;
        }
        return back_dialog;
    }

    @Override
    public void hideLoadDialog() {
        if (_isVisible && _waitDialog != null) {
            try {
                _waitDialog.dismiss();
                // Cleared so the next showLoadDialog builds a new dialog; a throwing dismiss
                // leaves the old one in place.
                _waitDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
