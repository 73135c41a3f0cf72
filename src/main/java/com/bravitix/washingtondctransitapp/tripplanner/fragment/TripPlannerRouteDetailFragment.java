/*
 * Shows one planned trip route as a list whose first row is a non-interactive map of the route,
 * whose middle rows describe each step of the route's first leg, and whose last row shows the
 * route's warnings and a disclaimer. A Route arrives through setRouteOption, which stores it and
 * its warnings and installs a fresh adapter; onResume installs another one. Binding the header row
 * creates a MapView whose async callback saves the GoogleMap in fragmentGoogleMap and calls
 * redrawMap. Tapping a step row records its index in lastTappedRouteStep and redraws the map
 * framed on that step; tapping it again returns to the whole route.
 */
package com.bravitix.washingtondctransitapp.tripplanner.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Leg;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Route;
import com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections.Step;
import com.bravitix.washingtondctransitapp.tripplanner.util.Display;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;

import java.util.List;

/**
 * The hosting activity must be a MainActivity, since onCreateView casts to it and changes its home
 * icon.
 */
public class TripPlannerRouteDetailFragment extends Fragment {

    /**
     * Route on display; null until setRouteOption is called, in which case the adapter reports no
     * rows and the empty view shows.
     */
    private Route routeOption;
    private ListView directionsListView;
    private VolleyAdapter adapter;
    /**
     * Map from the most recent header bind, null until the first onMapReady; both redrawMap
     * callers pass it, and addIcon puts markers on it.
     */
    private GoogleMap fragmentGoogleMap;
    /**
     * Zero-based index into the first leg's steps that the map is framed on, or null to frame the
     * whole route.
     */
    private Integer lastTappedRouteStep;
    /**
     * Bundle given to onCreate, kept so the header MapView can be created with it later in
     * getView.
     */
    private Bundle savedInstanceState;
    /**
     * Warnings of the current route, copied in setRouteOption and read each time the footer row is
     * bound.
     */
    private List<String> googleWarnings;
    /**
     * The MapView of the header row last bound; it is paused and destroyed with the fragment.
     */
    private MapView headerMapView;

    public TripPlannerRouteDetailFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept because the MapView is only created later, when the header row is bound.
        this.savedInstanceState = savedInstanceState;

        // Initialises the Maps SDK so that BitmapDescriptorFactory and CameraUpdateFactory can be
        // used before any map is ready.
        MapsInitializer.initialize(getActivity());

        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View trip_planner_route_details_view = inflater.inflate(R.layout.fragment_trip_planner_route_details, container, false);
        MainActivity mainActivity = (MainActivity) getActivity();
        // Swaps the activity's home icon for a back icon while this screen is shown.
        mainActivity.iv_home.setImageResource(R.drawable.back_icon);

        directionsListView = (ListView) trip_planner_route_details_view
                .findViewById(R.id.planner_directions_list);

        directionsListView.setDivider(null);
        // Shown while the adapter reports zero rows, that is with no route or a first leg without
        // steps.
        directionsListView.setEmptyView(trip_planner_route_details_view.findViewById(R.id.planner_no_results));

        directionsListView.setOnItemClickListener(new RouteStepClickListener());

