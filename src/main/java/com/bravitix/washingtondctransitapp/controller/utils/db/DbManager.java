package com.bravitix.washingtondctransitapp.controller.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;

import java.util.HashMap;

/**
 * Local SQLite storage of favourites, trip plans and reminders. Open it with open() and close it
 * when done; the cursors it returns belong to the open database.
 */
public class DbManager {

    private static final String DB_NAME = "washingtondctransit.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_FAVOURITES = "favourites";
    private static final String TABLE_TRIP_PLANS = "trip_plans";
    private static final String TABLE_REMINDERS = "reminders";

    // The trip plan columns that setTripPlan copies from its map, under the same keys.
    private static final String[] TRIP_PLAN_COLUMNS = {"Direction", "direction_tag", "route_title", "route_tag",
            "from_stop_title", "from_stop_tag", "from_lat", "from_long", "to_stop_title", "to_stop_tag", "to_lat",
            "to_long", "plan_date", "plan_time"};

    // The reminder columns that updateReminders copies from its map.
    private static final String[] REMINDER_COLUMNS = {"DirectionText", "message", "start_d", "start_t", "end_d",
            "end_t", "st_notification_id", "nd_notification_id"};

    private final DbHelper dbHelper;
    private SQLiteDatabase db;

    public DbManager(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * Creates the database file and its tables when they do not exist yet.
     */
    public void CreateDataBase() {
        dbHelper.getWritableDatabase();
    }

    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public static String GetColumnValue(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Stores params as JSON under its "StopID" as tag; a favourite with the same tag and type is
     * replaced.
     */
    public void setFavourite(HashMap<String, Object> params, String type) {
        ContentValues values = new ContentValues();
        values.put("data", new GsonClass().serializeHashMap(params));
        values.put("tag", String.valueOf(params.get("StopID")));
        values.put("type", type);
        db.insert(TABLE_FAVOURITES, null, values);
    }

    public Cursor getFavouriteList(String type) {
        return db.query(TABLE_FAVOURITES, null, "type = ?", new String[]{type}, null, null, "id");
    }

    public void deleteFavourites(String tag, String type) {
        db.delete(TABLE_FAVOURITES, "tag = ? AND type = ?", new String[]{tag, type});
    }

    public void setTripPlan(HashMap<String, Object> params) {
        ContentValues values = new ContentValues();
        for (String column : TRIP_PLAN_COLUMNS) {
            if (params.get(column) != null)
                values.put(column, params.get(column).toString());
        }
        db.insert(TABLE_TRIP_PLANS, null, values);
    }

    /**
     * Returns the plans whose plan_date equals planDate, in the order of their time.
     */
    public Cursor getTripPlanList(String planDate) {
        return db.query(TABLE_TRIP_PLANS, null, "plan_date = ?", new String[]{planDate}, null, null, "plan_time, id");
    }

    public void deletePlans(String id) {
        db.delete(TABLE_TRIP_PLANS, "id = ?", new String[]{id});
    }

    /**
     * Returns the reminders for the stop DirectionText that start on startDate.
     */
    public Cursor getReminderListSpcfc(String startDate, String DirectionText, int mode) {
        return db.query(TABLE_REMINDERS, null, "start_d = ? AND DirectionText = ?",
                new String[]{startDate, DirectionText}, null, null, "start_t, id");
    }

    /**
     * Updates the reminder with params' "id" to the values params holds for its columns.
     */
    public void updateReminders(HashMap<String, Object> params) {
        ContentValues values = new ContentValues();
        for (String column : REMINDER_COLUMNS) {
            if (params.get(column) != null)
                values.put(column, params.get(column).toString());
        }
        db.update(TABLE_REMINDERS, values, "id = ?", new String[]{params.get("id").toString()});
    }

    /**
     * Returns the coordinates ("Lat", "long") saved in trip plans for the stop titled DirectionText
     * on the route titled routeTitle, as origin or as destination.
     */
    public Cursor getlatLong(String DirectionText, String routeTitle) {
        return db.rawQuery("SELECT from_lat AS Lat, from_long AS long FROM " + TABLE_TRIP_PLANS
                        + " WHERE from_stop_title = ? AND route_title = ?"
                        + " UNION ALL SELECT to_lat AS Lat, to_long AS long FROM " + TABLE_TRIP_PLANS
                        + " WHERE to_stop_title = ? AND route_title = ?",
                new String[]{DirectionText, routeTitle, DirectionText, routeTitle});
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " data TEXT, tag TEXT, type TEXT, creation_date TEXT DEFAULT CURRENT_TIMESTAMP,"
                    + " UNIQUE (tag, type) ON CONFLICT REPLACE)");
            db.execSQL("CREATE TABLE " + TABLE_TRIP_PLANS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " creation_date TEXT DEFAULT CURRENT_TIMESTAMP, Direction TEXT, direction_tag TEXT,"
                    + " route_title TEXT, route_tag TEXT, from_stop_title TEXT, from_stop_tag TEXT,"
                    + " from_lat TEXT, from_long TEXT, to_stop_title TEXT, to_stop_tag TEXT, to_lat TEXT,"
                    + " to_long TEXT, plan_date TEXT, plan_time TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " creation_date TEXT DEFAULT CURRENT_TIMESTAMP, DirectionText TEXT, message TEXT,"
                    + " start_d TEXT, start_t TEXT, end_d TEXT, end_t TEXT,"
                    + " st_notification_id INTEGER, nd_notification_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP_PLANS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
            onCreate(db);
        }
    }
}
