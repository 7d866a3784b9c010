/*
 * Template base for titled screens: onCreate runs five abstract steps in a fixed order, and
 * setTitle fills a shared title bar with a back control, a title and a right-hand text. The
 * right-hand text calls the listener given to setRightTitleListener, which is read at click time,
 * so it can be set before or after setTitle. isNetAvailable warns with a toast when there is no
 * network.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.util.NetworkUtils;

public abstract class BaseTitleActivity extends BaseActivity {

    private OnRightTitleClickListener mTitleListener;
    private TextView tvTitle;
    private TextView tvTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses run in this order: intent, title, views, data, listeners; later steps may
        // rely on what earlier ones set up.
        super.onCreate(savedInstanceState);
        initIntent();
        initTitle();
        initView();
        initData();
        initListener();
    }

    protected abstract void initIntent();

    protected abstract void initTitle();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();
    
    public void setRightTitleListener(OnRightTitleClickListener Listener) {
        this.mTitleListener = Listener;
    }

    public interface OnRightTitleClickListener {
        public void onRightTitleClick();
    }
    
    public void onBack(View v){
    	finish();
    }
    
    /**
     * Every view is optional: without layout_title nothing happens, and each missing child is
     * skipped.
     */
    protected void setTitle(CharSequence title, CharSequence titleRight, boolean withBack) {
        final View viewTitle = findViewById(R.id.layout_title);
        if (viewTitle != null) {
            final View viewBack = viewTitle.findViewById(R.id.title_back);
            tvTitle = (TextView) viewTitle.findViewById(R.id.tv_title);
            tvTitleRight = (TextView) viewTitle.findViewById(R.id.tv_title_right);
            
            if (viewBack != null)
                viewBack.setVisibility(withBack ? View.VISIBLE : View.GONE);
            if (tvTitle != null)
                tvTitle.setText(title);
            if(tvTitleRight != null){
            	tvTitleRight.setText(titleRight);
            	tvTitleRight.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			// Clicks before any listener is set are ignored.
            			if (mTitleListener != null) {
            				mTitleListener.onRightTitleClick();
            			}
            		}
            	});
            }
        }
    }
    
    protected void ToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * 判断网络是否可用
	 */
	protected boolean isNetAvailable() {
		// Shows the network_not_available string as a short toast, then returns false so callers
		// can stop.
		if (!NetworkUtils.isNetAvailable(this)) {
			ToastMessage(getString(R.string.network_not_available));
			return false;
		}
		return true;
	}
}
