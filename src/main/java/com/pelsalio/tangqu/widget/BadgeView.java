/*
 * Attaches a hidden text badge to a target view by wrapping that view in a new FrameLayout at the
 * same place in the parent. Gravity in the frame's layout params pins the badge to a corner or to
 * the centre. show() and hide() only toggle visibility.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge (an unread count) drawn over a corner of a target view. The target is moved
 * into a FrameLayout that takes its place, id and layout params, and the badge sits in that frame.
 * Starts hidden.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(View.GONE);
        // A target with no ViewGroup parent cannot be wrapped. The badge is then left unattached
        // and never appears on screen.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The target must leave its parent before it is added to the frame, because a view can
            // have only one parent.
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            container.setId(target.getId());
            container.addView(target);
            container.addView(this);
            // The frame is inserted at the target's old index with the target's layout params, so
            // the siblings lay out as before.
            parent.addView(container, index, lp);
        }
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    /**
     * Replaces the badge's layout params each time it is called. Any value outside 1 to 5 falls
     * back to the top right corner.
     */
    public void setBadgePosition(int position) {
        int gravity;
        switch (position) {
            case POSITION_TOP_LEFT:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // FrameLayout params are used because the badge's parent is the wrapping frame.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
