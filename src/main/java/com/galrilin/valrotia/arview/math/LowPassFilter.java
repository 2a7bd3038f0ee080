package com.galrilin.valrotia.arview.math;

/**
 * Smooths sensor values: a jump of at least the high threshold is followed at once, a change below
 * the low threshold is treated as noise and only slowly followed, and changes in between are
 * followed in proportion.
 */
public class LowPassFilter {

	/**
	 * Share of the change taken for noise below the low threshold.
	 */
	private static final float ALPHA_STEADY = 0.1f;

	/**
	 * Returns the smoothed values, as many as previous holds (a rotation vector's x, y and z of its
	 * four or five values), moved from previous towards current.
	 */
	public static float[] filter(float low, float high, float[] current, float[] previous) {
		float distance = 0;
		for (int i = 0; i < previous.length; i++) {
			distance += (current[i] - previous[i]) * (current[i] - previous[i]);
		}
		distance = (float) Math.sqrt(distance);

		float alpha = Math.max(ALPHA_STEADY, Math.min(1, (distance - low) / (high - low)));
		float[] smoothed = new float[previous.length];
		for (int i = 0; i < previous.length; i++) {
			smoothed[i] = previous[i] + alpha * (current[i] - previous[i]);
		}
		return smoothed;
	}
}
