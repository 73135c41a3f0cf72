/*
 * Shared constants: int codes used as modes (Validations compares a mode against DELETEDIALOG) and
 * string names. Fields of an interface are implicitly public static final, so classes that
 * implement it, such as JsonHelper, use them without qualification. Several strings share a value
 * or differ only in letter case, so two different constant names do not always mean two different
 * strings.
 */
package com.bravitix.washingtondctransitapp.controller.json;

//---------class which used to handle the constant variables----------------//
public interface ConstVariable {
    /**
     * These codes need to stay distinct wherever they are compared. SearchRoute and DIALOGUEPRE
     * both equal 1, so they cannot be separate cases in one switch. More int codes are declared
     * further down among the strings, such as COMMENTQUERY, GETFAVOURITE and NOTIFICATIONTYPE.
     */
    int RouteList = 0, SearchRoute = 1, uploadImage = 2, ResumeUpload = 3, SearchPath = 14,
            StopList = 4, RouteParse = 5, RoutDirectionF = 6, GetTripPlan = 7, Weather = 123, Predictions = 36,
            DIALOGUEPRE = 1, NotificationsCalLocal = 46, DELETERECENT = 47, INSERTREMINDER = 48, RoutDirectionS = 19,
            INSERTFAVOURITE = 49, DELETEDIALOG = 50, fullDuration = 38, STARTEVENTALARM = 51, UpdateNumber = 27,
            VerifyNumber = 28, ENDEVENTALARM = 52, BOUNDMODE = 55, UPLOADFILE = 62, VIEWONMAPF = 73,
            UNBLOCK = 125,MapsMoments=18;

    //constant variables
    String BASEURL = "baseurl", REGISTER = "register", USEREMAIL = "user_email", USER = "user", FACEBOOKID = "facebook_id",
            FIRSTNAME = "first_name", LASTNAME = "last_name", PROFILE_PIC = "profile_pic_url", PHONE_NO = "phone_no", DEVICE_TYPE = "device_type",
            DEVICE_TOKEN = "api_key";

    /**
     * The two notification id names differ only in their st_ and nd_ prefixes.
     */
    String CURRENTTIMEMILIS = "st_notification_id";
    String CURRENTTIMEMILISND = "nd_notification_id";

    String SUCCESS = "success";
    String MESSAGE = "message";
    /**
     * TITLE holds the same text as DIRECTIONTEXT further down.
     */
    String TITLE = "DirectionText";
    String URL = "url";

    String CODE = "Code";
    String COMMAND = "command";
    String MINUTES = "Minutes";
    String COUNTRY_CODE = "country_code";
    String OTP = "otp";
    String OLD_PHONE = "old_phone_no";
    String USERID = "user_id";
    String MESSAGE_BOARD_FILE = "message_board_file";
    String JSONPOST = "jsonpost";
    String MODE = "mode";
    String GET = "get";
    String POST = "post";
    String RECEPIENT_ID = "recipient_id";
    String TEXT = "text";
    String REQUESTTYPE = "requesttype";
    String SENDER_LAST_NAME = "sender_lname";
    /**
     * Lon and Lat are lower case, while LONG and LAT below hold the capitalised forms, so they
     * match different names.
     */
    String Lon = "lon";
    String FBPROFILEPIC = "facebook_pic";
    String GENDER = "gender";
    String ICON = "icon";
    String FEMALE = "Female";
    String MALE = "Male";
    /**
     * USER_EMAIL repeats USEREMAIL, just as COUNTRYCODE repeats COUNTRY_CODE and PHONENO repeats
     * PHONE_NO.
     */
    String USER_EMAIL = "user_email";
    String Goto = "Goto";
    String STOPS = "Stops";
    /**
     * AUTHORIZATION and DEVICE_TOKEN hold the same value.
     */
    String AUTHORIZATION = "api_key";
    String BUSINCIDENTS = "BusIncidents";
    String Lat = "lat";
    String MSG = "msg";
    String NAME = "Name";
    String LAT = "Lat";
    String LONG = "Lon";
    String SUBWAYSTATIONS = "subwayStations";
    /**
     * CHANGENUMBER is an int code placed among the strings; its value 74 follows VIEWONMAPF at 73.
     */
    int CHANGENUMBER = 74;
    String STATIONS = "Stations";
    String PREDICTIONS = "Predictions";
    String FILE = "file";
    String SECONDS = "seconds";
    String LINES = "Lines";
    String DATE = "date";
    String TRAINS = "Trains";
    String MIN = "Min";
    String GROUP = "Group";
    String STOPNAME = "StopName";
    String DESTINATION = "Destination";
    String LINE = "Line";
    String STOPIDCAP = "StopID";
    /**
     * StopID and STOPIDCAP are equal, while STOPID below is the camel-case form.
     */
    String StopID = "StopID";
    String COLLEGE = "college";
    String ADDRESS = "address";
    String LIVE = "live";
    String CITY = "city";
    String SEARCH = "search";
    String DETAILS = "details";
    String ZIP = "Zip";
    String CITYCAP = "City";
    /**
     * NAMEW is lower case, while NAME above is capitalised.
     */
    String NAMEW = "name";
    String STATE = "state";
    String STATECAP = "State";
    String COUNTRY = "country";
    String STOPID = "stopId";
    String DIRECTIONTAG = "direction_tag";
    String ROUTE = "RouteID";
    String EPOCHTIME = "epochTime";
    String ERROR = "error";

