/*
 * Draws LETTERS in equal-height slots down the view's height inside its padding and maps each
 * touch position back to a slot index. mChoose links touch and drawing: onTouchEvent sets it and
 * invalidates, then onDraw colours that letter and makes it bold. The listener fires only when the
 * index changes during a press. Lifting or cancelling the touch resets mChoose to -1 and makes the
 * background transparent again.
 */
package com.easemob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条: A to Z and "#", the group names of the friend list. Touching or sliding
 * over a letter tells the listener that letter, once each time the finger reaches a new one.
 */
public class AToZSlideView extends View {

    /**
     * Array order is slot order from top to bottom. Both onDraw and onTouchEvent divide the height
     * by this length, so adding an entry shrinks every slot.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_CHOOSE = Color.parseColor("#3dbf6e");
    private static final int COLOR_TOUCH_BG = Color.parseColor("#33000000");

    private OnLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Index of the letter under the finger, -1 when not touched. */
    private int mChoose = -1;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public AToZSlideView(Context context) {
        super(context);
        init();
    }

    public AToZSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AToZSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp is converted to pixels for the screen's density, so the letters scale with the
        // user's font setting.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // Each of the 27 slots gets an equal share: 540 px of height inside the padding gives 20
        // px per slot.
        float itemHeight = (float) height / LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? COLOR_CHOOSE : COLOR_NORMAL);
            mPaint.setFakeBoldText(i == mChoose);
            // The baseline is the slot's top plus half of (slot height + text size), which roughly
            // centres the glyph. With 20 px slots and 16 px text, the first baseline sits 18 px
            // below the top padding.
            float y = getPaddingTop() + itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Scales y to a slot index. A point 250 px below the top padding in a 540 px area gives
        // (int)(250 / 540 * 27) = 12, which is M.
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // Clamping keeps the index in range when the finger slides above or below the view. A zero
        // height gives -1, which clamps to 0, so A is reported.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(COLOR_TOUCH_BG);
                // Only a change of slot notifies the listener, so moving within one letter does
                // not repeat the callback.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true makes the view receive the MOVE and UP events of this gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Resetting means the next press reports its first letter even if it is the same
                // letter as last time.
                mChoose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
