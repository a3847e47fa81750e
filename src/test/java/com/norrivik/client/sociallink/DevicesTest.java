/*
 * Checks Bluetooth contact tracking. Fake ACTION_FOUND broadcasts are checked to appear in the
 * nearby list and the radar, and EndlessService is checked to start and stop discovery and
 * location tracking. Close phones are checked to be stored in TABLE_BLUETOOTH_IDS and, depending
 * on settings, to open an alert; the record store is checked to move rows between statuses 1, 2
 * and 3. setUp clears the static singletons of the store, the database helper and MainActivity so
 * each test gets a fresh database, and tearDown closes it. Each fake discovery idles the main
 * looper, so receivers have handled it before the test reads rows or views.
 */
package com.norrivik.client.sociallink;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.*;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.LocationResult;
import com.norrivik.client.sociallink.Activity.ActivityAlert;
import com.norrivik.client.sociallink.Database.*;
import com.norrivik.client.sociallink.KotlinBackService.*;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /**
     * A fixed address, so repeated discoveries hit the same device and the same table row.
     */
    private static final String PHONE = "00:11:22:AA:BB:CC";
    /**
     * Smartphone class; the headset case shows that a device of another class is not recorded.
     */
    private static final int SMART = BluetoothClass.Device.PHONE_SMART;
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // These statics keep the store and helper between tests. Nulling them makes the next
        // getInstance open a new database instead of the one tearDown closed; databaseHelper is
        // private, so it is reached by reflection.
        DataSourceBlutoothRecords.dataSourceBlutoothRecords = null;
        Field helper = DatabaseHelper.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // Clearing the static activity keeps a MainActivity from an earlier test out of this one.
        MainActivity.activity = null;
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Every test starts logged in with token tok7.
        TestServer.logIn(app, "tok7");
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(app).close();
    }

    /**
     * Simulates one discovery: the device gets its class, name and signal strength, then idling
     * the main looper delivers the broadcast.
     */
    private void found(String address, String name, int deviceClass, int rssi) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // BluetoothClass is built by reading it back from a parcel that holds just the class int;
        // setDataPosition(0) rewinds the parcel so the read starts at that int.
        Parcel p = Parcel.obtain();
        p.writeInt(deviceClass);
        p.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(p));
        p.recycle();
        shadowOf(device).setName(name);
        // EXTRA_RSSI travels as a short, as the platform sends it, hence the cast.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the contact table, oldest first, as "address status lat lng". */
    private List<String> rows() {
        // Joins the four columns with spaces, so a fresh row reads like "00:11:22:AA:BB:CC 1 0.0
        // 0.0"; ordering by BLUETOOTH_ID gives insertion order.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT BLUETOOTH_ADDRESS||' '||"
                + "BLUETOOTH_STATUS||' '||BLUETOOTH_LAT||' '||BLUETOOTH_LONG FROM TABLE_BLUETOOTH_IDS ORDER BY BLUETOOTH_ID", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0));
        c.close();
        return rows;
    }

    private EndlessService start() {
        Intent start = new Intent(app, EndlessService.class).setAction(Actions.START.name());
        // Creates the service and delivers the START command once with start id 1, as a first
        // start would.
        return Robolectric.buildService(EndlessService.class, start).create().startCommand(0, 1).get();
    }

    private long trackers() {
        // Counts the MyLocationService receivers registered for discoveries, which shows whether
        // the service's tracker is listening.
        return shadowOf(app).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).stream()
                .filter(r -> r instanceof MyLocationService).count();
    }

    private Intent alert() {
        // Takes the next started activity off Robolectric's queue, so each call sees a newer start
        // or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The PendingIntent EndlessService hands to the fused location provider, if it made one. */
    private PendingIntent toTracker() {
        Intent update = new Intent(app, MyLocationService.class).setAction(MyLocationService.ACTION_PROCESS_UPDATE);
        // FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
        // matching PendingIntent for this intent and request code 0 already exists.
        return PendingIntent.getBroadcast(app, 0, update, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    @Test
    public void discoveryFeedsNearbyListAndRadar() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nearby_list));
        // The second identical discovery must not add a second entry, so the list shows one row.
        found(PHONE, "PhoneA", SMART, -42);
        found(PHONE, "PhoneA", SMART, -42);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list is laid out explicitly so the RecyclerView creates its child rows.
        list.layout(0, 0, 500, 500);
        assertEquals(1, list.getChildCount());
        assertEquals("PhoneA", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(PHONE, ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_radar));
        // A second phone is found after switching to radar, yet the radar also lists PhoneA, found
        // earlier. So it draws from every device found so far, in order of discovery.
        found("00:11:22:AA:BB:DD", "PhoneB", SMART, -42);
        // Radar words appear only after main-looper time passes, so 200 ms is run before reading
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup radar = main.findViewById(R.id.random_textview);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < radar.getChildCount(); i++) words.add(((TextView) radar.getChildAt(i)).getText().toString());
        assertEquals(asList("PhoneA", "PhoneB"), words);
    }

    @Test
    public void bluetoothOffShowsSwitchWhichAsksToTurnItOnThenDiscovers() {
        // With Bluetooth off, the nearby screen shows only the switch and discovery does not
        // start.
        shadowOf(adapter).setEnabled(false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nearby_list));
        Switch toggle = main.findViewById(R.id.switch_bluetooth_status);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlMain).getVisibility());
        assertFalse(adapter.isDiscovering());

        toggle.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        // Refusing the enable request leaves discovery off and the switch unchecked. Accepting it
        // once the adapter is enabled starts discovery and replaces the switch with the main
        // layout.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(adapter.isDiscovering());
        assertFalse(toggle.isChecked());

        toggle.performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(adapter).setEnabled(true);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMain).getVisibility());
        assertEquals(View.GONE, toggle.getVisibility());
    }

    @Test
    public void serviceStartTracksInForegroundAndStopUndoesIt() {
        EndlessService service = start();
        // A second START with start id 2 must not register a second tracker, so the count stays at
        // 1.
        service.onStartCommand(new Intent(Actions.START.name()), 0, 2);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(ServiceState.STARTED, ServiceTrackerKt.getServiceState(app));
        assertEquals(1, trackers());
        assertTrue(adapter.isDiscovering());
        assertNotNull(toTracker());

        service.onStartCommand(new Intent(Actions.STOP.name()), 0, 3);
        // STOP is sent twice and the repeat must do no harm. Afterwards the tracker is
        // unregistered, discovery is off, and the service has left the foreground and stopped
        // itself.
        service.onStartCommand(new Intent(Actions.STOP.name()), 0, 4);
        assertEquals(0, trackers());
        assertFalse(adapter.isDiscovering());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(ServiceState.STOPPED, ServiceTrackerKt.getServiceState(app));
    }

    @Test
    public void closePhoneIsRecordedAndAlertsThenTurnsToStatusThree() {
        start();
        // At -42 the phone is stored with status 1 and no location yet, and an ActivityAlert
        // opens.
        found(PHONE, "PhoneA", SMART, -42);
        assertEquals(asList(PHONE + " 1 0.0 0.0"), rows());
        assertEquals(ActivityAlert.class.getName(), alert().getComponent().getClassName());

        // A later, weaker sighting of the same phone changes that row to status 3 rather than
        // adding a row.
        found(PHONE, "PhoneA", SMART, -60);
        assertEquals(asList(PHONE + " 3 0.0 0.0"), rows());
    }

    @Test
    public void farOrNonPhoneDevicesAreNotRecordedAndAlertFollowsSetting() {
        start();
        // None of these three is stored or alerts: -66 and -101 are too weak, and the headset is
        // not a phone.
        found(PHONE, "PhoneA", SMART, -66);
        found(PHONE, "PhoneA", SMART, -101);
        found("00:11:22:AA:BB:EE", "Headset", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES, -42);
        assertTrue(rows().isEmpty());
        assertNull(alert());

        // With notifications off, a close phone is still stored but no alert opens.
        UtilitySharedPreferences.setPrefs(app, "setting_notification", "off");
        found(PHONE, "PhoneA", SMART, -20);
        assertEquals(asList(PHONE + " 1 0.0 0.0"), rows());
        assertNull(alert());
    }

    @Test
    public void unsetSettingsRecordWithinOneMetreWithoutAlert() {
        start();
        // With all preferences cleared, -55 is recorded and -56 is not, and no alert opens.
        UtilitySharedPreferences.clearPref(app);
        found(PHONE, "PhoneA", SMART, -55);
        found("00:11:22:AA:BB:DD", "PhoneB", SMART, -56);
        assertEquals(asList(PHONE + " 1 0.0 0.0"), rows());
        assertNull(alert());
    }

    @Test
    public void locationUpdateIsStoredAndCarriedByTheNextContact() throws Exception {
        start();
        // An update with no location result stores nothing.
        toTracker().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UtilitySharedPreferences.getPrefs(app, "lat"));

        Location location = new Location("fused");
        location.setLatitude(59.91);
        location.setLongitude(10.75);
        // The LocationResult goes into the intent extra named below, the form in which the tracker
        // reads a fused-location update.
        Intent fix = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(LocationResult.create(Collections.singletonList(location)), fix,
                "com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES");
        toTracker().send(app, 0, fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Coordinates are kept as strings in preferences and copied into the next contact row.
        assertEquals("59.91", UtilitySharedPreferences.getPrefs(app, "lat"));
        assertEquals("10.75", UtilitySharedPreferences.getPrefs(app, "lng"));

        found(PHONE, "PhoneA", SMART, -42);
        assertEquals(asList(PHONE + " 1 59.91 10.75"), rows());
    }

    @Test
    public void storeStepsRowsThroughStatuses() {
        // Drives the store directly. insert returns true for each new row and
        // getRecordsByStatusOne lists newest first. Each status update or delete returns true only
        // when it changed a row, so an immediate repeat returns false.
        DataSourceBlutoothRecords store = DataSourceBlutoothRecords.getInstance(app);
        store.open();
        assertTrue(store.insert("A", "1", app));
        assertTrue(store.insert("B", "1", app));
        assertEquals(asList("B", "A"), store.getRecordsByStatusOne());
        assertTrue(store.updateTableStatusOneToStatusTwo());
        assertFalse(store.updateTableStatusOneToStatusTwo());
        assertTrue(store.getRecordsByStatusOne().isEmpty());
        // Only A moves to status 3; B stays at 2.
        assertTrue(store.updateTableStatusTwoToStatusThree("A"));
        assertEquals(asList("A 3 0.0 0.0", "B 2 0.0 0.0"), rows());
        // The count is 1 for A and 0 for an address with no row.
        assertEquals(1, store.getCountByStatusTwo("A"));
        assertEquals(0, store.getCountByStatusTwo("Z"));

        // Deleting status-2 rows removes B, leaving A as the one row.
        assertTrue(store.deleteRecordsByStatusTwo());
        assertFalse(store.deleteRecordsByStatusTwo());
        assertEquals(1, store.getCount());
        assertTrue(store.updateTableStatusThreeToStatusTwo());
        assertFalse(store.updateTableStatusThreeToStatusTwo());
        assertEquals(asList("A 2 0.0 0.0"), rows());

        // After close and reopen, dropTable empties the store and the store still accepts inserts.
        store.close();
        store.open();
        store.dropTable();
        assertEquals(0, store.getCount());
        assertTrue(store.insert("C", "1", app));
        assertEquals(asList("C 1 0.0 0.0"), rows());
    }
}
