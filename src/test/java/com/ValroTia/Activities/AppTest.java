/*
 * Robolectric tests that start the app from its launcher intent through AppDriver and check,
 * screen by screen, what the user sees and which intent each tap sends: the dashboard's four
 * buttons, the contact list and its dial intent, the expandable list of industry terms, and the
 * action bar with its title and dashboard icon.
 */
package com.ValroTia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void dashboardButtonsOpenTheirScreens() {
        Dashboard dashboard = AppDriver.start();
        // Buttons and screens are paired by index; getNextStartedActivity takes each queued intent
        // off the list, so every pass reads the intent of its own click.
        int[] buttons = {R.id.btn_SignalStrength, R.id.btn_IndustryTerms, R.id.btn_CallForHelp, R.id.btn_LevelerTool};
        Class<?>[] screens = {SignalStrength.class, Directory.class, ContactList.class, LevelerTool.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void callForHelpListsContactsByNameAndDialsTheTappedOne() {
        ContactList screen = AppDriver.open(R.id.btn_CallForHelp, ContactList.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Names come in alphabetical order while the numbers end in 300, 100 and 200, so the rows
        // follow the names, not the numbers.
        String[] names = {"Customer Service", "Installer Hotline", "Technical Support"};
        String[] numbers = {"+92 21 111 000 300", "+92 21 111 000 100", "+92 21 111 000 200"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            assertEquals(numbers[i], ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
        }

        // Position 1 is Installer Hotline, so the dial intent carries "tel:+92 21 111 000 100";
        // ACTION_DIAL opens the dialer without placing the call.
        AppDriver.tapRow(list, 1);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + numbers[1], dial.getData().toString());
    }

    @Test
    public void industryTermsAreSortedByNameAndExpandToTheirDescription() {
        Directory screen = AppDriver.open(R.id.btn_IndustryTerms, Directory.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Lowercase "azimuth" comes first, so the order ignores case.
        String[] names = {"azimuth", "Elevation", "LNB", "Skew"};
        assertEquals(names.length, adapter.getGroupCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], adapter.getGroup(i));
        }
        String description = "Angle of the satellite above the horizon, as seen from the dish site.";

        // Group 1 is Elevation; collapsed, it shows its description as a preview next to the
        // expand icon.
        View collapsed = adapter.getGroupView(1, false, null, list);
        assertEquals("Elevation", text(collapsed, R.id.lblListHeader));
        assertEquals(description, text(collapsed, R.id.lblListPreview));
        assertEquals(View.VISIBLE, collapsed.findViewById(R.id.lblListPreview).getVisibility());
        assertEquals(R.drawable.expand, iconOf(collapsed));

        // With no group expanded above it, flat row 1 is group 1's header, so the tap expands that
        // group.
        AppDriver.tapRow(list, 1);
        assertTrue(list.isGroupExpanded(1));
        View expanded = adapter.getGroupView(1, true, null, list);
        // Expanded, the preview is hidden but keeps its space, INVISIBLE rather than GONE, and the
        // icon turns to collapse.
        assertEquals(View.INVISIBLE, expanded.findViewById(R.id.lblListPreview).getVisibility());
        assertEquals(R.drawable.collapse, iconOf(expanded));
        assertEquals(1, adapter.getChildrenCount(1));
        View child = adapter.getChildView(1, 0, true, null, list);
        assertEquals(description, text(child, R.id.lblListItem));

        // Group 1's header sits at flat row 1, so its only child is flat row 2.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        AppDriver.tapRow(list, row);
        assertTrue(list.isItemChecked(row));
        // The tapped description's own group is selected, not the one at its row's index.
        assertEquals(1, ExpandableListView.getPackedPositionGroup(list.getSelectedPosition()));
    }

    @Test
    public void actionBarShowsTheLightTitleAndTheDashboardIconWhoseTapClosesTheScreen() {
        ContactList screen = AppDriver.open(R.id.btn_CallForHelp, ContactList.class);
        // The title is a TextView in the action bar's custom view, drawn in white; the toolbar
        // shows no logo, as the dashboard icon sits in the navigation button instead.
        TextView title = (TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
        assertEquals("Call for help", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        Toolbar toolbar = (Toolbar) screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNull(toolbar.getLogo());
        ImageButton icon = AppDriver.dashboardIcon(screen);
        assertEquals(R.drawable.dashboard_btn, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Text of the TextView with the given id inside a row view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Resource id of the drawable that a group header's indicator ImageView was created from.
     */
    private static int iconOf(View group) {
        return shadowOf(((ImageView) group.findViewById(R.id.header_indicator)).getDrawable()).getCreatedFromResId();
    }
}
