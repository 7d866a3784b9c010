/*
 * Keeps a copy of the string list, the selected index and a drag offset in pixels. onDraw places
 * every item relative to the selected one, shifted by the offset. onTouchEvent turns drags into
 * changes of the index and carries the offset within about half a row of it. The listener gets
 * selecting when the index changes during a drag, and endSelect with the index and text when the
 * finger lifts or the gesture is cancelled. setData and setDefault reset the offset and do not
 * call the listener.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelsalio.tangqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: itemNumber rows of unitHight each, the selected item in the
 * middle row between two lines. Dragging moves the selection (reported by selecting); lifting the
 * finger snaps to the nearest item and reports it by endSelect. The attributes come from the
 * NumberPicker styleable.
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private final List<String> mData = new ArrayList<String>();
    private int mSelected;
    /**
     * Drag distance from the selected row's resting place, positive when the items are pulled
     * down.
     */
    private float mOffset;
    private float mLastY;
    private OnSelectListener mListener;

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mUnitHeight;
    private final int mItemNumber;
    /**
     * When false, touches are not handled, and the wheel only shows what setData and setDefault
     * select.
     */
    private final boolean mEnable;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        mNormalPaint.setColor(a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999));
        mNormalPaint.setTextSize(a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density));
        mSelectedPaint.setColor(a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333));
        mSelectedPaint.setTextSize(a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * density));
        mUnitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
        mItemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
        mLinePaint.setColor(a.getColor(R.styleable.NumberPicker_lineColor, 0xFFCCCCCC));
        mEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
        a.recycle();
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Shows a copy of data and selects its first item.
     */
    public void setData(List<String> data) {
        // The list is copied, so later changes to the caller's list do not reach the wheel. A null
        // list leaves it empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Selects the item at index without telling the listener.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for itemNumber rows, for example 5 rows of 40dp = 200dp. resolveSize keeps this
        // within the parent's limit.
        int height = resolveSize((int) (mUnitHeight * mItemNumber), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            float rowCenter = centerY + (i - mSelected) * mUnitHeight + mOffset;
            // Rows more than one unit beyond the top or bottom edge are skipped.
            if (rowCenter < -mUnitHeight || rowCenter > getHeight() + mUnitHeight) {
                continue;
            }
            Paint paint = i == mSelected ? mSelectedPaint : mNormalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent puts the middle of
            // the text on the row centre.
            canvas.drawText(mData.get(i), centerX, rowCenter - (fm.ascent + fm.descent) / 2, paint);
        }
        // Two lines one unit apart frame the middle row, where the selected item rests.
        canvas.drawLine(0, centerY - mUnitHeight / 2, getWidth(), centerY - mUnitHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mUnitHeight / 2, getWidth(), centerY + mUnitHeight / 2, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means no gesture starts, so an empty list never reaches the index
        // lookups below.
        if (!mEnable || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int before = mSelected;
                // With a 40 px unit, selected 3 and an offset of 100, the loop steps to 2 (offset
                // 60), then to 1 (offset 20). It stops there because 20 is not above half a unit.
                // Pulling up works the same way in the next loop.
                while (mOffset > mUnitHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mUnitHeight;
                }
                while (mOffset < -mUnitHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mUnitHeight;
                }
                // No dragging past either end.
                if ((mSelected == 0 && mOffset > 0) || (mSelected == mData.size() - 1 && mOffset < 0)) {
                    // Only an overshoot at an end is zeroed. A drag back towards the inside keeps
                    // its offset.
                    mOffset = 0;
                }
                // selecting fires only when the index changed in this move, and only once for the
                // final index even if several rows were passed.
                if (before != mSelected && mListener != null) {
                    mListener.selecting(mSelected, mData.get(mSelected));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the selected row. endSelect is reported even when the drag ends on the
                // item it began on.
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.endSelect(mSelected, mData.get(mSelected));
                }
                return true;
            default:
                // Other actions, such as a second pointer going down, go to View's default
                // handling.
                return super.onTouchEvent(event);
        }
    }
}
