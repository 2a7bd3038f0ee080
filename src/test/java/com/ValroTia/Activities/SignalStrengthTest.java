/*
 * Checks the Signal strength screen on a phone that has only a rotation vector sensor. It covers
 * the five satellites on the geostationary ring, the camera's preview size and view angles, the
 * GPS notice, the values shown when pointing at ASIASAT 3S or away from it, selection in
 * landscape, and the overlay's drawing. Each test starts from a freshly opened screen. Most tests
 * then give it a GPS fix and surfaces and point by sending rotation vectors built from the host's
 * poses.
 */
package com.ValroTia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import com.galrilin.valrotia.arview.ARBrowserActivity;
import com.galrilin.valrotia.arview.math.SphericalPosition;
import com.galrilin.valrotia.arview.model.CameraParams;
import com.galrilin.valrotia.arview.model.GeoOrbitLocation;
import com.galrilin.valrotia.arview.ui.GeoOrbitObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignalStrengthTest extends SignalStrengthHost {
    /**
     * A satellite on the equator at longitude 105.5 and the geostationary altitude. The expected
     * angles are computed from it and the shared fix.
     */
    private static final GeoOrbitLocation ASIASAT_3S = new GeoOrbitLocation(0, 105.5, 3.5786E07);

    @Before
    public void openWithARotationVectorSensor() {
        open(Sensor.TYPE_ROTATION_VECTOR);
    }

    private void point(double azimuth, double elevation) {
        // Uses a portrait pose, converted to the rotation vector sensor's x, y, z, w reading.
        send(Sensor.TYPE_ROTATION_VECTOR, rotationVector(pose(azimuth, elevation, false)));
    }

    @Test
    public void satellitesAreOnTheRingAndTheCameraSetsTheViewAngles() {
        assertEquals("Signal strength", ((TextView) screen.getSupportActionBar()
                .getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
        List<GeoOrbitObject> objects = ARBrowserActivity.getObjects();
        assertEquals(5, objects.size());
        for (GeoOrbitObject object : objects) {
            // Latitude 0 and an altitude of 3.5786E07 put every satellite on the geostationary
            // ring. A delta of 0 demands exact values.
            assertEquals(0, object.getPhysicalLocation().getLatitude(), 0);
            assertEquals(3.5786E07, object.getPhysicalLocation().getAltitude(), 0);
            if (object.getName().equals("ASIASAT 3S")) {
                assertEquals(105.5, object.getPhysicalLocation().getLongitude(), 0);
            }
        }

        showSurfaces();
        // The preview picked the largest supported size that fits the portrait surface.
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);
        // Portrait: the camera's vertical angle spans the screen's width.
        assertEquals(Math.toRadians(42.5), CameraParams.getInstance().getHorizontalAngle(), 1e-6);
        assertEquals(Math.toRadians(54.8), CameraParams.getInstance().getVerticalAngle(), 1e-6);
    }

    @Test
    public void gpsFixHidesTheGpsNotice() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvGPSUnavailable).getVisibility());
        gpsFix();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvGPSUnavailable).getVisibility());
    }

    @Test
    public void pointingAtASatelliteShowsItsAnglesAndTurningAwayShowsNotAvailable() {
        gpsFix();
        showSurfaces();
        SphericalPosition expected = ASIASAT_3S.getRelativeSphericalPositionUpdated(FIX);
        float verticalPol = SphericalPosition.calculatePolTilt(FIX, ASIASAT_3S);

        point(expected.getAzimuth(), expected.getElevation());
        assertEquals("ASIASAT 3S", text(R.id.tvSatelliteNameValue));
        assertEquals(String.format("%.1f\u00b0", expected.getAzimuth()), text(R.id.tvAzimuthValue));
        assertEquals(String.format("%.1f\u00b0", expected.getElevation()), text(R.id.tvElevationValue));
        assertEquals(String.format("%.1f\u00b0", verticalPol), text(R.id.tvVerticalPolValue));
        assertEquals(String.format("%.1f\u00b0", verticalPol + 90), text(R.id.tvHorizontalPolValue));
        assertEquals("105.5\u00b0", text(R.id.tvOrbitalPosValue));
        String current = text(R.id.tvCurrentAzimuthValue);
        // The current azimuth comes from the sensors, so it is parsed without its trailing degree
        // sign and may differ by 0.2 degrees.
        assertEquals(expected.getAzimuth(), Float.parseFloat(current.substring(0, current.length() - 1)), 0.2);

        // Turning 90 degrees to the right leaves the satellite out of view, so the satellite
        // fields fall back to N/A.
        point(expected.getAzimuth() + 90, expected.getElevation());
        assertEquals("N/A", text(R.id.tvSatelliteNameValue));
        assertEquals("N/A", text(R.id.tvAzimuthValue));
        assertEquals("N/A", text(R.id.tvOrbitalPosValue));
    }

    @Test
    @Config(qualifiers = "land")
    public void pointingInLandscapeSelectsTheSatellite() {
        gpsFix();
        showSurfaces();
        SphericalPosition expected = ASIASAT_3S.getRelativeSphericalPositionUpdated(FIX);
        send(Sensor.TYPE_ROTATION_VECTOR, rotationVector(pose(expected.getAzimuth(), expected.getElevation(), true)));
        assertEquals("ASIASAT 3S", text(R.id.tvSatelliteNameValue));
    }

    @Test
    public void overlayDrawsTheArcAndTheSatellitesInView() throws InterruptedException {
        gpsFix();
        showSurfaces();
        SphericalPosition expected = ASIASAT_3S.getRelativeSphericalPositionUpdated(FIX);
        point(expected.getAzimuth(), expected.getElevation());

        // The satellite straight ahead is expected at the screen's centre, 240,400, so the wait is
        // for that image. If it never appears, a frame is still returned and the checks below fail
        // instead.
        List<String> frame = overlaySurface.frameWith("image at " + WIDTH / 2 + "," + HEIGHT / 2);
        assertTrue(frame.toString(), frame.contains("text ASIASAT 3S"));
        assertTrue(frame.toString(), frame.contains("curved path"));
        // Exactly one text is drawn, so only the satellite in view is labelled. The frame's list
        // serves as the failure message.
        assertEquals(frame.toString(), 1, frame.stream().filter(drawn -> drawn.startsWith("text")).count());
    }
}
