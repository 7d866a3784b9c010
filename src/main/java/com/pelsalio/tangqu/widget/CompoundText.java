/*
 * Keeps the text in a SpannableStringBuilder so later calls can add ClickableSpans to it and push
 * it back to the TextView. setCompoundText must come first. It replaces the builder, which drops
 * every earlier span, and it installs LinkMovementMethod, without which the spans get no taps.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView whose text has clickable parts: setCompoundText sets the whole text, then each
 * setSpecialClick colours the range [start, end) and sends its taps to the listener.
 */
public class CompoundText extends TextView {

    private SpannableStringBuilder mText = new SpannableStringBuilder();

    public CompoundText(Context context) {
        super(context);
    }

    public CompoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCompoundText(String text) {
        mText = new SpannableStringBuilder(text == null ? "" : text);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(mText);
    }

    public void setSpecialClick(int start, int end, final int color, final View.OnClickListener listener) {
        // Clamps the range into the text. With a text of length 10, start -3 and end 20 become 0
        // and 10, and an end before start is raised to start.
        start = Math.max(0, Math.min(start, mText.length()));
        end = Math.max(start, Math.min(end, mText.length()));
        mText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the given colour and turns off the underline that a ClickableSpan draws by
                // default.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the builder again so the view shows the new span.
        setText(mText);
    }
}
