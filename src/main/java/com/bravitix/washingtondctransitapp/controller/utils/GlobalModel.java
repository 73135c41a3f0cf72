package com.bravitix.washingtondctransitapp.controller.utils;

import java.util.HashMap;

/**
 * One row of a list adapter: the row's data map and the kind of row it is.
 */
public class GlobalModel {
    private HashMap<String, Object> mapMain;
    private int type;

    /**
     * The map is held as given, not copied, so changes to it show in the row.
     */
    public GlobalModel(HashMap<String, Object> mapMain, int type) {
        this.mapMain = mapMain;
        this.type = type;
    }

    public HashMap<String, Object> getMapMain() {
        return mapMain;
    }
}
