/*
 * Adds a hidden button to EmptyLayout and ties its visibility to both the needAddBtn flag and
 * whether the state is NODATA. setNeedAddBtn and setErrorType each work it out again, so either
 * may be called first.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pelsalio.tangqu.ui.EmptyLayout;

/**
 * EmptyLayout whose empty state can show its own text and an add button (for example "立即创建").
 */
public class EmptyViewWithBtn extends EmptyLayout {
    private Button btnAdd;
    private boolean needAddBtn;
    private String noDataContent;

    public EmptyViewWithBtn(Context context) {
        super(context);
        init();
    }

    public EmptyViewWithBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        btnAdd = new Button(getContext());
        btnAdd.setVisibility(View.GONE);
        addView(btnAdd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only read by the next setErrorType(NODATA); text already on screen does not change.
     */
    public void setNoDataContent(String content) {
        noDataContent = content;
    }

    /**
     * The button shows only in the empty state, and only when need is true.
     */
    public void setNeedAddBtn(boolean need, String text, View.OnClickListener listener) {
        needAddBtn = need;
        btnAdd.setText(text);
        btnAdd.setOnClickListener(listener);
        btnAdd.setVisibility(need && getErrorState() == NODATA ? View.VISIBLE : View.GONE);
    }

    public boolean isBtnAddVisibale() {
        return btnAdd.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setErrorType(int type) {
        // Only the NODATA state gets noDataContent; every other state gets null as its text.
        super.setErrorType(type, type == NODATA ? noDataContent : null);
        // btnAdd is still null until init() runs after the superclass constructor, so any call
        // made before then skips the button.
        if (btnAdd != null) {
            btnAdd.setVisibility(needAddBtn && type == NODATA ? View.VISIBLE : View.GONE);
        }
    }
}
