/*
 * Robolectric tests drive the service-alerts screen against StandInServer, reaching FeedsActivity
 * through the home screen's drawer or building it directly. alerts() chains WmataBusTest.home()
 * into serviceAlerts(). shown() idles the main looper and polls until the list fragment has rows
 * or shows a message other than "Loading…". The tests check rail rows and their colour dots, the
 * bus list behind closure_alert, the empty and server-down messages, and back navigation. One test
 * edits StandInServer's shared data in place and restores it in finally, so later tests see the
 * original incidents.
 */
package com.bravitix.washingtondctransitapp;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListAdapter;

import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.view.activity.FeedsActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bravitix.washingtondctransitapp.WmataScreens.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7 on the WMATA stand-in: rail and bus service alerts, from the drawer's Service alerts row. */
@RunWith(RobolectricTestRunner.class)
public class WmataAlertsTest {

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
        // The request queue is read on the next line, so init has to run first in every test.
        MyVolley.init(RuntimeEnvironment.getApplication());
        // Clearing the cache means a test that empties Incidents or stops the server gets a fresh
        // reply, not rows left from an earlier test.
        MyVolley.getRequestQueue().getCache().clear(); // the alerts are cached for minutes
    }

    /**
     * Starts from a home screen whose list has already loaded its six rows, then opens the alerts
     * screen from the drawer.
     */
    static FeedsActivity alerts() throws Exception {
        MainActivity main = WmataBusTest.home();
        return serviceAlerts(main);
    }

    /** Taps the drawer's Service alerts row and starts the screen it asks for, which must be FeedsActivity. */
    static FeedsActivity serviceAlerts(MainActivity main) throws Exception {
        TripPlanTest.tap(main, "Service alerts");
        // peekNextStartedActivity leaves the intent queued, so next() can still take it with
        // getNextStartedActivity.
        assertEquals(FeedsActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        return next(main, FeedsActivity.class);
    }

    /** The alerts fragment shown, once its empty text or its rows are no longer "Loading…". */
    static ListFragment shown(FeedsActivity feeds) throws Exception {
        // Idling first lets the fragment transactions posted during setup run before the fragment
        // is looked up in fragment_container.
        shadowOf(getMainLooper()).idle();
        final ListFragment list = (ListFragment) feeds.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Either test ends the wait. Rows mean data arrived. Any empty text other than "Loading…"
        // covers both "No rail alerts found." and the error message. waitFor fails after 5 s.
        waitFor(() -> list.getListAdapter().getCount() > 0 || !text(list.getView()).equals("Loading…"));
        return list;
    }

    /**
     * Reads the fill colour of a dot's GradientDrawable as an ARGB int, to compare with
     * ContextCompat colours. The cast fails if the background is another drawable type.
     */
    static int dot(View row, int id) {
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void railAlertsShowTheirLinesInColourAndTheBusTabTheRoutes() throws Exception {
        FeedsActivity feeds = alerts();
        ListFragment rail = shown(feeds);
        ListAdapter incidents = rail.getListAdapter();
        assertEquals(2, incidents.getCount());
        // A null convertView makes the adapter inflate a fresh row for each position, so the two
        // rows don't share a view.
        View red = incidents.getView(0, null, rail.getListView()), blueOrange = incidents.getView(1, null, rail.getListView());
        // text() joins only visible TextViews with " | ", so hidden dots add nothing and the row
        // reads as time, then description.
        assertEquals("12/12/2026 8:05 AM | Red Line: Expect residual delays to Glenmont due to an earlier signal problem outside Union Station.", text(red));
        // The Red incident names one line, so its second dot is gone. The Blue/Orange one names
        // two, so its third dot is gone.
        assertEquals(View.GONE, red.findViewById(R.id.line_color_1).getVisibility());
        assertEquals(View.GONE, blueOrange.findViewById(R.id.line_color_2).getVisibility());
        // Each dot keeps its own line's colour.
        assertEquals(ContextCompat.getColor(feeds, R.color.redway), dot(red, R.id.line_color_0));
        assertEquals(ContextCompat.getColor(feeds, R.color.blue), dot(blueOrange, R.id.line_color_0));
        assertEquals(ContextCompat.getColor(feeds, R.color.orange), dot(blueOrange, R.id.line_color_1));

        // The click swaps the fragment in fragment_container, and shown() looks it up again, so
        // bus is the new fragment, not rail.
        feeds.findViewById(R.id.closure_alert).performClick();
        ListFragment bus = shown(feeds);
        assertEquals(1, bus.getListAdapter().getCount());
        // In a bus row the description comes first, then the routes, then the time.
        assertEquals("Route 70: detoured off 7th St NW between H St and Massachusetts Ave due to roadwork. | Routes: 70 | 12/12/2026 6:30 AM",
                text(bus.getListAdapter().getView(0, null, bus.getListView())));
    }

    @Test
    public void noIncidentsSayNoAlerts() throws Exception {
        // A null target reads a static field. The object is shared, so replacing "Incidents"
        // changes every later reply until it is put back.
        JsonObject data = (JsonObject) field(null, StandInServer.class, "data");
        JsonElement incidents = data.get("Incidents");
        // An empty array keeps the key but gives zero entries.
        data.add("Incidents", new JsonArray());
        try {
            assertEquals("No rail alerts found.", text(shown(alerts()).getView()));
        } finally {
            // Runs even when the assertion fails, so the other tests in the same JVM still get the
            // two incidents.
            data.add("Incidents", incidents);
        }
    }

    @Test
    public void standInDownSaysSoInsteadOfLoadingForEver() throws Exception {
        // Home loads before the server stops, so only the alerts request fails.
        MainActivity main = WmataBusTest.home();
        StandInServer.stop();
        assertEquals("Error retrieving data. Please try again.", text(shown(serviceAlerts(main)).getView()));
    }

    @Test
    public void backFromTheFirstAlertsLeavesTheScreen() throws Exception {
        // Built with no intent, so back is pressed on the first alerts list shown, and the screen
        // is expected to finish rather than stay.
        FeedsActivity feeds = Robolectric.buildActivity(FeedsActivity.class).setup().get();
        shown(feeds);
        feeds.onBackPressed();
        assertTrue(feeds.isFinishing());
    }
}
