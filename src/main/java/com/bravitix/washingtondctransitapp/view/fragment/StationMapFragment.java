/*
 * Draws a Metro line on a Google Map. The host MetroTrainStation's selectedList supplies the
 * stations; each becomes a cyan marker and a point of one polyline coloured from
 * TrainLineStopsListFragment.linecode, and the camera fits all points. The map arrives
 * asynchronously: onViewCreated creates the MapView and requests it, and onMapReady stores it and
 * draws. The fragment forwards its lifecycle calls to the MapView and redraws on a local
 * "TAG_REFRESH" broadcast while resumed, as well as from onSaveInstanceState and onLowMemory. The
 * host must be a MetroTrainStation that implements OnFragmentInteractionListener.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link StationMapFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class StationMapFragment extends Fragment implements OnMapReadyCallback,ConstVariable {
    /**
     * Argument bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * A new receiver is made and registered in each onResume and unregistered in onPause, so it is
     * never registered twice.
     */
    MyReceiver r;
    /**
     * Null until onMapReady; getMapLoaded checks it before each map call, so an earlier call
     * builds nothing on screen.
     */
    GoogleMap mGoogleMap;
    MarkerOptions optionsM;
    MapView map;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before drawing because getMapLoaded reads this field rather than taking the map
        // as a parameter.
        this.mGoogleMap = googleMap;
        getMapLoaded();
    }

    private OnFragmentInteractionListener mListener;


    public StationMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StationMapFragment.
     */
    public static StationMapFragment newInstance(String param1, String param2) {
        // Values go in an arguments bundle rather than fields so the framework restores them when
        // it recreates the fragment through the empty constructor.
        StationMapFragment fragment = new StationMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stop_list_map, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = (MapView) view.findViewById(R.id.map);
        // A MapView must get onCreate with the saved state before getMapAsync; the callback is
        // this fragment's onMapReady.
        map.onCreate(savedInstanceState);
        map.getMapAsync(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than later, when onButtonPressed would need the listener.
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
        // Cleared so onButtonPressed does nothing once the activity is detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    void getMapLoaded() {
        // Does nothing when the list is null or empty, so the map keeps whatever it last drew. The
        // cast throws ClassCastException if the host is not a MetroTrainStation.
        if (((MetroTrainStation) getActivity()).selectedList != null && ((MetroTrainStation) getActivity()).selectedList.size() > 0) {
            Utils.e("139", "getMapLoaded" + ((MetroTrainStation) getActivity()).selectedList);
            // One MarkerOptions is reused for all stations, so a title, position or snippet not
            // set for a station carries over from the one before.
            MarkerOptions options = new MarkerOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions polylineOptions = new PolylineOptions();
            // Clearing before redrawing keeps repeated calls from stacking duplicate markers and
            // polylines.
            if (mGoogleMap != null)
                mGoogleMap.clear();
            for (int ii = 0; ii < ((MetroTrainStation) getActivity()).selectedList.size(); ii++) {
                HashMap stationobj = new HashMap<>();
                stationobj = ((MetroTrainStation) getActivity()).selectedList.get(ii);
                // Title priority is DirectionText, then Name, then StopName.
                if (stationobj.get("DirectionText") != null) {
                    options.title(stationobj.get("DirectionText").toString().trim());
                } else if (stationobj.get("Name") != null) {
                    options.title(stationobj.get("Name").toString().trim());
                } else if (stationobj.get("StopName") != null) {
                    options.title(stationobj.get("StopName").toString().trim());
                }

                if (stationobj.get("Lat") != null && stationobj.get("Lon") != null) {
                    // Coordinates are parsed from their string form; a value that is not a number
                    // throws NumberFormatException.
                    options.position(new LatLng(Double.parseDouble(stationobj.get("Lat").toString().trim()), Double.parseDouble(stationobj.get("Lon").toString().trim())));
                }

                // Points join in list order, so the polyline follows selectedList's order.
                polylineOptions.add(options.getPosition());

                // The whole polyline takes the colour of the line shown, which a station's LineCode1
                // need not be (Rosslyn's is BL on the Orange line).
                if (stationobj.get("LineCode1") != null && stationobj.get("LineCode1").toString().length() > 0) {
                    // Set again for each station with a non-empty LineCode1, always from the same
                    // static code; a code outside these six leaves the polyline's default colour.
                    if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("BL")) {
                        polylineOptions.color(Utils.context.getResources().getColor(R.color.blue));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("GR")) {
                        polylineOptions.color(Utils.context.getResources().getColor(R.color.greenway));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("OR")) {
                        polylineOptions.color(Utils.context.getResources().getColor(R.color.orange));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("RD")) {
                        polylineOptions.color(Utils.context.getResources().getColor(R.color.redway));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("SV")) {
                        polylineOptions.color(Utils.context.getResources().getColor(R.color.silver));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("YL")) {
                        polylineOptions.color(Utils.context.getResources().getColor(R.color.yellowway));

                    }
                }
                polylineOptions.width(15);
                // Every station widens the bounds used for the final camera move.
                builder.include(options.getPosition());

                // All three branches build the same snippet; for example, Code "X1" and Name "Foo"
                // give "Station # : X1(Foo)".
                if (ii == 0) {
                    if (stationobj.get("Code") != null) {
                        options.snippet("Station # : " + stationobj.get("Code").toString().trim() + "(" + stationobj.get("Name").toString().trim() + ")");
                    }

                } else if (ii == ((MetroTrainStation) getActivity()).selectedList.size() - 1) {
                    if (stationobj.get("Code") != null) {
                        options.snippet("Station # : " + stationobj.get("Code").toString().trim() + "(" + stationobj.get("Name").toString().trim() + ")");
                    }

                } else {
                    if (stationobj.get("Code") != null) {
                        options.snippet("Station # : " + stationobj.get("Code").toString().trim() + "(" + stationobj.get("Name").toString().trim() + ")");
                    }
                }
                // Hue 180 on the 0–360 colour wheel gives the cyan default marker.
                options.icon(BitmapDescriptorFactory.defaultMarker(180.0f));
                if (mGoogleMap != null)
                    mGoogleMap.addMarker(options);
            }
            if (mGoogleMap != null) {
                // Built after the loop so the camera fits every station that was included.
                LatLngBounds bounds = builder.build();
                int padding = 50; // Offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                // Added once, after every point and the colour are set.
                mGoogleMap.addPolyline(polylineOptions);
                mGoogleMap.animateCamera(cu);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A MapView needs its host's lifecycle calls forwarded, here and in onPause,
        // onDestroyView, onSaveInstanceState and onLowMemory.
        map.onResume();
        r=new MyReceiver();
        // Registered on the LocalBroadcastManager for Utils.context, so only local broadcasts with
        // this exact action reach it.
        LocalBroadcastManager.getInstance(Utils.context).registerReceiver(r,
                new IntentFilter("TAG_REFRESH"));
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
        // Unregisters the same instance created in onResume, so broadcasts redraw only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(Utils.context).unregisterReceiver(r);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed with the view because the MapView belongs to the inflated layout;
        // onViewCreated sets up a new one.
        map.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
        // Redraws from the current selectedList after the map state is saved.
        getMapLoaded();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
        getMapLoaded();
    }

    private class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.e("271","BroadcastReceiver");
            getMapLoaded();
        }
    }
}
