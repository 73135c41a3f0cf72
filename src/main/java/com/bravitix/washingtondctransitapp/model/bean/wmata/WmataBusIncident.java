/*
 * Holds one bus incident: its id, type, affected routes, description and update time, with
 * toString rendering every field for logging. As a Serializable class, its fixed serialVersionUID
 * and capitalised field names define its serialized form. Changing the id makes instances written
 * earlier fail to load, and renaming a field drops that field's value when they are read.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;
import java.util.List;

public class WmataBusIncident implements Serializable {
    private static final long serialVersionUID = -8408388254358105820L;
    private String IncidentID;
    private String IncidentType;
    /**
     * The list is stored and returned by reference with no copy, and a null list shows as "null"
     * in toString.
     */
    private List<String> RoutesAffected;
    private String Description;
    /**
     * The update time is kept as raw text; nothing here parses it or checks its format.
     */
    private String DateUpdated;

    public String getIncidentID() {
        return IncidentID;
    }

    public void setIncidentID(String incidentID) {
        IncidentID = incidentID;
    }

    public String getIncidentType() {
        return IncidentType;
    }

    public void setIncidentType(String incidentType) {
        IncidentType = incidentType;
    }

    public List<String> getRoutesAffected() {
        return RoutesAffected;
    }

    public void setRoutesAffected(List<String> routesAffected) {
        RoutesAffected = routesAffected;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        DateUpdated = dateUpdated;
    }

    @Override
    public String toString() {
        return "WmataBusIncident{" +
                "IncidentID='" + IncidentID + '\'' +
                ", IncidentType='" + IncidentType + '\'' +
                ", RoutesAffected=" + RoutesAffected +
                ", Description='" + Description + '\'' +
                ", DateUpdated='" + DateUpdated + '\'' +
                '}';
    }
}
