/*
 * Shows a user's violation report: header totals from one POST request, and two bar charts of
 * per-period violation counts (user and corporate group) from another, for a daily, weekly,
 * monthly or yearly window. Control runs from onCreateView to check_connection, then setDate,
 * which wires the radio group and arrow listeners, then CallWebService, which resets the window to
 * today and asks for the header report. Changing the period or tapping an arrow rewrites the
 * shared window bounds cal_From and cal_to and the action code status, then calls
 * getViolationList, which fills the four chart lists that load_chart reads. A violation reply
 * marked as an expired session leads to logout_dialog, which clears local data, stops the
 * background service and returns to the login screen.
 */
package com.norrivik.client.sociallink.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norrivik.client.sociallink.Activity.ActivityLogin;
import com.norrivik.client.sociallink.Alram.ReminderDatabase;
import com.norrivik.client.sociallink.KotlinBackService.Actions;
import com.norrivik.client.sociallink.KotlinBackService.EndlessService;
import com.norrivik.client.sociallink.KotlinBackService.ServiceState;
import com.norrivik.client.sociallink.KotlinBackService.ServiceTrackerKt;
import com.norrivik.client.sociallink.MyLib.CheckNetwork;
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
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ReportsFragment extends Fragment implements View.OnClickListener {
    private PieChart pieChart;
    private BarChart user_bar_chart, group_bar_chart;
    private LineChart lineChart;
    View view;
    WebView webView;
    private TextView tv_last_violation_date, tv_max_violation_date_count, tv_max_violation_date, tv_average_violation_in_month, tv_total_user_violation, tv_total_group_violation, tv_total_violation;
    private ProgressBar progress_circular;
    private LinearLayout main_layout, noConnectionLayout;
    private RadioGroup rg_chart;
    private RadioButton rb_chart_daily, rb_chart_weekly, rb_chart_monthly, rb_chart_yearly;
    /**
     * Set by the radio listener to the position of the checked button within rg_chart.
     */
    private int radio_id;
    private ImageView iv_chart_left_arrow, iv_chart_right_arrow;
    /**
     * Inclusive bounds of the reporting window. The radio listener resets both to now, the arrows
     * shift them by one period, and getViolationList sends them formatted with dateFormat_2; only
     * the date part is changed, so each keeps the current time of day.
     */
    private Calendar cal_From = new GregorianCalendar(), cal_to = new GregorianCalendar();
    /**
     * Raw lists of BarEntry objects, cleared at the start of every getViolationList call and
     * refilled from the reply. Each entry's x value is its position i, which lines it up with the
     * label at index i in the matching label list below.
     */
    ArrayList userBarChartList = new ArrayList(), groupBarChartList = new ArrayList();
    ArrayList<String> userBarChartLabelList = new ArrayList(), groupBarChartLabelList = new ArrayList();
    private TextView tv_chart_from_to_date;
    private ReminderDatabase reminderDatabase;
    private ProgressDialog progressDialog;
    /** The latest violation request; replies to earlier ones are dropped. */
    private Call<ResponseBody> violationCall;
    /**
     * Action code sent with each violation request. status must always refer to one of the four
     * status_* fields, because getViolationList picks the bar label style with == on these
     * references.
     */
    private String status = "1", status_daily = "1", status_weekly = "2", status_monthly = "3", status_yearly = "4";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_reports, container, false);
        tv_total_user_violation = view.findViewById(R.id.tv_total_user_violation);
        tv_total_group_violation = view.findViewById(R.id.tv_total_group_violation);
        tv_total_violation = view.findViewById(R.id.tv_total_violation);
        tv_last_violation_date = view.findViewById(R.id.tv_last_violation_date);
        tv_average_violation_in_month = view.findViewById(R.id.tv_average_violation_in_month);
        tv_max_violation_date_count = view.findViewById(R.id.tv_max_violation_date_count);
        tv_max_violation_date = view.findViewById(R.id.tv_max_violation_date);
        progress_circular = view.findViewById(R.id.progress_circular);
        main_layout = view.findViewById(R.id.main_layout);
        noConnectionLayout = view.findViewById(R.id.noConnectionLayout);
        // Content stays hidden until a violation reply with result true makes it visible.
        main_layout.setVisibility(View.INVISIBLE);
        pieChart = view.findViewById(R.id.piechart);
        user_bar_chart = view.findViewById(R.id.user_bar_chart);
        group_bar_chart = view.findViewById(R.id.group_bar_chart);
        lineChart = view.findViewById(R.id.lineChart);
        // Used only by logout_dialog, which deletes its table on logout.
        reminderDatabase = new ReminderDatabase(getContext());
        // Runs after view is assigned, since setDate looks up its controls through that field.
        check_connection();
        return view;
    }


    /**
     * When online, hides the no-connection layout and goes on to setDate; when offline, only shows
     * that layout, so no listeners are attached and no request is made.
     */
    public void check_connection() {
        if (CheckNetwork.isInternetAvailable(getActivity())) {
            Toast.makeText(getContext(), "In Internet", Toast.LENGTH_SHORT).show();
            noConnectionLayout.setVisibility(View.GONE);
            setDate(view);
        } else {
            Toast.makeText(getContext(), "Out Internet", Toast.LENGTH_SHORT).show();
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the period controls, attaches the radio and arrow listeners, builds a cancelable
     * spinner dialog, and then starts the first load if the network is still up.
     */
    private void setDate(View v) {
        rg_chart = v.findViewById(R.id.rg_chart);
        rb_chart_daily = v.findViewById(R.id.rb_chart_daily);
        rb_chart_weekly = v.findViewById(R.id.rb_chart_weekly);
        rb_chart_monthly = v.findViewById(R.id.rb_chart_monthly);
        rb_chart_yearly = v.findViewById(R.id.rb_chart_yearly);
        iv_chart_left_arrow = v.findViewById(R.id.iv_chart_left_arrow);
        iv_chart_right_arrow = v.findViewById(R.id.iv_chart_right_arrow);
        tv_chart_from_to_date = v.findViewById(R.id.tv_chart_from_to_date);

        iv_chart_left_arrow.setOnClickListener(this);
        iv_chart_right_arrow.setOnClickListener(this);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        // Each period change rebuilds both bounds from the current moment, so switching period
        // always returns to the period containing today.
        rg_chart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                View radioButton = rg_chart.findViewById(id);
                radio_id = rg_chart.indexOfChild(radioButton);
                cal_From = new GregorianCalendar();
                cal_to = new GregorianCalendar();

                switch (id) {
                    case R.id.rb_chart_daily:
                        status = status_daily;
                        // Adding zero leaves both bounds on today, so the daily window is a single
                        // day.
                        cal_From.add(Calendar.DATE, 0);
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                    case R.id.rb_chart_weekly:
                        status = status_weekly;
                        // Seven days inclusive ending today: if today is the 10th, the window is
                        // the 4th to the 10th.
                        cal_From.add(Calendar.DATE, -6);
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                    case R.id.rb_chart_monthly:
                        status = status_monthly;
                        // First to last day of the current month; getActualMaximum gives the true
                        // length, for example 29 for February in a leap year.
                        cal_From.set(Calendar.DATE, 1);
                        cal_to.set(Calendar.DATE, cal_to.getActualMaximum(Calendar.DATE));
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                    case R.id.rb_chart_yearly:
                        status = status_yearly;
                        // Day 1 to the last day of the year, which is 365 or 366 depending on the
                        // year.
                        cal_From.set(Calendar.DAY_OF_YEAR, 1);
                        cal_to.set(Calendar.DAY_OF_YEAR, cal_to.getActualMaximum(Calendar.DAY_OF_YEAR));
                        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
                        break;
                }
                // Hides the charts while the new request runs; the reply decides whether they
                // reappear.
                progress_circular.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.INVISIBLE);
                getViolationList();
            }
        });
        if (CheckNetwork.isInternetAvailable(getActivity())) {
            noConnectionLayout.setVisibility(View.GONE);
            CallWebService();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets the window to today and requests the header totals. Checking the daily button only
     * fires the radio listener, and so the first violation request, when it changes the group's
     * selection.
     */
    public void CallWebService() {
        rb_chart_daily.setChecked(true);
        cal_From = new GregorianCalendar();
        cal_to = new GregorianCalendar();
        tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
        getHeaderReport();

    }

    /**
     * Sends a GET to a fixed host with the same country value as path and query, and on any reply
     * hides the spinner and shows the content before reading the body. A null body throws here
     * outside the caught exceptions, and JSON or read errors are only printed.
     */
    private void getPatientCount() {
        PatientCountAPI api = MyConfig.getRetrofit("https://corona.lmao.ninja").create(PatientCountAPI.class);
        Call<ResponseBody> call = api.patientCount("India", false, true, "India");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    progress_circular.setVisibility(View.GONE);
                    main_layout.setVisibility(View.VISIBLE);
                    String res = response.body().string();


                    Log.d("my_tag", "onResponse: " + res);
                    JSONObject jsonObject = new JSONObject(res);

                    JSONObject countryInfo = jsonObject.getJSONObject("countryInfo");

                } catch (JSONException exception) {
                    exception.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Formats an epoch-millisecond value with the given pattern, using a new SimpleDateFormat on
     * each call, so it holds no shared formatter state. It uses the default locale and time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Builds all four charts. The two bar charts read the lists that getViolationList has just
     * filled, so this must run only after both loops there have finished. The pie and line charts
     * use fixed entries rather than reply data.
     */
    public void load_chart() {

        // Truncates rather than rounds: 29.9 is shown as "29%".
        ValueFormatter percentFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int x = (int) value;
                return x + "%";
            }
        };
        // Shows counts as whole numbers: 3.0 becomes "3".
        ValueFormatter countFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int x = (int) value;
                return x + "";
            }
        };

        //        ########################## PIE CHART ##############################

        pieChart.setHoleRadius(57f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(30, "Contacted", 0));
        entries.add(new PieEntry(70, "Non Contacted", 1));

        PieDataSet dataSet = new PieDataSet(entries, "Encountered People");
        dataSet.setUsingSliceColorAsValueLineColor(true);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        final PieData pieData = new PieData(dataSet);
        pieChart.setData(pieData);
        pieData.setValueTextSize(18f);

        dataSet.setValueFormatter(percentFormatter);
        pieData.setValueFormatter(percentFormatter);


        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        pieChart.animateXY(2000, 2000);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setWordWrapEnabled(true);
        l.setDrawInside(false);
        l.getCalculatedLineSizes();

