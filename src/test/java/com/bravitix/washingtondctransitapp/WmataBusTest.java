/*
 * Robolectric tests cover the home list of metro lines and bus routes, a route's stops, and a
 * stop's arrival predictions, all served by StandInServer, which is started before each test.
 * home() and route70() are shared helpers that WmataAlertsTest and WmataRailTest call too. home()
 * waits for six rows. route70() taps row 3, starts StopActivity and picks a direction in the
 * chooser dialog. Each screen is reached by starting the intent the previous one asked for, and
 * replies are awaited with waitFor. Private map fields are read by reflection. The last two tests
 * build their inputs by hand, calling Predictions and JsonPost directly without the home list.
 */
package com.bravitix.washingtondctransitapp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;
import com.bravitix.washingtondctransitapp.view.fragment.NotificationFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StationMapFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StopListFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StopListMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.bravitix.washingtondctransitapp.WmataScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-4 on the WMATA stand-in: the home list of routes and lines, a route's stops, a stop's arrivals. */
@RunWith(RobolectricTestRunner.class)
public class WmataBusTest {

    @Before
    public void startStandIn() throws Exception {
        // Started before any activity is built, since each screen sends its first requests during
        // setup().
        StandInServer.start();
    }

    /** MainActivity once its home list holds the stand-in's 3 metro lines and 3 bus routes. */
    static MainActivity home() throws Exception {
        // setup() runs create, start and resume, so the home list's requests go out here.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six rows are 3 lines plus 3 routes. If the count never reaches exactly six, waitFor
        // fails after 5 s.
        waitFor(() -> rows(main.findViewById(R.id.notification_recycle)) == 6);
        return main;
    }

    /** Route 70's stops, from the home list, in the direction chosen. */
    static StopActivity route70(MainActivity main, String direction) throws Exception {
        // Lines fill rows 0-2, so row 3 is the first bus route, route 70.
        row(main.findViewById(R.id.notification_recycle), 3).performClick();
        StopActivity stops = next(main, StopActivity.class);
        // Waits until the latest dialog holds rv_countryList, so choose() reads the direction
        // chooser and not an older dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_countryList) != null);
        // choose() matches by prefix, so both "NORTH" and "NORTH - SILVER SPRING STATION" pick the
        // same row.
        choose(direction);
        return stops;
    }

    @Test
    public void homeListsLinesThenRoutesAndTheSearchFiltersThem() throws Exception {
        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.notification_recycle);
        // Rows 0-2 are the lines, Red first and Orange third. Rows 3-5 are the routes, ending with
        // X9.
        assertEquals("RD | Red Line", text(list, 0));
        assertEquals("OR | Orange Line", text(list, 2));
        assertTrue(text(list, 3).startsWith("70 | "));
        assertTrue(text(list, 5).startsWith("X9 | "));

        main.findViewById(R.id.iv_search).performClick();
        // search_bar and route_search are static fields on NotificationFragment, read straight
        // from the class.
        assertEquals(View.VISIBLE, NotificationFragment.search_bar.getVisibility());
        // Setting the text filters the list at once: "blue" matches only the Blue Line's name, so
        // all routes drop out.
        NotificationFragment.route_search.setText("blue");
        assertEquals(1, rows(list));
        assertEquals("BL | Blue Line", text(list, 0));
        // Empty search text brings back all six rows.
        NotificationFragment.route_search.setText("");
        assertEquals(6, rows(list));

