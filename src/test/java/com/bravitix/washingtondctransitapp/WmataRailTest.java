/*
 * Robolectric tests cover a metro line's screen, MetroTrainStation: station rows with line badges,
 * search, the map tab's markers and polyline, and a station's train predictions. line(int, int)
 * opens a home-list line row and waits for a given number of stations. map() switches to the map
 * tab and reads the GoogleMap by reflection, and line(GoogleMap) takes its first polyline. Colours
 * are compared as ints, read from ColorDrawable backgrounds, against the app's colour resources.
 * One test checks that badges on a station list survive a bus route list opened in another
 * activity.
 */
package com.bravitix.washingtondctransitapp;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;
import com.bravitix.washingtondctransitapp.view.fragment.StationMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.bravitix.washingtondctransitapp.WmataScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 on the WMATA stand-in: a metro line's stations, their map and their trains. */
@RunWith(RobolectricTestRunner.class)
public class WmataRailTest {

    @Before
    public void startStandIn() throws Exception {
        // Each test starts the server afresh before building the home screen.
        StandInServer.start();
    }

    /** The stations of the home list's line at row (0 Red, 1 Blue, 2 Orange), once listed. */
    static MetroTrainStation line(int row, int stations) throws Exception {
        // Reuses WmataBusTest.home(), so the list holds six rows and row 0-2 selects the line.
        MainActivity main = WmataBusTest.home();
        WmataScreens.row(main.findViewById(R.id.notification_recycle), row).performClick();
        MetroTrainStation line = next(main, MetroTrainStation.class);
        // The caller gives the expected count, such as 5 for Blue and 6 for Orange, since lines
        // differ.
        waitFor(() -> rows(line.findViewById(R.id.notification_recycle)) == stations);
        return line;
    }

    /** The map tab's map, once the tab is chosen. */
    static GoogleMap map(MetroTrainStation line) throws Exception {
        ((TabLayout) line.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        Fragment map = null;
        // Keeps the last StationMapFragment found, so the order of fragments in the manager
        // doesn't matter.
        for (Fragment f : line.getSupportFragmentManager().getFragments()) if (f instanceof StationMapFragment) map = f;
        return (GoogleMap) field(map, StationMapFragment.class, "mGoogleMap");
    }

    static Polyline line(GoogleMap map) throws Exception {
        // Index 0 is the first polyline added to the map, the line's route.
        return ((List<Polyline>) field(map, GoogleMap.class, "polylines")).get(0);
    }

    static int colour(View view) {
        // Badges and line bars use plain ColorDrawable backgrounds; the cast fails for any other
        // drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void lineListsItsStationsWithBadgesAndMapAndAStationItsTrains() throws Exception {
        MetroTrainStation line = line(1, 5);
        // The title joins the line code and its name.
        assertEquals("BL (Blue Line)", shown(line.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = line.findViewById(R.id.notification_recycle);
        View rosslyn = row(list, 0);
        int blue = ContextCompat.getColor(line, R.color.blue), orange = ContextCompat.getColor(line, R.color.orange);
        // mainhead shows the station code in its own line's colour.
        assertEquals("C05", shown(rosslyn, R.id.mainhead));
        assertEquals(blue, colour(rosslyn.findViewById(R.id.mainhead)));
        // Rosslyn is on the Blue (LineCode1) and Orange (LineCode2) lines only.
        assertEquals(View.VISIBLE, rosslyn.findViewById(R.id.mainhead4).getVisibility());
        // mainhead4 carries the LineCode1 badge and mainhead1 the LineCode2 badge. mainhead2 and
        // mainhead3 have no line here, so they are gone.
        assertEquals(blue, colour(rosslyn.findViewById(R.id.mainhead4)));
        assertEquals(View.VISIBLE, rosslyn.findViewById(R.id.mainhead1).getVisibility());
        assertEquals(orange, colour(rosslyn.findViewById(R.id.mainhead1)));
        assertEquals(View.GONE, rosslyn.findViewById(R.id.mainhead2).getVisibility());
        assertEquals(View.GONE, rosslyn.findViewById(R.id.mainhead3).getVisibility());

        // rl_search is a public field. The search field sits outside the list, so it is found from
        // the root view. "metro" leaves only Metro Center, C01.
        line.rl_search.performClick();
        ((EditText) list.getRootView().findViewById(R.id.route_search)).setText("metro");
        assertEquals(1, rows(list));
        assertEquals("C01", shown(row(list, 0), R.id.mainhead));

        // Markers and polyline points both number five, one per station, so the list search
        // doesn't filter the map.
        GoogleMap map = map(line);
        assertEquals(5, ((List) field(map, GoogleMap.class, "markers")).size());
        assertEquals(5, ((List) field(line(map), Polyline.class, "points")).size());

        // Metro Center, in the middle of the line: one train each way.
        row(list, 0).performClick();
        // Row 0 is still the filtered Metro Center, so Predictions opens for that station.
        Predictions station = next(line, Predictions.class);
        RecyclerView trains = station.findViewById(R.id.rv_allnotify);
        // A middle station gets one train each way, so two rows.
        waitFor(() -> rows(trains) == 2);
        View train = row(trains, 0);
        // The train row's line bar takes the Blue colour.
        assertEquals(blue, colour(train.findViewById(R.id.line)));
        assertEquals("Metro Center :-Towards L'Enfant Plaza(D03) Station", shown(train, R.id.descr));
        String min = shown(train, R.id.ptime);
        // A train shows "ARR" or a minute count below the 8-minute headway. For example, "5"
        // passes and "9" fails.
        assertTrue(min.equals("ARR") || Integer.parseInt(min) < 8); // Blue runs every 8 minutes
        // The second row heads the other way, towards the line's first station, Rosslyn C05.
        assertEquals("Metro Center :-Towards Rosslyn(C05) Station", shown(row(trains, 1), R.id.descr));
    }

    @Test
    public void stationRowsKeepTheirBadgesOnceABusRouteIsListed() throws Exception {
        // The Blue list stays bound while a separate home screen opens route 70's stops.
        RecyclerView list = line(1, 5).findViewById(R.id.notification_recycle);
        WmataBusTest.route70(WmataBusTest.home(), "NORTH");
        // row() binds the row again, so the badge reflects the adapter's state after the bus route
        // list has loaded.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mainhead4).getVisibility());
    }

    @Test
    public void orangeLineIsDrawnOrangeAndItsOwnStationHasNoTrains() throws Exception {
        // Orange has six stations. map() selects tab 1, so tab 0 is chosen again before a station
        // row is tapped.
        MetroTrainStation orange = line(2, 6);
        // Its stations but Court House list Blue first.
        assertEquals(ContextCompat.getColor(orange, R.color.orange), field(line(map(orange)), Polyline.class, "color"));
        ((TabLayout) orange.findViewById(R.id.tab_layout)).getTabAt(0).select();
        row(orange.findViewById(R.id.notification_recycle), 0).performClick(); // Court House, Orange only
        // Court House has no trains in the server's data, so its predictions reply is empty.
        next(orange, Predictions.class);
        // This message has no full stop, unlike the bus screen's, and equals needs the exact text.
        waitFor(() -> "No predictions found".equals(message()));
    }
}
