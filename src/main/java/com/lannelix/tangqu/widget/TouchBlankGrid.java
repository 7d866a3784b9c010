/*
 * Grid view that passes touches on empty space, where no item lies, to an optional listener while
 * still feeding them to the normal grid handling. With no listener set it behaves as a plain
 * GridView.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TouchBlankGrid extends GridView {

    
    public TouchBlankGrid(Context context) {
        super(context);
    }
    
    public TouchBlankGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TouchBlankGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public interface OnTouchInvalidListener {
        boolean onTouchInvalid(int action);
    }
    
    private OnTouchInvalidListener mTouchInvalidListener = null;
    
    public void setOnTouchInvalidListener(OnTouchInvalidListener listener) {
        mTouchInvalidListener = listener;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchInvalidListener == null) {
            return super.onTouchEvent(ev);
        }
        boolean ret = false;
        
        if (!isEnabled()) {
            // A disabled grid still consumes the event when clickable or long-clickable but takes
            // no action, as a disabled View does.
            return isClickable() || isLongClickable();
        }
        // pointToPosition returns INVALID_POSITION when the point is not over any item.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // 触摸到空白处（不在任何item上）时交给监听器处理
        if (position == INVALID_POSITION) {
            // The grid still sees the event, which keeps its own touch state in step, but its
            // return is dropped; the listener's answer decides whether later events of the gesture
            // arrive, so returning false on ACTION_DOWN stops the rest of it.
            super.onTouchEvent(ev);
            ret = mTouchInvalidListener.onTouchInvalid(ev.getActionMasked());
        } else {
            ret = super.onTouchEvent(ev);
        }
        return ret;
    }
    
}
