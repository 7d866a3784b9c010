/*
 * Stacks three parts vertically: a thin progress bar, the WebView, and an inflated controller bar.
 * The chrome client drives the progress bar and forwards page titles to the listener. A JavaScript
 * bridge forwards share requests to the same listener. The controller buttons act on the WebView
 * until recycleWebView clears it, after which they do nothing.
 */
package com.pelsalio.tangqu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.utils.UIHelper;

/**
 * In-app browser: a loading bar, the WebView and a controller bar (back, forward, refresh, open in
 * the system browser). The page title goes to the onWebListener; a page asks to be shared by
 * calling Maitian.jstoShare(url, title, imageUrl) from JavaScript.
 */
public class BrowserLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Both callbacks run on the UI thread. The chrome client calls onTitle there, and onShare is
     * posted there from the bridge.
     */
    public interface onWebListener {
        void onTitle(String title);

        void onShare(String url, String title, String link);
    }

    private WebView mWebView;
    private final ProgressBar mProgressBar;
    private final View mBrowserController;
    private onWebListener mListener;

    public BrowserLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("AddJavascriptInterface")
    public BrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A horizontal progress bar gets a range of 0 to 100, matching WebView progress.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The height is 3dp converted to pixels. For example, at a density of 2.0 it is (int) 6.0,
        // which is 6px.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));

        mWebView = new WebView(context);
        UIHelper.initWebView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is shown while loading and disappears when progress reaches 100.
                mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) {
                    mListener.onTitle(title);
                }
            }
        });
        // Exposes ShareInterface to page scripts under the name "Maitian". Only methods annotated
        // with @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new ShareInterface(), "Maitian");
        // A height of 0 with a weight of 1.0 gives the WebView all the space left between the
        // progress bar and the controller.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // Inflating with attachToRoot false keeps the XML layout params, and the next line adds
        // the view explicitly.
        mBrowserController = LayoutInflater.from(context).inflate(R.layout.browser_controller, this, false);
        addView(mBrowserController);
        mBrowserController.findViewById(R.id.browser_controller_back).setOnClickListener(this);
        mBrowserController.findViewById(R.id.browser_controller_forward).setOnClickListener(this);
        mBrowserController.findViewById(R.id.browser_controller_refresh).setOnClickListener(this);
        mBrowserController.findViewById(R.id.browser_controller_go).setOnClickListener(this);
    }

    private class ShareInterface {
        /**
         * JavaScript calls arrive on a WebView background thread, not the UI thread. post() moves
         * the listener call onto the UI thread.
         */
        @JavascriptInterface
        public void jstoShare(final String url, final String title, final String link) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onShare(url, title, link);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // After recycleWebView the field is null, so the buttons are ignored.
        if (mWebView == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.browser_controller_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (id == R.id.browser_controller_forward) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (id == R.id.browser_controller_refresh) {
            mWebView.reload();
        } else if (id == R.id.browser_controller_go) {
            // Hands the current URL to the system browser through UIHelper.
            UIHelper.openBrowser(getContext(), mWebView.getUrl());
        }
    }

    public void setListener(onWebListener listener) {
        mListener = listener;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void showBrowserController() {
        mBrowserController.setVisibility(VISIBLE);
    }

    public void hideBrowserController() {
        mBrowserController.setVisibility(GONE);
    }

    /**
     * Frees the WebView; call when the screen is destroyed.
     */
    public void recycleWebView() {
        // The WebView is removed from the layout before destroy(), and the field is set to null.
        // The null field lets onClick and later calls to this method skip it.
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
