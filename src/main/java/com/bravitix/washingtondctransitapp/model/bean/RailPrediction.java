/*
 * Holds one train prediction: run and route ids, seconds, a departing flag, a head sign, and the
 * minutes both as raw text and as a number. setPredictionMins is the only method that fills the
 * numeric minutes: it stores the raw text and converts it. setPredictionMinsInString changes only
 * the text, so the two values can fall out of step.
 */
package com.bravitix.washingtondctransitapp.model.bean;

public class RailPrediction {
    private String runId;
    private Double seconds;
    private Boolean isDeparting;
    private String routeId;
    private Double predictionMins;
    private String headSign;
    private String predictionMinsInString;

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public Double getSeconds() {
        return seconds;
    }

    public void setSeconds(Double seconds) {
        this.seconds = seconds;
    }

    public Boolean getIsDeparting() {
        return isDeparting;
    }

    public void setIsDeparting(Boolean isDeparting) {
        this.isDeparting = isDeparting;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public Double getPredictionMins() {
        return predictionMins;
    }

    /**
     * A null argument is first stored as the raw text and then throws NullPointerException at the
     * first comparison.
     */
    public void setPredictionMins(String predictionMinsInString) {
        this.predictionMinsInString = predictionMinsInString;
        // "ARR" and "BRD" are not numbers; they map to 0 and 0.5 minutes
        if (predictionMinsInString.equalsIgnoreCase("ARR")) {
            this.predictionMins = Double.valueOf(0);
        } else if (predictionMinsInString.equalsIgnoreCase("BRD")) {
            this.predictionMins = 0.5;
        } else {
            // Other values are parsed as doubles, so "7" gives 7.0. Text that fails to parse
            // leaves predictionMins at its earlier value, or null if it was never set, and only
            // prints the stack trace.
            try {
                this.predictionMins = Double.valueOf(predictionMinsInString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public String getHeadSign() {
        return headSign;
    }

    public void setHeadSign(String headSign) {
        this.headSign = headSign;
    }

    public String getPredictionMinsInString() {
        return predictionMinsInString;
    }

    /**
     * This sets only the text; getPredictionMins still returns whatever the last setPredictionMins
     * call produced.
     */
    public void setPredictionMinsInString(String predictionMinsInString) {
        this.predictionMinsInString = predictionMinsInString;
    }

    @Override
    public String toString() {
        return "RailPrediction{" +
                "runId='" + runId + '\'' +
                ", seconds=" + seconds +
                ", isDeparting=" + isDeparting +
                ", routeId='" + routeId + '\'' +
                ", predictionMins=" + predictionMins +
                ", headSign='" + headSign + '\'' +
                ", predictionMinsInString='" + predictionMinsInString + '\'' +
                '}';
    }
}
