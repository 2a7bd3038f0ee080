package com.ValroTia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrilin.valrotia.spiritlevel.view.LevelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelerToolTest {
    private ShadowSensorManager sensors;
    private Sensor orientationSensor;
    private LevelerTool screen;

    @Before
    public void openLevelerFromTheDashboard() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        orientationSensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientationSensor);
        screen = AppDriver.open(R.id.btn_LevelerTool, LevelerTool.class);
    }

    /** The orientation sensor reports the pose; returns the angle the screen then shows. */
    private String tilt(float pitch, float roll) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientationSensor).setValues(new float[] {0, pitch, roll}).build());
        return ((TextView) screen.findViewById(R.id.SpiritLevelAngleTextView)).getText().toString();
    }

    private void tap() {
        View content = screen.findViewById(android.R.id.content);
        int[] at = new int[2];
        content.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + content.getWidth() / 2f, at[1] + content.getHeight() / 2f, 0));
    }

    private int lockedVisibility() {
        return screen.findViewById(R.id.tvLocked).getVisibility();
    }

    @Test
    public void showsTheTiltOfTheEdgeThePhoneStandsOn() {
        assertEquals("5.0\u00b0", tilt(-90, 5));
        assertEquals("-10.0\u00b0", tilt(170, 90));
        assertEquals("10.0\u00b0", tilt(170, -90));
        // Lying nearly flat gives no edge: the left side's axis is kept.
        assertEquals("-20.0\u00b0", tilt(20, 10));
    }

    @Test
    public void tapLocksTheOrientationUntilTheNextTap() {
        tilt(-90, 5);
        tap();
        assertEquals(View.VISIBLE, lockedVisibility());
        assertEquals("90.0\u00b0", tilt(170, 90));

        tap();
        assertEquals(View.INVISIBLE, lockedVisibility());
        assertEquals("-10.0\u00b0", tilt(170, 90));
    }

    @Test
    public void calibrateZeroesThePoseAndResetBringsTheRawAngleBack() {
        tilt(-90, 5);
        shadowOf(screen).clickMenuItem(R.id.action_calibrate);
        assertEquals("0.0\u00b0", tilt(-90, 5));
        assertEquals("Calibration saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0\u00b0", tilt(-90, 5));

        shadowOf(screen).clickMenuItem(R.id.action_reset_Calibrate);
        assertEquals("Calibration reset", ShadowToast.getTextOfLatestToast());
        assertEquals("5.0\u00b0", tilt(-90, 5));
    }

    @Test
    public void openMenuFreezesTheValueAndHomeClosesTheScreen() {
        tilt(-90, 5);
        screen.openOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.0\u00b0", tilt(-90, 30));
        screen.onOptionsMenuClosed(null);
        assertEquals("30.0\u00b0", tilt(-90, 30));

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void levelViewDrawsTheBubbleMovedByTheTilt() {
        tilt(-90, 22.5f);
        LevelView level = (LevelView) screen.findViewById(R.id.spiritLevelView);
        float[] bubble = new float[3];
        level.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                bubble[0] = cx;
                bubble[2] = radius;
            }
        });
        float centre = level.getWidth() / 2f;
        assertTrue(level.getWidth() > 0);
        assertEquals(centre + 0.5f * (centre - bubble[2]), bubble[0], 0.01f);
    }
}
