/*
 * Binds a list of GlobalModel rows into a RecyclerView, where each row is a map of stop or station
 * fields and each null entry is shown as a blank placeholder row. The constructor attaches a
 * scroll listener to a linear list. Near the end of the list it raises the shared Settings.loading
 * flag and asks the registered OnLoadMoreListener for more rows. adapterMode is fixed at
 * construction and decides which views each holder looks up and how a row is filled: mode 5 draws
 * line-colour badges, and modes 2 and 3 turn the clock icon into remove-favourite and
 * remove-recent buttons handled by jpl. Tapping a row opens Predictions with the row's map
 * serialized and a mode of "subway" or "STL".
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.bravitix.washingtondctransitapp.view.activity.Predictions;
import com.bravitix.washingtondctransitapp.view.fragment.TrainLineStopsListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Implementing ConstVariable is what lets the clock click handlers use DELETEDIALOG and
 * DELETERECENT unqualified.
 */
public class StopListAdapter extends RecyclerView.Adapter implements ConstVariable {
    public static Intent intent;
    /**
     * Assigned from the constructor; this adapter's StudentViewHolder reads it to decide which
     * views to look up.
     */
    public int adapterMode;
    Context context;
    /**
     * Receives every remove-favourite and remove-recent click, and is also passed to its own
     * deleteFavourite call as an argument.
     */
    JsonPost jpl;
    private int overallXScroll;
    private List<GlobalModel> adapterList;
    private int itemLayout;
    /**
     * Log tag; handlers append a number to it, so Tag + 193 concatenates to the tag
     * StopListAdapter193.
     */
    private static String Tag = "StopListAdapter";

    /**
     * Row types returned by getItemViewType: VIEW_ITEM for a real GlobalModel, VIEW_PROG for a
     * null entry that inflates the blankbar layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Rows past the last visible one that still count as the end: with 1, a 10-row list triggers
     * only once position 9 is visible, since 10 <= 9 + 1 but not 10 <= 8 + 1.
     */
    private int visibleThreshold = 1;