//        ###################### User violation bar chart ###############################
        user_bar_chart.setFitBars(true);
        // IndexAxisValueFormatter maps each x value to the label at that index, so bar i gets
        // label i. A granularity of 1 stops the axis from drawing labels at fractional x values
        // between bars.
        user_bar_chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(userBarChartLabelList));
        user_bar_chart.getXAxis().setGranularity(1f);
        user_bar_chart.getXAxis().setLabelRotationAngle(-45f);
        user_bar_chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        user_bar_chart.getAxisLeft().setEnabled(false);
        user_bar_chart.getAxisRight().setEnabled(false);
        user_bar_chart.getAxisRight().setDrawGridLines(false);
        user_bar_chart.getXAxis().setDrawGridLines(false);
        user_bar_chart.getLegend().setDrawInside(false);
        user_bar_chart.getDescription().setEnabled(false);

        BarDataSet bardataset = new BarDataSet(userBarChartList, "User Reports");
        user_bar_chart.animateY(2000);
        final BarData data = new BarData(bardataset);
        data.setValueFormatter(countFormatter);
        bardataset.setColors(ColorTemplate.COLORFUL_COLORS);
        // Setting data last means the chart draws with the formatter and colours already applied
        // to the data set.
        user_bar_chart.setData(data);

