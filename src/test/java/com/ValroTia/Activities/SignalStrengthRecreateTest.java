package com.ValroTia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrilin.valrotia.arview.ARBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The screens on the geostationary ring recreated, as when the phone is turned. */
@RunWith(RobolectricTestRunner.class)
public class SignalStrengthRecreateTest {

    @Test
    public void recreatingTheScreenPlacesEachSatelliteOnce() {
        Dashboard dashboard = AppDriver.start();
        // The phone is turned while the satellites still load in the background.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        dashboard.findViewById(R.id.btn_SignalStrength).performClick();
        Robolectric.buildActivity(SignalStrength.class, shadowOf(dashboard).getNextStartedActivity()).setup().recreate();
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ARBrowserActivity.getObjects().size());

        // The base screen places its own five satellites.
        Robolectric.buildActivity(ARBrowserActivity.class).setup().recreate();
        assertEquals(5, ARBrowserActivity.getObjects().size());
    }
}
