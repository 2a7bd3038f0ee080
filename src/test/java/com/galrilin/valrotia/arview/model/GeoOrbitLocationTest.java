/*
 * Checks GeoOrbitLocation's geometry for a satellite on the site's own meridian. The slant range
 * is compared with a plane-geometry distance, and the site-to-satellite vector's angle above the
 * horizontal is compared with the reported elevation.
 */
package com.galrilin.valrotia.arview.model;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import com.galrilin.valrotia.arview.math.Vector;
import com.galrilin.valrotia.arview.ui.GeoOrbit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoOrbitLocationTest {
    /** A satellite due south of a site at 45 degrees north. */
    private static final GeoOrbitLocation SATELLITE = new GeoOrbitLocation(0, 67, GeoOrbit.GEO_ORBIT_ALTITUDE);
    private static final Location SITE = new Location(LocationManager.GPS_PROVIDER);

    static {
        SITE.setLatitude(45);
        SITE.setLongitude(67);
    }

    @Test
    public void slantRangeIsMeasuredFromTheSitesLatitude() {
        // Site and satellite lie in the site's meridian plane, measured from the Earth's centre.
        double latitude = Math.toRadians(45);
        // In the meridian plane, the satellite lies on the equator at the synchronous radius. The
        // site is R·cos 45° from the Earth's axis and R·sin 45° above the equator, so the range is
        // the hypotenuse of these two legs.
        double across = GeoOrbitLocation.GEO_SYNCHRONOUS_RADIUS - GeoOrbitLocation.EARTH_RADIUS * Math.cos(latitude);
        double down = GeoOrbitLocation.EARTH_RADIUS * Math.sin(latitude);
        assertEquals(Math.hypot(across, down), SATELLITE.getRelativeSphericalPositionUpdated(SITE).getRadius(), 1000);
    }

    @Test
    public void vectorRisesAboveTheHorizonByTheElevation() {
        Vector vector = new Vector();
        GeoOrbitLocation.convertLocationToVector(SITE, SATELLITE, vector);
        float[] xyz = new float[3];
        vector.get(xyz);
        // The vector's rise is its z part against its length in x and y, which treats z as the
        // site's up.
        double rise = Math.toDegrees(Math.atan2(xyz[2], Math.hypot(xyz[0], xyz[1])));
        assertEquals(SATELLITE.getRelativeSphericalPositionUpdated(SITE).getElevation(), rise, 0.01);
    }
}
