/*
 * Shows the trip planner's starting screen with three cards: a new destination, a saved Home place
 * and a saved Work place. loadCustomPlaces resets both saved cards, then fills them from
 * DatabaseHelper rows whose custom name matches Home or Work, caching those rows in
 * homeDestination and workDestination and fetching a Street View image for each. Tapping a card
 * either hands the cached place (or null for a new trip) to the host through
 * OnTripPlannerInitListener, or, when nothing is saved, opens the Places autocomplete overlay with
 * that slot's request code. onActivityResult stores the picked place in place of the previous one
 * and reloads the cards, and the popup menus edit or clear a slot the same way. The host activity
 * must implement the listener, and onCreate must run before onCreateView because loading the cards
 * uses the database helper.
 */
package com.bravitix.washingtondctransitapp.tripplanner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.tripplanner.data.DatabaseHelper;
import com.bravitix.washingtondctransitapp.tripplanner.models.CustomPlace;
import com.bravitix.washingtondctransitapp.tripplanner.util.Constants;
import com.bravitix.washingtondctransitapp.tripplanner.util.Display;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TripPlannerEntryPointFragment extends Fragment {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; only
     * HOME (1) and WORK (2) ever start the picker, while NEW (0) is not used as a request code in
     * this class.
     */
    public static int TRIP_PLANNER_DESTINATION_TYPE_NEW = 0;
    public static int TRIP_PLANNER_DESTINATION_TYPE_HOME = 1;
    public static int TRIP_PLANNER_DESTINATION_TYPE_WORK = 2;
    private OnTripPlannerInitListener mListener;
    /**
     * Saved Work row, or null when none is stored; its value decides whether tapping the Work card
     * starts a trip or opens the picker, and its id is what gets deleted on replace or clear.
     */
    private CustomPlace workDestination;
    /**
     * Saved Home row, or null when none is stored; used in the same way as workDestination, but
     * for the Home card.
     */
    private CustomPlace homeDestination;
    private RelativeLayout destinationNewButton;
    private RelativeLayout destinationHomeButton;
    private RelativeLayout destinationWorkButton;
    private Button destinationHomeEditButton;
    private Button destinationWorkEditButton;
    private ImageView homePhoto;
    private ImageView workPhoto;
    private TextView homeAddressText;
    private TextView workAddressText;
    /**
     * Created in onCreate and used by every load, insert and delete, so it must exist before
     * onCreateView calls loadCustomPlaces.
     */
    private DatabaseHelper db;

    public TripPlannerEntryPointFragment() {
        // Required empty public constructor
    }

    public static TripPlannerEntryPointFragment newInstance(String param1, String param2) {
        TripPlannerEntryPointFragment fragment = new TripPlannerEntryPointFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize a DB helper to load and persist saved destinations.
        db = new DatabaseHelper(getActivity());

        // Without this, the framework would not call onPrepareOptionsMenu for this fragment, and
        // the host's first two menu items would stay visible.
        setHasOptionsMenu(true);
    }

    /**
     * Views must all be bound before loadCustomPlaces runs, since it writes text and images into
     * them; the click listeners are attached afterwards and read the cached destinations it sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate the layout. Useful object will be Buttons and TextViews with locations marked.
        View view = inflater.inflate(R.layout.fragment_trip_planner_cardview_entry_point, container, false);

        //This will set the menu icon.
        MainActivity main = (MainActivity)getActivity();
        // Casting to MainActivity means this fragment only works inside that activity; any other
        // host raises ClassCastException here.
        main.iv_home.setImageResource(R.drawable.menu_icon);

        // Grab pointers to important visual elements.
        destinationNewButton = (RelativeLayout) view.findViewById(R.id.trip_planner_1_new_location_button);
        destinationHomeButton = (RelativeLayout) view.findViewById(R.id.trip_planner_1_home_button);
        destinationWorkButton = (RelativeLayout) view.findViewById(R.id.trip_planner_1_work_button);
        destinationHomeEditButton = (Button) view.findViewById(R.id.trip_planner_1_home_set_button);
        destinationWorkEditButton = (Button) view.findViewById(R.id.trip_planner_1_work_set_button);
        homeAddressText = (TextView) view.findViewById(R.id.trip_planner_1_home_address_text);
        workAddressText = (TextView) view.findViewById(R.id.trip_planner_1_work_address_text);
        // loadCustomPlaces sets both address views visible again, so they stay shown whether or
        // not a place is saved.
        homeAddressText.setVisibility(View.VISIBLE);
        workAddressText.setVisibility(View.VISIBLE);
        homePhoto = (ImageView) view.findViewById(R.id.trip_planner_1_home_photo);
        workPhoto = (ImageView) view.findViewById(R.id.trip_planner_1_work_photo);

        // Load any saved custom destination data.
        loadCustomPlaces();

        // Set up click listeners for each button.
        destinationNewButton.setOnClickListener(new NewDestinationClickListener());
        destinationHomeButton.setOnClickListener(new HomeDestinationClickListener());
        destinationWorkButton.setOnClickListener(new WorkDestinationClickListener());
        destinationHomeEditButton.setOnClickListener(new HomeEditClickListener());
        destinationWorkEditButton.setOnClickListener(new WorkEditClickListener());

        ImageView workOverflowMenuIcon = (ImageView) view.findViewById(R.id.trip_planner_work_overflow_menu_icon);
        ImageView homeOverflowMenuIcon = (ImageView) view.findViewById(R.id.trip_planner_home_overflow_menu_icon);

        homeOverflowMenuIcon.setOnClickListener(new HomeOverflowMenuClickListener());

        workOverflowMenuIcon.setOnClickListener(new WorkOverflowMenuClickListener());

        return view;
    }

    ////////////////////////////////////////////
    /////////// Utility Methods ////////////////
    ////////////////////////////////////////////

    /**
     * Queries location database to check if user has saved home and work locations. Sets address,
     * photo, and button text as necessary.
     */
    private void loadCustomPlaces() {
        // Reset all visual data
        homeDestination = null;
        workDestination = null;
        destinationHomeEditButton.setText("SET");
        homeAddressText.setText("");
        homeAddressText.setVisibility(View.VISIBLE);
        homePhoto.setImageDrawable(getResources().getDrawable(R.drawable.background));
        destinationWorkEditButton.setText("SET");
        workAddressText.setText("");
        workAddressText.setVisibility(View.VISIBLE);
        workPhoto.setImageDrawable(getResources().getDrawable(R.drawable.background));

        // Fetch any custom destinations from local "database".
        List<CustomPlace> customDestinationsList = db.getAllCustomPlaces();
        // Rows are matched ignoring case; rows with any other custom name are skipped. If several
        // rows share a name, each match overwrites the last, so the final one in the list is what
        // the card shows.
        for (CustomPlace destination : customDestinationsList) {
            if (destination.getCustomName().equalsIgnoreCase(Constants.TRIP_PLANNER_CUSTOM_NAME_HOME)) {
                Log.i("TripPlannerEntry", "Home custom found.");
                homeDestination = destination;
                destinationHomeEditButton.setText("EDIT");
                homeAddressText.setText(destination.getName());
                homeAddressText.setVisibility(View.VISIBLE);
                // The image request is asynchronous, so the default background stays until Picasso
                // delivers the Street View picture.
                getStreetViewImageForDestination(destination, homePhoto);
            } else if (destination.getCustomName().equalsIgnoreCase(Constants.TRIP_PLANNER_CUSTOM_NAME_WORK)) {
                Log.i("TripPlannerEntry", "Work custom found.");
                workDestination = destination;
                destinationWorkEditButton.setText("EDIT");
                workAddressText.setText(destination.getName());
                workAddressText.setVisibility(View.VISIBLE);
                getStreetViewImageForDestination(destination, workPhoto);
            }
        }
    }

    /**
     * Loads the street view image of the destination into the ImageView provided.
     *
     * @param destination a CustomPlace representing a custom destination (home or work) of the user.
     * @param imageView an ImageView to load the destination image into.
     */
    private void getStreetViewImageForDestination(CustomPlace destination, ImageView imageView) {
        // The request size is the full screen width in pixels by 144 dp converted to pixels; a
        // 1080-pixel-wide screen, for example, asks for an image 1080 pixels wide and that many
        // pixels high.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = (int) Display.convertDpToPixel(144, getActivity());
        // The location parameter is the place's latitude and longitude joined by a comma; fov and
        // pitch set the camera's field of view and tilt for the Street View image.
        String imageUrl = Settings.GOOGLE_URL + "maps/api/streetview?size="
                + metrics.widthPixels + "x" + height + "&location="
                + destination.getLatLng().latitude + "," + destination.getLatLng().longitude
                + "&fov=110&pitch=20&sensor=false";
        Picasso.with(getActivity()).load(imageUrl).into(imageView);
    }

    /**
     * Launch Place Picker for given location code.
     */
    private void launchPlacePicker(int destinationType) {

        // Set up location bounds for the place picker.
        Double northEastLat = Double.parseDouble(getContext().getString(R.string.northEastLat));
        // Each corner comes from a string resource. Double.parseDouble throws
        // NumberFormatException for a non-numeric value, and that exception would propagate out of
        // this method.
        Double northEastLon = Double.parseDouble(getContext().getString(R.string.northEastLon));
        Double southWestLat = Double.parseDouble(getContext().getString(R.string.southWestLat));
        Double southWestLon = Double.parseDouble(getContext().getString(R.string.southWestLon));

        // LatLngBounds takes the south-west corner first and the north-east corner second;
        // setBoundsBias only favours results inside this box and does not exclude places outside
        // it.
        LatLngBounds washingtonDc = new LatLngBounds(new LatLng(southWestLat, southWestLon),
                new LatLng(northEastLat, northEastLon));

        // The destinationType becomes the request code, and that code is how onActivityResult
        // later knows which slot (Home or Work) the picked place belongs to.
        try {
            // Create PlaceAutocomplete intent.
            Intent intent =
                    new PlaceAutocomplete
                            .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setBoundsBias(washingtonDc)
                            .build(getActivity());

            // Request a result.
            startActivityForResult(intent, destinationType);
        } catch (GooglePlayServicesRepairableException e) {
            // Picker unavailable; nothing is launched.
        } catch (GooglePlayServicesNotAvailableException e) {
            // Picker unavailable; nothing is launched.
        }
    }

    /////////////////////////////////////////////
    ///////// Lifecycle Methods /////////////////
    /////////////////////////////////////////////

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host is checked here, so a host that lacks the interface fails at attach time rather
        // than on the first card tap.
        if (context instanceof TripPlannerEntryPointFragment.OnTripPlannerInitListener) {
            mListener = (TripPlannerEntryPointFragment.OnTripPlannerInitListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity once it is detached.
        mListener = null;
    }

    /**
     * Handles Intent responses from PlaceAutoCompleteActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks which request we're responding to
        if (requestCode == TRIP_PLANNER_DESTINATION_TYPE_HOME) {
            // Any other result code, such as a cancel, falls through both branches and leaves the
            // saved place and the cards unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                CustomPlace customPlace = new CustomPlace(place, Constants.TRIP_PLANNER_CUSTOM_NAME_HOME);
                // An edit replaces the saved row, so a later clear leaves no older Home behind.
                if (homeDestination != null) {
                    db.deleteCustomPlace(homeDestination.getId());
                }
                // The new row's id is read back only for logging; loadCustomPlaces then refreshes
                // the cached fields and the card from the database.
                long rowId = db.createCustomPlace(customPlace);
                Log.e("TripPlannerEntry",place.toString());
                Log.e("TripPlannerEntry",db.getCustomPlaceById(rowId).toString());
                loadCustomPlaces();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.e("TripPlannerEntry", String.valueOf(status.getStatusMessage()));
            }
        } else if (requestCode == TRIP_PLANNER_DESTINATION_TYPE_WORK) {
            // Mirrors the Home branch but tags the row with the Work custom name and replaces
            // workDestination's row.
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                CustomPlace customPlace = new CustomPlace(place, Constants.TRIP_PLANNER_CUSTOM_NAME_WORK);
                if (workDestination != null) {
                    db.deleteCustomPlace(workDestination.getId());
                }
                long rowId = db.createCustomPlace(customPlace);
                Log.i("TripPlannerEntry", place.toString());
                Log.i("TripPlannerEntry", db.getCustomPlaceById(rowId).toString());
                loadCustomPlaces();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i("TripPlannerEntry", String.valueOf(status.getStatusMessage()));
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu parentMenu) {
        // If the menu has fewer than two items, getItem throws; the exception is caught and
        // printed, and the menu is then passed on unchanged.
        try{
            // Hide the first two options menu items in this entry point fragment.
            parentMenu.getItem(0).setVisible(false);
            parentMenu.getItem(1).setVisible(false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(parentMenu);
    }

    //////////////////////////////////////////
    //////// Listener Classes ////////////////
    //////////////////////////////////////////

    class NewDestinationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View newButton) {
            // Passing null tells the host to start planning with no preset destination.
            mListener.onDestinationSelected(null);
        }
    }

    class HomeDestinationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View homeButton) {
            // With no saved Home, the first tap opens the picker; once a place is saved, the same
            // tap starts a trip to it.
            if (homeDestination == null) {
                launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_HOME);
            } else {
                mListener.onDestinationSelected(homeDestination);
            }
        }
    }

    class WorkDestinationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View workButton) {
            if (workDestination == null) {
                launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_WORK);
            } else {
                mListener.onDestinationSelected(workDestination);
            }
        }
    }

    /**
     * The edit button always opens the picker, even when a place is already saved; the chosen
     * place then replaces the old row in onActivityResult.
     */
    class HomeEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View homeButton) {
            launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_HOME);
        }
    }

    class WorkEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View workButton) {
            launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_WORK);
        }
    }

    class HomeOverflowMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Create a popup menu for edit/clear.
            PopupMenu popup = new PopupMenu(view.getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.location_card_popup, popup.getMenu());
            popup.setOnMenuItemClickListener(new HomeMenuItemClickListener());
            popup.show();
        }

        class HomeMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Edit takes the same path as the Home edit button; clear deletes the saved row
                // and reloads so the card returns to the "SET" state.
                if (menuItem.getItemId() == R.id.edit) {
                    launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_HOME);
                } else if (menuItem.getItemId() == R.id.clear) {
                    try{
                        // When no Home is saved, homeDestination is null, so this call throws; the
                        // exception is caught and printed, and the reload still runs.
                        db.deleteCustomPlace(homeDestination.getId());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    loadCustomPlaces();
                }
                // Returning true marks every item as handled, including items that match neither
                // edit nor clear.
                return true;
            }
        }
    }

    class WorkOverflowMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Create a popup menu for edit/clear.
            PopupMenu popup = new PopupMenu(view.getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.location_card_popup, popup.getMenu());
            popup.setOnMenuItemClickListener(new WorkMenuItemClickListener());
            popup.show();
        }

        /**
         * Same edit/clear handling as the Home menu, but it works on workDestination and the Work
         * request code.
         */
        class WorkMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.edit) {
                    launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_WORK);
                } else if (menuItem.getItemId() == R.id.clear) {
                    try{
                        // A null workDestination makes this throw; the catch prints it, and
                        // loadCustomPlaces still refreshes the card.
                        db.deleteCustomPlace(workDestination.getId());
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    loadCustomPlaces();
                }
                return true;
            }
        }
    }

    /**
     * Contract the host activity must implement; onAttach enforces it, and onDestinationSelected
     * receives either null for a new trip or the saved Home or Work CustomPlace.
     */
    public interface OnTripPlannerInitListener {
        // Used to pass a new (null) or custom (home/work) trip planning destination to the host.
        void onDestinationSelected(CustomPlace customDestination);
    }
}
