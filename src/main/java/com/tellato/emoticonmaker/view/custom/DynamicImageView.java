package com.tellato.emoticonmaker.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * While a drawable is set, the measured height is always 200dp and the width keeps the drawable's
 * aspect ratio. The parent's measure specs are ignored in that case.
 */
public class DynamicImageView extends AppCompatImageView {

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Get the drawable (could also get the bounds)
		Drawable d = getDrawable();
		if (d != null) {
			// ceil not round - avoid thin vertical gaps along the left/right edges
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight() * 3/2;
			int cH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
			// scaling up the drawable
			int cW = (int)Math.ceil((float)cH * d.getIntrinsicWidth() / d.getIntrinsicHeight());
			setMeasuredDimension(cW, cH);
		} else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DynamicImageView(Context context) {
		super(context);
	}
}
