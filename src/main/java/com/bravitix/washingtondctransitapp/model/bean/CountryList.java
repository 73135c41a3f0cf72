package com.bravitix.washingtondctransitapp.model.bean;

/**
 * One entry of the asset countries.json: the country's name, its dial code ("+1") and its
 * two-letter code ("US"), plus whether it is the one picked in the country list.
 */
public class CountryList {
    private String name;
    private String dial_code;
    private String code;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDial_code() {
        return dial_code;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
