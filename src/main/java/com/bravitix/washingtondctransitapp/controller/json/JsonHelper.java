/*
 * Turns org.json objects into nested HashMaps. getMapData and getJsonArray call each other: an
 * object becomes a map, a non-empty array becomes a list of maps, and any other value is kept as
 * it is. jsonToMap does a separate, flat conversion.
 */
package com.bravitix.washingtondctransitapp.controller.json;

import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper implements ConstVariable {
    /**
     * Only jsonToMap writes this field, so each call replaces the previous map; getMapData uses
     * its own local map.
     */
    HashMap<String, Object> dataMap = null;
    String TAG = "JsonHelper";

    public HashMap<String, Object> getMapData(JSONObject json) {

        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        if (json != null) {
            try {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    try {
                        // org.json reports a JSON null as JSONObject.NULL, not Java null, so such
                        // values pass this check and are stored as that object. Keys starting with
                        // turnback are always stored as null.
                        if (json.get(key) == null || key.startsWith("turnback")) {
                            dataMap.put(key, null);
                        } else {
                            if (json.optJSONArray(key) != null && json.optJSONArray(key).length() > 0) {
                                dataMap.put(key, getJsonArray(json.optJSONArray(key)));
                            } else {
                                // An empty array reaches this branch and is stored as the
                                // JSONArray itself, not as a list.
                                if (json.optJSONObject(key) != null)
                                    dataMap.put(key, getMapData(json.optJSONObject(key)));
                                else
                                    dataMap.put(key, json.get(key));
                            }
                        }
                    } catch (Exception e) {
                        // A key that fails is logged and left out; the remaining keys still
                        // convert.
                        Utils.e(TAG + "56", " Exception=============Exception============Exception : ");
                    }

                }
            } catch (Exception e) {
            }
        } else
            dataMap = null;

        return dataMap;
    }

    /**
     * Values stay flat here: each one is read with getString and stored as a String, and invalid
     * text throws JSONException.
     */
    public HashMap jsonToMap(String t) throws JSONException {
        dataMap = new HashMap<String, Object>();
        JSONObject jObject = null;

        jObject = new JSONObject(t);

        Iterator<?> keys = jObject.keys();

        while (keys.hasNext()) {
            // loop to get the dynamic key
            String currentDynamicKey = (String) keys.next();

            // get the value of the dynamic key
            String currentDynamicValue = jObject.getString(currentDynamicKey);

            dataMap.put(currentDynamicKey, currentDynamicValue);
        }
        return dataMap;
    }

    public List<HashMap<String, Object>> getJsonArray(JSONArray json) {

        List<HashMap<String, Object>> jsonList = new ArrayList<HashMap<String, Object>>();

        try {
            // Both null and empty arrays return null rather than an empty list; an exception
            // partway through returns the entries added so far.
            if (json == null) {
                Utils.e(TAG + "279", " null=============null============null : ");
                return null;
            }
            if (json != null && json.length() > 0) {

                for (int i = 0; i < json.length(); i++) {
                    // An element that is not an object gives a null entry, because getMapData
                    // returns null for null input.
                    jsonList.add(getMapData(json.optJSONObject(i)));
                }
            } else {
                Utils.e(TAG + "275", " null=============null============null : ");
                return null;
            }
        } catch (Exception e) {
            Utils.e(TAG + "281", " Exception=============Exception============Exception : ");
        }
        return jsonList;
    }

}
