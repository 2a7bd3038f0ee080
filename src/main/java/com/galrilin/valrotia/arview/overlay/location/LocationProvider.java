package com.galrilin.valrotia.arview.overlay.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.galrilin.valrotia.common.Constants;

/**
 * The Class LocationProvider provides the Location data of the device.
 */
public class LocationProvider implements LocationListener
{
	
	/** The Constant LOCATION_MIN_TIME is about the minimum time between location updates in milliseconds. */
	public static final int LOCATION_MIN_TIME = 2000;
	
	/** The Constant LOCATION_MIN_DISTANCE is about the minimum distance between location updates in meters. */
	public static final int LOCATION_MIN_DISTANCE = 2;
	
	/** The current location. */
	private static Location currentLocation = new Location("CUSTOM-F3-LOC");
	
	static {
		// Fixed starting coordinates; getCurrentLocation returns these until the first real fix
		// replaces the object.
		currentLocation.setLatitude(24.8674);
		currentLocation.setLongitude(67.0845);
	}
	
	/** The context. */
	private Context context;
	
	/** The location manager. */
	private LocationManager locationManager;
	
	/** The listener. */
	private LocationGPSListener listener;
	
	private final String TAG = "AR";
	
	/**
	 * Returns the location manager.
	 *
	 * @return the location manager
	 */
	public LocationManager getLocationManager() {
		return locationManager;
	}

	/**
	 * Gets the current location.
	 *
	 * @return the current location
	 */
	public static Location getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Starts the GPS location updates.
	 */
	@SuppressLint("MissingPermission")
	public void startLocationUpdates() {	
    // Only one provider is registered, with GPS preferred. If neither is enabled, nothing is
    // requested and the shared location keeps its last value.
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
    	// get the most accurate location data available
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE, this);
    } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
    	// get the network provider as fallback
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE, this);
    }
	}
	
	/**
	 * Stops GPS location updates. 
	 */
	public void stopLocationUpdates() {
		// reset all location updates
		try {
			// A failure while removing is logged and swallowed, so it does not reach the caller.
			locationManager.removeUpdates(this);
		} catch (Exception e) {
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
		}
	}
	
	/**
	 * Instantiates a new location provider.
	 *
	 * @param context the context
	 * @param listener the listener
	 */
	public LocationProvider(Context context, LocationGPSListener listener) {
		this.context = context;
		// The listener is called on every update without a null check, so it must not be null.
		this.listener = listener;
		this.locationManager = (LocationManager) 
				this.context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/** 
	 * On location change, notify the LocationGPSListener.
	 */
  @Override
	public void onLocationChanged(Location location) 
	{
		// The static field is shared by all instances and is replaced before notifying, so a
		// listener calling getCurrentLocation sees the new fix.
		currentLocation = location;
		listener.onLocationChanged(currentLocation);
	}
	/**
	 * Enabling or disabling a provider is ignored; updates are not moved to the other provider.
	 */
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	
		
}
