/*
 * Shows current rail incidents in a list. Each time the fragment resumes, it shows a loading
 * message, installs a new adapter and queues a Volley request for the incidents JSON. That request
 * is tagged with the fragment so onStop can cancel it. The success listener swaps the shared
 * incidents list and notifies the adapter, while the error listener only changes the empty-list
 * text. The adapter reads the outer incidents field on every call, and each row shows the
 * description, the update time and up to six coloured circles for the affected line codes.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.HttpHeaderParser;
import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.model.bean.wmata.WmataRailIncident;
import com.bravitix.washingtondctransitapp.model.bean.wmata.WmataRailIncidentsResponse;
import com.bravitix.washingtondctransitapp.tripplanner.networkutil.GsonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class RailAlertsFragment extends ListFragment {

    private List<WmataRailIncident> incidents = new ArrayList<>();
    /**
     * Static, so every instance shares these texts; onCreate reloads them from resources, so they
     * follow the configuration of the most recently created instance.
     */
    private static CharSequence LOADING_MESSAGE;
    private static CharSequence NO_DATA_FOUND;
    private static CharSequence ERROR_MESSAGE;
    private VolleyAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in field initializers because getResources needs the fragment
        // attached to its activity, which holds by onCreate.
        LOADING_MESSAGE = getResources().getString(R.string.loading);
        NO_DATA_FOUND = getResources().getString(R.string.no_rail_alerts_found);
        ERROR_MESSAGE = getResources().getString(R.string.error_retrieving_data);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume, not only on create, refreshes the alerts each time the screen
        // comes back; onStop cancels whatever is still in flight.
        makeWebRequest();
    }

    private void makeWebRequest() {
        // A ListFragment shows this text only while the list has no rows, so incidents kept from
        // an earlier load stay visible during the reload.
        setEmptyText(LOADING_MESSAGE);
        final String url = Settings.WMATA_URL + "Incidents.svc/json/Incidents?api_key=YOUR_WMATA_API_KEY";
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        // A new adapter per request; it holds no data of its own and reads the incidents field, so
        // incidents loaded before still appear through it.
        adapter = new VolleyAdapter();
        setListAdapter(adapter);
        final GsonRequest<WmataRailIncidentsResponse> request =
                new GsonRequest<WmataRailIncidentsResponse>(url, WmataRailIncidentsResponse.class,
                        null, new IncidentsResponseListener(), new IncidentsErrorListener()) {
                    @Override
                    protected Response<WmataRailIncidentsResponse> parseNetworkResponse(NetworkResponse response) {
                        String data = new String(response.data);
                        final WmataRailIncidentsResponse railIncidentsResponse = gson.fromJson(data, WmataRailIncidentsResponse.class);
                        return Response.success(railIncidentsResponse, HttpHeaderParser.parseIgnoreCacheHeaders(response, 2L, 5L));
                    }
                };

        // Tagging with the fragment lets cancelAll(this) in onStop drop this request, so its
        // listeners do not run after the fragment has stopped; other requests on the shared queue
        // are untouched.
        request.setTag(this);
        requestQueue.add(request);
    }


    @Override
    public void onStop() {
        super.onStop();
        MyVolley.getRequestQueue().cancelAll(this);
    }


    class IncidentsResponseListener implements Response.Listener<WmataRailIncidentsResponse> {

        @Override
        public void onResponse(final WmataRailIncidentsResponse response) {
            // Clearing first means a null or empty response leaves no rows, so the list falls back
            // to the no-data text. A non-empty response replaces the field with the response's own
            // list, and the notify below redraws either way.
            incidents.clear();
            if (response == null || response.getIncidents().size() == 0) {
                setEmptyText(NO_DATA_FOUND);
            } else {
                incidents = response.getIncidents();
            }
            adapter.notifyDataSetChanged();
        }
    }


    class IncidentsErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(final VolleyError error) {
            // The log tag is this inner class's simple name. Rows already shown stay, because
            // incidents is not cleared here; the error text appears only when the list is empty.
            Log.i(getClass().getSimpleName(), error.toString());
            setEmptyText(ERROR_MESSAGE);
        }
    }


    /**
     * Reads the outer incidents field on every call instead of caching a list, so after onResponse
     * reassigns it, notifyDataSetChanged is all that is needed.
     */
    private class VolleyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return incidents.size();
        }

        @Override
        public WmataRailIncident getItem(int position) {
            return incidents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return incidents.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a freshly inflated row looks up its views; recycled rows get them back from the
            // ViewHolder stored as the row's tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.rail_alert_item, parent, false);
                holder = new ViewHolder();
                holder.textViewItem = (TextView)convertView.findViewById(R.id.alert_text);
                holder.textAlertDate = (TextView)convertView.findViewById(R.id.alert_date);
                holder.line_color_0 = convertView.findViewById(R.id.line_color_0);
                holder.line_color_1 = convertView.findViewById(R.id.line_color_1);
                holder.line_color_2 = convertView.findViewById(R.id.line_color_2);
                holder.line_color_3 = convertView.findViewById(R.id.line_color_3);
                holder.line_color_4 = convertView.findViewById(R.id.line_color_4);
                holder.line_color_5 = convertView.findViewById(R.id.line_color_5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Populate the text.
            List<String> lineCodes = new ArrayList<>();
            if (getItem(position).getLinesAffected() != null) {
                // Splits on semicolons with any surrounding whitespace: "RD; BL" gives [RD, BL],
                // and a trailing ";" adds nothing because split drops trailing empty strings.
                // Without LinesAffected the list stays empty and no circle shows.
                lineCodes = Arrays.asList(getItem(position).getLinesAffected().split("\\s*;\\s*"));
            }

            holder.textViewItem.setText(getItem(position).getDescription());
            // Joda formats in the default time zone; the pattern gives month and day without
            // leading zeros, a four-digit year and a 12-hour time with an AM/PM marker.
            String dateTime = DateTimeFormat.forPattern("M/d/yyyy h:mm a").print(new DateTime(getItem(position).getDateUpdated()));
            holder.textAlertDate.setText(dateTime);

            // populate mini circles for affected lines
            holder.line_color_0.setVisibility(View.GONE);
            holder.line_color_1.setVisibility(View.GONE);
            holder.line_color_2.setVisibility(View.GONE);
            holder.line_color_3.setVisibility(View.GONE);
            holder.line_color_4.setVisibility(View.GONE);
            holder.line_color_5.setVisibility(View.GONE);
            // index advances for every code, recognised or not, so "XX;RD" leaves slot 0 hidden
            // and paints slot 1 red; codes past the sixth get no slot. Matching ignores case.
            int index = 0;
            for (String lineCode : lineCodes) {
                Integer colorId = null;
                if (lineCode.equalsIgnoreCase("GR")) {
                    colorId = R.color.greenway;
                } else if (lineCode.equalsIgnoreCase("BL")) {
                    colorId = R.color.blue;
                } else if (lineCode.equalsIgnoreCase("SV")) {
                    colorId = R.color.silver;
                } else if (lineCode.equalsIgnoreCase("RD")) {
                    colorId = R.color.redway;
                } else if (lineCode.equalsIgnoreCase("OR")) {
                    colorId = R.color.orange;
                } else if (lineCode.equalsIgnoreCase("YL")) {
                    colorId = R.color.yellowway;
                }
                if (colorId != null) {
                    if (index == 0) {
                        holder.line_color_0.setVisibility(View.VISIBLE);
                        // The circle's background must be a GradientDrawable for this cast to
                        // work. Every circle's drawable shares its state with the others until
                        // mutate(), so setColor would paint them all.
                        GradientDrawable drawable = (GradientDrawable) holder.line_color_0.getBackground().mutate();
                        drawable.setColor(getResources().getColor(colorId));
                    } else if (index == 1) {
                        holder.line_color_1.setVisibility(View.VISIBLE);
                        GradientDrawable drawable = (GradientDrawable) holder.line_color_1.getBackground().mutate();
                        drawable.setColor(getResources().getColor(colorId));
                    } else if (index == 2) {
                        holder.line_color_2.setVisibility(View.VISIBLE);
                        GradientDrawable drawable = (GradientDrawable) holder.line_color_2.getBackground().mutate();
                        drawable.setColor(getResources().getColor(colorId));
                    } else if (index == 3) {
                        holder.line_color_3.setVisibility(View.VISIBLE);
                        GradientDrawable drawable = (GradientDrawable) holder.line_color_3.getBackground().mutate();
                        drawable.setColor(getResources().getColor(colorId));
                    } else if (index == 4) {
                        holder.line_color_4.setVisibility(View.VISIBLE);
                        GradientDrawable drawable = (GradientDrawable) holder.line_color_4.getBackground().mutate();
                        drawable.setColor(getResources().getColor(colorId));
                    } else if (index == 5) {
                        holder.line_color_5.setVisibility(View.VISIBLE);
                        GradientDrawable drawable = (GradientDrawable) holder.line_color_5.getBackground().mutate();
                        drawable.setColor(getResources().getColor(colorId));
                    }
                }
                ++index;
            }
            return convertView;
        }
    }


    /**
     * Holds a row's views, found once at inflation and kept in the row's tag so getView avoids
     * repeated findViewById calls.
     */
    static class ViewHolder {
        TextView textViewItem;
        TextView textAlertDate;
        View line_color_0;
        View line_color_1;
        View line_color_2;
        View line_color_3;
        View line_color_4;
        View line_color_5;
    }




}
