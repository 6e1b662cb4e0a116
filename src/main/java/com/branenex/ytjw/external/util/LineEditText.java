/*
 * An EditText that draws a white line, 3 pixels thick, along its bottom edge on every draw, after
 * the normal text and background so the line lies on top of them.
 */
package com.branenex.ytjw.external.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义EditText，为其添加下边线
 */
public class LineEditText extends EditText {

	private Paint mPaint = new Paint();

	/**
	 * This is the only constructor, so the view is created by inflating a layout that supplies
	 * attributes, not from a Context alone.
	 */
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line runs from x 0 to width-1 at y height-1. Because the 3-pixel stroke is centred
		// on that row, part of it falls outside the view's bounds.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() - 1, this.mPaint);
	}
}
