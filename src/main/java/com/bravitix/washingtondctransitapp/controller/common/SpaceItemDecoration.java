/*
 * Sets the spacing around each item of a grid-style RecyclerView. It skips the first headerNum
 * adapter positions and splits each spacing between neighbouring columns, so every column ends up
 * with the same total inset.
 */
package com.bravitix.washingtondctransitapp.controller.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount,headerNum;
    private int spacing;
    private boolean includeEdge;

    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge,int headerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header rows, and views with no adapter position, come out negative here and get zero
        // offsets below.
        int position = parent.getChildAdapterPosition(view)-headerNum; // item position
        if(position>=0) {
            int column = position % spanCount; // item column
            if (includeEdge) {
                // With spanCount 3 and spacing 30, the three columns get left/right insets of
                // 30/10, 20/20 and 10/30, so the outer edges and the inner gaps are all 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the same example gives 0/20, 10/10 and 20/0, leaving only inner
                // gaps of 30; only rows after the first get a top inset.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
