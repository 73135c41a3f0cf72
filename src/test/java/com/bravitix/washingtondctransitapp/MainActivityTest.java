/*
 * Builds MainActivity under Robolectric with StandInServer running and checks that
 * NotificationFragment is the first screen in frame_container. It then clicks the home icon and
 * checks that the drawer opens and lists its rows in order.
 */
package com.bravitix.washingtondctransitapp;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.fragment.NotificationFragment;

import java.time.Duration;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test, so the server is up before the activity is built and starts asking
     * for data.
     */
    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
    }

    @Test
    public void startsOnHomeAndOpensItsDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets posted work, such as a committed fragment transaction, run
        // before frame_container is queried.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof NotificationFragment);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.iv_home.performClick();
        // Two rounds, each of one simulated second followed by computeScroll, move the drawer's
        // slide far enough for isDrawerOpen to report true.
        for (int i = 0; i < 2; i++) { // the slide runs on draws, which the host does not make
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView rows = activity.findViewById(R.id.lv_navigation);
        StringBuilder titles = new StringBuilder();
        // Each row is built through the adapter with no convert view, and WmataScreens.text reads
        // its text. A "|" follows every title, so the expected string ends with one.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) titles.append(WmataScreens.text(rows.getAdapter().getView(i, null, rows))).append('|');
        assertEquals("Home|Plan a route|Trip planner|Saved trip plans|Service alerts|System maps|Settings|Privacy policy|", titles.toString());
    }
}
