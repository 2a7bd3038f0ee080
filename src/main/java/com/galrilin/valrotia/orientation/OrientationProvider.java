/*
 * Turns orientation sensor events into azimuth, pitch and roll in degrees, works out how the
 * device is lying, and applies per-orientation calibration offsets before reporting to an
 * OrientationListener. A subclass supplies the sensor types to register and fills the protected
 * angle fields in handleSensorChanged. onSensorChanged then picks the Orientation and lets the
 * subclass adjust values in handlePostSensorChanged. After that it either saves the angles as
 * calibration or subtracts the stored offsets, then notifies the listener. setParent must be
 * called before isSupported or startListening, because preferences and system services come from
 * that activity. Offsets are kept in the activity's private preferences and loaded into the arrays
 * by startListening.
 */
package com.galrilin.valrotia.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.galrilin.valrotia.common.Constants;
import com.galrilin.valrotia.spiritlevel.SpiritLevelActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Implements Sensor and Orientation Values related functionality
 * 
 *
 */
public abstract class OrientationProvider
  implements SensorEventListener
{
  /**
   * Key prefixes for saved calibration. startListening and the save step append the Orientation's
   * toString, giving one stored value per angle per orientation.
   */
  private static final String SAVED_AZIMUTH = SpiritLevelActivity.PACKAGE_NAME + ".spiritlevel.azimuth.";
  private static final String SAVED_PITCH = SpiritLevelActivity.PACKAGE_NAME + ".spiritlevel.pitch.";
  private static final String SAVED_ROLL = SpiritLevelActivity.PACKAGE_NAME + ".spiritlevel.roll.";
  private OrientationListener listener;
  /**
   * Cached result of isSupported; it stays null until it has been computed with a parent set.
   */
  private Boolean supported;
  private boolean running = false;
  private boolean locked;
  /**
   * Configuration.ORIENTATION_* value cached by updateDisplayOrientation; remap reads it in AR mode
   * and ProviderGyroscope for its pitch/roll swap.
   */
  protected int surfaceOrientation;
  /**
   * Angles in degrees, written by the subclass and then adjusted here before being reported.
   */
  protected float azimuth;
  protected float pitch;
  protected float roll;
  /**
   * Angles from the previous event, used only to measure the smallest change between events.
   */
  private float oldAzimuth;
  private float oldPitch;
  private float oldRoll;
  protected float tmp;
  public static final int MODE_LEVELER = 1;
  public static final int MODE_AR = 2;
  /**
   * Selects how remap maps the axes; MODE_AR remaps relative to surfaceOrientation
   * instead of the display rotation.
   */
  private int mode = MODE_LEVELER;
  /**
   * Calibration offsets indexed by Orientation ordinal; with a size of 5, every Orientation
   * ordinal must be below 5.
   */
  private float[] calibratedPitch = new float[5];
  private float[] calibratedAzimuth = new float[5];
  private float[] calibratedRoll = new float[5];
  /**
   * Set by saveCalibration; the next sensor event stores its angles and clears the flag.
   */
  private boolean calibrating = false;
  /**
   * Latest rotation matrix passed to the listener; ProviderGyroscope replaces it with a fresh copy
   * on each event.
   */
  protected float[] rotationMatrix = new float[16];
  /**
   * Smallest nonzero angle change seen so far, starting at 360, followed by a count of changed
   * events capped at MIN_VALUES.
   */
  private float minStep = 360;
  private float refValues = 0;
  private static final int MIN_VALUES = 20;
  /**
   * Surface.ROTATION_* value cached by updateDisplayOrientation; subclasses read it when remapping
   * axes.
   */
  protected int displayOrientation;
  private Orientation orientation;
  /**
   * Set by the subclass when it writes fresh angles, so calibration is subtracted once per fresh
   * reading and never again from values left over from the previous event.
   */
  protected boolean valueUpdated = false;
  private SensorManager sensorManager;
  private Sensor sensor;
  private final String TAG = "ORIENTATION_PROVIDER";
  
  /*
   * (non-Javadoc)
   * 
   * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor ,
   * int)
   */
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {

    try
    {
      // Only accelerometer accuracy changes reach the listener; changes from other sensor types
      // are ignored.
      if (sensor.getType() == Sensor.TYPE_ACCELEROMETER)
      {
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
        {
          listener.onAccuracyUnreliable();
        }
        else
        {
          listener.onAccuracyReliable();
        }
      }
    }
    catch (Exception e)
    {
      Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
    }
  }


  private Activity parent;

  protected OrientationProvider()
  {
  }

  /**
   * update the display orientation.
   */
  public void updateDisplayOrientation()
  {
    // Without a parent nothing is read, and both cached values keep their previous values
    // (initially zero); call this again after the screen rotates, because subclasses use the
    // cached values.
    if (parent != null)
    {
      displayOrientation = ((WindowManager) parent
          .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
          .getRotation();
      surfaceOrientation = parent.getResources().getConfiguration().orientation;
    }
  }

  public int getDisplayRotation()
  {
    return displayOrientation;
  }

  /**
   * Queries the display on every call, unlike getDisplayRotation, which returns the cached value;
   * a parent must be set.
   */
  public int getDisplayRotationRealtime()
  {
    return ((WindowManager) parent.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getRotation();
  }

  public Activity getParent()
  {
    return parent;
  }

  public void setParent(Activity parent)
  {
    this.parent = parent;
  }

  public int getMode()
  {
    return mode;
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  /**
   * indicates whether this {@link OrientationProvider} is listening to
   * orientation changes.
   */
  public boolean isListening()
  {
    return running;
  }

  /**
   * stops listening.
   */
  public void stopListening()
  {
    // Cleared first, so isListening reports false even if unregistering throws.
    running = false;
    try
    {
      if (sensorManager != null)
      {
        sensorManager.unregisterListener(this);
      }
    }
    catch (Exception e)
    {
      Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
    }
  }

  public boolean isSupported()
  {
    boolean _supported = true;

    // Computed only once: the sensor lists are checked while supported is null and a parent
    // exists, and the result is then cached. Every required type must have at least one sensor for
    // the result to be true.
    if ((supported == null) && (parent != null))
    {
      // sets the SensorManager instance.
      sensorManager = (SensorManager) parent
          .getSystemService(Context.SENSOR_SERVICE);

      // get required sensors.
      List<Sensor> sensors;
      for (final int sensorType : getRequiredSensors())
      {
        sensors = sensorManager.getSensorList(sensorType);
        _supported = ((sensors.size() > 0) && _supported);
      }

      supported = Boolean.valueOf(_supported);
    }
    else
    {
      _supported = supported;
    }

    return _supported;
  }


  /**
   * A parent must be set, since both the preferences and the sensor service come from it.
   */
  public void startListening(final OrientationListener listener)
  {

    final Activity context = parent;

    // Drops any pending save request and zeroes the offsets before reloading them, so an
    // orientation with no saved value uses 0.
    calibrating = false;
    Arrays.fill(calibratedAzimuth, 0);
    Arrays.fill(calibratedPitch, 0);
    Arrays.fill(calibratedRoll, 0);

    SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
    for (Orientation orientation : Orientation.values())
    {
      calibratedAzimuth[orientation.ordinal()] = preferences.getFloat(SAVED_AZIMUTH + orientation.toString(), 0);
      calibratedPitch[orientation.ordinal()] = preferences.getFloat(SAVED_PITCH + orientation.toString(), 0);
      calibratedRoll[orientation.ordinal()] = preferences.getFloat(SAVED_ROLL + orientation.toString(), 0);
    }

    sensorManager = (SensorManager) context
        .getSystemService(Context.SENSOR_SERVICE);

    // running ends up true only if every registerListener call succeeds, because each result is
    // ANDed into it.
    running = true;

    // get sensors and report values.
    Sensor sensor;
    List<Sensor> sensors;
    for (final int sensorType : getRequiredSensors())
    {
      sensors = sensorManager.getSensorList(sensorType);
      if (sensors.size() > 0)
      {
        // Only the first sensor of each required type is registered, at the SENSOR_DELAY_GAME
        // rate.
        sensor = sensors.get(0);
        running = (sensorManager.registerListener(this, sensor,
            SensorManager.SENSOR_DELAY_GAME) && running);
        // The listener is stored only when a sensor was found; if none was found, the previous
        // listener stays in place.
        this.listener = listener;
      }
    }
  }
  
  @Override
  public void onSensorChanged(SensorEvent event)
  {
    try
    {
      // Keep the old values.
      oldAzimuth = azimuth;
      oldPitch = pitch;
      oldRoll = roll;
  
      // further processing done in the child instance, and then come back.
      handleSensorChanged(event);
  
      // compare the new values.
      if (!((oldRoll == roll) && (oldPitch == pitch) && (oldAzimuth == azimuth)))
      {
        if (oldAzimuth != azimuth)
        {
          minStep = Math.min(minStep, Math.abs(azimuth - oldAzimuth));
        }
  
        if (oldPitch != pitch)
        {
          minStep = Math.min(minStep, Math.abs(pitch - oldPitch));
        }
  
        if (oldRoll != roll)
        {
          minStep = Math.min(minStep, Math.abs(roll - oldRoll));
        }
  
        if (refValues < OrientationProvider.MIN_VALUES)
        {
          refValues++;
        }
      }
  
      // Classifies by pitch first, then by roll, with 45 degree thresholds: pitch -90 gives TOP,
      // pitch 60 gives BOTTOM, pitch 0 with roll 50 gives RIGHT, and pitch 10 with roll 20 gives
      // LANDING. When locked, the first event still sets an orientation, because the field starts
      // as null.
      if (!locked || (orientation == null))
      {
        if ((pitch < -45)
            && (pitch > -135))
        {
          orientation = Orientation.TOP;
        }
        else if ((pitch > 45)
            && (pitch < 135))
        {
          orientation = Orientation.BOTTOM;
        }
        else if (roll > 45)
        {
          orientation = Orientation.RIGHT;
        }
        else if (roll < -45)
        {
          orientation = Orientation.LEFT;
        }
        else
        {
          orientation = Orientation.LANDING;
        }
      }
  
      // post values (surface orientation related)
      handlePostSensorChanged(orientation);
  
      // A save stores the current angles under the detected orientation, updates the in-memory
      // offsets only if the commit succeeds, and reports the outcome. The angles are then zeroed,
      // which matches what subtracting the new offset would give.
      if (calibrating)
      {
        calibrating = false;
        SharedPreferences.Editor preferences = parent.getPreferences(
            Context.MODE_PRIVATE).edit();
        preferences.putFloat(SAVED_AZIMUTH + orientation.toString(),azimuth);
        preferences.putFloat(SAVED_PITCH + orientation.toString(),pitch);
        preferences.putFloat(SAVED_ROLL + orientation.toString(),roll);
        boolean success = preferences.commit();
        if (success)
        {
          calibratedAzimuth[orientation.ordinal()] = azimuth;
          calibratedPitch[orientation.ordinal()] = pitch;
          calibratedRoll[orientation.ordinal()] = roll;
        }
  
        listener.onCalibrationSaved(success);
        azimuth = 0;
        pitch = 0;
        roll = 0;
      }
      else if (valueUpdated)
      {
        // subtract calibration
        valueUpdated = !valueUpdated;
        azimuth -= calibratedAzimuth[orientation.ordinal()];
        pitch -= calibratedPitch[orientation.ordinal()];
        roll -= calibratedRoll[orientation.ordinal()];
      }
  
      // Notify listener
      listener.onOrientationChanged(orientation, rotationMatrix, azimuth,
          pitch, roll);
    }
    catch (Exception e)
    {
      // Any exception during processing is logged, and that event is not reported.
      Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
    }
  }

  /**
   * Remaps the device rotation matrix R into outR for the current mode: the camera's frame in
   * MODE_AR, the display's in MODE_LEVELER.
   */
  protected void remap(float[] R, float[] outR)
  {
    // AR mode remaps by the configuration's surface orientation, with -Z as the second axis;
    // leveler mode remaps by the display rotation.
    if (getMode() == OrientationProvider.MODE_AR)
    {
      switch (surfaceOrientation)
      {
      case Configuration.ORIENTATION_LANDSCAPE:
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y,
            SensorManager.AXIS_MINUS_Z, outR);
        break;
      default:
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
            SensorManager.AXIS_MINUS_Z, outR);
      }
    }
    else
    {
      switch (displayOrientation)
      {
      case Surface.ROTATION_90:
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y,
            SensorManager.AXIS_MINUS_X, outR);
        break;
      case Surface.ROTATION_180:
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_X,
            SensorManager.AXIS_MINUS_Y, outR);
        break;
      case Surface.ROTATION_270:
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Y,
            SensorManager.AXIS_X, outR);
        break;
      default:
        SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
            SensorManager.AXIS_Y, outR);
      }
    }
  }

  /**
   * implemented by the child class, to handle the sensor changes.
   */
  protected abstract void handleSensorChanged(SensorEvent event);

  /**
   * a callback used to inform the caller we are done with the sensor
   * processing. The child class can override this method if need be.
   */
  protected void handlePostSensorChanged(final Orientation orientation)
  {
  }

  /**
   * required sensors to be fetched.
   */
  protected abstract List<Integer> getRequiredSensors();

  /**
   * resets the calibration.
   */
  public final void resetCalibration()
  {
    boolean ok = false;

    try
    {
      // clear() removes every entry in the activity's preferences, not only the calibration keys.
      SharedPreferences.Editor edit = parent.getPreferences(
          Context.MODE_PRIVATE).edit();
      edit = edit.clear();
      ok = edit.commit();
    }
    catch (Exception e)
    {
      Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
    }

    // The in-memory offsets are zeroed only if the commit succeeded; the listener is told the
    // outcome either way.
    if (ok)
    {
      Arrays.fill(calibratedAzimuth, 0);
      Arrays.fill(calibratedPitch, 0);
      Arrays.fill(calibratedRoll, 0);
    }

    if (listener != null)
    {
      listener.onCalibrationReset(ok);
    }
  }

  /**
   * saves the calibration.
   */
  public final void saveCalibration()
  {
    // Only raises a flag; the actual save happens on the next sensor event, for whatever
    // orientation that event detects.
    calibrating = true;
  }

  /**
   * While locked, onSensorChanged keeps the current orientation, so calibration saves and offsets
   * use that orientation.
   */
  public void setLocked(final boolean locked)
  {
    this.locked = locked;
  }
}
