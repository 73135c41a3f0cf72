package com.bravitix.washingtondctransitapp.controller.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.adapter.AlertBoxAdapter;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: logging, the stored session (kept in preferences and loaded into Settings),
 * dates, the chooser dialog and a few device look-ups.
 */
public class Utils {
    /**
     * The context of the screen that built the last Utils.
     */
    public static Context context;

    /**
     * WMATA's timestamps, e.g. "2024-03-05T14:30:00".
     */
    public static String defaultFormat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * A date and a time as the app shows and stores them, e.g. "2024-03-05 14:30".
     */
    public static String localFormat = "yyyy-MM-dd HH:mm";
    /**
     * The five dash-separated numbers JsonPost.SendNotification reads, e.g. "2024-03-05-14-30".
     */
    public static String alarmFormat = "yyyy-MM-dd-HH-mm";

    /**
     * Base address of the next Retrofit service; ServiceGenerator reads it.
     */
    static String serviceUrl;

    /**
     * Renaming the file or any key below makes the stored session and settings read as absent.
     */
    private static final String PREFS_NAME = "WashingtonDCTransitPrefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERID = "user_id";
    private static final String KEY_DEVICETOKEN = "device_token";
    private static final String KEY_PHONENUMBER = "phone_no";
    private static final String KEY_COUNTRYCODE = "country_code";
    private static final String KEY_PROFILEPIC = "profile_pic";
    private static final String KEY_USERNAME = "user_name";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_FACEBOOKID = "facebook_id";
    private static final String KEY_LOGINFROM = "login_from";
    private static final String KEY_NOTIFYSTATE = "notification";
    private static final String KEY_FIRST = "first";

    /**
     * Each construction replaces the shared context; saveImageBitmap uses it, so one must have
     * been built before it is called.
     */
    public Utils(Context context) {
        Utils.context = context;
    }

    /**
     * Every message is logged at error level.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Must be set before ServiceGenerator.createService. A service keeps the address it was built
     * with.
     */
    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Each getter below loads the stored value into Settings and tells whether one is stored.

    public static boolean getTOKEN(Context context) {
        Settings.TOKEN = getPrefs(context).getString(KEY_TOKEN, "");
        // A stored "" reads the same as nothing stored.
        return !Settings.TOKEN.equals("");
    }

    public void setTOKEN(String token, Context context) {
        // The setters only write the preferences. Settings keeps its old value until the matching
        // getter runs again. commit writes before returning.
        getPrefs(context).edit().putString(KEY_TOKEN, token).commit();
    }

    public static boolean getUSERID(Context context) {
        Settings.USERID = getPrefs(context).getString(KEY_USERID, "");
        return !Settings.USERID.equals("");
    }

    public void setUSERID(String userId, Context context) {
        getPrefs(context).edit().putString(KEY_USERID, userId).commit();
    }

    public static boolean getDeviceToken(Context context) {
        Settings.DEVICETOKEN = getPrefs(context).getString(KEY_DEVICETOKEN, "");
        return !Settings.DEVICETOKEN.equals("");
    }

    public static void setDeviceToken(String token, Context context) {
        getPrefs(context).edit().putString(KEY_DEVICETOKEN, token).commit();
    }

    public static boolean getPHONEandCode(Context context) {
        Settings.PHONENUMBER = getPrefs(context).getString(KEY_PHONENUMBER, "");
        Settings.COUNTRYCODE = getPrefs(context).getString(KEY_COUNTRYCODE, "");
        // true on the phone number alone; COUNTRYCODE may still be "".
        return !Settings.PHONENUMBER.equals("");
    }

    public void setPHONEandCode(String countryCode, String phoneNumber, Context context) {
        getPrefs(context).edit().putString(KEY_COUNTRYCODE, countryCode)
                .putString(KEY_PHONENUMBER, phoneNumber).commit();
    }

    public static boolean getPROFILEPIC(Context context) {
        Settings.PROFILEPIC = getPrefs(context).getString(KEY_PROFILEPIC, "");
        return !Settings.PROFILEPIC.equals("");
    }

