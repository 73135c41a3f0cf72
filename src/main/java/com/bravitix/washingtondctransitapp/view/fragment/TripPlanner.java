/*
 * Runs a trip-planning screen where the user picks a route, then a direction, then an origin stop
 * and then a destination stop, and the finished choice goes to the host activity. Every step
 * passes through the one MyListener callback registered on jp in onCreate. The
 * Utils.alertBoxOptions dialogs and the map's info-window taps are each given jp and a request
 * code, and the callback's branch for that code carries the flow forward. Along the way it fills
 * the shared routeMap, selectedList and selectToList. Picking a route requests its configuration
 * as XML, which is parsed off the UI thread into menuItemsWiS, itemDirections and directionsMap
 * before the direction dialog opens. Stops are drawn on a MapView, whose lifecycle calls the
 * fragment forwards.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnMapReadyCallback so onMapReady receives the map requested in onViewCreated. The
 * request codes used throughout, such as StopList, BOUNDMODE, ROUTEDIRECTION and VIEWONMAPF, come
 * from ConstVariable.
 */
public class TripPlanner extends Fragment implements ConstVariable, OnMapReadyCallback {

    static String TAG = "NotificationAdapter";
    JsonPost jp;
    List<GlobalModel> EventsRecycleList;
    private TextView tv_placeholder;
    /**
     * Static, so each new view creation overwrites them with the latest instance's views; they are
     * assigned in onViewCreated and must be set before any callback branch writes to them.
     */
    public static TextView route, from, to, direction;
    public static RelativeLayout search_bar;
    private static RecyclerView.LayoutManager mLayoutManagerApp;
    ProgressDialog progressDialog;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    MapView map;
    GoogleMap mGoogleMap;
    StopListAdapter stopListAdapter;
    /**
     * Attribute maps of every route-level stop element in the last parsed route feed; readEntry
     * resolves each direction's stops against this list.
     */
    ArrayList<HashMap<String, Object>> menuItemsWiS;
    /**
     * Attribute maps of the Direction elements, offered in the direction dialog once parsing ends.
     */
    ArrayList<HashMap<String, Object>> itemDirections;
    String xml;
    Handler handler;
    /**
     * Maps a Direction's tag to the list of full stop maps read for it by readEntry.
     */
    HashMap<String, Object> directionsMap;
    /**
     * Collects the user's choices as the steps run: route_tag and route_title, then Direction and
     * direction_tag, then the from_ and to_ stop entries. The same object is finally passed to the
     * host.
     */
    HashMap<String, Object> routeMap;
    String page_no = "1";
    Utils utils_obj;

    public TripPlanner() {
        // Required empty public constructor
    }

