/*
 * Keeps the trip planner's custom places in one SQLite table and converts between rows and
 * CustomPlace objects. Writes open the database through getWritableDatabase and reads through
 * getReadableDatabase; SQLiteOpenHelper runs onCreate the first time either is called, so no
 * separate setup call is needed. Every read goes through the private query helper, which builds
 * one CustomPlace per row in id order and closes the cursor before returning the list.
 */
package com.bravitix.washingtondctransitapp.tripplanner.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitix.washingtondctransitapp.tripplanner.models.CustomPlace;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The trip planner's saved places (Home, Work) in their own SQLite database; each row's id is the
 * place's id.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tripplanner.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CUSTOM_PLACES = "custom_places";
    /**
     * The order matters: query reads the cursor by index 0 to 6 in this order, so reordering the
     * array changes which value reaches each CustomPlace constructor argument.
     */
    private static final String[] COLUMNS = {"id", "provider_id", "address", "name", "lat", "lng", "custom_name"};

    public DatabaseHelper(Context context) {
        // The application context is passed so that a helper kept alive longer than an Activity
        // does not hold on to that Activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted one, so sorting by id gives
        // insertion order; lat and lng are REAL so query can read them back with getDouble.
        db.execSQL("CREATE TABLE " + TABLE_CUSTOM_PLACES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, provider_id TEXT,"
                + " address TEXT, name TEXT, lat REAL, lng REAL, custom_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards every saved place whenever DB_VERSION is
        // raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOM_PLACES);
        onCreate(db);
    }

    /**
     * Adds the place as a new row and returns its id.
     */
    public long createCustomPlace(CustomPlace place) {
        ContentValues values = new ContentValues();
        values.put("provider_id", place.getProviderId());
        values.put("address", place.getAddress());
        values.put("name", place.getName());
        // getLatLng must not be null here; its latitude and longitude go into separate REAL
        // columns.
        values.put("lat", place.getLatLng().latitude);
        values.put("lng", place.getLatLng().longitude);
        values.put("custom_name", place.getCustomName());
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be added.
        return getWritableDatabase().insert(TABLE_CUSTOM_PLACES, null, values);
    }

    /**
     * The place of that row, or null when there is none.
     */
    public CustomPlace getCustomPlaceById(long id) {
        // The id is bound as text, and the INTEGER column's affinity makes "5" match row 5; ids
        // are unique, so the list holds at most one place.
        List<CustomPlace> places = query("id = ?", new String[]{String.valueOf(id)});
        return places.isEmpty() ? null : places.get(0);
    }

    /**
     * Every saved place, oldest first.
     */
    public List<CustomPlace> getAllCustomPlaces() {
        return query(null, null);
    }

    public void deleteCustomPlace(String id) {
        getWritableDatabase().delete(TABLE_CUSTOM_PLACES, "id = ?", new String[]{id});
    }

    private List<CustomPlace> query(String selection, String[] selectionArgs) {
        List<CustomPlace> places = new ArrayList<>();
        // Ordering by id is what makes getAllCustomPlaces return the oldest place first.
        Cursor cursor = getReadableDatabase().query(TABLE_CUSTOM_PLACES, COLUMNS, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            // The id column is read with getString, so each CustomPlace carries its id as text,
            // the same form deleteCustomPlace expects.
            places.add(new CustomPlace(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    new LatLng(cursor.getDouble(4), cursor.getDouble(5)), cursor.getString(6)));
        }
        cursor.close();
        return places;
    }
}
