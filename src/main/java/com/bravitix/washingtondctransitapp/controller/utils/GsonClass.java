package com.bravitix.washingtondctransitapp.controller.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the maps and lists handed between screens (intent extras, stored favourites) into JSON
 * text and back.
 */
public class GsonClass {
    private Gson gson = new Gson();

    /**
     * A null map is written as the text "null".
     */
    public String serializeHashMap(HashMap<String, Object> map) {
        return gson.toJson(map);
    }

    /**
     * Gson reads every JSON number as a Double here, so an id of 12 comes back as 12.0. A null
     * json returns null.
     */
    public HashMap<String, Object> deSerializeHashMap(String json) {
        return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    public ArrayList<HashMap<String, Object>> deSerializeArrayList(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType());
    }
}
