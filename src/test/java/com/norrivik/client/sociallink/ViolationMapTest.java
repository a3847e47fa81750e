/*
 * Robolectric tests of the violation map screen against the local server that TestServer.start
 * seeds with tab-separated rows. Each test logs user 7 in, opens the screen, captures the stub
 * GoogleMap through getMapAsync and drives the date-range controls. range() then polls until the
 * screen shows the expected count, and checks the label, that count and one marker per own
 * violation. Further tests cover a tap made before the map is ready, an error-status toast and the
 * offline snackbar retry.
 */
package com.norrivik.client.sociallink;

import static java.time.temporal.TemporalAdjusters.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import backend.SocialLinkServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norrivik.client.sociallink.Activity.ActivityLocationViolation;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationMapTest {
    final Application app = RuntimeEnvironment.getApplication();
    final LocalDate today = LocalDate.now(), weekAgo = today.minusDays(7);
    /**
     * Dates of user 7's seeded violations in the first test; range() counts these locally instead
     * of reading the server rows.
     */
    final List<LocalDate> mine = Arrays.asList(today, today, weekAgo);
    SocialLinkServer server;
    ActivityLocationViolation screen;
    GoogleMap map;

    @After
    public void stop() { if (server != null) server.stop(); }

    void open() {
        TestServer.logIn(app, "tok7");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_violation_map));
        screen = Robolectric.buildActivity(ActivityLocationViolation.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMapAsync(m -> map = m);
    }

    String text(int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    String label(LocalDate from, LocalDate to) { return ReportsTest.fmt("d-MMM-yyyy", from) + " <--> " + ReportsTest.fmt("d-MMM-yyyy", to); }

    /** Clicks (if any), waits for the reply: the label, the count and one marker per own violation in range. */
    void range(int click, LocalDate from, LocalDate to) throws InterruptedException {
        if (click != 0) screen.findViewById(click).performClick();
        String n = "" + mine.stream().filter(d -> !d.isBefore(from) && !d.isAfter(to)).count();
        // Polls until the map has arrived, the count matches and the latest dialog is closed.
        // waitFor stops after 100 tries of 50 ms without failing, so the asserts below are what
        // report a timeout.
        TestServer.waitFor(() -> map != null && text(R.id.tv_total_violation).equals(n) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(label(from, to), text(R.id.tv_chart_from_to_date));
        assertEquals(n, text(R.id.tv_total_violation));
        // A marker count equal to n also checks that markers from an earlier range do not stay on
        // the map.
        assertEquals(n, "" + map.getMarkers().size());
    }

    @Test
    public void mapMarksOwnViolationsOfEachRange() throws Exception {
        // User 8's row for today must not be marked: only the logged-in user's violations count.
        server = TestServer.start(TestServer.USER, ReportsTest.USER8, v("7", today, 59.91, 10.75), v("7", today, 60.39, 5.32),
                v("8", today, 63.43, 10.39), v("7", weekAgo, 58.97, 5.73));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        range(0, today, today);
        assertEquals(new LatLng(59.91, 10.75), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(60.39, 5.32), map.getMarkers().get(1).getPosition());
        // The expected bounds come from the two markers: southwest takes the minimum latitude
        // 59.91 and longitude 5.32, northeast the maximum 60.39 and 10.75.
        assertEquals(new LatLng(59.91, 5.32), map.getCameraUpdate().getBounds().southwest);
        assertEquals(new LatLng(60.39, 10.75), map.getCameraUpdate().getBounds().northeast);
        assertTrue(map.isMyLocationEnabled());

        LocalDate sunday = today.with(previousOrSame(DayOfWeek.SUNDAY)), saturday = today.with(nextOrSame(DayOfWeek.SATURDAY));
        Locale locale = Locale.getDefault();
        // With a Monday-first locale set during the click, the Sunday-to-Saturday range expected
        // below shows that the week start does not follow the locale.
        Locale.setDefault(Locale.UK); // weeks start on Monday there
        screen.findViewById(R.id.rb_chart_weekly).performClick();
        Locale.setDefault(locale);
        range(0, sunday, saturday);
        // Moving back one week holds only the weekAgo row, since today minus 7 always falls in it,
        // so n is 1 and that one marker is checked next.
        range(R.id.iv_chart_left_arrow, sunday.minusDays(7), saturday.minusDays(7));
        assertEquals(new LatLng(58.97, 5.73), map.getMarkers().get(0).getPosition());
        screen.findViewById(R.id.iv_chart_right_arrow).performClick(); // overtaken by the next tap: its reply is dropped
        // The unanswered right tap must not win: the previous week has to stay shown, while a late
        // reply applied would show the current week.
        range(R.id.iv_chart_left_arrow, sunday.minusDays(7), saturday.minusDays(7));
        range(R.id.rb_chart_monthly, today.with(firstDayOfMonth()), today.with(lastDayOfMonth()));
        range(R.id.rb_chart_yearly, today.with(firstDayOfYear()), today.with(lastDayOfYear()));
        LocalDate next = today.plusYears(1);
        // The right arrow in yearly mode moves a full year ahead, where no rows exist, so n is 0
        // and no markers are expected.
        range(R.id.iv_chart_right_arrow, next.with(firstDayOfYear()), next.with(lastDayOfYear()));
    }

    static String v(String user, LocalDate d, double lat, double lng) { return "violation\t" + user + "\t" + d + "\t12:00:00\t" + lat + "\t" + lng; }

    @Test
    public void anEarlyTapWaitsForTheMapAndAnErrorStatusToasts() throws Exception {
        server = TestServer.start(TestServer.USER, v("7", today, 59.91, 10.75), v("7", today, 60.39, 5.32));
        TestServer.logIn(app, "tok7");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only create() runs, and the left arrow is tapped before the map exists; the check below
        // still expects today's range with both markers once the map arrives.
        screen = Robolectric.buildActivity(ActivityLocationViolation.class).create().get();
        screen.findViewById(R.id.iv_chart_left_arrow).performClick();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMapAsync(m -> map = m);
        range(0, today, today);

        TestServer.notFound(server);
        screen.findViewById(R.id.iv_chart_right_arrow).performClick();
        TestServer.waitFor(() -> TestServer.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TestServer.FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSnackbarRetriesUntilOnline() throws Exception {
        server = TestServer.start();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; online is kept so it can be
        // restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet Not Available", text(com.google.android.material.R.id.snackbar_text));
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A retry while still offline applies no range, so the label stays empty.
        assertEquals("", text(R.id.tv_chart_from_to_date));
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Once online, the retry sets today's label on the click itself, with no looper idle and
        // before any reply.
        assertEquals(label(today, today), text(R.id.tv_chart_from_to_date));
    }
}
