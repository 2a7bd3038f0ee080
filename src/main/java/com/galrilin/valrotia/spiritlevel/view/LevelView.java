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
 * its top or bottom, pitch while it stands on a side.
 */
public class LevelView extends View {

	/**
	 * Tilt in degrees that takes the bubble to the end of the tube.
	 */
	private static final float MAX_TILT = 45;

	private final Paint tubePaint = new Paint();
	private final Paint bubblePaint = new Paint();
	private float tilt;
	/**
	 * Last edge the device stood on; kept across screens, as the leveler's shown angle keeps it.
	 */
	private static Orientation edge = Orientation.TOP;

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tubePaint.setColor(Color.rgb(0xFF, 0xD5, 0x4F));
		bubblePaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
		bubblePaint.setAntiAlias(true);
	}

	/**
	 * Takes the new angles and redraws, moving the bubble by the angle that the leveler shows: a
	 * side reading's pitch is folded into about -135 to 135 and flipped on the left side, and lying
	 * flat keeps the last edge's axis.
	 */
	public void onOrientationChanged(Orientation orientation, float pitch, float roll) {
		if (orientation != Orientation.LANDING) {
			edge = orientation;
		}
		tilt = roll;
		if (edge == Orientation.LEFT || edge == Orientation.RIGHT) {
			tilt = pitch > 135 ? pitch - 180 : (pitch < -135 ? pitch + 180 : pitch);
			if (edge == Orientation.LEFT) {
				tilt = -tilt;
			}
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
