/*
 * Turns accelerometer and magnetic field events into a rotation matrix and azimuth, pitch and roll
 * in degrees for OrientationProvider, for devices without a rotation vector sensor. One shared
 * instance is handed out by getInstance.
 */
package com.galrilin.valrotia.orientation.provider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.galrilin.valrotia.orientation.OrientationProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Computes Accelerometer and Magnetometer related functionality
 *
 */
public class ProviderAccelerometer extends OrientationProvider
{
  private static OrientationProvider provider;
  private float[] gravity;
  private float[] geomagnetic;
  private float[] R = new float[16];
  private float[] outR = new float[16];
  private float[] LOC = new float[3];

  private ProviderAccelerometer()
  {
  }

  public static OrientationProvider getInstance()
  {
    if (provider == null)
    {
      provider = new ProviderAccelerometer();
    }
    return provider;
  }

  @Override
  protected List<Integer> getRequiredSensors()
  {
    return Arrays.asList(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
  }

  @Override
  protected void handleSensorChanged(SensorEvent event)
  {
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
    {
      gravity = event.values.clone();
    }
    else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
    {
      geomagnetic = event.values.clone();
    }

    // Both readings are needed; getRotationMatrix fails in free fall or next to the poles.
    if (gravity == null || geomagnetic == null
        || !SensorManager.getRotationMatrix(R, null, gravity, geomagnetic))
    {
      return;
    }

    remap(R, outR);
    rotationMatrix = outR.clone();

    SensorManager.getOrientation(outR, LOC);
    azimuth = (float) Math.toDegrees(LOC[0]);
    pitch = (float) Math.toDegrees(LOC[1]);
    roll = -(float) Math.toDegrees(LOC[2]);
    valueUpdated = true;
  }
}
