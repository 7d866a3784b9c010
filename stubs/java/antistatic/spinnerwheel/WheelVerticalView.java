// Stand-in for the android-spinnerwheel library's WheelVerticalView (antistatic.spinnerwheel, not
// served): a vertical wheel of the adapter's items; dragging or flinging scrolls it, and on release
// it settles with the current item in the middle band.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no changing or scrolling listeners and no cyclic mode, all of which the library's
 * wheel offers.
 */
public class WheelVerticalView extends ViewGroup {

    /** Items shown above and below the current one, plus one more that scrolls in. */
    private static final int RANGE = 3;
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mLinePaint = new Paint();
    private final List<Integer> mSlots = new ArrayList<Integer>();
    private AbstractWheelTextAdapter mAdapter;
    private VelocityTracker mVelocity;
    private int mCurrent;
    private int mOffset;
    private int mItemHeight;
    private float mLastY;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(0xFF999999);
        mLinePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        mCurrent = 0;
        mOffset = 0;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count > 0) {
            mCurrent = Math.max(0, Math.min(index, count - 1));
            mOffset = 0;
            requestLayout();
        }
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** Puts the views of the current item and its neighbours in as children. */
    private void fillItems() {
        List<View> recycled = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        mSlots.clear();
        for (int slot = -RANGE; slot <= RANGE; slot++) {
            int index = mCurrent + slot;
            if (index < 0 || index >= itemsCount()) {
                continue;
            }
            View cached = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View child = mAdapter.getItem(index, cached, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            mSlots.add(slot);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillItems();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int innerWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int maxWidth = 0;
        mItemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    private int centerTop() {
        return (getHeight() - mItemHeight) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int top = centerTop() + mSlots.get(i) * mItemHeight + mOffset;
            getChildAt(i).layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + mItemHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawLine(0, centerTop(), getWidth(), centerTop(), mLinePaint);
        canvas.drawLine(0, centerTop() + mItemHeight, getWidth(), centerTop() + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mItemHeight == 0 || !isEnabled()) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = (int) (ev.getY() - mLastY);
            mLastY += dy;
            moveBy(dy);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // On release this stub jumps at once by a fifth of a second's travel at the release
            // speed and then snaps the offset to zero. The library's wheel instead animates both
            // the fling and the settling with a scroller.
            mVelocity.computeCurrentVelocity(1000);
            // a fling runs on for a fifth of a second at the release speed
            moveBy((int) (mVelocity.getYVelocity() / 5));
            mVelocity.recycle();
            mVelocity = null;
            mOffset = 0;
            requestLayout();
            break;
        default:
            break;
        }
        return true;
    }

    /** Moves the items down by dy pixels, changing the current item every item height. */
    private void moveBy(int dy) {
        mOffset += dy;
        while (mOffset > mItemHeight / 2 && mCurrent > 0) {
            mCurrent--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && mCurrent < itemsCount() - 1) {
            mCurrent++;
            mOffset += mItemHeight;
        }
        if ((mCurrent == 0 && mOffset > 0) || (mCurrent == itemsCount() - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        requestLayout();
    }
}
