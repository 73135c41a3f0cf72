/*
 * Wraps the list of bus incidents as one serializable object. The list is held by reference and
 * stays null until setBusIncidents runs; serializing it needs each element to be serializable,
 * which WmataBusIncident is.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;
import java.util.List;

public class WmataBusIncidentsResponse implements Serializable {
    private static final long serialVersionUID = -5120403097537757009L;
   private List<WmataBusIncident> BusIncidents;

    public List<WmataBusIncident> getBusIncidents() {
        return BusIncidents;
    }

    public void setBusIncidents(List<WmataBusIncident> busIncidents) {
        BusIncidents = busIncidents;
    }

    @Override
    public String toString() {
        return "WmataBusIncidentsResponse{" +
                "BusIncidents=" + BusIncidents +
                '}';
    }
}
