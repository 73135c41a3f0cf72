/*
 * Shows a scrolling list of transit routes and lines, where each row is a GlobalModel whose map
 * holds fields such as RouteID, LineCode, Name and DisplayName, and a null entry becomes a blank
 * placeholder row. A scroll listener asks a registered OnLoadMoreListener for more rows as the end
 * of the list comes into view. The shared Settings.loading flag keeps that request from repeating.
 * Binding fills each row's heading, subtitle, icon and colour from the map. Tapping a row sends
 * the map as JSON to either the metro station screen or the stop screen.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MetroTrainStation;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;

import java.util.HashMap;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter implements ConstVariable {
    public static Intent intent;
    private static String Tag = "JobApplicationAdapter";
    public static int adapterMode;
    Context context;
    /**
     * The two view types decide the layout in onCreateViewHolder: a non-null list entry gets
     * itemLayout and a null entry gets the blank placeholder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    int currPo = 0;
    /**
     * This is how many positions before the last item the list may still be when a load is
     * triggered.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount, overallXScroll;
    private boolean loading;
    private int itemLayout;
    private List<GlobalModel> adapterList;
    private OnLoadMoreListener onLoadMoreListener;
    JsonPost jpl;
    int last_randomAndroidColor = 0;

    public NotificationAdapter(Context context, List<GlobalModel> adapterList, RecyclerView mView, int itemLayout, int adapterMode, JsonPost jpl) {
        this.adapterList = adapterList;
        this.itemLayout = itemLayout;
        this.adapterMode = adapterMode;
        this.jpl = jpl;
        this.context = context;

        // The listener is only attached for a LinearLayoutManager, because it needs
        // findLastVisibleItemPosition; with any other layout manager, onLoadMore is never called.
        if (mView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mView.getLayoutManager();

            overallXScroll = 0;
            mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    overallXScroll = overallXScroll + dy;
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 10 items and the last visible position at 9, 10 <= 9 + 1 holds and a
                    // load starts. Requiring the position to be at least 3 stops a short list that
                    // fits on screen from loading more when it is first scrolled. Settings.loading
                    // is static and is not cleared in this file, so no further load fires until
                    // other code resets it.
                    if (!Settings.loading && totalItemCount <= (lastVisibleItem + visibleThreshold)
                            && (lastVisibleItem >= 3)) {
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
    public int getItemViewType(int position) {
        currPo = position;
        // A null entry renders as the placeholder row, so a caller can append null to show a
        // loading row at the end.
        return adapterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(itemLayout, parent, false);
            vh = new StudentViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.blankbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StudentViewHolder) {
            final GlobalModel model = adapterList.get(position);


            final HashMap map_main = model.getMapMain();
            // Any exception while binding is logged and the rest of the row's binding is skipped,
            // including the click listener.
            try {
                if(map_main.get("RouteID")!=null)
                    ((StudentViewHolder) holder).mainhead.setText(map_main.get("RouteID").toString());
                // LineCode is applied after RouteID, so when both are present the heading shows
                // LineCode.
                if(map_main.get("LineCode")!=null)
                    ((StudentViewHolder) holder).mainhead.setText(map_main.get("LineCode").toString());
                // Keeps only the text after the first '-'; a Name with no '-' is shown whole.
                if(map_main.get("Name")!=null) {
                    // For example, "Union Station - Bethesda" splits into two parts and shows "
                    // Bethesda", keeping its leading space.
                    String[] name = map_main.get("Name").toString().split("\\-");
                    ((StudentViewHolder) holder).reached_at.setText(name[name.length > 1 ? 1 : 0]);
                }
                // A DisplayName marks a metro line. Such a row gets the line icon, a subtitle such
                // as "Red Line" that replaces the Name text, and a heading colour picked from
                // LineCode, so "RD" gives the red colour. Rows without a DisplayName get the bus
                // icon and one fixed colour.
                if (map_main.get("DisplayName") != null) {

                    ((StudentViewHolder) holder).imgView.setImageResource(R.drawable.blue_line);
                    if (map_main.get("DisplayName") != null)
                        ((StudentViewHolder) holder).reached_at.setText(map_main.get("DisplayName").toString() + " Line");
                    if (map_main.get("LineCode").toString().equalsIgnoreCase("BL"))
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    else if (map_main.get("LineCode").toString().equalsIgnoreCase("GR"))
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.greenway));
                    else if (map_main.get("LineCode").toString().equalsIgnoreCase("OR"))
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    else if (map_main.get("LineCode").toString().equalsIgnoreCase("RD"))
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.redway));
                    else if (map_main.get("LineCode").toString().equalsIgnoreCase("SV"))
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.silver));
                    else if (map_main.get("LineCode").toString().equalsIgnoreCase("YL"))
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.yellowway));


                } else {
                    ((StudentViewHolder) holder).imgView.setImageResource(R.drawable.skay_bus);
                    ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.colorOtp));
                }
                ((StudentViewHolder) holder).gView.setTag(model.getMapMain());
                ((StudentViewHolder) holder).gView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap h = (HashMap) v.getTag();
                                Utils.e(Tag + "193", "click " + h);
                                if (v.getTag() != null) {
                                    // The screen to open depends only on whether LineCode is
                                    // present, not on DisplayName, which only drives the styling.
                                    if (((HashMap) v.getTag()).get("LineCode") != null) {
                                        // The static MainActivity.HMTP holds the last tapped metro
                                        // map, and it is set only on this branch.
                                        MainActivity.HMTP = h;
                                        Intent i = new Intent(context, MetroTrainStation.class);
                                        i.putExtra("mode", "subway");
                                        // The receiving screen gets the map as a JSON string under
                                        // "details", with "mode" set to "subway" or, on the bus
                                        // branch, "busway".
                                        i.putExtra("details", new GsonClass().serializeHashMap((HashMap) v.getTag()));
                                        context.startActivity(i);
                                    } else {
                                        Intent i = new Intent(context, StopActivity.class);
                                        i.putExtra("mode", "busway");
                                        i.putExtra("details", new GsonClass().serializeHashMap((HashMap) v.getTag()));
                                        context.startActivity(i);
                                    }

                                }
                            }
                        });

            } catch (Exception e) {
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }


            ((StudentViewHolder) holder).globalModel = model;
        }
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        if (adapterList != null) {
            return adapterList.size();
        }
        return 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * This holds the placeholder row inflated from the blank layout, and it binds no data.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * It looks up the icon, heading and subtitle views in itemLayout. If itemLayout lacks one of
     * those ids, the lookup gives null, and binding then fails inside onBindViewHolder's catch.
     */
    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        public View gView;
        public TextView mainhead, reached_at;
        public GlobalModel globalModel;
        public ImageView imgView;

        public StudentViewHolder(View v) {
            super(v);
            gView = v;
            try {
                imgView = (ImageView) gView.findViewById(R.id.bus);

                mainhead = (TextView) gView.findViewById(R.id.mainhead);
                reached_at = (TextView) gView.findViewById(R.id.reached_at);

            } catch (Exception e) {
                Utils.e(Tag + "173", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }
        }
    }


}
