package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, used in layouts in place of TextView.
 */
public class CWTextView extends TextView {

    public CWTextView(Context context) {
        super(context);
    }

    public CWTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CWTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
