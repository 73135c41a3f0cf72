/*
 * Shows an alerts screen with a title bar whose home button closes it. Two labels swap a
 * rail-alerts or a bus-alerts fragment into one container and mark the chosen label red.
 * Separately, loadData turns a list of maps into GlobalModel rows kept in EventsRecycleList. A set
 * of XmlPullParser helpers reads a feed whose item elements become maps in serviceList: readFeed
 * walks the top level, readEntry reads one item's fields through readTitle and readText, and skip
 * passes over any other element with its children. MyVolley is initialised with this activity each
 * time the screen starts.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.AlertTTCAdapter;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.MyVolley;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.BusAlertsFragment;
import com.bravitix.washingtondctransitapp.view.fragment.RailAlertsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedsActivity extends AppCompatActivity implements ConstVariable {
    JsonPost jp;
    RelativeLayout rl_notification;
    RelativeLayout rl_home;

    ProgressDialog progressDialog;
    private RecyclerView.LayoutManager mLayoutManagerApp;

    static String TAG="FavouriteList";
    HashMap<String, Object> TmpMapX;
    TextView tv_title;
    /**
     * Created by loadData on the first non-empty list it receives, and cleared or trimmed by later
     * calls before new rows are added.
     */
    List<GlobalModel> EventsRecycleList;
    /**
     * Filled by readEntry with one map per feed item. readFeed replaces it with a fresh list on
     * every call, so only the latest feed's items remain.
     */
    ArrayList<HashMap<String, Object>> serviceList;
    ArrayList<HashMap<String, Object>> closureList;

    TextView service_alert;
    TextView closure_alert;


    AlertTTCAdapter stopListAdapter;
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);
         // Views are looked up after setContentView, because findViewById searches the layout that
         // call inflated.
         tv_title = (TextView) findViewById(R.id.tv_title);
      rl_notification = (RelativeLayout) findViewById(R.id.rl_notification);
      rl_home = (RelativeLayout) findViewById(R.id.rl_home);

         tv_title.setText("DC Transit Alerts");
         mLayoutManagerApp = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      // Hides the notification button; only rl_home gets a click handler here.
      rl_notification.setVisibility(View.GONE);

      jp = new JsonPost(this);
      rl_home.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            finish();
         }
      });

      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage("Loading");
      progressDialog.setCancelable(false);


      service_alert = (TextView) findViewById(R.id.service_alert);
      closure_alert = (TextView) findViewById(R.id.closure_alert);


      // Puts a new RailAlertsFragment in the container and pushes the swap onto the back stack, so
      // Back pops it and shows the fragment that was there before. The red background then moves
      // to this label.
      service_alert.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Utils.e("55", "");
            RailAlertsFragment pushFragment = new RailAlertsFragment();

            getSupportFragmentManager().beginTransaction()                    .replace(R.id.fragment_container, pushFragment, pushFragment.getClass().getSimpleName())
                    .addToBackStack(pushFragment.getClass().getSimpleName())
                    .commit();
            service_alert.setBackgroundColor(getResources().getColor(R.color.red));
            closure_alert.setBackgroundColor(getResources().getColor(R.color.colorAccent));
         }
      });
      // Does the same swap with BusAlertsFragment, and the red background moves to closure_alert.
      closure_alert.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Utils.e("62", "");
            BusAlertsFragment pushFragment = new BusAlertsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, pushFragment, pushFragment.getClass().getSimpleName())
                    .addToBackStack(pushFragment.getClass().getSimpleName())
                    .commit();
            service_alert.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            closure_alert.setBackgroundColor(getResources().getColor(R.color.red));
         }
      });

      // Rail alerts are shown first; this transaction is not on the back stack, so Back from it
      // leaves the screen, and a recreated screen keeps the fragments it restores.
      RailAlertsFragment pushFragment = new RailAlertsFragment();
      if (savedInstanceState == null)
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.fragment_container, pushFragment, pushFragment.getClass().getSimpleName())
              .commit();
	}

   /**
    * A null or empty list does nothing, and setAdapterApp is not called either. Otherwise the row
    * list is created or prepared, each map is added, and the finally block calls setAdapterApp
    * whether or not an exception was caught. For example, two maps on the first call give a new
    * list holding two rows.
    */
   public void loadData(List<HashMap<String, Object>> list,String loadmore)
   {
      Utils.e("174", "loadData "+loadmore+list);
     if (list!=null&&list.size() > 0) {
                try {
                    if(EventsRecycleList==null){
                        Utils.e(TAG+"178", "EventsRecycleList new");
                        EventsRecycleList = new ArrayList<GlobalModel>();
                    }else{
                        Utils.e(TAG+"182", "EventsRecycleList new "+EventsRecycleList);
                        // When the adapter already shows rows, the old rows are dropped so the new
                        // maps replace them instead of adding to them. After clear the size is 0,
                        // so the removal notice is sent for position 0.
                        if (stopListAdapter!=null&&stopListAdapter.getItemCount() > 0) {
                            Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
                            EventsRecycleList.clear();
                            stopListAdapter.notifyItemRemoved(EventsRecycleList.size());

                        } else {
                            // Otherwise only a trailing null entry is removed, so the new rows
                            // follow the existing ones.
                            if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null) {
                                EventsRecycleList.remove(EventsRecycleList.size() - 1);
                                stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);

                            }
                        }
                    }

                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, Object> tmpMap = new HashMap<>();
                        tmpMap = list.get(i);

                        if (!EventsRecycleList.contains(tmpMap)) {
                                // Each source map is wrapped together with the value 1 and
                                // appended in input order.
                                EventsRecycleList.add(new GlobalModel(tmpMap, 1));
                      }
                    }


                } catch (Exception ex) {
                    Utils.e(TAG+"210", "Exception======================Exception======================Exception");
                    ex.printStackTrace();
                }finally {
                        Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);

                        Utils.e(TAG + "215", "ok");
                        setAdapterApp();
                    }
               }
   }

    /**
     * Only logs EventsRecycleList. loadData calls it as its last step after every non-empty call.
     */
    public void setAdapterApp() {
        Utils.e(TAG + "236", "setAdapter ok " + EventsRecycleList);
    }


    /**
     * Expects the parser on a start tag named type; a mismatch is only printed, and reading
     * carries on from the current position. serviceList is reset, then each direct child is
     * handled in turn: item elements go to readEntry and others to skip. The loop stops at the
     * first end tag on this level, which is the element's own closing tag.
     */
    private  void readFeed(XmlPullParser parser, String type,int level) throws XmlPullParserException, IOException {
        try {
            parser.require(XmlPullParser.START_TAG, null, type);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {


          serviceList = new ArrayList<>();

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                try {
                    String name = parser.getName();
                    int attributeCount = parser.getAttributeCount();
                    Utils.e("readFeed442", attributeCount+" : "+name);
                    // readEntry leaves the parser on the item's end tag, so the equals check below
                    // continues the loop. Calling skip there would throw, because skip requires a
                    // start tag.
                    if (name.equalsIgnoreCase("item")) {
                        Utils.e("readFeed447", " : "+TmpMapX);
                        readEntry(parser,"item","",1);



                    }if (name.equals("item")) { continue;}
                    else {
                        skip(parser);
                    }
                } catch (Exception es) {
                    es.printStackTrace();
                    Utils.e("458", "Exception===================Exception==================Exception");
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Utils.e("500", "Exception===================Exception==================Exception");
        } catch (IOException e) {
            e.printStackTrace();
            Utils.e("500", "Exception===================Exception==================Exception");
        } finally {
            Utils.e("readFeed439", "predictionList : " + TmpMapX);
        }
    }

    /**
     * Reads one element named channelCheck into a map: the child elements title, link, description
     * and dc:date become DirectionText, url, Description and date, each read through readTitle.
     * The map is appended to serviceList even when no known child was found, so such an item adds
     * an empty map. readFeed must have created serviceList first.
     */
    private void readEntry(XmlPullParser parser,String channelCheck,String suffix,int level) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, channelCheck);
        ArrayList<HashMap<String, Object>> predictionList = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> predictionItem = new HashMap<String, Object>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            String value = null;
            String attValue=parser.getPositionDescription();
            int attCount=parser.getAttributeCount();

            Utils.e("readEntry538", ""+name);
            if (name.equalsIgnoreCase("title")) {
                value = readTitle(parser,"title");
                predictionItem.put("DirectionText",value);
            }else if (name.equalsIgnoreCase("link")) {
                value = readTitle(parser,"link");
                predictionItem.put("url",value);
            }else if (name.equalsIgnoreCase("description")) {
                value = readTitle(parser,"description");
                predictionItem.put("Description",value);
            }else if (name.equalsIgnoreCase("dc:date")) {
                value = readTitle(parser,"dc:date");
                predictionItem.put("date",value);
            }

            name.equals("title");

        }

                    serviceList.add(predictionItem);


    }
    /**
     * Checks the start tag, reads the text, then checks the closing tag, so the parser ends on
     * that end tag and the caller's loop resumes after it. A wrong tag name throws
     * XmlPullParserException.
     */
    private String readTitle(XmlPullParser parser,String type) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, type);
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, type);
        return title;
    }
    /**
     * Returns the element's text and moves on to its end tag. For an empty element such as
     * <title></title>, the first next() already lands on the end tag, so "" is returned and the
     * parser is left where readTitle expects it.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String title = "";
        if (parser.next() == XmlPullParser.TEXT) {
            title = parser.getText();
            parser.nextTag();
        }
        return title;
    }

    /**
     * Consumes the current element and all its descendants by counting depth. For <a><b/></a>,
     * starting at <a> gives 1, <b> gives 2, </b> gives 1 and </a> gives 0, which leaves the parser
     * on </a>. Calling it when not on a start tag throws IllegalStateException.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
    /**
     * Runs MyVolley.init with this activity every time the screen becomes visible, including on
     * return from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyVolley.init(this);
    }
}
