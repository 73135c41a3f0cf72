package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;

/**
 * A station's street address as WMATA sends it; capitalised names mirror the JSON keys.
 */
public class WmataAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    private String City;
    private String State;
    private String Street;
    private String Zip;

    @Override
    public String toString() {
        return "WmataAddress{" +
                "City='" + City + '\'' +
                ", State='" + State + '\'' +
                ", Street='" + Street + '\'' +
                ", Zip='" + Zip + '\'' +
                '}';
    }
}
