package com.pelsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A count label with its icon: a TextView whose icon is the compound drawable the layout gives it.
 */
public class IconTextView extends TextView {

	public IconTextView(Context context) {
		super(context);
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
