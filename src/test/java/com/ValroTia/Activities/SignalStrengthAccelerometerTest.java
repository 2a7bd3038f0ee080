/*
 * Drives the Signal strength screen through an accelerometer and a magnetometer instead of a
 * rotation vector sensor. Each pointing step builds a device pose from the host, turns it into the
 * gravity and field readings those two sensors would give, and sends both. The test then checks
 * the satellite fields the screen shows. Accuracy changes are fed straight to the registered
 * sensor listeners to show and hide the calibration notice.
 */
package com.ValroTia.Activities;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.galrilin.valrotia.arview.math.SphericalPosition;
import com.galrilin.valrotia.arview.model.GeoOrbitLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A phone without a rotation vector sensor: accelerometer and magnetometer only. */
@RunWith(RobolectricTestRunner.class)
public class SignalStrengthAccelerometerTest extends SignalStrengthHost {

    /** The accelerometer feels gravity and the magnetometer the field, both in device axes. */
    private void point(double azimuth, double elevation) {
        // Elements 6 to 8 of the pose are the up axis seen in device axes, and 3 to 5 the north
        // axis. North here is magnetic, as pose subtracts the declination.
        float[] r = pose(azimuth, elevation, false);
        float[] gravity = new float[3];
        float[] field = new float[3];
        for (int i = 0; i < 3; i++) {
            gravity[i] = r[6 + i] * SensorManager.GRAVITY_EARTH;
            // A field of 20 toward north and 40 downward, so it dips below the horizon. With the
            // camera level and facing north, device y is up and z is south, so gravity reads (0,
            // 9.81, 0) and the field reads (0, −40, −20).
            field[i] = r[3 + i] * 20 - r[6 + i] * 40;
        }
        send(Sensor.TYPE_ACCELEROMETER, gravity);
        send(Sensor.TYPE_MAGNETIC_FIELD, field);
    }

    private void accelerometerAccuracy(int accuracy) {
        Sensor accelerometer = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        // Each listener registered now hears the change, as the sensor framework would report it,
        // with the first accelerometer as the source.
        for (SensorEventListener listener : sensors.getListeners()) {
            listener.onAccuracyChanged(accelerometer, accuracy);
        }
    }

    @Test
    public void pointingWorksThroughAccelerometerAndMagnetometerAndUnreliableAccuracyAsksForCalibration() {
        open(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        gpsFix();
        showSurfaces();
        SphericalPosition expected = new GeoOrbitLocation(0, 68.5, 3.5786E07).getRelativeSphericalPositionUpdated(FIX);

        point(expected.getAzimuth(), expected.getElevation());
        assertEquals("INTELSAT 20", text(R.id.tvSatelliteNameValue));
        assertEquals(String.format("%.1f\u00b0", expected.getElevation()), text(R.id.tvElevationValue));
        // Ninety degrees to the left of the satellite nothing is in view, so the name falls back
        // to N/A.
        point(expected.getAzimuth() - 90, expected.getElevation());
        assertEquals("N/A", text(R.id.tvSatelliteNameValue));

        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvDeviceCalibration).getVisibility());
        accelerometerAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvDeviceCalibration).getVisibility());
        accelerometerAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvDeviceCalibration).getVisibility());
    }
}
