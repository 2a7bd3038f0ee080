package com.galrilin.valrotia.arview.math;

import android.content.res.Configuration;

/**
 * Works out where the camera points from the rotation matrix that ARBrowserActivity publishes. That
 * matrix turns world vectors (east, up, south, with true north) into the frame that the AR remap
 * gives the device: in landscape the camera looks along -Z and the screen's top is +Y; in portrait
 * the camera looks along -Y and the screen's top is -X. Angles are in degrees.
 */
public class Calculator {

	private static float azimuth;
	private static float pitch;
	private static float roll;

	/**
	 * Computes the camera's bearing from true north (clockwise, 0 to 360), its pitch above the
	 * horizon and the roll of the screen's top to the right of the upright.
	 */
	public static synchronized void calcPitchBearing(int screenOrientation, Matrix rotation) {
		float[] m = rotation.m;
		// Each row of the matrix is a device axis in world coordinates.
		int lookRow = 3;
		int upRow = 0;
		float upSign = -1;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			lookRow = 6;
			upRow = 3;
			upSign = 1;
		}
		float east = -m[lookRow];
		float up = -m[lookRow + 1];
		float south = -m[lookRow + 2];
		float topEast = upSign * m[upRow];
		float topUp = upSign * m[upRow + 1];
		float topSouth = upSign * m[upRow + 2];

		azimuth = (float) ((Math.toDegrees(Math.atan2(east, -south)) + 360) % 360);
		pitch = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, up))));
		// The screen's top against the upright direction and the horizontal right of the camera.
		roll = (float) Math.toDegrees(Math.atan2(topSouth * east - topEast * south, topUp));
	}

	public static synchronized float getAzimuth() {
		return azimuth;
	}

	public static synchronized float getPitch() {
		return pitch;
	}

	public static synchronized float getRoll() {
		return roll;
	}
}
