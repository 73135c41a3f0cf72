/*
 * Sends the app's server requests and reads and writes its local database, handing each result to
 * one MyListener as a HashMap with a source label ("live", "local", "LocalDB" or "searched") and
 * the int mode the caller chose. doOperation, uploadImage and uploadFile expect a params map
 * holding "baseurl" and "url" beside the request fields. They point Utils at the base URL, strip
 * those keys and enqueue a Retrofit call whose JSON reply is turned into a map inside the
 * callback. The two text watchers and getSearchedData filter in-memory lists as the user types,
 * while the DbManager methods open the database, read or write, close it and often report back
 * through the listener. setOnEventListener has to be called before any path that reaches
 * ml.callback. The fields dataMap, paramMap and jsonObject1 are shared by these paths and are set
 * to null or replaced after each use.
 */
package com.bravitix.washingtondctransitapp.controller.json;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.ServiceGenerator;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.TimeAlarm;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.controller.utils.db.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The mode constants compared throughout, such as RouteList, SearchRoute and GetTripPlan, are used
 * unqualified because the class implements ConstVariable.
 */
public class JsonPost implements ConstVariable {
    /**
     * Holds the most recently parsed upload reply. Both upload callbacks write it, so its value
     * belongs to whichever response arrived last.
     */
    JSONObject jsonObject1;
    /**
     * Receives the original params of an upload that failed with a token error. putAll only adds,
     * so keys from earlier failures stay until the same key is overwritten.
     */
    HashMap<String, Object> tokenMap = new HashMap<>();
    Context mcontext;
    /**
     * Copy of the request params taken before "url", "baseurl" and "api_key" are removed, so the
     * token-error branch can still read api_key and user_id.
     */
    HashMap<String,Object> recievedMap;
    /**
     * Set to the mode of the upload that hit the token error.
     */
    int ApiMode;
    /**
     * The Uri passed to the latest uploadImage call.
     */
    Uri recievedUri;
    /**
     * Scratch map for the text watchers. It is rebuilt at the start of each edit and set back to
     * null at the end.
     */
    HashMap<String, Object> paramMap = null;
    static String events;
    private Utils utils_obj;
    /**
     * The single listener every result goes through. It stays null until setOnEventListener is
     * called, and any callback made before then throws NullPointerException.
     */
    MyListener ml;
    /**
     * Request code passed to startActivityForResult, so the calling Activity's onActivityResult
     * can tell the file-chooser result apart by this value.
     */
    public static final int FILE_SELECT_CODE = 0;

