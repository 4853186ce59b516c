/*
 * Draws a circular progress ring that is 100 dp square unless the layout fixes its size.
 * setProgress clamps the value and posts a redraw. onDraw paints a grey full ring, a blue arc over
 * it in proportion to the progress, and the percentage text centred inside.
 */
package com.spark.word.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度条: a ring filled clockwise from the top by the progress (0..100), with the percentage in
 * its middle. setProgress may be called from a worker thread.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private static final int RING_COLOR = 0xFFE0E0E0;
	private static final int PROGRESS_COLOR = 0xFF1E88E5;
	private static final int DEFAULT_SIZE_DP = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	/**
	 * volatile because setProgress may write it off the UI thread while onDraw reads it.
	 */
	private volatile int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	public void setProgress(int progress) {
		// Values out of range are clamped: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
				getResources().getDisplayMetrics());
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Pulls the radius in by half the stroke width so the whole ring stays inside the view.
		float radius = Math.min(centerX, centerY) - ringWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(RING_COLOR);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setColor(PROGRESS_COLOR);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// The arc starts at -90, the top; progress 25 sweeps 360*25/100 = 90 degrees clockwise.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// Offsetting by half of descent plus ascent centres the text vertically on centerY.
		canvas.drawText(progress + "%", centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
