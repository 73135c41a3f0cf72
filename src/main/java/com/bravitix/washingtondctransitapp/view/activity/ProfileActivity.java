/*
 * Loads the signed-in user's profile from the server, lets the user edit name, email, gender,
 * address, college and picture, confirms a changed phone number by OTP, and saves the result.
 * onCreate asks for camera and storage permissions and builds the views. onStart registers one
 * JsonPost listener that routes each reply by its process code, then requests the stored profile
 * (code 29) until a reply has filled the form through fn_setUserProfile. Saving either sends the
 * update (code 30) directly or first uploads the picture held in the static uri, whose success
 * reply sends the same update. A phone change goes update_number, then the OTP dialog, then
 * verify_updated_number, which sets the phone_verified flag that saving requires.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.CountryListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontEditText;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.common.Getlocation;
import com.bravitix.washingtondctransitapp.controller.common.ServiceHandler;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.receiver.NetworkUtil;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process codes uploadImage, VerifyNumber and UpdateNumber are not declared in this class, so
 * they come from the implemented ConstVariable; the literals 29 and 30 are used beside them for
 * the profile fetch and the profile update.
 */
public class ProfileActivity extends Activity implements View.OnClickListener, ConstVariable {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to tell a camera
     * capture from a gallery pick.
     */
    public static final int CAMERA_REQUEST = 0;
    public static final int GALLERY_PICTURE = 1;
    /**
     * Static, so a picked or captured picture outlives this activity instance. A non-null value
     * makes Save upload the picture before the profile update, and the delete option resets it to
     * null.
     */
    public static Uri uri;
    public String str_picturepath = null;
    RelativeLayout rl_back, rl_filter, rl_camera;
    TextView tv_save, tv_title, tv_profilename, tv_verify, tv_loc, tv_phone_code;
    ImageView iv_edit, iv_male, iv_female, iv_postalcode, iv_dropdown_code;
    CircleImageView iv_profile;
    Dialog photo_dialog, otp_dialog;
    Bitmap thumbnail;
    HashMap<String, Object> HM;
    EditText et_name, et_phone, et_email, et_addressline1, et_addressline2,
            et_city, et_state, et_postalcode, et_country, et_colnameline1,
            et_colnameline2, et_colcity;
    JsonPost jp;
    ServiceHandler serviceHandler;
    Intent mIntent;
    ProgressDialog progressDialog;
    Dialog countriesDialog;
    RecyclerView rv_countryList;
    RecyclerView.LayoutManager mLayoutManager;
    CountryListAdapter mCountryListAdapter;
    ArrayList<CountryList> al_countries;
    ArrayList<String> al_countryCodes;
    /**
     * dial_code starts as "+91" and is replaced in initViews by the code Utils derives from the
     * country list, or later by the country chosen in the dialog; it is the value sent as
     * country_code when a number is updated.
     */
    String LoginFrom, dial_code = "+91", str_loc = "", str_countryCode, str_phoneNo, str_userotp = null;
    /**
     * Set only by a successful OTP reply or by a stored number arriving from the server; Save
     * refuses to send the profile while it is false.
     */
    Boolean phone_verified = false;
    Getlocation getlocation;
    Location location;
    double latitude, longitude;
    DisplayMetrics displaymetrics;
    ViewGroup.LayoutParams params;
    HashMap<String, Object> proMap;
    /**
     * Index 0 is storage write and index 1 is camera; askPermissions and the picture click both
     * address them by index, so the order matters.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    Uri selectedImage = null;
    /**
     * Working copies of the profile fields, refilled from the form by fn_getProfileData before
     * each update. Gender defaults to "Male" and the postal code to "0", the value the server
     * update receives for an empty postal code.
     */
    String str_firstName = "", str_lastName = "", str_name = "", str_email = "", str_dial_code = "",
            str_phone = "", str_gender = "Male", str_profile = "", str_address = "", str_country = "",
            str_college = "", str_state = "", str_city = "", str_pincode = "0";

    private Utils utils_obj;
    // For Runtime Permission
    private SharedPreferences permissionStatus;

    /**
     * Becomes true when a profile reply (code 29) succeeds; until then every onStart requests the
     * profile again.
     */
    Boolean isUserGet = false;
    /**
     * isEdit is set from the "Edit" extra and decides, in resultdialog, whether a successful save
     * simply closes this screen or moves on to another one.
     */
    boolean isEdit = false;
    String str_edit = null;

    String TAG = "ProfileActivity";
    private String Address1 = "";
    private String Address2 = "";
    private String City = "";
    private String State = "";
    private String Country = "";
    private String County = "";
    private String PIN = "";
    /**
     * Request codes for the runtime permission prompt and for the app settings screen opened from
     * askPermissions.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        Log.e("", "URI = " + uri);
        String filePath = "";
        if (uri != null && "content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            cursor.moveToFirst();
            filePath = cursor.getString(0);
            cursor.close();
        } else {
            filePath = uri.getPath();
        }
        Log.e("", "Chosen path = " + filePath);
        return filePath;
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        return super.navigateUpTo(upIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The preferences must be open before askPermissions runs, since that method reads and
        // writes them.
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        /**
         * Runtime Permission
         */

        askPermissions();

        // Created here but first used in onStart, which registers its listener, and in
        // fn_setUserProfile, which asks it for a location.
        getlocation = new Getlocation(ProfileActivity.this);

        // fn_Clicks needs the views that initViews looks up, so the two calls cannot be swapped.
        initViews();
        fn_Clicks();

