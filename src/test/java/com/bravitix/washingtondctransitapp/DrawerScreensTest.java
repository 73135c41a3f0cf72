/*
 * Builds MainActivity and taps rows of its navigation drawer list. Rows that swap fragments must
 * leave a fragment of the expected class, with its view created, in frame_container; rows that
 * start activities must start the expected class, which is then built from that intent to show it
 * starts and lays out. tap() is also used by AccountTest to reach the settings screen.
 */
package com.bravitix.washingtondctransitapp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerEntryPointFragment;
import com.bravitix.washingtondctransitapp.view.activity.FeedsActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.TripPlans;
import com.bravitix.washingtondctransitapp.view.activity.WebViewActivity;
import com.bravitix.washingtondctransitapp.view.fragment.SettingsFragment;
import com.bravitix.washingtondctransitapp.view.fragment.TripPlanner;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each drawer row opens its screen, and each screen starts and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
    }

    static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work queued on the main looper during startup before any row is tapped.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static void tap(MainActivity activity, int row) {
        ListView rows = activity.findViewById(R.id.lv_navigation);
        // Clicks through the list with a freshly built row view, passing the row index as both
        // position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void fragmentRowsReplaceTheScreen() {
        MainActivity activity = main();
        // Indexed by drawer row; null marks rows that start activities or are tested elsewhere,
        // and row 0 is skipped by the loop.
        Class<?>[] screens = {null, TripPlanner.class, TripPlannerEntryPointFragment.class, null, null, null, SettingsFragment.class};
        for (int row = 1; row < screens.length; row++) {
            if (screens[row] == null) continue;
            tap(activity, row);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertTrue(screens[row].isInstance(shown));
            // A non-null view shows the fragment's view was created.
            assertNotNull(shown.getView());
        }
    }

    @Test
    public void activityRowsStartTheirScreens() {
        MainActivity activity = main();
        int[] rows = {3, 4, 7}; // row 5, System maps: see SystemMapsTest
        // Paired by index with the rows above.
        Class<? extends android.app.Activity>[] screens = new Class[]{TripPlans.class, FeedsActivity.class, WebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Built with the started intent and taken through setup, so a crash on start fails the
            // test.
            Robolectric.buildActivity((Class<android.app.Activity>) screens[i], started).setup();
            shadowOf(getMainLooper()).idle();
        }
    }
}