    /**
     * Creates a StopListFragment whose arguments are an empty Bundle; neither parameter is stored
     * in it.
     */
    public static StopListFragment newInstance(String param1, String param2) {
        StopListFragment fragment = new StopListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the helpers the callback needs and registers the single listener through which every
     * network reply, dialog pick and marker tap of this screen arrives, dispatched on requestCode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils_obj = new Utils(getActivity());
        // Not cancelable by the user; it is handed to jp.doOperation when the route configuration
        // is fetched.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);


        handler = new Handler();
        jp = new JsonPost(getActivity());
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String source, int requestCode) throws ClassNotFoundException {

                Utils.e("130", "tmpMap : " + tmpMap);

                // Reply to the routeConfig request sent from the ROUTEDIRECTION branch. Only a
                // status of "success", ignoring case and surrounding spaces, is parsed; any other
                // reply is dropped without a message.
                if (requestCode == StopList) {
                    if (tmpMap != null) {

                        if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                            xml = tmpMap.get("data").toString().trim();
                            // The three collections are replaced before parsing so a previous
                            // route's stops and directions cannot mix in; the background task
                            // started by readFeed fills them.
                            menuItemsWiS = new ArrayList<HashMap<String, Object>>();
                            itemDirections = new ArrayList<HashMap<String, Object>>();
                            directionsMap = new HashMap<String, Object>();

                            // Each setup step logs and swallows its own exception, so even a
                            // malformed document still reaches readFeed, whose handlers log the
                            // failure.
                            XmlPullParser parser = Xml.newPullParser();
                            try {
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            }
                            try {
                                parser.setInput(new StringReader(xml));
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Moves to the root start tag, which readFeed requires to be named
                                // body.
                                parser.nextTag();
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Returns at once, because parsing and the direction dialog run in
                                // an AsyncTask; menuItemsWiS logged below may still be empty.
                                readFeed(parser, "body", RouteParse);
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Utils.e("NotificationFragment152", " : menuItemsWiS : " + menuItemsWiS);
                        }
                    }
                } else if (requestCode == BOUNDMODE) {

                    // A direction was picked. selectedMap keeps it; its DirectionText becomes the
                    // direction label and is stored in routeMap, and its tag selects that
                    // direction's stops.
                    if (tmpMap != null) {
                        selectedMap = new HashMap<>();
                        selectedMap = tmpMap;
                        direction.setText(selectedMap.get("DirectionText").toString().trim());

                        if (routeMap != null) {
                            routeMap.put("Direction", selectedMap.get("DirectionText").toString().trim());
                            routeMap.put("direction_tag", selectedMap.get("tag").toString().trim());
                        }
                        Utils.e("130", "tmpMap : " + directionsMap.get(tmpMap.get("tag").toString().trim()));
                        // Looked up by the same tag readEntry stored the list under. A tag missing
                        // from directionsMap leaves selectedList null, so the from field only
                        // shows its prompt toast.
                        selectedList = (ArrayList<HashMap<String, Object>>) directionsMap.get(tmpMap.get("tag").toString().trim());
                        // The origin choices are also shown on the map (73), where a marker picks one.
                        HashMap<String, Object> mapDetails = new HashMap<>();
                        mapDetails.put("details", selectedList);
                        jp.getClikedData(mapDetails, VIEWONMAPF);

                    } else if (source.equals("searched")) {
                        loadData(null, "live");
                    }

                } else if (requestCode == ROUTEDIRECTION) {
                    // A new route was picked, so earlier origin and destination choices are
                    // dropped; the from and to fields refuse to open until the new route's stops
                    // are read.
                    selectedList = null;
                    selectToList = null;
                    from.setText("");
                    to.setText("");
                    ((MainActivity) getActivity()).rl_direction.setVisibility(View.GONE);
                    // routeMap stays one object and is only cleared, since the same map later
                    // gathers the direction and stop picks.
                    if (routeMap == null) {
                        routeMap = new HashMap<>();
                    } else {
                        routeMap.clear();
                    }
                    if (tmpMap != null) {

                        // Entries carrying subwayLine only update the route label and routeMap;
                        // only the other branch sends a routeConfig request.
                        if (tmpMap.get("subwayLine") != null) {
                            if (tmpMap.get("Name") != null) {
                                direction.setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).rl_direction.setVisibility(View.GONE);
                                MainActivity.date = null;
                                MainActivity.Time = null;
                                MainActivity.HMTP = null;

                                route.setText(tmpMap.get("Name").toString().trim());
                                if (tmpMap.get("subwayLine") != null) {
                                    routeMap.put("route_tag", tmpMap.get("subwayLine").toString().trim());
                                }
                                if (tmpMap.get("Name") != null) {
                                    routeMap.put("route_title", tmpMap.get("Name").toString().trim());
                                }

                            }
                        } else {
                            // Other entries take the label and route_title from DirectionText and
                            // route_tag from RouteID. readEntry copies route_tag into every stop,
                            // so it must be set before the reply is parsed.
                            if (tmpMap.get("DirectionText") != null) {
                                direction.setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).rl_direction.setVisibility(View.GONE);
                                MainActivity.date = null;
                                MainActivity.Time = null;
                                MainActivity.HMTP = null;

                                route.setText(tmpMap.get("DirectionText").toString().trim());
                                if (tmpMap.get("RouteID") != null) {
                                    routeMap.put("route_tag", tmpMap.get("RouteID").toString().trim());
                                }
                                if (tmpMap.get("DirectionText") != null) {
                                    routeMap.put("route_title", tmpMap.get("DirectionText").toString().trim());
                                }
                            }



                            Utils.e("210",
                                    "ROUTEDIRECTION tmpMap: " + tmpMap);

                            HashMap<String, Object> param = new HashMap<String, Object>();


                            // Builds a GET request for the routeConfig command at the
                            // publicXMLFeed path, keyed by the route's RouteID. Its reply is
                            // handled by the StopList branch above, with the progress dialog shown
                            // meanwhile.
                            param.put("baseurl", Settings.BASE_URL);
                            param.put("url", "publicXMLFeed");

                            param.put("requesttype", "get");
                            param.put("command", "routeConfig");
                            param.put("a", "ttc");
                            if (tmpMap.get("RouteID") != null) {
                                param.put("r", tmpMap.get("RouteID").toString());
                            }

                            jp.doOperation(progressDialog, param, StopList);
                        }
                    } else if (source.equals("searched")) {
                        loadData(null, "live");
                    }
                } else if (requestCode == RoutDirectionF) {
                    // An origin stop was picked, from the from dialog or from a map marker. The to
                    // field is cleared and the map hidden, because the destination must be chosen
                    // again for the new origin.
                    if (tmpMap != null) {
                        to.setText("");
                        ((MainActivity) getActivity()).rl_direction.setVisibility(View.GONE);
                        if (tmpMap.get("DirectionText") != null) {
                            from.setText(tmpMap.get("DirectionText").toString().trim());
                            search_bar.setVisibility(View.VISIBLE);
                            map.setVisibility(View.GONE);

                            if (selectToList == null) {
                                selectToList = new ArrayList<>();
                            } else {
                                selectToList.clear();
                            }
                            Utils.e("254",
                                    "RoutDirectionF tmpMap: " + selectedList.indexOf(tmpMap));
                            // Stops after the chosen origin become the destination choices
                            int i = selectedList.indexOf(tmpMap) + 1;
                            for (; i < selectedList.size(); i++) {
                                selectToList.add(selectedList.get(i));
                                Utils.e("258",
                                        "selectToList tmpMap: " + selectedList.get(i));
                            }
                            // The destination choices are then shown on the map (92).
                            HashMap<String, Object> mapDetails = new HashMap<>();
                            mapDetails.put("details", selectToList);
                            jp.getClikedData(mapDetails, VIEWONMAPS);
                        }
                        // The origin's title, tag and coordinates are recorded even when
                        // DirectionText is absent; routeMap must already exist, which the
                        // ROUTEDIRECTION branch ensures.
                        if (tmpMap.get("DirectionText") != null) {
                            routeMap.put("from_stop_title", tmpMap.get("DirectionText").toString().trim());
                        }
                        if (tmpMap.get("tag") != null) {
                            routeMap.put("from_stop_tag", tmpMap.get("tag").toString().trim());
                        }
                        if (tmpMap.get("Lat") != null) {
                            routeMap.put("from_lat", tmpMap.get("Lat").toString().trim());
                        }
                        if (tmpMap.get("Lon") != null) {
                            routeMap.put("from_long", tmpMap.get("Lon").toString().trim());
                        }
                    } else if (source.equals("searched")) {
                        loadData(null, "live");
                    }
                } else if (requestCode == RoutDirectionS) {
                    // A destination was picked. After its title, tag and coordinates are stored,
                    // the whole routeMap goes to the host activity, and the user is then prompted
                    // to choose a plan date.
                    if (tmpMap != null) {
                        if (tmpMap.get("DirectionText") != null) {
                            ((MainActivity) getActivity()).rl_direction.setVisibility(View.VISIBLE);
                            to.setText(tmpMap.get("DirectionText").toString().trim());
                            search_bar.setVisibility(View.VISIBLE);
                            map.setVisibility(View.GONE);

                        }

                        Utils.e("273", "RoutDirectionS tmpMap: " + tmpMap);
                        if (tmpMap.get("DirectionText") != null) {
                            routeMap.put("to_stop_title", tmpMap.get("DirectionText").toString().trim());
                        }
                        if (tmpMap.get("tag") != null) {
                            routeMap.put("to_stop_tag", tmpMap.get("tag").toString().trim());
                        }
                        if (tmpMap.get("Lat") != null) {
                            routeMap.put("to_lat", tmpMap.get("Lat").toString().trim());
                        }
                        if (tmpMap.get("Lon") != null) {
                            routeMap.put("to_long", tmpMap.get("Lon").toString().trim());
                        }
                        if (routeMap != null) {
                            onButtonPressed(routeMap);
                        }
                        Validations.fn_validation("Please select plan date from calendar at top right.", getActivity());
                    } else if (source.equals("searched")) {
                        loadData(null, "live");
                    }
                } else if (requestCode == VIEWONMAPF) {

                    // Draws the origin candidates. A marker tap is reported with RoutDirectionF,
                    // the same code the from dialog uses, so both paths run the same branch.
                    if (tmpMap != null) {

                        Utils.e("337",
                                "VIEWONMAPF tmpMap: "
                                        + tmpMap.get("details"));

                        map.setVisibility(View.VISIBLE);
                        getMapLoaded((ArrayList<HashMap<String, Object>>) tmpMap.get("details"), RoutDirectionF);


                    }
                } else if (requestCode == VIEWONMAPS) {

                    // Draws the destination candidates; their marker taps are reported with
                    // RoutDirectionS, matching the to dialog.
                    if (tmpMap != null) {

                        Utils.e("345",
                                "VIEWONMAPS tmpMap: "
                                        + tmpMap.get("details"));

                        map.setVisibility(View.VISIBLE);
                        getMapLoaded((ArrayList<HashMap<String, Object>>) tmpMap.get("details"), RoutDirectionS);


                    }
                }

            }
        });

    }

    /**
     * Shared selection state. selectedMap is the last direction picked, selectedList holds its
     * stops (the origin choices), and selectToList holds the stops after the origin (the
     * destination choices).
     */
    HashMap<String, Object> selectedMap;
    ArrayList<HashMap<String, Object>> selectedList;
    ArrayList<HashMap<String, Object>> selectToList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_trip_planner, container, false);
        return v;
    }

    /**
     * Does nothing after onDetach, because mListener is then null.
     */
    public void onButtonPressed(HashMap<String, Object> uri) {
        if (mListener != null) {
            mListener.OnFragmentInteractionStopList(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*Initialized View*/
        tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
        search_bar = (RelativeLayout) view.findViewById(R.id.search_bar);

        route = (TextView) view.findViewById(R.id.route);
        from = (TextView) view.findViewById(R.id.from);
        to = (TextView) view.findViewById(R.id.to);
        direction = (TextView) view.findViewById(R.id.direction);
        map = (MapView) view.findViewById(R.id.map);
        // MapView needs its own onCreate with the saved state before use. getMapAsync later calls
        // onMapReady on this fragment, which stores the GoogleMap.
        map.onCreate(savedInstanceState);
        map.getMapAsync(this);
        // Route options come from the activity's menuItemsWiS, a different list from this
        // fragment's field of the same name; with none loaded, the tap does nothing.
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e("route400", "onClick: " + ((MainActivity) getActivity()).menuItemsWiS);
                if (((MainActivity) getActivity()).menuItemsWiS != null && ((MainActivity) getActivity()).menuItemsWiS.size() > 0) {
                    Utils.alertBoxOptions(getActivity(), ((MainActivity) getActivity()).menuItemsWiS, jp, ROUTEDIRECTION);
                }
            }
        });

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedList is set only once a direction is picked, and reset when a new route
                // is picked.
                if (selectedList != null && selectedList.size() > 0) {
                    Utils.alertBoxOptions(getActivity(), selectedList, jp, RoutDirectionF);
                } else {
                    Toast.makeText(getActivity(), "Please select route first.", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e("329",
                        "setOnClickListener");
                // selectToList is also empty when the last stop was picked as origin, which shows
                // this same toast.
                if (selectToList != null && selectToList.size() > 0) {
                    Utils.alertBoxOptions(getActivity(), selectToList, jp, RoutDirectionS);
                } else {
                    Toast.makeText(getActivity(), "Please select from location first.", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        /*Declared LayoutManager*/
        mLayoutManagerApp = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

    }

    /**
     * The host must implement OnFragmentInteractionListener; any other host makes attaching fail
     * with RuntimeException, so mListener is always usable while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * With a null list getMapLoaded draws nothing and only installs the info-window listener.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {


        this.mGoogleMap = googleMap;

        getMapLoaded(null, 0);

    }

    /**
     * Rebuilds EventsRecycleList from dataList, wrapping each map in a GlobalModel with 1 as its
     * second argument. A null or empty list leaves everything unchanged. Any exception is logged,
     * and setAdapterApp still runs in the finally block.
     */
    public void loadData(List<HashMap<String, Object>> dataList, String flag) {
        Utils.e(TAG + "174", "loadData " + flag + dataList);

        if (dataList != null && dataList.size() > 0) {
            try {

                /*Check if array list is empty or new array list*/
                if (EventsRecycleList == null) {
                    Utils.e(TAG + "178", "EventsRecycleList new");
                    EventsRecycleList = new ArrayList<>();
                } else {
                    Utils.e(TAG + "182", "EventsRecycleList new " + EventsRecycleList);
                    // When the adapter has items the old list is cleared; otherwise a trailing
                    // null entry, if present, is removed before the new items are appended.
                    if (stopListAdapter != null && stopListAdapter.getItemCount() > 0) {
                        Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
                        EventsRecycleList.clear();
                        stopListAdapter.notifyItemRemoved(EventsRecycleList.size());
                    } else {
                        if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                            EventsRecycleList.remove(EventsRecycleList.size() - 1);
                            stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                        }
                    }
                }

                for (int i = 0; i < dataList.size(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map = dataList.get(i);

                    if (!EventsRecycleList.contains(map)) {
                        EventsRecycleList.add(new GlobalModel(map, 1));
                    }

                }

            } catch (Exception e) {
                Utils.e(TAG + "210",
                        "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                Utils.e(TAG + "213",
                        "EventsRecycleList " + EventsRecycleList);
                Utils.e(TAG + "215", "ok");
                setAdapterApp();
            }
        }
    }

    public void setAdapterApp() {

        Utils.e(TAG + "236",
                "setAdapter ok " + EventsRecycleList);

    }

    /**
     * Implemented by the host activity, which receives the completed routeMap with route,
     * direction, origin and destination entries.
     */
    public interface OnFragmentInteractionListener {
        void OnFragmentInteractionStopList(HashMap<String, Object> uri);
    }

    /**
     * Walks the children of startTag on a background thread. "stop" elements fill menuItemsWiS
     * only when mode is 5. Each "Direction" element is added to itemDirections and its stops are
     * read by readEntry. When parsing finishes, the direction dialog is shown on the UI thread
     * with request code 0.
     */
    private void readFeed(final XmlPullParser parser, final String startTag, final int mode) throws XmlPullParserException, IOException {

        // onPostExecute runs on the UI thread only after doInBackground returns, so the dialog
        // sees itemDirections as the parse left it.
        class DownloadFilesTask extends AsyncTask<String, Integer, String> {

            @Override
            protected String doInBackground(String... params) {


                try {
                    // Checks that the parser sits on the startTag start tag reached by the
                    // caller's nextTag; a mismatch is only logged, and reading continues.
                    parser.require(XmlPullParser.START_TAG, null, startTag);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        try {


                            final String tagName = parser.getName();
                            int attribCount = parser.getAttributeCount();
                            Utils.e("readFeed442", attribCount + " : " + tagName);
                            HashMap<String, Object> m1 = new HashMap<String, Object>();
                            // Route-level stops are stored first because readEntry looks each
                            // Direction's stops up in menuItemsWiS. These stop elements must
                            // therefore come before the Direction elements in the feed.
                            if (tagName.equalsIgnoreCase("stop")) {
                                if (mode == RouteParse) {
                                    for (int i = 0; i < attribCount; i++) {
                                        m1.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                    }
                                    Utils.e("readFeed447", " : " + m1);
                                    menuItemsWiS.add(m1);
                                }
                            } else if (tagName.equalsIgnoreCase("Direction")) {
                                for (int i = 0; i < attribCount; i++) {
                                    m1.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                }
                                itemDirections.add(m1);
                                // The Direction's tag attribute keys its stop list in
                                // directionsMap. A Direction without a tag throws
                                // NullPointerException here, which the catch below logs, after m1
                                // was already added to itemDirections.
                                readEntry(parser, "Direction", m1.get("tag").toString().trim(), 0);
                                Utils.e("readFeed463", " : " + itemDirections);
                            }

                            // A route element is not skipped, so the next iteration walks into it
                            // and its stop and Direction children are read at this level. Every
                            // other element is consumed whole by skip, and the route's own end tag
                            // is the END_TAG that ends the while loop.
                            if (tagName.equals("route")) {
                            } else {
                                skip(parser);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.e("458",
                                    "Exception===================Exception==================Exception");
                        }
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    Utils.e("500",
                            "Exception===================Exception==================Exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.e("500",
                            "Exception===================Exception==================Exception");
                }


                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // It also runs when parsing stopped part way, offering whatever directions were
                // read.
                Utils.alertBoxOptions(getActivity(), itemDirections, jp, 0);
            }
        }

        // doInBackground reads none of its parameters, so the strings passed here have no effect.
        new DownloadFilesTask().execute("", null, "");


    }

    /**
     * Reads the children of one Direction element and stores the stops they name, as maps taken
     * from menuItemsWiS, in directionsMap under keyOfList. It returns with the parser on the
     * Direction's end tag. For a child stop with the single attribute tag="X", m1 becomes the
     * menuItemsWiS entry at the position Utils.getPosition gives for name tag and value X. With
     * several attributes, the last attribute's lookup wins.
     */
    private void readEntry(XmlPullParser parser, String entry, String keyOfList, int from) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, entry);
        Utils.e("readEntry526",
                " keyOfList : " + keyOfList);
        List list = new ArrayList<HashMap<String, Object>>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String tagName = parser.getName();
            int attribCount = parser.getAttributeCount();
            Utils.e("readEntry538", attribCount + " : " + tagName);

            HashMap<String, Object> m1 = new HashMap<String, Object>();
            if (tagName.equalsIgnoreCase("stop")) {


                for (int i = 0; i < attribCount; i++) {
                    String attrname = parser.getAttributeName(i);
                    String attrValue = parser.getAttributeValue(i);
                    // m1 is the map held inside menuItemsWiS, not a copy, so the RouteID written
                    // below also appears in that shared entry.
                    m1 = menuItemsWiS.get(Utils.getPosition(getActivity(), menuItemsWiS, attrname, attrValue));
                }
                // Requires routeMap to hold route_tag, which the ROUTEDIRECTION branch sets from
                // RouteID.
                m1.put("RouteID", routeMap.get("route_tag").toString());
                Utils.e("readEntry545", " : " + m1);
                list.add(m1);
            }


            // Each child element is consumed by skip, so only direct children of the Direction are
            // read.
            if (tagName.equals("Direction")) {
            } else {
                skip(parser);
            }
        }
        // A Direction with no stop children stores an empty list under its tag.
        directionsMap.put(keyOfList, list);
        Utils.e("readFeed463", " : " + directionsMap);
    }

    /**
     * Consumes the current element and everything inside it, leaving the parser on its matching
     * end tag. For <a><b/></a> entered at <a>, depth goes 1, then 2 at <b>, 1 at </b> and 0 at
     * </a>. Called on anything but a start tag, it throws IllegalStateException.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }


    /**
     * Draws stopList as a yellow line with one marker per stop, then animates to the first stop.
     * Each stop map needs a DirectionText entry and Lat and Lon strings that parse as doubles. The
     * from code is kept by the info-window listener and returned with the tapped stop, so one
     * drawing routine serves both origin and destination picking.
     */
    void getMapLoaded(ArrayList<HashMap<String, Object>> stopList, int from) {
        if (stopList != null && stopList.size() > 0) {
            Utils.e("139", "getMapLoaded");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions polylineOptions = new PolylineOptions();


            // Clearing removes the previous candidates, so only the markers of the current list
            // remain tappable.
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }

            for (int i = 0; i < stopList.size(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                map = stopList.get(i);

                polylineOptions.add(new LatLng(
                        Double.parseDouble(
                                map.get("Lat").toString().trim()),
                        Double.parseDouble(
                                map.get("Lon").toString().trim())));

                polylineOptions.color(Color.parseColor("#e3ac30"));
                polylineOptions.width(15);
                builder.include(new LatLng(Double.parseDouble(
                        map.get("Lat").toString().trim()),
                        Double.parseDouble(
                                map.get("Lon").toString().trim())));

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(
                                map.get("Lat").toString().trim()),
                                Double.parseDouble(
                                        map.get("Lon").toString().trim())))
                        .title(map.get("DirectionText").toString().trim());
                // The first stop is green and marked as the start, the last red and marked as the
                // end, and the rest are blue; a one-stop list takes the first case.
                if (i == 0) {
                    if (map.get("stopId") != null) {
                        markerOptions.snippet("Stop ID : " + map.get("stopId").toString().trim() + " :- Starting Point");
                    }
                    markerOptions.icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                } else if (i == stopList.size() - 1) {
                    Utils.e("811", "" + map);
                    // The end snippet carries no ID; the info-window handler recognises it by its
                    // End Point text.
                    markerOptions.snippet(" :- End Point");
                    markerOptions.icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_RED));

                } else {
                    if (map.get("stopId") != null) {
                        markerOptions.snippet("Stop ID : " + map.get("stopId").toString().trim());
                    }
                    markerOptions.icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

                }


                mGoogleMap.addMarker(markerOptions);
            }
            builder.build();

            mGoogleMap.addPolyline(polylineOptions);


            HashMap<String, Object> map = new HashMap<>();
            map = stopList.get(0);

            // The camera centres on the first stop at zoom 15.5 over 1000 ms rather than fitting
            // all the stops.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(
                    map.get("Lat").toString().trim()),
                    Double.parseDouble(map.get("Lon").toString().trim())), 15.5f), 1000, null);
        }

        // Replaces any earlier listener. The new one captures this call's stopList and from, so
        // taps resolve against the list drawn last.
        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {


                // Snippets have the form "Stop ID : 123 :- Starting Point". Splitting on ':' gives
                // " 123 " at index 1, and trimming it leaves "123", which is looked up by stopId.
                // The end snippet has no ID, so the last stop is used for it. A start or middle
                // stop without a stop ID has no snippet to look it up by, so its tap is ignored.
                String id = marker.getSnippet();
                Utils.e("848", "" + id);
                if (id == null) {
                    return;
                }
                if (!id.contains("End Point")) {
                    Utils.e("850", "" + id.split(":")[1].trim());

                    // The tapped stop's whole map is passed back to jp with from as the request
                    // code, reaching the RoutDirectionF or RoutDirectionS branch.
                    int pos = Utils.getPosition(
                            getActivity(), stopList, "stopId", id.split(":")[1].trim());

                    Utils.e("852", "" + stopList.get(pos));
                    jp.getClikedData(stopList.get(pos), from);
                } else {

                    Utils.e("852", "" + stopList.get(stopList.size() - 1));
                    jp.getClikedData(stopList.get(stopList.size() - 1), from);
                }

            }


        });
    }


    /**
     * A MapView must receive each lifecycle call from its host, so onResume, onPause, onDestroy,
     * onSaveInstanceState and onLowMemory forward theirs to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
    }
}
