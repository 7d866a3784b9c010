/*
 * A vertical pair of TextViews built in code: the text, and a tappable switch below it. setDesc
 * shows the whole text, waits for layout to count the lines, and only then shows the switch and
 * limits the text. Each tap flips collapsed and applies the limit and the switch label again.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most MAX_LINES lines, with a "全文"/"收起" switch under it when the text is
 * longer than that.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_LINES = 5;

    private final TextView descView;
    private final TextView opView;
    private boolean collapsed = true;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        opView = new TextView(context);
        opView.setTextColor(Color.rgb(0x3F, 0x6E, 0xB5));
        opView.setVisibility(GONE);
        opView.setOnClickListener(this);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(opView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A new text starts collapsed.
     */
    public void setDesc(CharSequence desc, TextView.BufferType bufferType) {
        descView.setText(desc, bufferType);
        collapsed = true;
        // Clears a limit left from an earlier text, so the line count taken next is that of the
        // whole text and not capped at MAX_LINES.
        descView.setMaxLines(Integer.MAX_VALUE);
        // The line count is known only after layout.
        descView.post(new Runnable() {
            @Override
            public void run() {
                // Exactly 5 lines needs no switch; 6 or more shows it, with the text collapsed to
                // 5.
                if (descView.getLineCount() > MAX_LINES) {
                    opView.setVisibility(VISIBLE);
                    applyState();
                } else {
                    opView.setVisibility(GONE);
                }
            }
        });
    }

    private void applyState() {
        // Runs from setDesc only when the text is too long, and from onClick only through the
        // visible switch, so the label always matches the shown state.
        descView.setMaxLines(collapsed ? MAX_LINES : Integer.MAX_VALUE);
        opView.setText(collapsed ? "全文" : "收起");
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        applyState();
    }
}
