/*
 * Wraps the rail incident list as one serializable object. The list is stored and returned by
 * reference and stays null until setIncidents is called; toString prints each incident through
 * that incident's own toString.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;
import java.util.List;

public class WmataRailIncidentsResponse implements Serializable {
    private static final long serialVersionUID = 966878932235642443L;
    private List<WmataRailIncident> Incidents;

    public List<WmataRailIncident> getIncidents() {
        return Incidents;
    }

    public void setIncidents(List<WmataRailIncident> incidents) {
        Incidents = incidents;
    }

    @Override
    public String toString() {
        return "WmataRailIncidentsResponse{" +
                "Incidents=" + Incidents +
                '}';
    }
}
