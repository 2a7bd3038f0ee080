/*
 * Robolectric tests for the leveler screen, opened from the dashboard with a shadow orientation
 * sensor registered first. Each test feeds poses as orientation events and reads back the angle
 * text, checking which edge's axis is shown, landscape rotation, locking by tap, calibration
 * through the overflow menu, the dashboard icon and the bubble's place in LevelView.
 */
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
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrilin.valrotia.spiritlevel.view.LevelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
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
        // Registered before the screen opens, since the leveler's onResume is where the provider
        // starts listening.
        sensors.addSensor(orientationSensor);
        screen = AppDriver.open(R.id.btn_LevelerTool, LevelerTool.class);
    }

    /** The orientation sensor reports the pose; returns the angle the screen then shows. */
    private String tilt(float pitch, float roll) {
        // An orientation event's values are azimuth, pitch and roll; azimuth is left at 0.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientationSensor).setValues(new float[] {0, pitch, roll}).build());
        return ((TextView) screen.findViewById(R.id.SpiritLevelAngleTextView)).getText().toString();
    }

    /**
     * Sends a single touch-down at the centre of the content view, in window coordinates.
     */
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
        // Pitch -90 puts the phone on an end, where roll 5 is shown as is; roll 90 puts it on a
        // side, where pitch 170 folds to 170 - 180 = -10; roll -90 is the other side, whose value
        // is flipped to 10.
        assertEquals("5.0\u00b0", tilt(-90, 5));
        assertEquals("-10.0\u00b0", tilt(170, 90));
        assertEquals("10.0\u00b0", tilt(170, -90));
        // Lying nearly flat gives no edge: the left side's axis is kept.
        assertEquals("-20.0\u00b0", tilt(20, 10));
    }

    @Test
    public void landscapeRightReadsTheEdgeWithTheAxesSwapped() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // The display rotation is read when the screen resumes, so the leveler is opened again
        // after it is set.
        screen = AppDriver.open(R.id.btn_LevelerTool, LevelerTool.class);
        // The sensor's roll of 70 is then the screen's right side, which shows the pitch.
        assertEquals("10.0\u00b0", tilt(-70, 10));
    }

    @Test
    public void tapLocksTheOrientationUntilTheNextTap() {
        // The phone stands on an end before the lock, so the lock keeps that edge: roll 90 is then
        // shown as is, and after unlocking the same pose reads as the side's folded pitch, -10.
        tilt(-90, 5);
        tap();
        assertEquals(View.VISIBLE, lockedVisibility());
        assertEquals("90.0\u00b0", tilt(170, 90));

        tap();
        assertEquals(View.INVISIBLE, lockedVisibility());
        assertEquals("-10.0\u00b0", tilt(170, 90));
    }

    /** Taps the bar's overflow button, then the popup's row with the given title. */
    private void chooseFromOverflow(String title, String frozen) {
        AppDriver.overflowButton(screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the menu is open a new pose leaves the shown value as it was.
        assertEquals(frozen, tilt(-90, 30));
        // The open overflow menu is the latest popup window, whose content is a list of rows
        // holding the item titles.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(android.support.v7.appcompat.R.id.title)).getText().toString())) {
                AppDriver.tapRow(rows, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void overflowCalibrateZeroesThePoseAndResetBringsTheRawAngleBack() {
        tilt(-90, 5);
        // Calibrating at roll 5 makes that pose zero, so roll 15 then reads 15 - 5 = 10; after the
        // reset the raw angles come back.
        chooseFromOverflow("Calibrate", "5.0\u00b0");
        assertEquals("0.0\u00b0", tilt(-90, 5));
        assertEquals("Calibration saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0\u00b0", tilt(-90, 5));
        assertEquals("10.0\u00b0", tilt(-90, 15));

        chooseFromOverflow("Reset", "10.0\u00b0");
        assertEquals("Calibration reset", ShadowToast.getTextOfLatestToast());
        assertEquals("15.0\u00b0", tilt(-90, 15));
        assertEquals("5.0\u00b0", tilt(-90, 5));
    }

    @Test
    public void tapOnTheDashboardIconClosesTheScreen() {
        // The action bar's navigation button closes the leveler as it does the other screens.
        AppDriver.dashboardIcon(screen).performClick();
        assertTrue(screen.isFinishing());
    }

    private float bubbleX() {
        LevelView level = (LevelView) screen.findViewById(R.id.spiritLevelView);
        float[] bubble = new float[2];
        level.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // The canvas subclass records the circle LevelView draws, the bubble, with its
                // centre x and radius.
                bubble[0] = cx;
                bubble[1] = radius;
            }
        });
        // A zero width would mean the view was never laid out, and the share below would tell
        // nothing.
        assertTrue(level.getWidth() > 0);
        float centre = level.getWidth() / 2f;
        // Shift from the centre as a share of the way to the end of the tube.
        return (bubble[0] - centre) / (centre - bubble[1]);
    }

    @Test
    public void levelViewMovesTheBubbleByTheShownAngle() {
        // LevelView shifts the bubble by the tilt over 45 degrees, clamped to -1..1, times the
        // travel width / 2 - radius, so roll 22.5 gives 22.5 / 45 = 0.5.
        tilt(-90, 22.5f);
        assertEquals(0.5f, bubbleX(), 0.001f);
        // Left side: the shown angle is sign-flipped, and so is the bubble.
        assertEquals("10.0\u00b0", tilt(170, -90));
        // On the left side pitch 170 folds to -10 and flips to 10, moving the bubble right of
        // centre.
        assertTrue(bubbleX() > 0);
        // Lying flat keeps the left side's axis.
        assertEquals("-10.0\u00b0", tilt(10, 20));
        // Pitch 10 on the kept left axis flips to -10, so the bubble goes left of centre.
        assertTrue(bubbleX() < 0);
    }
}
