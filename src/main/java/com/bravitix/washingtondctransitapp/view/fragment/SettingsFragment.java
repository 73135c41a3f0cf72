/*
 * Runs the settings screen: it inflates a layout and sends taps on its rows to four actions, which
 * are editing the profile, changing the phone number, switching notifications on or off, and
 * logging out. Every server call goes through one JsonPost instance and is tagged with a
 * request-type constant. The single listener registered in onStart dispatches each response by
 * that tag, so fields set before a request (str_type, str_newcountrycode, newphonenumber) are what
 * the matching callback reads. Changing the number takes two steps: a change_number request, then,
 * if it succeeds, an OTP dialog whose code is sent to verify_updated_number. Dial codes come from
 * a bundled countries.json asset, and a picker dialog's adapter reports the chosen country back
 * through fn_cancelDialog.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontEditText;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.receiver.NetworkUtil;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.ProfileActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, ConstVariable {
    /**
     * New number captured when the change is confirmed; the VerifyNumber callback later stores it
     * together with str_newcountrycode.
     */
    public String newphonenumber = "";
    public TextView tv_newphonecode;
    public TextView tv_oldphonecode;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView rv_countryList;
    ArrayList<CountryList> al_countries;
    ArrayList<String> al_countryCodes;
    CountryListAdapter mCountryListAdapter;
    Dialog countriesDialog;
    SwitchCompat switchButton;
    ImageView iv_switch;
    /**
     * Dial codes for the old and new number; both start as the stored country code when the
     * change-number dialog opens, and fn_cancelDialog overwrites one of them after a country is
     * picked.
     */
    String str_oldcountrycode = "";
    String str_newcountrycode = "";
    /**
     * Either "oldphone" or "newphone"; it records which code field the open country picker will
     * fill in.
     */
    String str_intentforcode = "";
    String dial_code = "";
    String str_userotp = "";
    /**
     * Requested notification status, "1" or "0". It is kept until the NOTIFICATIONTYPE response
     * arrives so the callback knows which icon and state to apply.
     */
    String str_type = "";
    View v;
    ProgressDialog progressDialog;
    private String Tag = "SettingsFragment";
    private Boolean isDropdown = false;
    private RelativeLayout ll_editprofile;
    private RelativeLayout ll_changenumber;
    private RelativeLayout ll_logout;
    private RelativeLayout rl_wishlist;
    private RelativeLayout rl_orders;
    private RelativeLayout ll_notifications;
    private RelativeLayout rl_type;
    private OnFragmentInteractionListener mListener;
    private JsonPost jp;
    /**
     * Raw map reused for every request; each call builds a fresh map, so only the keys put by the
     * latest call are sent.
     */
    private HashMap requestParams;
    private Dialog changeno_dialog, otp_dialog;


    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment; the parameters are not used.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before clicks, because clicks uses the views that initViews looks up
        // in v.
        v = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews();
        clicks();
        return v;
    }

    /**
     * Throws a RuntimeException when the host context does not implement
     * OnFragmentInteractionListener, so the fragment can only be attached to such hosts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached activity is not held through mListener.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the switch icon and the edit-profile, change-number and logout rows have cases
        // here. Taps on the notifications, orders and wishlist rows reach this method but match no
        // case.
        switch (v.getId()) {
            case R.id.iv_switch:
                // Requests the opposite of the current Settings.NOTIFYSTATE, for example false
                // sends "1". The icon and stored state only change once the server answers with
                // success.
                if (!Settings.NOTIFYSTATE) {
                    str_type = "1";
                    fn_notificationsetting(str_type);

                } else {
                    str_type = "0";
                    fn_notificationsetting(str_type);
                }
                break;

            case R.id.ll_editprofile:
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // The "Edit" extra is passed as the string "true", not as a boolean.
                intent.putExtra("Edit", "true");
                startActivity(intent);
                break;

            case R.id.ll_changenumber:
                fn_numberdialog();
                break;

            case R.id.ll_logout:
                ConfirmDialog("Are you sure you want to logout from app?");
                break;
        }
    }

    /**
     * Creates the JsonPost and the non-cancelable "Loading" progress dialog that every request
     * shares, so onStart's listener relies on this having run in onCreateView first.
     */
    public void initViews() {
        jp = new JsonPost(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        ll_editprofile = (RelativeLayout) v.findViewById(R.id.ll_editprofile);
        ll_changenumber = (RelativeLayout) v.findViewById(R.id.ll_changenumber);
        ll_notifications = (RelativeLayout) v.findViewById(R.id.ll_notifications);
        rl_wishlist = (RelativeLayout) v.findViewById(R.id.rl_wishlist);
        rl_orders = (RelativeLayout) v.findViewById(R.id.rl_orders);
        ll_logout = (RelativeLayout) v.findViewById(R.id.ll_logout);
        iv_switch = (ImageView) v.findViewById(R.id.iv_switch);
        // Fills al_countries from the asset before the loop below reads it. The dial-code list is
        // built in the same order as the countries.
        getCountries();

        al_countryCodes = new ArrayList<>();
        for (int i = 0; i < al_countries.size(); i++) {
            al_countryCodes.add(al_countries.get(i).getDial_code());
        }

        // Sets the icon only when the stored state and Settings.NOTIFYSTATE agree: both true shows
        // on, both false shows off. Any other combination leaves the image defined in the layout.
        if (Utils.getNotificationState(getActivity())) {
            if (Settings.NOTIFYSTATE) {
                iv_switch.setImageResource(R.drawable.on_notification);
            }
        } else {
            if (!Settings.NOTIFYSTATE) {
                iv_switch.setImageResource(R.drawable.off_notification);
            }
        }
    }

    /**
     * One listener, this fragment, is shared by every clickable view; onClick tells them apart by
     * view id.
     */
    public void clicks() {
        iv_switch.setOnClickListener(this);
        ll_editprofile.setOnClickListener(this);
        ll_changenumber.setOnClickListener(this);
        ll_notifications.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        rl_orders.setOnClickListener(this);
        rl_wishlist.setOnClickListener(this);
    }

    /**
     * Builds a new change-number dialog on every call. It dims the screen behind it, has a
     * transparent background, and can only be closed through its buttons.
     */
    public void fn_numberdialog() {
        changeno_dialog = new Dialog(getActivity());
        changeno_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeno_dialog.setContentView(R.layout.dialog_changenumber);
        WindowManager.LayoutParams lp = changeno_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        changeno_dialog.getWindow().setAttributes(lp);
        changeno_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        changeno_dialog.setCancelable(false);
        ImageView iv_olddropdown = (ImageView) changeno_dialog.findViewById(R.id.iv_olddropdown_code);
        ImageView iv_newdropdown = (ImageView) changeno_dialog.findViewById(R.id.iv_newdropdown);
        CustomFontTextView tv_confirm = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_confirm);
        CustomFontTextView tv_cancel = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_cancel);
        tv_oldphonecode = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_oldphonecode);
        tv_newphonecode = (CustomFontTextView) changeno_dialog.findViewById(R.id.tv_newphonecode);
        CustomFontEditText edt_oldphone = (CustomFontEditText) changeno_dialog.findViewById(R.id.edt_oldphone);
        CustomFontEditText edt_newphone = (CustomFontEditText) changeno_dialog.findViewById(R.id.edt_newphone);
        // Prefills the old number and both code labels only when a stored phone number and code
        // are available; otherwise both codes keep whatever values the fields held before.
        if (Utils.getPHONEandCode(getActivity())) {
            str_oldcountrycode = Settings.COUNTRYCODE;
            str_newcountrycode = Settings.COUNTRYCODE;
            tv_oldphonecode.setText(Settings.COUNTRYCODE);
            edt_oldphone.setText(Settings.PHONENUMBER);
            tv_newphonecode.setText(Settings.COUNTRYCODE);
        }


        iv_olddropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fn_openCountriesDialog("oldphone");

            }
        });
        iv_newdropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fn_opennewCountriesDialog("newphone");
            }
        });


        // Checks run in order: the old number must be filled in, then the new one, then the pair
        // must differ from the old pair. Only after that is the request built.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_oldphone.getText().toString().length() <= 0) {
                    Utils.resultdialog(getActivity(), "Please enter your old Phone Number");
                } else if (edt_oldphone.getText().toString().length() > 0) {
                    if (edt_newphone.getText().toString().length() <= 0) {
                        Utils.resultdialog(getActivity(), "Please enter your new Phone Number");
                    } else if (edt_newphone.getText().toString().length() > 0) {
                        // A number counts as unchanged only if both the digits and the code match,
                        // ignoring case. For example, +1 5551234 to +44 5551234 passes because the
                        // codes differ.
                        if (edt_oldphone.getText().toString().equalsIgnoreCase(edt_newphone.getText().toString()) && tv_oldphonecode.getText().toString().equalsIgnoreCase(tv_newphonecode.getText().toString())) {
                            Utils.resultdialog(getActivity(), "Please enter different new Phone Number");
                        } else {
                            newphonenumber = edt_newphone.getText().toString();
                            NetworkUtil NetworkUtil = new NetworkUtil();
                            int connectivityStatus = NetworkUtil.getConnectivityStatus(getActivity().getApplicationContext());
                            // A status of 0 means no connection; anything else lets the request go
                            // ahead.
                            if (connectivityStatus != 0) {

                                requestParams = new HashMap();
                                requestParams.put("baseurl", Settings.BASE_URL + "users/");
                                requestParams.put("url", "change_number");
                                requestParams.put("old_phone_no", edt_oldphone.getText().toString());
                                requestParams.put("phone_no", edt_newphone.getText().toString());
                                // Only the new code is sent; str_oldcountrycode is never put in
                                // the request.
                                requestParams.put("country_code", str_newcountrycode);
                                // The API key is added only when a user id is also available,
                                // because its check is nested inside the user-id check.
                                if (Utils.getUSERID(getActivity())) {
                                    requestParams.put("user_id", Settings.USERID);
                                    if (Utils.getTOKEN(getActivity())) {
                                        requestParams.put("api_key", Settings.TOKEN);
                                    }
                                }
                                requestParams.put("requesttype", "post");
                                // Returns before the server answers; the change dialog stays open
                                // until the CHANGENUMBER callback dismisses it on success.
                                jp.doOperation(progressDialog, requestParams, CHANGENUMBER);
                            } else {
                                // Shows the raw connectivity status number, which is always 0 in
                                // this branch.
                                Toast.makeText(getActivity(), "" + connectivityStatus, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeno_dialog.dismiss();
            }
        });
        changeno_dialog.show();
    }

    /**
     * Registers the response listener each time the fragment starts. jp already exists here
     * because onCreateView runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> response, String value, int requestType) {
                // Dispatches on the request type that was passed to doOperation, so each branch
                // handles exactly one kind of request.
                if (requestType == CHANGENUMBER) {
                    Log.e(Tag, " result callback" + response);
                    // On success the change dialog closes and the OTP dialog opens; on failure the
                    // server's message is shown and the change dialog stays open so the user can
                    // edit and retry.
                    if (response.get("status").equals("success")) {
                        changeno_dialog.dismiss();
                        fn_otpdialog();
                    } else {
                        Toast.makeText(getActivity(), response.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestType == VerifyNumber) {
                    Utils.e("ProfileActivity644", " : VerifyNumber : " + response);
                    if (response != null) {
                        if (response.get("status").equals("success")) {
                            // Saves the new code and number, then reads them back so the shared
                            // Settings values match what was stored.
                            Utils setphonenumbers = new Utils(getActivity());
                            setphonenumbers.setPHONEandCode(str_newcountrycode, newphonenumber, getActivity());
                            Utils.getPHONEandCode(getActivity());
                            otp_dialog.dismiss();
                            Utils.resultdialog(getActivity(), "Phone Number updated successfully");
                        } else {
                            Toast.makeText(getActivity(), response.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (requestType == LOGOUTUSER) {
                    if (response != null) {
                        if (response.get("status").equals("success")) {
                            Utils.e("LOGOUTUSER", "407" + response);
                            // keep the push device token across the preference wipe
                            String DeviceToken = "";
                            if (Utils.getDeviceToken(getActivity())) {
                                DeviceToken = Settings.DEVICETOKEN;
                            } else {
                                DeviceToken = "";
                            }
                            // The device token is read before the wipe and written back straight
                            // after, so it is the only value carried over.
                            Utils.clearSharedPrefrences(getActivity());
                            Utils.setDeviceToken(DeviceToken, getActivity());
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // Opens the login screen and finishes the current activity, so Back
                            // cannot return to the signed-in screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), response.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (requestType == NOTIFICATIONTYPE) {
                    Utils.e("NOTIFICATIONTYPE", " :" + response);
                    if (response != null) {
                        if (response.get("status").equals("success")) {
                            // The non-empty check is implied by the equality test. Any str_type
                            // value other than "1" or "0" leaves the state untouched.
                            if (!str_type.equalsIgnoreCase("") && str_type.equalsIgnoreCase("1")) {
                                Utils.setNotificationState(true, getActivity());
                                Utils.getNotificationState(getActivity());
                                iv_switch.setImageResource(R.drawable.on_notification);
                            } else if (!str_type.equalsIgnoreCase("") && str_type.equalsIgnoreCase("0")) {
                                Utils.setNotificationState(false, getActivity());
                                Utils.getNotificationState(getActivity());
                                iv_switch.setImageResource(R.drawable.off_notification);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a new picker each time. The adapter receives the shared al_countries list, so the
     * selected flags it sets are the ones fn_cancelDialog reads.
     */
    private void fn_openCountriesDialog(String key) {
        str_intentforcode = key;
        countriesDialog = new Dialog(getActivity());
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);
        rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);
        rv_countryList.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_countryList.setLayoutManager(mLayoutManager);
        WindowManager.LayoutParams lp = countriesDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        countriesDialog.getWindow().setAttributes(lp);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        countriesDialog.setCancelable(false);
        // The key passed here decides which code field fn_cancelDialog fills when an entry is
        // tapped.
        mCountryListAdapter = new CountryListAdapter(getActivity(), al_countries, str_intentforcode);
        rv_countryList.setAdapter(mCountryListAdapter);
        countriesDialog.show();

    }

    /**
     * Builds the same dialog as fn_openCountriesDialog; only the key supplied by its caller
     * ("newphone") differs.
     */
    private void fn_opennewCountriesDialog(String key) {
        str_intentforcode = key;
        countriesDialog = new Dialog(getActivity());
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);
        rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);
        rv_countryList.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_countryList.setLayoutManager(mLayoutManager);
        WindowManager.LayoutParams lp = countriesDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        countriesDialog.getWindow().setAttributes(lp);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        countriesDialog.setCancelable(false);
        mCountryListAdapter = new CountryListAdapter(getActivity(), al_countries, str_intentforcode);
        rv_countryList.setAdapter(mCountryListAdapter);
        countriesDialog.show();

    }

    /**
     * Called by the adapter right after a tap marks one entry selected. It closes the picker and
     * copies that entry's dial code into the field named by str_intentforcode.
     */
    public void fn_cancelDialog() {
        countriesDialog.dismiss();
        // The scan covers the whole list. If more than one entry were selected, the last one would
        // win; the adapter marks exactly one.
        for (int x = 0; x < al_countries.size(); x++) {
            if (al_countries.get(x).getSelected()) {
                if (str_intentforcode.equalsIgnoreCase("oldphone")) {
                    tv_oldphonecode.setText(al_countries.get(x).getDial_code());
                    dial_code = al_countries.get(x).getDial_code();
                    str_oldcountrycode = dial_code;
                } else if (str_intentforcode.equalsIgnoreCase("newphone")) {
                    tv_newphonecode.setText(al_countries.get(x).getDial_code());
                    dial_code = al_countries.get(x).getDial_code();
                    str_newcountrycode = al_countries.get(x).getDial_code();
                }
            }
        }
    }


    /**
     * Returns the asset's text decoded as UTF-8, or null if opening or reading it throws an
     * IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("countries.json");
            // The buffer is sized from available() and filled by a single read call, so the whole
            // file is expected to arrive in one read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Each array element must have name, dial_code and code string fields; a missing field raises
     * a JSONException.
     */
    private void getCountries() {
        String json = null;
        json = loadJSONFromAsset();

        // A new list replaces the old one. If parsing stops with a JSONException, the entries
        // added before the failure remain.
        al_countries = new ArrayList<>();
        try {
            JSONArray jArr = new JSONArray(json);
            for (int i = 0; i < jArr.length(); i++) {
                CountryList countrylist = new CountryList();
                JSONObject jObj = jArr.getJSONObject(i);
                countrylist.setName(jObj.getString("name"));
                countrylist.setDial_code(jObj.getString("dial_code"));
                countrylist.setCode(jObj.getString("code"));
                al_countries.add(countrylist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens after a successful change_number response. It uses the same dimmed, transparent,
     * non-cancelable style as the other dialogs.
     */
    public void fn_otpdialog() {
        otp_dialog = new Dialog(getActivity());
        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp_dialog.setContentView(R.layout.dialog_otp);
        WindowManager.LayoutParams lp = otp_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        otp_dialog.getWindow().setAttributes(lp);
        otp_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        otp_dialog.setCancelable(false);
        CustomFontTextView btn_login = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_login);
        CustomFontTextView btn_cancel = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_cancel);
        CustomFontTextView tv_otptext = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otptext);
        CustomFontTextView tv_otp = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otp);
        CustomFontEditText edt_otp = (CustomFontEditText) otp_dialog.findViewById(R.id.edt_otp);

        // An empty code shows a toast and keeps the dialog open. Otherwise the code is sent and
        // the dialog closes before the request starts.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edt_otp.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), "Please enter OTP", Toast.LENGTH_SHORT).show();

                } else if (edt_otp.getText().toString().length() > 0) {
                    str_userotp = edt_otp.getText().toString();
                    // The dialog closes before the connectivity check, so with no connection the
                    // entered code is lost and the toast shows the status number.
                    otp_dialog.dismiss();
                    NetworkUtil NetworkUtil = new NetworkUtil();
                    int connectivityStatus = NetworkUtil.getConnectivityStatus(getActivity().getApplicationContext());
                    if (connectivityStatus != 0) {
                        Utils.e("BaseUrl-----", Settings.BASE_URL + "token/");
                        requestParams = new HashMap();
                        requestParams.put("baseurl", Settings.BASE_URL + "users/");
                        requestParams.put("url", "verify_updated_number");
                        // Sends whatever Settings.USERID holds, without the getUSERID check the
                        // other requests make, and sends no api_key.
                        requestParams.put("user_id", Settings.USERID);
                        requestParams.put("otp", str_userotp);
                        requestParams.put("requesttype", "post");
                        // The VerifyNumber branch in onStart stores the new number once this
                        // request succeeds.
                        jp.doOperation(progressDialog, requestParams, VerifyNumber);
                    } else {
                        Toast.makeText(getActivity(), "" + connectivityStatus, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp_dialog.dismiss();
            }
        });
        otp_dialog.show();
    }

    /**
     * Sends the requested status, "1" or "0", to the notification endpoint. The icon is updated
     * only in the NOTIFICATIONTYPE callback.
     */
    public void fn_notificationsetting(String type) {
        NetworkUtil NetworkUtil = new NetworkUtil();
        if (NetworkUtil.getConnectivityStatus(getActivity().getApplicationContext()) != 0) {
            Utils.e("BaseUrl-----", Settings.BASE_URL + "token/");
            requestParams = new HashMap();
            requestParams.put("baseurl", Settings.BASE_URL + "users/");
            requestParams.put("url", "notification");
            // Unlike the change-number request, user_id and api_key are checked independently
            // here, so either can be sent without the other.
            if (Utils.getUSERID(getActivity())) {
                requestParams.put("user_id", Settings.USERID);
            }
            if (Utils.getTOKEN(getActivity())) {
                requestParams.put("api_key", Settings.TOKEN);
            }
            requestParams.put("status", type);
            requestParams.put("requesttype", "post");
            jp.doOperation(progressDialog, requestParams, NOTIFICATIONTYPE);
        } else {
            Toast.makeText(getActivity(), "Please check your interent connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a yes/no dialog with the given message. Cancel only closes it; OK resets the count
     * value and starts the logout request.
     */
    public void ConfirmDialog(String message) {
        final Dialog login_dialog = new Dialog(getActivity());
        login_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        login_dialog.setContentView(R.layout.dialog_confirm);
        WindowManager.LayoutParams lp = login_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        login_dialog.getWindow().setAttributes(lp);
        login_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        CustomFontTextView btn_ok = (CustomFontTextView) login_dialog.findViewById(R.id.tv_ok);
        CustomFontTextView btn_cancel = (CustomFontTextView) login_dialog.findViewById(R.id.tv_cancel);
        CustomFontTextView customfont = (CustomFontTextView) login_dialog.findViewById(R.id.tv_dialogtext);
        customfont.setText(message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_dialog.dismiss();
                // Resets before the logout request is sent, so the count is cleared even if the
                // request fails or is never sent.
                Settings.COUNTVALUE = "0";
                logout();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_dialog.dismiss();
            }
        });
        login_dialog.show();
    }

    /**
     * Without a connection it only shows a toast, and the user stays signed in.
     */
    public void logout() {
        NetworkUtil NetworkUtil = new NetworkUtil();
        if (NetworkUtil.getConnectivityStatus(getActivity().getApplicationContext()) != 0) {
            requestParams = new HashMap();
            // The base URL is used without the "users/" suffix the other requests add, and the
            // endpoint path comes from Settings.LOGOUT.
            requestParams.put("baseurl", Settings.BASE_URL);
            requestParams.put("url", Settings.LOGOUT);
            if (Utils.getUSERID(getActivity())) {
                requestParams.put("user_id", Settings.USERID);
            }
            if (Utils.getTOKEN(getActivity())) {
                requestParams.put("api_key", Settings.TOKEN);
            }
            requestParams.put("requesttype", "post");
            jp.doOperation(progressDialog, requestParams, LOGOUTUSER);
        } else {
            Toast.makeText(getActivity(), "Please check your interent connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Host contract checked in onAttach; no call to it appears in this class.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Lists countries by name for the picker dialog; tapping a name marks it selected in the
     * shared list and hands control back to fn_cancelDialog.
     */
    private class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {
        Context context;
        ArrayList<CountryList> al_countries = new ArrayList<>();
        Typeface tf_montserrat_regular;
        MainActivity mMainActivity;
        ProfileActivity mProfileActivity;
        LoginActivity mLoginActivity;
        String key;

        /**
         * The context is cast to MainActivity for both key values, so the picker only works when
         * the fragment sits in a MainActivity.
         */
        public CountryListAdapter(Context context, ArrayList<CountryList> al_countries, String key) {
            this.al_countries = al_countries;
            this.context = context;

            this.tf_montserrat_regular = tf_montserrat_regular;
            this.key = key;
            if (key.equals("oldphone")) {
                mMainActivity = (MainActivity) context;
            } else if (key.equals("newphone")) {
                mMainActivity = (MainActivity) context;
            }

        }

        @Override
        public CountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_country_item, parent, false);
            return new CountryListAdapter.ViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return al_countries.size();
        }

        /**
         * Every bind first clears all selected flags; a selection survives only from the tap until
         * fn_cancelDialog reads it in the same click handler.
         */
        @Override
        public void onBindViewHolder(CountryListAdapter.ViewHolder holder, final int position) {
            for (int x = 0; x < al_countries.size(); x++) {
                al_countries.get(x).setSelected(false);
            }

            holder.tv_countryName.setText(al_countries.get(position).getName());
            // The position captured here is the one bound, so a tap marks that row and unmarks all
            // others.
            holder.tv_countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for (int x = 0; x < al_countries.size(); x++) {
                        if (x == position) {
                            al_countries.get(x).setSelected(true);
                        } else {
                            al_countries.get(x).setSelected(false);
                        }
                    }

                    // Both key values call the same method, which uses str_intentforcode rather
                    // than this adapter's key to choose the field.
                    if (key.equals("oldphone")) {
                        fn_cancelDialog();
                    } else if (key.equals("newphone")) {
                        fn_cancelDialog();
                    }
                }
            });

        }

        /**
         * Holds the one text view that shows a country name and receives the tap.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private CustomFontTextView tv_countryName;

            public ViewHolder(View v) {
                super(v);
                tv_countryName = (CustomFontTextView) v.findViewById(R.id.tv_countryName);
            }
        }
    }


}