    /**
     * Opens the system chooser for any openable file. The context is cast to Activity, so passing
     * a plain Context throws ClassCastException, which is not caught here. Only a missing handler
     * is caught. The chosen file comes back to that Activity's onActivityResult with
     * FILE_SELECT_CODE.
     */
    public static void showFileChooser(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            ((Activity) context).startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            // Shown when no installed app can handle ACTION_GET_CONTENT. Nothing else happens and
            // no result is delivered.
            Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the context for the DbManager and AlarmManager calls below, so it must outlive any
     * pending database or alarm work started here.
     */
    public JsonPost(Context context) {
        mcontext = context;
        this.utils_obj = new Utils(context);
    }

    /**
     * Shared result map for the network callbacks. Each callback fills it, passes it to the
     * listener, then sets the field to null. The map object itself is not cleared, so a listener
     * may keep the reference.
     */
    HashMap<String, Object> dataMap = null;

    /**
     * Returns the nested map stored under key, or null when the key is absent or maps to null. The
     * cast is unchecked: for {"user": {...}, "id": "4"}, getMap(p, "user") returns the inner map,
     * while getMap(p, "id") throws ClassCastException because the value is a String.
     */
    public static HashMap<String, Object> getMap(HashMap<String, Object> params, String key) {
        if (params.get(key) != null)
            return (HashMap) params.get(key);
        else return null;
    }

    /**
     * Replaces any earlier listener. All later callbacks from this instance, including those of
     * requests already in flight, go to the new one.
     */
    public void setOnEventListener(MyListener myListener) {
        ml = myListener;
    }

    public static String TAG = "Json";


    /**
     * Sends one request described by params and delivers the parsed reply for the modes listed in
     * the switch. params must hold "url", "baseurl" and "requesttype". The caller's map is
     * changed: "url", "baseurl" and "api_key" are removed from it. The call is asynchronous, so
     * the method returns before any reply.
     */
    public void doOperation(final ProgressDialog progressBar, HashMap<String, Object> params, final int mode) {
        // params "url" is read here, before the try, so a map without it throws
        // NullPointerException straight to the caller instead of being caught below.
        Utils.e("JsonPost54", "send events are >>>" + params.get("url").toString() + params);
        // A fresh copy on each call, so the field always reflects the latest request, including
        // keys about to be removed from params.
        recievedMap = new HashMap<>();
        recievedMap.putAll(params);
        try {
            // The dialog is shown before the request is built. The branches below decide whether
            // it is later dismissed.
            if (progressBar != null) {
                progressBar.show();
            }
            Call<ResponseBody> call= null;
            String url = params.get("url").toString();
            // The base URL is set before ServiceGenerator creates a service, so the service built
            // below targets this request's host.
            Utils.setServiceUrl(params.get("baseurl").toString());

            String api_key = "";
            // api_key travels as its own argument to getData, so it is taken out of params to keep
            // it from also being sent as an ordinary field.
            if (params.containsKey("api_key")) {
                api_key = params.get("api_key").toString();
                params.remove("api_key");
            }
            // Only the routing keys are removed. "requesttype" stays in params and is sent along
            // with the other fields, and inside the JSON body for "jsonpost".
            params.remove("url");
            params.remove("baseurl");

            Utils.e("JsonPost67", "send events Final >>>" + url + " : " + params);


            // requesttype is compared without regard to case, so "GET" and "get" pick the same
            // service. Any other value leaves call null. The enqueue below then throws, the outer
            // catch logs it, no request is sent and the listener is not called.
            if(params.get("requesttype").toString().equalsIgnoreCase("get")){
                 call= new ServiceGenerator().
                        createService(ServiceApiGet.class).getData(url, params, api_key);

            }else if(params.get("requesttype").toString().equalsIgnoreCase("post")){
                call= new ServiceGenerator().
                        createService(ServiceApiPost.class).getData(url, params, api_key);

            }else if(params.get("requesttype").toString().equalsIgnoreCase("jsonpost")){


                // new JSONObject(Map) serialises the remaining params. For
                // {"requesttype":"jsonpost","user_id":"7"} the body is a JSON object with those
                // two keys, sent as UTF-8 JSON.
                String jsonString = new JSONObject(params).toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                call= new ServiceGenerator().
                        createService(ServiceApiJsonPost.class).getData(url, body, api_key);

            }
            // enqueue runs the call off the calling thread and reports through exactly one of
            // onResponse or onFailure.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // For COMMENTQUERY and LIKEQUERY the dialog is not dismissed in this
                        // callback. Every other mode dismisses it as soon as any response, success
                        // or error, arrives.
                        if (mode == COMMENTQUERY) {
                            Log.e(TAG, "154 Comment");
                        } else if (mode == LIKEQUERY) {
                            Log.e(TAG, "154 LIKEQUERY");
                        } else {

       if (progressBar != null) {
                                progressBar.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        Utils.e(TAG + "238", "Exception==================Exception========Exception");
                        e.printStackTrace();
                    }

                    // Retrofit gives a null body for non-2xx replies. That case is only logged,
                    // with no listener callback.
                    try {
                        // This logs the ResponseBody object, not its text. The text can be read
                        // only once, by the string() call below.
                        Log.e(TAG + "93", "RetroFit2.0 :RetroGetResult: " + response.body());
                        if (response.body() != null) {
                            // string() reads the whole body and closes it, so the reply is
                            // available only through res from here on.
                            String res = response.body().string();
                            dataMap = new HashMap<>();
                            JsonHelper jsonHelper = new JsonHelper();
                                    // new JSONObject throws for a reply that is not a JSON object,
                                    // for example a top-level array. The catch below then only
                                    // prints it and the listener is not called.
                                    dataMap = jsonHelper.getMapData(new JSONObject(res));
                                    // A body without its own "status" (WMATA's) is taken as a
                                    // success; the backend's own status stands. A body that is not
                                    // a JSON object throws and is only printed, with no callback.
                                    if (!dataMap.containsKey("status")) dataMap.put("status", "success");
                            Log.e(TAG + "95", "RetroFit2.0 :RetroGetResult: " + res);
                            // Only the modes listed here reach the listener. A reply for any other
                            // mode is parsed and then dropped silently.
                            switch (mode) {
                                case RouteList:
                                case MapsMoments:
                                case Predictions:
                                case SUBWAY:
                                case PREDICTIONSUBWAY:
                                case Weather:
                                case SERVICESLIST:
                                case 25:
                                case 26:
                                case UpdateNumber:
                                case VerifyNumber:
                                case 29:
                                case 30:
                                case CHANGENUMBER:
                                case NOTIFICATIONTYPE:
                                case LOGOUTUSER:
                                    // Every listed mode receives the same map and the label
                                    // "live", so the listener has to branch on mode to read it.
                                    ml.callback(dataMap, "live", mode);

                                    break;
                                case StopList:

                                    // StopList gets the same callback as the group above, with the
                                    // raw reply text logged afterwards.
                                    ml.callback(dataMap, "live", mode);
                                    Log.e("Utils138", "response : " + res.toString());
                                    break;

                            }
                            // The field is reset after delivery so the next response starts from
                            // null. The listener still holds the map it was given.
                            dataMap = null;
                        }else {
                            Log.e("Utils186","response null");
                        }
                    } catch(Exception e){
              e.printStackTrace();
}
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.e(TAG + "209", "Exception==================Exception===================Exception" + t.getMessage());
                    try {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                    } catch (Exception e) {

                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Utils.e(TAG + "214", "Exception==================Exception===================Exception");
        }
    }

    /**
     * Uploads one local file as a multipart part. params must hold "url", "baseurl" and "api_key"
     * and is changed in place. Only api_key and the file part are sent; the other entries are kept
     * in recievedMap for the token-error branch. Nothing here is inside a try, so setup errors
     * reach the caller.
     */
    public void uploadImage(Uri path, final ProgressDialog progressBar, final HashMap<String, Object> params, final int mode) {
        recievedMap = new HashMap<>();
        recievedMap.putAll(params);
        // Kept on the instance so the Uri of the latest upload is still available after the call.
        recievedUri = path;
        String url = params.get("url").toString();
        Utils.setServiceUrl(params.get("baseurl").toString());


        UploadImage service = new ServiceGenerator().
                createService(UploadImage.class);

        // The Uri's path component is used directly as a local file path.
        File file = new File(path.getPath());
        Utils.e(TAG + " 251", "param: " + params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);

        MultipartBody.Part fileToUpload;
        // The server's form field name depends on mode: "file" for UPLOADFILE and "image" for
        // every other mode.
        if(mode==UPLOADFILE){
             fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        }
        else{
             fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        }

        // The routing keys are removed only after url was read above. Removing them earlier would
        // make params.get("url") return null.
        params.remove("baseurl");
        params.remove("url");


        Utils.e("Utils4211",""+params);
        if (progressBar != null) {
            progressBar.show();
        }

        // params "api_key" must be present. Without it this throws NullPointerException before the
        // call is sent, after the dialog has been shown.
        Call<ResponseBody> call = service.upload(url, params.get("api_key").toString(), fileToUpload);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // For non-2xx replies the body is null. Nothing is delivered, and the finally
                    // block only dismisses the dialog.
                    System.out.println(TAG + " 282: response" + response.body());
                    if (response.body() != null) {
                        String rst = response.body().string();
                        System.out.println(TAG + " 285" + rst);
                        Log.e(TAG + "213", "response------------------>" + rst);
                        try {
                            // jsonObject1 is a field; a body that fails to parse replaces it with
                            // an empty object, which has no status, so the listener gets null.
                            jsonObject1 = new JSONObject(rst);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject1 = new JSONObject();
                        }

                        // optString yields an empty string when "status" is missing, so such a
                        // reply matches neither branch and the listener receives null.
                        String status = jsonObject1.optString("status");
                        if (status.equalsIgnoreCase("success")) {

                            dataMap = new JsonHelper().getMapData(jsonObject1);

                        } else if (status.equalsIgnoreCase("error")) {


                            // Only this exact message, compared without regard to case, is treated
                            // as a token failure. Other error replies go to the jsonToMap branch.
                            if (jsonObject1.optString("message").equalsIgnoreCase("Token verification error")) {

                                Log.e("Utils169", "error-- " + jsonObject1);
                                // Keeps the failed upload's mode and full original params, api_key
                                // and user_id included. dataMap stays null on this path, so the
                                // listener receives null for this reply.
                                ApiMode = mode;
                                tokenMap.putAll(recievedMap);
                                HashMap<String,Object> tokenparam=new HashMap<String, Object>();
                                tokenparam.put("baseurl", Settings.BASE_URL+"token/");
                                tokenparam.put("url", "renew");
                                tokenparam.put("api_key", tokenMap.get("api_key").toString());
                                tokenparam.put("user_id", tokenMap.get("user_id").toString());
                                tokenparam.put("requesttype", "post");

                            } else {
                                // Any other error reply is converted from the raw text, so the
                                // listener sees the server's error fields, such as "message", for
                                // that upload.
                                dataMap = new JsonHelper()
                                        .jsonToMap(rst);
                            }


                        } else {
                            Log.e("228", "response " + rst);
                        }
                        // Only UPLOADFILE and uploadImage reach the listener. An upload started
                        // with any other mode finishes with no callback.
                        switch (mode) {
                            case UPLOADFILE:
                                ml.callback(dataMap, "live", mode);
                                Log.e("UtilsGetStreams133", "response : " + rst);
                                break;
                            case uploadImage:
                                ml.callback(dataMap, "live", mode);
                                Log.e("236", "response : " + rst);
                                break;
                        }
                        // Reset after delivery so a later upload does not hand over this reply's
                        // map.
                        dataMap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }  finally {
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Appending a space keeps the message non-null even when the Throwable has none,
                // which Log requires.
                Log.e("Upload error:", t.getMessage() + " ");
                if (progressBar != null) {
                    progressBar.dismiss();
                }
            }


        });

    }
    /**
     * Uploads a File the caller already holds, always as the form field "file" with type
     * multipart/form-data. params must hold "baseurl", "url" and "api_key" and is changed in
     * place. Only api_key and the part are sent.
     */
    public void uploadFile(File file, final ProgressDialog progressBar, final HashMap<String, Object> params, final int mode) {


        Utils.e(TAG + "266", "" + params);
        // The base URL is set before the service is created, so this call targets the right host.
        Utils.setServiceUrl(params.get("baseurl").toString());
        String url = params.get("url").toString();

        FileUploadService service = new ServiceGenerator().
                createService(FileUploadService.class);

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        // Removed after url was read above. Reversing the order would leave url null.
        params.remove("baseurl");
        params.remove("url");

        Utils.e(TAG + "297", "" + params);

        if (progressBar != null) {
            progressBar.show();
        }
        // A missing "api_key" throws NullPointerException here, outside any try, after the dialog
        // has already been shown.
        Call<ResponseBody> call = service.upload(url, params.get("api_key").toString(), fileToUpload);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    System.out.println(TAG + "290" + response.body());
                    if (response.body() != null) {

                        String rst = response.body().string();
                        // Both logs print the ResponseBody object; its text was already read into
                        // rst.
                        System.out.println(TAG + "293" + response.body());
                        Log.e(TAG + "294", "response------------------>" + response.body());
                        try {
                            jsonObject1 = new JSONObject(rst);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject1 = new JSONObject();
                        }

                        String status = jsonObject1.optString("status");
                        // Any status other than "success", or a body that is not JSON, leaves
                        // dataMap null, so the listener gets null for modes 3 and 62.
                        if (status.equalsIgnoreCase("success")) {

                            dataMap = new JsonHelper().getMapData(jsonObject1);

                        } else {
                            Log.e("228", "response " + rst);
                        }
                        // Only ResumeUpload and UPLOADFILE are delivered. Both use the label
                        // "live" and the same map.
                        switch (mode) {
                            case ResumeUpload:
                                ml.callback(dataMap, "live", mode);
                                Log.e("236", "response : " + rst);
                                break;
                            case UPLOADFILE:
                                ml.callback(dataMap, "live", mode);
                                Log.e("236", "response : " + rst);
                                break;
                        }


                        dataMap = null;

                    }
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Dismisses the dialog and logs. The listener is not told the upload failed.
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Log.e("Upload error:", t.getMessage());
            }
        });
    }

    /**
     * Builds a watcher that reacts only after each edit. Text of at most one trimmed character
     * sends ml a ("local", 1) reset for mode 1. Longer text only stages "search" in paramMap and
     * sends nothing. The watcher is attached only if the field is visible, but it is always
     * returned so the caller can attach it later.
     */
    public TextWatcher textWatcher(final EditText AutoEdit, final int mode, final HashMap<String, Object> searchMap) {
        // Each call builds a new watcher. Attaching several to one field makes each of them fire
        // on every edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
            }

            @Override
            public void afterTextChanged(Editable s) {
                // paramMap is rebuilt on every edit from searchMap, so entries from earlier
                // keystrokes do not carry over.
                paramMap = new HashMap<>();
                if (searchMap != null)
                    paramMap.putAll(searchMap);
                Utils.e(TAG + "421", paramMap + "searchMap : " + AutoEdit.getText().toString());
                // name is trimmed and lower-cased for the length test. searchText keeps the user's
                // casing for the value that gets staged.
                String name = AutoEdit.getText().toString().trim().toLowerCase();
                String searchText = AutoEdit.getText().toString().trim();
                int icount = AutoEdit.getText().toString().trim().length();
                Utils.e("Utils2671",""+"mode : "+mode);
                ArrayList<HashMap<String, Object>> filteredList = new ArrayList<>();
                // A single trimmed character counts as empty here. "a" sends the reset, while "ab"
                // stages a search.
                if (name.length() <= 1) {
                    Utils.e(TAG + "442", "mcontext : ");
                    try {
                        switch (mode) {

                            case SearchRoute:
                                // The listener gets a null map with the label "local" and has to
                                // accept it as a signal to clear results.
                                ml.callback(null, "local",SearchRoute);

                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if (name.length() > 1) {


                    try {
                        switch (mode) {


                            case SearchRoute:

                                try {
                                    // The trimmed text keeps its case. Typing " Red Line " stages
                                    // "Red Line" under "search", on top of any searchMap entries.
                                    paramMap.put("search", searchText);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                                }


                                break;


                        }                  // switch close


                    } // try close
                    catch (Exception e) {
                        e.printStackTrace();
                        Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                    }                          //catch close


                }// else if close
                Utils.e(TAG + "464", "Length" + name.length());
                // paramMap is released after each edit. A callback that keeps the map it received
                // must not expect this field to still refer to it.
                paramMap = null;
            }
        };

        if (AutoEdit != null && AutoEdit.getVisibility() == View.VISIBLE)
            AutoEdit.addTextChangedListener(textWatcher);
        return textWatcher;
    }


    /**
     * Variant that filters fromList on the spot and sends the matches. Unlike the overload above,
     * one character is already enough to search. With fromList null it still answers, putting a
     * null "data" beside the copied searchMap entries.
     */
    public TextWatcher textWatcher(final EditText AutoEdit, final int mode, final HashMap<String, Object> searchMap, final ArrayList<HashMap<String, Object>> fromList) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
            }

            @Override
            public void afterTextChanged(Editable s) {
                paramMap = new HashMap<>();
                if (searchMap != null)
                    paramMap.putAll(searchMap);
                Utils.e(TAG + "421", paramMap + "searchMap : " + AutoEdit.getText().toString());
                String name = AutoEdit.getText().toString().trim().toLowerCase();
                String searchText = AutoEdit.getText().toString().trim();
                int icount = AutoEdit.getText().toString().trim().length();
                Utils.e("Utils2671",""+"mode : "+mode);
                ArrayList<HashMap<String, Object>> filteredList = new ArrayList<>();
                // Only text that is empty after trimming resets. For SearchRoute and SearchPath
                // the listener gets null with "local", and other modes get nothing.
                if (name.length() < 1) {
                    Utils.e(TAG + "442", "mcontext : ");
                    try {
                        switch (mode) {
                            case SearchRoute:
                                ml.callback(null, "local",SearchRoute);
                                break;
                            case SearchPath:
                                ml.callback(null, "local",SearchPath);
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if (name.length() > 0) {


                    try {
                        switch (mode) {

                            case SearchRoute:

                                Utils.e(TAG + "457", "name" + name);
                                try {
                                    // When a list is supplied, the searchMap entries copied above
                                    // are dropped, so the listener sees only "data". With no list,
                                    // those entries stay and "data" is null.
                                    if (fromList != null)
                                        paramMap.clear();
                                    if (fromList != null)
                                        paramMap.put("data", getSearchedData(name, fromList,SearchRoute));
                                    else
                                        paramMap.put("data", null);
                                    // The listener receives paramMap itself. The field is set to
                                    // null when the edit ends, but the map handed over stays
                                    // intact.
                                    ml.callback(paramMap, "searched", SearchRoute);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                                }
                                break;
                            case SearchPath:

                                Utils.e(TAG + "676", "name" + name);
                                try {
                                    if (fromList != null)
                                        paramMap.clear();
                                    Utils.e(TAG + "676", "fromList : " + String.valueOf(fromList));
                                    if (fromList != null) {
                                        Utils.e(TAG + "682", "fromList" + String.valueOf(fromList));
                                        // Filtering with SearchPath enables a different set of
                                        // keys than SearchRoute, for example "id" and not
                                        // "RouteID".
                                        paramMap.put("data", getSearchedData(name, fromList,SearchPath));
                                    }
                                    else
                                        paramMap.put("data", null);
                                    ml.callback(paramMap, "searched", SearchPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                                }
                                break;
                        }                  // switch close


                    } // try close
                    catch (Exception e) {
                        e.printStackTrace();
                        Utils.e(TAG + "464", "Exception=============Exception=============Exception");
                    }                          //catch close


                }// else if close
                Utils.e(TAG + "464", "Length" + name.length());
                // Clearing the field after each edit means every keystroke starts from a fresh map
                // built from searchMap.
                paramMap = null;
            }
        };

        if (AutoEdit != null && AutoEdit.getVisibility() == View.VISIBLE)
            AutoEdit.addTextChangedListener(textWatcher);
        return textWatcher;
    }

    /**
     * Returns, in their original order, the rows of fromList whose first non-null field containing
     * name (ignoring case) is one that mode accepts. Fields are tried in a fixed order, and only
     * the first match decides. With mode SearchPath and row {RouteID:"X2", Name:"X2 Line"}, input
     * "x2" matches RouteID first, which SearchPath does not accept, so the row is left out
     * although Name also matches. Rows are added by reference, not copied.
     */
    public ArrayList<HashMap<String, Object>> getSearchedData(String name, ArrayList<HashMap<String, Object>> fromList, int mode) {
        HashMap<String, Object> eachdataMap = new HashMap<>();
        ArrayList<HashMap<String, Object>> filteredList = new ArrayList<>();
        Utils.e("JsonPost741", "" + fromList);
        // An empty fromList gives an empty result. A null fromList throws NullPointerException,
        // which is not caught here.
        for (int i = 0; i < fromList.size(); i++) {
            eachdataMap = new HashMap<>();
            eachdataMap = fromList.get(i);
            try {
                // Both sides are lower-cased, so "X2" matches "x2". An empty name matches the
                // first non-null field of every row.
                if (eachdataMap.get("RouteID") != null && eachdataMap.get("RouteID").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchRoute:
                        case ROUTEDIRECTION:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("DirectionText") != null && eachdataMap.get("DirectionText").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchRoute:
                        case SearchPath:
                        case ROUTEDIRECTION:
                        case RoutDirectionF:
                        case RoutDirectionS:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("tag") != null && eachdataMap.get("tag").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case RoutDirectionF:
                        case RoutDirectionS:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("Name") != null && eachdataMap.get("Name").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchRoute:
                        case SearchPath:
                        case ROUTEDIRECTION:
                        case RoutDirectionF:
                        case RoutDirectionS:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("id") != null && eachdataMap.get("id").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchPath:
                        case RoutDirectionF:
                        case RoutDirectionS:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("DisplayName") != null && eachdataMap.get("DisplayName").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchRoute:
                        case SearchPath:
                        case ROUTEDIRECTION:
                        case RoutDirectionF:
                        case RoutDirectionS:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("StopName") != null && eachdataMap.get("StopName").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchRoute:
                        case SearchPath:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("StopID") != null && eachdataMap.get("StopID").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchRoute:
                        case SearchPath:
                            filteredList.add(eachdataMap);
                            break;
                    }

                } else if (eachdataMap.get("LineCode") != null && eachdataMap.get("LineCode").toString().toLowerCase().contains(name.toLowerCase())) {
                    switch (mode) {
                        case SearchRoute:
                        case SearchPath:
                        case ROUTEDIRECTION:
                        case RoutDirectionF:
                        case RoutDirectionS:
                            filteredList.add(eachdataMap);
                            break;
                    }

                }

            } catch (Exception e) {
                Utils.e(TAG + "704", "Exception==================Exception=========================Exception");
                e.printStackTrace();
            }


        }
        Utils.e(TAG + "706", "filteredList" + filteredList);
        return filteredList;
    }

    /**
     * Loads the trip plans DbManager returns for value1 and sends them as a list under "details"
     * with the label "LocalDB". The callback sits in finally, so after a database error it still
     * fires with the rows read so far, possibly none. Only i == GetTripPlan triggers it.
     */
    public void getTripPLan(String value1, final int i) {
        List<HashMap<String, Object>> tripPlanList = new ArrayList<>();
        Cursor cursor = null;
        DbManager dbhelper = null;
        try {
            Log.e("639", "date " + value1);

            dbhelper = new DbManager(mcontext);
            // The same order as every database method here: CreateDataBase, then open, then the
            // query, with cursor and helper closed in finally.
            dbhelper.CreateDataBase();
            dbhelper.open();
            cursor = dbhelper.getTripPlanList(value1);
            Log.e("getcountry651", "size of i" + i);
            // An empty cursor skips the loop and leaves tripPlanList empty, so the listener gets
            // an empty "details" list rather than null.
            if (cursor.moveToFirst()) {
                do {
                    HashMap tripPlanMap = new HashMap<>();
                    // Each row becomes its own map, keyed by column name, so callers read fields
                    // such as "route_tag" and "plan_time" under the same names as the table
                    // columns.
                    String id = DbManager.GetColumnValue(cursor, "id");
                    String creation_date = DbManager.GetColumnValue(cursor, "creation_date");
                    String direction = DbManager.GetColumnValue(cursor, "Direction");
                    String direction_tag = DbManager.GetColumnValue(cursor, "direction_tag");
                    String route_title = DbManager.GetColumnValue(cursor, "route_title");
                    String route_tag = DbManager.GetColumnValue(cursor, "route_tag");

                    String stop_from_title = DbManager.GetColumnValue(cursor, "from_stop_title");
                    String stop_to_title = DbManager.GetColumnValue(cursor, "to_stop_title");
                    String stop_from_tag = DbManager.GetColumnValue(cursor, "from_stop_tag");
                    String from_lat = DbManager.GetColumnValue(cursor, "from_lat");
                    String from_long = DbManager.GetColumnValue(cursor, "from_long");
                    String to_stop_title = DbManager.GetColumnValue(cursor, "to_stop_title");
                    String plan_date = DbManager.GetColumnValue(cursor, "plan_date");
                    String plan_time = DbManager.GetColumnValue(cursor, "plan_time");
                    String to_lat = DbManager.GetColumnValue(cursor, "to_lat");
                    String to_long = DbManager.GetColumnValue(cursor, "to_long");

                    tripPlanMap.put("id", id);
                    tripPlanMap.put("creation_date", creation_date);
                    tripPlanMap.put("Direction", direction);
                    tripPlanMap.put("direction_tag", direction_tag);
                    tripPlanMap.put("route_title", route_title);
                    tripPlanMap.put("route_tag", route_tag);
                    tripPlanMap.put("from_stop_title", stop_from_title);
                    tripPlanMap.put("to_stop_title", stop_to_title);
                    tripPlanMap.put("from_stop_tag", stop_from_tag);
                    tripPlanMap.put("from_lat", from_lat);
                    tripPlanMap.put("from_long", from_long);
                    tripPlanMap.put("to_stop_title", to_stop_title);
                    tripPlanMap.put("plan_date", plan_date);
                    tripPlanMap.put("plan_time", plan_time);
                    tripPlanMap.put("to_lat", to_lat);
                    tripPlanMap.put("to_long", to_long);


                    tripPlanList.add(tripPlanMap);
                } while (cursor.moveToNext());
                Log.e("830", "tmpList-->" + tripPlanList);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the helper that produced it.
            if (cursor != null)
                cursor.close();
            if (dbhelper != null)
                dbhelper.close();

            if (i == GetTripPlan) {
                HashMap<String, Object> tmpMap = new HashMap<>();
                tmpMap.put("details", tripPlanList);
                Log.e("826", "tmpMap-->" + tmpMap);
                try {
                    ml.callback(tmpMap, "LocalDB", i);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.e("826", "Errors----------------Errors----------------Errors" + tmpMap);
                }
            }
        }
    }

    /**
     * Reads the favourites DbManager returns for value1. Each row's "data" column is a serialised
     * map that GsonClass turns back into a HashMap. The listener gets those maps under "details"
     * and, for value1 "Stop", the rows' "tag" values under "taglist", with the label "local", only
     * when i is GETFAVOURITE.
     */
    public void getFavourites(String value1, final int i) {
        List<HashMap<String, Object>> favouriteList = new ArrayList<>();
        Cursor cursor = null;
        List<String> TagList = new ArrayList<>();
        DbManager dbhelper = null;
        try {
            Log.e("639", "date " + value1);

            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            cursor = dbhelper.getFavouriteList(value1);
            Log.e("getcountry651", "size of i" + i);
            if (cursor.moveToFirst()) {
                do {
                    HashMap favouriteMap = new HashMap<>();
                    String fav_data = DbManager.GetColumnValue(cursor, "data");
                    String newTag = DbManager.GetColumnValue(cursor, "tag");
                    String type = DbManager.GetColumnValue(cursor, "type");
                    favouriteMap.put("id", fav_data);
                    // The list entry is the map stored in the "data" column, so its keys are
                    // whatever was saved when the favourite was inserted.
                    favouriteMap=new GsonClass().deSerializeHashMap(fav_data);
                    favouriteList.add(favouriteMap);
                    // Tags are collected only for "Stop", compared without regard to case. For any
                    // other value1 "taglist" is an empty list.
                    if(value1.equalsIgnoreCase("Stop"))
                    TagList.add(newTag);

                } while (cursor.moveToNext());
                Log.e("916", "tmpList-->" + favouriteList);
                Log.e("917", "tagList-->" + TagList);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (dbhelper != null)
                dbhelper.close();

            // Runs in finally, so a failed query still sends empty lists instead of skipping the
            // callback.
            if (i == GETFAVOURITE) {
                HashMap<String, Object> tmpMap = new HashMap<>();
                tmpMap.put("details", favouriteList);
                tmpMap.put("taglist", TagList);
                Log.e("938", "tmpMap-->" + tmpMap);
                try {
                    ml.callback(tmpMap, "local", i);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.e("943", "Errors----------------Errors----------------Errors" + tmpMap);
                }
            }
        }
    }
    /**
     * Returns the coordinates DbManager finds for DirectionText and value1, as "Lat" and "Lon"
     * strings. Each row replaces the map, so with several rows the last one wins. The result is
     * null when there are no rows or the query fails.
     */
    public HashMap<String,Object> getLatLong(String DirectionText,String value1) {
        HashMap tmpMap=null;
        Cursor cursor = null;
        DbManager dbhelper = null;
        try {
            Log.e("639", "name " + value1+" : "+DirectionText);
            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            cursor = dbhelper.getlatLong(DirectionText,value1);
            if (cursor.moveToFirst()) {
                do {

                    tmpMap=new HashMap<>();
                    String Lat = DbManager.GetColumnValue(cursor, "Lat");
                    // The column is "long" but the key is "Lon", so callers read "Lon".
                    String Long = DbManager.GetColumnValue(cursor, "long");
                    tmpMap.put("Lat", Lat);
                    tmpMap.put("Lon", Long);
                } while (cursor.moveToNext());
                Log.e("916", "tmpMap-->" + tmpMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (dbhelper != null)
                dbhelper.close();
        }

        return tmpMap;
    }
    /**
     * Returns reminder rows as maps keyed by column name, an empty list when nothing matches, or
     * null when opening or querying fails. Callers have to check for null separately from empty.
     */
    public List<HashMap<String, Object>> getReminderData(String value1, String DirectionText, int mode) {
        List<HashMap<String, Object>> reminderList=null;
        Cursor cursor = null;
        DbManager dbhelper = null;
        try {
            Log.e("758", "date " + value1);
            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            cursor = dbhelper.getReminderListSpcfc(value1, DirectionText, mode);
            // The list is created only after the query succeeds, which is what lets a failure
            // before this point yield null.
            reminderList=new ArrayList<>();
            Log.e("getcountry651", "size of i" + mode);
            if (cursor.moveToFirst()) {
                do {
                    HashMap reminderMap = new HashMap<>();
                    String start_d = DbManager.GetColumnValue(cursor, "start_d");
                    String start_t = DbManager.GetColumnValue(cursor, "start_t");
                    String end_d = DbManager.GetColumnValue(cursor, "end_d");
                    String end_t = DbManager.GetColumnValue(cursor, "end_t");
                    String message = DbManager.GetColumnValue(cursor, "message");
                    String DirectionTexts = DbManager.GetColumnValue(cursor, "DirectionText");
                    String creation_date = DbManager.GetColumnValue(cursor, "creation_date");
                    String Rowid = DbManager.GetColumnValue(cursor, "id");
                    String st_notification_id = DbManager.GetColumnValue(cursor, "st_notification_id");
                    String nd_notification_id = DbManager.GetColumnValue(cursor, "nd_notification_id");

                    reminderMap.put("start_d", start_d);
                    reminderMap.put("start_t", start_t);
                    reminderMap.put("end_d", end_d);
                    reminderMap.put("end_t", end_t);
                    reminderMap.put("message", message);
                    reminderMap.put("DirectionText", DirectionTexts);
                    reminderMap.put("creation_date", creation_date);
                    reminderMap.put("id", Rowid);
                    reminderMap.put("st_notification_id", st_notification_id);
                    reminderMap.put("nd_notification_id", nd_notification_id);
                    Log.e("getcountry803", "size of tmp" + reminderMap);
                    reminderList.add(reminderMap);
                } while (cursor.moveToNext());
                Log.e("getcountry808", "size of notificationsOs" + reminderList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("804", "Exception======================Exception================Exception : ");
            // finally still runs before this null is returned, so the cursor and helper are closed
            // on the error path too.
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (dbhelper != null)
                dbhelper.close();
        }

        return reminderList;
    }

    /**
     * Deletes the trip plan whose id is params "id". For DELETEDIALOG it then reloads today's
     * plans through jp, so jp's listener, not necessarily this instance's, receives the
     * GetTripPlan callback. The reload runs even if the delete failed.
     */
    public void deletePlans(HashMap<String, Object> params, int mode, JsonPost jp) {
        DbManager dbhelper = null;
        try {
            Log.e("756", "id " + params.get("id"));
            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            dbhelper.deletePlans(params.get("id").toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mode == DELETEDIALOG) {
                Log.e("743", "NotificationsCalLocal : " + mode);
                // Calendar.MONTH is zero-based, so one is added, and nothing is padded. For
                // example, 5 March 2024 is passed as "2024-3-5", as TripPlans asks for it.
                jp.getTripPLan(Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH), GetTripPlan);
            }
            if (dbhelper != null)
                dbhelper.close();
        }
    }

    /**
     * Deletes the favourite chosen by params "StopID" together with fav_cus, then reloads through
     * jp: "Recent" favourites for DELETERECENT, "Stop" favourites for DELETEDIALOG, nothing for
     * other modes. A missing "StopID" is caught and nothing is deleted, but the reload still runs.
     */
    public void deleteFavourite(HashMap<String, Object> params, int mode, JsonPost jp, String fav_cus) {
        DbManager dbhelper = null;
        try {
            Log.e("756", "id " + params.get("tag"));
            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            dbhelper.deleteFavourites(params.get("StopID").toString(),fav_cus);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mode == DELETERECENT) {
                Log.e("743", "NotificationsCalLocal : " + mode);
                jp.getFavourites("Recent",GETFAVOURITE);
            }else if (mode == DELETEDIALOG) {
                Log.e("743", "NotificationsCalLocal : " + mode);
                jp.getFavourites("Stop",GETFAVOURITE);
            }
            if (dbhelper != null)
                dbhelper.close();
        }
    }
    /**
     * Forwards a tapped item's params unchanged to the listener with the label "live" and the same
     * mode. Only the listed modes are forwarded, and any other mode is ignored. Each case catches
     * its own exception, so a listener failure is logged and not thrown to the caller.
     */
    public void getClikedData(HashMap<String,Object> params,int mode){
        switch (mode) {


            case RoutDirectionF:
                try {
                    Utils.e("1010","RoutDirectionF "+params);
                    ml.callback(params,"live", RoutDirectionF);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RoutDirectionS:
                try {
                    Utils.e("1014","RoutDirectionS "+params);
                    ml.callback(params,"live", RoutDirectionS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BOUNDMODE:
                try {
                    Utils.e("974","BOUNDMODE "+params);
                    ml.callback(params,"live", BOUNDMODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case VIEWONMAPS:
                try {
                    Utils.e("1031","RoutDirectionS "+params);
                    ml.callback(params,"live", VIEWONMAPS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case DIALOGUEPRE:
                try {
                    Utils.e("1031","RoutDirectionS "+params);
                    ml.callback(params,"live", DIALOGUEPRE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ROUTEDIRECTION:
                try {
                    Utils.e("1006","ROUTEDIRECTION "+params);
                    ml.callback(params,"live", ROUTEDIRECTION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case VIEWONMAPF:
                try {
                    Utils.e("1027","RoutDirectionS "+params);
                    ml.callback(params,"live", VIEWONMAPF);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SUBWAY:
                try {
                    Utils.e("1204","SUBWAY "+params);
                    ml.callback(params,"live", SUBWAY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case stopDirection:
                try {
                    Utils.e("1204","SUBWAY "+params);
                    ml.callback(params,"live", stopDirection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
    }
    /**
     * Saves reminder changes, then always schedules two alarms, one at the start and one at the
     * end. params must hold "start_d", "start_t", "end_d" and "end_t" plus "st_notification_id"
     * and "nd_notification_id" as Long values. The alarms are set in finally, so they are
     * scheduled even when the update fails.
     */
    public void updateReminder(HashMap<String, Object> params, int mode) {
        DbManager dbhelper = null;
        try {
            Log.e("797", "id " + params);
            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            dbhelper.updateReminders(params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("1050", "getCalDate : " + Utils.getCalDate(params.get("start_d").toString().trim(), 1));
            // The date from getCalDate plus the time is converted from Utils.localFormat to
            // Utils.alarmFormat. SendNotification splits the result on "-", so alarmFormat has to
            // produce year-month-day-hour-minute joined by dashes.
            String ConvertedStartDate = Utils.getFormattedDate(mcontext, Utils.getCalDate(params.get("start_d").toString().trim(), 1) + " " + params.get("start_t").toString(), Utils.localFormat, Utils.alarmFormat);
            String ConvertedEndDate = Utils.getFormattedDate(mcontext, Utils.getCalDate(params.get("end_d").toString().trim(), 1) + " " + params.get("end_t").toString(), Utils.localFormat, Utils.alarmFormat);
            // The Long cast means an Integer stored under these keys throws ClassCastException
            // instead of being widened.
            SendNotification(ConvertedStartDate, (Long) params.get("st_notification_id"));
            SendNotification(ConvertedEndDate, (Long) params.get("nd_notification_id"));
            if (dbhelper != null)
                dbhelper.close();
        }
    }

    /**
     * Saves one trip plan from params. For INSERTREMINDER the listener gets null with "local" once
     * the insert has been tried, whether or not it succeeded.
     */
    public void insertTripPlan(HashMap<String, Object> params, int mode) {
        DbManager dbhelper = null;
        try {
            Log.e("838", "id " + params);
            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            dbhelper.setTripPlan(params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mode == INSERTREMINDER) {
                try {
                    ml.callback(null, "local", INSERTREMINDER);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (dbhelper != null)
                dbhelper.close();
        }
    }
    /**
     * Saves params through setFavourite under the Favourites value. For INSERTFAVOURITE the
     * listener is told with null and "local", even if the insert failed.
     */
    public void insertFavourite(HashMap<String, Object> params, int mode,String Favourites) {
        DbManager dbhelper = null;
        try {
            Log.e("838", "id " + params);
            dbhelper = new DbManager(mcontext);
            dbhelper.CreateDataBase();
            dbhelper.open();
            dbhelper.setFavourite(params,Favourites);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mode == INSERTFAVOURITE) {
                try {
                    ml.callback(null, "local", INSERTFAVOURITE);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (dbhelper != null)
                dbhelper.close();
        }
    }
    /**
     * Schedules a TimeAlarm broadcast at the time given as dash-separated numbers: year, month,
     * day, hour (0 to 23), minute. The second field goes straight into Calendar.MONTH, which
     * counts from 0, so "2024-2-5-14-30" means 14:30 on 5 March 2024. Fewer than five fields or a
     * non-number throws.
     */
    public void SendNotification(String dateTime, long notificationId) {
        Utils.e("969", "SendNotification date   :   " + dateTime);
        // The Calendar starts at the current moment. Seconds are zeroed below but milliseconds are
        // left as they are, and out-of-range fields roll over because Calendar is lenient.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(dateTime.split("-")[0]));
        cal.set(Calendar.MONTH, Integer.parseInt(dateTime.split("-")[1]));
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateTime.split("-")[2]));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateTime.split("-")[3]));
        cal.set(Calendar.MINUTE, Integer.parseInt(dateTime.split("-")[4]));
        cal.set(Calendar.SECOND, 0);
        Intent intent = new Intent(mcontext, TimeAlarm.class);
        // The request code is the notification id cast to int, so alarms with different ids do not
        // share a PendingIntent. Ids beyond int range are truncated by the cast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mcontext, (int) notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time without waking the device, so an alarm due while the device
        // sleeps fires when it next wakes. On API 19 and later set() may also be delivered
        // somewhat late.
        alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);
    }
}
