/*
 * Runs the trip planner form: the user picks an origin and a destination through the Places
 * autocomplete overlay, and a leave-now, leave-at or arrive-by time in a dialog with date and time
 * pickers. A child map fragment shows green Start and red End markers joined by a straight line.
 * The fields originPlace, destinationPlace, whenType and dateTimeParameter hold the form state,
 * and the callbacks, pickers and the submit path all read and write them. The first location fix
 * fills the origin when none was picked. On submit, the time is adjusted and handed to the host
 * Activity through OnFormSubmittedListener, which onAttach requires the host to implement.
 */
package com.bravitix.washingtondctransitapp.tripplanner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.tripplanner.models.CustomPlace;
import com.bravitix.washingtondctransitapp.tripplanner.util.Constants;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The fragment is itself the listener for the pickers, the map and the radio group, so every
 * callback lands on this instance and updates the shared form fields directly.
 */
public class TripPlannerFormFragment extends BaseLocationAwareFragment
        implements TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener, OnMapReadyCallback,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Request codes for startActivityForResult. onActivityResult compares them to decide whether a
     * returned place fills the origin or the destination, so the two values must differ.
     */
    private static final int TRIP_PLANNER_ORIGIN_FIELD = 101;
    private static final int TRIP_PLANNER_DESTINATION_FIELD = 102;
    private static final String TAG = "TripPlannerEntry";
    /**
     * Custom view of the most recently opened when dialog. The radio buttons and the dialog date
     * and time texts below are looked up from it each time the dialog opens.
     */
    private View whenDialogView;
    private Location currentLocation;
    private TextView originTextView;
    private TextView destinationTextView;
    private TextView whenLabel;
    private TextView whenTextView;
    private FloatingActionButton submitButton;
    /**
     * Filled either from an autocomplete result or from the first location fix, and redrawMap
     * draws nothing until it is set.
     */
    private CustomPlace originPlace;
    private CustomPlace destinationPlace;
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * NOW leaves at submit time, LEAVE departs at the chosen time, and AFTER is the arrive-by
     * choice, as the arrive_by radio button and the "by " summary prefix show.
     */
    private enum WhenType {NOW, LEAVE, AFTER}
    private WhenType whenType;
    /**
     * Chosen date and time. onResume sets it to the current moment when it is null, and the
     * pickers then replace its date or time parts.
     */
    private DateTime dateTimeParameter;
    /**
     * Kept across view recreation, so a later onCreateView reuses the same inflated layout instead
     * of inflating a new one.
     */
    private View view;
    private RadioGroup leaveWhenGroup;
    private RadioButton leaveNow;
    private RadioButton leaveAfter;
    private RadioButton arriveBy;
    private TextView whenDialogDateText;
    private TextView  whenDialogTimeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

     // Inflate the layout for this fragment
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_trip_planner_form, container, false);
        }
        ((MainActivity)getActivity()).iv_home.setImageResource(R.drawable.back_icon);
        submitButton = (FloatingActionButton) view.findViewById(R.id.trip_planner_form_submit2);

        LinearLayout originField = (LinearLayout)view.findViewById(R.id.trip_planner_form_origin_field);
        LinearLayout destinationField = (LinearLayout)view.findViewById(R.id.trip_planner_form_destination_field);
        originTextView = (TextView)view.findViewById(R.id.trip_planner_form_origin_text);
        destinationTextView = (TextView)view.findViewById(R.id.trip_planner_form_destination_text);
        LinearLayout whenField = (LinearLayout)view.findViewById(R.id.trip_planner_form_when_field);
        whenLabel = (TextView)view.findViewById(R.id.trip_planner_when_label);
        whenTextView = (TextView)view.findViewById(R.id.trip_planner_form_when_text);

        // setDestination can run before the view exists. This shows that destination now, and
        // redrawMap stays a no-op until both the map and an origin are available.
        if (destinationPlace != null) {
            redrawMap();
            destinationTextView.setText(destinationPlace.getName());
        }


        originField.setOnClickListener(new TripPlannerFormOriginClickListener());

        destinationField.setOnClickListener(new TripPlannerFormDestinationClickListener());
        whenField.setOnClickListener(new TripPlannerFormWhenClickListener());
        submitButton.setOnClickListener(new TripPlannerFormSubmitClickListener());

        // These options only take effect when the map fragment is newly created below. A kept
        // mapFragment retains its earlier options.
        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        googleMapOptions.mapType(GoogleMap.MAP_TYPE_NORMAL)
                .compassEnabled(false)

                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false);
        // Kept in a field so the same map fragment, and the map it hands to onMapReady, survives
        // view recreation.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance(googleMapOptions);
        }

        SupportMapFragment supportMapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);

        // The map is added only when the child fragment manager has nothing at R.id.map yet. This
        // avoids stacking a second map fragment when the view is rebuilt.
        if (supportMapFragment == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.add(R.id.map, mapFragment);

            fragmentTransaction.commit();
        }
        return view;
    }

    /**
     * Merges the picked hour and minute into dateTimeParameter and keeps its date. For example, a
     * value holding some date at 08:00 becomes the same date at 14:05 after picking 14:05. It then
     * refreshes the dialog time text and, for LEAVE or AFTER only, the "at "/"by " summary.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
       Log.e("mCallback","onTimeSet---->"+hourOfDay+"----"+minute);
        // With no prior value it uses today's date and zeroes the seconds. The other branch keeps
        // the existing seconds and milliseconds.
        if (dateTimeParameter == null) {
            dateTimeParameter = new DateTime().withTime(hourOfDay, minute, 0, 0);
        } else {
            dateTimeParameter = dateTimeParameter.hourOfDay().setCopy(hourOfDay);
            dateTimeParameter = dateTimeParameter.minuteOfHour().setCopy(minute);
        }
        // whenDialogTimeText is assigned only when the when dialog opens, and this picker can only
        // be launched from that dialog.
        whenDialogTimeText.setText(DateTimeFormat.shortTime().print(dateTimeParameter));
        DateTimeFormatter shortDateTimeFormat = DateTimeFormat.shortDateTime();
        switch (whenType) {
            case LEAVE: {
                whenTextView.setText("at " + shortDateTimeFormat.print(dateTimeParameter));
                break;
            }
            case AFTER: {
                whenTextView.setText("by " + shortDateTimeFormat.print(dateTimeParameter));
                break;
            }
            case NOW:
            default: {
                break;
            }
        }
    }

    /**
     * Maps the checked radio button to whenType, sets the summary label and text, and shows the
     * dialog date and time fields only for LEAVE and AFTER. Formatting relies on onResume having
     * made dateTimeParameter non-null.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {
        DateTimeFormatter shortDateTimeFormat = DateTimeFormat.shortDateTime();
        if (buttonId == R.id.leave_now) {
            whenType = WhenType.NOW;
            whenLabel.setText(R.string.trip_planner_when_label_leaving);
            whenTextView.setText(R.string.trip_planner_when_text_now);
            whenDialogDateText.setVisibility(View.GONE);
            whenDialogTimeText.setVisibility(View.GONE);
        } else if (buttonId == R.id.leave_after) {
            whenType = WhenType.LEAVE;
            whenLabel.setText(R.string.trip_planner_when_label_leaving);
            whenTextView.setText("at " + shortDateTimeFormat.print(dateTimeParameter));
            whenDialogDateText.setVisibility(View.VISIBLE);
            whenDialogTimeText.setVisibility(View.VISIBLE);
        } else if (buttonId == R.id.arrive_by) {
            whenType = WhenType.AFTER;
            whenLabel.setText(R.string.trip_planner_when_label_arriving);
            whenTextView.setText("by " + shortDateTimeFormat.print(dateTimeParameter));
            whenDialogDateText.setVisibility(View.VISIBLE);
            whenDialogTimeText.setVisibility(View.VISIBLE);
        } else {
            whenType = WhenType.NOW;
            whenLabel.setText(R.string.trip_planner_when_label_leaving);
            whenTextView.setText(R.string.trip_planner_when_text_now);
            whenDialogDateText.setVisibility(View.GONE);
            whenDialogTimeText.setVisibility(View.GONE);
        }
    }

    class TripPlannerFormOriginClickListener implements View.OnClickListener {
        public void onClick(View view) {
            launchPlacePicker(TRIP_PLANNER_ORIGIN_FIELD);
        }
    }

    class TripPlannerFormDestinationClickListener implements View.OnClickListener {
        public void onClick(View view) {
            launchPlacePicker(TRIP_PLANNER_DESTINATION_FIELD);
        }
    }

    class TripPlannerFormWhenClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // Neither dialog button has a callback here. Radio and picker choices take effect as
            // soon as they are made, and Cancel does not undo them.
            whenDialogView = new MaterialDialog.Builder(getActivity())
                    .title("Set Date and Time")
                    .customView(R.layout.trip_planner_when_dialog, false)
                    .positiveText("OK")
                    .negativeText("Cancel")
                    .show().getCustomView();

            if (whenDialogView != null) {
                leaveWhenGroup = (RadioGroup) whenDialogView.findViewById(R.id.leave_when_option);
                leaveNow = (RadioButton) whenDialogView.findViewById(R.id.leave_now);
                leaveAfter = (RadioButton) whenDialogView.findViewById(R.id.leave_after);
                arriveBy = (RadioButton) whenDialogView.findViewById(R.id.arrive_by);
                whenDialogTimeText = (TextView) whenDialogView.findViewById(R.id.trip_planner_dialog_when_time);
                whenDialogDateText = (TextView) whenDialogView.findViewById(R.id.trip_planner_dialog_when_date);
                // The dialog text views are looked up before this listener is attached because the
                // setChecked calls below fire onCheckedChanged, which changes their visibility.
                leaveWhenGroup.setOnCheckedChangeListener(TripPlannerFormFragment.this);
                // Restores the previous choice in the fresh dialog. Checking the current option
                // also re-runs onCheckedChanged with the same type.
                if (whenType == WhenType.NOW) {
                    Log.i(TAG, "whenType = now");
                    leaveNow.setChecked(true);
                    leaveAfter.setChecked(false);
                    arriveBy.setChecked(false);
                    whenDialogDateText.setVisibility(View.GONE);
                    whenDialogTimeText.setVisibility(View.GONE);
                } else if (whenType == WhenType.LEAVE) {
                    Log.i(TAG, "whenType = leave");
                    leaveNow.setChecked(false);
                    leaveAfter.setChecked(true);
                    arriveBy.setChecked(false);
                    whenDialogDateText.setVisibility(View.VISIBLE);
                    whenDialogTimeText.setVisibility(View.VISIBLE);
                } else if (whenType == WhenType.AFTER) {
                    Log.i(TAG, "whenType = after");
                    leaveNow.setChecked(false);
                    leaveAfter.setChecked(false);
                    arriveBy.setChecked(true);
                    whenDialogDateText.setVisibility(View.VISIBLE);
                    whenDialogTimeText.setVisibility(View.VISIBLE);
                }
                // Shows the stored value, not the current clock, so the dialog opens on the last
                // chosen date and time.
                whenDialogTimeText.setText(DateTimeFormat.shortTime().print(dateTimeParameter));
                whenDialogDateText.setText(DateTimeFormat.longDate().print(dateTimeParameter).toUpperCase());
                whenDialogTimeText.setOnClickListener(new TripPlannerFormTimeClickListener());
                whenDialogDateText.setOnClickListener(new TripPlannerFormDateClickListener());
            }
        }
        /**
         * The time picker starts at the current clock time in 12-hour mode. The picked value
         * arrives in onTimeSet.
         */
        class TripPlannerFormTimeClickListener implements View.OnClickListener {
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(TripPlannerFormFragment.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),false);
                // Shown through the Activity's framework fragment manager, not this fragment's
                // child manager.
                tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
            }
        }
        class TripPlannerFormDateClickListener implements View.OnClickListener {
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
               Log.e("Calendar","Calendar---" +calendar.get(Calendar.DAY_OF_MONTH)+"----"+calendar.get(Calendar.MONTH)+"----"+calendar.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, as the picker expects. onDateSet adds one before
                // handing the month to Joda.
                DatePickerDialog datePickerDialog=DatePickerDialog.newInstance(TripPlannerFormFragment.this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(getActivity().getFragmentManager(),"DatePickerDialog");
            }
        }
    }


    class TripPlannerFormSubmitClickListener implements View.OnClickListener {

        public void onClick(View view) {
            submitForm();
        }
    }

    // called when form is submitted.
    // hands the chosen places and time to the listening Activity
    protected void submitForm() {
        if (originPlace == null && currentLocation == null) {
            Toast.makeText(getActivity(), R.string.enter_starting_location, Toast.LENGTH_SHORT).show();
        } else if (destinationPlace == null) {
            Toast.makeText(getActivity(), R.string.enter_destination, Toast.LENGTH_SHORT).show();
        } else {
            // applies the saved time to the picked date; on today's date, if that time has
            // already passed today, use tomorrow's date
            DateTime correctedDate = new DateTime();
            // A 'now' trip leaves when the form is submitted, not when the screen resumed.
            if (whenType == WhenType.NOW) {
                dateTimeParameter = correctedDate;
            }
            // Example: at 14:30 a chosen 09:15 today becomes 09:15 tomorrow, while a chosen 14:30
            // stays today because only a later current minute rolls the day.
            if (!dateTimeParameter.toLocalDate().equals(correctedDate.toLocalDate())) {
                correctedDate = dateTimeParameter;
            } else if (correctedDate.getHourOfDay() > dateTimeParameter.getHourOfDay()) {
                correctedDate = correctedDate.plusDays(1);
            } else if (correctedDate.getHourOfDay() == dateTimeParameter.getHourOfDay()) {
                if (correctedDate.getMinuteOfHour() > dateTimeParameter.getMinuteOfHour()) {
                    correctedDate = correctedDate.plusDays(1);
                }
            }
            // Takes the date from correctedDate and the hour and minute from dateTimeParameter,
            // with seconds and milliseconds zero. A chosen date other than today is used as is,
            // even if it is in the past.
            DateTime dateTimeRequest = new DateTime(correctedDate.getYear(),
                    correctedDate.getMonthOfYear(), correctedDate.getDayOfMonth(),
                    dateTimeParameter.getHourOfDay(), dateTimeParameter.getMinuteOfHour(), 0);

            // true for NOW and LEAVE, so the trip departs at the time. false only for AFTER, so
            // the trip must arrive by it. The listener receives this as isLeaving.
            boolean isDepartArrive = true;
            switch (whenType) {
                case AFTER: {
                    isDepartArrive = false;
                    break;
                }
                case LEAVE:
                case NOW:
                default: {
                    isDepartArrive = true;
                }
            }
            // originPlace is passed exactly as stored.
            mCallback.onFormSubmitted(originPlace, destinationPlace, isDepartArrive, dateTimeRequest);
        }
    }


    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnFormSubmittedListener {
        public void onFormSubmitted(CustomPlace origin, CustomPlace destination, boolean isLeaving,
                                    DateTime when);

    }

    /**
     * Set in onAttach and used only by submitForm to deliver the finished form.
     */
    OnFormSubmittedListener mCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails at attach time with a
            // ClassCastException naming the Activity.
            mCallback = (OnFormSubmittedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFromSubmittedListener");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Defaults are set only when missing, so a time or mode chosen earlier survives pausing
        // and resuming.
        if (dateTimeParameter == null) {
            dateTimeParameter = new DateTime();
        }
        if (whenType == null) {
            whenType = WhenType.NOW;
        }
        // Requests the map on every resume. onMapReady stores it and redraws the current places.
        mapFragment.getMapAsync(this);
    }
    @Override
    public void onDestroyView() {
        // Releases the button reference when the view goes away. onCreateView looks it up again.
        submitButton = null;
        super.onDestroyView();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Pre-populates the destination, e.g. from a place chosen elsewhere in the app
    public void setDestination(CustomPlace destination) {
        // A null destination is ignored. When the view is not built yet, onCreateView shows the
        // name later.
        if (destination != null) {
            destinationPlace = destination;
            if (destinationTextView != null) {
                destinationTextView.setText(destination.getName());
            }
        }
    }

    // override inherited method from BaseLocationAware
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // A fix fills the origin with the current position only when the user has not picked one,
        // and redraws the map. Location requests are stopped after any non-null fix, so later
        // movement does not change the origin.
        if (location != null) {
            currentLocation = location;
            if (originPlace == null) {
                originTextView.setText("My Current Location");
                originPlace = new CustomPlace(null, null, null, "Current Location", new LatLng(
                        currentLocation.getLatitude(), currentLocation.getLongitude()), Constants.TRIP_PLANNER_CUSTOM_NAME_CURRENT_LOCATION);
                redrawMap();
            }
            stopLocationRequests();
        }
    }
    /**
     * Same merge and display logic as the TimePickerDialog overload, taking the radial picker
     * layout as its source.
     */
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if (dateTimeParameter == null) {
            dateTimeParameter = new DateTime().withTime(hourOfDay, minute, 0, 0);
        } else {
            dateTimeParameter = dateTimeParameter.hourOfDay().setCopy(hourOfDay);
            dateTimeParameter = dateTimeParameter.minuteOfHour().setCopy(minute);
        }
        whenDialogTimeText.setText(DateTimeFormat.shortTime().print(dateTimeParameter));
        DateTimeFormatter shortDateTimeFormat = DateTimeFormat.shortDateTime();
        switch (whenType) {
            case LEAVE: {
                whenTextView.setText("at " + shortDateTimeFormat.print(dateTimeParameter));
                break;
            }
            case AFTER: {
                whenTextView.setText("by " + shortDateTimeFormat.print(dateTimeParameter));
                break;
            }
            case NOW:
            default: {
                break;
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker month is zero-based and Joda's is one-based. For example, a picker month of
        // 11 becomes 12 for December.
        monthOfYear +=1;
        if (dateTimeParameter == null) {
            // With no prior value, the picked date is combined with the current time of day.
            dateTimeParameter = new DateTime().withDate(year, monthOfYear, dayOfMonth);
        } else {
            // Fields are set one at a time. If the stored day does not exist in the new month,
            // Joda clamps it when the month is set, for example the 31st becomes the 30th, and the
            // dayOfMonth step then applies the picked day.
            dateTimeParameter = dateTimeParameter.year().setCopy(year);
            dateTimeParameter = dateTimeParameter.monthOfYear().setCopy(monthOfYear);
            dateTimeParameter = dateTimeParameter.dayOfMonth().setCopy(dayOfMonth);
        }
        whenDialogDateText.setText(DateTimeFormat.longDate().print(dateTimeParameter).toUpperCase());
        DateTimeFormatter shortDateTimeFormat = DateTimeFormat.shortDateTime();
        switch (whenType) {
            case LEAVE: {
                whenTextView.setText(String.format("at %s", shortDateTimeFormat.print(dateTimeParameter)));
                break;
            }
            case AFTER: {
                whenTextView.setText(String.format("by %s", shortDateTimeFormat.print(dateTimeParameter)));
                break;
            }
            case NOW:
            default: {
                break;
            }
        }
    }
    /**
     * The autocomplete results are biased toward a rectangle whose corners come from string
     * resources parsed as doubles. A non-numeric resource would throw NumberFormatException. The
     * bias favours, but does not restrict, results.
     */
    private void launchPlacePicker(int requestCode) {
        Double northeast_lat = Double.parseDouble(getContext().getString(R.string.northEastLat));
     Double northeast_lon = Double.parseDouble(getContext().getString(R.string.northEastLon));
        try {
            /* Creates a place autocomplete intent, which is started with the given request code
             * so the result can be handled in the proper way
              */
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                        .setBoundsBias(new LatLngBounds(new LatLng(Double.parseDouble(getContext().getString(R.string.southWestLat)), Double.parseDouble(getContext().getString(R.string.southWestLon))),
                       new  LatLng(northeast_lat, northeast_lon)))
                            .build(getActivity());
            // The chosen place comes back through onActivityResult with this request code. When
            // Play services are missing or need repair, the exceptions are caught and no picker
            // opens.
            startActivityForResult(intent, requestCode);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }
    // Get the results based on the triggering intent and origin/destination selection
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code selects the field. A cancelled pick leaves it unchanged, and an error
        // only logs the status message.
        if (requestCode == TRIP_PLANNER_ORIGIN_FIELD) {
            if (resultCode == Activity.RESULT_OK) {

                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                originPlace = new CustomPlace(place, null);
                originTextView.setText(originPlace.getName());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i(TAG, String.valueOf(status.getStatusMessage()));
            }
        } else if (requestCode == TRIP_PLANNER_DESTINATION_FIELD) {
            if (resultCode == Activity.RESULT_OK) {

                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                destinationPlace = new CustomPlace(place, null);

                destinationTextView.setText(destinationPlace.getName());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i(TAG, String.valueOf(status.getStatusMessage()));
            }
        }
        // Runs for every result, including cancellation, so the map always reflects the current
        // places.
        redrawMap();
    }
    /**
     * Draws only once the map is ready and an origin exists. Without fine location permission it
     * asks for it and returns before drawing, because setMyLocationEnabled below needs that
     * permission. With a map but no origin, it only centres on the north-east corner from the
     * resources at zoom 12.
     */
    private void redrawMap() {
        if (mapFragment != null) {
            if (googleMap != null && originPlace != null) {

                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    promptUserForPermission();
                    return;
                } else {
                    // Clears earlier markers and lines so each redraw shows just the current pair.
                    googleMap.clear();

                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    IconGenerator iconGenerator = new IconGenerator(getActivity());
                    iconGenerator.setTextAppearance(R.style.iconGenText);
                    iconGenerator.setColor(getResources().getColor(R.color.green));
                    addIcon(iconGenerator, "Start", originPlace.getLatLng());
                    boundsBuilder.include(originPlace.getLatLng());
                    if (destinationPlace != null) {
                        // The Start icon's bitmap was already made in green, so changing the
                        // shared generator's colour affects only the End icon.
                        iconGenerator.setColor(Color.RED);
                        addIcon(iconGenerator, "End", destinationPlace.getLatLng());
                        boundsBuilder.include(destinationPlace.getLatLng());

                        List<LatLng> path = new ArrayList<>();
                        path.add(originPlace.getLatLng());
                        path.add(destinationPlace.getLatLng());
                        googleMap.addPolyline(new PolylineOptions()
                                .addAll(path)
                                .color(getResources().getColor(R.color.green))
                                .width(24));
                    }
                    // originPlace is always non-null inside this branch, so the destination alone
                    // decides between fitting both points and centring on the origin.
                    if (originPlace != null && destinationPlace != null) {
                        try {
                            // Fits both markers with 140 pixels of padding. newLatLngBounds throws
                            // IllegalStateException when the map has no size yet, and the catch
                            // then zooms to the origin at level 12.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 140));
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(originPlace.getLatLng(), 12));
                        }
                    } else if (originPlace != null && destinationPlace == null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(originPlace.getLatLng(), 12));
                    }
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.setOnMarkerClickListener(new TripPlannerFormMarkerClickListener());
                }
            } else if (googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(getContext().getString(R.string.northEastLat)), Double.parseDouble(getContext().getString(R.string.northEastLon))), 12));
            }

            // Sets a 30-second interval on the inherited location request whenever a map fragment
            // exists, even when nothing was drawn.
            mLocationRequest.setInterval(30000L);
        }
    }
    // sets the Map and allows it to be used in code below
    @Override
    public void onMapReady(GoogleMap incomingGoogleMap) {
        // Stores the map for redrawMap. Until this runs, googleMap is null and redrawMap only
        // touches the location request.
        if (incomingGoogleMap != null) {
            Log.i(TAG, "map is ready");
            googleMap = incomingGoogleMap;
            redrawMap();
        } else {
            Log.i(TAG, "map is null");
        }
    }
    /**
     * Renders the text into a bubble bitmap. The anchor comes from the generator, so the bubble's
     * tip, not its centre, sits on the position.
     */
    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        if (googleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                    position(position).
                    anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

            googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Returning true consumes the tap, so the map's default marker behaviour, such as opening an
     * info window or moving the camera, does not happen.
     */
    class TripPlannerFormMarkerClickListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick (Marker marker){

            return true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            // Hides the first two options menu items while the form is shown. A menu with fewer
            // items throws, and the exception is caught and printed.
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }
}
