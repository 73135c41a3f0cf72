/*
 * Hosts two tabs, labelled "Station List" and "Station on Map", in a ViewPager kept in step with a
 * TabLayout, along with a banner ad and a header bar. The "mode" and "details" extras choose
 * subway or busway mode, store the decoded details in the static MainActivity.HMTP and set the
 * header title. Selecting the map tab sends a local TAG_REFRESH broadcast and hides search; the
 * direction button stays hidden on both tabs.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.TrainPager;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.StationMapFragment;
import com.bravitix.washingtondctransitapp.view.fragment.TrainLineStopsListFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class MetroTrainStation extends AppCompatActivity implements TrainLineStopsListFragment.OnFragmentInteractionListener, View.OnClickListener, ConstVariable, StationMapFragment.OnFragmentInteractionListener {

    public ArrayList<HashMap<String, Object>> selectedList;
    public RelativeLayout rl_direction;
    public RelativeLayout rl_back;
    public RelativeLayout search_bar;
    public ImageView iv_search;
    public RelativeLayout rl_search;
    public String mode;
    AdView mAdView;
    public ImageView searchicon;
    public TextView tv_title;
    public String title_1, title_2;
    EditText route_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_metro_train_station);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Station List"));
        tabLayout.addTab(tabLayout.newTab().setText("Station on Map"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // TrainPager receives the tab count, which is two here.
        final TrainPager adapter = new TrainPager
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes update the selected tab, and the tab listener below moves the pager, so each
        // follows the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Position 1 is the second tab, "Station on Map", and the broadcast is sent each
                // time it is selected. Position 0 shows search again; rl_direction is hidden in
                // both cases.
                if (tab.getPosition() == 1) {
                    LocalBroadcastManager.getInstance(MetroTrainStation.this).sendBroadcast(new Intent("TAG_REFRESH"));
                    rl_search.setVisibility(View.GONE);
                    rl_direction.setVisibility(View.GONE);
                } else {
                    rl_search.setVisibility(View.VISIBLE);
                    rl_direction.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // searchicon and iv_search are both bound to R.id.iv_notification, so they refer to the
        // same view. rl_search, bound to rl_notification, is the layout the tab listener shows and
        // hides.
        searchicon = (ImageView) findViewById(R.id.iv_notification);
        iv_search = (ImageView) findViewById(R.id.iv_notification);
        rl_search = (RelativeLayout) findViewById(R.id.rl_notification);
        rl_back = (RelativeLayout) findViewById(R.id.rl_home);
        rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_direction.setVisibility(View.GONE);
        Utils.e("105", "MODE");

        // Without a mode extra, mode stays null, and MainActivity.HMTP and the title are left as
        // they were.
        if (getIntent().getStringExtra("mode") != null) {
            Utils.e("107", "MODE");
            if (getIntent().getStringExtra("mode").equalsIgnoreCase("subway")) {
                Utils.e("109", "subway");
                mode = "subway";
                if (getIntent().getStringExtra("details") != null) {
                    Utils.e("110", "subway");
                    MainActivity.HMTP = new HashMap<>();
                    // HMTP is static, so the decoded details outlive this activity and replace any
                    // earlier value. For example, LineCode RD with DisplayName Red gives the title
                    // "RD (Red Line)".
                    MainActivity.HMTP = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
                    Utils.e("110", "subway" + MainActivity.HMTP);

                    if (MainActivity.HMTP.get("LineCode") != null)
                        tv_title.setText(MainActivity.HMTP.get("LineCode").toString() + " (" + MainActivity.HMTP.get("DisplayName").toString() + " Line)");
                }

            } else {
                // Reached for any mode value other than "subway", ignoring case.
                mode = "busway";
                if (getIntent().getStringExtra("details") != null) {
                    MainActivity.HMTP = new HashMap<>();
                    MainActivity.HMTP = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));

                    // In busway mode the title is only the RouteID; a missing key leaves the title
                    // unchanged.
                    if (MainActivity.HMTP.get("RouteID") != null)
                        tv_title.setText(MainActivity.HMTP.get("RouteID").toString());
                }
            }
        }

        findViewById(R.id.rl_home).setOnClickListener(this);
        findViewById(R.id.rl_direction).setOnClickListener(this);

    }


    /**
     * Required by the fragment interaction interfaces; the Uri is not used.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void OnFragmentInteractionStopList(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        // Only rl_home has a case. Clicks on rl_direction, which is also registered, match no case
        // and do nothing.
        switch (v.getId()) {
            case R.id.rl_home:
                Utils.e("StopActivity90", "back");
                onBackPressed();
                break;

        }
    }

    /**
     * Keeps the default back behaviour, which both the header back button and the system back key
     * reach.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();


    }

}
