/*
 * Shows one transit route direction on a map. onCreate requests a route configuration feed for the
 * route tag in the "details" extra, and the JSON post callback takes the XML body out of the
 * response. readFeed parses that XML on a background task into stop maps and a per-direction list
 * of stops. Whichever finishes last, the parse or the map setup, draws the list stored under the
 * extra's direction_tag as a polyline with start and end markers. menuItems, itemDirections and
 * directionsMap are rebuilt on each successful response and shared by the parser methods and the
 * drawing code.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapsTripPlan extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    ProgressDialog progressDialog;
    JsonPost jp;
    AdView mAdView;
    /**
     * Every stop element read at route level, one attribute-name-to-value map each; readEntry
     * looks stops up here and adds RouteID to these same map objects.
     */
    ArrayList<HashMap<String, Object>> menuItems;
    ArrayList<HashMap<String, Object>> menuItemsBoundF;
    ArrayList<HashMap<String, Object>> menuItemsBoundS;
    /**
     * Attribute maps of each Direction element, in feed order.
     */
    ArrayList<HashMap<String, Object>> itemDirections;
    Handler handler;
    /**
     * Trip details decoded from the "details" JSON extra: route_tag, direction_tag, and the
     * from_/to_ coordinates and stop titles used for the markers. Stays null when the extra is
     * absent.
     */
    HashMap<String, Object> intentMap;
    /**
     * Maps a direction tag to the ordered stop maps of that direction. Null until the first
     * successful response, which is why onMapReady checks it.
     */
    HashMap<String, Object> directionsMap;
    String xml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_trip_plan);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        handler = new Handler();
        jp = new JsonPost(MapsTripPlan.this);
        // Query parameters for the request. When the "details" extra is present, r is set to its
        // route_tag; otherwise the request goes out without r.
        HashMap<String, Object> tmpMap = new HashMap<String, Object>();
        tmpMap.put("baseurl", Settings.BASE_URL);
        tmpMap.put("url", "publicXMLFeed");
        tmpMap.put("requesttype", "get");
        tmpMap.put("command", "routeConfig");
        tmpMap.put("a", "ttc");
        if (getIntent().getStringExtra("details") != null) {
            intentMap = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details").trim());
            tmpMap.put("r", new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details").trim()).get("route_tag").toString());
        }

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Only callbacks whose from equals ConstVariable.StopList and whose status is "success"
        // (case ignored) are parsed; any other callback is only logged.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> data, String source, int from) throws ClassNotFoundException {
                Utils.e("130", "tmpMap : " + data);
                if (from == ConstVariable.StopList) {
                    if (data != null &&
                            data.get("status").toString().trim().equalsIgnoreCase("success")) {
                        xml = data.get("data").toString().trim();
                        // New containers for each response, so a repeated callback does not append
                        // to the previous parse.
                        menuItems = new ArrayList<>();
                        itemDirections = new ArrayList<>();
                        menuItemsBoundF = new ArrayList<>();
                        menuItemsBoundS = new ArrayList<>();
                        directionsMap = new HashMap<>();

                        // Each setup step catches and prints its own exception, so a failing step
                        // does not stop the next one from running.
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
                            // Moves to the first start tag, which readFeed then requires to be
                            // body.
                            parser.nextTag();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // This only starts the background task, so the lists are still empty
                            // when the log line below runs.
                            readFeed(parser, "body", ConstVariable.RouteParse);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Utils.e("NotificationFragment152", " : menuItems : " + menuItems);
                    }
                }
            }
        });
        // Passes ConstVariable.StopList, the same value the callback above checks for.
        jp.doOperation(progressDialog, tmpMap, ConstVariable.StopList);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Stores the map once it is ready to be used, and draws the route if it was parsed before.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // directionsMap is null until a successful response arrives, so before then this call does
        // nothing.
        if (directionsMap != null && directionsMap.containsKey(intentMap.get("direction_tag").toString().trim()))
            getMapLoaded((ArrayList<HashMap<String, Object>>) directionsMap.get(intentMap.get("direction_tag").toString().trim()));
    }

    /**
     * Parses the children of startTag on an AsyncTask. doInBackground walks the feed and fills
     * menuItems, itemDirections and directionsMap; onPostExecute then draws the direction that
     * intentMap selects. The parser is still used on the background thread after this method
     * returns, and mode decides whether route-level stop elements are collected.
     */
    private void readFeed(final XmlPullParser parser, final String startTag, final int mode) throws XmlPullParserException, IOException {

        class DownloadFilesTask extends AsyncTask<String, Integer, String> {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // A mismatch is only printed, and the loop below still runs from the current
                    // position.
                    parser.require(XmlPullParser.START_TAG, null, startTag);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Ends at the first end tag on this level. Because route elements are not
                    // skipped, their stop and Direction children are read by this same loop, and
                    // the route's own end tag finishes it.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        try {
                            String name = parser.getName();
                            int attributeCount = parser.getAttributeCount();
                            Utils.e("readFeed442", attributeCount + " : " + name);
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            // Each attribute becomes one map entry. For example, <stop tag="5"
                            // Lat="38.9" Lon="-77.0"/> gives {tag=5, Lat=38.9, Lon=-77.0}.
                            if (name.equalsIgnoreCase("stop")) {
                                if (mode == ConstVariable.RouteParse) {
                                    for (int j = 0; j < attributeCount; j++) {
                                        hashMap.put(parser.getAttributeName(j), parser.getAttributeValue(j));
                                    }
                                    Utils.e("readFeed447", " : " + hashMap);
                                    menuItems.add(hashMap);
                                }
                            } else if (name.equalsIgnoreCase("Direction")) {
                                for (int j = 0; j < attributeCount; j++) {
                                    hashMap.put(parser.getAttributeName(j), parser.getAttributeValue(j));
                                }
                                itemDirections.add(hashMap);
                                // readEntry looks up stops in menuItems, so the route's stop
                                // elements have to come before the Direction elements in the feed.
                                // The resulting list is stored under this element's tag attribute.
                                readEntry(parser, "Direction", hashMap.get("tag").toString().trim(), 0);
                                Utils.e("readFeed463", " : " + itemDirections);
                            }
                            // Skips the rest of every element except route, whose children are
                            // left for this loop to read.
                            if (!name.equals("route")) {
                                skip(parser);
                            }
                        } catch (Exception e) {
                            // Also reached when readEntry has already left the parser on the
                            // Direction end tag and skip throws IllegalStateException; the loop
                            // then goes on with the next event.
                            e.printStackTrace();
                            Utils.e("458", "Exception===================Exception==================Exception");
                        }
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    Utils.e("500", "Exception===================Exception==================Exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.e("500", "Exception===================Exception==================Exception");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs on the main thread, where map calls are made. If the feed had no Direction
                // whose tag equals direction_tag, nothing is drawn.
                if (directionsMap.containsKey(intentMap.get("direction_tag").toString().trim())) {
                    Utils.e("280", "directionsMap : Okay");
                    getMapLoaded((ArrayList<HashMap<String, Object>>)
                            directionsMap.get(intentMap.get("direction_tag").toString().trim()));

                }
            }
        }
        // doInBackground does not read these string arguments.
        new DownloadFilesTask().execute("", null, "");
    }


    /**
     * Collects the stop children of one Direction element into a list, stored in directionsMap
     * under keyOfList, and leaves the parser on the Direction end tag. Each entry is the
     * route-level map that menuItems.get returns, the same object, so adding RouteID also changes
     * the map held in menuItems.
     */
    private void readEntry(XmlPullParser parser, String incomeKey,
                           String keyOfList, int i) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, incomeKey);
        Utils.e("readEntry526", " keyOfList : " + keyOfList);
        ArrayList<HashMap<String, Object>> hashMapsStopId = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            int attributeCount = parser.getAttributeCount();
            Utils.e("readEntry538", attributeCount + " : " + name);
            HashMap<String, Object> hashMap = new HashMap<>();
            if (name.equalsIgnoreCase("stop")) {
                for (int j = 0; j < attributeCount; j++) {
                    // Every attribute triggers a lookup that overwrites hashMap, so the match for
                    // the last attribute wins. A stop without attributes keeps the new empty map,
                    // which then holds only RouteID.
                    hashMap = menuItems.get(Utils.getPosition(MapsTripPlan.this, menuItems,
                            parser.getAttributeName(j),
                            parser.getAttributeValue(j)));
                }
                hashMap.put("RouteID", intentMap.get("route_tag").toString());
                Utils.e("readEntry545", " : " + hashMap);
                hashMapsStopId.add(hashMap);
            }

            if (name.equals("Direction")) {
                continue;
            } else {
                skip(parser);
            }
        }
        // Any list already stored under the same tag is replaced.
        directionsMap.put(keyOfList, hashMapsStopId);
        Utils.e("readFeed463", " : " + directionsMap);
    }

    /**
     * Consumes the current element and all its descendants by counting depth, leaving the parser
     * on the matching end tag; for <a><b/></a> the depth goes 1, 2, 1, 0. Throws
     * IllegalStateException unless called on a start tag.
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
     * Draws one direction: a polyline through the stops in list order, plus green start and red
     * end markers taken from intentMap. A null or empty list draws nothing.
     */
    void getMapLoaded(ArrayList<HashMap<String, Object>> listStop) {
        if (listStop != null && listStop.size() > 0) {
            Utils.e("139", "getMapLoaded" + listStop);
            MarkerOptions markerOptionsStop = new MarkerOptions();
            LatLngBounds.Builder location = new LatLngBounds.Builder();
            PolylineOptions polylineOptions = new PolylineOptions();
            // The map may not be ready yet; then onMapReady draws the route.
            if (mMap != null)
                mMap.clear();

            for (int i = 0; i < listStop.size(); i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap = listStop.get(i);
                // Each stop map needs parsable Lat and Lon values; a missing key or a bad number
                // throws and stops the drawing.
                polylineOptions.add(new LatLng(Double.parseDouble(hashMap.get("Lat").toString().trim()),
                        Double.parseDouble(hashMap.get("Lon").toString().trim()))); // Latitude and Longitude

                // Color and width are the same on every pass, so setting them inside the loop
                // still gives one result.
                polylineOptions.color(Color.parseColor("#e3ac30"));
                polylineOptions.width(15); // Line width

                location.include(new LatLng(Double.parseDouble(hashMap.get("Lat").toString().trim()),
                        Double.parseDouble(hashMap.get("Lon").toString().trim())));
            }

            // Without a map, the options built above are simply dropped, and drawing happens when
            // onMapReady calls this again.
            if (mMap != null) {

                MarkerOptions startMarker = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(intentMap.get("from_lat").toString().trim()),
                                Double.parseDouble(intentMap.get("from_long").toString().trim())))
                        .title(intentMap.get("from_stop_title").toString().trim() + "Starting Point");
                startMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                startMarker.snippet(":- " + "Starting Point");
                mMap.addMarker(startMarker);

                MarkerOptions endMarker = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(intentMap.get("to_lat").toString().trim()),
                                Double.parseDouble(intentMap.get("to_long").toString().trim())))
                        .title(intentMap.get("to_stop_title").toString().trim());
                endMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                endMarker.snippet(":- " + "End Point");
                mMap.addMarker(endMarker);

                // Fits the camera to the stops with 50 pixels of padding; the start and end
                // markers are not part of these bounds. The list is non-empty, so build always
                // gets the at least one point it requires.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(location.build(), 50);


                mMap.addPolyline(polylineOptions);
                mMap.animateCamera(cu);
            }
        }
    }

}
