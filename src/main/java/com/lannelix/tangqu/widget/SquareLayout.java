/*
 * Relative layout that always measures itself as a square whose side equals the width it is given,
 * so its height follows its width.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形layout
 */
public class SquareLayout extends RelativeLayout {
	private Context mContext;
	
	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext =  context;
		
	}
	
	public SquareLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
		mContext =  context;
	}
	public SquareLayout( Context context ) {
		super( context );
		mContext =  context;
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// getDefaultSize uses the spec size for EXACTLY and AT_MOST and the first argument, 0, for
		// UNSPECIFIED.
		int width = getDefaultSize( 0, widthMeasureSpec );
		int height = getDefaultSize( 0, heightMeasureSpec );
		setMeasuredDimension( width, height );
		int childWidthSize = getMeasuredWidth();
		//高度和宽度一样，重新测量一遍
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// Both specs become EXACTLY the measured width, so a width of 300 px gives a 300 x 300
		// layout whatever height the parent offered, and the children are measured against that.
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );	
	}
}
