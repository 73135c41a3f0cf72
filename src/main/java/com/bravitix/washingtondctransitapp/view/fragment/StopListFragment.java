/*
 * Shows the stops of one transit route in a RecyclerView and lets the user switch between the
 * route's directions through a chooser dialog. In bus mode, onViewCreated sends a route-details
 * GET request through JsonPost, and the listener registered in onCreate receives each result by
 * action id. The route reply fills itemDirections and opens the chooser, a chosen direction's
 * stops go to loadData, and search results come back the same way. In subway mode the two options
 * are built locally from the host StopActivity's selectedList and titles, the second in reverse
 * order. The host must be a StopActivity that also implements OnFragmentInteractionListener.
 * menuItems, itemDirections and directionsMap are shared by the callback and the XML readers,
 * which need them to have been created by the callback first.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StopListFragment extends Fragment implements ConstVariable {
    /**
     * Used only as a prefix for log tags in loadData and setAdapterApp.
     */
    static String TAG = "NotificationAdapter";
    private static RecyclerView.LayoutManager mLayoutManagerApp;
    /**
     * These are static, so every instance shares them and they point at the views from the most
     * recent onViewCreated, which reassigns them.
     */
    public static RelativeLayout search_bar;
    public static EditText route_search;

    RecyclerView recyclevv, mycvlist;
    /**
     * Rows backing the adapter; created on the first non-empty loadData call and reused
     * afterwards, so each rebuilt adapter gets the same list object.
     */
    List<GlobalModel> EventsRecycleList;
    String page_no = "1";
    JsonPost jp;
    StopListAdapter stopListAdapter;
    ProgressDialog progressDialog;
    Utils utils_obj;
    String xml;
    /**
     * The last direction chosen in BOUNDMODE, or a scratch map while the subway options are built.
     */
    HashMap<String, Object> selectedMap;
    ArrayList<HashMap<String, Object>> itemDirections;
    /**
     * Stops of the current route: replaced by the Stops list in the stopDirection callback, and
     * used as the lookup table that readEntry searches by attribute.
     */
    ArrayList<HashMap<String, Object>> menuItems;
    ArrayList<HashMap<String, Object>> menuItemsBoundF;
    ArrayList<HashMap<String, Object>> menuItemsBoundS;
    /**
     * Maps a direction's tag attribute to its stop list; filled by readEntry and read by the
     * BOUNDMODE callback using the chosen option's tag.
     */
    HashMap<String, Object> directionsMap;
    /**
     * The subway direction options; created once with the fragment and appended to in
     * onViewCreated.
     */
    ArrayList<HashMap<String, Object>> subWayAlert = new ArrayList<HashMap<String, Object>>();
    ArrayList<HashMap<String, Object>> stopListTemp;
    Handler handler;
    private TextView tv_placeholder;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Returns a fragment with an empty arguments bundle; neither parameter is stored, so mParam1
     * and mParam2 stay null.
     */
    public static StopListFragment newInstance(String param1, String param2) {
        StopListFragment fragment = new StopListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Everything built here must exist before onViewCreated, which starts the request whose reply
     * reaches the listener below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils_obj = new Utils(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        handler = new Handler();
        jp = new JsonPost(getActivity());
        // This one listener receives every JsonPost result, including those raised by the chooser
        // dialogs and text watchers that are handed jp, and routes each by actionId.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String message, int actionId) throws ClassNotFoundException {
                Utils.e("130", actionId + "  tmpMap : " + tmpMap);
                if (actionId == StopList) {
                    Utils.e("AndroidXMLParsingActivity112", " : result : " + tmpMap);
                    // Only a reply whose status is success is handled; any other reply leaves the
                    // previous lists untouched.
                    if (tmpMap != null && tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                        menuItems = new ArrayList<HashMap<String, Object>>();
                        itemDirections = new ArrayList<HashMap<String, Object>>();
                        menuItemsBoundF = new ArrayList<HashMap<String, Object>>();
                        menuItemsBoundS = new ArrayList<HashMap<String, Object>>();

                        directionsMap = new HashMap<String, Object>();

                        try {
                            // Each entry whose key starts with Direction is one direction option.
                            // Null values and the string "null" are skipped, so a route with two
                            // directions where one is "null" shows a chooser with a single option.
                            for (Map.Entry<String, Object> entry : tmpMap.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                if (key.startsWith("Direction")) {
                                    if (value != null) {
                                        try {
                                            if (!value.equals("null"))
                                                itemDirections.add((HashMap<String, Object>) value);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Utils.e("144", "Exception===============================Exception=========================Exception");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // ignored; whatever directions were collected are shown below
                        } finally {
                            // This runs even if a cast fails midway, so the directions collected
                            // before the failure still reach the chooser; a choice from it comes
                            // back as stopDirection.
                            Utils.e("150", "  itemDirectionsList : " + itemDirections);
                            if (itemDirections != null && itemDirections.size() > 0)
                                Utils.alertBoxOptions(getActivity(), itemDirections, jp, stopDirection);
                            else
                                Validations.fn_validation("No schedule found for this way", getActivity());
                        }
                    }
                } else if (actionId == SearchPath) {
                    if (tmpMap != null) {
                        // A search result carries its matches under data. Without a map, the
                        // message searched hides the list through loadData(null), and any other
                        // message restores the host's full selectedList.
                        loadData((List<HashMap<String, Object>>) tmpMap.get("data"), "live");
                    } else {
                        if (message.equals("searched"))
                            loadData(null, "live");
                        else
                            loadData(((StopActivity) getActivity()).selectedList, "live");
                    }
                } else if (actionId == BOUNDMODE) {
                    if (tmpMap != null) {
                        // The chosen option's tag selects the stop list that readEntry stored
                        // under the same key in directionsMap. That list becomes the host's
                        // selectedList, so later searches filter it.
                        selectedMap = new HashMap<String, Object>();
                        // The map created on the line before is replaced by tmpMap itself, so
                        // selectedMap refers to the caller's map.
                        selectedMap = tmpMap;
                        ((StopActivity) getActivity()).tv_title.setText(selectedMap.get("DirectionText").toString().trim());
                        Utils.e("130", "tmpMap : " + directionsMap.get(tmpMap.get("tag").toString().trim()));
                        ((StopActivity) getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) directionsMap.get(tmpMap.get("tag").toString().trim());
                        loadData(((StopActivity) getActivity()).selectedList, "live");

                        // Registered again after every change, so the search box filters the list
                        // now shown.
                        jp.textWatcher(route_search, SearchPath, null, ((StopActivity) getActivity()).selectedList);
                    } else {
                        // Without a map, only the message searched has an effect: it hides the
                        // list.
                        if (message.equals("searched"))
                            loadData(null, "live");
                    }
                } else if (actionId == SUBWAY) {
                    // Unlike BOUNDMODE, a subway option carries its stop list directly in tag, as
                    // built in onViewCreated.
                    if (tmpMap != null) {
                        ((StopActivity) getActivity()).tv_title.setText(tmpMap.get("DirectionText").toString().trim());
                        Utils.e("219", "tmpMap : " + tmpMap.get("tag"));
                        ((StopActivity) getActivity()).selectedList = (ArrayList<HashMap<String, Object>>) tmpMap.get("tag");
                        loadData(((StopActivity) getActivity()).selectedList, "live");
                        jp.textWatcher(route_search, SearchPath, null, ((StopActivity) getActivity()).selectedList);
                    } else {
                        if (message.equals("searched"))
                            loadData(null, "live");
                    }
                } else if (actionId == GETFAVOURITE) {

                } else if (actionId == stopDirection) {
                    if (tmpMap != null) {
                        // Comparing against "[]" catches an empty list by its string form, so a
                        // direction with no stops shows a message instead of an empty list.
                        if (tmpMap.get("Stops") != null && !tmpMap.get("Stops").toString().equals("[]")) {
                            Utils.e("130", actionId + "  tmpMap : " + tmpMap);
                            menuItems = (ArrayList<HashMap<String, Object>>) tmpMap.get("Stops");
                            ((StopActivity) getActivity()).selectedList = menuItems;
                            // The mode value local is only logged by loadData and does not change
                            // how rows are built.
                            loadData(menuItems, "local");

                            jp.textWatcher(route_search, SearchPath, null, ((StopActivity) getActivity()).selectedList);
                        } else
                            Validations.fn_validation("No Predictions found.", getActivity());
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stop_list, container, false);
        return view;
    }


    /**
     * Forwards uri to the host; does nothing while detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.OnFragmentInteractionStopList(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclevv = (RecyclerView) view.findViewById(R.id.notification_recycle);
        tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
        search_bar = (RelativeLayout) view.findViewById(R.id.search_bar);
        route_search = (EditText) view.findViewById(R.id.route_search);

        // The search bar starts hidden; route_search still receives a text watcher once a
        // direction is loaded.
        search_bar.setVisibility(View.GONE);

        mLayoutManagerApp = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclevv.setLayoutManager(mLayoutManagerApp);

        // RouteID is added only when MainActivity.HM holds one; otherwise the request goes out
        // without a route.
        HashMap<String, Object> tmpMap = new HashMap<>();
        tmpMap.put("baseurl", Settings.WMATA_URL + "Bus.svc/json/");
        tmpMap.put("url", "jRouteDetails");

        if (MainActivity.HM.get("RouteID") != null)
            tmpMap.put("RouteID", MainActivity.HM.get("RouteID").toString());

        tmpMap.put("api_key", "YOUR_WMATA_API_KEY");
        tmpMap.put("requesttype", "get");

        // Subway mode sends no request, because the host already holds the stops in selectedList.
        if (((StopActivity) getActivity()).mode.equalsIgnoreCase("subway")) {
            selectedMap = new HashMap<String, Object>();
            itemDirections = new ArrayList<HashMap<String, Object>>();
            // itemDirections is a copy, so reversing it below leaves the host's selectedList order
            // unchanged while the stop maps themselves are shared. For example, stops A, B, C give
            // title_1 with A, B, C and title_2 with C, B, A.
            itemDirections.addAll(((StopActivity) getActivity()).selectedList);

            selectedMap.put("DirectionText", ((StopActivity) getActivity()).title_1);
            selectedMap.put("tag", ((StopActivity) getActivity()).selectedList);
            subWayAlert.add(selectedMap);

            selectedMap = new HashMap<String, Object>();
            selectedMap.put("DirectionText", ((StopActivity) getActivity()).title_2);
            Collections.reverse(itemDirections);
            selectedMap.put("tag", itemDirections);
            subWayAlert.add(selectedMap);
            Utils.alertBoxOptions(getActivity(), subWayAlert, jp, SUBWAY);
        } else {
            // The reply arrives in the listener with action id StopList.
            jp.doOperation(progressDialog, tmpMap, StopList);
        }

        ((StopActivity) getActivity()).rl_direction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reopens the same chooser. In bus mode it uses itemDirections from the last
                // successful route reply.
                if (((StopActivity) getActivity()).mode.equalsIgnoreCase("subway"))
                    Utils.alertBoxOptions(getActivity(), subWayAlert, jp, SUBWAY);
                else
                    Utils.alertBoxOptions(getActivity(), itemDirections, jp, stopDirection);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time rather than later
        // when onButtonPressed is used.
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
        // Cleared so that a call to onButtonPressed after detach does nothing.
        mListener = null;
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
     * Fills EventsRecycleList from tempList and rebuilds the adapter. An empty or null list only
     * hides the RecyclerView and leaves the old rows in the list. On a later call with an adapter
     * that has rows, the old rows are cleared first. Without one, a trailing null entry is
     * dropped.
     */
    public void loadData(List<HashMap<String, Object>> tempList, String mode_load) {
        Utils.e(TAG + "174", "loadData " + mode_load + tempList);
        // A null or empty list skips everything below, including the adapter rebuild.
        if (tempList != null && tempList.size() > 0) {
            try {
                if (EventsRecycleList == null) {
                    Utils.e(TAG + "178", "EventsRecycleList new");
                    EventsRecycleList = new ArrayList<>();
                } else {
                    Utils.e(TAG + "182", "EventsRecycleList new " + EventsRecycleList);
                    // When the adapter already shows rows, the list is emptied before the new rows
                    // go in, so a new result replaces the old one instead of appending to it.
                    // After clear, notifyItemRemoved receives index 0, and the adapter is rebuilt
                    // in finally anyway.
                    if (stopListAdapter != null && stopListAdapter.getItemCount() > 0) {
                        Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);


                        EventsRecycleList.clear();
                        stopListAdapter.notifyItemRemoved(EventsRecycleList.size());
                    } else {
                        // If the list exists but is empty, the index is -1, so get throws; the
                        // catch below logs it and finally then rebuilds the adapter with no rows.
                        if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                            EventsRecycleList.remove(EventsRecycleList.size() - 1);
                            stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                        }
                    }
                }


                    for (int i = 0; i < tempList.size(); i++) {
                    HashMap<String, Object> tmpMap = new HashMap<>();
                    tmpMap = tempList.get(i);
                    // contains compares a raw map against GlobalModel rows, so whether duplicates
                    // are filtered depends on GlobalModel's equals. Each added stop is wrapped as
                    // a GlobalModel with type 1.
                    if (!EventsRecycleList.contains(tmpMap)) {
                        EventsRecycleList.add(new GlobalModel(tmpMap, 1));
                    }
                }

            } catch (Exception e) {
                Utils.e(TAG + "210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                // The adapter is rebuilt even after an exception and shows whatever rows were
                // added before it.
                Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);
                Utils.e(TAG + "215", "ok");
                setAdapterApp();
            }
        } else {
            // The old rows and adapter are kept and only visibility changes; a later non-empty
            // call makes the list visible again through setAdapterApp.
            recyclevv.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter replaces the old one on every call instead of notifying it. It receives the
     * same EventsRecycleList, the row layout, the value 1 and jp.
     */
    public void setAdapterApp() {
        if (recyclevv != null)
            recyclevv.setVisibility(View.VISIBLE);

        Utils.e(TAG + "236", "setAdapter ok " + EventsRecycleList);
        stopListAdapter = new StopListAdapter(getActivity(), EventsRecycleList, recyclevv, R.layout.stoplist_item,
                1, jp);
        Utils.e(TAG + "239", "setAdapter ok " + stopListAdapter.getItemCount());
        recyclevv.setAdapter(stopListAdapter);
    }

    /**
     * Walks the children of the element named by startTag on a background thread. Stop elements are
     * collected into menuItems only when mode is 5. Direction elements are added to
     * itemDirections and have their stops read by readEntry. After the walk, onPostExecute shows
     * the directions with action id 4.
     */
    private void readFeed(XmlPullParser parser, String startTag, int mode) throws XmlPullParserException, IOException {

        // Parsing runs in doInBackground off the main thread, while onPostExecute runs on the main
        // thread, where the dialog can be shown. readFeed returns right after execute, before
        // parsing ends.
        class DownloadFilesTask extends AsyncTask<String, Integer, String> {
            protected String doInBackground(String... urls) {
                try {
                    // A failed require is only logged; the loop below still runs from the parser's
                    // current position.
                    parser.require(XmlPullParser.START_TAG, null, startTag);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The loop ends at the first end tag it reaches itself. A route element is
                    // entered without skip, so its children are walked by this same loop and its
                    // end tag ends the walk; other elements are skipped along with their subtrees.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        try {
                            String name = parser.getName();
                            int mCount = parser.getAttributeCount();
                            Utils.e("readFeed442", mCount + " : " + name);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            if (name.equalsIgnoreCase("stop")) {
                                if (mode == RouteParse) {
                                    for (int i = 0; i < mCount; i++) {
                                        map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                    }
                                    Utils.e("readFeed447", " : " + map);
                                    menuItems.add(map);
                                }
                            } else if (name.equalsIgnoreCase("Direction")) {
                                for (int i = 0; i < mCount; i++) {
                                    map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                                }

                                itemDirections.add(map);
                                // readEntry consumes the Direction's children up to its end tag
                                // and stores the stops under the Direction's tag attribute, which
                                // the BOUNDMODE callback later looks up. Stops must already be in
                                // menuItems, so stop elements have to come before Direction
                                // elements.
                                readEntry(parser, "Direction", map.get("tag").toString().trim(), 0);
                                Utils.e("readFeed463", " : " + itemDirections);
                            }
                            if (name.equals("route"))
                                continue;
                            else
                                skip(parser);
                        } catch (Exception e) {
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

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs after the walk whether parsing succeeded or not.
                Utils.alertBoxOptions(getActivity(), itemDirections, jp, 4);
            }
        }
        new DownloadFilesTask().execute("", null, "");

    }

    private void readEntry(XmlPullParser parser, String keyOfDirectionTable, String keyOfList, int i) throws XmlPullParserException, IOException {
        // Precondition: the parser must be on a start tag named keyOfDirectionTable, otherwise
        // require throws to the caller.
        parser.require(XmlPullParser.START_TAG, null, keyOfDirectionTable);
        Utils.e("readEntry526", " keyOfList : " + keyOfList);
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            int mCount = parser.getAttributeCount();
            Utils.e("readEntry538", mCount + " : " + name);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Each stop child is resolved to a full stop already in menuItems. For every
            // attribute, the index that Utils.getPosition returns for that name and value is
            // looked up, and the last attribute's lookup wins. A stop with no attributes keeps the
            // empty new map.
            if (name.equalsIgnoreCase("stop")) {
                for (int j = 0; j < mCount; j++)
                       map = menuItems.get(Utils.getPosition(getActivity(), menuItems, parser.getAttributeName(j), parser.getAttributeValue(j)));
                // This writes RouteID into the map taken from menuItems, not into a copy, so the
                // stop list and directionsMap see the same change. It requires MainActivity.HM to
                // hold RouteID.
                map.put("RouteID",MainActivity.HM.get("RouteID").toString());
                Utils.e("readEntry545", " : " + map);
                list.add(map);
            }
            if (name.equals("Direction"))
                continue;
            else
                skip(parser);
        }
        // Any existing entry under the same tag is replaced.
        directionsMap.put(keyOfList, list);
        Utils.e("readFeed463", " : " + directionsMap);

    }


    /**
     * Consumes the current element and all its descendants by counting depth, leaving the parser
     * on that element's end tag. For <a><b/></a>, starting on a gives depth 1, b's start makes it
     * 2, b's end makes it 1, and a's end makes it 0, which stops the loop. Calling it anywhere but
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
     * Nothing is reloaded on resume; data comes only from the request or chooser started in
     * onViewCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
