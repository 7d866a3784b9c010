/*
 * Draws its bitmap through a BitmapShader onto a circle centred in the padded area. The bitmap is
 * scaled so it covers the whole circle, and a ring of border_width is stroked over the edge when
 * that width is above zero. The two attributes are read once in the constructor into the border
 * paint. onDraw rebuilds the shader and its matrix on every pass, and it hands any drawable that
 * is not a bitmap, or has no bitmap, to ImageView.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;

/**
 * ImageView that shows its picture cropped to a circle, with an optional ring (border_width,
 * border_color). Pictures that are not bitmaps are drawn as a plain ImageView does.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws. setScale in onDraw resets it on every pass, so no earlier transform
     * carries over.
     */
    private final Matrix mShaderMatrix = new Matrix();
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            // Only this path uses the view's own drawing. The bitmap path below computes its own
            // crop, so the scale type does not affect it.
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The radius fits the shorter side of the padded area. For example, a 200x100 view with no
        // padding gives cx 100, cy 50 and radius 50.
        float radius = Math.min(width, height) / 2f;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales the bitmap to cover the circle (centre crop).
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        // With that 200x100 view and a 400x200 bitmap, scale is max(100/400, 100/200) = 0.5. The
        // bitmap then becomes 200x100, and the translation below is (100 - 100, 50 - 50) = (0, 0).
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        // The picture stops at the inner edge of the ring. The stroke below is centred half a
        // border width inside the radius, so its outer edge meets the edge of the circle.
        canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
        if (mBorderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