    public void setPROFILEPIC(String profilePic, Context context) {
        getPrefs(context).edit().putString(KEY_PROFILEPIC, profilePic).commit();
    }

    public void setUSERNAME(String userName, Context context) {
        getPrefs(context).edit().putString(KEY_USERNAME, userName).commit();
    }

    public static void setEmailId(String email, Context context) {
        getPrefs(context).edit().putString(KEY_EMAIL, email).commit();
    }

    public static boolean getFacebookid(Context context) {
        Settings.FACEBOOK_ID = getPrefs(context).getString(KEY_FACEBOOKID, "");
        return !Settings.FACEBOOK_ID.equals("");
    }

    public static boolean getLoginFrom(Context context) {
        Settings.LOGINFROM = getPrefs(context).getString(KEY_LOGINFROM, "");
        return !Settings.LOGINFROM.equals("");
    }

    public void setLoginFrom(String loginFrom, Context context) {
        getPrefs(context).edit().putString(KEY_LOGINFROM, loginFrom).commit();
    }

    /**
     * Loads the stored on/off state into Settings.NOTIFYSTATE and returns it; off until one is
     * stored.
     */
    public static boolean getNotificationState(Context context) {
        Settings.NOTIFYSTATE = getPrefs(context).getBoolean(KEY_NOTIFYSTATE, false);
        return Settings.NOTIFYSTATE;
    }

    public static void setNotificationState(boolean state, Context context) {
        getPrefs(context).edit().putBoolean(KEY_NOTIFYSTATE, state).commit();
    }

    /**
     * Returns false the first time it is asked and true ever after (until the preferences are
     * cleared), so the profile fills the address from the location only once.
     */
    public static boolean getFirst(Context context) {
        boolean done = getPrefs(context).getBoolean(KEY_FIRST, false);
        if (!done) {
            // The flag is written before returning, so a second call in the same run already
            // returns true.
            getPrefs(context).edit().putBoolean(KEY_FIRST, true).commit();
        }
        return done;
    }

    public static void clearSharedPrefrences(Context context) {
        // Removes every key, KEY_FIRST and the notification state included. The Settings fields
        // keep their values until the getters run again.
        getPrefs(context).edit().clear().commit();
    }

