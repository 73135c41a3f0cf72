/*
 * Shows route rows from GlobalModel entries, each with a route id and a direction, and opens
 * StopActivity with the row's data when one is tapped. Rows use the holder classes nested in
 * NotificationAdapter, and null entries become blank placeholder rows built from
 * R.layout.blankbar. A scroll listener set up in the constructor calls the OnLoadMoreListener near
 * the end of the list when the shared flag Settings.loading is false. It then sets that flag,
 * which has to be cleared elsewhere before the next page.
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
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;

import java.util.HashMap;
import java.util.List;

public class FullScheduleAdapter extends RecyclerView.Adapter implements ConstVariable {

    private static String Tag = "JobApplicationAdapter";
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    public static Intent intent;
    /**
     * Static and reassigned by every constructor call, so it holds the mode of the adapter built
     * last.
     */
    public static int adapterMode;

    int currPo = 0;
    int last_randomAndroidColor = 0;

    private List<GlobalModel> adapterList;

    Context context;
    JsonPost jpl;

    private int itemLayout;
    private OnLoadMoreListener onLoadMoreListener;

    private int lastVisibleItem, totalItemCount, overallXScroll;
    private boolean loading;
    private int visibleThreshold;

    /**
     * Needs a LinearLayoutManager already set on the RecyclerView; otherwise no scroll listener is
     * added and paging never starts.
     */
    public FullScheduleAdapter(Context context, List<GlobalModel> adapterList, RecyclerView recyclerView, int itemLayout, int presentMode, JsonPost jpl) {

        visibleThreshold = 1;
        this.adapterList = adapterList;
        this.itemLayout = itemLayout;
        this.adapterMode = presentMode;
        this.jpl = jpl;
        this.context = context;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            overallXScroll = 0;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    overallXScroll = overallXScroll + dy;
                    totalItemCount = linearLayoutManager.getItemCount();

                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Loads when the last visible position is within one row of the end and is at
                    // least 3. With 20 items, position 19 gives 20 <= 20 and loads; position 18
                    // gives 20 <= 19 and does not.
                    if (!Settings.loading && (totalItemCount <= (lastVisibleItem + visibleThreshold)) && lastVisibleItem >= 3) {
                        // End has been reached
                        Settings.loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int po) {

        currPo = po;

        // Null entries get the placeholder type, so onBindViewHolder skips them.
        if (adapterList.get(po) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            vh = new NotificationAdapter.StudentViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blankbar, parent, false);
            vh = new NotificationAdapter.ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationAdapter.StudentViewHolder) {

            GlobalModel adapterObj = adapterList.get(position);

            final HashMap detailMap = adapterObj.getMapMain();


            try {
                ((NotificationAdapter.StudentViewHolder) holder).gView.setTag(adapterObj.getMapMain());

                if (detailMap.get("RouteID") != null) {
                    ((NotificationAdapter.StudentViewHolder) holder).mainhead.setText(detailMap.get("RouteID").toString());
                }

                // Shows the part after the first hyphen, e.g. "North - Silver Spring" gives "
                // Silver Spring". Text with no hyphen is shown whole.
                if (detailMap.get("DirectionText") != null) {

                    // Splitting on every hyphen shows only the second piece when there are
                    // several, so "A - B - C" gives " B ".
                    String[] direction = detailMap.get("DirectionText").toString().split("\\-");
                    ((NotificationAdapter.StudentViewHolder) holder).reached_at.setText(direction[direction.length > 1 ? 1 : 0]);
                }


                ((NotificationAdapter.StudentViewHolder) holder).gView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Utils.e(Tag + "193", "click " + view.getTag());
                        // A view with no tag does nothing on tap. Otherwise the map is turned into
                        // a string by GsonClass and passed as the "details" extra.
                        HashMap hashMap = (HashMap) view.getTag();

                        if (hashMap != null) {
                            Intent stopActivity = new Intent(context, StopActivity.class);
                            stopActivity.putExtra("details", new GsonClass().serializeHashMap(hashMap));
                            context.startActivity(stopActivity);
                        }

                    }
                });


            } catch (Exception e) {
                // Errors while filling a row are logged and dropped, so one bad entry does not
                // stop the list.
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }


            ((NotificationAdapter.StudentViewHolder) holder).globalModel = adapterObj;


        }
    }


    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return adapterList != null ? adapterList.size() : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Holder with the root view and the mainhead and reached_at text views looked up from a row
     * view. A view of the wrong type for an id is caught and logged.
     */
    public static class StudentViewHolder extends RecyclerView.ViewHolder {

        public View gView;
        public TextView mainhead, reached_at;
        public GlobalModel globalModel;

        public StudentViewHolder(View v) {
            super(v);
            gView = v;

            try {


                mainhead = (TextView) v.findViewById(R.id.mainhead);
                reached_at = (TextView) v.findViewById(R.id.reached_at);
            } catch (Exception e) {
                Utils.e(Tag + "173", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);

        }
    }
}
