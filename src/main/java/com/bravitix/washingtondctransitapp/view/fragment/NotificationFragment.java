/*
 * Shows a searchable list of bus routes and metro lines loaded from the transit web service at
 * Settings.WMATA_URL, and refreshes the user's saved stop favourites on each resume. onCreate
 * builds the shared JsonPost and its progress dialog. onViewCreated requests the bus routes and
 * registers one listener that handles every reply by its task code. A successful route reply
 * rebuilds MainActivity's menuItems and menuItemsWiS, shows the list and then requests the metro
 * lines, which go in front of the routes. Every list change passes through loadData, which
 * rebuilds EventsRecycleList and binds a new NotificationAdapter through setAdapterApp.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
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
import com.bravitix.washingtondctransitapp.controller.adapter.NotificationAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link NotificationFragment.OnFragmentInteractionListenerNotofication} interface
 * to handle interaction events.
 * Use the {@link NotificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class NotificationFragment extends Fragment implements ConstVariable {
    /**
     * Host activity, set in onAttach and nulled in onDetach.
     */
    private OnFragmentInteractionListenerNotofication mListener;
    /**
     * Static, so every instance shares the search bar and field of the most recently created view;
     * both are reassigned in each onViewCreated.
     */
    public static RelativeLayout search_bar;
    public static EditText route_search;
    /**
     * Built from NotificationAdapter, so this fragment's log tags carry that class's name.
     */
    static String TAG = NotificationAdapter.class.getSimpleName();
    private String mParam1;
    private String mParam2;
    Utils utils_obj;
    ProgressDialog progressDialog;
    Handler handler;
    String xml;
    RecyclerView mycvlist,recyclevv;
    private static RecyclerView.LayoutManager mLayoutManagerApp;
    String page_no = "1";
    private TextView tv_placeholder;
    JsonPost jp;
    ArrayList<HashMap<String, Object>> menuItems,Alist,Blist;
    /**
     * Rows shown in the recycler; created by the first non-empty loadData, then cleared and
     * refilled by later calls rather than replaced.
     */
    List<GlobalModel> EventsRecycleList;
    HashMap<String, Object> subwayMap;
    /**
     * Replaced by a new adapter on every setAdapterApp call.
     */
    NotificationAdapter mNotificatonAdapter;
    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method that creates a new instance of this fragment with empty arguments.
     *
     * @param param1 Parameter 1 (unused).
     * @param param2 Parameter 2 (unused).
     * @return A new instance of fragment NotificationFragment.
     */
    public static NotificationFragment newInstance(String param1, String param2) {
        // Both parameters are ignored; the fragment gets an empty arguments bundle.
        NotificationFragment fragment = new NotificationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils_obj = new Utils(getActivity());

        // Not cancellable, so the back key cannot dismiss it while JsonPost requests use it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        handler = new Handler();

        // One JsonPost serves every request and search of this fragment, so all replies reach the
        // single listener set in onViewCreated.
        jp = new JsonPost(getActivity());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    /**
     * Forwards the uri to the host only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteractionNotification(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclevv = view.findViewById(R.id.notification_recycle);
        tv_placeholder = view.findViewById(R.id.tv_placeholder);
        search_bar = view.findViewById(R.id.search_bar);
        route_search =  view.findViewById(R.id.route_search);
        // The bar stays hidden; route_search still gets a text watcher once the routes arrive.
        search_bar.setVisibility(View.GONE);

        mLayoutManagerApp = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclevv.setLayoutManager(mLayoutManagerApp);
        subwayMap = new HashMap<>();
        HashMap<String, Object> details = new HashMap<>();
        // Requests the bus route list; the reply returns through the listener below with task
        // RouteList.
        details.put("baseurl", Settings.WMATA_URL + "Bus.svc/json/");
        details.put("url", "jRoutes");
        details.put("requesttype", "get");
        details.put("api_key", "YOUR_API_KEY"); // Required
        jp.doOperation(progressDialog, details, RouteList);

        // Replies are told apart by task: RouteList, SearchRoute, GETFAVOURITE and SUBWAY; any
        // other task code is ignored.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(final HashMap<String, Object> tmpMap, String CurrentTask, int task) throws
                    ClassNotFoundException {
                Utils.e("112", "tmpMap : " + tmpMap);
                if (task == RouteList) {
                    Utils.e("AndroidXMLParsingActivity112", " : result : " + tmpMap);


                    if (tmpMap != null) {
                        // Only a reply whose trimmed status equals success, ignoring case,
                        // replaces the lists; any other status leaves MainActivity's lists as they
                        // were.
                        if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success")) {
                            ((MainActivity)getActivity()).menuItems = new ArrayList<>();
                            ((MainActivity)getActivity()).menuItemsWiS = new ArrayList<>();
                            ((MainActivity)getActivity()).menuItems.addAll((Collection<? extends HashMap<String, Object>>) tmpMap.get("Routes"));
                            // The bus routes alone, as TripPlanner's route chooser (72) reads them.
                            for (HashMap<String, Object> route : ((MainActivity)getActivity()).menuItems) {
                                HashMap<String, Object> routeItem = new HashMap<>();
                                routeItem.put("RouteID", route.get("RouteID"));
                                routeItem.put("DirectionText", route.get("Name"));
                                routeItem.put("TripHeadsign", route.get("LineDescription"));
                                ((MainActivity)getActivity()).menuItemsWiS.add(routeItem);
                            }

                            Utils.e("NotificationFragment152", " : menuItems : " + ((MainActivity)getActivity()).menuItems);

                            // The type argument is only logged by loadData, so live and local
                            // render the same way.
                            loadData(((MainActivity)getActivity()).menuItems, "live");

                            // Search results over the full route list come back through this same
                            // listener as SearchRoute.
                            jp.textWatcher(route_search,SearchRoute,null,((MainActivity)getActivity()).menuItems);

                            // The metro lines come back as task 109, in front of the routes.
                            HashMap<String, Object> lines = new HashMap<>();
                            lines.put("baseurl", Settings.WMATA_URL + "Rail.svc/json/");
                            lines.put("url", "jLines");
                            lines.put("requesttype", "get");
                            lines.put("api_key", "YOUR_API_KEY");
                            // Sent only after the routes succeed, so menuItems already exists when
                            // the lines arrive.
                            jp.doOperation(progressDialog, lines, SUBWAY);
                        }

                    }



                } else if (task == SearchRoute) {

                    if (tmpMap != null) {


                        // A search reply carries its matches under data; a null or empty match
                        // list hides the recycler.
                        loadData((List<HashMap<String, Object>>) tmpMap.get("data"), "live");


                    } else {
                        // A null reply means either no matches after a search, which hides the
                        // list, or a cleared search, which shows the full list again.
                        if (CurrentTask.equals("searched")) {
                            loadData(null, "live");
                        } else {
                            loadData(((MainActivity)getActivity()).menuItems, "live");
                        }
                    }
                } else if (task == GETFAVOURITE) {


                    // Favourites reply requested in onResume; the tag list on MainActivity is
                    // replaced only when taglist is present, otherwise the previous one stays.
                    if (tmpMap != null) {
                        Utils.e(TAG + "129", " : GETFAVOURITE : ok");
                        if (tmpMap.get("taglist") != null) {
                           ((MainActivity)getActivity()).tagList = (ArrayList<HashMap<String, Object>>) tmpMap.get("taglist");
                        }
                    }

                }else if(task == SUBWAY){
                    if (tmpMap != null) {
                        Utils.e(TAG + "263", " : GETFAVOURITE : ok");
                        // Lines are inserted at index 0 of the same menuItems list, so metro lines
                        // show above the bus routes.
                        if(tmpMap.containsKey("Lines")){
                            if(tmpMap.get("Lines") != null) {
                                ((MainActivity)getActivity()).menuItems.addAll(0,(Collection<HashMap<String, Object>>) tmpMap.get("Lines"));
                            }}
                        // Reloads the list and re-registers the watcher so that searches cover
                        // both lines and routes.
                        loadData(((MainActivity)getActivity()).menuItems,"local");
                        jp.textWatcher(route_search,SearchRoute,null,((MainActivity)getActivity()).menuItems);

                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the interface fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListenerNotofication) {
            mListener = (OnFragmentInteractionListenerNotofication) context;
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListenerNotofication {
        void onFragmentInteractionNotification(Uri uri);
    }

    /**
     * Rebuilds EventsRecycleList from eventList, wrapping each map in a GlobalModel with 1, then
     * binds a new adapter; a null or empty eventList only hides the recycler and keeps the old
     * rows and adapter.
     */
    public void loadData(final List<HashMap<String, Object>> eventList, String type) {
        Utils.e(TAG + "174", "loadData " + type + eventList);
        if (eventList != null && eventList.size() > 0) {
            try {
                if (EventsRecycleList == null) {
                    Utils.e(TAG + "178", "EventsRecycleList new");
                    EventsRecycleList = new ArrayList<GlobalModel>();
                } else {
                    Utils.e(TAG + "182", "EventsRecycleList new " + EventsRecycleList);
                    // When the current adapter shows rows, all old rows are dropped before the
                    // list is refilled.
                    if (mNotificatonAdapter != null && mNotificatonAdapter.getItemCount() > 0) {
                        Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
                        EventsRecycleList.clear();
                        // After clear the size is 0, so a removal at position 0 is reported;
                        // setAdapterApp replaces the adapter afterwards anyway.
                        mNotificatonAdapter.notifyItemRemoved(EventsRecycleList.size());
                    }else{

                        // Without a populated adapter, a null last entry is removed before new
                        // rows are added.
                        if(EventsRecycleList.get(EventsRecycleList.size() - 1)
                                == null){
                            EventsRecycleList.remove(EventsRecycleList.size() - 1);
                            mNotificatonAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                        }
                    }
                }

                for (int i = 0; i < eventList.size(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map = eventList.get(i);
                    if (!EventsRecycleList.contains(map)) {
                        EventsRecycleList.add( new GlobalModel(map, 1));
                    }
                }
            } catch (Exception e) {
                // Any exception during the rebuild is logged, and the finally block still binds
                // the adapter with whatever rows were added.
                Utils.e(TAG + "210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);
                Utils.e(TAG + "215", "ok");
                setAdapterApp();
            }
        } else {
            recyclevv.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the recycler visible and binds a fresh NotificationAdapter over EventsRecycleList with
     * notification_item rows and the shared JsonPost.
     */
    public void setAdapterApp() {
        if (recyclevv != null) {
            recyclevv.setVisibility(View.VISIBLE);
        }


        Utils.e(TAG + "236", "setAdapter ok " + EventsRecycleList);


        mNotificatonAdapter = new NotificationAdapter(getActivity(),EventsRecycleList,recyclevv, R.layout.notification_item,1,jp);
        Utils.e(TAG + "239", "setAdapter ok " + mNotificatonAdapter.getItemCount());

        recyclevv.setAdapter(mNotificatonAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the listener registered in onViewCreated, which comes before
        // onResume, stores the returned tag list on MainActivity.
        jp.getFavourites("Stop", GETFAVOURITE);
    }

}
