/*
 * Shows live arrival predictions for one bus stop or rail station and refreshes them every minute
 * while the screen is visible. initViews reads the "mode" and JSON "details" extras, wires the
 * buttons and registers one JsonPost listener that routes every response by its request code.
 * onStart starts a Handler loop whose task calls doSomething, which builds a WMATA GET request for
 * the stop or station and sends it through jp. The listener copies the returned list into
 * predictionList or predictionSubwayList and hands it to loadData, which fills EventsRecycleList
 * and attaches the adapter; onStop and the back button cancel the pending task.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.AlertBoxAdapter;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Inside this class the bare name Predictions, when compared with request codes, is the
 * request-code constant inherited from ConstVariable, not the class itself.
 */
public class Predictions extends Activity implements ConstVariable
{
    /**
     * This activity's list and adapter; loadData reuses the list rather than recreating it.
     */
    public List<GlobalModel> EventsRecycleList;
    /**
     * setAdapterApp replaces this on every load except "update"; loadData's "update" path and the
     * clearing path call notify methods on it, so it must already exist before those paths run.
     */
    public AlertBoxAdapter mNotificatonAdapter;

    Handler mHandler;
    RecyclerView rv_allnotify;
    LinearLayoutManager manager;
    TextView tv_placeholder;
    TextView tv_title;
    LinearLayout ll_right;
    RelativeLayout rl_back, rl_home, rl_filter;
    TextView rno, ptime, descr, mnt;
    ImageView rlocation;
    ImageView fav, fav_sel;
    HashMap<String, Object> TmpMap;
    /**
     * "subway" selects the station request in doSomething and the subway adapter in setAdapterApp;
     * any other value takes the bus path, and it stays null when no "details" extra is given.
     */
    String mode;

    String TAG = "Predictions";
    public JsonPost jp;
    ProgressDialog progressDialog;
    AdView mAdView;
    ArrayList<HashMap<String, Object>> headerList;
    HashMap<String,Object> intentMap;
    HashMap<String, Object> scheduleFull;

    /**
     * 1000 * 60 = 60000 ms, so a new request is sent once a minute while polling runs.
     */
    int INTERVAL = 1000 * 60;

    /**
     * Cleared after the first request, so only that request gets the progress dialog.
     */
    boolean isFirst = true;
    /**
     * Both lists are rebuilt from scratch on each matching response; setAdapterApp hands one of
     * them, chosen by mode, to the adapter.
     */
    ArrayList<HashMap<String, Object>> predictionList;
    ArrayList<HashMap<String, Object>> predictionSubwayList;

    String xml;

