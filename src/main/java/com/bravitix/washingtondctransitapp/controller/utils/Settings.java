package com.bravitix.washingtondctransitapp.controller.utils;

/**
 * App-wide values. The base addresses are the hosts the app talks to (runs and tests point them at
 * local stand-ins); the session fields hold what Utils last loaded from the stored preferences.
 */
public class Settings {
    /**
     * The app's own backend; every path below it is added by the callers ("users/", "token/").
     */
    public static String BASE_URL = "http://203.0.113.10:3000/";
    /**
     * WMATA's public API host.
     */
    public static String WMATA_URL = "https://api.wmata.com/";
    /**
     * Google's maps web services (Directions, Street View).
     */
    public static String GOOGLE_URL = "https://maps.googleapis.com/";
    /**
     * The image host (profile pictures, notification icons); the paths below it start with "/".
     */
    public static String IMAGE_URL = "http://203.0.113.10:3000";
    /**
     * Logout path, sent against BASE_URL.
     */
    public static String LOGOUT = "logout";
    /**
     * Path of the notification icons on the image host.
     */
    public static String ICONBASEURLSETT = "/uploads/icons/";

    // Loaded from the preferences by the Utils getters.
    public static String TOKEN = "";
    public static String USERID = "";
    public static String DEVICETOKEN = "";
    public static String PHONENUMBER = "";
    public static String COUNTRYCODE = "";
    public static String PROFILEPIC = "";
    public static String FACEBOOK_ID = "";
    public static String LOGINFROM = "";
    /**
     * Static fields start over when the process restarts. Callers must reload them from the
     * preferences through the Utils getters; each starts as "" or false until then.
     */
    public static boolean NOTIFYSTATE = false;

    // Filled by Utils.getAddress from the device location.
    public static String CITY = "";
    public static String STATE = "";
    public static String COUNTRY = "";
    public static String PIN = "";

    public static String COUNTVALUE = "0";
    /**
     * The screen to go back to after the profile is saved, unless isSellCase is set.
     */
    public static Class<?> Current_Class;
    public static boolean isSellCase = false;
    public static boolean isBack = false;
    /**
     * Shared load-more gate of the list adapters.
     */
    public static boolean loading = false;
}