        // When the "Edit" extra is absent, str_edit is null, the comparison throws inside the try,
        // and the empty catch leaves isEdit false with the back and camera controls as the layout
        // defines them.
        try {
            str_edit = getIntent().getStringExtra("Edit");
            if (str_edit.equalsIgnoreCase("true")) {
                isEdit = true;
                rl_back.setVisibility(View.VISIBLE);
                rl_camera.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up every view, sizes the picture, shows the locally stored phone number and code, and
     * loads the country list that the dial-code dropdown and Utils.GetCountryZipCode use.
     */
    public void initViews() {
        // One non-cancelable progress dialog is shared by every request that goes through jp.
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        serviceHandler = new ServiceHandler(getApplicationContext());
        utils_obj = new Utils(ProfileActivity.this);
        mIntent = getIntent();
        // When Utils.getLoginFrom returns false, LoginFrom stays null, and resultdialog passes
        // that null along as the "LoginFrom" extra.
        if (Utils.getLoginFrom(ProfileActivity.this))
            LoginFrom = Settings.LOGINFROM;

        tv_verify = (TextView) findViewById(R.id.tv_verify);
        tv_loc = (TextView) findViewById(R.id.tv_loc);
        tv_profilename = (TextView) findViewById(R.id.tv_profilename);
        tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
        iv_profile = (CircleImageView) findViewById(R.id.iv_profile);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addressline1 = (EditText) findViewById(R.id.et_addressline1);
        et_addressline2 = (EditText) findViewById(R.id.et_addressline2);
        et_city = (EditText) findViewById(R.id.et_city);
        et_state = (EditText) findViewById(R.id.et_state);
        et_postalcode = (EditText) findViewById(R.id.et_postalcode);
        et_country = (EditText) findViewById(R.id.et_country);
        et_colnameline1 = (EditText) findViewById(R.id.et_colnameline1);
        et_colnameline2 = (EditText) findViewById(R.id.et_colnameline2);
        et_colcity = (EditText) findViewById(R.id.et_colcity);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_male = (ImageView) findViewById(R.id.iv_male);
        iv_female = (ImageView) findViewById(R.id.iv_female);
        iv_postalcode = (ImageView) findViewById(R.id.iv_postalcode);
        iv_dropdown_code = (ImageView) findViewById(R.id.iv_dropdown_code);

        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;

        params = iv_profile.getLayoutParams();
        // The picture is a square a quarter of the screen width; on a 1080-pixel-wide screen, 1080
        // * 2 / 8 = 270 pixels. The multiplication comes before the integer division, so 1081 also
        // gives 2162 / 8 = 270.
        params.width = deviceWidth * 2 / 8;
        params.height = deviceWidth * 2 / 8;
        iv_profile.setLayoutParams(params);

        // The dropdown stays disabled here; fn_setUserProfile enables it only when the server has
        // no usable phone number.
        iv_dropdown_code.setEnabled(false);

        tv_title.setText("MY PROFILE");
        // If the stored number and code cannot be loaded, both strings stay null when they are put
        // on screen.
        if (Utils.getPHONEandCode(ProfileActivity.this)) {
            str_phoneNo = Settings.PHONENUMBER;
            str_countryCode = Settings.COUNTRYCODE;
        }
        tv_phone_code.setText(str_countryCode);
        et_phone.setText(str_phoneNo);
        // The number cannot be typed until fn_setUserProfile unlocks it for a user who has no
        // number on the server.
        et_phone.setEnabled(false);
        iv_dropdown_code.setEnabled(false);

        // getCountries creates al_countries, so it must run before this loop. After a parse error
        // the list holds only the countries read before the error, and an empty list adds no
        // codes.
        getCountries();
        al_countryCodes = new ArrayList<String>();
        for (int i = 0; i < al_countries.size(); i++) {
            al_countryCodes.add(al_countries.get(i).getDial_code());

        }
        // If the returned code is empty, the stored code stays on screen, but dial_code itself now
        // holds the empty string until a country is chosen in the dialog.
        dial_code = Utils.GetCountryZipCode(ProfileActivity.this, al_countries);

        if (!dial_code.equalsIgnoreCase("")) {
            tv_phone_code.setText(dial_code);
        }

    }

    /**
     * Every control except the dial-code dropdown goes to onClick; the dropdown opens the country
     * list, and only while fn_setUserProfile has enabled it.
     */
    public void fn_Clicks() {
        tv_verify.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        iv_profile.setOnClickListener(this);
        iv_male.setOnClickListener(this);
        iv_female.setOnClickListener(this);
        iv_postalcode.setOnClickListener(this);
        iv_dropdown_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fn_openCountriesDialog();

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Routes each click by view id; ids not listed here do nothing.
        switch (v.getId()) {

            // The two images act as one radio pair: str_gender is what the update sends, and the
            // icons only show that choice.
            case R.id.iv_female:
                str_gender = "Female";
                iv_female.setImageResource(R.drawable.radio_icon);
                iv_male.setImageResource(R.drawable.unradio_icon);
                break;

            case R.id.iv_male:
                str_gender = "Male";
                iv_female.setImageResource(R.drawable.unradio_icon);
                iv_male.setImageResource(R.drawable.radio_icon);

                break;

            // Only the storage permission (index 0) is checked here. Without it the permission
            // flow runs again and the picture dialog does not open; with it the dialog opens
            // whether or not the camera is granted.
            case R.id.iv_profile:
                if ((ActivityCompat.checkSelfPermission(ProfileActivity.this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED)
                ) {
                    askPermissions();
                } else {
                    fn_getImageDialog();
                }
                break;

            case R.id.tv_verify:
                // Only a lower bound is checked: "12345" shows the message, while "123456" and
                // longer numbers send the request.
                if ((et_phone.getText().length() > 0) && (et_phone.getText().length() >= 6)) {

                    if (et_phone.getText().length() >= 6) {
                        // Asks the server to send an OTP for the new number; the UpdateNumber
                        // reply opens the OTP dialog on success. facebook_id is added only for a
                        // Facebook login whose id could be loaded.
                        HM = new HashMap<String, Object>();
                        HM.put("baseurl", Settings.BASE_URL + "users/");
                        HM.put("url", "update_number");
                        HM.put("user_id", Settings.USERID);
                        HM.put("api_key", Settings.TOKEN);
                        HM.put("phone_no", et_phone.getText().toString());
                        HM.put("requesttype", "post");
                        HM.put("country_code", dial_code);
                        if (Utils.getLoginFrom(ProfileActivity.this)) {
                            if (Settings.LOGINFROM.equals("Facebook")) {
                                if (Utils.getFacebookid(ProfileActivity.this)) {
                                    HM.put("facebook_id", Settings.FACEBOOK_ID);
                                }
                            }
                        }
                        // jp is created in onStart, which has run before any click reaches this
                        // method.
                        jp.doOperation(progressDialog, HM, UpdateNumber);
                    }
                } else {
                    LoginActivity.fn_validation("Please enter a valid mobile number from 6 to 10 digits.", ProfileActivity.this);
                }
                break;

            case R.id.rl_camera:
                // CLEAR_TOP brings back a MainActivity already in the task, finishing the
                // activities above it, and the "Goto" extra tells it which section to show.
                Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Goto", "admission");
                startActivity(intent);

                break;


            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_save:
                // A status of 0 means no connection; anything else lets validation go on.
                NetworkUtil networkUtil = new NetworkUtil();
                int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
                if (status != 0) {
                    // Checks run in order and stop at the first failure: name, email, phone
                    // length, then phone verification. Each failure shows its own message.
                    if (et_name.getText().toString().length() > 0) {
                        if (Validations.fn_emailvalidation(et_email)) {

                            // The email is stored locally as soon as it validates, even if a later
                            // phone check stops the save.
                            Utils.setEmailId(et_email.getText().toString(), ProfileActivity.this);
                            // Saving needs at least 8 characters while Verify accepts 6, so a
                            // 7-digit number can be verified and still get the "enter your mobile
                            // number" message here.
                            if (et_phone.getText().toString().length() > 0 && et_phone.getText().length() >= 8) {
                                if (et_phone.getText().length() >= 8 && phone_verified != true) {
                                    Validations.fn_validation("Please Verify your  mobile number",
                                            ProfileActivity.this);
                                } else if (phone_verified == true) {
                                    utils_obj.setPHONEandCode(tv_phone_code.getText().toString(), et_phone.getText().toString(), ProfileActivity.this);
                                    // A pending picture is uploaded first, and the uploadImage
                                    // reply in onStart sends the profile update. Without a picture
                                    // the update is sent right away.
                                    if (uri != null) {
                                        HM = new HashMap<String, Object>();
                                        HM.put("api_key", Settings.TOKEN);
                                        HM.put("baseurl", Settings.BASE_URL);
                                        HM.put("url", "upload");
                                        jp.uploadImage(uri, progressDialog, HM, uploadImage);
                                    } else {
                                        // fn_getProfileData refreshes the str_ fields from the
                                        // form, so it must run before they are put into the
                                        // request.
                                        fn_getProfileData();
                                        HM = new HashMap<String, Object>();
                                        HM.put("baseurl", Settings.BASE_URL + "users/");
                                        HM.put("url", "update");
                                        HM.put("api_key", Settings.TOKEN);
                                        HM.put("first_name", str_firstName);
                                        HM.put("last_name", "");
                                        HM.put("user_email", str_email);
                                        HM.put("profile_pic", str_profile);
                                        HM.put("address", str_address);
                                        HM.put("gender", str_gender);
                                        HM.put("country", str_country);
                                        HM.put("college", str_college);
                                        HM.put("state", str_state);
                                        HM.put("city", str_city);
                                        // An empty postal code is sent as "0"; fn_setUserProfile
                                        // hides "0" on load, so an empty field comes back empty.
                                        if (str_pincode.equals("")) {
                                            str_pincode = "0";
                                        }
                                        HM.put("zipcode", str_pincode);
                                        HM.put("requesttype", "post");
                                        // The code 30 reply shows resultdialog on success or a
                                        // toast with the server message otherwise.
                                        jp.doOperation(progressDialog, HM, 30);
                                    }
                                }
                            } else {
                                Validations.fn_validation("Please enter your  mobile number",
                                        ProfileActivity.this);
                            }
                        } else {
                            Validations.fn_validation("Please enter a valid email",
                                    ProfileActivity.this);
                        }
                    } else {
                        Validations.fn_validation("Please enter your name",
                                ProfileActivity.this);
                    }
                } else {
                    Toast.makeText(ProfileActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                // The edit icon is reset on every Save click, including ones that stopped at
                // validation.
                iv_edit.setBackground(getResources().getDrawable(R.drawable.edit_icon));
                break;

        }
    }

    /**
     * Copies the form into the str_ fields that the update request sends. The picture name is the
     * stored value from Utils, which the upload reply writes just before calling this, and an
     * empty string when none can be loaded.
     */
    private void fn_getProfileData() {
        if (Utils.getPROFILEPIC(ProfileActivity.this)) {
            str_profile = Settings.PROFILEPIC;
        } else {
            str_profile = "";
        }
        str_firstName = et_name.getText().toString().trim();
        // Both name fields receive the whole trimmed name, and the update sends it as first_name
        // with an empty last_name.
        str_lastName = et_name.getText().toString().trim();
        str_email = et_email.getText().toString();
        str_dial_code = tv_phone_code.getText().toString();
        str_phone = et_phone.getText().toString();
        try {
            if (et_addressline1.getText().length() > 0 && et_addressline2.getText().length() > 0) {
                // The lines are joined with a comma only when both are non-empty. For example, "12
                // Main St" and "Apt 4" give "12 Main St,Apt 4"; a single filled line is sent alone.
                str_address = et_addressline1.getText().toString() + "," + et_addressline2.getText();
            } else {
                str_address = et_addressline1.getText().toString() + et_addressline2.getText();
            }

        } catch (Exception e) {
            str_address = "";
        }
        str_country = et_country.getText().toString();
        str_state = et_state.getText().toString();
        str_city = et_city.getText().toString();
        str_pincode = et_postalcode.getText().toString();

        // The three college fields are joined with commas, so "City College", "Main Campus" and
        // "Austin" give "City College,Main Campus,Austin", and three empty fields give ",,".
        // fn_setUserProfile splits this back on commas.
        str_college = et_colnameline1.getText().toString() + "," + et_colnameline2.getText().toString() + ","
                + et_colcity.getText().toString();

    }

    /**
     * Reads the whole countries.json asset into a buffer sized by available() in a single read and
     * decodes it as UTF-8; it returns null when the asset cannot be read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countries.json");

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
     * Each array element must carry the string fields name, dial_code and code. getString throws
     * when one is missing, and the catch keeps the countries added before that element.
     */
    private void getCountries() {
        String JSON_DATA = loadJSONFromAsset();

        al_countries = new ArrayList<>();

        try {
            JSONArray jsonArraydata = new JSONArray(JSON_DATA);
            for (int i = 0; i < jsonArraydata.length(); i++) {
                CountryList countries = new CountryList();
                JSONObject jsonobject = jsonArraydata.getJSONObject(i);
                countries.setName(jsonobject.getString("name"));
                countries.setDial_code(jsonobject.getString("dial_code"));
                countries.setCode(jsonobject.getString("code"));
                al_countries.add(countries);

            }

            Log.e("al_countries", "" + al_countries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog offering camera, gallery and, when there is a picture to remove, delete.
     * Each choice dismisses the dialog before acting.
     */
    private void fn_getImageDialog() {
        photo_dialog = new Dialog(ProfileActivity.this);
        photo_dialog.setContentView(R.layout.custom_dialog);
        photo_dialog.setCancelable(true);
        photo_dialog.setTitle("Upload Pictures Option");

        TextView tv_delete = (TextView) photo_dialog.findViewById(R.id.tv_delete);
        TextView tv_camera = (TextView) photo_dialog.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) photo_dialog.findViewById(R.id.tv_gallery);
        View view_delete = photo_dialog.findViewById(R.id.view_delete);

        // Delete is offered when a picture is waiting in uri or the stored picture name contains
        // one of these extensions in the listed letter cases; "a.Png" matches none of them.
        if (uri != null || str_profile.contains("png") || str_profile.contains("jpg") || str_profile.contains("jpeg")
                || str_profile.contains("PNG") || str_profile.contains("JPG") || str_profile.contains("JPEG")) {
            tv_delete.setVisibility(View.VISIBLE);

            view_delete.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.GONE);

            view_delete.setVisibility(View.GONE);
        }

        tv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photo_dialog.dismiss();
                // No output file is given, so the camera returns only a small bitmap in the "data"
                // extra, which onActivityResult saves to a file.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    photo_dialog.dismiss();
                    // Clears both the pending upload and the stored picture name, and shows the
                    // default logo, so the next save uploads nothing.
                    uri = null;
                    str_profile = "";
                    utils_obj.setPROFILEPIC("" + str_profile, ProfileActivity.this);
                    Picasso.with(ProfileActivity.this).load(R.drawable.col_logo)
                            .placeholder(R.drawable.col_logo).into(iv_profile);

                } catch (Exception e) {

                }
            }
        });
        tv_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                photo_dialog.dismiss();
                // Opens the picker on the shared images collection; the chosen item's content uri
                // comes back in onActivityResult.
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_PICTURE);

            }
        });
        photo_dialog.show();
    }

    /**
     * Closes the country dialog and takes the dial code of the country marked selected in
     * al_countries. If several are marked, the last one in the list wins; if none is, the code on
     * screen and dial_code stay as they were.
     */
    public void fn_cancelDialog() {
        countriesDialog.dismiss();
        for (int i = 0; i < al_countries.size(); i++) {
            if (al_countries.get(i).getSelected()) {
                tv_phone_code.setText(al_countries.get(i).getDial_code());
                dial_code = al_countries.get(i).getDial_code();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery result is resolved to a file path through the DATA column; without one, the
        // picture is read through the content resolver and saved like a camera picture. Either way
        // it becomes a file uri, so it uploads the same way a camera picture does.
        if ((requestCode == GALLERY_PICTURE)
                && (resultCode == Activity.RESULT_OK)
                ) {

            // Cancelled results fail the RESULT_OK check and change nothing, so a previously
            // picked picture stays pending.
            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            try {
                thumbnail = BitmapFactory.decodeFile(picturePath);
                Log.e("gallery.***********692." + thumbnail, "" + picturePath);
                // If decoding or the fallback save throws, the catch keeps whatever uri held
                // before, and that earlier picture is the one shown below.
                uri = picturePath != null ? Uri.fromFile(new File(picturePath))
                        : Utils.saveImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage));
            } catch (Exception e) {
                Log.e("gallery***********692.", "Exception==========Exception==============Exception");
                e.printStackTrace();
            }
            Utils.e("uri706", "ok" + uri.getPath().toString());
            Glide.with(ProfileActivity.this).load(uri).asBitmap().into(iv_profile);
        } else if ((requestCode == CAMERA_REQUEST) && (resultCode == Activity.RESULT_OK)) {
            // The capture arrives as the bitmap in the "data" extra and is written to a file by
            // Utils.saveImageBitmap, so Save uploads it like a gallery picture.
            thumbnail = (Bitmap) data.getExtras().get("data");
            uri = Utils.saveImageBitmap(thumbnail);
            Glide.with(ProfileActivity.this).load(uri).asBitmap().into(iv_profile);

        }
    }


    /**
     * A new dialog and adapter are built on every open. It cannot be cancelled by touch or back,
     * and the only dismissal in this class is fn_cancelDialog.
     */
    private void fn_openCountriesDialog() {
        countriesDialog = new Dialog(ProfileActivity.this);
        countriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countriesDialog.setContentView(R.layout.dialog_country_list);
        rv_countryList = (RecyclerView) countriesDialog.findViewById(R.id.rv_countryList);

        rv_countryList.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(ProfileActivity.this);
        rv_countryList.setLayoutManager(mLayoutManager);
        WindowManager.LayoutParams lp = countriesDialog.getWindow().getAttributes();
        // A dim of 0.8 darkens the screen behind, and the transparent background lets the layout's
        // own shape show.
        lp.dimAmount = 0.8f;
        countriesDialog.getWindow().setAttributes(lp);
        countriesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        countriesDialog.setCancelable(false);

        // The adapter receives the same al_countries objects, so fn_cancelDialog reads their
        // getSelected flags directly from this list.
        mCountryListAdapter = new CountryListAdapter(ProfileActivity.this, al_countries, "profile");
        rv_countryList.setAdapter(mCountryListAdapter);
        countriesDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils utils = new Utils(ProfileActivity.this);
        // A new JsonPost is made on each start, and the listener below is registered on it; every
        // later request in this class goes through this instance.
        jp = new JsonPost(ProfileActivity.this);

        // When Getlocation reports, the address fields are overwritten from the Settings values.
        // The summary line shows "Pune,India" when both city and country are set, only the one
        // that is set when the other is empty, and is left unchanged when neither is set.
        getlocation.initlistener(new Getlocation.LocationGetListener() {

            @Override
            public void locationgetlistener(String result) {
                et_postalcode.setText(Settings.PIN);
                et_state.setText(Settings.STATE);
                et_country.setText(Settings.COUNTRY);
                et_city.setText(Settings.CITY);
                if (Settings.CITY != null && !Settings.CITY.equalsIgnoreCase("")
                        && Settings.COUNTRY != null && !Settings.COUNTRY.equalsIgnoreCase("")) {
                    tv_loc.setText(Settings.CITY + "," + Settings.COUNTRY);
                } else if (Settings.CITY != null && !Settings.CITY.equalsIgnoreCase("")) {
                    if (Settings.CITY != null && !Settings.CITY.equalsIgnoreCase("")) {
                        tv_loc.setText(Settings.CITY);
                    }
                } else if (Settings.COUNTRY != null && !Settings.COUNTRY.equalsIgnoreCase("")) {

                    tv_loc.setText(Settings.COUNTRY);
                }

            }
        });

        // Process codes: 2 = profile picture upload, 28 = OTP verification, 27 = number update request
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> bundle, String result, int process) {
                // On success the returned "data" is stored as the picture name, fn_getProfileData
                // reads it back into str_profile, and the profile update (code 30) follows,
                // chaining the upload into the save.
                if (process == uploadImage) {
                    Utils.e("ProfileActivity1203", " : profilePic : " + bundle);
                    if (bundle != null) {
                        if (bundle.get("status").equals("success")) {
                            utils_obj.setPROFILEPIC(bundle.get("data").toString(), ProfileActivity.this);
                            fn_getProfileData();
                            HM = new HashMap<String, Object>();
                            HM.put("baseurl", Settings.BASE_URL + "users/");
                            HM.put("url", "update");
                            HM.put("api_key", Settings.TOKEN);
                            HM.put("first_name", str_firstName);
                            HM.put("last_name", "");
                            HM.put("user_email", str_email);
                            HM.put("profile_pic", str_profile);
                            HM.put("address", str_address);
                            HM.put("gender", str_gender);
                            HM.put("country", str_country);
                            HM.put("college", str_college);
                            HM.put("state", str_state);
                            HM.put("city", str_city);
                            if (str_pincode.equalsIgnoreCase("")) {
                                str_pincode = "0";
                            }
                            HM.put("zipcode", str_pincode);
                            HM.put("requesttype", "post");
                            jp.doOperation(progressDialog, HM, 30);
                        }
                    }
                }

                // A success locks the number, the dropdown and the Verify button and closes the
                // OTP dialog; a failure shows the server message and leaves the dialog open for
                // another try.
                if (process == VerifyNumber) {
                    Utils.e("ProfileActivity644", " : VerifyNumber : " + bundle);
                    if (bundle != null) {
                        if (bundle.get("status").equals("success")) {
                            tv_verify.setText("Verified");
                            phone_verified = true;
                            tv_verify.setEnabled(false);
                            et_phone.setEnabled(false);
                            iv_dropdown_code.setEnabled(false);
                            otp_dialog.dismiss();
                        } else {
                            phone_verified = false;
                            Toast.makeText(ProfileActivity.this, bundle.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // A successful number update opens the OTP dialog; any other status shows the
                // server message and phone_verified stays unchanged.
                if (process == UpdateNumber) {
                    Utils.e("ProfileActivity657", " : profilePic : " + bundle);
                    if (bundle != null) {
                        if (bundle.get("status").equals("success")) {
                            fn_otpdialog();
                        } else {
                            Toast.makeText(ProfileActivity.this, bundle.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // 29 = the stored profile, shown once; 30 = the saved profile, then the result.
                if (process == 29 && bundle != null) {
                    if (bundle.get("status").equals("success")) {
                        isUserGet = true;
                        // JsonPost.getMap takes the "data" object out of the reply as a map for
                        // fn_setUserProfile.
                        fn_setUserProfile(JsonPost.getMap(bundle, "data"));
                    } else {
                        Toast.makeText(ProfileActivity.this, bundle.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (process == 30 && bundle != null) {
                    if (bundle.get("status").equals("success")) {
                        resultdialog(ProfileActivity.this, bundle.get("message").toString());
                    } else {
                        Toast.makeText(ProfileActivity.this, bundle.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });

        // This runs on every onStart until the profile has come (isUserGet, set by its reply 29),
        // so coming back from the camera or gallery keeps the edits.
        if (!isUserGet) {
            NetworkUtil networkUtil = new NetworkUtil();
            int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
            if (status != 0) {
                HM = new HashMap<String, Object>();
                HM.put("baseurl", Settings.BASE_URL + "users/");
                HM.put("url", "get");
                // The token and user id are added only when Utils can load them; otherwise the
                // request goes out without them.
                if (utils_obj.getTOKEN(ProfileActivity.this)) {
                    HM.put("api_key", Settings.TOKEN);
                }
                if (utils_obj.getUSERID(ProfileActivity.this)) {
                    HM.put("user_id", Settings.USERID);
                }
                HM.put("requesttype", "post");
                jp.doOperation(progressDialog, HM, 29);
            } else {
                Toast.makeText(ProfileActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Fills the form from the server's profile map and also stores the user name, the phone number
     * with its code, the picture name and the notification state through utils_obj. When address,
     * city, country and state are all empty, a phone login may first try to find the location; the
     * fields present in the map are then written to the form either way.
     */
    public void fn_setUserProfile(HashMap<String, Object> tmpMap) {
        String str_firstname = "", str_lastname = "";
        String image = "";
        if (tmpMap != null) {
            Log.e("tmpMap 632", tmpMap + "");
            // A missing key keeps the current field value, so gender stays "Male" unless the
            // server sends one.
            if (tmpMap.containsKey("first_name")) {
                str_firstname = tmpMap.get("first_name").toString();
            }
            utils_obj.setUSERNAME(str_firstname, ProfileActivity.this);

            if (tmpMap.containsKey("last_name")) {
                str_lastname = tmpMap.get("last_name").toString();
            }
            if (tmpMap.containsKey("user_email")) {
                str_email = tmpMap.get("user_email").toString();
            }

            if (tmpMap.containsKey("gender")) {
                str_gender = tmpMap.get("gender").toString();
            }

            if (tmpMap.containsKey("country_code"))
                str_dial_code = tmpMap.get("country_code").toString();

            if (tmpMap.containsKey("phone_no")) {
                // A number shorter than 4 characters, such as "0" or "123", counts as no number:
                // the phone field and Verify are unlocked and nothing is stored.
                if (tmpMap.get("phone_no").toString().length() < 4) {
                    str_phone = "";
                } else {
                    str_phone = tmpMap.get("phone_no").toString();
                    utils_obj.setPHONEandCode(str_dial_code, str_phone, ProfileActivity.this);

                }
            }
            if (tmpMap.containsKey("profile_pic")) {
                if (tmpMap.get("profile_pic").toString().equals("")) {
                    str_profile = "";
                } else {
                    utils_obj.setPROFILEPIC(tmpMap.get("profile_pic").toString(), ProfileActivity.this);
                    str_profile = tmpMap.get("profile_pic").toString();
                }

            }

            if (tmpMap.containsKey("profile_pic_url"))
                image = tmpMap.get("profile_pic_url").toString();
        }

        // The names are joined with a space, so "Asha" and an empty last name give "Asha " with a
        // trailing space, and a name of "" leaves the fields as they were.
        if (!str_firstname.equals("") || !str_lastname.equals("")) {
            str_name = str_firstname + " " + str_lastname;
        }
        try {
            if (!str_name.equals("")) {
                et_name.setText(str_name);
                tv_profilename.setText(str_name);
            }
        } catch (Exception ex) {

        }
        if (!str_email.equals("")) {
            et_email.setText(str_email);
        }

        // A number that comes from the server counts as verified, so Save can go ahead without a
        // new OTP.
        if (!str_phone.equals("")) {
            et_phone.setText(str_phone);
            phone_verified = true;
            tv_verify.setText("Verified");
            tv_verify.setEnabled(false);
        } else {
            et_phone.setEnabled(true);
            tv_verify.setText("Verify");
            tv_verify.setEnabled(true);
            iv_dropdown_code.setEnabled(true);
        }

        if (!str_dial_code.equals(""))
            tv_phone_code.setText(str_dial_code);

        // Gender is compared without case; a value other than male or female leaves both icons as
        // they were.
        if (!str_gender.equals("")) {
            if (str_gender.equalsIgnoreCase("Male")) {
                iv_female.setImageResource(R.drawable.unradio_icon);
                iv_male.setImageResource(R.drawable.radio_icon);
            } else if (str_gender.equalsIgnoreCase("Female")) {
                iv_female.setImageResource(R.drawable.radio_icon);
                iv_male.setImageResource(R.drawable.unradio_icon);
            }
        }

        try {
            // A value that already holds "https" is loaded as it is; anything else is built into a
            // full address below and falls back to the logo on error.
            if (str_profile.contains("https")) {
                Glide.with(ProfileActivity.this).load(str_profile).into(iv_profile);
            } else {
                if (image.contains("\\")) {
                    image = image.replace("\\", "");
                }
                // The picture address is built from the image host, then the server's picture path,
                // then the stored file name. For example, a path of "\/uploads\/" with a name of
                // "a.jpg" gives host + "/uploads/a.jpg".
                str_profile = Settings.IMAGE_URL + image + str_profile;
                Log.e(TAG + "804", "image000000" + str_profile);
                Glide.with(ProfileActivity.this).load(str_profile).error(R.drawable.col_logo).into(iv_profile);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A notification value of 0 turns notifications off, and any other number turns them on.
        if (tmpMap.containsKey("notification")) {
            if (Integer.parseInt(tmpMap.get("notification").toString()) == 0) {
                utils_obj.setNotificationState(false, ProfileActivity.this);

            } else {
                utils_obj.setNotificationState(true, ProfileActivity.this);
            }
        }

        // The two branches differ in one respect: only the else branch splits the stored address
        // into the two address lines.
        if (tmpMap.get("address").toString() != null && tmpMap.get("address").toString().equals("") &&
                tmpMap.get("city").toString() != null && tmpMap.get("city").toString().equals("") &&
                tmpMap.get("country").toString() != null && tmpMap.get("country").toString().equals("") &&
                tmpMap.get("state").toString() != null && tmpMap.get("state").toString().equals("")) {
            // Only a phone login looks up the location, and only when Utils.getFirst returns
            // false. With a connection, the location result arrives through the listener set in
            // onStart; without one, Utils.getAddress is tried and the Settings values are copied
            // in directly.
            if (Utils.getLoginFrom(this) && Settings.LOGINFROM.equals("Phone")) {
                if (!Utils.getFirst(ProfileActivity.this)) {

                    NetworkUtil networkUtil = new NetworkUtil();
                    int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
                    if (status != 0) {
                        location = getlocation.fn_getLocation();
                    } else {
                        try {
                            Utils.getAddress(ProfileActivity.this);
                        } catch (Exception e) {
                        }
                        et_postalcode.setText(Settings.PIN);
                        et_state.setText(Settings.STATE);
                        et_country.setText(Settings.COUNTRY);
                        et_city.setText(Settings.CITY);
                        tv_loc.setText(Settings.CITY + "," + Settings.COUNTRY);
                    }
                }

            } else {
                if (Utils.getLoginFrom(this) && Settings.LOGINFROM.equals("Facebook")) {

                }

            }

            // The summary becomes "City, Country" with a comma and space, for example "Pune,
            // India", or just the one that is present.
            if (tmpMap.get("city").toString() != null && !tmpMap.get("city").toString().equalsIgnoreCase("")) {
                et_city.setText(tmpMap.get("city").toString());
                str_loc = tmpMap.get("city").toString();
            }

            if (tmpMap.get("state").toString() != null && !tmpMap.get("state").toString().equalsIgnoreCase("")) {

                et_state.setText(tmpMap.get("state").toString());

            }

            if (tmpMap.get("country").toString() != null && !tmpMap.get("country").toString().equalsIgnoreCase("")) {
                et_country.setText(tmpMap.get("country").toString());
                if (str_loc.equalsIgnoreCase(""))
                    str_loc = tmpMap.get("country").toString();
                else
                    str_loc = str_loc + ", " + tmpMap.get("country").toString();

            }
            try {
                tv_loc.setText(str_loc);
            } catch (Exception e) {
            }
            // A zipcode of "0", the value Save sends for an empty field, is left off the form.
            if (tmpMap.get("zipcode").toString() != null && !tmpMap.get("zipcode").toString().equalsIgnoreCase("") && !tmpMap.get("zipcode").toString().equalsIgnoreCase("0")) {
                et_postalcode.setText(tmpMap.get("zipcode").toString());
            }

            // "A,B,C" fills the three college fields. With fewer parts, such as "A", the first
            // field is set and the index error is caught, leaving the other two as they were.
            try {
                if (tmpMap.get("college").toString() != null && !tmpMap.get("college").toString().equalsIgnoreCase("")) {
                    Log.e("College Name :", tmpMap.get("college").toString());
                    String[] college;
                    college = tmpMap.get("college").toString().split(",");
                    et_colnameline1.setText(college[0]);
                    et_colnameline2.setText(college[1]);
                    et_colcity.setText(college[2]);
                }
            } catch (Exception ex) {

            }
        } else {
            if (tmpMap.get("address").toString() != null && !tmpMap.get("address").toString().equalsIgnoreCase("")) {

                // Two parts fill both address lines and one part fills the first. Three or more,
                // such as "12, Main St, Apt 4", fill neither.
                String addressArr[] = (tmpMap.get("address").toString()).split(",");
                if (addressArr.length == 2) {
                    et_addressline1.setText(addressArr[0]);
                    et_addressline2.setText(addressArr[1]);
                } else if (addressArr.length == 1) {
                    et_addressline1.setText(addressArr[0]);
                }

            }

            if (tmpMap.get("city").toString() != null && !tmpMap.get("city").toString().equalsIgnoreCase("")) {
                et_city.setText(tmpMap.get("city").toString());
                str_loc = tmpMap.get("city").toString();
            }

            if (tmpMap.get("state").toString() != null && !tmpMap.get("state").toString().equalsIgnoreCase("")) {

                et_state.setText(tmpMap.get("state").toString());

            }

            if (tmpMap.get("country").toString() != null && !tmpMap.get("country").toString().equalsIgnoreCase("")) {
                et_country.setText(tmpMap.get("country").toString());
                if (str_loc.equalsIgnoreCase(""))
                    str_loc = tmpMap.get("country").toString();
                else
                    str_loc = str_loc + ", " + tmpMap.get("country").toString();

            }
            try {
                tv_loc.setText(str_loc);
            } catch (Exception e) {
            }
            if (tmpMap.get("zipcode").toString() != null && !tmpMap.get("zipcode").toString().equalsIgnoreCase("") && !tmpMap.get("zipcode").toString().equalsIgnoreCase("0")) {
                et_postalcode.setText(tmpMap.get("zipcode").toString());
            }

            try {
                if (tmpMap.get("college").toString() != null && !tmpMap.get("college").toString().equalsIgnoreCase("")) {
                    Log.e("College Name :", tmpMap.get("college").toString());
                    String[] college;
                    college = tmpMap.get("college").toString().split(",");
                    et_colnameline1.setText(college[0]);
                    et_colnameline2.setText(college[1]);
                    et_colcity.setText(college[2]);
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Shows the server's save message. OK closes this screen in edit mode; otherwise it opens the
     * class in Settings.Current_Class with CLEAR_TOP and Settings.isBack set, unless that class is
     * null or Settings.isSellCase is true, in which case it opens MainActivity. This screen
     * finishes in every case.
     */
    public void resultdialog(Context context, String message) {

        final Dialog login_dialog = new Dialog(context);

        login_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        login_dialog.setContentView(R.layout.dialog_validation);

        WindowManager.LayoutParams lp = login_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        login_dialog.getWindow().setAttributes(lp);
        login_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView tv_ok = (TextView) login_dialog.findViewById(R.id.tv_ok);
        TextView tv_dialogtext = (TextView) login_dialog.findViewById(R.id.tv_dialogtext);
        tv_dialogtext.setText(message);

        tv_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                login_dialog.dismiss();

                if (isEdit) {
                    finish();
                } else if (Settings.Current_Class != null && !Settings.isSellCase) {
                    Log.e("ProfileActivity617", "current_class : " + Settings.Current_Class);
                    Class<?> current_class = Settings.Current_Class;
                    Log.e("ProfileActivity619", "current_class : " + current_class);
                    intent = new Intent(ProfileActivity.this, current_class);
                    intent.putExtra("LoginFrom", LoginFrom);
                    Settings.isBack = true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    intent = new Intent(ProfileActivity.this, MainActivity.class);
                    intent.putExtra("LoginFrom", LoginFrom);
                    startActivity(intent);
                    finish();
                }
            }
        });
        login_dialog.show();

    }

    /**
     * Non-cancelable dialog for the code sent by update_number; a success reply to VerifyNumber is
     * what closes it.
     */
    public void fn_otpdialog() {
        otp_dialog = new Dialog(ProfileActivity.this);
        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp_dialog.setContentView(R.layout.dialog_otp);
        final WindowManager.LayoutParams lp = otp_dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        otp_dialog.getWindow().setAttributes(lp);
        otp_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        otp_dialog.setCancelable(false);
        CustomFontTextView tv_login = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_login);
        CustomFontTextView tv_cancel = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_cancel);
        CustomFontTextView tv_otptext = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otptext);
        CustomFontTextView tv_otp = (CustomFontTextView) otp_dialog.findViewById(R.id.tv_otp);
        final CustomFontEditText edt_otp = (CustomFontEditText) otp_dialog.findViewById(R.id.edt_otp);

        tv_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty entry only shows a toast. A non-empty one is sent with the user id to
                // verify_updated_number when a connection is present.
                if (edt_otp.getText().toString().length() <= 0) {
                    Toast.makeText(ProfileActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else if ((edt_otp.getText().toString().length() > 0)) {
                    str_userotp = edt_otp.getText().toString();
                    if (str_userotp.length() > 0) {
                        NetworkUtil networkUtil = new NetworkUtil();
                        int status = NetworkUtil.getConnectivityStatus(getApplicationContext());
                        if (status != 0) {
                            HM = new HashMap<String, Object>();
                            HM.put("baseurl", Settings.BASE_URL + "users/");
                            HM.put("url", "verify_updated_number");
                            HM.put("user_id", Settings.USERID);
                            HM.put("otp", str_userotp);
                            HM.put("requesttype", "post");
                            jp.doOperation(progressDialog, HM, VerifyNumber);
                        } else {
                            Toast.makeText(ProfileActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(ProfileActivity.this, "OTP NOT MATCHED", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Cancelling leaves phone_verified false, so Save keeps asking for verification until a
        // later OTP succeeds.
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                otp_dialog.dismiss();

            }
        });
        otp_dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), "back press", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Reads the DATA column through managedQuery. Any exception, such as a null cursor or a
     * missing column, returns the uri's own path instead.
     */
    public String getRealPathFromURI(Uri contentUri) {

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, // Which columns to
                    // return
                    null, // WHERE clause; which rows to return (all rows)
                    null, // WHERE clause selection arguments (none)
                    null); // Order-by clause (ascending by name)
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception ex) {
            return contentUri.getPath();
        }
    }


    public void askPermissions() {

        // Runs only while either permission is missing. A rationale dialog requests both again; a
        // stored flag leads to the app settings screen; otherwise both are requested directly.
        if ((ActivityCompat.checkSelfPermission(ProfileActivity.this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(ProfileActivity.this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED)) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this, permissionsRequired[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this, permissionsRequired[1])) {
                //Show Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Need  Permission");
                builder.setMessage("This app needs Camera and Write permissions.");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(ProfileActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Need  Permission");
                builder.setCancelable(false);
                builder.setMessage("This app needs Camera and Write permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" uri made from this app's name makes the settings screen
                        // open on this app's details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(ProfileActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // requestPermissions answers later in onRequestPermissionsResult, so this check sees
            // the state before that answer. If camera is granted but storage is not, the flag is
            // set, and the next call without a rationale shows the settings dialog.
            if ((ActivityCompat.checkSelfPermission(ProfileActivity.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) ||
                    (ActivityCompat.checkSelfPermission(ProfileActivity.this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED)) {
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(permissionsRequired[0], true);
                editor.commit();
            }
        }




    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // allgranted is true only when the results array is non-empty and every entry is granted,
        // because the loop stops at the first denial. An empty array, as when the prompt is
        // interrupted, counts as not granted.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            // When every permission is granted nothing more happens here; the picture dialog opens
            // on the next click.
            if (allgranted) {

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this, permissionsRequired[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Need  Permission");
                builder.setMessage("This app needs Location permissions.");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        ActivityCompat.requestPermissions(ProfileActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);                    }
                });

                builder.show();
            } else {

                // When no rationale is offered for storage, the app's details screen opens in a
                // new task, where the permissions can be changed by hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        }
    }
}
