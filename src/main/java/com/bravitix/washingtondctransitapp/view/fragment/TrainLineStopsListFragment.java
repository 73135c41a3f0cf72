package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "Station List" tab of MetroTrainStation: fetches the stations of the line in
 * MainActivity.HMTP, keeps them in the activity's selectedList (drawn by StationMapFragment) and
 * lists them with StopListAdapter mode 5, whose rows open rail predictions.
 */
public class TrainLineStopsListFragment extends Fragment implements ConstVariable {
    /**
     * Log tag; each log call appends a number to it so lines from different calls can be told
     * apart.
     */
    static String TAG = "TrainLineStopsListFragment";
    /**
     * The line being shown; StopListAdapter mode 5 colours the station badges from it.
     */
    public static String linecode;

    RecyclerView recyclevv;
    RelativeLayout search_bar;
    EditText route_search;
    List<GlobalModel> EventsRecycleList;
    JsonPost jp;
    StopListAdapter stopListAdapter;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the list cannot be used until the stations request finishes;
        // doOperation is handed this dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        // The listener touches recyclevv and route_search, which exist only after onViewCreated.
        // The request is sent from there, so replies arrive after the views are bound.
        jp = new JsonPost(getActivity());
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String message, int actionId) throws ClassNotFoundException {
                Utils.e(TAG + "70", actionId + "  tmpMap : " + tmpMap);
                // Id 4 is the jStations reply: {"Stations": [...]}. An empty array stays a raw
                // JSONArray (see JsonHelper), which prints as "[]".
                if (actionId == StopList) {
                    // A missing map, a missing key or an empty array all show the message and
                    // leave the earlier list and search in place.
                    if (tmpMap != null && tmpMap.get("Stations") != null && !tmpMap.get("Stations").toString().equals("[]")) {
                        ((MetroTrainStation) getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) tmpMap.get("Stations");
                        // The reply list becomes the activity's selectedList, so
                        // StationMapFragment draws the same stations shown here.
                        loadData(((MetroTrainStation) getActivity()).selectedList);
                        // The watcher is attached only once stations exist, and it always filters
                        // the full line in selectedList rather than the last search result.
                        jp.textWatcher(route_search, SearchPath, null, ((MetroTrainStation) getActivity()).selectedList);
                    } else
                        Validations.fn_validation("No stations found for this line", getActivity());
                } else if (actionId == SearchPath) {
                    // Search: the filtered rows come back under "data"; empty text restores the
                    // whole line.
                    if (tmpMap != null)
                        loadData((List<HashMap<String, Object>>) tmpMap.get("data"));
                    else
                        loadData(((MetroTrainStation) getActivity()).selectedList);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stop_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclevv = (RecyclerView) view.findViewById(R.id.notification_recycle);
        search_bar = (RelativeLayout) view.findViewById(R.id.search_bar);
        route_search = (EditText) view.findViewById(R.id.route_search);
        // Hidden until the activity's search icon is tapped.
        search_bar.setVisibility(View.GONE);
        recyclevv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The activity's search icon opens and closes this list's search bar; closing clears the
        // text, which restores the whole list.
        ((MetroTrainStation) getActivity()).rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search_bar.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    search_bar.setVisibility(View.VISIBLE);
                    route_search.requestFocus();
                    imm.showSoftInput(route_search, InputMethodManager.SHOW_IMPLICIT);
                    ((MetroTrainStation) getActivity()).searchicon.setImageResource(R.drawable.ic_not_interested_white);
                } else {
                    search_bar.setVisibility(View.GONE);
                    route_search.getText().clear();
                    ((MetroTrainStation) getActivity()).searchicon.setImageResource(R.drawable.ic_search_white);
                }
            }
        });

        // linecode is static, so if HMTP carries no LineCode, the request reuses the last line
        // shown. That value is null if no line has been shown yet.
        if (MainActivity.HMTP.get("LineCode") != null)
            linecode = MainActivity.HMTP.get("LineCode").toString();

        HashMap<String, Object> tmpMap = new HashMap<>();
        tmpMap.put("baseurl", Settings.WMATA_URL + "Rail.svc/json/");
        tmpMap.put("url", "jStations");
        tmpMap.put("LineCode", linecode);
        tmpMap.put("api_key", "YOUR_WMATA_API_KEY");
        tmpMap.put("requesttype", "get");
        // The reply comes back through the listener as action id 4 (StopList).
        jp.doOperation(progressDialog, tmpMap, StopList);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void OnFragmentInteractionStopList(Uri uri);
    }

    /**
     * Shows the given stations, or hides the list when there are none.
     */
    public void loadData(List<HashMap<String, Object>> tempList) {
        Utils.e(TAG + "150", "loadData " + tempList);
        // A null or empty list only hides the RecyclerView; the old adapter stays attached behind
        // it.
        if (tempList != null && tempList.size() > 0) {
            // A fresh list on each call, so search results never share rows with selectedList.
            EventsRecycleList = new ArrayList<>();
            for (HashMap<String, Object> station : tempList)
                EventsRecycleList.add(new GlobalModel(station, 1));
            recyclevv.setVisibility(View.VISIBLE);
            // A new adapter each time, rather than updating the old one's data.
            stopListAdapter = new StopListAdapter(getActivity(), EventsRecycleList, recyclevv, R.layout.stoplist_item,
                    5, jp);
            recyclevv.setAdapter(stopListAdapter);
        } else {
            recyclevv.setVisibility(View.GONE);
        }
    }
}
