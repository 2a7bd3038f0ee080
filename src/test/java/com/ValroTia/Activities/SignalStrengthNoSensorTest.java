/*
 * Opens the Signal strength screen without adding any sensor. It checks that the screen raised an
 * alert, read through Robolectric's record of the latest dialog, whose message asks for an
 * orientation sensor.
 */
package com.ValroTia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A phone with neither a rotation vector sensor nor an accelerometer and magnetometer. */
@RunWith(RobolectricTestRunner.class)
public class SignalStrengthNoSensorTest extends SignalStrengthHost {

    @Test
    public void alertSaysTheDeviceNeedsAnOrientationSensor() {
        open();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Your device needs to have a Gyroscope or an Accelerometer/Magnetometer",
                shadowOf(alert).getMessage().toString());
    }
}
