/*
 * Checks MapsActivity, the bus map: opened from an arrival row, it shows the stop and the bus, and
 * the bus marker moves as the feed's time advances between polls. Other tests cover a map opened
 * with no details and the poll being removed and reposted across pause and resume.
 * FeedHandler.clock fixes the time the feed reports and is cleared after each test. markers() and
 * latitude() read private fields of MapsActivity and the map through field() from WmataScreens; in
 * the first test index 0 is the stop's marker and index 1 the bus.
 */
package com.bravitix.washingtondctransitapp;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravitix.washingtondctransitapp.view.activity.MapsActivity;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import standin.FeedHandler;
import standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.bravitix.washingtondctransitapp.WmataScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a bus's live position, opened from its arrival row, moved at each poll of vehicleLocations. */
@RunWith(RobolectricTestRunner.class)
public class BusMapTest {

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
    }

    @After
    public void realClock() {
        // Cleared after every test so the next one sees real time.
        FeedHandler.clock = null;
    }

    static List<Marker> markers(MapsActivity map) throws Exception {
        // Reads the activity's map and then the list of markers that map holds.
        return (List<Marker>) field(field(map, MapsActivity.class, "mMap"), GoogleMap.class, "markers");
    }

    static double latitude(Marker marker) throws Exception {
        return ((LatLng) field(marker, Marker.class, "position")).latitude;
    }

    @Test
    public void busOfAnArrivalRowIsShownBesideItsStopAndMovesAtEachPoll() throws Exception {
        StopActivity stops = WmataBusTest.route70(WmataBusTest.home(), "NORTH");
        // The direction's last stop, which its buses reach 4 stops (8 minutes) after they leave.
        row((RecyclerView) stops.findViewById(R.id.notification_recycle), 4).performClick();
        Predictions arrivals = next(stops, Predictions.class);
        RecyclerView buses = arrivals.findViewById(R.id.rv_allnotify);
        // Both buses of the row's arrivals must be listed before the first is used.
        waitFor(() -> rows(buses) == 2);
        View bus = row(buses, 0);
        // The feed's clock is set to when this bus is on its way, a minute and then five after it left.
        long left = (System.currentTimeMillis() / 60000 + Integer.parseInt(shown(bus, R.id.ptime)) - 8) * 60000;
        // One minute into the bus's trip.
        FeedHandler.clock = left + 60000;
        bus.findViewById(R.id.rlocation).performClick();
        MapsActivity map = next(arrivals, MapsActivity.class);
        waitFor(() -> markers(map).size() == 2);
        assertEquals("GEORGIA AVE NW + COLUMBIA RD NW", field(markers(map).get(0), Marker.class, "title"));
        double before = latitude(markers(map).get(1));
        // The bus is not yet at the stop, so the two latitudes differ by more than 0.001.
        assertNotEquals(latitude(markers(map).get(0)), before, 0.001);

        FeedHandler.clock = left + 5 * 60000;
        // Moves looper time 21 seconds ahead so the poll posted on the handler runs with the clock
        // now five minutes into the trip.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitFor(() -> markers(map).size() == 2 && latitude(markers(map).get(1)) != before);
        // A northbound bus moves to a higher latitude.
        assertTrue("the row's own bus, going north", latitude(markers(map).get(1)) > before);
        assertEquals("GEORGIA AVE NW + COLUMBIA RD NW", field(markers(map).get(0), Marker.class, "title"));
    }

    @Test
    public void mapOpenedWithoutDetailsShowsNoStop() throws Exception {
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // With no details extra no marker is drawn.
        assertEquals(0, markers(map).size());
    }

    @Test
    public void pollingStopsWhileTheMapIsLeftAndResumesOnReturn() throws Exception {
        Intent intent = new Intent().putExtra("details", "{\"RouteID\":\"70\",\"seconds\":\"0\",\"Lat\":\"38.92\","
                + "\"Lon\":\"-77.02\",\"stopTitle\":\"GEORGIA AVE NW + COLUMBIA RD NW\",\"vehicle\":\"7001\"}");
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        Handler handler = (Handler) field(controller.get(), MapsActivity.class, "mHandler");
        Runnable poll = (Runnable) field(controller.get(), MapsActivity.class, "mHandlerTask");
        // The poll is posted while the map is resumed, removed once it is paused and stopped, and
        // posted again after a restart.
        assertTrue(handler.hasCallbacks(poll));
        controller.pause().stop();
        assertFalse(handler.hasCallbacks(poll));
        controller.restart().start().resume();
        assertTrue(handler.hasCallbacks(poll));
    }
}
