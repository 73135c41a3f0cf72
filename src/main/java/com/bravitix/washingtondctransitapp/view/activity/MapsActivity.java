/*
 * Shows a stop and one live vehicle on a Google Map. The stop and the vehicle to follow come from
 * the "details" extra, and onMapReady marks the stop. While the screen is visible, a Handler
 * repeats doSomething, which asks JsonPost for vehicleLocations on the route. Each successful
 * MapsMoments reply is parsed as XML by readFeed, which hands the vehicle whose id matches to
 * dynamicMove; that method redraws the markers and fits the camera on its first call only. Polling
 * stops on Back and in onStop, and resumes in onRestart.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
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

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,ConstVariable {

    private GoogleMap mMap;
    public JsonPost jp;
    Handler mHandler;
    /**
     * The delay between polls in milliseconds, the unit Handler.postDelayed takes, so 21 s.
     */
    private static final int INTERVAL = 21000;

    /**
     * The details map from the intent, which supplies Lat, Lon, stopTitle and vehicle. It is null
     * when the extra is absent, and then no polling starts.
     */
    HashMap<String,Object> mpTmp;
    /**
     * Collects every point ever included, the stop and each vehicle position, and is never reset,
     * so its bounds only grow.
     */
    LatLngBounds.Builder builder;
    /**
     * False until dynamicMove has fitted the camera once, then true; from then on each update
     * redraws the stop as well.
     */
    boolean isFirstTime=false;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
         jp = new JsonPost(this);
        mHandler = new Handler();
        builder= new LatLngBounds.Builder();

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        if (   getIntent().getStringExtra("details")!=null){
            // GsonClass turns the extra into a map, and doSomething parses the same extra again on
            // each poll.
            mpTmp=new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
            Utils.e("56",""+mpTmp);
        }

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        if(mpTmp!=null){
            doSomething();
            // Polling starts only when details exist; doSomething reads them unguarded.
            startRepeatingTask();
        }else{
            Utils.e("70","getExtras : no value");
        }


        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String tmpString,int tmpValue) throws ClassNotFoundException {
                Utils.e("76","tmpMap : "+tmpMap);
                // Only replies tagged MapsMoments are parsed, and only when status equals
                // "success" ignoring case and surrounding spaces; any other reply is dropped
                // without notice.
                if (tmpValue == MapsMoments) {


                    if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                        String result = tmpMap.get("data").toString().trim();

                        // Namespace processing is off, so tags keep their names as written.
                        XmlPullParser parser = Xml.newPullParser();
                        try {
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }

                        try {
                            parser.setInput(new StringReader(result));
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Moves to the root element, which readFeed requires to be body.
                            // Failures at each of these steps are only printed, and parsing is
                            // still attempted.
                            parser.nextTag();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            readFeed(parser, "body",5);

                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                     }


                }

            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker for the stop and includes it in the camera bounds.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {


        mMap = googleMap;

        // Needs the details and both coordinates; if stopTitle is missing, toString throws.
        if(mpTmp!=null&& mpTmp.get("Lat")!=null&& mpTmp.get("Lon")!=null){
            LatLng sydney = new LatLng(Double.parseDouble( mpTmp.get("Lat").toString().trim()), Double.parseDouble( mpTmp.get("Lon").toString().trim()));
            mMap.addMarker(new MarkerOptions().position(sydney).title( mpTmp.get("stopTitle").toString().trim())
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));


            // When this runs before the first matching vehicle arrives, the stop is already in the
            // bounds, so the first camera fit covers both the stop and the vehicle.
            builder.include(sydney);

        }

    }

    @Override
    public void onBackPressed() {
        // Cancels pending polls before leaving, so no further request is scheduled.
        stopRepeatingTask();
        super.onBackPressed();
    }

    /**
     * Draws the matched vehicle at its Lat and Lon attributes with the cur_loc icon. On the first
     * call it only adds the vehicle, fits the camera to the bounds with 50 px padding, and sets
     * isFirstTime. On later calls it clears the map, redraws the stop from mpTmp, and adds the
     * vehicle without moving the camera. mMap must already have been set by onMapReady.
     */
    void dynamicMove(HashMap<String,Object> mMapTmp){
        Utils.e("readFeed155", "VEHICLEID : "+mMapTmp);
        if(isFirstTime){
            if(mpTmp.get("Lat")!=null&& mpTmp.get("Lon")!=null){

                mMap.clear();
                LatLng sydney = new LatLng(Double.parseDouble( mpTmp.get("Lat").toString().trim()), Double.parseDouble( mpTmp.get("Lon").toString().trim()));


                builder.include(sydney);

                mMap.addMarker(new MarkerOptions().position(sydney).title(mpTmp.get("stopTitle").toString().trim())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));



            }
        }
        // Missing or non-numeric coordinates throw here, and readFeed's catch logs the error for
        // that element.
        LatLng sydney = new LatLng(Double.parseDouble( mMapTmp.get("Lat").toString().trim()), Double.parseDouble( mMapTmp.get("Lon").toString().trim()));


        builder.include(sydney);
       mMap.addMarker(new MarkerOptions().position(sydney)
               .icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_loc)));
        // build does not throw here, because at least the vehicle point has been included.
        LatLngBounds bounds = builder.build();

        if(!isFirstTime){

            isFirstTime=true;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);


            mMap.animateCamera(cu);
        }

    }




    /**
     * Walks the direct children of the body element. For each vehicle, its attributes are copied
     * into one map created once per feed, and the id is compared with the one in details. Every
     * child element, vehicle or not, is then skipped, and the loop ends at body's closing tag.
     */
    private void readFeed(XmlPullParser parser, String type,int level) throws XmlPullParserException, IOException {
        try {
            parser.require(XmlPullParser.START_TAG, null, type);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {


            HashMap<String,Object> mMapTmp=new HashMap<>();

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                try {
                    String name = parser.getName();
                    int attributeCount = parser.getAttributeCount();
                    Utils.e("readFeed442", attributeCount+" : "+name);
                    if (name.equalsIgnoreCase("vehicle")) {

                        for (int i=0;i<attributeCount;i++){
                            String keyVal=parser.getAttributeName(i);
                            String Val=parser.getAttributeValue(i);
                            mMapTmp.put(keyVal,Val);
                        }
                        Utils.e("readFeed199", "VEHICLEID : " + mMapTmp);

                      // Only the vehicle whose id matches details' "vehicle" is drawn; one
                      // without an id is skipped like any other.
                      if(String.valueOf(mMapTmp.get("id")).trim().equalsIgnoreCase(mpTmp.get("vehicle").toString().trim())){



                          dynamicMove(mMapTmp);

                      }


                    }if (name.equals("body")) {

                    }
                    else {
                           skip(parser);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utils.e("458", "Exception===================Exception==================Exception");
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Utils.e("500", "Exception===================Exception==================Exception");
        } catch (IOException e) {
            e.printStackTrace();
            Utils.e("500", "Exception===================Exception==================Exception");
        } finally {


            Utils.e("readFeed463", "predictionList : ");
        }
    }
    /**
     * Consumes the current element and its descendants by tracking depth. For a <vehicle> with no
     * children, the next event is </vehicle>, and depth drops from 1 to 0. Calling it when not on
     * a start tag throws IllegalStateException.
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
     * Each run sends one request and then reposts itself INTERVAL later, so a chain keeps polling
     * every 21 s until removeCallbacks clears it.
     */
    Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run() {
            doSomething();
            mHandler.postDelayed(mHandlerTask, INTERVAL);

            Utils.e("531", "doSomething");
        }
    };

    /**
     * post runs the task at once, and that run reposts itself every 21 s. The postDelayed call
     * queues another run at 21 s that reposts itself as well. removeCallbacks drops every pending
     * post of mHandlerTask.
     */
    void startRepeatingTask()
    {
        mHandler.postDelayed(mHandlerTask, INTERVAL);
        mHandler.post(mHandlerTask);
    }

    void stopRepeatingTask()
    {
        // Called from onBackPressed and onStop; onRestart starts polling again.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onPause() {


            // Polling keeps running while the screen is paused; it stops only in onStop or on
            // Back.
            super.onPause();
    }

    @Override
    protected void onStop() {
        stopRepeatingTask();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(mpTmp!=null){
            startRepeatingTask();
        }
    }

    /**
     * Builds a GET request to publicXMLFeed with command vehicleLocations, r taken from RouteID
     * and t taken from seconds. It sends the request through jp tagged MapsMoments, so the
     * listener set in onCreate receives the reply. The local map shadows the field mpTmp, which
     * stays unchanged. It is called only after mpTmp was set from the same extra.
     */
    void doSomething(){

        HashMap<String, Object> mpTmp = new HashMap<String, Object>();
        mpTmp.put("baseurl", Settings.BASE_URL);
        mpTmp.put("url", "publicXMLFeed");

        mpTmp.put("requesttype", "get");
        mpTmp.put("command", "vehicleLocations");
        mpTmp.put("a", "ttc");

        HashMap details=new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
        // RouteID and seconds must be present in details, or toString throws.
        mpTmp.put("r",details.get("RouteID").toString().trim());
        mpTmp.put("t",details.get("seconds").toString().trim());

        jp.doOperation(null, mpTmp, MapsMoments);

    }
}
