/*
 * String names kept apart from ConstVariable, including a group for GPS location fields.
 */
package com.bravitix.washingtondctransitapp.controller.json;

//---------class which used to handle the external constant variables----------------//
public interface ConstVariableAPI {

    String KEY = "key";
    /**
     * NAME here is lower case, unlike ConstVariable.NAME. A class implementing both interfaces
     * gets a compile error if it uses NAME or TYPE unqualified.
     */
    String NAME = "name";
    String TYPE = "type";
    String CONTACT = "contact";
    String USERNAME = "username";
    String PASSWORD = "password";
    String UNIQUECODE = "uniquecode";
    String PARTICIPANTS = "participants";

    String IMAGEID = "imageID";
    String IMAGESIZE = "image_size";

    String VERSION = "version";

    /**
     * EXTERNAL API CONSTANTS
     **/
    String GPS_CITY = "gps_city";
    String GPS_STATE = "gps_state";
    String GPS_COUNTRY = "gps_country";
    String GPS_LATITUDE = "gps_latitude";
    String GPS_LONGITUDE = "gps_longitude";
}
