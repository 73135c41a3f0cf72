/*
 * Drives the login, settings and profile screens end to end under Robolectric, with StandInServer
 * started before each test and stopped after it. No OTP is known ahead of time: setUp copies
 * everything printed to System.out into an in-memory log, otp() pulls the latest code for a number
 * out of it, and wrong() derives one that must fail. The helpers chain into a path: askOtp picks
 * the first country and sends a number, signIn enters the code and builds MainActivity from the
 * intent LoginActivity started, then settings() and editProfile() reach ProfileActivity. Replies
 * arrive asynchronously, so checks go through await(), which keeps the main looper running between
 * polls.
 */
package com.bravitix.washingtondctransitapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.LoginActivity;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.ProfileActivity;

import standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The account on the backend stand-in: sign in, profile, number change, notifications, picture, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The real console stream, kept so the tee below can still echo to it and tearDown can put it
     * back.
     */
    PrintStream stdout = System.out;
    /**
     * Grows for a whole test, holding every code printed so far, which is why otp() takes the last
     * match and not the first.
     */
    final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // Paired with stop() in tearDown, so each test runs against its own start of the server.
        StandInServer.start();
        // The uri is static and so outlives any one activity; resetting it keeps a picture file
        // from an earlier test from being read by a later one.
        ProfileActivity.uri = null;
        // The stand-in writes each OTP to its log, as the real service would text it.
        System.setOut(new PrintStream(new OutputStream() {
            // Each byte goes to the log and to the real console, so codes can be scraped while
            // output stays visible; the true flag makes the PrintStream flush on each println.
            @Override
            public void write(int b) {
                log.write(b);
                stdout.write(b);
            }
        }, true));
    }

    @After
    public void tearDown() {
        // Restored before the server stops, so anything it prints while stopping goes straight to
        // the console.
        System.setOut(stdout);
        StandInServer.stop();
    }

    String otp(String phone) {
        // Matches "OTP for", any single token, the phone number, a colon and the digits, capturing
        // only the digits.
        Matcher m = Pattern.compile("OTP for \\S+ " + phone + ": (\\d+)").matcher(log.toString());
        String otp = null;
        while (m.find()) otp = m.group(1);
        return otp;
    }

    static String wrong(String otp) {
        // Adds one and wraps at 10000, then pads to four digits, so the result differs from the
        // real code but keeps its form: "0042" gives "0043" and "9999" gives "0000".
        return String.format("%04d", (Integer.parseInt(otp) + 1) % 10000);
    }

    /**
     * Polls every 20 ms for up to ten seconds, running queued main-thread work before each check
     * so callbacks posted by network replies have landed; past the deadline the test fails.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the newest dialog to show the view id, and returns it. */
    static Dialog dialogWith(final int id) throws Exception {
        // The dialog must be showing and hold the view, so a dismissed dialog or an older one of
        // another kind does not count as the one being waited for.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() throws Exception {
        // Reads the message of the app's one-button message dialog, waiting for it to appear
        // first.
        return ((TextView) dialogWith(R.id.tv_dialogtext).findViewById(R.id.tv_dialogtext)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // Trimmed so padding spaces in a layout's text do not break equality checks.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    /** LoginActivity with its country picked and the number sent: the OTP dialog it shows. */
    static Dialog askOtp(LoginActivity login, String phone) throws Exception {
        // The dropdown arrow opens the country picker dialog.
        login.findViewById(R.id.iv_dropdown_code).performClick();
        RecyclerView countries = dialogWith(R.id.rv_countryList).findViewById(R.id.rv_countryList);
        // The picker's list is measured and laid out by hand at 800 by at most 2000 pixels so that
        // position 0 is bound and findViewHolderForAdapterPosition returns a holder for it.
        countries.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        countries.layout(0, 0, 800, 2000);
        countries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_countryName).performClick();
        // The first country in the list must carry the +1 code, or every later number would be
        // sent with the wrong prefix.
        assertEquals("+1", text(login, R.id.tv_phone_code));
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_login).performClick();
        // Sending the number is what opens the OTP dialog, identified by its OTP field.
        return dialogWith(R.id.edt_otp);
    }

    static void enter(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.edt_otp)).setText(otp);
        // The dialog's confirm button shares the id tv_login with the login screen's button, so
        // the lookup is on the dialog.
        dialog.findViewById(R.id.tv_login).performClick();
    }

    /**
     * The success path only; it returns once LoginActivity has finished, building MainActivity
     * from the very intent it started so any extras it set are kept.
     */
    MainActivity signIn(String phone) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(askOtp(login, phone), otp(phone));
        await(() -> login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The drawer's "Settings" row tapped: the settings screen. */
    static View settings(MainActivity main) {
        ListView rows = main.findViewById(R.id.lv_navigation);
        int row = 0;
        while (!text(rows.getAdapter().getView(row, null, rows), R.id.text).equals("Settings")) row++;
        DrawerScreensTest.tap(main, row);
        // The tap replaces the fragment in frame_container, and that fragment's view is the
        // settings screen returned.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    static ProfileActivity editProfile(MainActivity main, View settings) throws Exception {
        settings.findViewById(R.id.ll_editprofile).performClick();
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The profile fills in from the server after it opens; the verified label is the sign that
        // loading is done.
        await(() -> text(profile, R.id.tv_verify).equals("Verified"));
        return profile;
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void signInEditTheProfileAndLogOut() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog otpDialog = askOtp(login, "2025550123");
        // A wrong code first: it must raise the invalid toast and start no activity, and the same
        // dialog then accepts the right code.
        enter(otpDialog, wrong(otp("2025550123")));
        await(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        enter(otpDialog, otp("2025550123"));
        await(() -> login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        View settings = settings(main);
        ProfileActivity profile = editProfile(main, settings);
        assertEquals("2025550123", text(profile, R.id.et_phone));
        profile.findViewById(R.id.tv_save).performClick();
        // An empty profile is refused on the name first, before the email is looked at.
        assertEquals("Please enter your name", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        type(profile, R.id.et_name, "Ana Lopez");
        type(profile, R.id.et_email, "ana@example");
        profile.findViewById(R.id.tv_save).performClick();
        // An email with no dot after the at sign is refused.
        assertEquals("Please enter a valid email", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        type(profile, R.id.et_email, "ana@example.com");
        type(profile, R.id.et_addressline1, "1200 K St NW");
        type(profile, R.id.et_addressline2, "Apt 4");
        type(profile, R.id.et_city, "Washington");
        profile.findViewById(R.id.tv_save).performClick();
        assertEquals("Your profile has been saved.", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Confirming the saved message closes the profile screen.
        assertTrue(profile.isFinishing());

        // A fresh ProfileActivity from the same settings view, so the values shown below must have
        // come back from the server, not from the closed screen.
        final ProfileActivity again = editProfile(main, settings);
        assertEquals("Ana Lopez", text(again, R.id.et_name));
        assertEquals("ana@example.com", text(again, R.id.et_email));
        assertEquals("1200 K St NW", text(again, R.id.et_addressline1));
        assertEquals("Apt 4", text(again, R.id.et_addressline2));
        // The saved city comes back in tv_loc, not in the et_city field it was typed into.
        assertEquals("Washington", text(again, R.id.tv_loc));

        settings.findViewById(R.id.ll_logout).performClick();
        // Logout asks first; its dialog is the one with a cancel button, and OK is pressed.
        dialogWith(R.id.tv_cancel).findViewById(R.id.tv_ok).performClick();
        await(() -> main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored token flag reads false.
        assertFalse(Utils.getTOKEN(main));
    }

    @Test
    public void emailWithAHyphenInItsDomainIsSaved() throws Exception {
        MainActivity main = signIn("2025550126");
        ProfileActivity profile = editProfile(main, settings(main));
        type(profile, R.id.et_name, "Ana Lopez");
        type(profile, R.id.et_email, "ana@dc-transit.com");
        profile.findViewById(R.id.tv_save).performClick();
        // A hyphen in the domain must pass the email check.
        assertEquals("Your profile has been saved.", dialogText());
    }

    @Test
    public void numberChangeNeedsItsOtpAndNotificationsToggle() throws Exception {
        final MainActivity main = signIn("2025550124");
        View settings = settings(main);

        final ImageView toggle = settings.findViewById(R.id.iv_switch);
        toggle.performClick();
        // The icon changes only once the toggle has been handled, hence the wait on its resource
        // id before reading the stored state.
        await(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.on_notification);
        assertTrue(Utils.getNotificationState(main));
        toggle.performClick();
        await(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.off_notification);
        assertFalse(Utils.getNotificationState(main));

        // Goes through the change-number flow twice from the settings row: first with a wrong
        // code, then with the right one.
        for (int attempt = 0; attempt < 2; attempt++) {
            settings.findViewById(R.id.ll_changenumber).performClick();
            Dialog change = dialogWith(R.id.edt_newphone);
            // The dialog is prefilled with the current number.
            assertEquals("2025550124", ((TextView) change.findViewById(R.id.edt_oldphone)).getText().toString());
            ((EditText) change.findViewById(R.id.edt_newphone)).setText("2025550199");
            change.findViewById(R.id.tv_confirm).performClick();
            Dialog otpDialog = dialogWith(R.id.edt_otp);
            enter(otpDialog, attempt == 0 ? wrong(otp("2025550199")) : otp("2025550199"));
            if (attempt == 0) {
                await(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
                // Called before reading Settings.PHONENUMBER, which this test expects it to fill
                // from what is stored; after the failed code the old number must still be there.
                Utils.getPHONEandCode(main);
                assertEquals("2025550124", Settings.PHONENUMBER);
            }
        }
        assertEquals("Phone Number updated successfully", dialogText());
        Utils.getPHONEandCode(main);
        assertEquals("2025550199", Settings.PHONENUMBER);
        // The new number also reaches the profile screen when it is opened again.
        assertEquals("2025550199", text(editProfile(main, settings), R.id.et_phone));
    }

    /** Signs in, opens the profile and picks the picture's source in its dialog. */
    ProfileActivity pictureFrom(String phone, int source) throws Exception {
        // Both permissions are granted up front so choosing a source goes straight to its picker
        // intent; source is the view id of the camera or gallery option in the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = signIn(phone);
        ProfileActivity profile = editProfile(main, settings(main));
        profile.findViewById(R.id.iv_profile).performClick();
        dialogWith(source).findViewById(source).performClick();
        return profile;
    }

    @Test
    public void pictureIsUploadedWithTheProfileAndServedBack() throws Exception {
        ProfileActivity profile = pictureFrom("2025550125", R.id.tv_camera);
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result is returned as a 16 by 16 bitmap in the "data" extra.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        type(profile, R.id.et_name, "Ben");
        type(profile, R.id.et_email, "ben@example.com");
        profile.findViewById(R.id.tv_save).performClick();
        assertEquals("Your profile has been saved.", dialogText());

        assertTrue(Utils.getPROFILEPIC(profile));
        byte[] sent = Files.readAllBytes(new File(ProfileActivity.uri.getPath()).toPath());
        // Fetches the uploaded picture by the name stored in Settings.PROFILEPIC and compares it
        // byte for byte with the local file at ProfileActivity.uri, so the server must return
        // exactly the bytes sent.
        try (InputStream in = new URL(Settings.IMAGE_URL + "/uploads/" + Settings.PROFILEPIC).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1 at end of stream.
            for (int b; (b = in.read()) >= 0; ) served.write(b);
            assertArrayEquals(sent, served.toByteArray());
        }
    }

    @Test
    public void oneAddressLineIsSaved() throws Exception {
        MainActivity main = signIn("2025550126");
        View settings = settings(main);
        ProfileActivity profile = editProfile(main, settings);
        type(profile, R.id.et_name, "Cy");
        type(profile, R.id.et_email, "cy@example.com");
        type(profile, R.id.et_addressline1, "1200 K St NW");
        // Saved with only the first address line filled and the second left empty.
        profile.findViewById(R.id.tv_save).performClick();
        assertEquals("Your profile has been saved.", dialogText());
        assertEquals("1200 K St NW", text(editProfile(main, settings), R.id.et_addressline1));
    }

    @Test
    public void storedNumberIsShownOffline() throws Exception {
        MainActivity main = signIn("2025550127");
        View settings = settings(main);
        // With no active network the profile screen is opened without waiting for the verified
        // label, so the number and code shown must come from what was stored at sign-in.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.ll_editprofile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("2025550127", text(profile, R.id.et_phone));
        assertEquals("+1", text(profile, R.id.tv_phone_code));
    }

    @Test
    public void galleryPictureWithoutAFilePathIsKept() throws Exception {
        ProfileActivity profile = pictureFrom("2025550128", R.id.tv_gallery);
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        // The provider gives the picture's content but no file path.
        Uri picked = Uri.parse("content://gallery.example/pictures/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // A cursor that finds a row but returns null for every column, so the picked picture has
        // content and no file path.
        shadowOf(profile.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // A non-empty file at ProfileActivity.uri shows the picture was read from the content
        // stream registered above.
        assertTrue(new File(ProfileActivity.uri.getPath()).length() > 0);
    }
}
