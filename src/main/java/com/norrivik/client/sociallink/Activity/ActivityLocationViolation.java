/*
 * Shows a user's location violations as map markers for a date range that is a day, week, month or
 * year, and lets the user step that range back or forward with two arrows. onCreate asks for the
 * map and runs a network check; once the check passes, setDate wires the period radio group and
 * the arrows. Each change rewrites cal_From and cal_to, updates the range label and calls
 * getViolationList. getViolationList posts the user id, a period code and both dates through
 * Retrofit, then turns the JSON reply into markers, a total and a camera fit. Fetching waits until
 * onMapReady has set mMap, and only the newest call's reply is drawn.
 */
package com.norrivik.client.sociallink.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.norrivik.client.sociallink.Model.ViolationData;
import com.norrivik.client.sociallink.MyLib.CheckNetwork;
import com.norrivik.client.sociallink.MyLib.DateTimeFormat;
import com.norrivik.client.sociallink.MyLib.MyConfig;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;
import com.norrivik.client.sociallink.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ActivityLocationViolation extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Start and end of the shown range. Both begin at the current instant, so the first request
     * covers today to today.
     */
    private Calendar cal_From = new GregorianCalendar();
    private Calendar cal_to = new GregorianCalendar();
    private GoogleMap mMap;
    private ArrayList<ViolationData> ViolationList = new ArrayList<>();
    /**
     * Maps each drawn point's latitude to its longitude. A later point with the same latitude
     * replaces the earlier entry.
     */
    private HashMap<Double, Double> latLong = new HashMap<>();
    /**
     * Period code sent as the action field. Each radio choice swaps in one of the four codes
     * below, and the default matches daily.
     */
    private String status = "1";
    private String status_daily = "1";
    private String status_weekly = "2";
    private String status_monthly = "3";
    private String status_yearly = "4";

    private RadioGroup rg_chart;
    private RadioButton rb_chart_daily, rb_chart_weekly, rb_chart_monthly, rb_chart_yearly;
    private ImageView iv_chart_left_arrow, iv_chart_right_arrow;
    private TextView tv_chart_from_to_date;
    /**
     * Index of the checked button within the group, stored on each change.
     */
    private int radio_id;
    private TextView tv_total_violation;
    private ProgressDialog progressDialog;
    /** The latest violation request; replies to earlier ones are dropped. */
    private Call<ResponseBody> violationCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_location_violation);

        setTitle("Location Violation");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Shown at once and dismissed when the first reply or failure is handled. It is
        // cancelable, so back hides it without stopping the request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        tv_total_violation = findViewById(R.id.tv_total_violation);
        // mMap is still null in a new instance, so the map is always requested here; getMapAsync
        // later calls onMapReady on the main thread.
        if (mMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1))
                    .getMapAsync(this);
        }
        // Listeners are attached only after this check passes, while the map's first fetch in
        // onMapReady does not wait for it.
        check_connection();
    }

    private void check_connection() {
        // With no connection the snackbar stays until RETRY runs this check again, and the arrows
        // and period buttons do nothing until a check passes.
        if (CheckNetwork.isInternetAvailable(this)) {
            setDate();
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Internet Not Available", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check_connection();
                }
            }).show();
        }
    }

    /**
     * Binds the period controls and arrows and labels the starting range. It runs once, on the
     * first passing network check.
     */
    private void setDate() {

        rg_chart = findViewById(R.id.rg_chart);
        rb_chart_daily = findViewById(R.id.rb_chart_daily);
        rb_chart_weekly = findViewById(R.id.rb_chart_weekly);
        rb_chart_monthly = findViewById(R.id.rb_chart_monthly);
        rb_chart_yearly = findViewById(R.id.rb_chart_yearly);
        iv_chart_left_arrow = findViewById(R.id.iv_chart_left_arrow);
        iv_chart_right_arrow = findViewById(R.id.iv_chart_right_arrow);
        tv_chart_from_to_date = findViewById(R.id.tv_chart_from_to_date);

        iv_chart_left_arrow.setOnClickListener(this);
        iv_chart_right_arrow.setOnClickListener(this);

        rg_chart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Switching period rebuilds both calendars before the switch below picks the range by
            // view id.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                View radioButton = rg_chart.findViewById(checkId);
                radio_id = rg_chart.indexOfChild(radioButton);

                // Fresh calendars make each new period start from now, dropping any arrow shifts
                // made under the previous period.
                cal_From = new GregorianCalendar();
                cal_to = new GregorianCalendar();
                switch (checkId) {
                    case R.id.rb_chart_daily:

                        status = status_daily;
                        // Adding zero days leaves both bounds at the current instant, so daily
                        // means today to today.
                        cal_From.add(Calendar.DATE, 0);
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                    case R.id.rb_chart_weekly:

                        status = status_weekly;
                        // Aligns the range to the current week, Sunday through Saturday, whatever
                        // the locale's first day. For example, Wednesday the 10th gives Sunday the
                        // 7th to Saturday the 13th.
                        cal_From.setFirstDayOfWeek(Calendar.SUNDAY);
                        cal_to.setFirstDayOfWeek(Calendar.SUNDAY);
                        cal_From.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        cal_to.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                    case R.id.rb_chart_monthly:

                        status = status_monthly;
                        // For example, March 15 gives March 1 to March 31. getActualMaximum
                        // follows the month's length, so February in a leap year ends on the 29th.
                        cal_From.set(Calendar.DATE, 1);
                        cal_to.set(Calendar.DATE, cal_to.getActualMaximum(Calendar.DAY_OF_MONTH));
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                    case R.id.rb_chart_yearly:

                        status = status_yearly;
                        // The year runs from January 1 to its last day, which getActualMaximum
                        // gives as day 365 or 366.
                        cal_From.set(Calendar.DAY_OF_YEAR, 1);
                        cal_to.set(Calendar.DAY_OF_YEAR, cal_to.getActualMaximum(Calendar.DAY_OF_YEAR));
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                }
                // Every period change refetches at once.
                progressDialog.show();
                getViolationList();
            }
        });

        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
    }

    /**
     * Each arrow shifts both bounds by one unit of the checked period and refetches. If no period
     * button is checked, the range is unchanged but it is still fetched again.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_chart_left_arrow) {

            if (rb_chart_daily.isChecked()) {

                cal_From.add(Calendar.DATE, -1);
                cal_to.add(Calendar.DATE, -1);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_weekly.isChecked()) {

                cal_From.add(Calendar.DATE, -7);
                cal_to.add(Calendar.DATE, -7);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_monthly.isChecked()) {

                cal_From.add(Calendar.MONTH, -1);
                cal_to.add(Calendar.MONTH, -1);
                // The start stays on day 1, but a shifted end can fall short of month end. For
                // example, February 29 minus one month is January 29, and this line moves it to
                // January 31.
                cal_to.set(Calendar.DATE, cal_to.getActualMaximum(Calendar.DAY_OF_MONTH));
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_yearly.isChecked()) {

                // Whole-year shifts keep January 1 and December 31 as the bounds, since both dates
                // exist in every year.
                cal_From.add(Calendar.YEAR, -1);
                cal_to.add(Calendar.YEAR, -1);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            }
            progressDialog.show();
            getViolationList();
        }

        if (v.getId() == R.id.iv_chart_right_arrow) {

            if (rb_chart_daily.isChecked()) {

                cal_From.add(Calendar.DATE, +1);
                cal_to.add(Calendar.DATE, +1);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_weekly.isChecked()) {

                cal_From.add(Calendar.DATE, +7);
                cal_to.add(Calendar.DATE, +7);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_monthly.isChecked()) {

                cal_From.add(Calendar.MONTH, +1);
                cal_to.add(Calendar.MONTH, +1);
                // February 29 plus one month is March 29, and resetting to the actual maximum
                // gives March 31.
                cal_to.set(Calendar.DATE, cal_to.getActualMaximum(Calendar.DAY_OF_MONTH));
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_yearly.isChecked()) {

                cal_From.add(Calendar.YEAR, +1);
                cal_to.add(Calendar.YEAR, +1);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            }
            progressDialog.show();
            getViolationList();
        }
    }

    /**
     * Retrofit form post to the violation report path. The action field carries the period code,
     * and the dates use dateFormat_2 rather than the label's dateFormat_1.
     */
    public interface ViolationAPI {
        @FormUrlEncoded
        @POST(MyConfig.VIOLATION_REPORT)
        Call<ResponseBody> violation(@Field("user_id") String user_id,
                                     @Field("action") String action,
                                     @Field("from_date") String from_date,
                                     @Field("to_date") String to_date);
    }

    /**
     * Needs mMap set, because it clears the map and adds markers to it. Each call replaces
     * violationCall, so only the latest range's reply is drawn.
     */
    private void getViolationList() {
        // Before the map is ready there is nothing to draw on; onMapReady fetches the range chosen
        // by then.
        if (mMap == null) return;
        // Zeroing the total and clearing markers first keeps the previous range's results off
        // screen while the new one loads.
        tv_total_violation.setText("0");
        mMap.clear();
        // A new Retrofit instance and service are built for every fetch.
        Retrofit retrofit = MyConfig.getRetrofit("https://api.example/");
        ViolationAPI api = retrofit.create(ViolationAPI.class);
        // Assigning the call before enqueue makes it the one that the identity checks in both
        // callbacks accept.
        violationCall = api.violation(UtilitySharedPreferences.getPrefs(ActivityLocationViolation.this, "user_id"), status, DateTimeFormat.dateFormat_2.format(cal_From.getTime()), DateTimeFormat.dateFormat_2.format(cal_to.getTime()));
        violationCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A quick arrow tap can send a new request before the old one returns.
                        // This check keeps the older reply from drawing onto the map that was
                        // cleared for the new range.
                        if (call != violationCall) return;
                        String res = "";
                        try {
                            // If the status is an error (no body) or reading the body fails, res
                            // stays empty, and the JSON parse below throws and is caught.
                            if (response.body() != null) res = response.body().string();
                            Log.d("MY_tag", "onResponse: " + res);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A non-JSON body or a missing result, reason, count or data key
                            // throws JSONException. The catch then dismisses the dialog and shows
                            // the toast. Keys are read exactly as spelled here.
                            JSONObject jsonObject = new JSONObject(res);
                            boolean result = jsonObject.getBoolean("result");
                            String reason = jsonObject.getString("reason");
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            if (result) {
                                tv_total_violation.setText(jsonObject.getString("voilationCount"));
                                JSONArray jsonArray = jsonObject.getJSONArray("voilationData");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // Each row's lat and lng strings are parsed to doubles for the
                                    // bounds, the marker and latLong.
                                    ViolationData data = new ViolationData(jo);
                                    ViolationList.add(data);
                                    builder.include(new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng())));
                                    mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()))).title(""));
                                    latLong.put(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));
                                }
                                LatLngBounds bounds = builder.build();
                                // Fits the camera to every marker with 50 pixels of padding on
                                // each side.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                                mMap.animateCamera(cu);
                            } else {
                                progressDialog.dismiss();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(ActivityLocationViolation.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network and conversion failures end here. An outdated call is ignored, so it
                    // cannot dismiss the dialog or show a toast during a newer request.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable error) {
                        if (call != violationCall) return;
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(ActivityLocationViolation.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * Runs once the map fragment's map is ready. It stores the map that getViolationList needs and
     * then makes the first fetch.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // setMyLocationEnabled throws SecurityException unless one of the location permissions is
        // granted, so the my-location layer is turned on only when one is.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        // The first fetch waits for the map because getViolationList calls mMap.clear() and adds
        // markers. It needs no location permission; only the my-location layer does.
        getViolationList();
    }

    /**
     * The action bar's home arrow acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so pointer capture changes have no effect here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
