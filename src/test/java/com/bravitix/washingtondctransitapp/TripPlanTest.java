package com.bravitix.washingtondctransitapp;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MapsTripPlan;
import com.bravitix.washingtondctransitapp.view.activity.TripPlans;
import com.bravitix.washingtondctransitapp.view.fragment.TripPlanner;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.bravitix.washingtondctransitapp.WmataScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: route trip plans, chosen in TripPlanner, dated by MainActivity's calendar, listed, mapped and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TripPlanTest {

    @Before
    public void startStandIn() throws Exception {
        // Runs before each test, so the server is up before MainActivity loads its routes.
        StandInServer.start();
    }

    /** The titles of the markers on a stand-in map, each followed by "|". */
    static String titles(Object map) throws Exception {
        StringBuilder titles = new StringBuilder();
        // field, like choose, message, next, rows, row, text and waitFor, comes from the static
        // import of WmataScreens. Here it reads GoogleMap's private markers list and each marker's
        // title.
        for (Object marker : (List<?>) field(map, GoogleMap.class, "markers")) titles.append(field(marker, Marker.class, "title")).append('|');
        return titles.toString();
    }

    /** Taps the drawer row titled title. */
    static void tap(MainActivity main, String title) throws Exception {
        // The title becomes a drawer position through its index in MainActivity's private titles
        // array. An unknown title gives -1, which is passed on as it is.
        DrawerScreensTest.tap(main, Arrays.asList((String[]) field(main, MainActivity.class, "titles")).indexOf(title));
    }

    /** The trip planner, opened from the drawer once home has listed the routes. */
    static TripPlanner planner(MainActivity main) throws Exception {
        // Opening the planner before menuItemsWiS is filled would leave no routes to choose, so
        // the wait requires a non-null, non-empty list.
        waitFor(() -> main.menuItemsWiS != null && main.menuItemsWiS.size() > 0);
        tap(main, "Plan a route");
        return (TripPlanner) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Chooses route 70 and its direction. */
    static void route70(String direction) throws Exception {
        TripPlanner.route.performClick();
        choose("70");
        // After "70" the direction list comes in a new dialog. Waiting until the latest dialog has
        // rv_countryList and is showing keeps the direction from being chosen in the route dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_countryList) != null
                && ShadowDialog.getLatestDialog().isShowing());
        choose(direction);
    }

    /** Presses OK on the date or time picker that MainActivity shows. */
    static void pickerOk(MainActivity main, String tag) {
        // The idle before the lookup lets the picker fragment be added under its tag. The idle
        // after the click lets the follow-up work of OK run.
        shadowOf(getMainLooper()).idle();
        ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void planIsSavedForItsDateListedMappedAndDeleted() throws Exception {
        MainActivity main = DrawerScreensTest.main();
        TripPlanner planner = planner(main);
        route70("NORTH");
        // The direction's stops are on the map (73), and then the stops after the origin (92).
        assertEquals(5, titles(field(planner, TripPlanner.class, "mGoogleMap")).split("\\|").length);
        TripPlanner.from.performClick();
        choose("7TH ST NW + H ST NW");
        assertEquals("7TH ST NW + MASSACHUSETTS AVE NW|GEORGIA AVE NW + FLORIDA AVE NW|GEORGIA AVE NW + COLUMBIA RD NW|",
                titles(field(planner, TripPlanner.class, "mGoogleMap")));
        TripPlanner.to.performClick();
        choose("GEORGIA AVE NW + FLORIDA AVE NW");
        // Once the destination is chosen, the planner's next step is the calendar in MainActivity.
        assertEquals("Please select plan date from calendar at top right.", message());

        // The same plan, saved first for another day, is not listed with today's.
        main.rl_direction.performClick();
        shadowOf(getMainLooper()).idle();
        ((DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog")).onDayOfMonthSelected(2000, 0, 1);
        pickerOk(main, "Datepickerdialog");
        pickerOk(main, "Timepickerdialog");
        // Two more rounds, with the picker left on its default day, save the same plan twice for
        // today, so the list later shows two rows.
        for (int times = 0; times < 2; times++) {
            main.rl_direction.performClick();
            pickerOk(main, "Datepickerdialog");
            pickerOk(main, "Timepickerdialog");
        }
        assertEquals("Trip plan saved.", ShadowToast.getTextOfLatestToast());

        // Saved trip plans lists today's plans, dated as the calendar reads: the date must be stored as it looks them up.
        tap(main, "Saved trip plans");
        TripPlans plans = next(main, TripPlans.class);
        RecyclerView list = plans.findViewById(R.id.rv_allnotify);
        assertEquals(2, rows(list));
        Calendar c = Calendar.getInstance();
        // Builds the date as year-month-day, with the month made one-based and no zero padding.
        // For example, the fifth day of the third month reads as "-3-5".
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        assertEquals("70 - GEORGIA AVE-7TH STREET | " + today + " " + MainActivity.Time + " | NORTH | 7TH ST NW + H ST NW | GEORGIA AVE NW + FLORIDA AVE NW",
                text(list, 0));

        // Tapping the first row opens MapsTripPlan, which next returns once it has started.
        row(list, 0).performClick();
        MapsTripPlan map = next(plans, MapsTripPlan.class);
        // Markers reach the map asynchronously, so the check waits until the title list is not
        // empty.
        waitFor(() -> !titles(field(map, MapsTripPlan.class, "mMap")).isEmpty());
        // The origin's title has "Starting Point" appended with no separator, and a single
        // polyline joins the two stops.
        assertEquals("7TH ST NW + H ST NWStarting Point|GEORGIA AVE NW + FLORIDA AVE NW|", titles(field(map, MapsTripPlan.class, "mMap")));
        assertEquals(1, ((List<?>) field(field(map, MapsTripPlan.class, "mMap"), GoogleMap.class, "polylines")).size());

        // Each delete lists today's plans again.
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // Confirming with tv_ok deletes the plan, and the list is reloaded with today's plans.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, rows(list));
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // After the last delete the list is hidden and tv_placeholder is shown in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.tv_placeholder).getVisibility());
    }

    @Test
    public void stopsComeInOrderBeforeTheCalendarShows() throws Exception {
        MainActivity main = DrawerScreensTest.main();
        TripPlanner planner = planner(main);
        TripPlanner.from.performClick();
        // Choosing an origin before a route only shows this toast.
        assertEquals("Please select route first.", ShadowToast.getTextOfLatestToast());
        route70("SOUTH");

        // An origin picked on the map at the direction's last stop leaves no destination to choose.
        GoogleMap map = (GoogleMap) field(planner, TripPlanner.class, "mGoogleMap");
        List<Marker> markers = (List<Marker>) field(map, GoogleMap.class, "markers");
        ((GoogleMap.OnInfoWindowClickListener) field(map, GoogleMap.class, "onInfoWindowClickListener")).onInfoWindowClick(markers.get(4));
        assertEquals("7TH ST NW + PENNSYLVANIA AVE NW", TripPlanner.from.getText().toString());
        TripPlanner.to.performClick();
        assertEquals("Please select from location first.", ShadowToast.getTextOfLatestToast());
        // With no destination left, rl_direction stays hidden, so the calendar cannot be opened.
        assertEquals(View.GONE, main.rl_direction.getVisibility());
    }
}
