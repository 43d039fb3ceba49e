/* Stand-in for the WaveLoadingView library (me.itangqi.waveloadingview): a round view that holds
 * water up to setProgressValue percent, its surface drawn as a wave. */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circle = new Path();
	private final Path water = new Path();
	private int progressValue;

	/**
	 * Only View reads the XML attributes here, so colours stay fixed green; the library's
	 * WaveLoadingView reads its own colour attributes.
	 */
	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFF4CAF50);
		waterPaint.setColor(0xFF4CAF50);
	}

	public void setProgressValue(int progressValue) {
		this.progressValue = progressValue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float level = size * (100 - progressValue) / 100;
		float amplitude = size / 30;
		borderPaint.setStrokeWidth(size / 40);
		circle.reset();
		circle.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW);
		water.reset();
		water.moveTo(0, size);
		for (int x = 0; x <= size; x++) {
			// two wave lengths across the width
			water.lineTo(x, level + amplitude * (float) Math.sin(4 * Math.PI * x / size));
		}
		water.lineTo(size, size);
		water.close();
		canvas.save();
		canvas.clipPath(circle);
		canvas.drawPath(water, waterPaint);
		canvas.restore();
		canvas.drawCircle(size / 2, size / 2, size / 2 - borderPaint.getStrokeWidth() / 2, borderPaint);
	}
}
