/*
 * Holds one rail station: its code and name, two StationTogether strings, up to five line codes,
 * coordinates, an address object and a sequence number, each with a plain getter and setter.
 * Nothing here links the fields or checks them, so line code slots that are never set stay null.
 * As a Serializable class, its fixed serialVersionUID and field names define its stored form.
 * toString renders every field, including the address through the address's own toString.
 */
package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;

public class WmataStation implements Serializable {
    private static final long serialVersionUID = 8925146042477682141L;
    private String Code;
    private String Name;
    /**
     * Both StationTogether fields are plain strings, not references to other WmataStation objects,
     * so turning them into a station is left to callers.
     */
    private String StationTogether1;
    private String StationTogether2;
    private String LineCode1;
    private String LineCode2;
    private String LineCode3;
    private String LineCode4;
    private String LineCode5;
    /**
     * Lat and Lon are boxed Doubles that start null, so unboxing either one for arithmetic throws
     * NullPointerException if it was never set.
     */
    private Double Lat;
    private Double Lon;
    /**
     * Serializing a station with a non-null address works only if WmataAddress is serializable
     * too; otherwise writeObject throws NotSerializableException.
     */
    private WmataAddress Address;
    /**
     * The sequence number is a primitive int, so an unset value reads as 0 and cannot be told
     * apart from a real 0.
     */
    private int SequenceNum;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStationTogether1() {
        return StationTogether1;
    }

    public void setStationTogether1(String stationTogether1) {
        StationTogether1 = stationTogether1;
    }

    public String getStationTogether2() {
        return StationTogether2;
    }

    public void setStationTogether2(String stationTogether2) {
        StationTogether2 = stationTogether2;
    }

    public String getLineCode1() {
        return LineCode1;
    }

    public void setLineCode1(String lineCode1) {
        LineCode1 = lineCode1;
    }

    public String getLineCode2() {
        return LineCode2;
    }

    public void setLineCode2(String lineCode2) {
        LineCode2 = lineCode2;
    }

    public String getLineCode3() {
        return LineCode3;
    }

    public void setLineCode3(String lineCode3) {
        LineCode3 = lineCode3;
    }

    public String getLineCode4() {
        return LineCode4;
    }

    public void setLineCode4(String lineCode4) {
        LineCode4 = lineCode4;
    }

    public String getLineCode5() {
        return LineCode5;
    }

    public void setLineCode5(String lineCode5) {
        LineCode5 = lineCode5;
    }

    public Double getLat() {
        return Lat;
    }

    public void setLat(Double lat) {
        Lat = lat;
    }

    public Double getLon() {
        return Lon;
    }

    public void setLon(Double lon) {
        Lon = lon;
    }

    public WmataAddress getAddress() {
        return Address;
    }

    public void setAddress(WmataAddress address) {
        Address = address;
    }

    public int getSequenceNum() {
        return SequenceNum;
    }

    public void setSequenceNum(int sequenceNum) {
        SequenceNum = sequenceNum;
    }

    @Override
    public String toString() {
        return "WmataStation{" +
                "Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                ", StationTogether1='" + StationTogether1 + '\'' +
                ", StationTogether2='" + StationTogether2 + '\'' +
                ", LineCode1='" + LineCode1 + '\'' +
                ", LineCode2='" + LineCode2 + '\'' +
                ", LineCode3='" + LineCode3 + '\'' +
                ", LineCode4='" + LineCode4 + '\'' +
                ", LineCode5='" + LineCode5 + '\'' +
                ", Lat=" + Lat +
                ", Lon=" + Lon +
                ", Address=" + Address +
                ", SequenceNum=" + SequenceNum +
                '}';
    }
}
