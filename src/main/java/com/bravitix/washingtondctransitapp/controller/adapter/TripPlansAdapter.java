/*
 * Shows one row per GlobalModel, filling five text fields from the row's map. Each bind attaches
 * two listeners that capture that row's map: the row click sends the whole map as JSON to
 * MapsTripPlan, and the delete icon hands only the plan's ID, with jpl and the DELETEDIALOG code,
 * to the confirmation dialog.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MapsTripPlan;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the saved trip plans of TripPlans. A row opens the plan on MapsTripPlan; its delete icon
 * asks for confirmation and then deletes the plan through jpl, which reloads the list.
 */
public class TripPlansAdapter extends RecyclerView.Adapter<TripPlansAdapter.StudentViewHolder> implements ConstVariable {

    private static String Tag = "TripPlansAdapter";
    Context context;
    JsonPost jpl;
    private int itemLayout;
    private List<GlobalModel> adapterList;

    /**
     * Only context, list, layout and jpl are kept; recyclerView and presentMode are not stored.
     */
    public TripPlansAdapter(Context context, List<GlobalModel> adapterList, RecyclerView recyclerView, int itemLayout, int presentMode, JsonPost jpl) {
        this.context = context;
        this.adapterList = adapterList;
        this.itemLayout = itemLayout;
        this.jpl = jpl;
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new StudentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        // Final so both listeners below act on the map of the row they were bound for; rebinding
        // the holder replaces both listeners.
        final HashMap detailMap = adapterList.get(position).getMapMain();
        Utils.e(Tag + "52", "detailMap " + detailMap);

        holder.route.setText(getText(detailMap, ROUTETITLE));
        holder.direction.setText(getText(detailMap, DIRECTION));
        holder.from.setText(getText(detailMap, FROMSTOPTITLE));
        holder.to.setText(getText(detailMap, TOSTOPTITLE));
        // The trim drops the joining space when one part is missing, e.g. PLANDATE "2024-03-05"
        // with no PLANTIME gives "2024-03-05", and both missing gives "".
        holder.date.setText((getText(detailMap, PLANDATE) + " " + getText(detailMap, PLANTIME)).trim());

        holder.gView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MapsTripPlan.class);
                // MapsTripPlan reads the map back from the "details" extra as JSON; Gson turns
                // numbers read into Object back as doubles.
                intent.putExtra("details", new GsonClass().serializeHashMap(detailMap));
                context.startActivity(intent);
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                // A map without ID still sends the key, with a null value.
                params.put(ID, detailMap.get(ID));
                Validations.fn_validation_cancel("Are you sure you want to delete this trip plan?", context, params, jpl, DELETEDIALOG);
            }
        });
    }

    private String getText(HashMap detailMap, String key) {
        // A missing key or a null value shows as "" rather than "null".
        return detailMap.get(key) != null ? detailMap.get(key).toString() : "";
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return adapterList != null ? adapterList.size() : 0;
    }

    /**
     * The views are looked up once per inflated layout; the item layout must contain all six ids,
     * or the fields are null and binding throws.
     */
    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        public View gView;
        public TextView route, direction, from, to, date;
        public ImageView iv_delete;

        public StudentViewHolder(View v) {
            super(v);
            gView = v;
            route = (TextView) v.findViewById(R.id.route);
            direction = (TextView) v.findViewById(R.id.direction);
            from = (TextView) v.findViewById(R.id.from);
            to = (TextView) v.findViewById(R.id.to);
            date = (TextView) v.findViewById(R.id.date);
            iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        }
    }
}
