/*
 * Callbacks that tell an observer which orbit object became selected, or that none is selected.
 */
package com.galrilin.valrotia.arview.overlay;

import com.galrilin.valrotia.arview.ui.GeoOrbitObject;

public interface GeoOrbitObjectListener {

	public void onGeoOrbitObjectSelected(GeoOrbitObject object);

	public void onGeoOrbitObjectDeselected();
}
