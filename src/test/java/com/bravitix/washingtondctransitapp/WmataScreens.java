package com.bravitix.washingtondctransitapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the WMATA tests share: waiting for replies, reading and tapping list rows, starting screens. */
class WmataScreens {

    /** Runs the main looper until done holds (replies from the stand-in land there), for at most 5 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // Replies already queued count before the first check.
        shadowOf(getMainLooper()).idle();
        while (!done.call()) {
            // This fails only once 5 s of real time have passed.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    static int rows(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waits can start early.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at position as the list binds it. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is built and bound each call, so clicks reach the adapter's listeners and
        // later data shows up.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of a row's shown text views, joined by " | ". */
    static String text(View view) {
        // Hidden views add nothing, even when they hold text.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            // Empty children are skipped so separators never double: "RD" and "Red Line" give "RD
            // | Red Line".
            if (child.length() > 0) texts.append(texts.length() > 0 ? " | " : "").append(child);
        }
        return texts.toString();
    }

    static String text(RecyclerView list, int position) {
        return text(row(list, position));
    }

    static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The chooser dialog that Utils.alertBoxOptions shows last: taps its row that starts with start. */
    static void choose(String start) throws Exception {
        // This throws NullPointerException if no dialog has been shown.
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_countryList);
        for (int i = 0; i < rows(options); i++) {
            View row = row(options, i);
            if (text(row).startsWith(start)) {
                // The click goes to the name view, where the chooser listens, and the first match
                // wins.
                row.findViewById(R.id.tv_countryName).performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + start);
    }

    /** The text of the message dialog shown last, or null. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This gives null when there is no dialog, when it has been dismissed, or when it is not a
        // message dialog.
        return dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tv_dialogtext) == null ? null
                : ((TextView) dialog.findViewById(R.id.tv_dialogtext)).getText().toString();
    }

    /** Starts, as the system would, the screen that from asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Reading the intent consumes it, so each call starts the next queued screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The screen is built with the intent, so its extras arrive.
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return started;
    }

    /** A private field of a stand-in or the app, read as the test cannot otherwise see it. */
    static Object field(Object of, Class<?> declaredIn, String name) throws Exception {
        // getDeclaredField sees only fields declared in that class, not inherited ones, so the
        // caller names the class.
        Field field = declaredIn.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }
}
