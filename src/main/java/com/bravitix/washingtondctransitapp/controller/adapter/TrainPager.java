/*
 * Supplies the pages of a tab pager: position 0 builds a new TrainLineStopsListFragment and
 * position 1 a new StationMapFragment, and the page count comes from the constructor.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravitix.washingtondctransitapp.view.fragment.StationMapFragment;
import com.bravitix.washingtondctransitapp.view.fragment.TrainLineStopsListFragment;

public class TrainPager extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public TrainPager(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                TrainLineStopsListFragment tab1 = new TrainLineStopsListFragment();
                return tab1;
            case 1:
                StationMapFragment tab2 = new StationMapFragment();
                return tab2;
            default:
                // Only positions 0 and 1 have a fragment; any other position returns null.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
