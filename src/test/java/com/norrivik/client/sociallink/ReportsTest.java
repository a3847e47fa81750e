/*
 * Checks the personal and group report screens against a local SocialLinkServer loaded with user
 * and violation lines. It covers header figures, user and group bar charts for daily, weekly,
 * monthly and yearly ranges, and the arrows that step through ranges. It also covers what happens
 * offline, on an error status, on an empty range and on an expired session. Each test opens
 * MainActivity, picks a report from the menu and reads views from the fragment in the container.
 * Replies arrive off the test thread, so checks wait for the main layout to show, a toast or a
 * dialog.
 */
package com.norrivik.client.sociallink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.SocialLinkServer;

import com.github.mikephil.charting.charts.*;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.norrivik.client.sociallink.Activity.ActivityLogin;
import com.norrivik.client.sociallink.Alram.ReminderDatabase;
import com.norrivik.client.sociallink.KotlinBackService.*;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.function.IntFunction;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * A second user in group G1; its violations count toward the group figures but not the user's,
     * as the 2-against-3 bars show.
     */
    static final String USER8 = "user\tuser_id=8\tmobile=9000000008\tpassword=pw8\tapiToken=tok8\tgroup=G1";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fixed once per test instance, so all expected dates use the same day as the loaded data.
     */
    final LocalDate today = LocalDate.now();
    SocialLinkServer server;
    MainActivity main;
    View root;

    @Before
    public void logIn() { TestServer.logIn(app, "tok7"); }

    @After
    public void stop() { if (server != null) server.stop(); }

    /**
     * One violation line: tab-separated user id, ISO date, time, and a fixed latitude and
     * longitude.
     */
    static String v(String user, LocalDate d, String time) { return "violation\t" + user + "\t" + d + "\t" + time + "\t59.9\t10.7"; }

    static String fmt(String pattern, LocalDate d) { return DateTimeFormatter.ofPattern(pattern).format(d); }

    /**
     * The header's date form: abbreviated weekday, unpadded day, abbreviated month and four-digit
     * year.
     */
    static String day(LocalDate d) { return fmt("EEE, d-MMM-yyyy", d); }

    String text(int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    int shown(int id) { return root.findViewById(id).getVisibility(); }

    void open(int menuId) {
        main = Robolectric.setupActivity(MainActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(menuId));
        // Views are read from the fragment in the container, where the report is shown, rather
        // than from the activity's own layout.
        root = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    void click(int id) throws InterruptedException {
        root.findViewById(id).performClick();
        // Waits until the reply has filled the screen, shown by the main layout becoming visible.
        TestServer.waitFor(() -> shown(R.id.main_layout) == View.VISIBLE);
    }

    /** Range label, then in user and group charts one bar at x = i and one label per row; values at idx. */
    void assertRange(LocalDate from, LocalDate to, int bars, IntFunction<String> label, int idx, int mine, int org) {
        // The range label is the from and to dates joined by " <--> ".
        assertEquals(fmt("d-MMM-yyyy", from) + " <--> " + fmt("d-MMM-yyyy", to), text(R.id.tv_chart_from_to_date));
        for (int id : new int[]{R.id.user_bar_chart, R.id.group_bar_chart}) {
            BarLineChartBase<?> chart = root.findViewById(id);
            DataSet<?> set = chart.getData().getDataSetByIndex(0);
            ValueFormatter labels = chart.getXAxis().getValueFormatter();
            assertEquals(bars, set.getEntryCount());
            for (int i = 0; i < bars; i++) {
                assertEquals(i, set.getEntryForIndex(i).getX(), 0);
                assertEquals(label.apply(i), labels.getFormattedValue(i));
            }
            // One step past the last bar, the axis labels nothing.
            assertEquals("", labels.getFormattedValue(bars));
            // The user chart must show mine at idx and the group chart must show org.
            assertEquals(id == R.id.user_bar_chart ? mine : org, set.getEntryForIndex(idx).getY(), 0);
        }
    }

    @Test
    public void reportsShowHeaderAndOneBarPerRowForEveryRange() throws Exception {
        LocalDate lastYear = today.minusYears(1);
        // User 7 has two violations today and one a year ago, and user 8 has one today. The total
        // of 3 counts all of user 7's violations, while today's bars are 2 for the user and 3 for
        // the group.
        server = TestServer.start(TestServer.USER, USER8, v("7", today, "09:00:00"), v("7", today, "10:00:00"),
                v("8", today, "11:00:00"), v("7", lastYear, "08:00:00"));
        open(R.id.menu_reports);
        TestServer.waitFor(() -> shown(R.id.main_layout) == View.VISIBLE && text(R.id.tv_total_violation).length() > 0);
        assertEquals("3", text(R.id.tv_total_violation));
        assertEquals(day(today), text(R.id.tv_last_violation_date));
        assertEquals("1.50", text(R.id.tv_average_violation_in_month));
        // The busiest day is today, with 2 of user 7's violations.
        assertEquals("2", text(R.id.tv_max_violation_date_count));
        assertEquals(day(today), text(R.id.tv_max_violation_date));
        assertEquals("User Total Violation: 2", text(R.id.tv_total_user_violation));
        assertEquals("Corporate Group Total Violation: 3", text(R.id.tv_total_group_violation));
        assertRange(today, today, 1, i -> fmt("dd-MMM-yy", today), 0, 2, 3);
        assertEquals(2, ((Chart<?>) root.findViewById(R.id.piechart)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(6, ((Chart<?>) root.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0).getEntryCount());

        click(R.id.rb_chart_weekly);
        // Weekly spans today and the six days before, oldest first, so today's bar is at index 6.
        assertRange(today.minusDays(6), today, 7, i -> fmt("dd-MMM-yy", today.minusDays(6 - i)), 6, 2, 3);
        click(R.id.rb_chart_monthly);
        // Monthly has one bar per started week: a 31-day month gives (31 + 6) / 7 = 5 bars, and
        // day 29 lands in bar min(28 / 7, 4) = 4, so days past 28 join the fifth week.
        int len = today.lengthOfMonth();
        assertRange(today.withDayOfMonth(1), today.withDayOfMonth(len), (len + 6) / 7, i -> "Week " + (i + 1),
                Math.min((today.getDayOfMonth() - 1) / 7, 4), 2, 3);
        click(R.id.rb_chart_yearly);
        // Yearly has one bar per month, labelled by its short name, and this month's bar sits at
        // its month value minus 1.
        IntFunction<String> month = i -> fmt("MMM", today.withMonth(i + 1).withDayOfMonth(1));
        Runnable thisYear = () -> assertRange(today.withDayOfYear(1), today.withDayOfYear(today.lengthOfYear()), 12, month,
                today.getMonthValue() - 1, 2, 3);
        thisYear.run();
        root.findViewById(R.id.iv_chart_left_arrow).performClick(); // overtaken by the next tap: its reply is dropped
        // The right arrow after the unwaited left tap brings the range back to this year, which is
        // what the screen must show.
        click(R.id.iv_chart_right_arrow);
        thisYear.run();
        click(R.id.iv_chart_left_arrow);
        // Last year holds only user 7's single violation, so both charts show 1 in its month.
        assertRange(lastYear.withDayOfYear(1), lastYear.withDayOfYear(lastYear.lengthOfYear()), 12, month,
                lastYear.getMonthValue() - 1, 1, 1);
    }

    @Test
    public void offlineReportsShowNoConnectionPanel() {
        // A null active network makes the report screen show the no-connection panel, hide the
        // main layout and leave the range label empty.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(R.id.menu_reports);
        assertEquals(View.VISIBLE, shown(R.id.noConnectionLayout));
        assertEquals(View.INVISIBLE, shown(R.id.main_layout));
        assertEquals("", text(R.id.tv_chart_from_to_date));
    }

    @Test
    public void expiredSessionLogsOutButEmptyRangeOnlyToasts() throws Exception {
        // With only USER and no violations the range is empty, so a toast says so and no session
        // dialog appears.
        server = TestServer.start(TestServer.USER);
        open(R.id.menu_reports);
        TestServer.waitFor(() -> ShadowToast.showedToast("No violation found"));
        assertTrue(ShadowToast.showedToast("No violation found"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Storing an unknown user id makes the next request come back as an expired session.
        UtilitySharedPreferences.setPrefs(app, "user_id", "99");
        root.findViewById(R.id.rb_chart_weekly).performClick();
        confirmLogout(ServiceState.STARTED);

        TestServer.logIn(app, "tok7");
        // The group report of an empty range shows 0, and its latest dialog is the progress dialog
        // rather than a session dialog. A wrong token then brings the logout dialog again, this
        // time with the service stopped.
        open(R.id.menu_group_reports);
        TestServer.waitFor(() -> text(R.id.tv_max_violation_timeslot).equals("0"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        UtilitySharedPreferences.setPrefs(app, "apiToken", "wrong");
        open(R.id.menu_group_reports);
        confirmLogout(ServiceState.STOPPED);
    }

    /** Waits for the failure toast after `before` toasts. */
    void failed(int before) throws InterruptedException {
        // Requiring a higher toast count keeps an earlier, identical failure toast from ending the
        // wait.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > before && TestServer.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TestServer.FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusOrNoConnectionEndsTheLoadingAndToasts() throws Exception {
        server = TestServer.start(TestServer.USER);
        // After notFound the requests fail, so both the group and the personal reports end with
        // the failure toast.
        TestServer.notFound(server);
        open(R.id.menu_group_reports);
        failed(0);

        int toasts = ShadowToast.shownToastCount();
        open(R.id.menu_reports);
        failed(toasts);
        assertEquals(View.GONE, shown(R.id.progress_circular));
        // With the server stopped, the next request cannot connect: the spinner shows while it
        // runs and then hides, and the main layout stays invisible.
        server.stop();
        server = null;
        toasts = ShadowToast.shownToastCount();
        root.findViewById(R.id.iv_chart_left_arrow).performClick();
        assertEquals(View.VISIBLE, shown(R.id.progress_circular));
        failed(toasts);
        assertEquals(View.GONE, shown(R.id.progress_circular));
        assertEquals(View.INVISIBLE, shown(R.id.main_layout));
    }

    void confirmLogout(ServiceState state) throws InterruptedException {
        // The service state is set before the dialog is confirmed, since logout sends STOP to
        // EndlessService only when the state is STARTED.
        ServiceTrackerKt.setServiceState(app, state);
        ReminderDatabase reminders = new ReminderDatabase(app);
        // A reminder row is inserted so the check below can show that logout empties the reminder
        // table.
        reminders.getWritableDatabase().execSQL("INSERT INTO ReminderTable (title) VALUES ('walk')");
        // Cleared so getNextStartedService returns only what logout starts.
        shadowOf(app).clearStartedServices();
        // Progress dialogs are skipped; only the session dialog ends the wait.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Session expired, please login again", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be dismissed, so confirming it is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DatabaseUtils.queryNumEntries(reminders.getReadableDatabase(), "ReminderTable"));
        Intent service = shadowOf(app).getNextStartedService();
        // STOP is sent only when the service was running; otherwise no service is started.
        if (state == ServiceState.STARTED) {
            assertEquals(EndlessService.class.getName(), service.getComponent().getClassName());
            assertEquals("STOP", service.getAction());
        } else {
            assertNull(service);
        }
        assertNull(UtilitySharedPreferences.getPrefs(app, "apiToken"));
        assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void groupReportFillsSlotsAndOneBarPerQuarterHour() throws Exception {
        // User 7 has two violations between 14:00 and 14:15 today and user 8 has one at 14:50.
        // After that comes one violation a day in the 09:00 hour on each of the four days before
        // today.
        server = TestServer.start(TestServer.USER, USER8, v("7", today, "14:05:00"), v("7", today, "14:10:00"),
                v("8", today, "14:50:00"), v("7", today.minusDays(1), "09:10:00"), v("8", today.minusDays(2), "09:20:00"),
                v("7", today.minusDays(3), "09:30:00"), v("7", today.minusDays(4), "09:40:00"));
        open(R.id.menu_group_reports);
        TestServer.waitFor(() -> shown(R.id.main_layout) == View.VISIBLE);
        assertEquals("0.23", text(R.id.tv_average_violation_in_month));
        // Today's 14:00–15:00 hour holds three violations, the most of any hour, so it is reported
        // with today's date.
        assertEquals("3", text(R.id.tv_max_violation_timeslot));
        assertEquals(day(today), text(R.id.tv_max_violation_timeslot_date));
        assertEquals("02:00 PM-03:00 PM", text(R.id.tv_max_violation_timeslot_1));
        assertEquals("0.13", text(R.id.tv_avg_violation_timeslot));
        assertEquals(day(today.minusDays(1)), text(R.id.tv_avg_violation_timeslot_date));
        assertEquals("09:00 AM-10:00 AM", text(R.id.tv_avg_violation_timeslot_1));
        assertEquals(day(today), text(R.id.tv_last_violation_date));
        // Bars exist only for quarter hours that have violations. 14:05 and 14:10 give 2 in
        // 14:00–14:15, and 14:50 gives 1 in 14:45–15:00; the empty quarters between them get no
        // bar.
        BarChart chart = root.findViewById(R.id.user_bar_chart);
        DataSet<?> set = chart.getData().getDataSetByIndex(0);
        ValueFormatter labels = chart.getXAxis().getValueFormatter();
        assertEquals(2, set.getEntryCount());
        assertEquals(2, set.getEntryForIndex(0).getY(), 0);
        assertEquals(1, set.getEntryForIndex(1).getY(), 0);
        // Each label breaks its slot over two lines after the dash.
        assertEquals("02:00 PM-\n02:15 PM", labels.getFormattedValue(0));
        assertEquals("02:45 PM-\n03:00 PM", labels.getFormattedValue(1));
        assertEquals("", labels.getFormattedValue(2));
    }

    @Test
    public void groupReportOfManySlotsLabelsEachQuarterHourFromItsStart() throws Exception {
        String[] lines = new String[12];
        lines[0] = TestServer.USER;
        // Eleven violations, one every 15 minutes from 08:00, so every quarter hour from 08:00
        // through 10:30 has a bar.
        for (int i = 0; i < 11; i++) lines[i + 1] = v("7", today, LocalTime.of(8, 0).plusMinutes(15 * i) + ":00");
        server = TestServer.start(lines);
        open(R.id.menu_group_reports);
        TestServer.waitFor(() -> shown(R.id.main_layout) == View.VISIBLE);
        BarChart chart = root.findViewById(R.id.user_bar_chart);
        ValueFormatter labels = chart.getXAxis().getValueFormatter();
        assertEquals("08:00 AM-\n08:15 AM", labels.getFormattedValue(0));
        // Bar 9 starts 9 × 15 = 135 minutes after 08:00, at 10:15, so each label counts from its
        // own slot's start.
        assertEquals("10:15 AM-\n10:30 AM", labels.getFormattedValue(9));
    }
}