        return trip_planner_route_details_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A MapView only follows the lifecycle events forwarded to it, so the header map is
        // destroyed together with the fragment.
        if (headerMapView != null) {
            headerMapView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded here, but resume is not: getView resumes each new header MapView as
        // soon as it is created.
        if (headerMapView != null) {
            headerMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter on every resume makes the list bind again, so a route set before the
        // view existed, while directionsListView was still null, appears now.
        adapter = new VolleyAdapter();
        if (directionsListView != null) {
            directionsListView.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any Volley requests tagged with this fragment so none complete after it stops.
        MyVolley.getRequestQueue().cancelAll(this);
    }


    /**
     * Adapter over the first leg of routeOption: row 0 is the map header, rows 1 to n are the n
     * steps, and row n + 1 is the footer.
     */
    private class VolleyAdapter extends BaseAdapter {

        @Override
        public boolean isEnabled(int position) {
            // Every row, header and footer included, is clickable; RouteStepClickListener ignores
            // row 0.
            return true;
        }

        @Override
        public int getCount() {
            if (routeOption == null)
                return 0;
            int size = 0;
            if (routeOption.getLegs().get(0).getSteps().isEmpty()) {
                return size;
            } else {
                // Two extra rows hold the header and footer; a route with 3 steps gives 5 rows: 0
                // header, 1 to 3 steps, 4 footer.
                size = routeOption.getLegs().get(0).getSteps().size() + 2;
            }
            return size;
        }

        @Override
        public Step getItem(int i) {
            // Header and footer have no step; for a 3-step route, position 2 returns the step at
            // index 1.
            if (i == 0 || i == getCount() - 1) {
                return null;
            }
            return routeOption.getLegs().get(0).getSteps().get(i - 1);
        }

        @Override
        public long getItemId(int i) {
            if (i == 0 || i == getCount() - 1) {
                return 0;
            }
            // The step's hashCode serves as the row id; header and footer both get 0.
            return routeOption.getLegs().get(0).getSteps().get(i - 1).hashCode();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (position == 0) {

                // The header is inflated anew on every call and never reuses convertView, so each
                // bind creates a new MapView; the one made for the earlier bind is no longer shown
                // and is destroyed.
                if (headerMapView != null) {
                    headerMapView.onDestroy();
                }
                View header = getActivity().getLayoutInflater()
                        .inflate(R.layout.trip_planner_route_details_map_header, parent, false);

                ViewHolderHeader viewHolderHeader = new ViewHolderHeader();
                viewHolderHeader.context = getActivity();
                viewHolderHeader.routeOption = routeOption;
                viewHolderHeader.mapView = (MapView) header.findViewById(R.id.mapView);
                headerMapView = viewHolderHeader.mapView;

                // Initialise the MapView
                viewHolderHeader.mapView.onCreate(savedInstanceState);

                // Resumed here because the fragment's own onResume does not reach this view, and a
                // MapView must be resumed to draw.
                viewHolderHeader.mapView.onResume();

                // Set the map ready callback to receive the GoogleMap object
                viewHolderHeader.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        viewHolderHeader.googleMap = map;

                        // Copied to the field because the click listener and addIcon use
                        // fragmentGoogleMap, not this holder.
                        fragmentGoogleMap = viewHolderHeader.googleMap;

                        Log.i("TripPlannerDetails", "onMapReady");

                        redrawMap(viewHolderHeader.googleMap);
                    }
                });

                // The header tag makes the step branch refuse this view when it comes back as a
                // convertView.
                header.setTag(viewHolderHeader);

                return header;
            } else if (position == getCount() - 1) {

                View footer = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_footer_lighttext, parent, false);
                ViewHolderFooter viewHolderFooter = new ViewHolderFooter();
                viewHolderFooter.textViewItem =
                        (TextView) footer.findViewById(R.id.itemName);

                footer.setTag(viewHolderFooter);

                // Non-empty warnings are prepended, so they appear in reverse order: warnings A
                // then B give B, then A, each followed by a newline, then the disclaimer.
                String warningString = "";

                if (googleWarnings != null) {
                    for (String currentWarning : googleWarnings) {
                        if (!currentWarning.isEmpty()) {
                            warningString = currentWarning + "\n" + warningString;
                        }
                    }
                }

                viewHolderFooter.textViewItem.setText(warningString + getResources().getString(R.string.trip_planner_disclaimer));


                return footer;
            } else {
                Log.i("TripPlannerDebug", getItem(position).toString());
                // A recycled header or footer has the wrong layout, so only a view tagged with a
                // ViewHolder is reused.
                if (convertView == null || convertView.getTag() instanceof ViewHolderHeader ||
                        convertView.getTag() instanceof ViewHolderFooter) {

                    convertView = getActivity().getLayoutInflater()
                            .inflate(R.layout.trip_planner_step_item, parent, false);
                    holder = new ViewHolder();
                    holder.textViewSub0 =
                            (TextView) convertView.findViewById(R.id.trip_planner_itemSub0);
                    holder.textViewItem0 =
                            (TextView) convertView.findViewById(R.id.trip_planner_item0);
                    holder.textViewSub1 =
                            (TextView) convertView.findViewById(R.id.trip_planner_itemSub1);
                    holder.textViewItem1 =
                            (TextView) convertView.findViewById(R.id.trip_planner_item1);

                    holder.lineConnectorView = convertView.findViewById(R.id.line_connector);
                    holder.startPointImage = convertView.findViewById(R.id.trip_planner_start_point);
                    holder.endPointImage = convertView.findViewById(R.id.trip_planner_end_point);
                    holder.iconSoloImage = (ImageView) convertView.findViewById(R.id.trip_planner_center_solo_icon);

                    holder.startTimeText = (TextView) convertView.findViewById(R.id.trip_planner_step_time);
                    holder.endTimeText = (TextView) convertView.findViewById(R.id.trip_planner_step_end_time);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Times are hidden by default and shown only by the transit branch, so a reused
                // row never keeps times from an earlier step.
                holder.startTimeText.setVisibility(View.GONE);
                holder.endTimeText.setVisibility(View.GONE);

                // A walking step in the last step row shows its instruction and duration above a
                // Final Destination label, with no icon, connector or end points.
                if (position == getCount() - 2 && getItem(position).getTravelMode().equalsIgnoreCase("walking")) {
                    holder.textViewSub0.setVisibility(View.VISIBLE);
                    holder.textViewItem0.setVisibility(View.VISIBLE);
                    holder.textViewSub1.setVisibility(View.GONE);
                    holder.textViewItem1.setVisibility(View.GONE);
                    holder.lineConnectorView.setVisibility(View.GONE);
                    holder.startPointImage.setVisibility(View.GONE);
                    holder.endPointImage.setVisibility(View.GONE);
                    holder.iconSoloImage.setVisibility(View.GONE);

                    holder.iconSoloImage.setImageDrawable(getResources().getDrawable(R.drawable.walking));

                    holder.textViewSub0.setText(getItem(position).getHtmlInstructions() + " (" + getItem(position).getDuration().getText() + ")");
                    holder.textViewItem0.setText("Final Destination");

                } else if (getItem(position).getTravelMode().equalsIgnoreCase("walking")) {
                    // Other walking steps show only the instruction with its duration, next to the
                    // walking icon.
                    holder.textViewSub0.setVisibility(View.VISIBLE);
                    holder.textViewItem0.setVisibility(View.GONE);
                    holder.textViewSub1.setVisibility(View.GONE);
                    holder.textViewItem1.setVisibility(View.GONE);
                    holder.lineConnectorView.setVisibility(View.GONE);
                    holder.startPointImage.setVisibility(View.GONE);
                    holder.endPointImage.setVisibility(View.GONE);
                    holder.iconSoloImage.setVisibility(View.VISIBLE);

                    holder.iconSoloImage.setImageDrawable(getResources().getDrawable(R.drawable.walking));

                    holder.textViewSub0.setText(getItem(position).getHtmlInstructions() + " (" + getItem(position).getDuration().getText() + ")");
                } else if (getItem(position).getTravelMode().equalsIgnoreCase("transit")
                        && !getItem(position).getTransitDetails().getHeadsign().isEmpty()){
                    // Transit steps with a headsign get departure and arrival times, the stop
                    // names, a connector line and two end points coloured by vehicle type.
                    holder.startTimeText.setVisibility(View.VISIBLE);
                    holder.startTimeText.setText(getItem(position).getTransitDetails().getDepartureTime().getText());

                    holder.endTimeText.setVisibility(View.VISIBLE);
                    holder.endTimeText.setText(getItem(position).getTransitDetails().getArrivalTime().getText());

                    holder.textViewSub0.setVisibility(View.VISIBLE);
                    holder.textViewItem0.setVisibility(View.VISIBLE);
                    holder.textViewSub1.setVisibility(View.VISIBLE);
                    holder.textViewItem1.setVisibility(View.VISIBLE);
                    holder.lineConnectorView.setVisibility(View.VISIBLE);
                    holder.startPointImage.setVisibility(View.VISIBLE);
                    holder.endPointImage.setVisibility(View.VISIBLE);
                    holder.iconSoloImage.setVisibility(View.GONE);

                    holder.textViewSub0.setText(getItem(position).getTransitDetails().getDepartureStop().getName());
                    // One stop reads as "1 stop to"; three read as "3 stops to".
                    holder.textViewSub1.setText(getItem(position).getTransitDetails().getNumStops().toString() +
                            (getItem(position).getTransitDetails().getNumStops() > 1 ? " stops to" : " stop to"));
                    holder.textViewItem1.setText(getItem(position).getTransitDetails().getArrivalStop().getName());


                    final GradientDrawable startPointDrawable = (GradientDrawable) holder.startPointImage.getBackground();
                    final GradientDrawable endPointDrawable = (GradientDrawable) holder.endPointImage.getBackground();
                    // A 4 dp stroke for the end-point circles, converted to pixels for this
                    // screen.
                    final int strokeWidthForLines = (int) Display.convertDpToPixel(4, getActivity());

                    // Buses use the fixed bus colour and the line's short name, as in "Bus 42
                    // towards" plus the headsign; without a short name the label reads "Bus
                    // towards" plus the headsign.
                    if (getItem(position).getTransitDetails()
                            .getLine().getVehicle().getType().equalsIgnoreCase("bus")) {
                        startPointDrawable.setStroke(strokeWidthForLines, getResources()
                                .getColor(R.color.bus_color));
                        endPointDrawable.setStroke(strokeWidthForLines, getResources()
                                .getColor(R.color.bus_color));

                        holder.lineConnectorView.setBackgroundColor(getResources()
                                .getColor(R.color.bus_color));
                        holder.textViewItem0.setText("Bus " +
                                (getItem(position).getTransitDetails().getLine().getShortName() != null ?
                                        (getItem(position).getTransitDetails().getLine().getShortName() + " towards ") : "towards ") +
                                getItem(position).getTransitDetails().getHeadsign());
                    } else {
                        // A line colour that Color.parseColor rejects is logged and leaves the
                        // connector and the point strokes as they were.
                        try {
                            holder.lineConnectorView.setBackgroundColor(
                                    Color.parseColor(getItem(position).getTransitDetails()
                                            .getLine().getColor()));
                            startPointDrawable.setStroke(strokeWidthForLines, Color.parseColor(getItem(position).getTransitDetails()
                                    .getLine().getColor()));
                            endPointDrawable.setStroke(strokeWidthForLines, Color.parseColor(getItem(position).getTransitDetails()
                                    .getLine().getColor()));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }


                        // Lines other than buses use the line's full name, or just "towards" when
                        // the name is null.
                        holder.textViewItem0.setText(
                                (getItem(position).getTransitDetails().getLine().getName() != null ?
                                        (getItem(position).getTransitDetails().getLine().getName() + " towards ")
                                        : "towards ")
                                        + getItem(position).getTransitDetails().getHeadsign());
                    }
                } else {
                    // Any other step, including a transit step whose headsign is empty, shows only
                    // its instruction text.
                    holder.textViewSub0.setVisibility(View.VISIBLE);
                    holder.textViewItem0.setVisibility(View.GONE);
                    holder.textViewSub1.setVisibility(View.GONE);
                    holder.textViewItem1.setVisibility(View.GONE);
                    holder.lineConnectorView.setVisibility(View.GONE);
                    holder.startPointImage.setVisibility(View.GONE);
                    holder.endPointImage.setVisibility(View.GONE);
                    holder.iconSoloImage.setVisibility(View.GONE);

                    holder.textViewSub0.setText(getItem(position).getHtmlInstructions());
                }


                return convertView;
            }
        }
    }

    /**
     * Header row state; googleMap is filled in asynchronously by onMapReady.
     */
    static class ViewHolderHeader {
        Route routeOption;
        GoogleMap googleMap;
        Context context;
        MapView mapView;
    }

    static class ViewHolderFooter {
        TextView textViewItem;
    }

    /**
     * Views of one step row, looked up once per inflate and reused through the view's tag.
     */
    static class ViewHolder {
        TextView textViewSub0;
        TextView textViewItem0;
        TextView textViewSub1;
        TextView textViewItem1;
        View lineConnectorView;
        View startPointImage;
        View endPointImage;
        ImageView iconSoloImage;
        TextView startTimeText;
        TextView endTimeText;
    }

    /**
     * May run before onCreateView; then only the fields are set, and onResume installs the adapter
     * later. routeOption must be non-null, since it is logged and its warnings are read.
     */
    public void setRouteOption(Route routeOption) {
        this.routeOption = routeOption;

        Log.i("TripPlannerDetails", this.routeOption.toString());

        adapter = new VolleyAdapter();
        if (directionsListView != null) {
            directionsListView.setAdapter(adapter);
        }

        // The footer reads this the next time it is bound, not at this point.
        googleWarnings = routeOption.getWarnings();
    }

    /**
     * Draws every step of the first leg as a coloured polyline with a labelled marker, then frames
     * the camera on either the whole route or the step in lastTappedRouteStep.
     */
    private void redrawMap(GoogleMap map) {

        // A step tapped before onMapReady is kept in lastTappedRouteStep and drawn once the map
        // arrives.
        if (map == null) {
            return;
        }

        if (routeOption.getLegs().get(0).getSteps().size() == 0) {
            Log.i("TripPlannerDetails", "redraw: no steps");
        }

        // Clearing first keeps repeated redraws from stacking polylines and markers.
        map.clear();
        // Counts the points added to builder; building bounds from no points would throw, so the
        // camera only moves when count is above zero.
        int count = 0;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        IconGenerator iconFactory = new IconGenerator(getActivity());
        iconFactory.setTextAppearance(R.style.iconGenText);

        int color;

        Integer step_number = 0;
        for (Step step : routeOption.getLegs().get(0).getSteps()) {

            // With no step tapped, every step's start is included; otherwise only the tapped
            // step's start.
            if (lastTappedRouteStep == null || lastTappedRouteStep == step_number) {
                builder.include(new LatLng(step.getStartLocation().getLat(),
                        step.getStartLocation().getLng()));
                Log.i("TripPlannerDetail", "redrawMap: We are including startLocation for step " + step_number);
                count++;
            }
            // The end location is added for the last step when framing the whole route, or for the
            // tapped step. For a 3-step route with step 1 tapped, the bounds hold only step 1's
            // start and end.
            if ((step_number == routeOption.getLegs().get(0).getSteps().size() - 1 && lastTappedRouteStep == null) ||
                    (lastTappedRouteStep != null && lastTappedRouteStep == step_number)) {
                builder.include(new LatLng(step.getEndLocation().getLat(),
                        step.getEndLocation().getLng()));
                Log.i("TripPlannerDetail", "redrawMap: We are including endLocation for step" + step_number);
                count++;
            }

            // Walking steps use the walking colour, buses the bus colour, and other transit the
            // line's own colour, falling back to the bus colour when that colour cannot be parsed.
            if (step.getTravelMode().equalsIgnoreCase("walking")) {
                color = getResources().getColor(R.color.walking_color);
            } else if (step.getTransitDetails().getLine().getVehicle().getType()
                    .equalsIgnoreCase("bus")) {
                color = getResources().getColor(R.color.bus_color);
            } else {
                if (!step.getTransitDetails().getLine().getVehicle().getType()
                        .equalsIgnoreCase("SUBWAY") &&
                        !step.getTransitDetails().getLine().getVehicle().getType()
                                .equalsIgnoreCase("TRAIN") &&
                        !step.getTransitDetails().getLine().getVehicle().getType()
                                .equalsIgnoreCase("RAIL") &&
                        !step.getTransitDetails().getLine().getVehicle().getType()
                                .equalsIgnoreCase("TRAM") &&
                        !step.getTransitDetails().getLine().getVehicle().getType()
                                .equalsIgnoreCase("HEAVY_RAIL")) {
                    getResources().getColor(R.color.bus_color);
                }
                try {
                    color = Color.parseColor(step.getTransitDetails().getLine().getColor());
                }catch (Exception ex){
                    color = getResources().getColor(R.color.bus_color);
                    ex.printStackTrace();
                }
            }

            // Each step's encoded polyline is decoded into its points and drawn 24 pixels wide.
            map.addPolyline(new PolylineOptions()
                    .addAll(PolyUtil.decode(step.getPolyline().getPoints()))
                    .color(color)
                    .width(24));

            // The first marker is green and labelled Start; later markers show their zero-based
            // step number in the step colour, so the second step's marker reads 1.
            if (step_number == 0) {
                color = getResources().getColor(R.color.green);
            }
            iconFactory.setColor(color);
            addIcon(iconFactory, step_number == 0 ? "Start" : step_number.toString(),
                    new LatLng(step.getStartLocation().getLat(),
                            step.getStartLocation().getLng()));

            // The last step also gets a red End marker at its end location.
            if (step_number == routeOption.getLegs().get(0).getSteps().size() - 1) {
                iconFactory.setColor(Color.RED);
                addIcon(iconFactory, "End",
                        new LatLng(step.getEndLocation().getLat(),
                                step.getEndLocation().getLng()));
            }
            step_number++;
        }
        if (count > 0) {
            // The bounds are fitted into a box as wide as the screen and 288 dp high, with 140
            // pixels of padding.
            int padding = 140;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    getResources().getDisplayMetrics().widthPixels,
                    (int) Display.convertDpToPixel(288, getActivity()), padding);
            // Framing the whole route jumps straight there; framing a tapped step animates. A
            // second tap on the same step also jumps, since lastTappedRouteStep is null again.
            if (lastTappedRouteStep == null) {
                map.moveCamera(cu);
            } else {
                map.animateCamera(cu);
            }
        }

        // The map is a static preview: gestures are off and marker taps are consumed.
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMarkerClickListener(new ConsumingMarkerClickListener());
    }

    /**
     * Markers always go on fragmentGoogleMap, the map both redrawMap callers pass; the anchor
     * comes from the icon generator, so the bubble's point sits on the given position.
     */
    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        if (fragmentGoogleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                    position(position).
                    anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

            fragmentGoogleMap.addMarker(markerOptions);
        }
    }

    /**
     * Maps list position i to step index i - 1 and toggles: tapping a new step frames it, and
     * tapping the same step again restores the whole route. Tapping the footer gives an index past
     * the last step, so no bounds point is added and the camera stays where it is.
     */
    class RouteStepClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (i != 0) {
                if (lastTappedRouteStep == null ||
                        lastTappedRouteStep != i - 1) {
                    lastTappedRouteStep = i - 1;
                    redrawMap(fragmentGoogleMap);
                } else {
                    lastTappedRouteStep = null;
                    redrawMap(fragmentGoogleMap);
                }
            }
        }
    }

    class ConsumingMarkerClickListener implements GoogleMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true marks the click as handled, so the map neither shows an info window
            // nor recentres on the marker.
            return true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the first two menu items; with fewer items getItem throws, and the exception is
        // printed and ignored.
        try {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onPrepareOptionsMenu(menu);
    }
}
