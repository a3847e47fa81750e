/*
 * Drives the account screens under Robolectric against a local SocialLinkServer. Login fills the
 * stored preferences, the profile screen shows them, and updates and account deletion go through
 * the server; each refusal or failure is checked to leave stored data and screens as they were.
 * Helpers either log in through the form or write a user straight into preferences with
 * TestServer.logIn. They also open the profile through the main menu and wait for the latest
 * toast, because replies arrive off the test thread.
 */
package com.norrivik.client.sociallink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.SocialLinkServer;

import com.norrivik.client.sociallink.Activity.ActivityLogin;
import com.norrivik.client.sociallink.Activity.ActivityUpdateProfile;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Preferences and activities in every test share this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SocialLinkServer server;

    @After
    public void tearDown() {
        // Only tests that need the server set it; clearing the base URL property as well keeps one
        // test's server address out of the next test.
        if (server != null) server.stop();
        System.clearProperty("sociallink.base_url");
    }

    private String pref(String key) {
        return UtilitySharedPreferences.getPrefs(app, key);
    }

    /**
     * Polls until some toast exists, so a reply that has not arrived yet does not make the test
     * read null; it returns whichever toast is latest at that moment.
     */
    private String toast() throws InterruptedException {
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills both fields and taps login; the request may still be running when this returns, so
     * callers wait on isFinishing or on a toast.
     */
    private ActivityLogin login(String mobile, String password) {
        ActivityLogin login = Robolectric.setupActivity(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs the user in, opens the main screen and shows the profile through the menu. */
    private ActivityController<MainActivity> profile() {
        // Stores a logged-in user with token tok7; profileShowsStoredUser passes with no server
        // running, so the profile is filled from these stored preferences.
        TestServer.logIn(app, "tok7");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        // Clears any activity the menu started, so later getNextStartedActivity calls see only
        // what the test itself triggers.
        shadowOf(main.get()).clearNextStartedActivities();
        return main;
    }

    private String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresEveryReplyFieldAndOpensMain() throws Exception {
        server = TestServer.start(TestServer.USER);
        ActivityLogin login = login("9000000007", "pw7");
        TestServer.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // USER begins with the five-character prefix "user\t", so substring(5) leaves only
        // key=value pairs, and the split limit of 2 keeps any '=' inside a value. Each key must be
        // stored with its value, except password, which must not be stored: a pair like
        // "password=pw8" expects null.
        for (String pair : TestServer.USER.substring(5).split("\t")) {
            String[] kv = pair.split("=", 2);
            assertEquals(pair, kv[0].equals("password") ? null : kv[1], pref(kv[0]));
        }
    }

    @Test
    public void emptyFieldSendsNothingAndRefusedLoginStoresNothing() throws Exception {
        server = TestServer.start(TestServer.USER);
        // A password of only spaces is refused like an empty one. Neither case gets far enough to
        // show a dialog.
        ActivityLogin login = login("9000000007", "  ");
        assertEquals("Required", ((EditText) login.findViewById(R.id.et_password)).getError());
        login = login("", "pw7");
        assertEquals("Required", ((EditText) login.findViewById(R.id.et_mobile)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password comes back as a refusal: the toast names it, no user_id is stored and
        // the login screen stays open.
        login = login("9000000007", "wrong");
        assertEquals("Invalid mobile number or password", toast());
        assertNull(pref("user_id"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void profileShowsStoredUser() {
        MainActivity main = profile().get();
        int[] ids = {R.id.tv_name, R.id.tv_mobile, R.id.tv_email, R.id.tv_address, R.id.tv_city, R.id.tv_location,
                R.id.tv_pincode, R.id.tv_referral_code};
        String[] want = {"Ann Lee", "9000000007", "ann@example.org", "1 Main St", "Oslo", "Centre", "0150", "REF7"};
        for (int i = 0; i < ids.length; i++) assertEquals(want[i], shown(main, ids[i]));
    }

    @Test
    public void updateStoresEditedFieldAndProfileShowsItOnResume() throws Exception {
        server = TestServer.start(TestServer.USER);
        ActivityController<MainActivity> main = profile();
        // Main is paused and stopped before the update screen starts, as it would be under it in
        // the real stack, so restart().resume() later runs the resume path that must reload the
        // edited city.
        main.get().findViewById(R.id.btn_update).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityUpdateProfile.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        ActivityUpdateProfile update = Robolectric.buildActivity(ActivityUpdateProfile.class, intent).setup().get();
        EditText city = update.findViewById(R.id.et_city);
        // The update form starts filled from the stored profile.
        assertEquals("Oslo", city.getText().toString());
        city.setText("Bergen");
        update.findViewById(R.id.btn_update).performClick();
        TestServer.waitFor(update::isFinishing);
        assertEquals("Profile updated successfully", toast());
        assertEquals("Bergen", pref("city"));
        main.restart().resume();
        assertEquals("Bergen", shown(main.get(), R.id.tv_city));
        assertEquals("Ann Lee", shown(main.get(), R.id.tv_name));
    }

    @Test
    public void updateWithWrongTokenStoresNothing() throws Exception {
        server = TestServer.start(TestServer.USER);
        // The server does not accept this token, so the update ends in a session-expired toast;
        // the stored city stays Oslo and the form stays open for another try.
        TestServer.logIn(app, "stale");
        ActivityUpdateProfile update = Robolectric.setupActivity(ActivityUpdateProfile.class);
        ((EditText) update.findViewById(R.id.et_city)).setText("Bergen");
        update.findViewById(R.id.btn_update).performClick();
        assertEquals("Session expired, please login again", toast());
        assertEquals("Oslo", pref("city"));
        assertFalse(update.isFinishing());
    }

    /**
     * The same id names the button on the main screen and the confirm button inside the dialog it
     * opens.
     */
    private Dialog confirmDelete(MainActivity main) {
        main.findViewById(R.id.btn_delete_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_delete_account).performClick();
        return dialog;
    }

    @Test
    public void deleteAccountToastsOpensLoginAndFinishesMain() throws Exception {
        server = TestServer.start(TestServer.USER);
        MainActivity main = profile().get();
        Dialog dialog = confirmDelete(main);
        TestServer.waitFor(main::isFinishing);
        assertEquals("Account deleted successfully", toast());
        assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteOfUnknownUserOrFailedDeleteOnlyClosesDialogAndToasts() throws Exception {
        // Started with no user lines, so the server knows no user and answers the delete with User
        // not found.
        server = TestServer.start();
        MainActivity main = profile().get();
        Dialog dialog = confirmDelete(main);
        assertEquals("User not found", toast());
        assertFalse(dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // After notFound the request fails outright. The wait matches the exact failure text
        // because the earlier toast stays the latest until the failure toast appears.
        TestServer.notFound(server);
        dialog = confirmDelete(main);
        TestServer.waitFor(() -> TestServer.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TestServer.FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither failure ends the session: main stays open and nothing new is started.
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
