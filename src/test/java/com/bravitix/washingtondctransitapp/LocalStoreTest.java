package com.bravitix.washingtondctransitapp;

import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Favourites and trip plans round-trip through JsonPost and DbManager's SQLite tables. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    JsonPost jp;
    HashMap<Integer, HashMap<String, Object>> replies = new HashMap<>();

    @Before
    public void setUp() {
        jp = new JsonPost(RuntimeEnvironment.getApplication());
        jp.setOnEventListener(new MyListener() {
            @Override
            public void callback(HashMap<String, Object> map, String from, int code) {
                replies.put(code, map);
            }
        });
    }

    static String today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void tripPlanIsStoredListedForItsDayAndDeleted() {
        HashMap<String, Object> plan = new HashMap<>();
        plan.put("route_title", "Route 70");
        plan.put("route_tag", "70");
        plan.put("Direction", "NORTH");
        plan.put("from_stop_title", "7th St + Pennsylvania Ave");
        plan.put("to_stop_title", "Georgia Ave + Florida Ave");
        plan.put("plan_date", today());
        plan.put("plan_time", "08:15");
        jp.insertTripPlan(plan, 48);
        assertTrue(replies.containsKey(48));

        jp.getTripPLan(today(), 7);
        List<HashMap<String, Object>> plans = (List<HashMap<String, Object>>) replies.get(7).get("details");
        assertEquals(1, plans.size());
        assertEquals("Route 70", plans.get(0).get("route_title"));
        assertEquals("08:15", plans.get(0).get("plan_time"));

        jp.getTripPLan("1999-0-1", 7);
        assertTrue(((List) replies.get(7).get("details")).isEmpty());

        HashMap<String, Object> id = new HashMap<>();
        id.put("id", plans.get(0).get("id"));
        jp.deletePlans(id, 50, jp);
        assertTrue(((List) replies.get(7).get("details")).isEmpty());
    }

    @Test
    public void favouriteStopIsStoredTaggedAndDeleted() {
        HashMap<String, Object> stop = new HashMap<>();
        stop.put("StopID", "1001195");
        stop.put("Name", "7th St + Pennsylvania Ave");
        jp.insertFavourite(stop, 49, "Stop");
        assertTrue(replies.containsKey(49));

        jp.getFavourites("Stop", 113);
        assertEquals("7th St + Pennsylvania Ave", ((List<HashMap<String, Object>>) replies.get(113).get("details")).get(0).get("Name"));
        assertTrue(((List) replies.get(113).get("taglist")).contains("1001195"));

        jp.deleteFavourite(stop, 50, jp, "Stop");
        assertTrue(((List) replies.get(113).get("taglist")).isEmpty());
    }
}