//        group voilation chart

        group_bar_chart.setFitBars(true);
        // Same setup as the user chart, with granularity also explicitly enabled so labels stay on
        // whole x steps.
        group_bar_chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(groupBarChartLabelList));
        group_bar_chart.getXAxis().setGranularity(1f);
        group_bar_chart.getXAxis().setGranularityEnabled(true);
        group_bar_chart.getXAxis().setLabelRotationAngle(-45f);
        group_bar_chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        group_bar_chart.getAxisLeft().setEnabled(false);
        group_bar_chart.getAxisRight().setEnabled(false);
        group_bar_chart.getAxisRight().setDrawGridLines(false);
        group_bar_chart.getXAxis().setDrawGridLines(false);
        group_bar_chart.getLegend().setDrawInside(false);
        group_bar_chart.getDescription().setEnabled(false);

        BarDataSet bardataset2 = new BarDataSet(groupBarChartList, "Corporate Group Reports");
        group_bar_chart.animateY(2000);
        final BarData data2 = new BarData(bardataset2);
        data2.setValueFormatter(countFormatter);
        bardataset2.setColors(ColorTemplate.COLORFUL_COLORS);
        group_bar_chart.setData(data2);

//        #######################Line Chart ##################

        ArrayList<Entry> lineEntries = new ArrayList<>();

        // Entry takes (x, y), so these points use x values from 10 to 80 with small y values; the
        // formatter below appends "%" to each y.
        lineEntries.add(new Entry(10, 0));
        lineEntries.add(new Entry(20, 1));
        lineEntries.add(new Entry(30, 1));
        lineEntries.add(new Entry(50, 3));
        lineEntries.add(new Entry(70, 4));
        lineEntries.add(new Entry(80, 3));

        ArrayList<String> lineXAxisLabels = new ArrayList<>();
        lineXAxisLabels.add("JAN");
        lineXAxisLabels.add("FEB");
        lineXAxisLabels.add("MAR");
        lineXAxisLabels.add("APR");
        lineXAxisLabels.add("MAY");
        lineXAxisLabels.add("JUN");

        // Labels are looked up by x index in this six-item list.
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(lineXAxisLabels));
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getLegend().setDrawInside(false);
        lineChart.getDescription().setEnabled(false);


        LineDataSet lineDataSet = new LineDataSet(lineEntries, "Health Status");
        final LineData lineData = new LineData(lineDataSet);
        lineDataSet.setValueFormatter(percentFormatter);
        lineData.setValueFormatter(percentFormatter);
        lineChart.setData(lineData);

        lineDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        lineDataSet.setValueTextColor(Color.BLACK);
        lineDataSet.setValueTextSize(18f);

    }

    /**
     * Both arrows shift the two bounds by one step of the current period, keeping the window
     * length, and then refetch. Because each tap starts a new request, only the reply to the
     * latest one is applied, through the violationCall check in getViolationList.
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
                // After moving both bounds back one month, the end is pinned to that month's last
                // day. Without this, an end of 31 March moves to 28 or 29 February, and a later
                // move forward would end on 28 or 29 March instead of the 31st. The start stays on
                // day 1, so it needs no fix.
                cal_From.add(Calendar.MONTH, -1);
                cal_to.add(Calendar.MONTH, -1);
                cal_to.set(Calendar.DATE, cal_to.getActualMaximum(Calendar.DATE));
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_yearly.isChecked()) {
                // Moving by a year keeps month and day, so the window stays 1 January to 31
                // December.
                cal_From.add(Calendar.YEAR, -1);
                cal_to.add(Calendar.YEAR, -1);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            }
            progress_circular.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.INVISIBLE);
            getViolationList();
        }
        if (v.getId() == R.id.iv_chart_right_arrow) {
            if (rb_chart_daily.isChecked()) {
                cal_From.add(Calendar.DATE, 1);
                cal_to.add(Calendar.DATE, 1);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_weekly.isChecked()) {
                cal_From.add(Calendar.DATE, 7);
                cal_to.add(Calendar.DATE, 7);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_monthly.isChecked()) {
                cal_From.add(Calendar.MONTH, 1);
                cal_to.add(Calendar.MONTH, 1);
                // The same end-of-month fix as for the left arrow: 30 April moves to 30 May and is
                // then set to 31 May.
                cal_to.set(Calendar.DATE, cal_to.getActualMaximum(Calendar.DATE));
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            } else if (rb_chart_yearly.isChecked()) {
                cal_From.add(Calendar.YEAR, 1);
                cal_to.add(Calendar.YEAR, 1);
                tv_chart_from_to_date.setText(DateTimeFormat.dateFormat_1.format(cal_From.getTime()) + " <--> " + DateTimeFormat.dateFormat_1.format(cal_to.getTime()));
            }
            progress_circular.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.INVISIBLE);
            getViolationList();
        }
    }

    /**
     * Requests the summary totals once per CallWebService call, using the user id and API token
     * from shared preferences. The JSON keys are read exactly as the server names them.
     */
    private void getHeaderReport() {
        ViolationAPI api = MyConfig.getRetrofit("https://api.example/").create(ViolationAPI.class);
        Call<ResponseBody> call = api.header_report(UtilitySharedPreferences.getPrefs(getContext(), "user_id"),
                UtilitySharedPreferences.getPrefs(getContext(), "apiToken"));
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Kept empty if the body is null or cannot be read, in which case the JSONObject
                // constructor throws and the catch only prints the error, leaving every header
                // view unchanged.
                String regiJson = "";
                try {
                    // An error status has no body; the parse below then throws and is caught.
                    if (response.body() != null) regiJson = response.body().string();
                    Log.d("MY_tag", "onResponse: " + regiJson);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(regiJson);
                    boolean result = jsonObject.getBoolean("result");
                    // reason is read before result is tested, so a reply without a reason key
                    // lands in the catch even when result is true, and no header view is updated.
                    String reason = jsonObject.getString("reason");
                    if (result) {
                        tv_total_violation.setText(jsonObject.getString("totalVoilation"));
                        tv_last_violation_date.setText(DateTimeFormat.getDate1(jsonObject.getString("lastVoilationDate")));
                        // Rounded to two decimals in the default locale: 2.5 becomes "2.50", with
                        // a comma as separator in some locales.
                        tv_average_violation_in_month.setText(String.format("%.2f", jsonObject.getDouble("averageVoilation")));
                        tv_max_violation_date_count.setText(jsonObject.getString("maxVoilationCount"));
                        tv_max_violation_date.setText(DateTimeFormat.getDate1(jsonObject.getString("maxVoilationDate")));

                    } else {
                        Toast.makeText(getActivity(), reason + "", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is only printed; the header views keep their layout text.
                t.printStackTrace();
            }
        });
    }

    /**
     * Retrofit fills {query} in the path and adds yesterday, strict and query as URL parameters,
     * writing the Boolean values as true or false.
     */
    public interface PatientCountAPI {
        @GET("/v2/countries/{query}")
        Call<ResponseBody> patientCount(@Path("query") String query, @Query("yesterday") Boolean yesterday, @Query("strict") Boolean strict, @Query("query") String query1);
    }

    /**
     * Shows a dialog that cannot be dismissed, whose only button logs out. On OK it deletes the
     * reminder table, stops the background service, clears all preferences and opens the login
     * screen; the NEW_TASK and CLEAR_TASK flags make that screen the only one left in the task,
     * and finish closes the current activity as well.
     */
    public void logout_dialog(String error_msg) {
        final AlertDialog.Builder alert_dialog;
        alert_dialog = new AlertDialog.Builder(getContext());
        alert_dialog.setMessage(error_msg);
        alert_dialog.setCancelable(false).
                setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                reminderDatabase.deleteTable();
                                actionOnService(Actions.STOP);
                                Intent intent = new Intent(getContext(), ActivityLogin.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                UtilitySharedPreferences.clearPref(getContext());
                                Toast.makeText(getContext(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
        alert_dialog.create().show();
        // Keeps the soft keyboard hidden while the dialog is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Sends the action to EndlessService as the intent action name. A STOP for a service already
     * tracked as stopped returns early, so no service is started just to be told to stop.
     */
    private void actionOnService(Actions action) {
        if (ServiceTrackerKt.getServiceState(getContext()) == ServiceState.STOPPED && action == Actions.STOP) return;
        Intent intent = new Intent(getContext(), EndlessService.class);
        intent.setAction(action.name());
        // From Android O on, a service started in the foreground this way must call
        // startForeground promptly, or the platform stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
            return;
        }
        getActivity().startService(intent);
    }

    /**
     * Form-encoded POST endpoints whose paths come from MyConfig constants and are resolved
     * against the base URL given to getRetrofit.
     */
    public interface ViolationAPI {
        @FormUrlEncoded
        @POST(MyConfig.HEADER_REPORT)
        Call<ResponseBody> header_report(
                @Field("user_id") String user_id,
                @Field("api_token") String validation_token);

        /**
         * action carries the status code (one of "1" to "4"), and both dates are sent as
         * dateFormat_2 strings.
         */
        @FormUrlEncoded
        @POST(MyConfig.VIOLATION_REPORT)
        Call<ResponseBody> violation(@Field("user_id") String user_id,
                                     @Field("action") String action,
                                     @Field("from_date") String from_date,
                                     @Field("to_date") String to_date);
    }

    /**
     * Clears the chart lists and resets both totals before sending, so a failed or rejected reply
     * never leaves the previous window's bars or counts in place.
     */
    private void getViolationList() {
        groupBarChartList.clear();
        userBarChartList.clear();
        groupBarChartLabelList.clear();
        userBarChartLabelList.clear();
        tv_total_user_violation.setText("User Total Violation: 0");
        tv_total_group_violation.setText("Corporate Group Total Violation: 0");
        ViolationAPI violationAPI = MyConfig.getRetrofit("https://api.example/").create(ViolationAPI.class);
        Call<ResponseBody> call = violationAPI.violation(UtilitySharedPreferences.getPrefs(getContext(), "user_id"),
                status,
                DateTimeFormat.dateFormat_2.format(cal_From.getTime()),
                DateTimeFormat.dateFormat_2.format(cal_to.getTime()));
        // Saved before enqueue so that both callbacks can recognise and ignore replies to requests
        // made before the latest one.
        violationCall = call;
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Ignores a reply to an older request; otherwise a slow earlier reply could
                // overwrite the charts for the window now shown.
                if (call != violationCall) return;
                String regiJson = "";
                try {
                    // If the status is an error (no body) or reading the body fails, regiJson
                    // stays as initialised, the parse below throws, and the catch hides the
                    // spinner and tells the user; main_layout stays hidden.
                    if (response.body() != null) regiJson = response.body().string();
                    Log.d("MY_tag", "onResponse: " + regiJson);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(regiJson);
                    boolean result = jsonObject.getBoolean("result");
                    // reason is required even on success; if it is missing, the catch below hides
                    // the spinner and shows the generic toast.
                    String reason = jsonObject.getString("reason");

                    if (result) {

                        // The content becomes visible only on this path; the rejection and error
                        // paths keep it hidden.
                        progress_circular.setVisibility(View.GONE);
                        main_layout.setVisibility(View.VISIBLE);
                        tv_total_user_violation.setText("User Total Violation: " + jsonObject.getString("voilationCount"));
                        tv_total_group_violation.setText("Corporate Group Total Violation: " + jsonObject.getString("orgVoilationCount"));
                        JSONArray userArray = jsonObject.getJSONArray("voilationDataDateWise");

                        for (int i = 0; i < userArray.length(); i++) {
                            JSONObject userObj = userArray.getJSONObject(i);
                            // Bars are numbered by their position in the array, not by date, so
                            // the server's order sets the order on the axis.
                            userBarChartList.add(new BarEntry(i, userObj.getInt("mycount")));
                            // Monthly bars get position-based labels (five entries give "Week 1"
                            // to "Week 5"); yearly bars use DateTimeFormat.getMonth on the date
                            // string, and daily and weekly bars use DateTimeFormat.getDate.
                            if (status == status_monthly) {
                                userBarChartLabelList.add("Week "+(i+1));
                            } else if (status == status_yearly) {
                                userBarChartLabelList.add(DateTimeFormat.getMonth(userObj.getString("date")));
                            } else {
                                userBarChartLabelList.add(DateTimeFormat.getDate(userObj.getString("date")));
                            }

                        }

                        // Same mapping as the user array, applied to the group data. A
                        // JSONException partway through leaves both lists partly filled and not
                        // drawn.
                        JSONArray groupArray = jsonObject.getJSONArray("orgVoilationData");

                        for (int i = 0; i < groupArray.length(); i++) {
                            JSONObject groupObj = groupArray.getJSONObject(i);
                            groupBarChartList.add(new BarEntry(i, groupObj.getInt("mycount")));
                            if (status == status_monthly) {
                                groupBarChartLabelList.add("Week "+(i+1));
                            } else if (status == status_yearly) {
                                groupBarChartLabelList.add(DateTimeFormat.getMonth(groupObj.getString("date")));
                            } else {
                                groupBarChartLabelList.add(DateTimeFormat.getDate(groupObj.getString("date")));
                            }
                        }
                        // Runs only after both lists are complete, because load_chart reads them
                        // directly.
                        load_chart();
                    } else {
                        progress_circular.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), reason + "", Toast.LENGTH_LONG).show();
                        main_layout.setVisibility(View.INVISIBLE);
                        // isSessionExpired must be present on a rejected reply; if it is missing,
                        // the catch shows a second, generic toast after the reason.
                        boolean isSessionExpired = jsonObject.getBoolean("isSessionExpired");
                        if (isSessionExpired) {
                            // An expired session goes straight to the forced logout dialog, using
                            // the server's reason as its message.
                            logout_dialog(reason);
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    progress_circular.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Stale failures are dropped for the same reason as stale replies; a current
                // failure hides the spinner and keeps the content hidden.
                if (call != violationCall) return;
                t.printStackTrace();
                progress_circular.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }
}
