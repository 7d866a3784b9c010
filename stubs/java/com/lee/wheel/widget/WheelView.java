// Stand-in for the TosGallery/WheelView library (com.lee.wheel, not served): the wheel, a TosGallery
// with lines marking the selection band.
package com.lee.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class WheelView extends TosGallery {

    private final Paint mLinePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(0xFF999999);
        mLinePaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = centerTop();
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + itemHeight(), getWidth(), top + itemHeight(), mLinePaint);
    }
}
