/*
 * Callback contract through which an orientation provider reports computed angles, accuracy
 * changes, and whether calibration saves or resets succeeded.
 */
package com.galrilin.valrotia.orientation;

public interface OrientationListener {
	
	public void onOrientationChanged(Orientation orientation, float[] R, float azimuth, float pitch, float roll);
	
	public void onAccuracyUnreliable();
	
	public void onAccuracyReliable();
	
	public void onCalibrationSaved(boolean success);
	
	public void onCalibrationReset(boolean success);
}
