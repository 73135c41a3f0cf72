/*
 * Shows a list of alert items, each read from a GlobalModel's map, with null entries drawn as
 * blank placeholder rows. When the RecyclerView has a LinearLayoutManager, the constructor adds a
 * scroll listener that calls the OnLoadMoreListener once the last rows come into view. The static
 * flag Settings.loading keeps further load requests from firing until other code clears it.
 * Binding fills title, description and a reformatted date from the keys IncidentType, Description
 * and DateUpdated.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Alert adapter
 *
 */
public class AlertTTCAdapter extends RecyclerView.Adapter implements ConstVariable {

    private static String Tag = "StopListAdapter";
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private List<GlobalModel> adapterList;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    Context context;
    JsonPost jpl;
    /**
     * Both fields are static, so every instance shares them; each new adapter's mode replaces the
     * value for all.
     */
    public static Intent intent;
    public static int adapterMode;
    private int overallXScroll;

    private int itemLayout;

    public AlertTTCAdapter(Context ctx, List<GlobalModel> studentList, RecyclerView recyclerView, int itemlayout, int mode, JsonPost jpl) {
        this.adapterList = studentList;
        this.itemLayout = itemlayout;
        this.adapterMode = mode;
        this.jpl = jpl;
        context = ctx;

        // The listener is added only if the layout manager is already set and is linear when the
        // adapter is built; otherwise load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            overallXScroll = 0;
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Running total of the vertical scroll deltas (dy).
                            overallXScroll = overallXScroll + dy;

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires near the end of a long enough list. With 10 items and last
                            // visible position 9, 10 <= 10 and 9 >= 3 hold, so it loads. With last
                            // visible 8, 10 <= 9 fails. A list whose last visible position is
                            // under 3 never triggers.
                            if (!Settings.loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)
                                    && lastVisibleItem >= 3) {

                                // The flag is set before the callback, so scroll events during the
                                // load do not call onLoadMore again.
                                Settings.loading = true;
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }
    }

    int currPo = 0;

    @Override
    public int getItemViewType(int i) {
        currPo = i;
        // A null entry in the list marks a progress row, inflated from the blankbar layout.
        return adapterList.get(i) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            vh = new StudentViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blankbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * progressBar is never looked up, so it stays null.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description, date;
        public GlobalModel globalModel;
        public View gView;

        public StudentViewHolder(View v) {
            super(v);
            gView = v;
            // If a view has another type, the cast fails, the exception is only logged, and the
            // remaining fields stay null.
            try {

                title = (TextView) v.findViewById(R.id.title);
                description = (TextView) v.findViewById(R.id.description);
                date = (TextView) v.findViewById(R.id.date);


            } catch (Exception e) {

                Utils.e(Tag + "173", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }
        }
    }

    int last_randomAndroidColor = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

        if (holder instanceof StudentViewHolder) {

            GlobalModel globalModel = adapterList.get(position);
            final HashMap<String, Object> CMap = globalModel.getMapMain();

            try {

                ((StudentViewHolder) holder).gView.setTag(globalModel.getMapMain());

                // Each field sets both the filled and the empty case, so a recycled holder never
                // keeps text from a previous row.
                if (CMap.get("IncidentType") != null) {
                    ((StudentViewHolder) holder).title.setText(CMap.get("IncidentType").toString().trim());
                } else {
                    ((StudentViewHolder) holder).title.setText("");
                }

                if (CMap.get("Description") != null) {
                    ((StudentViewHolder) holder).description.setText(CMap.get("Description").toString().trim());
                } else {
                    ((StudentViewHolder) holder).description.setText("");
                }

                // DateUpdated is converted from Utils.defaultFormat to Utils.localFormat; without
                // it the date view is hidden, and it is shown again when a recycled row has a
                // date.
                if (CMap.get("DateUpdated") != null) {
                    ((StudentViewHolder) holder).date.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).date.setText(Utils.getFormattedDate(context, CMap.get("DateUpdated").toString().trim(), Utils.defaultFormat, Utils.localFormat));
                } else {
                    ((StudentViewHolder) holder).date.setVisibility(View.GONE);
                }
            } catch (Exception e) {

                // Any failure while binding is only logged, leaving the row partly filled.
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }

            ((StudentViewHolder) holder).globalModel = globalModel;
        }

    }

    /**
     * Resets this adapter's own loading field to false.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return adapterList != null ? adapterList.size() : 0;
    }

    /**
     * May be set after construction; the scroll listener checks for null each time before calling
     * it.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


}
