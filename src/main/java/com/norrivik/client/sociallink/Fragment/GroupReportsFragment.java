/*
 * Requests a per-user violation report from a form-encoded POST endpoint and renders it as summary
 * text fields plus a horizontal bar chart of up to ten time intervals. onCreateView binds the
 * views and, through setDate and CallWebService, starts getViolationList, whose callback parses
 * the JSON, fills the text views and the two shared chart lists, then calls load_chart to draw
 * them. The bar entry list and the label list must stay index-aligned, because the x axis looks up
 * each label by entry index. A false result resets the figures, and when the server flags an
 * expired session, logout_dialog wipes local data, stops the background service and returns to the
 * login screen.
 */
package com.norrivik.client.sociallink.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norrivik.client.sociallink.Activity.ActivityLogin;
import com.norrivik.client.sociallink.Alram.ReminderDatabase;
import com.norrivik.client.sociallink.KotlinBackService.Actions;
import com.norrivik.client.sociallink.KotlinBackService.EndlessService;
import com.norrivik.client.sociallink.KotlinBackService.ServiceState;
import com.norrivik.client.sociallink.KotlinBackService.ServiceTrackerKt;
import com.norrivik.client.sociallink.MyLib.DateTimeFormat;
import com.norrivik.client.sociallink.MyLib.MyConfig;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;
import com.norrivik.client.sociallink.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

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

/**
 * Each creation of the view starts one report request, and the two list fields are shared between
 * the network callback and load_chart.
 */
public class GroupReportsFragment extends Fragment implements View.OnClickListener {

    WebView webView;
    /**
     * Raw list of BarEntry objects, where x is the row index and y is the contact count; it is
     * cleared at the start of every request so repeated loads do not stack bars.
     */
    ArrayList userBarChartList = new ArrayList<>();
    /**
     * Axis labels, one per entry in userBarChartList at the same index, each holding a start time,
     * a dash, a line break and the time fifteen minutes later.
     */
    ArrayList<String> userBarChartLabelList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private int radio_id;

    /**
     * CallWebService resets both calendars to the current moment; only cal_to is read, as the date
     * sent to the server and as the date shown for the last violation.
     */
    private Calendar cal_From = new GregorianCalendar();
    private Calendar cal_to = new GregorianCalendar();

    private String status = "1";
    private String status_daily = "1";
    private String status_weekly = "2";
    private String status_monthly = "3";
    private String status_yearly = "4";

    private LinearLayout main_layout;

    private TextView tv_last_violation_date;
    private TextView tv_average_violation_in_month;

    private TextView tv_max_violation_timeslot;
    private TextView tv_max_violation_date;
    private TextView tv_max_violation_timeslot_date;
    private TextView tv_max_violation_timeslot_1;

    private TextView tv_avg_violation_timeslot;
    private TextView tv_avg_violation_timeslot_1;
    private TextView tv_avg_violation_timeslot_date;

    private TextView tv_chart_from_to_date;
    private HorizontalBarChart horizontalBarChart;

    private ReminderDatabase reminderDatabase;

    private ProgressBar progress_circular;