    /**
     * Each run sends one request and then reposts itself INTERVAL later, so the chain continues
     * until stopRepeatingTask removes it.
     */
    Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run()
        {
            doSomething(mode);
            // Reposting here is what makes polling repeat; without it the screen would refresh
            // only once per post.
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            Utils.e("531", "doSomething");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewallnotification);
        initViews();
    }

    private void initViews()
    {
        jp = new JsonPost(this);
        mHandler = new Handler();
        rv_allnotify = (RecyclerView) findViewById(R.id.rv_allnotify);
        manager = new LinearLayoutManager(this);
        tv_placeholder = (TextView) findViewById(R.id.tv_placeholder);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        fav = (ImageView) findViewById(R.id.fav);
        fav_sel = (ImageView) findViewById(R.id.fav_sel);
        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        rv_allnotify.setLayoutManager(manager);
        rv_allnotify.setHasFixedSize(true);
        rl_home.setVisibility(View.GONE);
        tv_title.setText("Stop Title");

        // Without a "details" extra both mode and intentMap stay null, and onStart then skips
        // polling.
        if(getIntent().getStringExtra("details") != null)
        {
            mode = getIntent().getStringExtra("mode");
            intentMap = new GsonClass().deSerializeHashMap(getIntent().getStringExtra("details"));
            // When details are present, mode must be too; a missing mode makes this call throw a
            // NullPointerException.
            if(mode.equalsIgnoreCase("subway"))
            {
                // Station maps carry "Code" rather than "StopID"; copying it lets the favourite
                // check in doSomething and the favourite calls use the same key for stations as
                // for bus stops.
                intentMap.put("StopID", intentMap.get("Code").toString().trim());
                intentMap.put("tag", intentMap.get("Code").toString().trim());
            }
            Utils.e(TAG+"106", ""+intentMap);
        }

        rno = (TextView) findViewById(R.id.rno);
        ptime = (TextView) findViewById(R.id.ptime);
        descr = (TextView) findViewById(R.id.descr);
        mnt = (TextView) findViewById(R.id.mnt);
        rlocation = (ImageView) findViewById(R.id.rlocation);

        descr.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the description opens the options box over the current bus predictions
                // under the DIALOGUEPRE code; the route number below does the same.
                Utils.alertBoxOptions(Predictions.this, predictionList, jp, DIALOGUEPRE);
                Utils.e("93", "setOnClickListener : rlocation");
            }
        });
        rno.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.alertBoxOptions(Predictions.this, predictionList, jp, DIALOGUEPRE);
                Utils.e("93", "setOnClickListener : rlocation");
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built once and handed only to the first request; doSomething then sets this field to
        // null for every later poll.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        Utils.e("230", "NotificationsCalListLocal : " + MainActivity.notificationListLocal);

        // One listener serves every jp call made here; request_code tells which call a response
        // answers, and source is passed on to loadData for subway results.
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> tmpMap, String source, int request_code) throws ClassNotFoundException {
                Utils.e("109", "tmpMap : " + tmpMap);
                if (request_code == Predictions)
                {
                    // Responses whose status is not "success" are dropped without any message.
                    if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success"))
                    {
                        // A fresh list on each response makes every poll replace the previous
                        // predictions rather than add to them.
                        predictionList = new ArrayList<HashMap<String, Object>>();

                        if(tmpMap.get("StopName") != null)
                            tv_title.setText(tmpMap.get("StopName").toString().trim());

                        try
                        {
                            // The cast is unchecked; if "Predictions" is not a collection the
                            // exception is caught, the list stays empty and the finally block
                            // shows "No predictions found."
                            if(tmpMap.get("Predictions") != null)
                                predictionList.addAll((Collection<? extends HashMap<String, Object>>) tmpMap.get("Predictions"));
                        }
                        catch (Exception e)
                        {
                            Utils.e("202", "Exception=================Exception=================Exception");
                            e.printStackTrace();
                        }
                        finally
                        {
                            Utils.e("202", "predictionList : " + predictionList);

                            // For example, a success response with an empty Predictions array
                            // leaves size 0, so the message dialog is shown instead of calling
                            // loadData.
                            if (predictionList != null && predictionList.size() > 0)
                                loadData(predictionList, "local");
                            else
                                Validations.fn_validation("No predictions found.", Predictions.this);
                        }
                    }
                }
                else if(request_code == 38)
                {
                    if (tmpMap.get("status").toString().trim().equalsIgnoreCase("success"))
                    {
                        xml = tmpMap.get("data").toString().trim();

                        XmlPullParser parser = Xml.newPullParser();
                        try
                        {
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            parser.setInput(new StringReader(xml));
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            parser.nextTag();
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else if (request_code == DIALOGUEPRE)
                {

                }
                else if (request_code == INSERTFAVOURITE)
                {
                    // A stored favourite, like a deleted one, reloads the favourite tags (113).
                    jp.getFavourites("Stop", GETFAVOURITE);
                }
                else if (request_code == GETFAVOURITE)
                {
                    // The star of a stop opened again, and of the next poll, reads the fresh tags.
                    MainActivity.tagList = (ArrayList<HashMap<String, Object>>) tmpMap.get("taglist");
                }
                else if(request_code == PREDICTIONSUBWAY)                                                                        //subway
                {
                    predictionSubwayList = new ArrayList<>();
                    // The string test also rejects a Trains value that is an empty list, whose
                    // text form is "[]"; with no trains due, the user sees the message dialog.
                    if (tmpMap.get("Trains") != null && !tmpMap.get("Trains").toString().equalsIgnoreCase("[]"))
                    {
                        predictionSubwayList.addAll((Collection<? extends HashMap<String,Object>>) tmpMap.get("Trains"));
                        // Unless source is "update", loadData ends by building a new adapter from
                        // predictionSubwayList.
                        loadData(predictionSubwayList, source);
                    }
                    else
                    {
                        Validations.fn_validation("No predictions found", Predictions.this);
                    }
                }
            }
        });

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags the stop as type "Stop" before the insert; the star swaps at once, without
                // waiting for the response, and the INSERTFAVOURITE reply then reloads the tag
                // list.
                intentMap.put("type", "Stop");
                jp.insertFavourite(intentMap, INSERTFAVOURITE, "Stop");
                fav.setVisibility(View.GONE);
                fav_sel.setVisibility(View.VISIBLE);
            }
        });

        // Removing a favourite swaps the star back at once and asks jp to delete under the
        // DELETEDIALOG code, passing jp itself as an argument.
        fav_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fav.setVisibility(View.VISIBLE);
                fav_sel.setVisibility(View.GONE);
                jp.deleteFavourite(intentMap, DELETEDIALOG, jp,"Stop");

            }
        });
    }

    /**
     * Polling starts here and stops in onStop, so it runs only while the activity is visible.
     * Both branches act the same; doSomething reads mode to choose the request.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        if(intentMap != null)
        {
            if(getIntent().getStringExtra("mode").equalsIgnoreCase("subway"))
            {
                startRepeatingTask();
                doSomething(mode);
            }
            else
            {
                startRepeatingTask();
                doSomething(mode);
            }
        }
        else
        {
            Utils.e("119", "getExtras : no value");
        }
    }

    /**
     * Fills EventsRecycleList from a response list, then either builds a new adapter or notifies
     * the existing one. The messages "local" and "live" mean a full refresh, so existing entries
     * are cleared first; any other message keeps existing entries and only drops a null last entry
     * before adding more.
     */
    public void loadData(List<HashMap<String, Object>> list, String message)
    {
        Utils.e(TAG + "174", "loadData " + message + list);
        // An empty or null list only hides the RecyclerView; the adapter and EventsRecycleList are
        // left as they were.
        if (list != null && list.size() > 0)
        {
            try
            {
                // On the first call there is nothing to clear and no adapter may exist yet, so the
                // list is only created.
                if (EventsRecycleList == null)
                {
                    EventsRecycleList = new ArrayList<>();
                }
                else
                {
                    if(message.equalsIgnoreCase("local") || message.equalsIgnoreCase("live")){
                        EventsRecycleList.clear();
                        mNotificatonAdapter.notifyItemRemoved(EventsRecycleList.size());
                    }
                    else
                    {
                        if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null)
                        {
                            EventsRecycleList.remove(EventsRecycleList.size() - 1);
                            mNotificatonAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
                        }
                    }

                }

                // Each response map is wrapped in a GlobalModel with the value 1.
                for (int i = 0; i < list.size(); i++)
                {
                    HashMap<String, Object> tmpMap = new HashMap<String, Object>();
                    tmpMap = list.get(i);
                    if(!EventsRecycleList.contains(tmpMap))
                        EventsRecycleList.add(new GlobalModel(tmpMap,1));
                }
            }
            catch (Exception e)
            {
                Utils.e(TAG + "210", "Exception======================Exception======================Exception");
                e.printStackTrace();
            }
            finally {
                Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);
                // Any message other than "update" ends in setAdapterApp and so in a new adapter;
                // "update" keeps the current adapter and only notifies it.
                if(!message.equalsIgnoreCase("update")) {

                    setAdapterApp();
                }
                else
                {
                    mNotificatonAdapter.notifyItemInserted(EventsRecycleList.size());
                    mNotificatonAdapter.notifyDataSetChanged();
                }
            }
        }
        else
        {
            rv_allnotify.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list and attaches a new AlertBoxAdapter built from the raw prediction list of the
     * current mode, not from EventsRecycleList, with SUBWAYADAPTER for stations and DIALOGUEPRE
     * for bus stops.
     */
    public void setAdapterApp()
    {
        if (rv_allnotify != null)
            rv_allnotify.setVisibility(View.VISIBLE);
        if(mode.equalsIgnoreCase("subway"))
            mNotificatonAdapter = new AlertBoxAdapter(Predictions.this, predictionSubwayList, "login", null, jp, SUBWAYADAPTER);
        else
            mNotificatonAdapter = new AlertBoxAdapter(Predictions.this, predictionList, "login", null, jp, DIALOGUEPRE);
        rv_allnotify.setAdapter(mNotificatonAdapter);
    }

    /**
     * Posts the task to run at once and again after INTERVAL; from then on every run schedules the
     * next one.
     */
    void startRepeatingTask()
    {
        Utils.e("557", "startRepeatingTask");
        mHandler.postDelayed(mHandlerTask, INTERVAL);
        mHandler.post(mHandlerTask);
    }

    void stopRepeatingTask() {
        // Removes every pending post of mHandlerTask; because reposting happens only inside a run,
        // this ends the loop.
        mHandler.removeCallbacks(mHandlerTask);
    }

    /**
     * Builds the request map for the current mode and sends it through jp; the response comes back
     * to the listener set in initViews under PREDICTIONSUBWAY or Predictions.
     */
    void doSomething(String mode)
    {
        Utils.e("Predictions653", "startRepeatingTask"+intentMap);

        HashMap<String, Object> tmpMap = new HashMap<>();
        if(mode.equalsIgnoreCase("subway"))
        {
            tmpMap.put("baseurl", Settings.WMATA_URL + "StationPrediction.svc/json/GetPrediction/");
            // For stations the station code is carried in "url" and the search criteria are left
            // empty.
            tmpMap.put("url", intentMap.get("Code").toString());
            tmpMap.put("api_key", "YOUR_WMATA_API_KEY");
            tmpMap.put("searchCriteria", "");
            tmpMap.put("requesttype", "get");
            // The title is reset from the station name on every poll.
            tv_title.setText(intentMap.get("Name").toString().trim());
            // Only the first request shows the progress dialog
            if(!isFirst)
            {
                // The field itself is cleared, so for the rest of the activity's life every later
                // request is given a null dialog.
                progressDialog = null;
            }
            else
            {
                isFirst = false;
            }
            jp.doOperation(progressDialog, tmpMap, PREDICTIONSUBWAY);
        }
        else
        {
            tmpMap.put("baseurl", Settings.WMATA_URL + "NextBusService.svc/json/");
            tmpMap.put("url", "jPredictions");
            tmpMap.put("requesttype", "get");
            // Bus requests name the endpoint "jPredictions" and carry the stop as a StopID
            // parameter.
            tmpMap.put("StopID", intentMap.get("StopID"));
            tmpMap.put("api_key", "YOUR_WMATA_API_KEY");
            // Bus stops whose details lack "Lat" have the location icon hidden.
            if(!intentMap.containsKey("Lat"))
            {
                rlocation.setVisibility(View.GONE);
            }

            if(!isFirst)
            {
                progressDialog = null;
            }
            else
            {
                isFirst = false;
            }
            jp.doOperation(progressDialog, tmpMap, Predictions);
        }
        // The star shows as selected when the shared tag list holds this StopID, which for
        // stations is the code copied in initViews; this check only ever turns the star on, never
        // off.
        if(MainActivity.tagList != null && MainActivity.tagList.contains(intentMap.get("StopID")))
        {
            fav_sel.setVisibility(View.VISIBLE);
            fav.setVisibility(View.GONE);
        }
    }


    /**
     * Cancels pending polls before stopping, so no request is sent while the activity is in the
     * background; onStart starts them again.
     */
    @Override
    protected void onStop()
    {
        stopRepeatingTask();
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Stops polling before leaving; onStop would cancel it as well.
        stopRepeatingTask();
        super.onBackPressed();
    }

    /**
     * Shows a non-cancelable dialog from the dialog_validation layout on a transparent, dimmed
     * window with the given message.
     */
    public void fn_validation(String msg, final Context context) {
        final Dialog validation_dialog = new Dialog(context);
        validation_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        validation_dialog.setContentView(R.layout.dialog_validation);
        validation_dialog.setCancelable(false);
        CustomFontTextView dialogText = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_dialogtext);
        CustomFontTextView tv_ok = (CustomFontTextView) validation_dialog.findViewById(R.id.tv_ok);

        validation_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        validation_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialogText.setText(msg);

        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the dialog belongs to a Predictions screen, OK also finishes that activity,
                // so the user goes back to the previous screen.
                if(context instanceof Predictions)
                ((Activity) context).finish();
                validation_dialog.dismiss();
            }
        });
        validation_dialog.show();
    }
}
