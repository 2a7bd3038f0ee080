/*
 * Marks one point of the geostationary ring, labelled by its longitude, as a red dot at its screen
 * position.
 */
package com.galrilin.valrotia.arview.ui;

import android.graphics.Canvas;
import android.graphics.Color;

import com.galrilin.valrotia.arview.model.GeoOrbitLocation;

public class GeoOrbitHorizonPoint extends GeoOrbitObject {

	public GeoOrbitHorizonPoint(GeoOrbitLocation startingLocation) {
		super("H #" + startingLocation.getLongitude(), startingLocation, Color.RED);
	}

	@Override
	protected synchronized void drawObject(Canvas canvas) {
		if (null == canvas) {
			throw new NullPointerException();
		}
		// The first two entries of locationArray hold the screen x and y.
		getScreenPosition().get(locationArray);
		float x = locationArray[0];
		float y = locationArray[1];
		canvas.drawCircle(x, y, 10, paint);
	}
}
