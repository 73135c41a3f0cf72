/*
 * Holds one rail incident with its update time, description, id, type and affected lines, all as
 * strings, and renders them in toString. Unlike the bus incident, the affected lines are one
 * string rather than a list, so any splitting into separate lines is left to callers.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;

public class WmataRailIncident implements Serializable {
    /**
     * Changing this id makes instances serialized earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 3838378865109313024L;
    /**
     * The update time is stored as text; no date parsing happens here.
     */
    private String DateUpdated;
    private String Description;
    private String IncidentID;
    private String IncidentType;
    private String LinesAffected;

    public String getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        DateUpdated = dateUpdated;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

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

    public String getLinesAffected() {
        return LinesAffected;
    }

    public void setLinesAffected(String linesAffected) {
        LinesAffected = linesAffected;
    }

    @Override
    public String toString() {
        return "WmataRailIncident{" +
                "DateUpdated=" + DateUpdated +
                ", Description='" + Description + '\'' +
                ", IncidentID='" + IncidentID + '\'' +
                ", IncidentType='" + IncidentType + '\'' +
                ", LinesAffected='" + LinesAffected + '\'' +
                '}';
    }
}
