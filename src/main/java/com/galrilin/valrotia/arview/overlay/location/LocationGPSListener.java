package com.galrilin.valrotia.arview.overlay.location;

import android.location.Location;

/**
 * The listener interface for receiving GPS location events.
 * The class that is interested in processing a GPS location
 * event implements this interface.
 * @see LocationProvider
 */
public interface LocationGPSListener {
  
  /**
   * On location changed.
   *
   * @param location The new location, as a Location object.
   */
  public void onLocationChanged(Location location);
}
