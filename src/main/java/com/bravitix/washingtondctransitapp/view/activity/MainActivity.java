/*
 * Hosts the navigation drawer and one fragment container. selectItem swaps the container's root
 * fragment for rows 0, 1, 2 and 6, and starts another activity for rows 3, 4, 5 and 7. The trip
 * planner runs entry point, then form, then route options, then detail, each pushed onto the back
 * stack through showTripPlannerScreen. iv_home pops that stack when it has entries and otherwise
 * opens the drawer. For route plans, TripPlanner hands over a map through
 * OnFragmentInteractionStopList, rl_direction opens the date and time pickers, and the completed
 * map is posted with JsonPost.insertTripPlan.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.NavigationAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.model.bean.NavigationItem;
import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerEntryPointFragment;
import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerFormFragment;
import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerRouteDetailFragment;
import com.bravitix.washingtondctransitapp.tripplanner.fragment.TripPlannerRouteOptionsFragment;
import com.bravitix.washingtondctransitapp.tripplanner.models.CustomPlace;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Route;
import com.bravitix.washingtondctransitapp.view.fragment.NotificationFragment;
import com.bravitix.washingtondctransitapp.view.fragment.SettingsFragment;
import com.bravitix.washingtondctransitapp.view.fragment.TripPlanner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Launcher: a top bar whose iv_home opens the navigation drawer, and a container for the drawer's
 * fragments. Holds the route, line and trip plan state the screens share through its statics.
 */
