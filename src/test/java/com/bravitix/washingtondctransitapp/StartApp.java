package com.bravitix.washingtondctransitapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (not one of the tests): MainActivity under Robolectric, its host on this
 * machine, with the stand-in servers from stubs/ running. Prints the texts the screen shows and saves target/screenshot.png, then opens
 * the drawer and saves target/screenshot-drawer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the servers before the activity is built and prints what start returns.
        System.out.println("Stand-in servers: " + StandInServer.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let posted and delayed work run before the screen is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        print(root);
        save(root, "target/screenshot.png");
        // Then the drawer, as its top-left icon opens it.
        activity.iv_home.performClick();
        // The same two one-second rounds of idling and computeScroll that MainActivityTest uses to
        // finish the drawer's slide.
        for (int i = 0; i < 2; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.findViewById(R.id.drawer_layout).computeScroll();
        }
        print(root.findViewById(R.id.lv_navigation));
        save(root, "target/screenshot-drawer.png");
    }

    static void save(View root, String file) throws Exception {
        // The root must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The drawing holds real pixels only under the class's NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    static void print(View view) {
        // A hidden view is skipped with its whole subtree, so only what is on screen prints, in
        // depth-first order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("SCREEN: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