    private boolean loading;
    /**
     * Set by setOnLoadMoreListener; while it is null, reaching the end still raises
     * Settings.loading but requests nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;

    private int lastVisibleItem, totalItemCount;
    int currPo = 0;
    int last_randomAndroidColor = 0;

    /**
     * The list is stored by reference, so later changes to it show once the adapter is notified.
     * The end-of-list listener is added only if the RecyclerView already has a
     * LinearLayoutManager, so the layout manager must be attached before this adapter is built.
     */
    public StopListAdapter(Context context, List<GlobalModel> adapterList, RecyclerView rv, final int itemLayout, int adapterMode, JsonPost jpl) {
        this.adapterList = adapterList;
        this.itemLayout = itemLayout;
        this.adapterMode = adapterMode;
        this.jpl = jpl;
        this.context = context;

        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

            overallXScroll = 0;
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    overallXScroll = overallXScroll + dy;

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Three gates: no load pending in the shared Settings.loading, the last
                    // visible row within visibleThreshold of the end, and that row at position 3
                    // or later. A 3-row list whose last visible position is 2 therefore never asks
                    // for more.
                    if (!Settings.loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && lastVisibleItem >= 3) {
                        // End has been reached
                        Settings.loading = true;
                        // Settings.loading is raised just before this call, so scroll events
                        // during the load skip the block until something clears that flag.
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

        // A null entry in adapterList becomes a placeholder row (VIEW_PROG); any other entry
        // becomes a data row (VIEW_ITEM).
        return adapterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Data rows use the layout id given to the constructor, so that layout must hold the ids
        // that StudentViewHolder looks up for the current mode.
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Placeholder rows fall through this check, so a ProgressViewHolder is never given data.
        if (holder instanceof StudentViewHolder) {
            final GlobalModel globalModel = adapterList.get(position);

            final HashMap mapMain = globalModel.getMapMain();

            // gView and the clock are tagged with the row's map. The click handlers below read the
            // data from the tapped view instead of a captured variable, so a recycled view always
            // acts on the map of its latest binding.
            try {


                ((StudentViewHolder) holder).gView.setTag(globalModel.getMapMain());
                ((StudentViewHolder) holder).clock.setTag(globalModel.getMapMain());


                // A station id is shown up to its first dot, so 1234.0 becomes Station # : 1234.
                // The header checks run in order, so when a map has both id and StopID, the Stop #
                // text wins.
                if (mapMain.get("id") != null)
                    ((StudentViewHolder) holder).mainhead.setText("Station # : " + mapMain.get("id").toString().split("\\.")[0]);

                if (mapMain.get("StopID") != null)
                    ((StudentViewHolder) holder).mainhead.setText("Stop # : " + mapMain.get("StopID").toString());
                // reached_at ends up with the last present key among DirectionText, Name and
                // StopName, so StopName has the final say.
                if (mapMain.get("DirectionText") != null)
                    ((StudentViewHolder) holder).reached_at.setText(mapMain.get("DirectionText").toString());

                if (mapMain.get("Name") != null)
                    ((StudentViewHolder) holder).reached_at.setText(mapMain.get("Name").toString());

                if (mapMain.get("StopName") != null)
                    ((StudentViewHolder) holder).reached_at.setText(mapMain.get("StopName").toString());

                // Mode 5 shows Code as white header text on the colour of the line chosen in
                // TrainLineStopsListFragment.linecode, compared without case. A linecode other
                // than BL, GR, OR, RD, SV or YL leaves the background as it was.
                if (adapterMode == 5) {
                    ((StudentViewHolder) holder).mainhead.setText(mapMain.get("Code").toString());
                    ((StudentViewHolder) holder).mainhead.setTextColor(Color.parseColor("#ffffff"));

                    if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("BL")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("GR")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("OR")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.orange));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("RD")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.redway));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("SV")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.silver));

                    } else if (TrainLineStopsListFragment.linecode.equalsIgnoreCase("YL")) {
                        ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                    }

                    // LineCode1 paints and shows mainhead4; empty, missing or WMATA's null (which
                    // JsonHelper keeps as the text "null") hides it, and likewise for the others.
                    if (mapMain.get("LineCode1") != null && mapMain.get("LineCode1").toString().length() > 0 && !mapMain.get("LineCode1").toString().equalsIgnoreCase("null")) {
                        ((StudentViewHolder) holder).mainhead4.setVisibility(View.VISIBLE);

                        // Any code outside the six listed keeps the badge visible with the
                        // background it already had; the same holds for the three badges below.
                        if (mapMain.get("LineCode1").toString().equalsIgnoreCase("BL")) {
                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        } else if (mapMain.get("LineCode1").toString().equalsIgnoreCase("GR")) {
                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (mapMain.get("LineCode1").toString().equalsIgnoreCase("OR")) {
                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (mapMain.get("LineCode1").toString().equalsIgnoreCase("RD")) {
                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (mapMain.get("LineCode1").toString().equalsIgnoreCase("SV")) {
                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (mapMain.get("LineCode1").toString().equalsIgnoreCase("YL")) {
                            ((StudentViewHolder) holder).mainhead4.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }
                    } else {
                        ((StudentViewHolder) holder).mainhead4.setVisibility(View.GONE);
                    }

                    // LineCode2 shows and paints mainhead1.
                    if (mapMain.get("LineCode2") != null && mapMain.get("LineCode2").toString().length() > 0 && !mapMain.get("LineCode2").toString().equalsIgnoreCase("null")) {
                        ((StudentViewHolder) holder).mainhead1.setVisibility(View.VISIBLE);

                        if (mapMain.get("LineCode2").toString().equalsIgnoreCase("BL")) {
                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        } else if (mapMain.get("LineCode2").toString().equalsIgnoreCase("GR")) {
                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (mapMain.get("LineCode2").toString().equalsIgnoreCase("OR")) {
                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (mapMain.get("LineCode2").toString().equalsIgnoreCase("RD")) {
                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (mapMain.get("LineCode2").toString().equalsIgnoreCase("SV")) {
                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (mapMain.get("LineCode2").toString().equalsIgnoreCase("YL")) {
                            ((StudentViewHolder) holder).mainhead1.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }
                    } else {
                        ((StudentViewHolder) holder).mainhead1.setVisibility(View.GONE);


                    }

                    // LineCode3 shows and paints mainhead2.
                    if (mapMain.get("LineCode3") != null && mapMain.get("LineCode3").toString().length() > 0 && !mapMain.get("LineCode3").toString().equalsIgnoreCase("null")) {
                        ((StudentViewHolder) holder).mainhead2.setVisibility(View.VISIBLE);

                        if (mapMain.get("LineCode3").toString().equalsIgnoreCase("BL")) {
                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        } else if (mapMain.get("LineCode3").toString().equalsIgnoreCase("GR")) {
                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (mapMain.get("LineCode3").toString().equalsIgnoreCase("OR")) {
                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (mapMain.get("LineCode3").toString().equalsIgnoreCase("RD")) {
                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (mapMain.get("LineCode3").toString().equalsIgnoreCase("SV")) {
                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (mapMain.get("LineCode3").toString().equalsIgnoreCase("YL")) {
                            ((StudentViewHolder) holder).mainhead2.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }
                    } else {
                        ((StudentViewHolder) holder).mainhead2.setVisibility(View.GONE);


                    }

                    // LineCode4 shows/hides and paints mainhead3.
                    if (mapMain.get("LineCode4") != null && mapMain.get("LineCode4").toString().length() > 0 && !mapMain.get("LineCode4").toString().equalsIgnoreCase("null")) {
                        ((StudentViewHolder) holder).mainhead3.setVisibility(View.VISIBLE);

                        if (mapMain.get("LineCode4").toString().equalsIgnoreCase("BL")) {
                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        } else if (mapMain.get("LineCode4").toString().equalsIgnoreCase("GR")) {
                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        } else if (mapMain.get("LineCode4").toString().equalsIgnoreCase("OR")) {
                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.orange));

                        } else if (mapMain.get("LineCode4").toString().equalsIgnoreCase("RD")) {
                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.redway));

                        } else if (mapMain.get("LineCode4").toString().equalsIgnoreCase("SV")) {
                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.silver));

                        } else if (mapMain.get("LineCode4").toString().equalsIgnoreCase("YL")) {
                            ((StudentViewHolder) holder).mainhead3.setBackgroundColor(context.getResources().getColor(R.color.yellowway));

                        }
                    } else {
                        ((StudentViewHolder) holder).mainhead3.setVisibility(View.GONE);

                    }
                } else if (adapterMode == 2) {
                    // Mode 2 applies Code and white text only when Code is present. The background
                    // follows LineCode1 for BL or GR only; any other code leaves it unchanged.
                    if (mapMain.get("Code") != null) {
                        ((StudentViewHolder) holder).mainhead.setText(mapMain.get("Code").toString());
                        ((StudentViewHolder) holder).mainhead.setTextColor(Color.parseColor("#ffffff"));
                    }

                    if (mapMain.get("LineCode1") != null) {
                        if (mapMain.get("LineCode1").toString().equalsIgnoreCase("BL")) {
                            ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        } else if (mapMain.get("LineCode1").toString().equalsIgnoreCase("GR")) {
                            ((StudentViewHolder) holder).mainhead.setBackgroundColor(context.getResources().getColor(R.color.greenway));

                        }
                    }
                    ((StudentViewHolder) holder).clock.setImageResource(R.drawable.fav_start_icon_fill);
                    ((StudentViewHolder) holder).clock.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).clock.setOnClickListener(new View.OnClickListener() {
                        // In mode 2 the clock shows a filled star and works as a remove-favourite
                        // button: the tapped view's map goes to jpl.deleteFavourite with
                        // DELETEDIALOG and the label Stop.
                        @Override
                        public void onClick(View view) {
                            Utils.e(Tag + 193, "click " + view.getTag());

                            if (view.getTag() != null)
                                jpl.deleteFavourite((HashMap) view.getTag(), DELETEDIALOG, jpl, "Stop");
                        }
                    });
                } else if (adapterMode == 3) {

                    ((StudentViewHolder) holder).clock.setImageResource(R.drawable.delete_icon);
                    ((StudentViewHolder) holder).clock.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).clock.setOnClickListener(new View.OnClickListener() {
                        // Mode 3 makes the clock a delete button for recent entries, passing
                        // DELETERECENT and Recent instead. Modes other than 2 and 3 set nothing on
                        // the clock here.
                        @Override
                        public void onClick(View view) {
                            Utils.e(Tag + 193, "click " + view.getTag());

                            if (view.getTag() != null)
                                jpl.deleteFavourite((HashMap) view.getTag(), DELETERECENT, jpl, "Recent");

                        }
                    });
                }

                ((StudentViewHolder) holder).gView.setOnClickListener(new View.OnClickListener() {
                    // Tapping anywhere on the row opens Predictions, passing the row's map as a
                    // string under details, built by GsonClass.
                    @Override
                    public void onClick(View view) {
                        Utils.e(Tag + 193, "click " + view.getTag());

                        HashMap map = (HashMap) view.getTag();

                        if (view.getTag() != null) {

                            // The mode is picked with containsKey, not a value check: a map with a
                            // LineCode1 key, even one holding null, opens as subway, and every
                            // other map opens as STL.
                            if (map.containsKey("LineCode1")) {
                                Intent intent = new Intent(context, Predictions.class);
                                intent.putExtra("details", new GsonClass().serializeHashMap((HashMap) view.getTag()));
                                intent.putExtra("mode", "subway");
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, Predictions.class);
                                intent.putExtra("details", new GsonClass().serializeHashMap((HashMap) view.getTag()));
                                intent.putExtra("mode", "STL");
                                context.startActivity(intent);
                            }

                        }
                    }
                });
            } catch (Exception e) {
                // Reached when any bind step throws, for example toString on a key the map lacks.
                // The remaining steps for that row, including the row click listener, are skipped,
                // but globalModel is still stored below.
                Utils.e("EventDataAdapter 155", "Exception======================Exception======================Exception");

                e.printStackTrace();
            }
            ((StudentViewHolder) holder).globalModel = globalModel;
        }
    }

    public void setLoaded() {
        loading = false;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound until a list is present.
        if (adapterList != null)
            return adapterList.size();
        return 0;
    }

    /**
     * Holds a single callback for end-of-list loads; a later call replaces the earlier one.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds either row layout; the line-badge views are looked up only for modes 5 and 2.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only mode 5 binding touches mainhead1 to mainhead4; in modes other than 5 and 2 they
         * stay null.
         */
        public TextView mainhead, mainhead1, mainhead2, mainhead3, reached_at, mainhead4;
        ImageView clock;
        public GlobalModel globalModel;
        /**
         * The whole row view, which carries the row's map as its tag and the row click listener.
         */
        public View gView;

        /**
         * As a non-static inner class, each holder reads the enclosing adapter's adapterMode when
         * it is built. Changing adapterMode after holders exist would leave them with the lookups
         * of the earlier mode.
         */
        public StudentViewHolder(View v) {
            super(v);
            this.gView = v;


            // findViewById returns null for an id the layout lacks, so a missing view only shows
            // up later as an exception in onBindViewHolder. This catch sees failures such as a
            // cast to the wrong view type.
            try {
                mainhead = (TextView) v.findViewById(R.id.mainhead);


                // Read from this adapter's mode.
                if (adapterMode == 5 || adapterMode == 2) {
                    mainhead1 = (TextView) v.findViewById(R.id.mainhead1);
                    mainhead2 = (TextView) v.findViewById(R.id.mainhead2);
                    mainhead3 = (TextView) v.findViewById(R.id.mainhead3);
                    mainhead4 = (TextView) v.findViewById(R.id.mainhead4);
                }

                reached_at = (TextView) v.findViewById(R.id.reached_at);
                clock = (ImageView) v.findViewById(R.id.clock);
            } catch (Exception e) {
                Utils.e(Tag + 173, "Exception======================Exception======================Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for placeholder rows inflated from blankbar; it looks up no views and
     * onBindViewHolder binds nothing to it.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}
