/*
 * Draggable ruler that picks a whole or half-step value around a fixed centre indicator. Values
 * are held as integer ticks: in half mode every value is doubled, so one tick is 0.5, and mModType
 * gives how many ticks lie between labelled long lines. Dragging adds pixels to mMove,
 * changeMoveAndValue turns whole tick spacings into value changes, and release snaps through
 * countMoveEnd and may start a fling that computeScroll replays through the same path. In vertical
 * mode the stored tick is mirrored as max+min-value, and drawing and notifications mirror it back.
 * initViewParam sets mode, range and orientation; until it is called, the defaults below apply.
 */
package com.pelsalio.tangqu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 微调盘
 * 线和文字大小都固定了dp
 */
@SuppressLint("ClickableViewAccessibility")
public class TuneWheel extends View {

    private OnValueChangeListener mListener;
    /**
     * Stored in ticks, so in half mode it is twice the shown value, and in vertical mode it is
     * mirrored.
     */
    private int mValue = 50; // 当前值，有效值，默认50
    private int mMinValue = 20; // 最小值，测试范围和显示范围的最小，默认20
    private int mMaxValue = 100; // 最大值，测试范围和显示范围的最大，默认100
    /**
     * Ticks between long lines, also used as the modulus for them: 2 marks every whole number in
     * half mode, 10 marks every tenth value in one mode.
     */
    private int mModType = MOD_TYPE_HALF; // 类型，1或者0.5
    /**
     * Spacing between adjacent ticks in dp; drawing and value math multiply it by mDensity.
     */
    private int mLineDivider = ITEM_HALF_DIVIDER; // 间隔距离

    private int mWidth; // 控件尺寸
    private int mHeight;

    private Scroller mScroller; // 滑动类
    private VelocityTracker mVelocityTracker;// 记录滑动速率相关
    private int mLastX;// 记录上次触摸坐标
    private int mLastY;

    /**
     * Pixel offset of the scale not yet turned into ticks; positive means toward larger ticks, and
     * changeMoveAndValue keeps it under one spacing while dragging.
     */
    private int mMove; // 控件滑动距离
    private int mMinVelocity; // 最小滑动速率

    private float mDensity;
    private boolean isHorizontal = false;

    // 画线规定，dp
    private static final int ITEM_MAX_HEIGHT = 35; // 最长的线
    /**
     * Longer than ITEM_MAX_HEIGHT, so the indicator reaches past the long tick lines.
     */
    private static final int ITEM_POS_HEIGHT = 38; // 中间的划线
    private static final int ITEM_MIN_HEIGHT = 20; // 最短线
    private static final int TEXT_SIZE = 18; // 字号

    // 划线间距
    private static final int ITEM_HALF_DIVIDER = 40; // 0.5类型的间隔间距
    private static final int ITEM_ONE_DIVIDER = 10; // 1类型的间隔间距

