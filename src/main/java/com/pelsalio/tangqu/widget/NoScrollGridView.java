package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that is as tall as all its rows, so it can sit inside a scrolling parent: the older
 * NoScrollGridView, under the name this version's screens use.
 */
public class NoScrollGridView extends com.lannelix.tangqu.widget.NoScrollGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
