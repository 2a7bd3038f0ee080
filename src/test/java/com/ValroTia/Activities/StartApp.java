package com.ValroTia.Activities;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does and prints what the dashboard shows. Not a
 * test: run it with mvn -q test -Dtest=StartApp (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Dashboard dashboard = AppDriver.start();
        System.out.println(dashboard.getTitle() + ": " + dashboard.getClass().getSimpleName());
        int[] buttons = {R.id.btn_SignalStrength, R.id.btn_IndustryTerms, R.id.btn_CallForHelp, R.id.btn_LevelerTool};
        for (int id : buttons) {
            View button = dashboard.findViewById(id);
            System.out.println("  [" + button.getContentDescription() + "]" + (button.isShown() ? "" : " (hidden)"));
        }
    }
}
