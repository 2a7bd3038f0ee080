/*
 * Spirit-level screen built on SpiritLevelActivity that supplies the layout and turns each
 * orientation update into an angle readout with one decimal. The angle comes from roll when the
 * device is held top or bottom, and from a folded pitch when it is held left or right. Tapping the
 * screen toggles an orientation lock stored on Dashboard. While the options menu is open, the
 * readout freezes at the last value. Static fields keep the last angle and orientation across
 * instances.
 */
package com.ValroTia.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ValroTia.Utilities.Constants;
import com.galrilin.valrotia.orientation.Orientation;
import com.galrilin.valrotia.spiritlevel.SpiritLevelActivity;
import com.galrilin.valrotia.spiritlevel.view.LevelView;

public class LevelerTool extends SpiritLevelActivity {

    /**
     * Unicode degree sign appended to every readout.
     */
    public static final String DEGREE_SYMBOL = "\u00b0";
    /**
     * Last displayed angle, shown again while the menu is open.
     */
    private static float prevValue = 0;
    /**
     * Orientation reused when an update reports LANDING.
     */
    private static Orientation prevOrientation = Orientation.TOP;
    /**
     * Set by onMenuOpened and cleared by onOptionsMenuClosed.
     */
    private static Boolean isMenuOpened=false;
    private final String TAG = "LEVELER";
    private TextView levelAngleTextView;
    private TextView tvLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        this.setContentView(R.layout.leveler_tool);
        this.levelAngleTextView = (TextView) findViewById(R.id.SpiritLevelAngleTextView);
        this.levelView = (LevelView) findViewById(R.id.spiritLevelView);
        this.tvLocked = (TextView) findViewById(R.id.tvLocked);

        // This activity extends SpiritLevelActivity, not BaseActionBarActivity, so it calls the
        // shared action-bar setup itself.
        ValroTiaActionBarActivity.initializeActionBar(this);
        setLockedText();
    }

    @Override
    public void onOrientationChanged(Orientation mOrientation, float[] R, float azimuth, float pitch, float roll) {

        try
        {
            // While locked, the stored orientation replaces the reported one, so the superclass
            // call and the readout below both see the pinned orientation; with nothing stored yet,
            // the live value is used.
            if(Dashboard.getLocked() && Dashboard.getLevelerToolOrientation()!=null)
            {
                mOrientation = Dashboard.getLevelerToolOrientation();
            }


            super.onOrientationChanged(mOrientation, R, azimuth, pitch, roll);

            if(isMenuOpened==false)
            {
                // Flips tiny negative rolls so formatting shows 0.0 rather than -0.0; for example,
                // -0.04 becomes 0.04.
                if (roll > -0.1 && roll < 0) {
                    roll = -roll;
                }

                // LANDING gives no usable axis, so the previous orientation is kept; any other
                // value becomes the new previous one.
                if (mOrientation == Orientation.LANDING) {
                    mOrientation = prevOrientation;
                } else {
                    prevOrientation = mOrientation;
                }

                if (mOrientation == Orientation.TOP || mOrientation == Orientation.BOTTOM) {
                    this.levelAngleTextView.setText(String.format("%.1f", roll) + DEGREE_SYMBOL);
                    prevValue = roll;
                }

                if (mOrientation == Orientation.RIGHT || mOrientation == Orientation.LEFT) {
                    // Folds pitch into the range -135 to 135: -150 becomes 30 and 150 becomes -30.
                    if (pitch < -135) pitch += 180;
                    if (pitch > 135) pitch -= 180;

                    // For LEFT the sign is inverted, so a pitch of 20 reads -20.
                    if (mOrientation == Orientation.LEFT) {
                        pitch = -pitch;
                    }
                    this.levelAngleTextView.setText(String.format("%.1f", pitch) + DEGREE_SYMBOL);
                    prevValue = pitch;
                }

                // Saved on Dashboard so a later lock pins this orientation.
                Dashboard.setLevelerToolOrientation(mOrientation);
            }
            else
            {
                // While the menu is open, the readout repeats the last angle instead of tracking
                // the sensor.
                this.levelAngleTextView.setText(String.format("%.1f", prevValue) + DEGREE_SYMBOL);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
        }
    }

    @Override
    public void onCalibrationSaved(boolean success) {
        try{
            if (success) {
                Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.calibrate_save_success_msg), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.calibrate_save_failure_msg), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
        }
    }

    @Override
    public void onCalibrationReset(boolean success) {
        try{
            if (success) {
                Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.calibration_reset_success_msg), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.calibration_reset_failure_msg), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue=true;
        try{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Both calls read the old flag: setOrientationLock receives the new state before
                // Dashboard's flag is flipped to match, and then the label is refreshed.
                setOrientationLock(!Dashboard.getLocked());
                Dashboard.setLocked(!Dashboard.getLocked());
                setLockedText();
                returnValue=true;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
        }

        // Always true, so the touch is consumed even when it is not ACTION_DOWN or an error
        // occurs.
        return returnValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnValue=true;
        try {

            getSupportActionBar();

            // Adds the action_bar menu items before the superclass call.
            getMenuInflater().inflate(R.menu.action_bar, menu);

            returnValue=super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
        }

        return returnValue;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        isMenuOpened=true;
        // Returning true lets the menu open; the superclass is not called.
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        isMenuOpened=false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue=true;
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.action_calibrate:
                    this.calibrateOrientation();
                    break;
                case R.id.action_reset_Calibrate:
                    this.resetCalibration();
                    break;
                default:
                    // Unhandled items go to the superclass; the three handled cases return true.
                    returnValue=super.onOptionsItemSelected(item);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
        }

        return returnValue;
    }

    private void setLockedText()
    {
        // Shows tvLocked only while the Dashboard lock flag is set; called during view setup and
        // after each toggle.
        if(Dashboard.getLocked()) {
            tvLocked.setVisibility(View.VISIBLE);
        }
        else
        {
            tvLocked.setVisibility(View.INVISIBLE);
        }
    }

}
