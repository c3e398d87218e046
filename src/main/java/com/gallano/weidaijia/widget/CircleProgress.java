/*
 * Draws a grey full ring and, once started, a blue arc from twelve o'clock whose sweep grows
 * linearly with uptime, from a starting percent to 100 over a set time. startCartoom records the
 * start and redraws, and each onDraw works out progress from the clock and asks for another frame
 * until the arc is full. stopCartoom leaves only the grey ring.
 */
package com.gallano.weidaijia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise while a countdown runs. */
public class CircleProgress extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int startProgress;
	private long startTime;
	private long duration;
	private boolean running;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	/** Runs from startProgress (percent) to a full ring in the given seconds. */
	public void startCartoom(int startProgress, int seconds) {
		this.startProgress = startProgress;
		startTime = SystemClock.uptimeMillis();
		// Seconds below 1 count as 1, so onDraw never divides by zero; 0 seconds gives 1000 ms.
		duration = Math.max(1, seconds) * 1000L;
		running = true;
		invalidate();
	}

	public void stopCartoom() {
		running = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth() / 2;
		oval.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset,
				getHeight() - getPaddingBottom() - inset);
		paint.setColor(Color.parseColor("#E0E0E0"));
		canvas.drawArc(oval, 0, 360, false, paint);
		if (!running) {
			return;
		}
		float done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
		// With a start of 40 at half the time, this gives 40 + 60 × 0.5 = 70 percent, a 252°
		// sweep.
		float progress = startProgress + (100 - startProgress) * done;
		paint.setColor(Color.parseColor("#26ACE9"));
		canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
		if (done < 1f) {
			postInvalidateOnAnimation();
		}
	}
}