    /**
     * Fills Settings.CITY, STATE, COUNTRY and PIN from the device's newest known location and
     * returns its address line; returns "" and leaves them as they were when there is no
     * location or no address for it.
     */
    public static String getAddress(Context context) {
        String addressLine = "";
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Of the enabled providers, the newest fix wins. A GPS fix 10 minutes old loses to a
            // network fix 1 minute old.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // Without permission location stays null and "" is returned.
            e("Utils", "no location permission");
        }
        if (location == null) {
            return addressLine;
        }
        try {
            // Blocks the calling thread until the geocoder answers. An IOException leaves the
            // Settings fields as they were and returns "".
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // A missing part becomes "" instead of null.
                Settings.CITY = address.getLocality() != null ? address.getLocality() : "";
                Settings.STATE = address.getAdminArea() != null ? address.getAdminArea() : "";
                Settings.COUNTRY = address.getCountryName() != null ? address.getCountryName() : "";
                Settings.PIN = address.getPostalCode() != null ? address.getPostalCode() : "";
                // getMaxAddressLineIndex is -1 when the address has no lines.
                if (address.getMaxAddressLineIndex() >= 0) {
                    addressLine = address.getAddressLine(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressLine;
    }

    /**
     * The dial code ("+1") of the country of the device's SIM, or of its network when there is
     * no SIM; "" when neither is known or the country is not in the list.
     */
    public static String GetCountryZipCode(Context context, ArrayList<CountryList> countries) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = manager.getSimCountryIso();
        // Without a SIM the SIM country is empty, so the country of the network is tried next.
        if (countryIso == null || countryIso.equals("")) {
            countryIso = manager.getNetworkCountryIso();
        }
        if (countryIso != null && !countryIso.equals("")) {
            for (int i = 0; i < countries.size(); i++) {
                // TelephonyManager gives lower-case codes such as "us", so case is ignored. The
                // first matching country wins.
                if (countryIso.trim().equalsIgnoreCase(countries.get(i).getCode())) {
                    return countries.get(i).getDial_code();
                }
            }
        }
        return "";
    }

    /**
     * Writes the bitmap as a JPEG file in the app's pictures folder and returns its file uri, or
     * null when it cannot be written.
     */
    public static Uri saveImageBitmap(Bitmap bitmap) {
        // The app's own external folder needs no storage permission. It is null when shared
        // storage is not mounted, and then internal storage is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // A time-stamped name, so each call writes a new file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream on the success and the failure path alike.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setImagePicasso(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(url).into(imageView);
    }

    /**
     * A message dialog with one OK button that closes it: the project's validation dialog.
     */
    public static void resultdialog(Context context, String message) {
        Validations.fn_validation(message, context);
    }

    /**
     * The chooser dialog: the rows of list shown by AlertBoxAdapter in its mode code. A tapped row
     * goes to jp.getClikedData and closes the dialog.
     */
    public static void alertBoxOptions(Context context, ArrayList<HashMap<String, Object>> list, JsonPost jp, int code) {
        Dialog optionBox = new Dialog(context);
        // A window feature must be requested before setContentView, or the dialog throws.
        optionBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionBox.setContentView(R.layout.dialog_country_list);
        WindowManager.LayoutParams lp = optionBox.getWindow().getAttributes();
        // Darkens the screen behind the dialog to 80%.
        lp.dimAmount = 0.8f;
        optionBox.getWindow().setAttributes(lp);
        // Transparent, so the layout's own background shows instead of the dialog's default frame.
        optionBox.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        RecyclerView rv_options = (RecyclerView) optionBox.findViewById(R.id.rv_countryList);
        rv_options.setLayoutManager(new LinearLayoutManager(context));
        // "options" picks the adapter's mode. The dialog is passed so a tapped row can close it.
        rv_options.setAdapter(new AlertBoxAdapter(context, list, "options", optionBox, jp, code));
        optionBox.show();
    }

    /**
     * The app builds dates from Calendar fields as "year-month-day", and Calendar.MONTH counts
     * from 0; monthShift is added to that month. Example: "2024-2-5" with 1 gives "2024-03-05".
     */
    public static String getCalDate(String date, int monthShift) {
        String[] parts = date.split("-");
        Calendar cal = Calendar.getInstance();
        // Drops the current time of day so only the given date is set.
        cal.clear();
        // Calendar is lenient, so a month past the end rolls over: "2024-12-5" with 1 gives
        // "2025-01-05". Fewer than three parts, or a non-number part, throws.
        cal.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) + monthShift - 1,
                Integer.parseInt(parts[2].trim()));
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    /**
     * Rewrites date from fromFormat to toFormat; a date that does not match fromFormat comes back
     * unchanged.
     */
    public static String getFormattedDate(Context context, String date, String fromFormat, String toFormat) {
        try {
            // parse reads only the start of date and ignores the rest, so "2024-03-05 14:30:59"
            // still matches localFormat. A null date throws instead of coming back.
            return new SimpleDateFormat(toFormat, Locale.US)
                    .format(new SimpleDateFormat(fromFormat, Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * How long ago a defaultFormat time was, e.g. "5 minutes ago"; a time in another form comes
     * back unchanged.
     */
    public static String getLastUpdated(Context context, String date) {
        try {
            // The time carries no zone, so it is read in the device's default time zone.
            long time = new SimpleDateFormat(defaultFormat, Locale.US).parse(date).getTime();
            // Minute resolution: under a minute reads "0 minutes ago", and a future time reads "in
            // 5 minutes".
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Index of the first map in list whose value under key reads value, or -1 when none does.
     */
    public static int getPosition(Context context, List<HashMap<String, Object>> list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            // Values are compared as text, so a Double 12.0 read back by Gson does not match "12".
            if (list.get(i).get(key) != null && list.get(i).get(key).toString().equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
