/*
 * Signs a user in with two requests that share one JsonPost, whose single listener tells them
 * apart by process code: 25 answers the login call and, on success, opens the OTP dialog; 26
 * answers the OTP check and, on success, stores the session and opens MainActivity. The country
 * list is read once from the countries.json asset into al_countries. That list sets the default
 * dial code and feeds the picker dialog, and fn_cancelDialog copies back whichever entry the
 * adapter marked as selected. The dial_code and str_phoneNo fields carry the values sent with
 * login on to the verify request and into storage.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.CountryListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontEditText;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.receiver.NetworkUtil;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by phone number: the number and its country code go to users/login (25), the backend
 * sends an OTP, and users/verify_otp (26) answers with user_id and token, which are stored before
 * MainActivity opens.
 */
public class LoginActivity extends Activity implements ConstVariable {
    /**
     * Prefix for the callback's log line, which also shows the process code.
     */
    String TAG = "LoginActivity";
    EditText et_phone;
    TextView tv_phone_code, tv_login;
    ImageView iv_dropdown_code;
    Dialog countriesDialog, otp_dialog;
    RecyclerView rv_countryList;
    ArrayList<CountryList> al_countries;
    ProgressDialog progressDialog;
    JsonPost jp;
    /**
     * A fresh map is built for each request, so no key from the login call leaks into the verify
     * call.
     */
    HashMap<String, Object> HM;
    /**
     * An empty dial_code means no country is chosen, and fn_login refuses to send. str_phoneNo is
     * set only by fn_login and is read again by the verify request and the success branch.
     */
    String dial_code = "", str_phoneNo = "";
    private Utils utils_obj;

