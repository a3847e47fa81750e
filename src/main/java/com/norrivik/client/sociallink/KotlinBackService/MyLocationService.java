/*
 * Handles two kinds of broadcast: Bluetooth discovery results and fused location updates. For a
 * discovered smartphone, the signal strength is turned into a rough distance in metres. If that
 * distance is within the user's setting, the device's row in the local Bluetooth table is moved
 * from status two to three, or inserted with status "1", and an alert screen opens when
 * notifications are on. Location updates store the last latitude and longitude as strings in
 * shared preferences, which uploadContactedDevice reads back.
 */
package com.norrivik.client.sociallink.KotlinBackService;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.norrivik.client.sociallink.Activity.ActivityAlert;
import com.norrivik.client.sociallink.Database.DataSourceBlutoothRecords;
import com.norrivik.client.sociallink.MyLib.MyConfig;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MyLocationService extends BroadcastReceiver {

    /**
     * The location PendingIntent must carry this action for its broadcasts to reach the location
     * branch.
     */
    public static final String ACTION_PROCESS_UPDATE =
            "com.wht.client.backgroundlocationupdate.UPDATE_LOCATION";

    private DataSourceBlutoothRecords dataSourceBlutoothRecords;
    @Override
    public void onReceive(Context context, Intent intent) {

        // The database handle is fetched again on every broadcast, since receiver instances do not
        // persist between calls.
        dataSourceBlutoothRecords = DataSourceBlutoothRecords.getInstance(context);

        if (intent != null) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // EXTRA_RSSI is stored as a short. When it is absent, Short.MIN_VALUE is returned;
                // calculateDistance maps that to Double.MAX_VALUE, so the device never passes the
                // distance check.
                int  rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                Log.i("BTLIST", "Discovered:1 " + device.getName() + ":\t" + rssi + " " + device.getBluetoothClass().getDeviceClass());
                // Only devices whose class is PHONE_SMART are handled; all other devices are
                // logged and ignored.
                if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.PHONE_SMART) {

                            Log.i("data_tag1111", "Discovered:1 "+device.getAddress());


                    // Without a distance setting, 1 m is the limit.
                    double distanceForNotification=1;
                    if(UtilitySharedPreferences.getPrefs(context,"setting_distance")!=null){
                        // The setting is stored as text and parsed as metres. For example, "2"
                        // accepts devices with an estimated distance of 2.0 m or less, and a
                        // non-numeric value throws NumberFormatException.
                        distanceForNotification=Float.parseFloat(UtilitySharedPreferences.getPrefs(context,"setting_distance"));
                    }
                    if(calculateDistance(rssi)<=distanceForNotification){
                        // The database is opened before these queries and closed right after them
                        // on each broadcast.
                        dataSourceBlutoothRecords.open();
                        // A device that already has a row with status two is moved to status
                        // three; any other device gets a new row with status "1".
                        Integer count = dataSourceBlutoothRecords.getCountByStatusTwo(device.getAddress());
                        if(count>0){
                            dataSourceBlutoothRecords.updateTableStatusTwoToStatusThree(device.getAddress());
                        }
                        else {
                            dataSourceBlutoothRecords.insert(device.getAddress(),"1",context);
                        }

                        dataSourceBlutoothRecords.close();

                    }
                    if(calculateDistance(rssi)<=distanceForNotification){
                        // The alert opens only when setting_notification is exactly "on". Calling
                        // equals on the literal also handles a missing setting.
                        if ("on".equals(UtilitySharedPreferences.getPrefs(context, "setting_notification"))) {
                            Intent dialogIntent = new Intent(context, ActivityAlert.class);
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // NEW_TASK is needed because the activity is started from a receiver
                            // context rather than an activity. SINGLE_TOP reuses the alert screen
                            // if it is already on top.
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialogIntent.putExtra("Content", "");
                            context.startActivity(dialogIntent);
                        }
                    }

                    }

                }

            if (ACTION_PROCESS_UPDATE.equals(action)) {
                // extractResult returns null when the intent carries no location result, and that
                // case is skipped.
                LocationResult result = LocationResult.extractResult(intent);

                if (result != null) {
                    Location location = result.getLastLocation();
                    String location_string = "Latitude: " + location.getLatitude()
                            + " Longitude: " + location.getLongitude();

                    Log.d("MyTag", "onReceive: " + location_string);
                    try {
                        // Coordinates are stored as decimal strings built by joining a double to
                        // "".
                        UtilitySharedPreferences.setPrefs(context, "lat", "" + location.getLatitude());
                        UtilitySharedPreferences.setPrefs(context, "lng", "" + location.getLongitude());
                        Log.d("Coordinate", "onReceive: " + UtilitySharedPreferences.getPrefs(context, "lat"));
                        Log.d("Coordinate", "onReceive: " + UtilitySharedPreferences.getPrefs(context, "lng"));
                    } catch (Exception e) {
                        // If anything in the try block throws, the same writes and logs are
                        // attempted once more.
                        UtilitySharedPreferences.setPrefs(context, "lat", "" + location.getLatitude());
                        UtilitySharedPreferences.setPrefs(context, "lng", "" + location.getLongitude());
                        Log.d("Coordinate1", "onReceive: " + UtilitySharedPreferences.getPrefs(context, "lat"));
                        Log.d("Coordinate1", "onReceive: " + UtilitySharedPreferences.getPrefs(context, "lng"));
                    }

                }
            }
        }
    }

    /**
     * A form-encoded POST to the CONTACTED path. It sends this device's bluetooth id, the last
     * coordinates, the referral code, and each contacted id as a repeated
     * contact_bluetooth_array[] field.
     */
    public interface MainAPI
    {
        @FormUrlEncoded
        @POST(MyConfig.CONTACTED)
        Call<ResponseBody> contacted(@Field("bluetooth_id") String bluetooth_id,
                                     @Field("lat") String latitude,
                                     @Field("lng") String longitude,
                                     @Field("referral") String referral,
                                     @Field("contact_bluetooth_array[]") ArrayList<String> contact_bluetooth_array
        );
    }


    /**
     * Gathers the values for MainAPI.contacted from preferences. Each value stays an empty string
     * when its key is missing, and longitude is read only when lat exists.
     */
    private void uploadContactedDevice(Context context,String deviceId) {

        ArrayList<String> myStringArray = new ArrayList<String>();


        String bluetoothId = "";
        String referral = "";
        String latitude = "";
        String longitude = "";

        myStringArray.add(deviceId);
        String device_id = UtilitySharedPreferences.getPrefs(context, "bluetooth_id");
        if (device_id != null) {
            bluetoothId = UtilitySharedPreferences.getPrefs(context, "bluetooth_id");
        }
        if (UtilitySharedPreferences.getPrefs(context, "referral") != null) {
            referral = UtilitySharedPreferences.getPrefs(context, "referral");
        }
        if (UtilitySharedPreferences.getPrefs(context, "lat") != null) {
            latitude = UtilitySharedPreferences.getPrefs(context, "lat");
            longitude = UtilitySharedPreferences.getPrefs(context, "lng");
        }


        Log.d("SizeOfArrayList", "before Upload: "+myStringArray.size());
        Log.d("ArrayListSize", "uploadContactedDevice: "+myStringArray.size());
        Log.d("ArrayListSize", "uploadContactedDevice: "+myStringArray.get(0));

    }

    // Rough distance estimate from the signal strength
    private Double calculateDistance(Integer rssi){

        // Bands are checked from strongest to weakest, and the first match wins. For example, -62
        // falls in -60..-65 and gives 2.0, and a boundary such as -50 takes the earlier band's
        // 0.5. Readings above -35 match no band and keep the default 0.5, -100 gives 5.5, and -101
        // gives Double.MAX_VALUE.
        Double distance=0.5;

        if(-35>=rssi && -50<=rssi){
            distance=0.5;

        }else if(-50>=rssi && -55<=rssi){
            distance=1.0;

        }else if(-55>=rssi && -60<=rssi){
            distance=1.5;

        }else if(-60>=rssi && -65<=rssi){
            distance=2.0;

        }else if(-65>=rssi && -70<=rssi){
            distance=2.5;

        }else if(-70>=rssi && -75<=rssi){
            distance=3.0;

        }else if(-75>=rssi && -80<=rssi){
            distance=3.5;

        }else if(-80>=rssi && -85<=rssi){
            distance=4.0;

        }else if(-85>=rssi && -90<=rssi){
            distance=4.5;

        }else if(-90>=rssi && -95<=rssi){
            distance=5.0;

        }else if(-95>=rssi && -100<=rssi){
            distance=5.5;

        }else if(-100>rssi){
            // Weaker than -100, or no RSSI at all: too far to be a contact.
            distance=Double.MAX_VALUE;
        }

        return distance;
    }

}
