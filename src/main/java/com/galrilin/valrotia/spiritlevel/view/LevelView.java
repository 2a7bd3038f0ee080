package com.galrilin.valrotia.spiritlevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galrilin.valrotia.orientation.Orientation;

/**
 * A tube level: the bubble moves along the tube with the tilt, roll while the device stands on
 * its top or bottom or lies flat, pitch while it stands on a side.
 */
public class LevelView extends View {

	/**
	 * Tilt in degrees that takes the bubble to the end of the tube.
	 */
	private static final float MAX_TILT = 45;

	private final Paint tubePaint = new Paint();
	private final Paint bubblePaint = new Paint();
	private float tilt;

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tubePaint.setColor(Color.rgb(0xFF, 0xD5, 0x4F));
		bubblePaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
		bubblePaint.setAntiAlias(true);
	}

	/**
	 * Takes the new angles and redraws; a side reading's pitch is folded into -90 to 90.
	 */
	public void onOrientationChanged(Orientation orientation, float pitch, float roll) {
		tilt = roll;
		if (orientation == Orientation.LEFT || orientation == Orientation.RIGHT) {
			tilt = pitch > 90 ? pitch - 180 : (pitch < -90 ? pitch + 180 : pitch);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float centreY = getHeight() / 2f;
		canvas.drawRect(0, centreY - radius, getWidth(), centreY + radius, tubePaint);
		float travel = getWidth() / 2f - radius;
		float shift = Math.max(-1, Math.min(1, tilt / MAX_TILT)) * travel;
		canvas.drawCircle(getWidth() / 2f + shift, centreY, radius, bubblePaint);
	}
}