    // type标记
    public static final int MOD_TYPE_HALF = 2;
    /**
     * These values also serve as mModType, the divisor that picks long lines.
     */
    public static final int MOD_TYPE_ONE = 10;

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(getContext());
        mDensity = getContext().getResources().getDisplayMetrics().density;
        // Speed threshold that countVelocityTracker compares against before starting a fling.
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        // createBackground also sets padding equal to the stroke width, and the drawing bounds
        // checks use that padding to keep ticks off the border.
        setBackgroundDrawable(createBackground());
    }

    private GradientDrawable createBackground() {
        float strokeWidth = 1.2f * mDensity;
        float roundRadius = 1f * mDensity;
        int strokeColor = Color.parseColor("#FFC2C2C2");
        // For example, at density 2 the stroke is 2.4 px, so the padding is 2 px on each side.
        setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);
        int[] colors = { -0x000104, -0x000104, -0x000104 };
        // Runs from the constructor while isHorizontal is still false, so the orientation is
        // TOP_BOTTOM; the three colours are equal, so orientation does not change the look.
        GradientDrawable bgDrawable =
                new GradientDrawable(isHorizontal ? GradientDrawable.Orientation.LEFT_RIGHT
                        : GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bgDrawable.setCornerRadius(roundRadius);
        bgDrawable.setStroke((int) strokeWidth, strokeColor);
        return bgDrawable;
    }

    /**
     * 设置初始化值
     * @param testDefaultValue 默认测试值
     * @param testMinValue 测试最小值
     * @param testMaxValue 测试最大值
     * @param type 类型，0.5为一个间隔，1为一个间隔
     * @param isFromLeft2Right 是否是 左边到右边的数字，默认0到100 从左到右
     */
    public void initViewParam(float testDefaultValue, int testMinValue,
                              int testMaxValue, int type, boolean isFromLeft2Right) {
        // Any other type leaves mode and range as they were but still applies the orientation and
        // mirroring below.
        switch (type) {
        case MOD_TYPE_HALF:
            mModType = MOD_TYPE_HALF;
            mLineDivider = ITEM_HALF_DIVIDER;
            // Half mode doubles everything and the cast truncates: a default of 36.7 with range 30
            // to 42 gives tick 73, min 60 and max 84.
            mValue = (int) (testDefaultValue * 2);
            mMaxValue = testMaxValue * 2;
            mMinValue = testMinValue * 2;
            break;
        case MOD_TYPE_ONE:
            mModType = MOD_TYPE_ONE;
            mLineDivider = ITEM_ONE_DIVIDER;
            mValue =(int) testDefaultValue;
            mMaxValue = testMaxValue;
            mMinValue = testMinValue;
            break;
        }
        this.isHorizontal = isFromLeft2Right;
        if (!isHorizontal) {
            // Vertical mode stores the mirrored tick: with min 60 and max 84, tick 73 becomes
            // 84+60-73=71.
            mValue = mMaxValue + mMinValue - mValue;
        }
        invalidate();
        // Clears drag state so an unfinished gesture does not carry into the new range.
        mLastX = 0;
        mLastY = 0;
        mMove = 0;
        notifyValueChange();

    }

    /**
     * 设置改变监听器
     * @param listener 监听类
     */
    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Returns the stored tick as is, so in half or vertical mode it differs from the value the
     * listener receives (73 rather than 36.5).
     */
    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached size that the draw methods use for the centre and the bounds checks.
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isHorizontal) {
            drawScaleLineHor(canvas);
        } else {
            drawScaleLineVer(canvas);
        }
        // Drawn last so the indicator sits on top of the ticks.
        drawMiddleLine(canvas);
    }

    /**
     * 绘画水平刻度线
     */
    private void drawScaleLineHor(Canvas canvas) {
        canvas.save();
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#FFC2C2C2"));

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * mDensity);
        textPaint.setColor(Color.parseColor("#FFAAAAAA"));

        int width = mWidth; // 控件宽度
        float textWidth = Layout.getDesiredWidth("0", textPaint); // 数字宽度
        // 每个item的坐标距离改成设定的间隔，
        // 所有坐标基于这条线，上下画短线，中间画长线

        for (int i = 0, j = 0; j <= width * 4; i++) { // i:需要画的item数 j:pos-movestart
            int valueDigits = String.valueOf(mValue + i).length();
            // Centre minus the pending drag plus i spacings: width 1080, mMove 12, i 2 and spacing
            // 30 give 540-12+60=588.
            float ps = (width / 2) - mMove + mLineDivider * i * mDensity; // 左右两侧的坐标
            if (ps + getPaddingRight() < mWidth) { // 不超过右侧
                // Ticks that are multiples of mModType get a long line and a label; in half mode
                // these are the even ticks, which means the whole numbers.
                if ((mValue + i) % mModType == 0) {
                    // 长线和字
                    if (mValue + i <= mMaxValue) {
                        linePaint.setColor(Color.parseColor("#FFAAAAAA"));
                        canvas.drawLine(ps, getPaddingTop(), ps, ITEM_MAX_HEIGHT * mDensity, linePaint);
                        switch (mModType) {
                        case MOD_TYPE_HALF:
                            // Halves the tick back to the shown number, so 74 is labelled 37.
                            int mValueInt = (mValue + i) / 2;
                            canvas.drawText(String.valueOf(mValueInt),
                                    countTextLeft((mValue + i), ps, textWidth), getHeight() - textWidth, textPaint);
                            break;
                        case MOD_TYPE_ONE:
                            // Centres the label by shifting it left half its digit count: value
                            // 125 with digit width 30 moves 45 px left.
                            canvas.drawText(String.valueOf(mValue + i), ps - valueDigits * textWidth / 2,
                                    getHeight() - textWidth, textPaint);
                            break;
                        }
                    }
                } else {
                    // 短线
                    if (mValue + i <= mMaxValue) {
                        linePaint.setColor(Color.parseColor("#FFC2C2C2"));
                        canvas.drawLine(ps, getPaddingTop(), ps, ITEM_MIN_HEIGHT * mDensity, linePaint);
                    }
                }
            }
            // Same spacing mirrored to the left, for ticks below the current value.
            ps = (width / 2) - mMove - mLineDivider * i * mDensity;
            if (ps > getPaddingLeft()) {
                if ((mValue - i) % mModType == 0) {
                    if (mValue - i >= mMinValue) {
                        linePaint.setColor(Color.parseColor("#FFAAAAAA"));
                        canvas.drawLine(ps, getPaddingTop(), ps, ITEM_MAX_HEIGHT * mDensity, linePaint);
                        switch (mModType) {
                        case MOD_TYPE_HALF:
                            int mValueInt = (mValue - i) / 2;
                            canvas.drawText(String.valueOf(mValueInt), countTextLeft((mValue - i), ps, textWidth),
                                    getHeight() - textWidth, textPaint);
                            break;
                        case MOD_TYPE_ONE:
                            canvas.drawText(String.valueOf(mValue - i),
                                    ps - String.valueOf(mValue - i).length() * textWidth / 2,
                                    getHeight() - textWidth, textPaint);
                            break;
                        }
                    }
                } else {
                    if (mValue - i >= mMinValue) {
                        linePaint.setColor(Color.parseColor("#FFC2C2C2"));
                        canvas.drawLine(ps, getPaddingTop(), ps, ITEM_MIN_HEIGHT * mDensity, linePaint);
                    }
                }
            }
            // The compound assignment truncates the float step to int.
            j += mLineDivider * 2 * mDensity;
        }
        canvas.restore();
    }

    /**
     * 绘画垂直刻度线
     */
    private void drawScaleLineVer(Canvas canvas) {
        canvas.save();
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#FFC2C2C2"));

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * mDensity);
        textPaint.setColor(Color.parseColor("#FFAAAAAA"));

        float textWidth = Layout.getDesiredWidth("0", textPaint); // 数字宽度
        int height = mHeight; // 控件高度
        // 每个item的坐标距离，改成设定的间隔，
        // 所有坐标基于这条线，上下画短线，中间画长线
        int gapRight = dip2px(3); // 数字距离右侧的, 3dp
        // Same tick walk as drawScaleLineHor, but along the height.
        for (int i = 0, j = 0; j <= height * 4; i++) { // i:需要画的item数 j:pos-movestart
            int valueDigits = String.valueOf(mMaxValue + mMinValue - mValue - i).length();
            float ps = (height / 2) - mMove + mLineDivider * i * mDensity; // 上下两侧的坐标
            if (ps + getPaddingBottom() < mHeight) { // 不超过下侧
                // Long-line tests and range checks use the stored tick, while labels show the
                // mirrored value max+min-tick.
                if ((mValue + i) % mModType == 0) {
                    if (mValue + i <= mMaxValue) {
                        linePaint.setColor(Color.parseColor("#FFAAAAAA"));
                        canvas.drawLine(getPaddingLeft(), ps, ITEM_MAX_HEIGHT * mDensity, ps, linePaint);
                        switch (mModType) {
                        case MOD_TYPE_HALF:
                            int mValueInt = (mMaxValue + mMinValue - mValue - i) / 2;
                            canvas.drawText(String.valueOf(mValueInt), getWidth() - textWidth,
                                    countTextLeft((mValue + i), ps, textWidth), textPaint);
                            break;
                        case MOD_TYPE_ONE:
                            // Right-aligns the label 3 dp from the edge and moves the baseline
                            // down half a digit width to centre it on the line.
                            canvas.drawText(String.valueOf(mMaxValue + mMinValue - mValue - i),
                                    getWidth() - (valueDigits * textWidth + gapRight), ps + textWidth / 2, textPaint);
                            break;
                        }
                    }
                } else {
                    if (mValue + i <= mMaxValue) {
                        linePaint.setColor(Color.parseColor("#FFC2C2C2"));
                        canvas.drawLine(getPaddingLeft(), ps, ITEM_MIN_HEIGHT * mDensity, ps, linePaint);
                    }
                }
            }
            ps = (height / 2) - mMove - mLineDivider * i * mDensity; // 上下两侧的坐标
            if (ps > getPaddingTop()) {
                if ((mValue - i) % mModType == 0) {
                    if (mValue - i >= mMinValue) {
                        linePaint.setColor(Color.parseColor("#FFAAAAAA"));
                        canvas.drawLine(getPaddingLeft(), ps, ITEM_MAX_HEIGHT * mDensity, ps, linePaint);
                        switch (mModType) {
                        case MOD_TYPE_HALF:
                            // The tick here is mValue-i, so its mirrored value is
                            // max+min-mValue+i.
                            int mValueInt = (mMaxValue + mMinValue - mValue + i) / 2;
                            canvas.drawText(String.valueOf(mValueInt), getWidth() - textWidth,
                                    countTextLeft(mValue - i, ps, textWidth), textPaint);
                            break;
                        case MOD_TYPE_ONE:
                            int upperDigits = String.valueOf(mMaxValue + mMinValue - mValue + i).length();
                            canvas.drawText(String.valueOf(mMaxValue + mMinValue - mValue + i),
                                    getWidth() - (upperDigits * textWidth + gapRight), ps + textWidth / 2, textPaint);
                            break;
                        }
                    }
                } else {
                    if (mValue - i >= mMinValue) {
                        linePaint.setColor(Color.parseColor("#FFC2C2C2"));
                        canvas.drawLine(getPaddingLeft(), ps, ITEM_MIN_HEIGHT * mDensity, ps, linePaint);
                    }
                }
            }
            j += mLineDivider * 2 * mDensity;
        }
        canvas.restore();
    }

    /**
     * Shifts a label left by half its width, counting ticks below 20 (half-mode values below 10)
     * as one digit and all others as two: tick 74 at x 588 with digit width 30 gives 558.
     */
    private float countTextLeft(int value, float position, float textWidth) {
        return value < 20 ? position - 1 * textWidth / 2 : position - textWidth * 2 / 2;
    }

    /**
     * 中间的指示线
     */
    private void drawMiddleLine(Canvas canvas) {
        int indexWidth = dip2px(2);
        int posHeight = dip2px(ITEM_POS_HEIGHT);
        canvas.save();
        Paint indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(indexWidth);
        indicatorPaint.setColor(Color.parseColor("#FF1CBC9C"));
        if (isHorizontal) {
            // Fixed 38 dp line from the top edge (or the left edge in vertical mode) through the
            // centre, the point the current value sits under.
            canvas.drawLine(mWidth / 2, 0, mWidth / 2, posHeight, indicatorPaint);
        } else {
            canvas.drawLine(0, mHeight / 2, posHeight, mHeight / 2, indicatorPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int x = (int) event.getX();
        int action = event.getAction();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();// 速度追踪器
        }
        mVelocityTracker.addMovement(event);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Stops any fling so it does not keep changing the value under the finger; resetting
            // mMove drops any leftover fraction.
            mScroller.forceFinished(true);
            mLastY = y;
            mLastX = x;
            mMove = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive delta means toward larger ticks, matching the sign of mMove.
            int delta = isHorizontal ? mLastX - x : mLastY - y;
            // At a range end, movement further out is refused; returning early also skips updating
            // mLastX/mLastY, so the next move is measured from the last accepted point.
            if ((mValue == mMinValue && delta < 0) || (mValue == mMaxValue && delta > 0)) {
                return false;
            }
            if (isHorizontal) {
                mMove += mLastX - x; // 从小到大 正方向
            } else {
                mMove += mLastY - y;
            }
            changeMoveAndValue();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Snapping first zeroes mMove and mLastX/mLastY, so the fling that follows starts at
            // scroller origin (0,0) and computeScroll measures its deltas from there.
            countMoveEnd();
            countVelocityTracker(event);
            return false;
        }
        // Kept for the next ACTION_MOVE delta.
        mLastY = y;
        mLastX = x;
        return true;
    }

    private void countVelocityTracker(MotionEvent event) {
        // Velocity in pixels per second, compared with mMinVelocity.
        mVelocityTracker.computeCurrentVelocity(1000);
        if (isHorizontal) {
            float xVelocity = mVelocityTracker.getXVelocity();
            if (Math.abs(xVelocity) > mMinVelocity) {
                // Unbounded limits; the range is enforced by the clamping in changeMoveAndValue.
                // Positive velocity raises currX, which makes mMove negative, as a drag in the
                // same direction does.
                mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
        } else {
            float yVelocity = mVelocityTracker.getYVelocity();
            if (Math.abs(yVelocity) > mMinVelocity) {
                mScroller.fling(0, 0, 0, (int) yVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
        }
    }

    private void changeMoveAndValue() {
        // Truncating division toward zero: with spacing 30 px, mMove 75 gives 2 ticks and leaves
        // 75-60=15.
        int tValue = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tValue) > 0) {
            mValue += tValue;
            mMove -= mLineDivider * tValue * mDensity;
            // Clamps to the range, dropping the leftover move and stopping any fling so the scale
            // does not drift past the end.
            if (mValue <= mMinValue || mValue > mMaxValue) {
                mValue = (mValue <= mMinValue) ? mMinValue : mMaxValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            // The listener fires only when at least one whole tick is crossed.
            notifyValueChange();
        }
        // Redraws on every call so that moves smaller than one tick still slide the scale.
        postInvalidate();
    }

    /**
     * 计算停止时的位置
     */
    private void countMoveEnd() {
        // Float division then rounding to the nearest tick: mMove 15 with spacing 30 adds 1, and
        // -15 adds 0 because Math.round rounds halves up.
        int roundMove = Math.round(mMove / (mLineDivider * mDensity));

        mValue = mValue + roundMove;
        mValue = mValue <= mMinValue ? mMinValue : mValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;
        // Zeroed so a following fling, which starts at scroller coordinate 0, produces correct
        // first deltas.
        mLastX = 0;
        mLastY = 0;
        mMove = 0;
        notifyValueChange();
        postInvalidate();
    }

    /**
     * Turns the stored tick into the shown value by un-mirroring in vertical mode and halving in
     * half mode: vertical half mode with min 60, max 84 and tick 71 gives 73, then 36.5. Any other
     * mode sends nothing.
     */
    private void notifyValueChange() {
        if (mListener != null) {
            if (mModType == MOD_TYPE_ONE) {
                if (isHorizontal) {
                    mListener.onValueChange(mValue);
                } else {
                    mListener.onValueChange(mMaxValue + mMinValue - mValue);
                }
            }
            if (mModType == MOD_TYPE_HALF) {
                mListener.onValueChange((isHorizontal ? mValue : mMaxValue + mMinValue - mValue) / 2.0f);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs on each redraw while the scroller is active; the postInvalidate in
        // changeMoveAndValue keeps these frames coming.
        if (mScroller.computeScrollOffset()) {
            // Once the fling reaches its final position, the offset is snapped to a tick as on
            // release.
            if ((isHorizontal && mScroller.getCurrX() == mScroller.getFinalX())
                    || (!isHorizontal && mScroller.getCurrY() == mScroller.getFinalY())) {
                countMoveEnd();
            } else {
                // Otherwise the step since the last frame feeds mMove just as a finger move would.
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();
                if (isHorizontal) {
                    mMove += mLastX - x;
                } else {
                    mMove += mLastY - y;
                }
                changeMoveAndValue();
                mLastX = x;
                mLastY = y;
            }
        }
    }

    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, which gives 8.
        return (int) (dpValue * mDensity + 0.5f);
    }

    public int getFontHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent-ascent is the full line height, rounded up to whole
        // pixels.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public interface OnValueChangeListener {
        /**
         * Receives the shown value, in 0.5 steps in half mode and un-mirrored in vertical mode.
         */
        public void onValueChange(float value);
    }
}
