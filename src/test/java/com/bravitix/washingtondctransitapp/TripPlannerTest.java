/*
 * Drives the trip planner screen opened from the drawer. setUp starts StandInServer, grants fine
 * location, builds MainActivity through DrawerScreensTest.main and taps drawer row 2. Each test
 * then moves through the entry point, the form, the route options and a route's detail. pick runs
 * the place picker as its own Robolectric activity, types into it, takes its first row and hands
 * its result back to MainActivity. routes polls until the options list has children, and field
 * reads private members by reflection, which is how map polylines, markers and the route list are
 * checked.
 */
package com.bravitix.washingtondctransitapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerEntryPointFragment;
import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerFormFragment;
import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerRouteDetailFragment;
import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerRouteOptionsFragment;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Route;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The trip planner from its drawer row: saved places, the form, the route options and a route's steps and map. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {
    /**
     * Built in setUp and shared by every helper that looks up fragments or receives activity
     * results.
     */
    MainActivity activity;
    /**
     * The system LocationManager, whose shadow each test uses to supply a last-known fix or a live
     * update.
     */
    LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The permission is granted before the activity is built, so location lookups made from
        // then on are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        activity = DrawerScreensTest.main();
        // Position 2 is the drawer's third row, "Trip planner" in the order MainActivityTest
        // checks.
        DrawerScreensTest.tap(activity, 2);
    }

    /** A fix at the National Archives, a short walk from route 70's first northbound stop. */
    static Location here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.8928);
        here.setLongitude(-77.0230);
        // The fix is stamped with the current wall-clock time; left at 0, it would be dated to the
        // epoch.
        here.setTime(System.currentTimeMillis());
        return here;
    }

    Fragment shown() {
        // Pending transactions commit during the idle, so every step that changes screens is
        // followed by a call here before frame_container is read.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String text(Fragment fragment, int id) {
        // Fails with an exception if the fragment has no view or the id is not a TextView.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps the field that opens the place picker, types there, takes the first place listed and hands it back. */
    void pick(View field, String typed) {
        field.performClick();
        // The click must start an activity for result. The request is kept, so its request code is
        // sent back with the result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PlaceAutocompleteActivity picker = Robolectric.buildActivity(PlaceAutocompleteActivity.class, request).setup().get();
        // The picker's views are reached by position: the first child of its content view holds
        // the EditText at 0 and the ListView at 1.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(0)).setText(typed);
        ListView places = (ListView) screen.getChildAt(1);
        // Clicking row 0 lets the picker set its result. Which place row 0 holds depends on the
        // typed text.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        // The picker's result code and intent are delivered to MainActivity against the original
        // request, and the idle lets the fragment show the place.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    static void tap(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // The touch point is the view's centre in its parent's coordinates, from getLeft and
        // getTop plus half the width and height.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point make a tap that passes through the
        // parent's touch dispatch, as a finger would.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Object field(Object object, String name) throws Exception {
        // Only the runtime class's own declared fields are searched, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Opens the form from the entry point, picks the start (if given) and the destination, and submits. */
    void submit(String from, String to) {
        ((TripPlannerEntryPointFragment) shown()).getView().findViewById(R.id.trip_planner_1_new_location_button).performClick();
        TripPlannerFormFragment form = (TripPlannerFormFragment) shown();
        // With from null, the origin is left as the form set it, for example "My Current Location"
        // once a fix is known.
        if (from != null) pick(form.getView().findViewById(R.id.trip_planner_form_origin_field), from);
        pick(form.getView().findViewById(R.id.trip_planner_form_destination_field), to);
        // Submit is pressed without waiting; callers then use shown or routes to reach the next
        // screen.
        form.getView().findViewById(R.id.trip_planner_form_submit2).performClick();
    }

    /** Chooses Clear in the Home card's menu. */
    static void clearHome(TripPlannerEntryPointFragment entry) {
        // The click opens the Home card's overflow popup. The idle lets it show, so that it is the
        // latest popup window.
        entry.getView().findViewById(R.id.trip_planner_home_overflow_menu_icon).performClick();
        shadowOf(getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 1's view and position 1 are passed together, selecting the menu's second entry.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1); // Clear
    }

    /** Waits until the route options list its routes. */
    RecyclerView routes(Fragment options) throws InterruptedException {
        RecyclerView routes = options.getView().findViewById(R.id.recycler_view);
        // Polls up to 500 times, each with a 20 ms real sleep and 20 ms of looper time, about 10 s
        // in all, so a reply handled off the main thread can arrive. Fails if the list is still
        // empty.
        for (int i = 0; routes.getChildCount() == 0; i++) {
            if (i == 500) fail("no route options");
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return routes;
    }

    @Test
    public void planATripFromHereArrivingOnAPickedDay() throws Exception {
        // A last-known GPS fix lets the form fill its origin with the current location.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        TripPlannerEntryPointFragment entry = (TripPlannerEntryPointFragment) shown();
        pick(entry.getView().findViewById(R.id.trip_planner_1_home_button), "union");
        assertEquals("Union Station", text(entry, R.id.trip_planner_1_home_address_text));
        // Once Home has a place, its button reads EDIT instead of SET.
        assertEquals("EDIT", text(entry, R.id.trip_planner_1_home_set_button));
        pick(entry.getView().findViewById(R.id.trip_planner_1_work_set_button), "WHITE");
        assertEquals("The White House", text(entry, R.id.trip_planner_1_work_address_text));

        // Clearing Home empties its address and resets its button to SET, while Work keeps its
        // place.
        clearHome(entry);
        assertEquals("", text(entry, R.id.trip_planner_1_home_address_text));
        assertEquals("SET", text(entry, R.id.trip_planner_1_home_set_button));
        assertEquals("The White House", text(entry, R.id.trip_planner_1_work_address_text));

        entry.getView().findViewById(R.id.trip_planner_1_new_location_button).performClick();
        TripPlannerFormFragment form = (TripPlannerFormFragment) shown();
        // Because a fix is known, the form opens with the current location as its origin.
        assertEquals("My Current Location", text(form, R.id.trip_planner_form_origin_text));
        pick(form.getView().findViewById(R.id.trip_planner_form_destination_field), "howard");
        assertEquals("Howard University", text(form, R.id.trip_planner_form_destination_text));

        // Arrive by 9:00 three days from now: the picked day is kept.
        form.getView().findViewById(R.id.trip_planner_form_when_field).performClick();
        Dialog when = ShadowDialog.getLatestDialog();
        // arrive_by is chosen before the date and time, so the request is later built with
        // leave_after false.
        when.findViewById(R.id.arrive_by).performClick();
        when.findViewById(R.id.trip_planner_dialog_when_date).performClick();
        shadowOf(getMainLooper()).idle();
        DateTime day = new DateTime().plusDays(3);
        DatePickerDialog dates = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // The date listener is called directly, with Joda's one-based month turned into the
        // picker's zero-based month by subtracting 1.
        dates.getOnDateSetListener().onDateSet(dates, day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        when.findViewById(R.id.trip_planner_dialog_when_time).performClick();
        shadowOf(getMainLooper()).idle();
        TimePickerDialog times = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePickerDialog");
        // The time 9:00:00 is set through the time listener. arrival is the picked day at that
        // time, and the request's "time" must equal it in millis.
        times.getOnTimeSetListener().onTimeSet(times, 9, 0, 0);
        DateTime arrival = day.withTime(9, 0, 0, 0);
        // Only the "by " prefix is checked, which marks the arrive-by mode.
        assertTrue(text(form, R.id.trip_planner_form_when_text).startsWith("by "));

        form.getView().findViewById(R.id.trip_planner_form_submit2).performClick();
        TripPlannerRouteOptionsFragment options = (TripPlannerRouteOptionsFragment) shown();
        Bundle args = options.getArguments();
        assertFalse(args.getBoolean("leave_after"));
        assertEquals(arrival.getMillis(), args.getLong("time"));
        // Once routes has seen children, the first row is taken as the best option.
        View best = routes(options).getChildAt(0);
        assertTrue(((TextView) best.findViewById(R.id.routeStartTime)).getText().toString().startsWith("Leaves at "));
        assertEquals(View.VISIBLE, best.findViewById(R.id.leg2).getVisibility()); // walk, bus 70, walk
        assertEquals(View.GONE, best.findViewById(R.id.leg3).getVisibility());
        assertEquals("70", ((TextView) best.findViewById(R.id.leg_bus_1)).getText().toString());

        // The tap is dispatched through the parent rather than by performClick, as a finger would
        // reach the row.
        tap(best);
        TripPlannerRouteDetailFragment detail = (TripPlannerRouteDetailFragment) shown();
        ListView steps = detail.getView().findViewById(R.id.planner_directions_list);
        assertEquals(5, steps.getAdapter().getCount()); // map, 3 steps, footer
        // Position 2 follows the map row and the first walk, so it is the bus ride.
        View ride = steps.getAdapter().getView(2, null, steps);
        assertEquals("Bus 70 towards SILVER SPRING STATION", ((TextView) ride.findViewById(R.id.trip_planner_item0)).getText().toString());
        assertEquals("7TH ST NW + PENNSYLVANIA AVE NW", ((TextView) ride.findViewById(R.id.trip_planner_itemSub0)).getText().toString());
        shadowOf(getMainLooper()).idle();
        // The detail's map is read by reflection after the idle. Its three polylines are expected,
        // one for each step.
        Object map = field(detail, "fragmentGoogleMap");
        List<?> lines = (List<?>) field(map, "polylines");
        assertEquals(3, lines.size());
        List<LatLng> walk = (List<LatLng>) field(lines.get(0), "points");
        // The first walk starts at here()'s fix, within 1e-5 degrees.
        assertEquals(38.8928, walk.get(0).latitude, 1e-5);
        assertEquals(-77.0230, walk.get(0).longitude, 1e-5);
        List<LatLng> last = (List<LatLng>) field(lines.get(2), "points");
        // The last point of the final line must sit at latitude 38.9227, within 1e-5 degrees.
        assertEquals(38.9227, last.get(last.size() - 1).latitude, 1e-5);
        assertEquals(4, ((List<?>) field(map, "markers")).size()); // Start, 1, 2, End

        // From the route detail, the home icon must return to the route options.
        activity.iv_home.performClick();
        assertTrue(shown() instanceof TripPlannerRouteOptionsFragment);
    }

    @Test
    public void clearingAnEditedHomeEmptiesTheCard() {
        TripPlannerEntryPointFragment entry = (TripPlannerEntryPointFragment) shown();
        pick(entry.getView().findViewById(R.id.trip_planner_1_home_button), "union");
        // Home is first set through home_button, then replaced through home_set_button. Clearing
        // must still empty the edited card.
        pick(entry.getView().findViewById(R.id.trip_planner_1_home_set_button), "white");
        assertEquals("The White House", text(entry, R.id.trip_planner_1_home_address_text));

        clearHome(entry);
        assertEquals("", text(entry, R.id.trip_planner_1_home_address_text));
        assertEquals("SET", text(entry, R.id.trip_planner_1_home_set_button));
    }

    @Test
    public void aTripLeavingNowLeavesWhenSubmittedMinutesAfterTheFormOpened() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        // Joda's clock is set back five minutes (5 × 60 × 1000 = 300000 ms) only while the form
        // opens. The finally block restores the system clock, even if opening the form fails.
        DateTimeUtils.setCurrentMillisOffset(-5 * 60 * 1000L); // the form opened five minutes ago
        try {
            ((TripPlannerEntryPointFragment) shown()).getView().findViewById(R.id.trip_planner_1_new_location_button).performClick();
            shown();
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        TripPlannerFormFragment form = (TripPlannerFormFragment) shown();
        pick(form.getView().findViewById(R.id.trip_planner_form_destination_field), "howard");
        // The submit time is taken just before the click that builds the request.
        long submitted = System.currentTimeMillis();
        form.getView().findViewById(R.id.trip_planner_form_submit2).performClick();
        Bundle args = shown().getArguments();
        assertTrue(args.getBoolean("leave_after"));
        // The minute of submitting, which the request keeps without its seconds.
        assertEquals((double) (submitted - 30 * 1000), args.getLong("time"), 31 * 1000);
    }

    @Test
    public void aMetroRideShowsTheTrainAndBindsWithoutALineColour() throws Exception {
        // Both places come through the picker, and the tests that follow rely on the first route
        // being a rail ride.
        submit("rosslyn", "farragut");
        Fragment options = shown();
        RecyclerView routes = routes(options);
        View best = routes.getChildAt(0); // walk, Blue Line, walk
        // A rail leg shows its leg icon and hides the bus number.
        assertEquals(View.VISIBLE, best.findViewById(R.id.legicon1).getVisibility());
        assertEquals(View.GONE, best.findViewById(R.id.leg_bus_1).getVisibility());

        // The same route when the reply gives its line no colour.
        Route route = ((List<Route>) field(options, "routeOptions")).get(0);
        // routeOptions is read by reflection. Step 1 of the first leg carries the transit details,
        // and its line's colour field is then set to null.
        Object line = route.getLegs().get(0).getSteps().get(1).getTransitDetails().getLine();
        Field color = line.getClass().getDeclaredField("color");
        color.setAccessible(true);
        color.set(line, null);
        // notifyItemChanged rebinds row 0 with the null colour. The 100 ms idle lets that bind run
        // before the tap, and the ride's heading must still read the same.
        routes.getAdapter().notifyItemChanged(0);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        tap(routes.getChildAt(0));
        ListView steps = shown().getView().findViewById(R.id.planner_directions_list);
        View ride = steps.getAdapter().getView(2, null, steps);
        assertEquals("Blue Line towards L'Enfant Plaza", ((TextView) ride.findViewById(R.id.trip_planner_item0)).getText().toString());
    }

    @Test
    public void aStepTappedBeforeTheMapLoadsIsFramedOnceItLoads() throws Exception {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        submit(null, "howard");
        tap(routes(shown()).getChildAt(0));
        // Running pending transactions shows the detail without idling the looper, so the list and
        // its map have not been drawn yet.
        activity.getSupportFragmentManager().executePendingTransactions(); // the list and its map not yet drawn
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ListView steps = detail.getView().findViewById(R.id.planner_directions_list);
        // A click at position 2 with no view selects the ride step before the map has loaded.
        // After the idle, the map must hold all three polylines.
        steps.performItemClick(null, 2, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ((List<?>) field(field(detail, "fragmentGoogleMap"), "polylines")).size());
    }

    @Test
    public void rebindingTheMapRowReleasesTheMapItReplaces() throws Exception {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        submit(null, "howard");
        tap(routes(shown()).getChildAt(0));
        ListView steps = shown().getView().findViewById(R.id.planner_directions_list);
        // The map row at position 0 is built twice with no convert view. The first build's mapView
        // must then have its private map field null.
        View first = steps.getAdapter().getView(0, null, steps);
        steps.getAdapter().getView(0, null, steps);
        assertEquals(null, field(first.findViewById(R.id.mapView), "map"));
    }

    @Test
    public void stoppingWhileRoutesLoadClosesTheProgressDialog() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        submit(null, "howard");
        // Running transactions without idling leaves the reply unhandled, so the progress dialog
        // is still up.
        activity.getSupportFragmentManager().executePendingTransactions(); // the reply not yet handled
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Stopping the activity through the instrumentation must dismiss that dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        assertFalse(loading.isShowing());
    }

    @Test
    public void submittingAsksForAStartThenForADestination() {
        ((TripPlannerEntryPointFragment) shown()).getView().findViewById(R.id.trip_planner_1_new_location_button).performClick();
        TripPlannerFormFragment form = (TripPlannerFormFragment) shown();
        // With no origin and no location fix, submitting only shows this toast.
        form.getView().findViewById(R.id.trip_planner_form_submit2).performClick();
        assertEquals("Please enter a starting location.", ShadowToast.getTextOfLatestToast());

        // simulateLocation delivers a live fix to registered listeners. After the idle, the origin
        // reads "My Current Location", and submitting then asks for a destination.
        shadowOf(locationManager).simulateLocation(here());
        shadowOf(getMainLooper()).idle();
        assertEquals("My Current Location", text(form, R.id.trip_planner_form_origin_text));
        form.getView().findViewById(R.id.trip_planner_form_submit2).performClick();
        assertEquals("Please enter a destination.", ShadowToast.getTextOfLatestToast());
    }
}
