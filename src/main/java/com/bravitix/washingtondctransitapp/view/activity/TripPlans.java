/*
 * Fetches trip plans dated from today through a JsonPost request and lists them in a RecyclerView,
 * or shows a placeholder text when an empty list comes back. onCreate wires the views and loads a
 * banner ad. It registers a callback on jp before sending the request tagged with the GetTripPlan
 * id. The callback hands the reply's "details" list to loadData, which wraps each map in a
 * GlobalModel. loadData then either builds a new adapter through setAdapterApp or, when the caller
 * passes "update", notifies the existing adapter. EventsRecycleList and mTripPlansAdapter are
 * shared across these steps, and the adapter also gets jp.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.TripPlansAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Lists saved trip plans fetched through JsonPost.
 */
public class TripPlans extends AppCompatActivity implements ConstVariable
{

    /**
     * Built on the first non-empty load and cleared in place on later loads, so each new adapter
     * is given this same list object.
     */
    public List<GlobalModel> EventsRecycleList;

    public TripPlansAdapter mTripPlansAdapter;

    TextView tv_title, tv_placeholder;

    RelativeLayout rl_back;

    LinearLayout ll_right;

    RecyclerView rv_allnotify;
    LinearLayoutManager manager;
    JsonPost jp;

    AdView mAdView;

    String TAG = "TripPlans";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_plans);

        new Utils(TripPlans.this);   //set Activity context in Utils class

        rv_allnotify = (RecyclerView) findViewById(R.id.rv_allnotify);
        jp = new JsonPost(TripPlans.this);
        manager = new LinearLayoutManager(TripPlans.this);

        tv_placeholder = (TextView) findViewById(R.id.tv_placeholder);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_placeholder = (TextView) findViewById(R.id.tv_placeholder);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);

        rv_allnotify.setLayoutManager(manager);
        // The list's own size is declared independent of its contents, which lets the RecyclerView
        // skip a full relayout when items change.
        rv_allnotify.setHasFixedSize(true);

        tv_title.setText("Saved Trip Plans");


        // A default ad request is built with no targeting extras and loaded into the banner at
        // once.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        ll_right.setVisibility(View.GONE);
        rl_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The listener is set before getTripPLan is called below, so it is already in place when
        // the reply is delivered.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String fragment_name, int id) throws ClassNotFoundException {
                Utils.e("109", "tmpMap : " + tmpMap);

                // Replies for other request ids, or without a "details" entry, are ignored, and
                // the screen keeps neither list nor placeholder change.
                if (id == GetTripPlan && tmpMap.get("details") != null) {

                    // The cast assumes "details" holds a list of maps. Any other type fails here
                    // with a ClassCastException rather than inside loadData.
                    loadData((List<HashMap<String, Object>>) tmpMap.get("details"), fragment_name);
                }
            }
        });


        // Calendar.MONTH is zero based, so one is added; no padding is applied, so 5 March 2024
        // produces "2024-3-5".
        Calendar c=Calendar.getInstance();
        int Y=c.get(Calendar.YEAR);
        int M=c.get(Calendar.MONTH)+1;
        int D=c.get(Calendar.DAY_OF_MONTH);

        String start_date = Y+"-"+M+"-"+D;

        // GetTripPlan is passed along so that the reply comes back to the callback above with the
        // same id.
        jp.getTripPLan(start_date, GetTripPlan);
    }

    /**
     * Rebuilds the shown trip list from raw maps. Only the value "update" for the second argument
     * reuses the current adapter. A null value there throws a NullPointerException in the finally
     * block.
     */
    public void loadData(List<HashMap<String, Object>> dashBoardModelArr, String fragment) {

        Utils.e(TAG + "174", "loadData " + fragment + dashBoardModelArr);

        // A null or empty reply swaps the list for the placeholder but leaves EventsRecycleList
        // and the adapter untouched.
        if (dashBoardModelArr != null && dashBoardModelArr.size() > 0) {
            try {

                // On a reload the list is cleared in place, so mTripPlansAdapter must already
                // exist, which it does once an earlier load has run setAdapterApp.
                if (EventsRecycleList == null) {
                    EventsRecycleList = new ArrayList<GlobalModel>();
                } else {
                    EventsRecycleList.clear();
                    mTripPlansAdapter.notifyItemRemoved(EventsRecycleList.size());
                }


                // Each map becomes one GlobalModel with the second constructor value 1, kept in
                // reply order.
                for (int i = 0; i < dashBoardModelArr.size(); i++) {

                    HashMap<String, Object> hash = new HashMap<>();

                    hash = dashBoardModelArr.get(i);

                    if (!EventsRecycleList.contains(hash)) {
                        EventsRecycleList.add(new GlobalModel(hash, 1));
                    }

                }
            } catch (Exception e) {
                Utils.e(TAG+"210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            } finally {
                Utils.e(TAG+"213", "EventsRecycleList " + EventsRecycleList);
                // The "update" branch needs mTripPlansAdapter to exist already from an earlier
                // setAdapterApp call.
                if (!fragment.equalsIgnoreCase("update")) {
                    setAdapterApp();

                } else {
                    mTripPlansAdapter.notifyItemInserted(EventsRecycleList.size());
                    // The full data change notice redraws every row, which covers what the single
                    // insert notice above does not.
                    mTripPlansAdapter.notifyDataSetChanged();

                }

            }
        } else {

            rv_allnotify.setVisibility(View.GONE);
            tv_placeholder.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Makes the list visible and attaches a new TripPlansAdapter over EventsRecycleList with the
     * tripplanitem row layout. A previous adapter is dropped on each call.
     */
    public void setAdapterApp() {

        if(rv_allnotify != null) {
            rv_allnotify.setVisibility(View.VISIBLE);
            tv_placeholder.setVisibility(View.GONE);
        }
        mTripPlansAdapter = new TripPlansAdapter(TripPlans.this, EventsRecycleList, rv_allnotify, R.layout.tripplanitem, 1, jp);
        rv_allnotify.setAdapter(mTripPlansAdapter);
    }

}
