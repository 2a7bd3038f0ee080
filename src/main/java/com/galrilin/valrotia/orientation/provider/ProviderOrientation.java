/*
 * Reads the orientation sensor, whose values are already angles, into azimuth, pitch and roll, and
 * adjusts them for the display rotation. One shared instance is returned by getInstance; a parent
 * passed after the first creation is ignored.
 */
package com.galrilin.valrotia.orientation.provider;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Surface;

import com.galrilin.valrotia.orientation.OrientationProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Computes Orientation Values Related Functionality.
 *
 */
public class ProviderOrientation extends OrientationProvider
{
  private static OrientationProvider provider;
  private float tmp;

  private ProviderOrientation()
  {
  }

  private ProviderOrientation(final Activity parent)
  {
    setParent(parent);
    updateDisplayOrientation();
  }

  public static OrientationProvider getInstance(final Activity parent)
  {
    if (provider == null)
    {
      provider = new ProviderOrientation(parent);
    }

    return provider;
  }

  public static OrientationProvider getInstance()
  {
    if (provider == null)
    {
      provider = new ProviderOrientation();
    }
    return provider;
  }

  @Override
  protected void handleSensorChanged(final SensorEvent event)
  {
    // DATA_X, DATA_Y and DATA_Z index the event's three angle values.
    azimuth = event.values[SensorManager.DATA_X];
    pitch = event.values[SensorManager.DATA_Y];
    roll = event.values[SensorManager.DATA_Z];

    // handle surface orientation issues.
    switch (displayOrientation)
    {
    // Landscape-right is landscape-left turned half round: pitch and roll are negated, then
    // swapped and folded as below. A sensor pitch of -70 and roll of 10 become pitch 10, roll 70.
    case Surface.ROTATION_270: /* 3: landscape-right. */
      pitch = -pitch;
      roll = -roll;
      // falls through
    // Example: a sensor pitch of 120 and roll of 10 become pitch -10 and roll 120; the roll then
    // folds to 60 and the pitch to -170.
    case Surface.ROTATION_90: /* 1: landscape-left. */
      tmp = pitch;
      pitch = -roll;
      roll = tmp;
      if (roll > 90)
      {
        roll = 180 - roll;
        pitch = (-pitch) - 180;
      }
      else if (roll < -90)
      {
        roll = -roll - 180;
        pitch = 180 - pitch;
      }
      break;
    // Upside-down just negates pitch and roll; ROTATION_0 leaves the values unchanged.
    case Surface.ROTATION_180: /* 2: portrait-upside-down. */
      pitch = -pitch;
      roll = -roll;
      break;
    }

    valueUpdated = true;
  }

  @Override
  protected List<Integer> getRequiredSensors()
  {
    return Arrays.asList(Sensor.TYPE_ORIENTATION);
  }
}