    public static void fn_validation(String message, Context context) {
        Validations.fn_validation(message, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        utils_obj = new Utils(LoginActivity.this);
        jp = new JsonPost(LoginActivity.this);
        // One non-cancelable progress dialog is handed to both requests through doOperation.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        iv_dropdown_code = (ImageView) findViewById(R.id.iv_dropdown_code);

        // Must run before GetCountryZipCode because it fills al_countries. If the asset can't be
        // read or parsed, the list holds only the entries read before the failure, and may be
        // empty.
        getCountries();
        dial_code = Utils.GetCountryZipCode(LoginActivity.this, al_countries);
        tv_phone_code.setText(dial_code);

        iv_dropdown_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fn_openCountriesDialog();
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fn_login();
            }
        });

        // Registered once for the activity's life. Both requests report here, and the third
        // argument picks the branch.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> bundle, String result, int process) {
                Utils.e(TAG + " " + process, " : " + bundle);
                // A null result is dropped silently, with no message to the user.
                if (bundle == null) {
                    return;
                }
                if (process == 25) {
                    if (bundle.get(STATUS).equals(SUCCESS)) {
                        fn_otpdialog();
                    } else {
                        Toast.makeText(LoginActivity.this, bundle.get(MESSAGE).toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (process == 26) {
                    // Success also needs both USERID and TOKEN present. A success status without
                    // them falls to the message branch.
                    if (bundle.get(STATUS).equals(SUCCESS) && bundle.get(USERID) != null && bundle.get(TOKEN) != null) {
                        utils_obj.setUSERID(bundle.get(USERID).toString(), LoginActivity.this);
                        utils_obj.setTOKEN(bundle.get(TOKEN).toString(), LoginActivity.this);
                        utils_obj.setPHONEandCode(dial_code, str_phoneNo, LoginActivity.this);
                        utils_obj.setLoginFrom("Phone", LoginActivity.this);
                        // Loads the stored values into Settings for the screens that read them.
                        Utils.getUSERID(LoginActivity.this);
                        Utils.getTOKEN(LoginActivity.this);
                        Utils.getPHONEandCode(LoginActivity.this);
                        // The OTP dialog is closed before leaving. finish() then removes this
                        // screen, so Back from MainActivity does not return to login.
                        otp_dialog.dismiss();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else if (bundle.get(MESSAGE) != null) {
                        Toast.makeText(LoginActivity.this, bundle.get(MESSAGE).toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void fn_login() {
        str_phoneNo = et_phone.getText().toString().trim();
        // Only the trimmed length is tested: "12345" (5) is rejected and "2025550123" (10) passes.
        if (str_phoneNo.length() < 6 || str_phoneNo.length() > 10) {
            fn_validation("Please enter a valid mobile number from 6 to 10 digits.", LoginActivity.this);
        } else if (dial_code.equals("")) {
            fn_validation("Please select your country code.", LoginActivity.this);
        } else if (NetworkUtil.getConnectivityStatus(getApplicationContext()) != 0) {
            HM = new HashMap<String, Object>();
            // BASEURL plus URL form the endpoint users/login, sent as a POST with the number and
            // dial code.
            HM.put(BASEURL, Settings.BASE_URL + "users/");
            HM.put(URL, "login");
            HM.put(PHONE_NO, str_phoneNo);
            HM.put(COUNTRY_CODE, dial_code);
            HM.put(REQUESTTYPE, POST);
            jp.doOperation(progressDialog, HM, 25);
        } else {
            Toast.makeText(LoginActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void fn_otpdialog() {
        // Each call builds a new dialog, and the field keeps the latest one, which the 26 success
        // branch dismisses.
        otp_dialog = new Dialog(LoginActivity.this);
        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp_dialog.setContentView(R.layout.dialog_otp);
        WindowManager.LayoutParams lp = otp_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        otp_dialog.getWindow().setAttributes(lp);
        // A color of 0 is fully transparent, so only the layout's own background shows around the
        // content.
        otp_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not cancelable, so the dialog closes only through tv_cancel or a successful verify.
        otp_dialog.setCancelable(false);
        // Looked up in the dialog's layout, not the activity's, even though it shares the id
        // tv_login.
        CustomFontTextView tv_verify = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_login);
        CustomFontTextView tv_cancel = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_cancel);
        final CustomFontEditText edt_otp = (CustomFontEditText) otp_dialog.findViewById(R.id.edt_otp);

        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any non-empty text is sent as the OTP.
                if (edt_otp.getText().toString().length() <= 0) {
                    Toast.makeText(LoginActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtil.getConnectivityStatus(getApplicationContext()) != 0) {
                    HM = new HashMap<String, Object>();
                    HM.put(BASEURL, Settings.BASE_URL + "users/");
                    HM.put(URL, "verify_otp");
                    // Sends the number and dial code as they were when login was sent, together
                    // with the typed OTP, to users/verify_otp.
                    HM.put(PHONE_NO, str_phoneNo);
                    HM.put(COUNTRY_CODE, dial_code);
                    HM.put(OTP, edt_otp.getText().toString());
                    HM.put(REQUESTTYPE, POST);
                    jp.doOperation(progressDialog, HM, 26);
                } else {
                    Toast.makeText(LoginActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Pressing login again sends a new request and
                // builds a new dialog.
                otp_dialog.dismiss();
            }
        });
        otp_dialog.show();
    }

    private void fn_openCountriesDialog() {
        // A new dialog and adapter are built on every open, over the same al_countries list. The
        // "login" argument is passed to CountryListAdapter.
        countriesDialog = new Dialog(LoginActivity.this);
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);
        rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);
        rv_countryList.setHasFixedSize(true);
        rv_countryList.setLayoutManager(new LinearLayoutManager(LoginActivity.this));
        WindowManager.LayoutParams lp = countriesDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        countriesDialog.getWindow().setAttributes(lp);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not cancelable, so the list closes through fn_cancelDialog.
        countriesDialog.setCancelable(false);
        rv_countryList.setAdapter(new CountryListAdapter(LoginActivity.this, al_countries, "login"));
        countriesDialog.show();
    }

    /**
     * Called by CountryListAdapter after a country is picked: closes the list and takes the
     * picked country's dial code.
     */
    public void fn_cancelDialog() {
        countriesDialog.dismiss();
        // The loop does not stop at the first match, so if several entries are marked selected,
        // the last one wins. If none is marked, dial_code keeps its earlier value.
        for (int i = 0; i < al_countries.size(); i++) {
            if (al_countries.get(i).getSelected()) {
                dial_code = al_countries.get(i).getDial_code();
                tv_phone_code.setText(dial_code);
            }
        }
    }

    private void getCountries() {
        al_countries = new ArrayList<>();
        try {
            InputStream is = getAssets().open("countries.json");
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            // Each entry needs name, dial_code and code. A missing key throws JSONException, which
            // ends the loop and keeps the entries parsed before it.
            JSONArray jArr = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                CountryList countries = new CountryList();
                countries.setName(jObj.getString("name"));
                countries.setDial_code(jObj.getString("dial_code"));
                countries.setCode(jObj.getString("code"));
                al_countries.add(countries);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
