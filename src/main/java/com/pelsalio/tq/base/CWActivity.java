/*
 * Base activity that fixes the creation order for subclasses: no title bar, hidden action bar,
 * layout from getLayoutId, annotation-based view injection, then the subclass hooks onCreateNew
 * and initData. It also offers a UI-thread handler for posting work and a lazily created
 * single-thread executor for serial background tasks. It can swap fragments into a container and
 * manages one reusable loading dialog. Both the handler and the executor are released in
 * onDestroy.
 */
package com.pelsalio.tq.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.interf.DialogControl;
import com.pelsalio.tangqu.ui.dialog.LoadingDialog;
import com.easemob.applib.controller.HXSDKHelper;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CWActivity extends BaseActivity implements DialogControl {

    protected boolean isResume = false, isStop = false;
    private boolean _isVisible;
    private LoadingDialog _waitDialog;
    /**
     * 单线程池
     */
    private ExecutorService singleThreadPool;
    protected boolean isDestroy = false;

    @Override
    protected abstract int getLayoutId();

    @Override
    protected CWActivity getActivity() {
        return this;
    }

    /**
     * Returns false while uiHandler is null, which is during onCreateNew and initData and after
     * onDestroy. Otherwise it returns true once the runnable is queued on the main thread.
     */
    public boolean postRunnable(Runnable paramRunnable) {
        if (uiHandler == null) {
            return false;
        }
        return uiHandler.post(paramRunnable);
    }

    /**
     * Tasks run one at a time, in submission order, on a single worker thread; the executor is
     * created on first use.
     */
    public void execTaskInSingleThreadPool(Runnable paramRunnable) {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        singleThreadPool.execute(paramRunnable);
    }

    /**
     * onCreate
     */
    protected abstract void onCreateNew(Bundle savedInstanceState);

    private Handler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setContentView(getLayoutId());
        // Injection needs the content view already set, and it comes before onCreateNew so
        // subclasses find their annotated views filled in.
        ViewUtils.inject(this);
        onCreateNew(savedInstanceState);
        initData();
        _isVisible = true;
        uiHandler = new Handler();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        uiHandler = null;
        if (singleThreadPool != null) {
            singleThreadPool.shutdown();
            singleThreadPool = null;
        }
    }

    @Override
    protected void onResume() {
        isResume = true;
        super.onResume();
        HXSDKHelper.getInstance().getNotifier().reset();

    }

    @Override
    protected void onStop() {
        isStop = true;
        super.onStop();
    }

    protected void initData() {

    }

    protected void onReceiveBroad(Context context, Intent intent) {

    }

    public void changeFragment(int resView, CWFragment targetFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment's class name serves as its tag, so a later lookup by that name finds it.
        // commit schedules the change rather than applying it at once.
        transaction.replace(resView, targetFragment, targetFragment.getClass().getName());
        transaction.commit();
    }

    @Override
    public LoadingDialog showLoadDialog() {
        return showLoadDialog(R.string.loading);
    }

    @Override
    public LoadingDialog showLoadDialog(int id) {
        return showLoadDialog(getString(id));
    }

    /**
     * Returns null when the activity is not visible or the dialog cannot be built. Otherwise it
     * reuses one dialog instance and updates its message before showing it.
     */
    @Override
    public LoadingDialog showLoadDialog(String msg) {
        if (!_isVisible) {
            return null;
        }
        if (_waitDialog == null) {
            try {
                _waitDialog = new LoadingDialog(getActivity(), R.style.dialog_loading);
            } catch (Exception e) {
                return _waitDialog;
            }
        }
        if (_waitDialog != null) {
            _waitDialog.setMessage(msg);
            _waitDialog.show();
        }
        return _waitDialog;
    }

    @Override
    public void hideLoadDialog() {
        if (_isVisible) {
            if (_waitDialog != null) {
                try {
                    _waitDialog.dismiss();
                    _waitDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
