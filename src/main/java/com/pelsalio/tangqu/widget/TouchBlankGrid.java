/*
 * GridView that passes touches landing outside any item to a registered listener. Each event is
 * mapped to an item with pointToPosition. On INVALID_POSITION the grid still processes the event
 * itself, but returns whatever the listener decides. With no listener set, every touch goes
 * straight to GridView.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 点击空白区域时，将事件交给监听器处理 <p>
 */
public class TouchBlankGrid extends GridView {

    private OnTouchInvalidListener mTouchInvalidListener = null;

    public interface OnTouchInvalidListener {
        /**
         * @param action 事件的action
         * @return 返回true表示消费该事件
         */
        public boolean onTouchInvalid(int action);
    }

    public TouchBlankGrid(Context context) {
        super(context);
    }

    public TouchBlankGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlankGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchInvalidListener(OnTouchInvalidListener listener) {
        mTouchInvalidListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchInvalidListener == null) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            // A disabled grid still consumes the touch when it is clickable, without asking the
            // listener.
            return isClickable() || isLongClickable();
        }
        // 触摸点对应的条目位置
        int mPosition = pointToPosition((int) event.getX(), (int) event.getY());
        // 点击空白区域 返回
        if (mPosition == GridView.INVALID_POSITION) {
            super.onTouchEvent(event);
            // If the listener returns false for ACTION_DOWN, the rest of that gesture is not
            // delivered to this view.
            return mTouchInvalidListener.onTouchInvalid(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
