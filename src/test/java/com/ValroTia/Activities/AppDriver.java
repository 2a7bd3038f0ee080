package com.ValroTia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its user does, from the launcher intent, and follows it from screen to screen.
 */
public final class AppDriver {
    private AppDriver() { }

    public static Dashboard start() {
        // The screens' loaders run inline; their results come back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        return follow(main, Dashboard.class);
    }

    /** Opens the screen behind one of the dashboard's buttons. */
    public static <T extends Activity> T open(int buttonId, Class<T> screen) {
        Dashboard dashboard = start();
        dashboard.findViewById(buttonId).performClick();
        return follow(dashboard, screen);
    }

    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the row that the list shows at this position. */
    public static void tapRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The action bar's navigation button, where the dashboard icon shows. */
    public static ImageButton dashboardIcon(Activity screen) {
        ViewGroup bar = (ViewGroup) screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) bar.getChildAt(i);
            }
        }
        throw new AssertionError("the action bar shows no navigation button");
    }

    /** The action bar's overflow button, found by the description it reads out. */
    public static View overflowButton(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found,
                screen.getString(android.support.v7.appcompat.R.string.abc_action_menu_overflow_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }
}
