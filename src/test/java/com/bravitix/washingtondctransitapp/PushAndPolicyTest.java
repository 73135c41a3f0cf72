/*
 * Drives the app's Firebase services and its privacy policy screen. host resolves, through the
 * package manager, the one service this app's manifest registers for a Firebase action, and starts
 * it with the given intent. deliver uses host to feed a data message while a running task has
 * MainActivity on top, then returns the first notification posted. The tests check the stored
 * device token, the notification text, the extras carried by its content intent, and that an
 * unknown type posts nothing. A last test checks WebViewActivity's loaded page, its extra header,
 * and back closing it.
 */
package com.bravitix.washingtondctransitapp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.WebViewActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndPolicyTest {
    /**
     * Robolectric's application context, shared by host, deliver and the tests for the package
     * manager and system services.
     */
    Context context = RuntimeEnvironment.getApplication();

    /** Starts, as the host does, the service that the manifest registers for action, with the message's data. */
    void host(String action, Intent data) throws Exception {
        // Setting the package limits the query to this app, so only its own manifest entries can
        // match the action.
        data.setAction(action).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(data, 0);
        // Exactly one match is required. Zero or several matches mean the action does not map to a
        // single service, and the test stops here.
        assertEquals(1, found.size());
        // The service class is loaded by the resolved name, created, and given one start command
        // with flags 0 and start id 1, so the intent reaches onStartCommand.
        Robolectric.buildService(Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class), data).create().startCommand(0, 1);
    }

    @Test
    public void tokenRefreshStoresTheDeviceToken() throws Exception {
        // Before the refresh event nothing is stored, so the getter reports false. Afterwards it
        // reports true, and Settings.DEVICETOKEN must hold the FirebaseInstanceId token.
        assertFalse(Utils.getDeviceToken(context));
        host("com.google.firebase.INSTANCE_ID_EVENT", new Intent());
        assertTrue(Utils.getDeviceToken(context));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Settings.DEVICETOKEN);
    }

    /** Delivers a data message as the host does and returns the notification it posts, or null. */
    Notification deliver(String type, String message) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, MainActivity.class);
        // A single running task with MainActivity on top is installed in the shadow
        // ActivityManager, so any check of running tasks sees the app there.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent data = new Intent().putExtra("type", type).putExtra("message", message).putExtra("query_id", "q7");
        host("com.google.firebase.MESSAGING_EVENT", data);
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // An empty list yields null, which unknownMessageTypePostsNothing expects.
        return posted.isEmpty() ? null : posted.get(0);
    }

    @Test
    public void messageBoardMessageNotifiesAndOpensMainActivity() throws Exception {
        Notification notification = deliver("message-board", "Service resumes at 6 AM");
        assertEquals("Service resumes at 6 AM", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped in the PendingIntent, that is, what tapping the
        // notification would open.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("q7", opened.getStringExtra("query_id"));
    }

    @Test
    public void globalMessageNotifiesWithItsText() throws Exception {
        // For type "other", the message is a JSON object. Its "type" of Global posts its "text"
        // and sends the type on as the globaltype extra.
        Notification notification = deliver("other", "{\"type\": \"Global\", \"text\": \"Snow schedule today\"}");
        assertEquals("Snow schedule today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Global", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("globaltype"));
    }

    @Test
    public void messageWithNoRunningTaskStillNotifies() throws Exception {
        // Calls host directly instead of deliver, so no running task is installed, and one
        // notification is still expected.
        host("com.google.firebase.MESSAGING_EVENT", new Intent().putExtra("type", "message-board").putExtra("message", "Service resumes at 6 AM").putExtra("query_id", "q7"));
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void secondMessageOpensWithItsOwnData() throws Exception {
        deliver("message-board", "Service resumes at 6 AM");
        Notification second = deliver("other", "{\"type\": \"Global\", \"text\": \"Snow schedule today\"}");
        // The second notification must open with "Global", its own data, rather than with the
        // first message's extras.
        assertEquals("Global", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("globaltype"));
    }

    @Test
    public void unknownMessageTypePostsNothing() throws Exception {
        // A JSON type other than Global, here "Holiday", must post nothing, so deliver returns
        // null.
        assertEquals(null, deliver("other", "{\"type\": \"Holiday\", \"text\": \"x\"}"));
    }

    @Test
    public void privacyPolicyLoadsWithItsHeaderAndBackCloses() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView view = page.findViewById(R.id.webview);
        assertEquals("http://www.appsite.example/blog/dc-metro-privacy-policy/", shadowOf(view).getLastLoadedUrl());
        // The extra header map must hold X-Requested-With mapped to an empty string.
        assertEquals("", shadowOf(view).getLastAdditionalHttpHeaders().get("X-Requested-With"));
        page.findViewById(R.id.rl_back).performClick();
        // Clicking rl_back must finish the activity.
        assertTrue(page.isFinishing());
    }
}
