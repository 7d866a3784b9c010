// Stand-in for MPAndroidChart 1.7's PieChart (com.github.mikephil.charting, not served): draws the
// data set's slices in its colours as a pie or a ring, with values (as percent of the sum if asked),
// centre text, description and legend; a drag turns the pie and a tap highlights a slice.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");
    private final Legend mLegend = new Legend();
    private final float mDensity;
    private final int mTouchSlop;
    private PieData mData;
    private String mDescription = "";
    private String mCenterText;
    private float mHoleRadiusPercent = 50;
    private float mRotationAngle = 270;
    private boolean mHoleTransparent;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawYValues = true;
    private boolean mDrawXValues = true;
    private boolean mDrawLegend = true;
    private boolean mTouchEnabled = true;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private float mPhaseX = 1;
    private float mPhaseY = 1;
    private int mHighlighted = -1;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mDownX;
    private float mDownY;
    private float mGrabAngle;
    private boolean mMoved;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHolePaint.setColor(Color.WHITE);
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(13 * mDensity);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(11 * mDensity);
    }

    public void setData(PieData data) {
        mData = data;
        mHighlighted = -1;
        invalidate();
    }

    /** Highlights the slice of the first x index given; null clears the highlight. */
    public void highlightValues(int[] xIndexes) {
        // Only the first index is kept in this stub, so at most one slice stands out;
        // MPAndroidChart highlights every value it is given.
        mHighlighted = xIndexes == null || xIndexes.length == 0 ? -1 : xIndexes[0];
        invalidate();
    }

    /** Grows the slices round the circle over durationX and out from the centre over durationY (ms). */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator x = ValueAnimator.ofFloat(0, 1).setDuration(durationX);
        x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator y = ValueAnimator.ofFloat(0, 1).setDuration(durationY);
        y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        x.start();
        y.start();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setHoleColorTransparent(boolean transparent) {
        mHoleTransparent = transparent;
    }

    public void setValueTypeface(Typeface typeface) {
        mValuePaint.setTypeface(typeface);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(size * mDensity);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    public void setDrawXValues(boolean enabled) {
        mDrawXValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        mDrawLegend = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas MPAndroidChart draws a no-data message in
        // the middle of the view.
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        // In this stub, any legend position but NONE puts the legend in rows under the pie,
        // whereas MPAndroidChart places it beside the chart for its right-of-chart positions.
        boolean legend = mDrawLegend && mLegend.getPosition() != Legend.LegendPosition.NONE;
        float legendHeight = legend ? legend(null, 0) : 0;
        mCenterX = getWidth() / 2f;
        mCenterY = (getHeight() - legendHeight) / 2f;
        mRadius = Math.max(0, Math.min(getWidth(), getHeight() - legendHeight) / 2f - 8 * mDensity);
        float radius = mRadius * mPhaseY;
        float hole = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0;
        if (sum > 0) {
            drawSlices(canvas, set, sum, radius, hole);
        }
        if (mDrawHole && !mHoleTransparent) {
            canvas.drawCircle(mCenterX, mCenterY, hole, mHolePaint);
        }
        if (mDrawHole && mDrawCenterText && mCenterText != null) {
            float baseline = mCenterY - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2;
            canvas.drawText(mCenterText, mCenterX, baseline, mCenterTextPaint);
        }
        if (mDescription != null && mDescription.length() > 0) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - 8 * mDensity,
                    getHeight() - legendHeight - 8 * mDensity, mTextPaint);
        }
        if (legend) {
            legend(canvas, getHeight() - legendHeight);
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float sum, float radius, float hole) {
        List<Entry> entries = set.getYVals();
        float space = set.getSliceSpace();
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / sum * 360f * mPhaseX;
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = i == mHighlighted ? radius * 0.08f : 0;
            float cx = mCenterX + (float) (shift * Math.cos(mid));
            float cy = mCenterY + (float) (shift * Math.sin(mid));
            if (sweep > space) {
                mSlicePaint.setColor(set.getColor(i));
                if (hole > 0) {
                    // a ring: a thick arc between the hole and the rim
                    float r = (radius + hole) / 2;
                    mSlicePaint.setStyle(Paint.Style.STROKE);
                    mSlicePaint.setStrokeWidth(radius - hole);
                    mOval.set(cx - r, cy - r, cx + r, cy + r);
                    canvas.drawArc(mOval, angle + space / 2, sweep - space, false, mSlicePaint);
                } else {
                    mSlicePaint.setStyle(Paint.Style.FILL);
                    mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                    canvas.drawArc(mOval, angle + space / 2, sweep - space, true, mSlicePaint);
                }
            }
            float textRadius = hole > 0 ? (radius + hole) / 2 : radius * 0.65f;
            float x = cx + (float) (textRadius * Math.cos(mid));
            float y = cy + (float) (textRadius * Math.sin(mid));
            if (mDrawYValues) {
                float value = entries.get(i).getVal();
                String text = mUsePercentValues ? mFormat.format(value / sum * 100) + " %" : mFormat.format(value);
                canvas.drawText(text, x, y, mValuePaint);
                y += mValuePaint.getTextSize() * 1.1f;
            }
            if (mDrawXValues) {
                canvas.drawText(labelOf(i), x, y, mValuePaint);
            }
            angle += sweep;
        }
    }

    /**
     * Lays the legend out in rows from top: a colour box and the x label of each slice. Draws it
     * when canvas is given; returns its height.
     */
    private float legend(Canvas canvas, float top) {
        float box = 8 * mDensity;
        float gap = 4 * mDensity;
        float left = 8 * mDensity;
        float xSpace = mLegend.getXEntrySpace() * mDensity;
        float ySpace = mLegend.getYEntrySpace() * mDensity;
        float line = Math.max(box, mTextPaint.getTextSize());
        float x = left;
        float y = top + ySpace;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mSlicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSet().getYVals().size(); i++) {
            String label = labelOf(i);
            float width = box + gap + mTextPaint.measureText(label);
            if (x > left && x + width > getWidth() - left) {
                x = left;
                y += line + ySpace;
            }
            if (canvas != null) {
                mSlicePaint.setColor(mData.getDataSet().getColor(i));
                canvas.drawRect(x, y + (line - box) / 2, x + box, y + (line + box) / 2, mSlicePaint);
                canvas.drawText(label, x + box + gap, y + line - mTextPaint.descent(), mTextPaint);
            }
            x += width + xSpace;
        }
        return y + line + ySpace - top;
    }

    private String labelOf(int slice) {
        int index = mData.getDataSet().getYVals().get(slice).getXIndex();
        List<String> labels = mData.getXVals();
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        float angle = angleOf(ev.getX(), ev.getY());
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mGrabAngle = angle - mRotationAngle;
            mMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
                mMoved = true;
            }
            if (mMoved && mRotationEnabled) {
                mRotationAngle = (angle - mGrabAngle + 360) % 360;
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!mMoved) {
                int slice = sliceAt(ev.getX(), ev.getY(), angle);
                mHighlighted = slice == mHighlighted ? -1 : slice;
                invalidate();
                performClick();
            }
            break;
        default:
            break;
        }
        return true;
    }

    /** Degrees clockwise from three o'clock, 0 to 360. */
    private float angleOf(float x, float y) {
        return (float) ((Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)) + 360) % 360);
    }

    private int sliceAt(float x, float y, float angle) {
        double distance = Math.hypot(x - mCenterX, y - mCenterY);
        float hole = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0;
        float sum = mData.getDataSet().getYValueSum();
        if (distance > mRadius || distance < hole || sum <= 0) {
            return -1;
        }
        float offset = (angle - mRotationAngle + 720) % 360;
        List<Entry> entries = mData.getDataSet().getYVals();
        float end = 0;
        for (int i = 0; i < entries.size(); i++) {
            end += entries.get(i).getVal() / sum * 360f;
            if (offset < end) {
                return i;
            }
        }
        return -1;
    }
}
