/*
 * Turns rotation vector events into azimuth, pitch and roll in degrees for OrientationProvider.
 * Each event's vector is smoothed, either by LowPassFilter or by averaging the last HISTORY_COUNT
 * vectors. It is then converted to a rotation matrix, remapped for the AR or leveler mode and the
 * screen rotation, and turned into angles. One shared instance is handed out by getInstance; the
 * overload that takes an activity also replaces the parent, refreshes the cached rotation and
 * clears the history on every call.
 */
package com.galrilin.valrotia.orientation.provider;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.galrilin.valrotia.arview.math.LowPassFilter;
import com.galrilin.valrotia.orientation.Orientation;
import com.galrilin.valrotia.orientation.OrientationProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Computes Gyroscope related functionality
 *
 */
public class ProviderGyroscope extends OrientationProvider
{
  public final static int HISTORY_COUNT = 5;
  private static OrientationProvider provider;
  /**
   * Rotation matrix built from the vector; with 16 elements, getRotationMatrixFromVector fills it
   * as a 4x4 matrix, and outR holds the remapped form.
   */
  private float[] R = new float[16];
  private float[] R9 = new float[9];
  private float[] LOC = new float[3];
  private float[] outR = new float[16];
  private double[] DLOC = new double[3];

  private ProviderGyroscope()
  {
  }

  private ProviderGyroscope(final Activity parent)
  {
    setParent(parent);
    updateDisplayOrientation();
  }

  public static OrientationProvider getInstance(final Activity parent)
  {
    if (provider == null)
    {
      provider = new ProviderGyroscope(parent);
    }

    provider.setParent(parent);
    provider.updateDisplayOrientation();
    ((ProviderGyroscope) provider).clearHistory();
    return provider;
  }

  public static OrientationProvider getInstance()
  {
    if (provider == null)
    {
      provider = new ProviderGyroscope();
    }

    provider.updateDisplayOrientation();
    ((ProviderGyroscope) provider).clearHistory();
    return provider;
  }

  @Override
  protected List<Integer> getRequiredSensors()
  {
    return Arrays.asList(Sensor.TYPE_ROTATION_VECTOR);
  }

  /**
   * Previous filter output, passed back to LowPassFilter as its state.
   */
  private float[] OLD = new float[3];
  /**
   * Static, so it switches smoothing for every instance; false uses the moving average instead.
   */
  public static boolean USE_LOW_PASS = true;

  /** a history of values. */
  private float[][] HISTORY = new float[HISTORY_COUNT][3];

  /**
   * clears the history.
   */
  private void clearHistory()
  {
    for (int iter = 0; iter < HISTORY_COUNT; iter++)
    {
      Arrays.fill(HISTORY[iter], 0);
    }
  }

  /**
   * pushes new values to the history, and get the average.
   */
  private float[] pushAndGetAverage(final float[] input)
  {
    // move earlier values.
    for (int iter = 0; iter < (HISTORY_COUNT - 1); iter++)
    {
      // Shifts row references down by one place; the newest slot is then replaced with a copy, so
      // no row shares the event's array.
      HISTORY[iter] = HISTORY[iter + 1];
    }

    // push current value
    HISTORY[HISTORY_COUNT - 1] = input.clone();

    // calculate sum.
    Arrays.fill(AVG, 0);
    // Example: axis 0 values of 1, 2, 3, 4 and 5 across the five rows sum to 15 and average 3. The
    // result is the shared AVG array, which is overwritten on each call.
    for (int histIndex = 0; histIndex < HISTORY_COUNT; histIndex++)
    {
      for (int axis = 0; axis < 3; axis++)
      {
        AVG[axis] += HISTORY[histIndex][axis];
      }
    }

    // calculate average
    for (int axis = 0; axis < 3; axis++)
    {
      AVG[axis] /= HISTORY_COUNT;
    }

    return AVG;
  }

  /**
   * converts the 4x4 matrix to 3x3 (which is accepted by getOrientation
   * function.
   */
  private void to3x3R(final float[] R, final float[] _3x3Result)
  {
    int index;
    for (int iter = 0; iter < 3; iter++)
    {
      for (int subIter = 0; subIter < 3; subIter++)
      {
        // Copies the top-left 3x3 of a row-major 4x4 matrix; for example, R[5] (row 1, column 1)
        // goes to _3x3Result[4].
        index = iter * 3 + subIter;
        _3x3Result[index] = R[iter * 4 + subIter];
      }
    }
  }

  private float[] NEW;
  private float[] AVG = new float[3];

  @Override
  protected void handleSensorChanged(SensorEvent event)
  {
    if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
    {
      if (USE_LOW_PASS)
      {
        // The filtered result is copied into OLD so the next event is filtered against it.
        NEW = LowPassFilter.filter(0.01f, 0.1f, event.values, OLD).clone();
        OLD = NEW.clone();
      }
      else
      {
        NEW = pushAndGetAverage(event.values);
      }

      SensorManager.getRotationMatrixFromVector(R, NEW);
      remap(R, outR);

      // A copy is published so the listener's matrix is not overwritten by the next event.
      rotationMatrix = outR.clone();

      SensorManager.getOrientation(outR, LOC);

      // Radians to degrees: an LOC[1] of -π/2 gives a pitch of -90, which the base class
      // classifies as TOP. Roll's sign is flipped.
      azimuth = (float) (180 * LOC[0] / Math.PI);
      pitch = (float) (180 * LOC[1] / Math.PI);
      roll = -(float) (180 * LOC[2] / Math.PI);
      // Tells the base class to subtract calibration from these fresh values.
      valueUpdated = true;

      NEW = null;
    }
  }

  @Override
  protected void handlePostSensorChanged(Orientation orientation)
  {
    // Outside landscape, pitch and roll are swapped before classification and calibration.
    if (valueUpdated)
    {
      switch (surfaceOrientation)
      {
      case Configuration.ORIENTATION_LANDSCAPE:
        break;
      default:
        float tempPitch = pitch;
        pitch = roll;
        roll = tempPitch;
        break;
      }
    }
  }
}
