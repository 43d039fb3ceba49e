/*
 * Draws a round gauge sized from the smaller side of the view: a grey 270 degree track, a green
 * arc over it covering the progress share of those 270 degrees, and the percent as centred text.
 * setProgress only stores the value and invalidates, so every change repaints through onDraw.
 */
package com.ln.cleaner_batterysaver.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View
{
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int progress;

	public ArcProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		// The text uses the same green as the filled arc set in onDraw.
		textPaint.setColor(0xFF4CAF50);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		arcPaint.setStrokeWidth(stroke);
		// Insetting by the stroke width keeps the thick rounded stroke inside the square; the
		// offset then centres that square, e.g. a 300x240 view gives size 240, stroke 20, rect
		// 20..220, shifted 30 to the right.
		arcRect.set(stroke, stroke, size - stroke, size - stroke);
		arcRect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		// a 270 degree arc open at the bottom: the grey track, then the filled part over it
		arcPaint.setColor(0xFFBDBDBD);
		canvas.drawArc(arcRect, 135, 270, false, arcPaint);
		arcPaint.setColor(0xFF4CAF50);
		// The sweep scales linearly, e.g. progress 50 gives 135 of the 270 degrees.
		canvas.drawArc(arcRect, 135, 270 * progress / 100f, false, arcPaint);
		textPaint.setTextSize(size / 4);
		// The baseline is moved down a third of the text size so that the digits sit near the
		// arc's centre instead of above it.
		canvas.drawText(progress + "%", arcRect.centerX(), arcRect.centerY() + textPaint.getTextSize() / 3, textPaint);
	}
}