    /**
     * Uses the device's default time zone and locale; an invalid pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_reports, container, false);
        tv_max_violation_timeslot = view.findViewById(R.id.tv_max_violation_timeslot);
        tv_max_violation_timeslot_date = view.findViewById(R.id.tv_max_violation_timeslot_date);
        tv_max_violation_timeslot_1 = view.findViewById(R.id.tv_max_violation_timeslot_1);

        tv_avg_violation_timeslot_date = view.findViewById(R.id.tv_avg_violation_timeslot_date);
        tv_avg_violation_timeslot_1 = view.findViewById(R.id.tv_avg_violation_timeslot_1);
        tv_last_violation_date = view.findViewById(R.id.tv_last_violation_date);
        tv_average_violation_in_month = view.findViewById(R.id.tv_average_violation_in_month);
        tv_avg_violation_timeslot = view.findViewById(R.id.tv_avg_violation_timeslot);
        tv_max_violation_date = view.findViewById(R.id.tv_max_violation_date);
        progress_circular = view.findViewById(R.id.progress_circular);
        main_layout = view.findViewById(R.id.main_layout);
        // Stays hidden until a successful response fills it, so the layout's placeholder text is
        // not shown meanwhile; INVISIBLE keeps its space reserved.
        main_layout.setVisibility(View.INVISIBLE);
        horizontalBarChart = view.findViewById(R.id.user_bar_chart);
        reminderDatabase = new ReminderDatabase(getContext());
        // Must run last, after every view above is bound, because it starts the request whose
        // callback writes to them.
        setDate(view);
        return view;
    }

    private void setDate(View view) {
        tv_chart_from_to_date = view.findViewById(R.id.tv_chart_from_to_date);
        // The dialog is created here before CallWebService, since getViolationList shows it
        // straight away; because it is cancelable, the user can dismiss it while the request keeps
        // running.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        CallWebService();
    }

    /**
     * Resets both calendars to now, so each call asks for the report for the current date, then
     * starts the request.
     */
    public void CallWebService() {
        cal_From = new GregorianCalendar();
        cal_to = new GregorianCalendar();
        getViolationList();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Call only after userBarChartList and userBarChartLabelList are filled, since the data set
     * and the axis labels are built from them at this point.
     */
    public void load_chart() {
        // Truncates bar values toward zero for the labels drawn on the bars, so 7.0 shows as 7.
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int roundValue = (int) value;
                return roundValue + "";
            }
        };
        horizontalBarChart.setFitBars(true);
        // IndexAxisValueFormatter maps x value i to label i, and granularity 1 keeps the axis from
        // placing ticks between bars, which would repeat or skip labels.
        horizontalBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(userBarChartLabelList));
        horizontalBarChart.getXAxis().setGranularity(1f);
        horizontalBarChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        horizontalBarChart.getAxisLeft().setEnabled(false);
        horizontalBarChart.getAxisRight().setEnabled(false);
        horizontalBarChart.getAxisRight().setDrawGridLines(false);
        horizontalBarChart.getXAxis().setDrawGridLines(false);
        horizontalBarChart.getLegend().setDrawInside(false);

        horizontalBarChart.getDescription().setEnabled(false);
        horizontalBarChart.getLegend().setEnabled(false);
        horizontalBarChart.setDrawValueAboveBar(true);

        BarDataSet dataSet = new BarDataSet(userBarChartList, "User Reports");

        horizontalBarChart.animateY(2000);
        BarData data = new BarData(dataSet);
        data.setValueFormatter(valueFormatter);
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        horizontalBarChart.setData(data);
        // Bars grow from zero on the value axis, so a count of 0 draws no bar instead of a bar
        // scaled from the smallest value.
        horizontalBarChart.getAxisLeft().setAxisMinimum(0);
    }

    /**
     * Retrofit interface for the report call: a form-encoded POST to the relative path in
     * MyConfig.USER_REPORT with user id, token and date, returning the raw body so the callback
     * parses the JSON itself.
     */
    public interface ViolationAPI {
        @FormUrlEncoded
        @POST(MyConfig.USER_REPORT)
        Call<ResponseBody> violation(
                @Field("user_id") String user_id,
                @Field("api_token") String apiToken,
                @Field("date") String date);
    }

    /**
     * Shows the dialog, clears both chart lists, then posts the stored user id and api token with
     * cal_to formatted by dateFormat_2; the callback runs later and alone decides which views
     * change.
     */
    private void getViolationList() {
        progressDialog.show();
        userBarChartList.clear();
        userBarChartLabelList.clear();
        Log.d("CurrentDatess", "getViolationList: " + DateTimeFormat.dateFormat_2.format(cal_to.getTime()));
        Retrofit retrofit = MyConfig.getRetrofit("https://reports.example/");
        ViolationAPI api = retrofit.create(ViolationAPI.class);
        api.violation(UtilitySharedPreferences.getPrefs(getContext(), "user_id"), UtilitySharedPreferences.getPrefs(getContext(), "apiToken"), DateTimeFormat.dateFormat_2.format(cal_to.getTime())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // If the status is an error (no body) or reading the body fails, s stays "".
                // Parsing it then throws a JSONException, caught below.
                String s = "";
                try {
                    // ResponseBody can be read only once, so its text is kept in s for the parsing
                    // below.
                    if (response.body() != null) s = response.body().string();
                    Log.d("MY_tag1234", "onResponse: " + s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // result and reason are both required; a missing key throws JSONException and
                    // ends in the generic error toast.
                    boolean result = jsonObject.getBoolean("result");
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        progressDialog.dismiss();
                        // The inline spinner is hidden only on this success path; every other path
                        // leaves it showing.
                        progress_circular.setVisibility(View.GONE);
                        main_layout.setVisibility(View.VISIBLE);
                        JSONObject avgVoilationInLastMonth = jsonObject.getJSONObject("avgVoilationInLastMonth");
                        // contacts must be a numeric string; it is shown with two decimals in the
                        // default locale, so "3" becomes 3.00.
                        tv_average_violation_in_month.setText(String.format("%.2f", Double.parseDouble(avgVoilationInLastMonth.getString("contacts"))));
                        JSONObject maxVoilationTimeSlot = jsonObject.getJSONObject("maxVoilationTimeSlot");
                        String time1 = maxVoilationTimeSlot.getString("timeSlot");
                        // timeSlot must have three colon-separated numeric parts,
                        // hour:minute:second. They are set on today's date and formatted as the
                        // start, then one hour is added for the end, so 14:00:00 gives a 14:00 to
                        // 15:00 range in timeFormat_1, and 23:30:00 rolls into the next day
                        // although only the time is shown.
                        String[] time = time1.split(":");
                        String hour = time[0];
                        String minute = time[1];
                        String sec = time[2];
                        Calendar maxCal = Calendar.getInstance();
                        maxCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        maxCal.set(Calendar.MINUTE, Integer.parseInt(minute));
                        maxCal.set(Calendar.SECOND, Integer.parseInt(sec));
                        maxCal.add(Calendar.HOUR, 0);

                        String maxFirst = DateTimeFormat.timeFormat_1.format(maxCal.getTime());
                        maxCal.add(Calendar.HOUR, 1);
                        String maxSecond = DateTimeFormat.timeFormat_1.format(maxCal.getTime());
                        tv_max_violation_timeslot.setText(maxVoilationTimeSlot.getString("voilationCount"));
                        tv_max_violation_timeslot_date.setText(DateTimeFormat.getDate1(maxVoilationTimeSlot.getString("date")));
                        tv_max_violation_timeslot_1.setText(maxFirst + "-" + maxSecond);

                        JSONObject avgVoilationInTimeSlot = jsonObject.getJSONObject("avgVoilationInTimeSlot");
                        // Builds the same hour-wide range from the intervals field of the average
                        // slot; for example, 09:00:00 gives 09:00 to 10:00.
                        String time2 = avgVoilationInTimeSlot.getString("intervals");
                        String[] avgTime = time2.split(":");
                        String hour1 = avgTime[0];
                        String min = avgTime[1];
                        String sec1 = avgTime[2];
                        Calendar avgCal = Calendar.getInstance();
                        avgCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour1));
                        avgCal.set(Calendar.MINUTE, Integer.parseInt(min));
                        avgCal.set(Calendar.SECOND, Integer.parseInt(sec1));
                        avgCal.add(Calendar.HOUR, 0);

                        String avgFirst = DateTimeFormat.timeFormat_1.format(avgCal.getTime());
                        avgCal.add(Calendar.HOUR, 1);
                        String avgSecond = DateTimeFormat.timeFormat_1.format(avgCal.getTime());
                        tv_avg_violation_timeslot_date.setText(DateTimeFormat.getDate1(avgVoilationInTimeSlot.getString("avgDate")));
                        tv_avg_violation_timeslot_1.setText(avgFirst + "-" + avgSecond);
                        tv_avg_violation_timeslot.setText(String.format("%.2f", Double.parseDouble(avgVoilationInTimeSlot.getString("voilationCount"))));
                        // Shows the request date held in cal_to, not a date taken from the
                        // response.
                        tv_last_violation_date.setText(DateTimeFormat.dateFormat_10.format(cal_to.getTime()));

                        JSONArray jsonArray = jsonObject.getJSONArray("totalVoilation");
                        Log.d("ArrayLength", "length: " + jsonArray.length());
                        // Charts at most the first ten intervals: an array of ten or fewer is used
                        // whole, and a longer one is cut to ten, so an array of 25 yields ten bars
                        // with x values 0 to 9.
                        if (jsonArray.length() <= 10) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Log.d("ArrayLength", "data contact: " + jsonObject1.getString("contacts"));
                                Log.d("ArrayLength", "value: " + i);
                                // contacts must parse as an int; the bar's x value is the loop
                                // index, which matches the position of the label added below.
                                userBarChartList.add(new BarEntry(i, (Integer.parseInt(jsonObject1.getString("contacts")))));

                                String time3 = jsonObject1.getString("intervals");
                                String[] avgTimeSlot = time3.split(":");
                                String TimeIntervalsHour = avgTimeSlot[0];
                                String TimeIntervalsMin = avgTimeSlot[1];
                                String TimeIntervalsSec = avgTimeSlot[2];
                                Calendar timeIntervalsPlus15 = Calendar.getInstance();
                                timeIntervalsPlus15.set(Calendar.HOUR_OF_DAY, Integer.parseInt(TimeIntervalsHour));
                                timeIntervalsPlus15.set(Calendar.MINUTE, Integer.parseInt(TimeIntervalsMin));
                                timeIntervalsPlus15.set(Calendar.SECOND, Integer.parseInt(TimeIntervalsSec));
                                // The label spans fifteen minutes: the start comes from
                                // DateTimeFormat.getTime on the raw string and the end from
                                // timeFormat_2 after adding 15 minutes, so 09:00:00 ends at 09:15,
                                // and 23:50:00 wraps past midnight to 00:05.
                                timeIntervalsPlus15.add(Calendar.MINUTE, 15);
                                Log.d("CurrentTime123", "onResponse: " + "" + DateTimeFormat.timeFormat_2.format(timeIntervalsPlus15.getTime()));
                                Log.d("CurrentTime123", "onResponse: " + "" + DateTimeFormat.getTime(jsonObject1.getString("intervals")));
                                String strTime2 = DateTimeFormat.timeFormat_2.format(timeIntervalsPlus15.getTime());
                                String strTime1 = DateTimeFormat.getTime(jsonObject1.getString("intervals"));
                                // The newline splits each label over two lines next to its bar.
                                userBarChartLabelList.add(strTime1 + "-" + "\n" + strTime2);
                            }
                        } else if (jsonArray.length() >= 10) {
                            for (int i = 0; i < 10; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Log.d("DataForbarchart", "onResponse: " + jsonObject1.getString("contacts"));
                                userBarChartList.add(new BarEntry(i, Integer.parseInt(jsonObject1.getString("contacts"))));
                                String time3 = jsonObject1.getString("intervals");
                                String[] avgTimeSlot = time3.split(":");
                                String TimeIntervalsHour = avgTimeSlot[0];
                                String TimeIntervalsMin = avgTimeSlot[1];
                                String TimeIntervalsSec = avgTimeSlot[2];
                                Calendar timeIntervalsPlus15 = Calendar.getInstance();
                                timeIntervalsPlus15.set(Calendar.HOUR_OF_DAY, Integer.parseInt(TimeIntervalsHour));
                                timeIntervalsPlus15.set(Calendar.MINUTE, Integer.parseInt(TimeIntervalsMin));
                                timeIntervalsPlus15.set(Calendar.SECOND, Integer.parseInt(TimeIntervalsSec));
                                timeIntervalsPlus15.add(Calendar.MINUTE, 15);
                                String strTime1 = DateTimeFormat.timeFormat_2.format(timeIntervalsPlus15.getTime());
                                String strTime = DateTimeFormat.getTime(jsonObject1.getString("intervals"));
                                userBarChartLabelList.add(strTime + "-" + "\n" + strTime1);
                            }
                        }
                        for (int i = 0; i < userBarChartList.size(); i++) {
                            Log.d("ArrayLength", "userbarchart list: " + userBarChartList.get(i));
                        }
                        // The chart is drawn only once both lists are complete for this response.
                        load_chart();
                    } else {
                        progressDialog.dismiss();
                        // The text fields are reset to 0, but the layout holding them is hidden
                        // below, and the chart keeps whatever data it had before.
                        tv_average_violation_in_month.setText("0");
                        tv_max_violation_timeslot.setText("0");
                        tv_avg_violation_timeslot.setText("0");
                        tv_last_violation_date.setText("0");
                        Toast.makeText(getActivity(), "" + reason, Toast.LENGTH_LONG).show();
                        main_layout.setVisibility(View.INVISIBLE);
                        // isSessionExpired is read only on this path; if the key is absent, the
                        // JSONException catch shows the generic toast after the reason toast.
                        boolean sessionExpired = jsonObject.getBoolean("isSessionExpired");
                        if (sessionExpired) {
                            logout_dialog(reason);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached for an empty body, since s then stays empty; the spinner and
                    // the hidden layout stay as they are.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures only close the dialog; no message is shown and
                // the main layout stays hidden.
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The dialog is not cancelable, so the only way out is OK, which deletes the reminder table,
     * stops the background service, clears all shared preferences and opens the login screen.
     */
    public void logout_dialog(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reminderDatabase.deleteTable();
                actionOnService(Actions.STOP);
                Intent intent = new Intent(getContext(), ActivityLogin.class);
                // NEW_TASK with CLEAR_TASK starts login as the root of a fresh task and removes
                // every existing activity, so back cannot return here; finish() also closes the
                // host activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                UtilitySharedPreferences.clearPref(getContext());
                Toast.makeText(getContext(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                startActivity(intent);
                getActivity().finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Keeps the soft keyboard hidden while the dialog is showing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Sends an action to EndlessService by intent, with the enum name as the intent action. A STOP
     * is skipped when the tracker already reports STOPPED, so the service is not started just to
     * be stopped.
     */
    private void actionOnService(Actions action) {
        if (ServiceTrackerKt.getServiceState(getContext()) == ServiceState.STOPPED && action == Actions.STOP)
            return;
        Intent intent = new Intent(getContext(), EndlessService.class);
        intent.setAction(action.name());
        // From Android O on, this uses startForegroundService, and the started service must then
        // call startForeground within a short time; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
            return;
        }
        getActivity().startService(intent);
    }
}
