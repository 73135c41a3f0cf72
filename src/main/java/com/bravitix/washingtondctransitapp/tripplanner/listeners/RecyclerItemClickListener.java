/*
 * Item touch listener that runs every touch on a RecyclerView through a GestureDetector and
 * reports a finished single tap on a row to the listener.
 */
package com.bravitix.washingtondctransitapp.tripplanner.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into onItemClick(row view, adapter position); scrolls and
 * other gestures pass through to the list.
 */
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so onTouchEvent returns true only on the up event that
        // completes a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // This is null when the touch lands on empty space between or after rows, and then no
        // click is reported.
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a row that is
            // being removed, so the listener may receive -1.
            listener.onItemClick(row, recyclerView.getChildAdapterPosition(row));
            // Returning true claims this tap; returning false leaves scrolls and other events to
            // the list.
            return true;
        }
        return false;
    }
}
