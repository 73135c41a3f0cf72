/*
 * Supplies the pages of a tabbed pager: the stop list at position 0 and the stop map at position
 * 1. It creates a fresh fragment for each request, and the tab count comes from the constructor.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravitix.washingtondctransitapp.view.fragment.StopListFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StopListMapFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new StopListFragment();
            case 1:
                return new StopListMapFragment();
            // Any position other than 0 or 1 returns no fragment, so the tab count passed in
            // should not exceed 2.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
