/*
 * Hosts a two-tab pager for stops, a list tab and a map tab, with a top bar whose search and
 * direction buttons are shown only on the list tab. onCreate reads the "mode" extra: subway mode
 * keeps the two direction titles and deserializes the "details" JSON array into selectedList,
 * while any other mode is set to "busway" and deserializes "details" into the shared
 * MainActivity.HM map, whose RouteID becomes the title. The search button toggles the search bar
 * and field held in StopListFragment's static fields.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.PagerAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.StopListFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StopListMapFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is the listener for both fragments and for its own bar buttons; the fragment
 * callbacks are left empty.
 */
public class StopActivity extends AppCompatActivity implements StopListFragment.OnFragmentInteractionListener, StopListMapFragment.OnFragmentInteractionListener, View.OnClickListener, ConstVariable {

    RelativeLayout rl_search, rl_back;
    public RelativeLayout rl_direction;
    ImageView searchicon;
    EditText route_search;
    public String mode, title_1, title_2;
    public ArrayList<HashMap<String, Object>> selectedList,  selectedListMetro;
    RelativeLayout search_bar;
    public TextView tv_title;
    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop);

        // The tab count set up here also sets how many pages PagerAdapter serves.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Stops List"));
        tabLayout.addTab(tabLayout.newTab().setText("Stops on Map"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                 .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager updates the selected tab, and selecting a tab moves the pager, so the
        // two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
                // Opening the map tab, at position 1, sends the local "TAG_REFRESH" broadcast and
                // hides search and direction; every other tab shows them again.
                if(tab.getPosition() == 1)
                {
                    LocalBroadcastManager.getInstance(StopActivity.this).sendBroadcast(new Intent("TAG_REFRESH"));
                    rl_search.setVisibility(View.GONE);
                    rl_direction.setVisibility(View.GONE);
                }
                else
                {
                    rl_search.setVisibility(View.VISIBLE);
                    rl_direction.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        searchicon = (ImageView) findViewById(R.id.iv_notification);
        rl_search = (RelativeLayout) findViewById(R.id.rl_notification);
        rl_back = (RelativeLayout) findViewById(R.id.rl_home);
        rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Direction starts visible because the list tab is shown first.
        rl_direction.setVisibility(View.VISIBLE);
        // With no "mode" extra, mode stays null and neither selectedList nor MainActivity.HM is
        // set.
        if(getIntent().getStringExtra("mode") != null)
        {
            if(getIntent().getStringExtra("mode").equalsIgnoreCase("subway"))
            {
                selectedList = new ArrayList<HashMap<String,Object>>();
                mode = "subway";
                title_1 = getIntent().getStringExtra("DirectionText_1");
                title_2 = getIntent().getStringExtra("DirectionText_2");
                // Subway details arrive as a JSON array of maps, added to a fresh list.
                selectedList.addAll(new GsonClass().deSerializeArrayList(getIntent().getStringExtra("details")));
                Utils.e("105", "" + selectedList);
            }
            else
            {
                // Any mode other than "subway", in any case, is treated as the bus mode.
                mode = "busway";
                if (getIntent().getStringExtra("details") != null)
                {


                    MainActivity.HM = new HashMap<String,Object>();
                    MainActivity.HM = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
                  // Without a RouteID the title keeps the layout's text.
                  if(MainActivity.HM.get("RouteID") != null)
                    tv_title.setText(MainActivity.HM.get("RouteID").toString());
                }
            }
        }

        // All three bar views share this activity as click listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.rl_notification).setOnClickListener(this);
        findViewById(R.id.rl_home).setOnClickListener(this);
        findViewById(R.id.rl_direction).setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        if(R.id.rl_home == v.getId())
        {
            Utils.e("StopActivity90", "back");
            this.onBackPressed();
        }
        else if(R.id.rl_notification == v.getId())
        {
            Utils.e("StopActivity90", "back");

            // A hidden search bar is shown, focused and given the soft keyboard, with the icon
            // changed to the cancel image; a visible one is hidden, its text cleared and the
            // search icon restored.
            if(StopListFragment.search_bar.getVisibility() == View.GONE)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                StopListFragment.search_bar.setVisibility(View.VISIBLE);
                StopListFragment.route_search.requestFocus();
                imm.showSoftInput(StopListFragment.route_search, InputMethodManager.SHOW_IMPLICIT);
                searchicon.setImageResource(R.drawable.ic_not_interested_white);
            }
            else
            {
                StopListFragment.search_bar.setVisibility(View.GONE);
                StopListFragment.route_search.getText().clear();
                searchicon.setImageResource(R.drawable.ic_search_white);
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void OnFragmentInteractionStopList(Uri uri) {
    }
}
