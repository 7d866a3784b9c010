/*
 * Sizes the text of a checked text view so the current text fits the view's measured box. setText
 * marks a refit as pending, and the next onDraw runs a binary search over font sizes between the
 * minimum and maximum, which come from layout attributes or default to 5 and 1000 pixels. Each
 * trial measures with a private copy of the view's paint, and with a StaticLayout that uses the
 * view's line spacing. The chosen size is applied in pixels before normal drawing continues.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

public class AutoResizeCheckedTextView extends CheckedTextView {

    /**
     * Scratch paint that takes a copy of the view's own paint at the start of each refit, so trial
     * sizes never change the paint used for drawing.
     */
    private TextPaint mTextPaint;
    private float maxFontSize;
    private float minFontSize;

    private static final int MAX_SIZE = 1000;
    private static final int MIN_SIZE = 5;

    private float mSpacingAdd;
    private float mSpacingMult;
    /**
     * True once setLineSpacing has run; if that happened before initialise, the stored spacing is
     * kept instead of being reset to 0 and 1.
     */
    private boolean spacingSet;

    /**
     * Set by every setText and cleared only by a refit that had a non-zero measured size.
     */
    private boolean needRefit;

    /**
     * When true, only the single-line width is checked and the wrapped height is ignored.
     */
    private boolean limitWidthOnly;

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        mSpacingMult = mult;
        mSpacingAdd = add;
        spacingSet = true;
    }

    public AutoResizeCheckedTextView(Context context) {
        super(context);
        initialise(context, null);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context, attrs);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise(context, attrs);
    }

    /**
     * Wraps the text at the given width using the current trial size in mTextPaint and the stored
     * spacing, and returns the total laid-out height in pixels.
     */
    private int getTextHeight(CharSequence source, int width) {
        StaticLayout layout = new StaticLayout(source, mTextPaint, width, Layout.Alignment.ALIGN_NORMAL,
                mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    private void initialise(Context context, AttributeSet attrs) {

        mTextPaint = new TextPaint();
        if (!spacingSet) {
            mSpacingAdd = 0f;
            mSpacingMult = 1.0f;
        }
        float defaultMinFontSize = MIN_SIZE;
        float defaultMaxFontSize = MAX_SIZE;
        maxFontSize = defaultMaxFontSize;
        minFontSize = defaultMinFontSize;
        // With no attributes the limits stay at 5 and 1000 pixels and limitWidthOnly stays false.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.AutoResizeCheckedTextView, 0, 0);
            // Sizes come back in pixels.
            maxFontSize = typedArray.getDimension(R.styleable.AutoResizeCheckedTextView_maxFontSize, defaultMaxFontSize);
            minFontSize = typedArray.getDimension(R.styleable.AutoResizeCheckedTextView_minFontSize, defaultMinFontSize);
            limitWidthOnly = typedArray.getBoolean(R.styleable.AutoResizeCheckedTextView_limitWidthOnly, false);
            typedArray.recycle();
        }
    }

    private void refitText(String text, int textWidth, int textHeight) {
        // Before layout the measured size is zero, so nothing happens and needRefit stays true;
        // the next draw tries again.
        if (textWidth > 0 && textHeight > 0) {
            int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            int targetHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();
            mTextPaint.set(this.getPaint());
            float highFontSize = maxFontSize;
            float lowFontSize = minFontSize;
            // binary search for the largest font size that still fits
            while (lowFontSize <= highFontSize) {
                // Each step moves a bound 1px past the midpoint, so the loop ends once low passes
                // high. With bounds 5 and 1000 the first trial is 502.5; if that is too big, high
                // becomes 501.5 and the next trial is 253.25.
                float midFontSize = (highFontSize + lowFontSize) / 2.0f;
                mTextPaint.setTextSize(midFontSize);
                int mTextWidth = (int) mTextPaint.measureText(text);
                int mTextHeight = getTextHeight(text, targetWidth);
                // measureText gives the width of the whole text on one line, so a size fits only
                // if the text is strictly narrower than the padded width and, unless
                // limitWidthOnly is set, its wrapped height is strictly below the padded height.
                if (mTextWidth < targetWidth && (limitWidthOnly || mTextHeight < targetHeight)) {
                    lowFontSize = midFontSize + 1.0f;
                } else {
                    highFontSize = midFontSize - 1.0f;
                }
            }
            // low changes only after a fitting trial and then equals that trial plus 1, so low - 1
            // is the largest size that fit. If none fit, low - 1 is below the minimum and the
            // clamp applies minFontSize. Example: last fitting trial 20 gives low 21 and a result
            // of 20.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(lowFontSize - 1.0f, minFontSize));
            needRefit = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The refit waits until drawing because only then are the measured width and height known.
        if (needRefit) {
            this.refitText(this.getText().toString(), this.getMeasuredWidth(),
                    this.getMeasuredHeight());
        }
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        needRefit = true;
    }
}
