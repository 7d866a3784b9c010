/*
 * An overlay view with four states chosen by setErrorType. Loading shows the progress bar and
 * ignores taps. No-data and error show an icon and text and pass taps to the listener. Hide sets
 * the view GONE. Any type number other than the loading, no-data and hide constants is drawn as
 * the network error state. The view is its own click listener, so a tap anywhere on it is checked
 * against clickEnable before it reaches the caller's listener.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

/**
 * Covers a page while it loads, failed or has nothing to show. A tap in the error or empty state
 * goes to the listener set with setOnLayoutClickListener (usually a reload); HIDE_LAYOUT hides it.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private ImageView img;
    private TextView tv;
    private ProgressBar animProgress;
    private View.OnClickListener listener;
    /**
     * Holds the last type passed to setErrorType, returned unchanged even for numbers outside the
     * four constants.
     */
    private int mErrorState;
    private boolean clickEnable = true;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_error_layout, this, true);
        img = (ImageView) view.findViewById(R.id.img_error_layout);
        tv = (TextView) view.findViewById(R.id.tv_error_layout);
        animProgress = (ProgressBar) view.findViewById(R.id.animProgress);
        setOnClickListener(this);
        // Starts in the loading state but keeps the visibility the layout gave it.
        int visibility = getVisibility();
        // setErrorType forces VISIBLE, so the saved visibility is restored right after it. A
        // layout that declared the view gone keeps it gone.
        setErrorType(NETWORK_LOADING);
        setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (clickEnable && listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public int getErrorState() {
        return mErrorState;
    }

    public void setErrorType(int type) {
        setErrorType(type, null);
    }

    /**
     * msg replaces the state's own text when it is not null.
     */
    public void setErrorType(int type, String msg) {
        mErrorState = type;
        // Every type is shown first, and HIDE_LAYOUT then sets the view back to GONE.
        setVisibility(View.VISIBLE);
        switch (type) {
            case NETWORK_LOADING:
                animProgress.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                tv.setText(msg != null ? msg : getContext().getString(R.string.error_view_loading));
                // Taps are ignored while loading, so a tap cannot reach the listener again during
                // the load.
                clickEnable = false;
                break;
            case NODATA:
                animProgress.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ic_com_empty);
                tv.setText(msg != null ? msg : getContext().getString(R.string.error_view_no_data));
                clickEnable = true;
                break;
            // Leaves the icon, text, progress bar and clickEnable as they were. If the view is
            // later made visible directly, it shows that earlier state.
            case HIDE_LAYOUT:
                setVisibility(View.GONE);
                break;
            case NETWORK_ERROR:
            default:
                animProgress.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ic_com_pagefailed);
                tv.setText(msg != null ? msg
                        : getContext().getString(R.string.error_view_load_error_click_to_refresh));
                clickEnable = true;
                break;
        }
    }
}