        // The trip planner's route chooser offers the bus routes that came with the home list.
        DrawerScreensTest.tap(main, 1);
        main.findViewById(R.id.route).performClick();
        RecyclerView routes = ShadowDialog.getLatestDialog().findViewById(R.id.rv_countryList);
        // The route chooser lists only the three bus routes, never the lines.
        assertEquals(3, rows(routes));
        assertEquals("70 - GEORGIA AVE-7TH STREET - Georgia Avenue-7th Street Line", text(routes, 0));
    }

    @Test
    public void routeShowsTheStopsOfTheChosenDirectionInListAndMap() throws Exception {
        StopActivity stops = route70(home(), "NORTH - SILVER SPRING STATION");
        RecyclerView list = stops.findViewById(R.id.notification_recycle);
        // Five stops run in this direction, starting at Pennsylvania Ave.
        assertEquals(5, rows(list));
        assertEquals("Stop # : 1001195 | 7TH ST NW + PENNSYLVANIA AVE NW", text(list, 0));

        // rl_direction reopens the chooser. Picking the other direction refills the same
        // RecyclerView, so list still points at the shown rows.
        stops.rl_direction.performClick();
        choose("SOUTH - ARCHIVES");
        assertEquals("Stop # : 1003044 | GEORGIA AVE NW + COLUMBIA RD NW", text(list, 0));

        // rl_notification opens the search field. "florida" then matches one stop by name.
        stops.findViewById(R.id.rl_notification).performClick();
        StopListFragment.route_search.setText("florida");
        assertEquals(1, rows(list));
        assertEquals("Stop # : 1002384 | GEORGIA AVE NW + FLORIDA AVE NW", text(list, 0));

        ((TabLayout) stops.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the map. Idling lets the map fragment attach before the manager is searched.
        shadowOf(getMainLooper()).idle();
        // The order of fragments in the manager isn't fixed, so the StopListMapFragment is taken
        // from whichever of the first two it is.
        Fragment map = stops.getSupportFragmentManager().getFragments().get(0) instanceof StopListMapFragment
                ? stops.getSupportFragmentManager().getFragments().get(0) : stops.getSupportFragmentManager().getFragments().get(1);
        // mGoogleMap is declared in StationMapFragment and read from the StopListMapFragment,
        // which therefore extends it. GoogleMap keeps its added markers in a private list.
        List<Marker> markers = (List<Marker>) field(field(map, StationMapFragment.class, "mGoogleMap"), GoogleMap.class, "markers");
        // The map still holds all five southbound stops although the list is filtered to one. The
        // first marker is that direction's first stop.
        assertEquals(5, markers.size());
        assertEquals("GEORGIA AVE NW + COLUMBIA RD NW", field(markers.get(0), Marker.class, "title"));
    }

    @Test
    public void stopShowsItsArrivalsEachMinuteAndItsFavouriteStar() throws Exception {
        StopActivity stops = route70(home(), "NORTH");
        RecyclerView list = stops.findViewById(R.id.notification_recycle);
        // Row 0 is the first northbound stop, 7th St NW + Pennsylvania Ave NW.
        row(list, 0).performClick();
        Predictions arrivals = next(stops, Predictions.class);
        RecyclerView buses = arrivals.findViewById(R.id.rv_allnotify);
        waitFor(() -> rows(buses) == 2);
        Thread.sleep(300); // the first two polls both land
        // Delivers the second poll's reply before the rows are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("7TH ST NW + PENNSYLVANIA AVE NW", shown(arrivals.getWindow().getDecorView(), R.id.tv_title));
        View bus = row(buses, 0);
        assertEquals("70", shown(bus, R.id.rno));
        assertEquals("NORTH to SILVER SPRING STATION", shown(bus, R.id.descr));
        // Example: if the first bus is 5 minutes away, the second must show 17, one 12-minute
        // headway later.
        int minutes = Integer.parseInt(shown(bus, R.id.ptime));
        assertTrue(minutes < 12); // route 70 runs every 12 minutes
        assertEquals(minutes + 12, Integer.parseInt(shown(row(buses, 1), R.id.ptime)));

        // The adapter is kept by identity. A minute of looper time runs the next poll, which sets
        // a new adapter, and that ends the wait.
        Object shown = buses.getAdapter();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> buses.getAdapter() != shown);

        // Marking the stop as a favourite and reopening it shows fav_sel instead of fav, so the
        // choice outlives the screen.
        arrivals.findViewById(R.id.fav).performClick();
        // StopActivity stays alive, so its list can be tapped again to reopen the same stop.
        arrivals.finish();
        row(list, 0).performClick();
        Predictions again = next(stops, Predictions.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.fav_sel).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.fav).getVisibility());

        // Clearing the favourite makes the third visit show the plain star again.
        again.findViewById(R.id.fav_sel).performClick();
        again.finish();
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, next(stops, Predictions.class).findViewById(R.id.fav).getVisibility());
    }

    @Test
    public void stopWithoutServiceSaysNoPredictions() throws Exception {
        // Predictions is built directly with mode "STL" and the stop serialized as "details". This
        // stop has no buses in the server's data.
        HashMap<String, Object> stop = new HashMap<>();
        stop.put("StopID", "1002901");
        stop.put("Name", "H ST NW + 13TH ST NW");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Predictions.class).putExtra("mode", "STL")
                .putExtra("details", new GsonClass().serializeHashMap(stop));
        Robolectric.buildActivity(Predictions.class, intent).setup();
        // message() stays null until a dialog shows. The bus text ends with a full stop, and
        // equals needs it exact.
        waitFor(() -> "No predictions found.".equals(message()));
    }

    @Test
    public void searchMatchesEachModesFieldsAndChooserTapsKeepTheirCodes() throws Exception {
        // One row of each kind in a single list, so getSearchedData must pick rows by the fields
        // its mode looks at.
        HashMap<String, Object> route = new HashMap<>(), line = new HashMap<>(), stop = new HashMap<>();
        route.put("RouteID", "70");
        route.put("Name", "70 - GEORGIA AVE-7TH STREET");
        line.put("LineCode", "RD");
        line.put("DisplayName", "Red");
        stop.put("StopID", "1001195");
        stop.put("Name", "7TH ST NW + PENNSYLVANIA AVE NW");
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>(Arrays.asList(route, line, stop));
        final List<Integer> codes = new ArrayList<>();
        // The listener only records the codes that chooser taps report, in order.
        JsonPost jp = new JsonPost(RuntimeEnvironment.getApplication());
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> map, String from, int code) {
                codes.add(code);
            }
        });
        // Home (1) matches routes by id and lines by name or code; stops (14) by name or id, never a RouteID.
        assertEquals(Arrays.asList(route), jp.getSearchedData("70", rows, 1));
        assertEquals(Arrays.asList(line), jp.getSearchedData("red", rows, 1));
        assertEquals(Arrays.asList(route), jp.getSearchedData("georgia", rows, 1));
        // "1001" matches the stop's id 1001195. The route's id "70" doesn't contain it.
        assertEquals(Arrays.asList(stop), jp.getSearchedData("1001", rows, 14));
        // Under mode 14 a route row alone yields nothing, so "70" isn't matched against RouteID
        // there.
        assertEquals(Arrays.asList(), jp.getSearchedData("70", new ArrayList<>(Arrays.asList(route)), 14));

        // A chooser's tap reports the code it was opened with if the screens handle it, else 55.
        for (int code : new int[]{116, 4}) {
            // Resetting makes getLatestDialog return this round's chooser, not the previous one.
            ShadowDialog.reset();
            // A plain Activity is enough to host the chooser, which needs only a context.
            Utils.alertBoxOptions(Robolectric.setupActivity(android.app.Activity.class), rows, jp, code);
            choose("70 - GEORGIA");
        }
        // 116 comes back as it was passed; 4 comes back as 55.
        assertEquals(Arrays.asList(116, 55), codes);
    }
}
