/*
 * Base delegate that fragment-style components hand their lifecycle calls to, and which supplies
 * shared helpers for local broadcasts, background tasks and fragment display. The component's
 * broadcast config is fetched lazily from getDelegatingComponent. It is registered with
 * LocalBroadcastManager on create or resume and unregistered on pause or destroy, depending on its
 * modes. Fragments are shown and looked up using the class's simple name as their tag, so showing,
 * dismissing and isFragmentShowing all meet on that tag. Dismissals and queued broadcasts are
 * posted to FCRuntime with a delay rather than run at once.
 */
package com.lannelix.android.common.delegate.context;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.util.FCLog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FCContextDelegate {
    private BroadcastConfig mBroadcastConfig;
    /**
     * Intents waiting for sendLocalBroadcastInQueue; a concurrent queue, so adding and polling
     * need no extra locking.
     */
    private ConcurrentLinkedQueue<Intent> broadcastQueue = new ConcurrentLinkedQueue<Intent>();
    /**
     * Created on the first execTaskInSingleThreadPool and shut down in onDestroy; tasks run one at
     * a time in submission order.
     */
    private ExecutorService singleThreadPool;

    public abstract FCActivity getActivity();

    public abstract boolean isActivityDestroyed();

    public abstract LoaderManager getLoaderManager();

    protected abstract void startActivityForResult(Intent intent, int requestCode);

    public void onCreate(Bundle savedInstanceState) {
        // An empty config skips registration entirely.
        if (!getBroadcastConfig().isEmpty()) {
            if (getBroadcastConfig().getRegisterMode() == BroadcastConfig.REGISTER_ON_CREATE) {
                getBroadcastConfig().register(LocalBroadcastManager.getInstance(getActivity()));
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onResume() {
        if (!getBroadcastConfig().isEmpty()) {
            if (getBroadcastConfig().getRegisterMode() == 2) {
                getBroadcastConfig().register(LocalBroadcastManager.getInstance(getActivity()));
            }
        }
    }

    public void onPause() {
        if (!getBroadcastConfig().isEmpty()) {
            if (getBroadcastConfig().getUnregisterMode() == 4) {
                getBroadcastConfig().unregister(LocalBroadcastManager.getInstance(getActivity()));
                // Dropping the cached config makes the next getBroadcastConfig ask the component
                // for a fresh one, so a later onResume can register again.
                mBroadcastConfig = null;
            }
        }
    }

    public void onStop() {

    }

    public void onStart() {

    }

    public void onDestroy() {
        if (singleThreadPool != null) {
            // shutdown lets already submitted tasks finish but refuses new ones; clearing the
            // field lets a later execTaskInSingleThreadPool build a new pool.
            singleThreadPool.shutdown();
            singleThreadPool = null;
        }
        if (!getBroadcastConfig().isEmpty()) {
            if (getBroadcastConfig().getUnregisterMode() == BroadcastConfig.UNREGISTER_ON_DESTROY) {
                getBroadcastConfig().unregister(LocalBroadcastManager.getInstance(getActivity()));
                mBroadcastConfig = null;
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Asks the delegating component for its config only when none is cached, and keeps it until an
     * unregister clears it.
     */
    private BroadcastConfig getBroadcastConfig() {
        if (mBroadcastConfig == null) {
            mBroadcastConfig = getDelegatingComponent().onCreateBroadcastConfig();
        }
        return mBroadcastConfig;
    }

    protected abstract IDelegatable getDelegatingComponent();

    public void sendLocalBroadcast(String action) {
        sendLocalBroadcast(new BroadcastIntent(action));
    }

    public void sendLocalBroadcast(BroadcastIntent broadcastIntent) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent.getWrappedIntent());
    }

    /**
     * Delivers to matching receivers on the calling thread before returning, whereas
     * sendLocalBroadcast only queues delivery.
     */
    public void sendLocalBroadcastSync(BroadcastIntent broadcastIntent) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(broadcastIntent.getWrappedIntent());
    }

    public void sendLocalBroadcastSync(String action) {
        sendLocalBroadcastSync(new BroadcastIntent(action));
    }

    /**
     * Only stores the wrapped intent; nothing is sent until sendLocalBroadcastInQueue starts
     * draining the queue.
     */
    public void enqueueBroadcast(BroadcastIntent broadcastIntent) {
        broadcastQueue.add(broadcastIntent.getWrappedIntent());
    }

    /**
     * Takes one intent and posts its send after delay ms; the runnable calls back here, so the
     * queue drains one intent per delay. With three intents and a delay of 100 they go out at
     * about 100, 200 and 300 ms. On an empty queue nothing is posted and the chain ends.
     */
    public void sendLocalBroadcastInQueue(long delay) {
        Intent currentIntent = broadcastQueue.poll();
        if (currentIntent != null) {
            FCRuntime.getInstance().postRunnableDelayed(new SendLocalBroadcastInQueueRunnable(this, currentIntent, delay), delay);
        }
    }

    protected FCApplication getApp() {
        return FCApplication.getInstance();
    }

    protected FCDataSource getDataSource() {
        return FCDataSource.getInstance();
    }

    public void execTaskInSingleThreadPool(Runnable task) {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        singleThreadPool.execute(task);
    }

    /**
     * 取消Activity上所有的请求
     */
    public void cancelRequests() {
        FCLog.d(this, "cancelContextHttpRequests");
        getActivity().getRequestManager().cancelAll();
    }

    /**
     * Looks the fragment up by the class's simple name, dismisses it first if it is a dialog, then
     * removes it in a transaction. Errors are logged as warnings instead of thrown, and nothing
     * happens once the activity is destroyed.
     */
    private <T extends Fragment> void innerDismissFragment(Class<T> clazz) {
        if (!isActivityDestroyed()) {
            try {
                Fragment f = supportFragmentManager().findFragmentByTag(clazz.getSimpleName());
                if (f != null) {
                    if (f instanceof DialogFragment) {
                        ((DialogFragment)f).dismiss();
                    }
                    FragmentTransaction transaction = supportFragmentManager().beginTransaction();
                    transaction.remove(f);
                    transaction.commit();
                }

            } catch (Throwable t) {
                FCLog.w(this, t);
            }
        }
    }

    /**
     * 延迟隐藏指定的进度对话框
     */
    public <T extends DialogFragment> void dismissDialog(Class<T> clazz) {
        // Only FCProgressDialogFragment and its subclasses are dismissed; any other class is
        // ignored. The removal is deferred by 50 ms through FCRuntime.
        if (FCProgressDialogFragment.class.isAssignableFrom(clazz)) {
            FCRuntime.getInstance().postRunnableDelayed(new DismissProgressDialog(this, clazz), 50);
        }
    }

    public <T extends Fragment> void dismissFragment(Class<T> clazz) {
        // Unlike dismissDialog, this posts the same delayed removal for any fragment class.
        FCRuntime.getInstance().postRunnableDelayed(new DismissProgressDialog(this, clazz), 50);
    }

    /**
     * Reuses any fragment already holding the class's simple-name tag instead of adding a second
     * one; otherwise it builds, attaches and immediately executes a new one. Any exception is
     * logged and null is returned.
     */
    public <T extends Fragment> T innerShowFragment(int id, Class<T> clazz, Bundle argument) {
        Fragment result = null;
        try {
            Fragment f = supportFragmentManager().findFragmentByTag(clazz.getSimpleName());
            if (f != null) {
                return (T) f;
            } else {
                // newInstance needs an accessible no-argument constructor; a failure lands in the
                // catch below.
                result = clazz.newInstance();
                if (argument == null) {
                    argument = new Bundle();
                }
                // The arguments always carry the delegating component's hash under component_hash;
                // a null bundle is replaced first so this key can be set.
                argument.putInt("component_hash", getDelegatingComponent().hashCode());
                result.setArguments(argument);
                FragmentTransaction transaction = supportFragmentManager().beginTransaction();
                // Dialog fragments are added without a container, so id is ignored for them; other
                // fragments replace whatever the container id holds.
                if (result instanceof DialogFragment) {
                    transaction.add(result, clazz.getSimpleName());
                } else {
                    FCActivity activity = getActivity();
                    // An id of 0 means the window's decor view. If that view has no positive id,
                    // it is given R.id.view_activity_decor so replace has a container to target.
                    if (id == 0) {
                        id = activity.getWindow().getDecorView().getId();
                        if (id <= 0) {
                            id = R.id.view_activity_decor;
                            activity.getWindow().getDecorView().setId(R.id.view_activity_decor);
                        }
                    }
                    transaction.replace(id, result, clazz.getSimpleName());
                }
                // Allowing state loss lets the show go through after the activity has saved its
                // state instead of throwing.
                transaction.commitAllowingStateLoss();
                // 强制执行transaction,fragment就可以立即被创建了
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            FCLog.e(this, e);
            result = null;
        }
        return (T) result;
    }

    public <T extends Fragment> boolean isDialogShowing(Class<T> clazz) {
        return isFragmentShowing(clazz);
    }

    public <T extends Fragment> boolean isFragmentShowing(Class<T> clazz) {
        // A destroyed activity always reports the fragment as not showing.
        if (!isActivityDestroyed()) {
            Fragment f = supportFragmentManager().findFragmentByTag(clazz.getSimpleName());
            if (f != null) {
                // 找到的fragment可能不是用户最后一次指定的
                if (f.getClass() == clazz) {
                    return true;
                }
            }
        }
        return false;
    }

    public <T extends DialogFragment> T showDialog(Class<T> clazz) {
        return showDialog(clazz, null);
    }

    public <T extends DialogFragment> T showDialog(Class<T> clazz, Bundle argument) {
        return innerShowFragment(0, clazz, argument);
    }

    public <T extends Fragment> T showFragment(Class<T> clazz) {
        return innerShowFragment(0, clazz, null);
    }

    public <T extends Fragment> T showFragment(Class<T> clazz, Bundle argument) {
        return innerShowFragment(0, clazz, argument);
    }

    public <T extends Fragment> T showFragment(int id, Class<T> clazz) {
        return innerShowFragment(id, clazz, null);
    }

    public <T extends Fragment> T showFragment(int id, Class<T> clazz, Bundle argument) {
        return innerShowFragment(id, clazz, argument);
    }

    public void registerOnBackPressedCallback(FCActivity.OnBackPressedCallback onBackPressedCallback) {
        getActivity().registerOnBackPressedCallback(onBackPressedCallback);
    }

    /**
     * Every lookup and transaction goes through the activity's support manager, even when the
     * delegate belongs to a fragment, so tags are shared across the whole activity.
     */
    protected final FragmentManager supportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    /**
     * Deferred removal posted by dismissDialog and dismissFragment; it keeps the delegate so
     * innerDismissFragment runs on it when the post fires.
     */
    class DismissProgressDialog implements Runnable {

        private Class fragmentClass;
        private FCContextDelegate fcContextDelegate;

        public DismissProgressDialog(FCContextDelegate fcContextDelegate, Class clazz) {
            this.fcContextDelegate = fcContextDelegate;
            this.fragmentClass = clazz;
        }

        @Override
        public void run() {
            fcContextDelegate.innerDismissFragment(fragmentClass);
        }
    }

    /**
     * One step of the queued broadcast chain: sends its intent synchronously, then asks the
     * delegate to schedule the next queued intent with the same delay.
     */
    class SendLocalBroadcastInQueueRunnable implements Runnable {
        private long delay;
        private Intent intent;
        private FCContextDelegate fcContextDelegate;

        public SendLocalBroadcastInQueueRunnable(FCContextDelegate fcContextDelegate, Intent intent, long delay) {
            this.fcContextDelegate = fcContextDelegate;
            this.delay = delay;
            this.intent = intent;
        }

        @Override
        public void run() {
            try {
                // If this send throws, the error is logged and the chain stops, because the next
                // sendLocalBroadcastInQueue is never reached.
                LocalBroadcastManager.getInstance((getActivity())).sendBroadcastSync(intent);
                fcContextDelegate.sendLocalBroadcastInQueue(delay);
            } catch (Throwable t) {
                FCLog.e(this, t);
            }
        }
    }

}
