/*
 * Fetches transit route alternatives for a trip from the Google Directions API and shows each one
 * as a row with a start time, a duration and a bar of coloured, proportionally sized step
 * segments. onCreateView reads the origin, destination and time from the fragment arguments,
 * builds the adapter with an empty list and queues a Volley request tagged with the fragment. The
 * response replaces routeOptions and hands a copy to the adapter. A tap on a row looks up the
 * route at that position in routeOptions and passes it to the host activity, which must implement
 * OnRouteOptionSelectedListener. onStop cancels the tagged request and closes the progress dialog
 * opened for it.
 */
package com.bravitix.washingtondctransitapp.tripplanner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.tripplanner.listeners.RecyclerItemClickListener;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.GoogleDirectionsResponse;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Leg;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Route;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Step;
import com.bravitix.washingtondctransitapp.tripplanner.networkutil.GsonRequest;
import com.bravitix.washingtondctransitapp.tripplanner.util.Display;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row click listener: RecyclerItemClickListener calls onItemClick with the tapped
 * adapter position.
 */
public class TripPlannerRouteOptionsFragment extends Fragment implements RecyclerItemClickListener.OnItemClickListener {

    private RecyclerView recyclerView;
    private TripPlanerRouteAdapter adapter;
    /**
     * Holds the routes from the latest response in the same order as the adapter's copy, so a
     * tapped position picks the same route in both. It is replaced with an empty list when a
     * response has no routes.
     */
    private List<Route> routeOptions;
    /**
     * Smallest layout weight a bus segment gets. Before this floor, weights are percentages of the
     * leg's duration, so a bus step taking 5% of the trip is widened to 16, which leaves room for
     * its route name or icon.
     */
    private final float MIN_BUS_LEG_WEIGHT = 16;
    /**
     * Floor used in bind for rail segments and also for walking segments, so a step taking 2% of
     * the trip is drawn at weight 6.
     */
    private final float MIN_RAIL_LEG_WEIGHT = 6;
    private final float MIN_WALKING_LEG_WEIGHT = 3;
    private String destinationName;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onPrepareOptionsMenu run for this fragment so it can hide the activity's first two
        // menu items.
        this.setHasOptionsMenu(true);
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be MainActivity, because the next line casts to it to switch the home icon
        // to a back arrow.
        routeOptions = new ArrayList<>(); // Initial declare no routes
        ((MainActivity)getActivity()).iv_home.setImageResource(R.drawable.back_icon);
        View rootView = inflater.inflate(R.layout.trip_planner_route_options, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TripPlanerRouteAdapter(getActivity(),routeOptions);
        recyclerView.setAdapter(adapter);
        // Row clicks come from a touch listener rather than from the adapter; each tap is passed
        // to onItemClick with the row position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));

        // Bundle.getDouble and getLong return 0 for a missing key, so absent coordinates become
        // 0,0 rather than failing. The time is later divided by 1000 to give the seconds the API
        // expects.
        Bundle args = getArguments();
        Double origin_address_lat = args.getDouble("origin_address_lat");
        Double origin_address_lon = args.getDouble("origin_address_lon");
        Double dest_address_lat = args.getDouble("dest_address_lat");
        Double dest_address_lon = args.getDouble("dest_address_lon");
        boolean leave_after = args.getBoolean("leave_after");
        Long time = args.getLong("time");
        destinationName = args.getString("destination_name");
        // The request is made on every view creation, so coming back to this fragment from the
        // back stack fetches the routes again.
        makeWebRequest(origin_address_lat, origin_address_lon, dest_address_lat, dest_address_lon, leave_after, time);
        return rootView;
    }


    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // A host that cannot receive the selected route fails here, at attach time, rather than at
        // the first tap.
        try {
            mCallback = (OnRouteOptionSelectedListener) act;
        } catch (ClassCastException e) {
            throw new ClassCastException(act.toString()
                    + " must implement OnRouteOptionSelectedListener");
        }
    }

    /**
     * Set in onAttach and used by onItemClick to pass the tapped route to the host.
     */
    OnRouteOptionSelectedListener mCallback;

    /**
     * Implemented by the host activity to receive the route the user picked from the list.
     */
    public interface OnRouteOptionSelectedListener {
        public void onRouteOptionSelected(Route route);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending requests tagged with this fragment, so a late response does not update
        // views after the fragment stops. A cancelled request calls neither listener, so its
        // progress dialog is closed here.
        MyVolley.getRequestQueue().cancelAll(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the Directions URL, shows the progress dialog and queues a GsonRequest that parses
     * the reply into a GoogleDirectionsResponse. Both the success listener and the error listener
     * dismiss the dialog.
     */
    private void makeWebRequest(Double origin_address_lat, Double origin_address_lon, Double dest_address_lat, Double dest_address_lon, boolean leave_after, Long time) {
        RequestQueue queue = MyVolley.getRequestQueue();
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.loading), getString(R.string.getting_your_information));
        // Coordinates are joined as lat,lng with Double.toString; for example 38.8977 and -77.0365
        // give "38.8977,-77.0365".
        String origin = (origin_address_lat.toString() + "," + origin_address_lon.toString());
        String destination = (dest_address_lat.toString() + "," + dest_address_lon.toString());
        // mode=transit with alternatives=true asks for several transit routes. leave_after chooses
        // departure_time, otherwise arrival_time is sent. In both cases the value is divided by
        // 1000 with long division, so 1234567890 becomes 1234567.
        String googleUrl = (Settings.GOOGLE_URL + "maps/api/directions/json?" + "origin=" + origin + "&destination=" + destination + "&sensor=true&mode=transit&" +
                (leave_after ? ("departure_time=" + Long.toString(time / 1000)) : ("arrival_time=" + Long.toString(time / 1000))) + "&alternatives=true&region=us&key=YOUR_API_KEY");
        // Log the request without the API key
        Log.e("TripPlanner336",googleUrl.substring(0, googleUrl.indexOf("&key=")));
        progressDialog.show();
        GsonRequest<GoogleDirectionsResponse> jsObjRequest = new GsonRequest<GoogleDirectionsResponse>(googleUrl,
                GoogleDirectionsResponse.class, null,
                new Response.Listener<GoogleDirectionsResponse>() {
                    @Override
                    public void onResponse(GoogleDirectionsResponse response) {
                        progressDialog.dismiss();

                        // A null body, a null route list and an empty route list all lead to an
                        // empty list. The adapter then shows no rows instead of keeping earlier
                        // results.
                        if (response != null && response.getRoutes() != null && !response.getRoutes().isEmpty()) {

                            routeOptions = response.getRoutes();

                        Log.e("TripPlannerRoutes345",routeOptions.toString());
                        } else {
                            routeOptions = new ArrayList<>();
                        }
                        // setModels copies the list, so reassigning routeOptions later does not
                        // reach the adapter until setModels is called again. The notify call makes
                        // the RecyclerView rebind every row.
                        adapter.setModels(routeOptions);
                        adapter.notifyDataSetChanged();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed and the error logged. The list keeps
                // whatever it last showed, which is empty on the first load.
                progressDialog.dismiss();
                Log.e("TripPlannerError353",error.toString());

            }
        });
        // The tag ties the request to this fragment so that onStop can cancel it with
        // cancelAll(this).
        jsObjRequest.setTag(this);
        queue.add(jsObjRequest);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes routeOptions, which lines up with the adapter's rows because both
        // lists come from the same response in the same order.
        Log.i("TripPlanner", routeOptions.get(position).toString());
        mCallback.onRouteOptionSelected(routeOptions.get(position));

    }

    /**
     * Displays routes from its own copy of the list. The list given to the constructor is not
     * stored, so the item count is zero until setModels is first called.
     */
    public class TripPlanerRouteAdapter extends RecyclerView.Adapter<TripPlannerRouteSummaryViewHolder> {
        private final LayoutInflater mInflater;

        private List<Route> routes;

        public TripPlanerRouteAdapter(Context context, List<Route> models) {

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public TripPlannerRouteSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TripPlannerRouteSummaryViewHolder(mInflater.inflate(R.layout.list_item_trip_planner_route_summary, parent, false));
        }

        @Override
        public void onBindViewHolder(TripPlannerRouteSummaryViewHolder holder, int position) {
            // The holder is an inner class, and while binding it uses the fragment's getResources
            // and getActivity.
            holder.bind(routes.get(position));
        }

        @Override
        public int getItemCount() {
            // routes is null before the first setModels call, so the count falls back to zero.
            if (routes != null) {
                return routes.size();
            } else {
                return 0;
            }
        }

        public void setModels(List<Route> models) {
            this.routes = new ArrayList<>(models); // new list with old contents gives copied list item references
        }
    }

    /**
     * Holds one row: the start-time and duration texts plus nineteen step slots. Each slot is made
     * of a frame, an icon and a route-name text, and all of them are looked up once in the
     * constructor.
     */
    public class TripPlannerRouteSummaryViewHolder extends RecyclerView.ViewHolder {
        TextView textViewStartTime;
        TextView textViewDuration;
        FrameLayout leg0;
        FrameLayout leg1;
        FrameLayout leg2;
        FrameLayout leg3;
        FrameLayout leg4;
        FrameLayout leg5;
        FrameLayout leg6;
        FrameLayout leg7;
        FrameLayout leg8;
        FrameLayout leg9;
        FrameLayout leg10;
        FrameLayout leg11;
        FrameLayout leg12;
        FrameLayout leg13;
        FrameLayout leg14;
        FrameLayout leg15;
        FrameLayout leg16;
        FrameLayout leg17;
        FrameLayout leg18;

        ImageView legicon0;
        ImageView legicon1;
        ImageView legicon2;
        ImageView legicon3;
        ImageView legicon4;
        ImageView legicon5;
        ImageView legicon6;
        ImageView legicon7;
        ImageView legicon8;
        ImageView legicon9;
        ImageView legicon10;
        ImageView legicon11;
        ImageView legicon12;
        ImageView legicon13;
        ImageView legicon14;
        ImageView legicon15;
        ImageView legicon16;
        ImageView legicon17;
        ImageView legicon18;

        TextView legBus0;
        TextView legBus1;
        TextView legBus2;
        TextView legBus3;
        TextView legBus4;
        TextView legBus5;
        TextView legBus6;
        TextView legBus7;
        TextView legBus8;
        TextView legBus9;
        TextView legBus10;
        TextView legBus11;
        TextView legBus12;
        TextView legBus13;
        TextView legBus14;
        TextView legBus15;
        TextView legBus16;
        TextView legBus17;
        TextView legBus18;

        public TripPlannerRouteSummaryViewHolder(View itemView) {
            super(itemView);
            textViewStartTime = (TextView) itemView.findViewById(R.id.routeStartTime);
            textViewDuration = (TextView) itemView.findViewById(R.id.routeDuration);

            leg0 = (FrameLayout) itemView.findViewById(R.id.leg0);
            leg1 = (FrameLayout) itemView.findViewById(R.id.leg1);
            leg2 = (FrameLayout) itemView.findViewById(R.id.leg2);
            leg3 = (FrameLayout) itemView.findViewById(R.id.leg3);
            leg4 = (FrameLayout) itemView.findViewById(R.id.leg4);
            leg5 = (FrameLayout) itemView.findViewById(R.id.leg5);
            leg6 = (FrameLayout) itemView.findViewById(R.id.leg6);
            leg7 = (FrameLayout) itemView.findViewById(R.id.leg7);
            leg8 = (FrameLayout) itemView.findViewById(R.id.leg8);
            leg9 = (FrameLayout) itemView.findViewById(R.id.leg9);
            leg10 = (FrameLayout) itemView.findViewById(R.id.leg10);
            leg11 = (FrameLayout) itemView.findViewById(R.id.leg11);
            leg12 = (FrameLayout) itemView.findViewById(R.id.leg12);
            leg13 = (FrameLayout) itemView.findViewById(R.id.leg13);
            leg14 = (FrameLayout) itemView.findViewById(R.id.leg14);
            leg15 = (FrameLayout) itemView.findViewById(R.id.leg15);
            leg16 = (FrameLayout) itemView.findViewById(R.id.leg16);
            leg17 = (FrameLayout) itemView.findViewById(R.id.leg17);
            leg18 = (FrameLayout) itemView.findViewById(R.id.leg18);

            legicon0 = (ImageView) itemView.findViewById(R.id.legicon0);
            legicon1 = (ImageView) itemView.findViewById(R.id.legicon1);
            legicon2 = (ImageView) itemView.findViewById(R.id.legicon2);
            legicon3 = (ImageView) itemView.findViewById(R.id.legicon3);
            legicon4 = (ImageView) itemView.findViewById(R.id.legicon4);
            legicon5 = (ImageView) itemView.findViewById(R.id.legicon5);
            legicon6 = (ImageView) itemView.findViewById(R.id.legicon6);
            legicon7 = (ImageView) itemView.findViewById(R.id.legicon7);
            legicon8 = (ImageView) itemView.findViewById(R.id.legicon8);
            legicon9 = (ImageView) itemView.findViewById(R.id.legicon9);
            legicon10 = (ImageView) itemView.findViewById(R.id.legicon10);
            legicon11 = (ImageView) itemView.findViewById(R.id.legicon11);
            legicon12 = (ImageView) itemView.findViewById(R.id.legicon12);
            legicon13 = (ImageView) itemView.findViewById(R.id.legicon13);
            legicon14 = (ImageView) itemView.findViewById(R.id.legicon14);
            legicon15 = (ImageView) itemView.findViewById(R.id.legicon15);
            legicon16 = (ImageView) itemView.findViewById(R.id.legicon16);
            legicon17 = (ImageView) itemView.findViewById(R.id.legicon17);
            legicon18 = (ImageView) itemView.findViewById(R.id.legicon18);

            legBus0 = (TextView) itemView.findViewById(R.id.leg_bus_0);
            legBus1 = (TextView) itemView.findViewById(R.id.leg_bus_1);
            legBus2 = (TextView) itemView.findViewById(R.id.leg_bus_2);
            legBus3 = (TextView) itemView.findViewById(R.id.leg_bus_3);
            legBus4 = (TextView) itemView.findViewById(R.id.leg_bus_4);
            legBus5 = (TextView) itemView.findViewById(R.id.leg_bus_5);
            legBus6 = (TextView) itemView.findViewById(R.id.leg_bus_6);
            legBus7 = (TextView) itemView.findViewById(R.id.leg_bus_7);
            legBus8 = (TextView) itemView.findViewById(R.id.leg_bus_8);
            legBus9 = (TextView) itemView.findViewById(R.id.leg_bus_9);
            legBus10 = (TextView) itemView.findViewById(R.id.leg_bus_10);
            legBus11 = (TextView) itemView.findViewById(R.id.leg_bus_11);
            legBus12 = (TextView) itemView.findViewById(R.id.leg_bus_12);
            legBus13 = (TextView) itemView.findViewById(R.id.leg_bus_13);
            legBus14 = (TextView) itemView.findViewById(R.id.leg_bus_14);
            legBus15 = (TextView) itemView.findViewById(R.id.leg_bus_15);
            legBus16 = (TextView) itemView.findViewById(R.id.leg_bus_16);
            legBus17 = (TextView) itemView.findViewById(R.id.leg_bus_17);
            legBus18 = (TextView) itemView.findViewById(R.id.leg_bus_18);
        }

        public void bind(Route model) {

            // Only the first leg is read, for the time, the duration and the steps. A leg without
            // a departure time gets the "Any time" label.
            if (model.getLegs().get(0).getDepartureTime() == null) {
                textViewStartTime.setText("Any time");
            } else
                textViewStartTime.setText("Leaves at " + model.getLegs().get(0).getDepartureTime().getText());
            textViewDuration.setText(model.getLegs().get(0).getDuration().getText());


            // These are parallel arrays: index i in each array belongs to the same slot, so one
            // counter reaches the frame, icon and text of a step.
            FrameLayout[] legViews = {leg0, leg1, leg2, leg3, leg4, leg5, leg6, leg7, leg8, leg9, leg10, leg11, leg12, leg13, leg14,
                    leg15, leg16, leg17, leg18};
            ImageView[] iconViews = {legicon0, legicon1, legicon2, legicon3, legicon4, legicon5, legicon6, legicon7, legicon8, legicon9, legicon10, legicon11, legicon12,
                    legicon13, legicon14, legicon15, legicon16, legicon17, legicon18};

            TextView[] busText = {legBus0, legBus1, legBus2, legBus3, legBus4, legBus5, legBus6, legBus7, legBus8, legBus9, legBus10, legBus11, legBus12, legBus13, legBus14,
                    legBus15, legBus16, legBus17, legBus18};

            // Rows are recycled, so every slot is hidden first. Without this, a row that last
            // showed a longer route would keep extra segments after its last step.
            for (FrameLayout leg : legViews) {
                leg.setVisibility(View.GONE);
            }
            // count is the step's position in the leg and picks its slot; only the slots the loop
            // reaches become visible.
            int count = 0;
            Log.e("TripPlanner224", model.getLegs().get(0).toString());
            // Each step's share of the leg's time becomes its weight. A 300 s step in a 2400 s leg
            // gives 100 × 300 / 2400 = 12.5, which the bus floor then raises to 16. The float cast
            // avoids integer division, which would give 0 for any step shorter than the whole leg.
            // Because of the floors the weights can add up to more than 100; the row still divides
            // its width in proportion.
            for (Step step : model.getLegs().get(0).getSteps()) {

                // Compute percent weight of leg out of total route duration for weighted width
                float weight = 100f * ((float) step.getDuration().getValue() / model.getLegs().get(0).getDuration().getValue());

                // Draw the leg
                legViews[count].setVisibility(View.VISIBLE);

                // Transit steps are styled by vehicle type. Transit steps with other vehicle
                // types, and steps in travel modes other than transit or walking, are sized below
                // but get no colour or icon here.
                if (step.getTravelMode().equalsIgnoreCase("TRANSIT")) {
                    Log.e("TripPlanner230", "TRANSIT");
                    if (step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("BUS")) {
                        Log.e("TripPlanner232", "BUS");
                        // The text is filled and hidden first. The check below then shows either
                        // the line's short name or, when the name is null, the bus icon in its
                        // place.
                        busText[count].setVisibility(View.GONE);
                        busText[count].setText(step.getTransitDetails().getLine().getShortName() == null ? "" : step.getTransitDetails().getLine().getShortName());
                        legViews[count].setBackgroundColor(getResources().getColor(R.color.bus_color));
                        if (step.getTransitDetails().getLine().getShortName() != null) {
                            Log.e("TripPlanner237", "BUS");
                            busText[count].setVisibility(View.VISIBLE);
                            iconViews[count].setVisibility(View.GONE);
                        } else {
                            Log.e("TripPlanner241", "BUS");
                            iconViews[count].setImageDrawable(getResources().getDrawable(R.drawable.bus));
                            iconViews[count].setVisibility(View.VISIBLE);
                            busText[count].setVisibility(View.GONE);
                        }
                        if (weight < MIN_BUS_LEG_WEIGHT) {
                            weight = MIN_BUS_LEG_WEIGHT;
                        }

                    } else if (step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("SUBWAY") || step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("TRAIN") ||
                            step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("RAIL") || step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("TRAM") || step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("HEAVY_RAIL")) {
                        busText[count].setVisibility(View.GONE);
                        iconViews[count].setVisibility(View.VISIBLE);
                        // The icon is tinted with the line's text colour. Color.parseColor throws
                        // for a null or unparseable value, and in that case the tint falls back to
                        // white.
                        try {
                            Log.e("TripPlanner252", "SUBWAY");
                            iconViews[count].setColorFilter(Color.parseColor(step.getTransitDetails().getLine().getTextColor()));
                        } catch (Exception e) {
                            iconViews[count].setColorFilter(Color.WHITE);
                            e.printStackTrace();
                        }
                        iconViews[count].setImageDrawable(getResources().getDrawable(R.drawable.train));
                        // A missing or malformed line colour falls back to the bus colour, as the
                        // route's map does.
                        try {
                            legViews[count].setBackgroundColor(Color.parseColor(step.getTransitDetails().getLine().getColor()));
                        } catch (Exception e) {
                            legViews[count].setBackgroundColor(getResources().getColor(R.color.bus_color));
                            e.printStackTrace();
                        }
                        if (weight < MIN_RAIL_LEG_WEIGHT)
                            weight = MIN_RAIL_LEG_WEIGHT;
                    }
                } else if (step.getTravelMode().equalsIgnoreCase("WALKING")) {
                    Log.e("TripPlanner265", "WALKING");
                    busText[count].setVisibility(View.GONE);
                    legViews[count].setVisibility(View.VISIBLE);
                    legViews[count].setBackgroundColor(getResources().getColor(R.color.adBackgroundGray));
                    iconViews[count].setImageDrawable(getResources().getDrawable(R.drawable.walking));
                    iconViews[count].setVisibility(View.VISIBLE);
                    if (weight < MIN_RAIL_LEG_WEIGHT) {
                        weight = MIN_RAIL_LEG_WEIGHT;
                    }
                }


                // Width 0 with a weight lets the parent LinearLayout share out the row's free
                // width among the visible segments in proportion to their weights. Height is fixed
                // at 36 dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0,
                        (int) Display.convertDpToPixel(36, getActivity()), weight);
                lp.gravity = Gravity.CENTER;
                // A 2 dp margin on every side leaves a gap between neighbouring segments.
                lp.setMargins((int) Display.convertDpToPixel(2, getActivity()), (int) Display.convertDpToPixel(2, getActivity()), (int) Display.convertDpToPixel(2, getActivity()), (int) Display.convertDpToPixel(2, getActivity()));
                legViews[count].setLayoutParams(lp);

                count++;
            }

        }
    }

    ;


    /**
     * Hides the first two items of the activity's menu while this fragment is shown. getItem
     * throws when the menu has fewer items, and the catch keeps that from crashing.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        try {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }
}
