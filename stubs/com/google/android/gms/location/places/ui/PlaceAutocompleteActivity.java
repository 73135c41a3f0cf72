// Stand-in for Google Play services' place autocomplete screen: a plain screen with a search box over
// the places of stubs/standin/places.json (those inside the bounds bias first), filtered by what is
// typed; a tap returns the place with setResult, and an unreadable place list returns
// PlaceAutocomplete.RESULT_ERROR with its reason.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceAutocompleteActivity extends Activity {

    static final String PLACES_FILE = "stubs/standin/places.json";

    private final List<Place> places = new ArrayList<>();
    private ArrayAdapter<Place> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the real screen, which asks Google's Places service for suggestions as the user
        // types, this stub reads a fixed list from a local JSON file, and any read or parse
        // failure ends the screen with RESULT_ERROR.
        try (Reader reader = new FileReader(PLACES_FILE)) {
            double[] bounds = getIntent().getDoubleArrayExtra("bounds");
            List<Place> outside = new ArrayList<>();
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject p = element.getAsJsonObject();
                Place place = new Place(p.get("id").getAsString(), p.get("name").getAsString(), p.get("address").getAsString(),
                        new LatLng(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
                LatLng at = place.getLatLng();
                // The bounds bias here only reorders the list, putting places inside the box
                // first, by a plain corner comparison.
                boolean inside = bounds == null || (at.latitude >= bounds[0] && at.longitude >= bounds[1]
                        && at.latitude <= bounds[2] && at.longitude <= bounds[3]);
                (inside ? places : outside).add(place);
            }
            places.addAll(outside);
        } catch (IOException | RuntimeException e) {
            setResult(PlaceAutocomplete.RESULT_ERROR, new Intent().putExtra("status", "No places: " + e));
            finish();
            return;
        }

        EditText search = new EditText(this);
        search.setHint("Search");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(places));
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Place place = adapter.getItem(position);
                setResult(RESULT_OK, new Intent().putExtra("id", place.getId()).putExtra("name", place.getName().toString())
                        .putExtra("address", place.getAddress().toString())
                        .putExtra("lat", place.getLatLng().latitude).putExtra("lng", place.getLatLng().longitude));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        setContentView(layout);
    }

    // Keeps the places whose name or address holds the typed text, whatever its case.
    private void filter(String typed) {
        String wanted = typed.trim().toLowerCase(Locale.US);
        adapter.clear();
        for (Place place : places) {
            // Matching is a plain substring test on name and address, with no ranking of the
            // results.
            if (place.toString().toLowerCase(Locale.US).contains(wanted)) {
                adapter.add(place);
            }
        }
    }
}