    String NOPREDICTIONS = "dirTitleBecauseNoPredictions";
    String INCIDENTS = "Incidents";
    String SEARCHED = "searched";
    String ABBR = "abbr";
    String STREET = "Street";
    String header = "header";
    String DESCRIPTION = "Description";
    String DATEUPDATED = "DateUpdated";
    String INCIDENTTYPE = "IncidentType";
    String LINECODE = "LineCode";
    String LINEDESCRIPTION = "LineDescription";
    String DISPLAYNAME = "DisplayName";
    String DATA = "data";
    String EVENTDATE = "event_date";
    int COMMENTQUERY = 67;
    int LIKEQUERY = 68;
    String STOPTITLE = "stopTitle";
    String TAGLIST = "taglist";
    String TAG = "tag";
    String ROUTETITLE = "route_title";
    String ROUTETAG = "routeTag";
    String STOP = "stop";
    String TOKEN = "token";
    String LOCAL = "local";
    String QUERY_ID = "query_id";
    String ZIPCODE = "zipcode";
    /**
     * LONGN is a third spelling, besides Lon and LONG.
     */
    String LONGN = "long";
    String FROMLAT = "from_lat";
    String FROMLONG = "from_long";
    String TOLAT = "to_lat";
    String STARTD = "start_d";
    String ENDT = "end_t";
    String ENDD = "end_d";
    String PLANDATE = "plan_date";
    String STARTT = "start_t";
    String TOLONG = "to_long";
    String LINECODE1 = "LineCode1";
    String LINECODE2 = "LineCode2";
    String LINECODE3 = "LineCode3";
    String LINECODE4 = "LineCode4";
    String LOCATIONCODE = "LocationCode";
    String LOCATIONNAME = "LocationName";
    String EVENTTYPE = "event_type";
    String GLOBALNOTIFICATION = "globalnotification";
    String GLOBALTYPE = "globaltype";
    /**
     * NOTIFICATIONN, NOTIFICATIONMESSAGE_CHAT and NOTIFICATIONMESSAGE are all the same string.
     */
    String NOTIFICATIONN = "notification";
    String NOTIFICATIONMESSAGE_CHAT = "notification";
    String NOTIFICATIONMESSAGE = "notification";
    String SUBWAYLINES = "subwayLine";
    String STATUS = "status";
    String FILE_NAME = "file_name";
    String CREATIONDATEF = "creationdate";
    String SUBWAYPREDICTIONDATA = "ntasData";
    String PREDICTION = "prediction";
    String CREATIONDATE = "creation_date";
    String ISDEPARTURE = "isDeparture";
    String SUBWAYPREDICTIONDIRECTION = "trainDirection";
    String SUBWAYPREDICTIONTIME = "timeString";
    String SUBWAYPREDICTIONTOWARDS = "trainDestinationStation";
    String DIRECTION = "Direction";
    String DESTINATIONNAME = "DestinationName";
    String DESTINATIONCODE = "DestinationCode";
    String DirectionNum = "DirectionNum";
    String DIRECTIONTEXT = "DirectionText";
    String TripHeadsign = "TripHeadsign";
    String UPDATEDAT = "updated_at";
    String CREATEDAT = "created_at";
    String TYPE = "type";
    /**
     * Unlike its neighbours, TOKENERROR is a phrase of several words rather than a single
     * identifier.
     */
    String TOKENERROR = "Token verification error";
    /**
     * RESULT and DATA hold the same value.
     */
    String RESULT = "data";
    String VEHICLEID = "vehicle";
    String CAR = "Car";
    String Admission = "admission";
    String NewBook = "newbook";
    String COUNTRYCODE = "country_code";
    String ID = "id";
    int GETFAVOURITE = 113;
    /**
     * PROFILEPIC differs from PROFILEPICURL and PROFILE_PIC, which both end in _url.
     */
    String PROFILEPIC = "profile_pic";
    String PROFILEPICURL = "profile_pic_url";
    int PREDICTIONSUBWAY = 115;
    int SUBWAY = 109;
    int stopDirection = 116;
    int LOGOUTUSER = 119;
    int SERVICESLIST = 126;
    int SUBWAYADAPTER = 127;
    String TOSTOPTAG = "to_stop_tag";
    String FROMSTOPTITLE = "from_stop_title";
    String FROMSTOPTAG = "from_stop_tag";
    String TOSTOPTITLE = "to_stop_title";
    int VIEWONMAPS = 92;
    int ROUTEDIRECTION = 72;

    String PLANTIME = "plan_time";
    String PHONENO = "phone_no";
    int NOTIFICATIONTYPE = 77;

    /**
     * ROUTETAGDB uses snake case and ROUTETAG uses camel case, so the two are not interchangeable.
     */
    String ROUTETAGDB = "route_tag";
    String ROUTES = "Routes";
}
