package com.galrilin.valrotia.spiritlevel;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;

import com.galrilin.valrotia.orientation.Orientation;
import com.galrilin.valrotia.orientation.OrientationListener;
import com.galrilin.valrotia.orientation.OrientationProvider;
import com.galrilin.valrotia.orientation.provider.ProviderOrientation;
import com.galrilin.valrotia.spiritlevel.view.LevelView;

/**
 * A spirit level: the orientation sensor's angles, through ProviderOrientation, move the bubble
 * of the level view. Subclasses set their own layout in setupViews.
 */
public class SpiritLevelActivity extends ActionBarActivity implements OrientationListener {

	/**
	 * Prefix of the keys under which the calibration is saved.
	 */
	public static final String PACKAGE_NAME = "com.galrilin.valrotia";

	private OrientationProvider provider;
	protected LevelView levelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	protected void setupViews() {
		levelView = new LevelView(this, null);
		setContentView(levelView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The provider is shared, so it is pointed at this activity each time.
		provider = ProviderOrientation.getInstance(this);
		provider.setParent(this);
		provider.updateDisplayOrientation();
		provider.setMode(OrientationProvider.MODE_LEVELER);
		provider.setLocked(false);
		provider.startListening(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		provider.stopListening();
	}

	/**
	 * AppCompat's action bar reports the closing of its overflow menu under its own feature id,
	 * which Activity does not hand on to onOptionsMenuClosed.
	 */
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
		if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR) {
			onOptionsMenuClosed(menu);
		}
	}

	@Override
	public void onOrientationChanged(Orientation orientation, float[] R, float azimuth, float pitch, float roll) {
		levelView.onOrientationChanged(orientation, pitch, roll);
	}

	@Override
	public void onAccuracyUnreliable() {
	}

	@Override
	public void onAccuracyReliable() {
	}

	@Override
	public void onCalibrationSaved(boolean success) {
	}

	@Override
	public void onCalibrationReset(boolean success) {
	}

	protected void calibrateOrientation() {
		provider.saveCalibration();
	}

	protected void resetCalibration() {
		provider.resetCalibration();
	}

	protected void setOrientationLock(boolean locked) {
		provider.setLocked(locked);
	}
}