public class MainActivity extends AppCompatActivity implements NotificationFragment.OnFragmentInteractionListenerNotofication,
        SettingsFragment.OnFragmentInteractionListener, TripPlanner.OnFragmentInteractionListener,
        TripPlannerEntryPointFragment.OnTripPlannerInitListener, TripPlannerFormFragment.OnFormSubmittedListener,
        TripPlannerRouteOptionsFragment.OnRouteOptionSelectedListener {

    /**
     * HMTP is the map TripPlanner last passed in, and selectPlanDate adds plan_date and plan_time
     * to it in place.
     */
    public static HashMap<String, Object> HM, HMTP;
    /**
     * The last picked date and time, overwritten on each pick.
     */
    public static String date, Time;
    public static ArrayList<HashMap<String, Object>> notificationListLocal, tagList;
    public ArrayList<HashMap<String, Object>> menuItems, menuItemsWiS;
    public ImageView iv_home;
    public RelativeLayout rl_direction;
    ImageView iv_search;
    DrawerLayout drawer_layout;
    ListView lv_navigation;
    TextView tv_title;
    /**
     * titles and icons are parallel arrays indexed by drawer position, which is also selectItem's
     * case number. The highlight loop reads icons[i] for every title index, so icons needs at
     * least as many entries as titles.
     */
    String[] titles = {"Home", "Plan a route", "Trip planner", "Saved trip plans", "Service alerts", "System maps", "Settings", "Privacy policy"};
    int[] icons = {R.drawable.bus, R.drawable.skay_bus, R.drawable.walking, R.drawable.edit_icon, R.drawable.ic_not_interested_white,
            R.drawable.blue_line, R.drawable.on_notification, R.drawable.background};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Done before selectItem(0) shows the first fragment.
        MyVolley.init(this);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lv_navigation = (ListView) findViewById(R.id.lv_navigation);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
        rl_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPlanDate();
            }
        });
        iv_search = (ImageView) findViewById(R.id.iv_search);
        // The home list's search bar starts hidden; the search icon shows or hides it.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NotificationFragment.search_bar != null) {
                    NotificationFragment.search_bar.setVisibility(NotificationFragment.search_bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only showTripPlannerScreen adds back-stack entries, and selectItem clears them.
                // So iv_home acts as Back inside the trip planner and as the drawer button
                // everywhere else.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    drawer_layout.openDrawer(GravityCompat.START);
                }
            }
        });
        lv_navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The drawer closes before the switch, including for rows that start another
                // activity.
                drawer_layout.closeDrawer(GravityCompat.START);
                selectItem(position);
            }
        });
        // Home is the first screen.
        selectItem(0);
    }

    /** Opens the screen of a drawer row; a row that opens a fragment here is highlighted. */
    void selectItem(int position) {
        // For rows that start an activity, the fragment stays null. The highlight, title and
        // container then keep showing the current screen.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NotificationFragment();
                break;
            case 1:
                fragment = new TripPlanner();
                break;
            case 2:
                fragment = new TripPlannerEntryPointFragment();
                break;
            case 3:
                startActivity(new Intent(this, TripPlans.class));
                break;
            case 4:
                startActivity(new Intent(this, FeedsActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, SystemMaps.class));
                break;
            case 6:
                fragment = new SettingsFragment();
                break;
            case 7:
                startActivity(new Intent(this, WebViewActivity.class));
                break;
        }
        if (fragment != null) {
            List<NavigationItem> items = new ArrayList<>();
            for (int i = 0; i < titles.length; i++) {
                // The chosen row gets primary and white in the opposite order to every other row.
                // For example, choosing position 1 gives row 1 (primary, white) and every other
                // row (white, primary).
                int primary = ContextCompat.getColor(this, R.color.colorPrimary), white = ContextCompat.getColor(this, android.R.color.white);
                items.add(new NavigationItem(titles[i], icons[i], i == position ? primary : white, i == position ? white : primary));
            }
            // A new adapter is built on every fragment switch so that the highlight follows the
            // chosen row.
            lv_navigation.setAdapter(new NavigationAdapter(this, items));
            tv_title.setText(titles[position]);
            // rl_direction is hidden on every drawer switch.
            rl_direction.setVisibility(View.GONE);
            // The search icon is shown only on Home (position 0).
            iv_search.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Popping with a null name and INCLUSIVE drops every back-stack entry. Trip planner
            // steps left open are discarded before the new root replaces the container.
            getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            // Resets the top-left icon to the menu icon after any screen change.
            iv_home.setImageResource(R.drawable.menu_icon);
        }
    }

    /**
     * Empty, as required by NotificationFragment's listener interface.
     */
    @Override
    public void onFragmentInteractionNotification(Uri uri) {
    }

    /**
     * Empty, as required by the Settings and TripPlanner listener interface.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /** The route trip plan that TripPlanner built; the calendar then gives its date and time. */
    @Override
    public void OnFragmentInteractionStopList(HashMap<String, Object> uri) {
        HMTP = uri;
    }

    /** The trip planner's screens open on top of each other; iv_home goes back. */
    void showTripPlannerScreen(Fragment fragment) {
        // addToBackStack lets iv_home, via popBackStack, return to the previous trip planner step.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onDestinationSelected(CustomPlace customDestination) {
        TripPlannerFormFragment form = new TripPlannerFormFragment();
        form.setDestination(customDestination);
        showTripPlannerScreen(form);
    }

    @Override
    public void onFormSubmitted(CustomPlace origin, CustomPlace destination, boolean isLeaving, DateTime when) {
        // Positions are split into latitude and longitude doubles, and the Joda DateTime becomes
        // epoch milliseconds, so that they fit in a Bundle.
        Bundle args = new Bundle();
        args.putDouble("origin_address_lat", origin.getLatLng().latitude);
        args.putDouble("origin_address_lon", origin.getLatLng().longitude);
        args.putDouble("dest_address_lat", destination.getLatLng().latitude);
        args.putDouble("dest_address_lon", destination.getLatLng().longitude);
        args.putBoolean("leave_after", isLeaving);
        args.putLong("time", when.getMillis());
        args.putString("destination_name", destination.getName());
        TripPlannerRouteOptionsFragment options = new TripPlannerRouteOptionsFragment();
        options.setArguments(args);
        showTripPlannerScreen(options);
    }

    @Override
    public void onRouteOptionSelected(Route route) {
        TripPlannerRouteDetailFragment detail = new TripPlannerRouteDetailFragment();
        detail.setRouteOption(route);
        showTripPlannerScreen(detail);
    }

    /**
     * The calendar: asks the plan's date, then its time, and stores HMTP with them. The date has
     * the month counted from 1 (the picker's is zero-based), unpadded, as TripPlans looks plans up
     * ("2024-3-5" is 5 March).
     */
    void selectPlanDate() {
        Calendar now = Calendar.getInstance();
        // The date picker opens on today's date.
        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                Calendar now = Calendar.getInstance();
                // The time picker opens only after a date is set, preset to the current hour and
                // minute in 24-hour mode.
                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // The time is zero-padded and in 24-hour form: 9:05 in the evening becomes
                        // "21:05". Locale.US keeps the digits ASCII.
                        Time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                        HMTP.put("plan_date", date);
                        HMTP.put("plan_time", Time);
                        // A new JsonPost is made for each save. Its callback shows the toast
                        // without looking at the reply.
                        JsonPost jp = new JsonPost(MainActivity.this);
                        jp.setOnEventListener(new MyListener() {
                            @Override
                            public void callback(HashMap<String, Object> tmpMap, String source, int requestCode) {
                                Toast.makeText(MainActivity.this, "Trip plan saved.", Toast.LENGTH_LONG).show();
                            }
                        });
                        // The whole HMTP map is posted, with INSERTREMINDER as the request code.
                        jp.insertTripPlan(HMTP, ConstVariable.INSERTREMINDER);
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show(getFragmentManager(), "Timepickerdialog");
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "Datepickerdialog");
    }
}
