/*
 * ImageView that draws its image clipped to the largest centred circle and, when the border width
 * is positive, strokes a ring over it. Border width and colour come from the CircularImage
 * styleable, with white as the default colour, and are read once in the constructor.
 */
package com.syrotix.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syrotix.yxlibraries.R;

/**
 * 圆形图片，可带边框（CircularImage 的 border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImage);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircularImage_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircularImage_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side: a 200×120 view gives r=60, centred at (100,60).
		float r = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		// Restoring the canvas before the border is drawn keeps the clip from cutting the ring.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so drawing at r minus half the width keeps the
			// whole ring inside the circle. Width 4 with r=60 strokes at 58, covering 56 to 60.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderWidth / 2f, borderPaint);
		}
	}
}
