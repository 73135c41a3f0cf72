/*
 * Fetches WMATA bus incidents with a GsonRequest parsed into WmataBusIncidentsResponse, and lists
 * them through a private BaseAdapter. The adapter reads the incidents field on every call instead
 * of holding its own copy. Each fetch installs a new adapter and shows the loading text as the
 * list's empty text. The response listener then replaces incidents and the empty text, and the
 * error listener only swaps the empty text. Requests are tagged with the fragment so that onStop
 * can cancel them by that tag.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.model.bean.wmata.WmataBusIncident;
import com.bravitix.washingtondctransitapp.model.bean.wmata.WmataBusIncidentsResponse;
import com.bravitix.washingtondctransitapp.tripplanner.networkutil.GsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Shows current bus incidents with the routes they affect, the bus counterpart of
 * RailAlertsFragment. The list is fetched again on every resume and cancelled on stop.
 */
public class BusAlertsFragment extends ListFragment {

    private List<WmataBusIncident> incidents = new ArrayList<>();
    /**
     * Static texts filled from string resources in onCreate, before any request is made in
     * onResume.
     */
    private static CharSequence LOADING_MESSAGE;
    private static CharSequence NO_DATA_FOUND;
    private static CharSequence ERROR_MESSAGE;
    /**
     * Replaced on every fetch. The listeners notify whichever adapter is current.
     */
    private VolleyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOADING_MESSAGE = getResources().getString(R.string.loading);
        NO_DATA_FOUND = getResources().getString(R.string.no_bus_alerts_found);
        ERROR_MESSAGE = getResources().getString(R.string.error_retrieving_data);
    }

    @Override
    public void onResume() {
        super.onResume();
        makeWebRequest();
    }

    private void makeWebRequest() {
        // The empty text shows only while the list has no rows. Incidents from an earlier load
        // stay visible until the reply arrives.
        setEmptyText(LOADING_MESSAGE);
        final String url = Settings.WMATA_URL + "Incidents.svc/json/BusIncidents?api_key=YOUR_WMATA_API_KEY";
        adapter = new VolleyAdapter();
        setListAdapter(adapter);
        GsonRequest<WmataBusIncidentsResponse> request = new GsonRequest<WmataBusIncidentsResponse>(url,
                WmataBusIncidentsResponse.class, null, new IncidentsResponseListener(), new IncidentsErrorListener());
        // The tag lets onStop's cancelAll(this) find the request.
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    @Override
    public void onStop() {
        super.onStop();
        MyVolley.getRequestQueue().cancelAll(this);
    }

    class IncidentsResponseListener implements Response.Listener<WmataBusIncidentsResponse> {

        @Override
        public void onResponse(final WmataBusIncidentsResponse response) {
            // Clearing first means an empty or null reply leaves no stale rows. A non-empty reply
            // then swaps in the response's own list.
            incidents.clear();
            if (response == null || response.getBusIncidents() == null || response.getBusIncidents().size() == 0) {
                setEmptyText(NO_DATA_FOUND);
            } else {
                incidents = response.getBusIncidents();
            }
            adapter.notifyDataSetChanged();
        }
    }

    class IncidentsErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(final VolleyError error) {
            Log.i(getClass().getSimpleName(), error.toString());
            // On error, incidents is not cleared, so rows from an earlier load stay shown. The
            // error text appears only if the list was already empty.
            setEmptyText(ERROR_MESSAGE);
        }
    }

    private class VolleyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return incidents.size();
        }

        @Override
        public WmataBusIncident getItem(int position) {
            return incidents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return incidents.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and reused through the ViewHolder stored as the row's
                // tag.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.bus_alert_item, parent, false);
                holder = new ViewHolder();
                holder.textViewItem = (TextView) convertView.findViewById(R.id.alert_text);
                holder.textAlertDate = (TextView) convertView.findViewById(R.id.alert_date);
                holder.textRoutes = (TextView) convertView.findViewById(R.id.alert_routes);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textViewItem.setText(getItem(position).getDescription());
            // Printed as month/day/year and 12-hour time with an AM/PM marker, with no leading
            // zeros on month, day or hour.
            holder.textAlertDate.setText(DateTimeFormat.forPattern("M/d/yyyy h:mm a").print(new DateTime(getItem(position).getDateUpdated())));
            // For example, ["32", "36"] shows as "Routes: 32, 36"; no routes hides the line.
            if (getItem(position).getRoutesAffected() != null && getItem(position).getRoutesAffected().size() > 0) {
                holder.textRoutes.setVisibility(View.VISIBLE);
                holder.textRoutes.setText("Routes: " + TextUtils.join(", ", getItem(position).getRoutesAffected()));
            } else {
                holder.textRoutes.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView textViewItem;
        TextView textAlertDate;
        TextView textRoutes;
    }
}
