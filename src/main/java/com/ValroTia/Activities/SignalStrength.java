/*
 * Shows an augmented-reality screen that loads satellites from the local database once, places
 * each as an orbit object in the shared AR object list, and displays the angles of whichever
 * object the user selects. setupViews binds the text fields, and loadData starts a background
 * fetch only while the static satellite list is empty. The fetch's onPostExecute rebuilds the
 * shared object list and, when a location is known, passes it back through onLocationChanged. The
 * selection, deselection, orientation and accuracy callbacks only update text fields and the two
 * status messages, all of which setupViews assigns.
 */
package com.ValroTia.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ValroTia.Beans.Satellite;
import com.ValroTia.DAL.SatelliteDbHelper;
import com.ValroTia.Utilities.Constants;
import com.ValroTia.Utilities.DensityUtil;
import com.galrilin.valrotia.arview.ARBrowserActivity;
import com.galrilin.valrotia.arview.math.SphericalPosition;
import com.galrilin.valrotia.arview.model.GeoOrbitLocation;
import com.galrilin.valrotia.arview.model.PhoneOrientation;
import com.galrilin.valrotia.arview.overlay.CameraPreview;
import com.galrilin.valrotia.arview.overlay.OverlaySurfaceView;
import com.galrilin.valrotia.arview.ui.GeoOrbit;
import com.galrilin.valrotia.arview.ui.GeoOrbitObject;
import com.galrilin.valrotia.orientation.Orientation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SignalStrength extends ARBrowserActivity {
	private final String				TAG					= "SIGNAL-STRENGTH";
	/**
	 * Static, so it outlives a recreated activity. loadData checks its size to decide whether to
	 * fetch, and doInBackground replaces the whole list.
	 */
	public static List<Satellite>		satellites			= new ArrayList<Satellite>();
	/**
	 * Set in onCreate and again in loadData; the background task uses it as the context for its
	 * progress dialog.
	 */
	public static Context				context;

	/**
	 * Appended to every angle shown, for example "12.3" becomes "12.3°".
	 */
	public static final String	DEGREE_SYMBOL					= "\u00b0";

	private TextView				satelliteName					= null;
	private TextView				azimuth							= null;
	private TextView				verticalPol						= null;
	private TextView				horizontalPol					= null;
	private TextView				orbitalPosition					= null;
	private TextView				elevation						= null;
	private TextView				currentAzimuth					= null;
	private TextView				gpsUnavailableMessage			= null;
	private TextView				deviceAccuracyMessage			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
	}

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		try{
			super.onLocationChanged(location);
			// Any location update hides the GPS-unavailable message. An exception here or in the
			// superclass is logged, not passed on.
			gpsUnavailableMessage.setVisibility(View.INVISIBLE);
		}catch(Exception ex){
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
		}
	}	

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#loadData()
	 */
	@Override
	protected void loadData() {

		context = this;
		// Fetches only when nothing is loaded, so a rotation with the list already filled starts
		// no new task. If the database returned no rows, every call starts another fetch.
		if(satellites.size() == 0){
			BackgroundDataFetcher dataFetcher = new BackgroundDataFetcher(this);
			dataFetcher.execute();
		}
	}

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#setupViews()
	 */
	@Override
	protected void setupViews() {
		setContentView(R.layout.signal_strength);
		satelliteName = (TextView) findViewById(R.id.tvSatelliteNameValue);
		azimuth = (TextView) findViewById(R.id.tvAzimuthValue);
		elevation = (TextView) findViewById(R.id.tvElevationValue);
		orbitalPosition = (TextView) findViewById(R.id.tvOrbitalPosValue);
		verticalPol = (TextView) findViewById(R.id.tvVerticalPolValue);
		horizontalPol = (TextView) findViewById(R.id.tvHorizontalPolValue);
		currentAzimuth = (TextView) findViewById(R.id.tvCurrentAzimuthValue);
		// Static offset set to 30 dp, converted to pixels for this device's density.
		OverlaySurfaceView.BOX_OFFSET = DensityUtil.dpToPx(30);

		mPreview = (CameraPreview) findViewById(R.id.cameraPreview);
		mOverlaySurfaceView = (OverlaySurfaceView) findViewById(R.id.overlaySurfaceView);
		gpsUnavailableMessage = (TextView) findViewById(R.id.tvGPSUnavailable);
		deviceAccuracyMessage = (TextView) findViewById(R.id.tvDeviceCalibration);
		ValroTiaActionBarActivity.initializeActionBar(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ValroTiaActionBarActivity.handleOptionsItemSelected(this, item);
	}

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#onGeoOrbitObjectSelected(com.galrilin.valrotia.arview.ui.GeoOrbitObject)
	 */
	@Override
	public void onGeoOrbitObjectSelected(GeoOrbitObject gObject) {
		try{
			// Angles are relative to the current location, so they change as the user moves. An
			// exception stops the updates at whichever field it reached and is logged.
			SphericalPosition pos = gObject
					.getAnglesRelativeToLocation(getCurrentLocation());
			satelliteName.setText(gObject.getName());
			// "%.1f" rounds to one decimal using the default locale, for example 123.456 becomes
			// "123.5°".
			azimuth.setText(String.format("%.1f", pos.getAzimuth()) + DEGREE_SYMBOL);
			elevation.setText(String.format("%.1f", pos.getElevation()) + DEGREE_SYMBOL);
			verticalPol.setText(String.format("%.1f", pos.getVerticalPolTilt()) + DEGREE_SYMBOL);
			horizontalPol.setText(String.format("%.1f", pos.getHorizontalPolTilt()) + DEGREE_SYMBOL);
			// The longitude is appended without formatting, so 45.5 shows as "45.5°".
			orbitalPosition.setText(gObject.getPhysicalLocation().getLongitude() + DEGREE_SYMBOL);
		}catch(Exception ex){
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#onGeoOrbitObjectDeselected()
	 */
	@Override
	public void onGeoOrbitObjectDeselected() {
		// Every selection field goes back to the default text. currentAzimuth is left as it is
		// because it follows the phone, not the selection.
		satelliteName.setText(Constants.AR_DEFAULT_TEXT);
		azimuth.setText(Constants.AR_DEFAULT_TEXT);
		elevation.setText(Constants.AR_DEFAULT_TEXT);
		verticalPol.setText(Constants.AR_DEFAULT_TEXT);
		horizontalPol.setText(Constants.AR_DEFAULT_TEXT);
		orbitalPosition.setText(Constants.AR_DEFAULT_TEXT);
	}

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#onOrientationChanged(com.galrilin.valrotia.orientation.Orientation, float[], float, float, float)
	 */
	@Override
	public void onOrientationChanged(
			Orientation orientation, float R[],
			float azimuth, float pitch, float roll) {

		super.onOrientationChanged(orientation, R, azimuth,
				pitch,
				roll);
		// Reads the azimuth from the PhoneOrientation singleton, not from the azimuth parameter
		// passed in.
		currentAzimuth.setText(String.format("%.1f", PhoneOrientation.getInstance().getAzimuth()) + DEGREE_SYMBOL);
	}

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#onAccuracyUnreliable()
	 */
	@Override
	public void onAccuracyUnreliable() {

		// Shown while the sensors report unreliable accuracy, and hidden again by
		// onAccuracyReliable.
		deviceAccuracyMessage.setVisibility(View.VISIBLE);
	}

	/* (non-Javadoc)
	 * @see com.galrilin.valrotia.arview.ARBrowserActivity#onAccuracyReliable()
	 */
	@Override
	public void onAccuracyReliable() {

		deviceAccuracyMessage.setVisibility(View.INVISIBLE);
	}

	/**
	 * This class can be used to load data of satellites in background.
	 * 
	 */
	private class BackgroundDataFetcher  extends AsyncTask<Void, Void, Void>{

		ProgressDialog loader;
		/**
		 * A weak reference, so the pending task does not keep a finished activity in memory;
		 * onPostExecute checks it before use.
		 */
		private WeakReference<Activity> activity;

		public BackgroundDataFetcher(Activity that) {

			activity = new WeakReference<Activity>(that);
		}

		@Override
		protected void onPreExecute() {
			try{
				// Uses the static context, not the weak reference, as the dialog's owner.
				loader = ProgressDialog.show(context, null, getResources().getString(R.string.msg_loading));
				// Not cancelable, so the dialog stays until onPostExecute dismisses it.
				loader.setCancelable(false);
			}catch(Exception ex){
				Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
			}
		}

		@Override
		protected Void doInBackground(Void... arg) {

			try{
				// On an exception the old list stays in place; if it was empty, the next loadData
				// fetches again.
				satellites = SatelliteDbHelper.List(Main.context);
			}catch(Exception ex){
				Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try{
				loader.dismiss();

				Bitmap image = BitmapFactory.decodeResource(getResources(),
						R.drawable.satellite_icon);
				// The list is shared by every instance, so a load that an instance started before the
				// screen was recreated does not place the satellites a second time.
				synchronized (ARBrowserActivity.getObjects()) {
					ARBrowserActivity.getObjects().clear();
				}
				for (int i = 0; i < satellites.size(); i++) {
					Satellite satellite = satellites.get(i);
					synchronized (ARBrowserActivity.getObjects()) {
						// Each satellite is placed at latitude 0 on its longitude, at the geostationary
						// altitude. The shared object list is locked because other threads
						// read it.
						ARBrowserActivity.getObjects().add(new GeoOrbitObject(satellite.getName(), new GeoOrbitLocation(0, satellite.getLongitude(),
								GeoOrbit.GEO_ORBIT_ALTITUDE), Color.WHITE, image));

					}
					// After each satellite is added, the current location is passed to the
					// activity again, but only if it is still a live SignalStrength and a location
					// is known.
					if((activity.get() instanceof SignalStrength) && ARBrowserActivity.getCurrentLocation() != null){
						((SignalStrength)activity.get()).onLocationChanged(ARBrowserActivity.getCurrentLocation());
					}
				}
			}catch(Exception ex){
				Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
				// loader is null if the dialog failed to show; there is then nothing to dismiss.
				if (loader != null) {
					loader.dismiss();
				}
			}

		}
	}

}
