/*
 * Runs a subclass's load on a support-library AsyncTaskLoader and feeds the result back into the
 * subclass. When a loader starts, data already held by getData is delivered at once. Otherwise
 * innerLoadData runs on a background thread while a progress dialog is posted to the UI thread.
 * onLoadFinished then dismisses the dialog and, for non-null data, stores it with saveData before
 * calling onLoaded. A thrown exception instead posts onLoadedFail, which finishes the activity by
 * default, and a loader reset clears the stored data.
 */
package com.lannelix.android.common.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.delegate.context.FCContextDelegate;
import com.lannelix.android.common.exception.ApiException;
import com.lannelix.android.common.exception.HttpStatusException;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.util.FCLog;

public abstract class FCLoaderCallback<T> implements LoaderManager.LoaderCallbacks<T> {

  /**
   * This is set during construction, before subclass fields exist, so getDialogClass must not
   * depend on them; returning null turns off the progress dialog.
   */
  private Class<? extends FCDialogFragment> dialogClass = getDialogClass();

  protected abstract Class<? extends FCDialogFragment> getDialogClass();

  protected abstract T innerLoadData() throws Exception;

  protected abstract void onLoaded();

  protected abstract T getData();

  protected abstract void saveData(T data);

  protected abstract FCContextDelegate getContextDelegate();

  private void dismissProgress(boolean result) {
    // The dialog is only touched when the owning activity is the one currently in front.
    if (dialogClass != null
        && getContextDelegate().getActivity() == FCRuntime.getInstance().getCurrentActivity()) {
      onDismissProgress(result);
      getContextDelegate().dismissDialog(dialogClass);
    }
  }

  protected void onDismissProgress(boolean result) {

  }

  protected void onLoadedFail(Throwable e) {
    FCActivity activity = getContextDelegate().getActivity();
    if (activity != null && !activity.isFinishing()) {
      activity.finish();
    }
  }

  private void showProgress() {
    // loadInBackground calls this off the main thread, so the dialog work is posted to the UI
    // thread.
    FCRuntime.getInstance().postRunnable(new Runnable() {
      public void run() {
        if (dialogClass != null
            && getContextDelegate().getActivity() == FCRuntime.getInstance().getCurrentActivity()) {
          onShowProgress();
          getContextDelegate().showDialog(dialogClass);
        }
      }
    });

  }

  protected void onShowProgress() {

  }

  protected String errorMessage(Throwable e) {
    // An ApiException maps to the server-error text; everything else, including null, maps to the
    // network-error text.
    if (e instanceof ApiException) {
      return FCApplication.getInstance().getString(R.string.tip_load_failed_server_error);
    }
    return FCApplication.getInstance().getString(R.string.tip_load_failed_network_error);
  }

  protected boolean onHttpStatusException(HttpStatusException e) {
    return false;
  }

  @Override
  public Loader<T> onCreateLoader(int id, Bundle args) {
    return new AsyncTaskLoader<T>(getContextDelegate().getActivity()) {
      @Override
      public T loadInBackground() {
        showProgress();
        T data = null;
        try {
          // On failure data stays null, so onLoadFinished dismisses with false while onLoadedFail
          // runs separately on the UI thread.
          data = innerLoadData();
        } catch (final Throwable e) {
          FCLog.e(this, e);
          FCRuntime.getInstance().postRunnable(new Runnable() {

            @Override
            public void run() {
              onLoadedFail(e);
            }
          });
        }
        return data;
      }

      protected void onStartLoading() {
        // Data that is already held is delivered without reloading, so only a missing value
        // triggers a background load.
        if (getData() != null) {
          deliverResult(getData());
        } else {
          forceLoad();
        }
      }
    };
  }

  @Override
  public void onLoadFinished(Loader<T> loader, T data) {
    if (data != null) {
      dismissProgress(true);
      // The data is saved before onLoaded so that onLoaded can read it back through getData.
      saveData(data);
      onLoaded();
    } else {
      dismissProgress(false);
    }
  }

  @Override
  public void onLoaderReset(Loader<T> loader) {
    // Clearing the data means the next onStartLoading finds nothing and forces a fresh load.
    saveData(null);
  }

}
