/*
 * Shows a scrolling list of notification rows built from GlobalModel entries, each row reading its
 * fields from the entry's map. A null entry becomes a blank placeholder row. getItemViewType picks
 * the row kind, onCreateViewHolder inflates either the caller's itemLayout or R.layout.blankbar,
 * and onBindViewHolder fills only the real rows. A scroll listener added in the constructor asks
 * the OnLoadMoreListener for more data near the end of the list. It is guarded by the shared flag
 * Settings.loading, which it sets and which must be cleared elsewhere before another load can
 * start.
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
import com.bravitix.washingtondctransitapp.controller.utils.OnLoadMoreListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class AllNotificationAdapter extends RecyclerView.Adapter implements ConstVariable {

    private static String Tag = "JobApplicationAdapter";
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    public static Intent intent;
    /**
     * Static, so every constructor call overwrites it for all instances, even though the
     * constructor assigns it through this.
     */
    public static int adapterMode;

    int currPo = 0;
    int last_randomAndroidColor = 0;

    private List<GlobalModel> adapterList;

    Context context;
    JsonPost jpl;

    private int itemLayout;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * overallXScroll adds up dy, the vertical scroll distance, across scroll events.
     * lastVisibleItem and totalItemCount are refreshed on every scroll.
     */
    private int lastVisibleItem, totalItemCount, overallXScroll;
    private boolean loading;
    private int visibleThreshold;

    /**
     * The paging listener is attached only when the RecyclerView already has a
     * LinearLayoutManager, so the layout manager must be set before this adapter is built. With
     * any other manager this adapter never requests more data.
     */
    public AllNotificationAdapter(Context context, List<GlobalModel> adapterList, RecyclerView recyclerView, int itemLayout, int presentMode, JsonPost jpl) {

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

                    // Fires when the last visible position is within visibleThreshold of the end.
                    // With 10 items, last visible 9 gives 10 <= 10 and loads, while last visible 8
                    // gives 10 <= 9 and does not. The lastVisibleItem >= 3 test also needs at
                    // least the fourth row on screen, and it rejects the -1 the layout manager
                    // returns when nothing is visible.
                    if (!Settings.loading && (totalItemCount <= (lastVisibleItem + visibleThreshold)) && lastVisibleItem >= 3) {

                        Utils.e("EventDataAdapter 89", "LoadMOre" + Settings.loading);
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

        // A null entry gets the placeholder type, so the list may hold nulls but onBindViewHolder
        // never fills one.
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
            vh = new StudentViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blankbar, parent, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only real rows are filled; placeholder holders have nothing to bind.
        if (holder instanceof StudentViewHolder) {

            GlobalModel adapterObj = adapterList.get(position);

            // If the entry has no map, the first get below throws inside the try, and the row
            // keeps whatever a recycled holder showed before.
            final HashMap detailMap = adapterObj.getMapMain();


            Utils.e(Tag+"129","detailMap "+detailMap);

            try {


                // The literal string "null" is treated like a missing value, as the server may
                // send it as text. A field that is present shows its view again, as a recycled row
                // may have hidden it.
                if(detailMap.get("DirectionText")!=null && !detailMap.get("DirectionText").toString().equalsIgnoreCase("null") ) {
                    ((StudentViewHolder) holder).mainhead.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).mainhead.setText(detailMap.get("DirectionText").toString());
                }else{
                    ((StudentViewHolder) holder).mainhead.setVisibility(View.GONE);
                }




                if (detailMap.get("icon") != null && !detailMap.get("icon").toString().equalsIgnoreCase("null")) {

                    // The icon path from the data is appended to the image host and
                    // Settings.ICONBASEURLSETT. When the icon is absent, a null address cancels
                    // the recycled row's pending load and clears its previous image.
                    Utils.setImagePicasso(Utils.context,((StudentViewHolder) holder).notify_image,Settings.IMAGE_URL+Settings.ICONBASEURLSETT+detailMap.get("icon").toString());

                }else{
                    Utils.setImagePicasso(Utils.context,((StudentViewHolder) holder).notify_image,null);
                }

                if(detailMap.get("text")!=null && !detailMap.get("text").toString().equalsIgnoreCase("null") ) {
                    ((StudentViewHolder) holder).subhead.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).subhead.setText(detailMap.get("text").toString());
                }else{
                    ((StudentViewHolder) holder).subhead.setVisibility(View.GONE);
                }


                // The time text comes from Utils.getLastUpdated with the created_at string. It is
                // computed once for the log and again for the view.
                if(detailMap.get("created_at")!=null && !detailMap.get("created_at").toString().equalsIgnoreCase("null") ) {
                    Utils.e(Tag+"164","UPDATEDAT "+Utils.getLastUpdated(Utils.context,detailMap.get("created_at").toString()));
                    ((StudentViewHolder) holder).tv_reachedat.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).tv_reachedat.setText(Utils.getLastUpdated(Utils.context,detailMap.get("created_at").toString()));

                }else{
                    ((StudentViewHolder) holder).tv_reachedat.setVisibility(View.GONE);
                }



            } catch (Exception e) {
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }


            ((StudentViewHolder) holder).globalModel = adapterObj;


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
     * Holder for real rows. Its views are looked up once here and reused each time the row is
     * rebound.
     */
    public static class StudentViewHolder extends RecyclerView.ViewHolder {

        public TextView desc;
        public View gView;
        public TextView mainhead,tv_reachedat,subhead;
        public GlobalModel globalModel;
        View view_color;

        ImageView notify_image;

        public StudentViewHolder(View v) {
            super(v);
            gView = v;

            // A missing id gives a null field rather than an error. The catch handles a view of
            // the wrong type, which is logged and leaves the later fields null.
            try {


                view_color = v.findViewById(R.id.view_color);
                mainhead = (TextView) v.findViewById(R.id.mainhead);
                tv_reachedat = (TextView) v.findViewById(R.id.tv_reachedat);
                subhead = (TextView) v.findViewById(R.id.subhead);
                notify_image = (ImageView) v.findViewById(R.id.notify_image);
            } catch (Exception e) {
                Utils.e(Tag+"173", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }

        }
    }

    /**
     * Holder for placeholder rows made from R.layout.blankbar; it keeps no views of its own.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);

        }
    }
}
