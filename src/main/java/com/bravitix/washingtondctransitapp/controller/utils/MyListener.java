package com.bravitix.washingtondctransitapp.controller.utils;

import java.util.HashMap;

/**
 * Receives the results of JsonPost: the data map, where it came from ("live", "local",
 * "LocalDB", "searched") and the request code.
 */
public interface MyListener {
    /**
     * Declared to throw ClassNotFoundException, so every caller must catch or declare it.
     */
    void callback(HashMap<String, Object> map, String from, int code) throws ClassNotFoundException;
}
