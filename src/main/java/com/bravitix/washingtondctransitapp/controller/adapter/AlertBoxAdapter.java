/*
 * Lists rows of string-keyed maps, mostly inside a dialog, in a layout and with click behaviour
 * chosen by the mode fixed at construction. Route and direction modes show one coloured text row
 * per map. Bus prediction mode shows route, direction and minutes, and train prediction mode shows
 * a colour bar and destination per line. Most taps hand the row's map back through
 * JsonPost.getClikedData with a mode value and then dismiss the dialog. Tapping the location icon
 * in bus prediction mode instead opens MapsActivity with the row merged with the stop from the
 * host activity's "details" extra.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.MapsActivity;
import com.bravitix.washingtondctransitapp.view.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertBoxAdapter extends RecyclerView.Adapter<AlertBoxAdapter.ViewHolder> implements ConstVariable {

    /**
     * The caller's list is stored by reference, so getItemCount and binding read it as it stands;
     * the caller must notify the adapter after changing it.
     */
    ArrayList<HashMap<String, Object>> al_items = new ArrayList<>();
    Context context;
    Typeface tf_montserrat_regular;
    JsonPost jp;
    String tag = "AlertBoxAdapter";
    MainActivity mMainActivity;
    Dialog optionBox;
    int mode;
    String key;
    LoginActivity mLoginActivity;
    ProfileActivity mProfileActivity;

    /**
     * optionBox may be null; each click handler checks it before dismissing. jp receives every
     * reported tap. The mode must be final before any holder is created, because the ViewHolder
     * reads it.
     */
    public AlertBoxAdapter(Context context, ArrayList<HashMap<String, Object>> al_items, String key, Dialog optionBox, JsonPost jp, int mode) {
        this.al_items = al_items;
        this.context = context;
        this.tf_montserrat_regular = tf_montserrat_regular;
        this.optionBox = optionBox;
        this.key = key;
        this.jp = jp;
        this.mode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // mode picks the row layout: 1 gives bus predictions, 127 gives train predictions, and 72
        // or any other value gives the plain list row.
        View view;
        if (mode == ROUTEDIRECTION)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item, parent, false);
        else if (mode == DIALOGUEPRE)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prediction_item, parent, false);
        else if (mode == SUBWAYADAPTER)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_prediction_item, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return al_items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final HashMap<String, Object> CMap = al_items.get(position);
        // Route-direction modes colour the whole row with one fixed colour: primary for
        // ROUTEDIRECTION, red for the two RoutDirection modes.
        if (mode == ROUTEDIRECTION) {
            holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (mode == RoutDirectionF) {
            holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.red));
        } else if (mode == RoutDirectionS) {
            holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.red));
        } else if (mode == DIALOGUEPRE || mode == SUBWAYADAPTER) {
        } else {
            // Stripes plain rows by position. Position 0 gives primary colour with part hidden, 1
            // gives red with part hidden, 2 gives primary with part shown, and 3 gives red. So
            // part appears only on even positions from 2 on.
            if ((position + 1) % 2 == 0) {
                holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.red));
                holder.part.setVisibility(View.GONE);
            } else {
                if (position > 1) {
                    holder.part.setVisibility(View.VISIBLE);
                } else {
                    holder.part.setVisibility(View.GONE);
                }
                holder.tv_countryName.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }

        if (mode == DIALOGUEPRE || mode == SUBWAYADAPTER) {
            if (mode == DIALOGUEPRE) {

                // Bus prediction rows need RouteID, DirectionText and Minutes in the map; a
                // missing key throws a NullPointerException during binding.
                holder.rno.setText(CMap.get("RouteID").toString().trim());
                holder.descr.setText(CMap.get("DirectionText").toString().trim());
                holder.ptime.setText(CMap.get("Minutes").toString().trim());
                // Tagging the views with the row map lets the listeners read the row from the
                // clicked view instead of a captured position.
                holder.predict.setTag(CMap);
                holder.imgVV.setTag(CMap);
                holder.imgVV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tag is the same map object held in al_items, so the puts below also
                        // change the adapter's row.
                        HashMap<String, Object> rr = (HashMap<String, Object>) v.getTag();
                        Utils.e(tag + "94", "" + rr);
                        Utils.e("137", "setOnClickListener : rlocation" + v.getTag());
                        // MapsActivity reads the stop (Predictions' details) and the bus under these names.
                        HashMap<String, Object> stop = new GsonClass().deSerializeHashMap(((android.app.Activity) context).getIntent().getStringExtra("details"));
                        rr.put("Lat", stop.get("Lat"));
                        rr.put("Lon", stop.get("Lon"));
                        rr.put("stopTitle", stop.get("Name"));
                        rr.put("vehicle", rr.get("VehicleID"));
                        // parseInt needs Minutes to be a whole number after trimming; for example,
                        // "5" gives 300 seconds.
                        rr.put("seconds", Integer.parseInt(rr.get("Minutes").toString().trim()) * 60);

                        Intent idetails = new Intent(context, MapsActivity.class);
                        // Serializes the tag, which is rr with the stop and vehicle keys now
                        // added.
                        idetails.putExtra("details", new GsonClass().serializeHashMap((HashMap<String, Object>) v.getTag()));
                        context.startActivity(idetails);
                    }
                });
            } else {

                // Train rows need LocationCode, DestinationCode, LocationName and DestinationName;
                // Line and Min may be absent.
                holder.rno.setText(CMap.get("LocationCode").toString().trim());

                // The two-letter line code picks the bar colour. An unknown code leaves the bar
                // visible in the layout's own colour.
                if (CMap.get("Line") != null && CMap.get("Line").toString().length() > 0) {

                    holder.line.setVisibility(View.VISIBLE);
                    if (CMap.get("Line").toString().equalsIgnoreCase("BL")) {
                        holder.line.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    } else if (CMap.get("Line").toString().equalsIgnoreCase("GR")) {
                        holder.line.setBackgroundColor(context.getResources().getColor(R.color.greenway));
                    } else if (CMap.get("Line").toString().equalsIgnoreCase("OR")) {
                        holder.line.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    } else if (CMap.get("Line").toString().equalsIgnoreCase("RD")) {
                        holder.line.setBackgroundColor(context.getResources().getColor(R.color.redway));
                    } else if (CMap.get("Line").toString().equalsIgnoreCase("SV")) {
                        holder.line.setBackgroundColor(context.getResources().getColor(R.color.silver));
                    } else if (CMap.get("Line").toString().equalsIgnoreCase("YL")) {
                        holder.line.setBackgroundColor(context.getResources().getColor(R.color.yellowway));
                    }
                }

                // The text "null" in DestinationCode means the row has no real destination. The
                // Min check below sets ptime and mnt visibility again, so it has the last word on
                // them.
                if ((CMap.get("DestinationCode").toString() != null) && (CMap.get("DestinationCode").toString().equalsIgnoreCase("null"))) {
                    holder.descr.setText("No predictions found");
                    holder.ptime.setVisibility(View.GONE);
                    holder.mnt.setVisibility(View.GONE);
                } else {
                    holder.descr.setText(CMap.get("LocationName").toString().trim() + " :-Towards " + CMap.get("DestinationName").toString().trim() + "(" + CMap.get("DestinationCode").toString().trim() + ") Station");
                }

                if (CMap.get("Min") != null && CMap.get("Min").toString().trim().length() > 0) {
                    holder.ptime.setText(CMap.get("Min").toString().trim());
                    holder.ptime.setVisibility(View.VISIBLE);
                    holder.mnt.setVisibility(View.VISIBLE);
                } else {
                    holder.ptime.setVisibility(View.GONE);
                    holder.mnt.setVisibility(View.GONE);
                }

                holder.predict.setTag(CMap);
                holder.imgVV.setTag(CMap);
                // Train rows hide the map icon, so the predict area is their only tap target.
                holder.imgVV.setVisibility(View.GONE);
            }

            // Only bus prediction mode reports the tap through jp; in train mode a tap just
            // dismisses the dialog.
            holder.predict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> rr = (HashMap<String, Object>) v.getTag();
                    Utils.e(tag + "94", "" + rr);

                    if (mode == DIALOGUEPRE) {
                        jp.getClikedData(rr, mode);
                    }
                    if (optionBox != null) {
                        optionBox.dismiss();
                    }

                }
            });
        } else {

            // A row with DirectionText shows it joined to TripHeadsign, for example "North -
            // Downtown". Otherwise the row shows Name.
            if (CMap.get("DirectionText") != null) {
                holder.tv_countryName.setText(CMap.get("DirectionText").toString().trim() + " - " + CMap.get("TripHeadsign"));
            } else if (CMap.get("Name") != null) {
                holder.tv_countryName.setText(CMap.get("Name").toString().trim());
            } else if (CMap.get("DirectionText") != null) {
                holder.tv_countryName.setText(CMap.get("DirectionText").toString().trim());
            }

            holder.tv_countryName.setTag(CMap);

            holder.tv_countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This CMap shadows the outer one and comes from the clicked view's tag, so it
                    // is the row that was tapped.
                    HashMap<String, Object> CMap = (HashMap<String, Object>) v.getTag();
                    Utils.e(tag + "94", "" + CMap);
                    // The five listed modes report their own mode; any other mode reports
                    // BOUNDMODE instead.
                    if (mode == ROUTEDIRECTION) {
                        jp.getClikedData(CMap, mode);
                    } else if (mode == RoutDirectionF) {
                        jp.getClikedData(CMap, mode);
                    } else if (mode == RoutDirectionS) {
                        jp.getClikedData(CMap, mode);
                    } else if (mode == SUBWAY) {

                        jp.getClikedData(CMap, mode);
                    } else if (mode == stopDirection) {
                        jp.getClikedData(CMap, mode);
                    } else {
                        jp.getClikedData(CMap, BOUNDMODE);
                    }

                    if (optionBox != null) {
                        optionBox.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Non-static so that it can read the adapter's mode. It looks up only the views of the chosen
     * layout; the others stay null, and line is found only in SUBWAYADAPTER mode.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        HashMap<String, Object> PMap = new HashMap<>();
        CustomFontTextView tv_countryName;
        CustomFontTextView rno, descr, ptime, mnt, line;
        ImageView imgVV;
        RelativeLayout predict;
        View part;

        public ViewHolder(View view) {
            super(view);
            if (mode == DIALOGUEPRE || mode == SUBWAYADAPTER) {
                predict = (RelativeLayout) view.findViewById(R.id.predict);
                rno = (CustomFontTextView) view.findViewById(R.id.rno);
                descr = (CustomFontTextView) view.findViewById(R.id.descr);
                imgVV = (ImageView) view.findViewById(R.id.rlocation);
                ptime = (CustomFontTextView) view.findViewById(R.id.ptime);
                mnt = (CustomFontTextView) view.findViewById(R.id.mnt);
                if (mode == SUBWAYADAPTER)
                    line = (CustomFontTextView) view.findViewById(R.id.line);

            } else {
                tv_countryName = (CustomFontTextView) view.findViewById(R.id.tv_countryName);
                part = (View) view.findViewById(R.id.part);
            }
        }
    }
}
