/*
 * Converts date and time strings between the fixed patterns held in the shared static formatters.
 * Each public method parses its input with one source format, reformats the resulting Date with a
 * display format and returns that text. On a parse failure it returns an empty string. All methods
 * read the same static instances, so they share one default locale and time zone, taken when the
 * class loads.
 */
package com.norrivik.client.sociallink.MyLib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeFormat {

    /**
     * Source pattern for getDate, getDate1 and getMonth, so those three accept only strings that
     * start with a yyyy-MM-dd value.
     */
    public static final SimpleDateFormat dateFormat_2 = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dateFormat_2_1 = new SimpleDateFormat("dd-MM-yyyy");
    public static final SimpleDateFormat dateFormat_3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat_4 = new SimpleDateFormat("d-MMM-yy hh:mm a");
    public static final SimpleDateFormat dateFormat_1 = new SimpleDateFormat("d-MMM-yyyy");
    public static final SimpleDateFormat dateFormat_5 = new SimpleDateFormat("dd-MM-yyyy");
    public static final SimpleDateFormat dateFormat_6 = new SimpleDateFormat("dd-MMM-yy");
    public static final SimpleDateFormat dateFormat_8 = new SimpleDateFormat("MMM");
    public static final SimpleDateFormat dateFormat_9 = new SimpleDateFormat("dd");
    public static final SimpleDateFormat dateFormat_10 = new SimpleDateFormat("EEE, d-MMM-yyyy");
    public static final SimpleDateFormat timeFormat_1 = new SimpleDateFormat("hh:mm aa");
    public static final SimpleDateFormat timeFormat_1_1 = new SimpleDateFormat("hh:mm:ss");
    public static final SimpleDateFormat timeFormat_2 = new SimpleDateFormat("hh:mm aa");
    public static final SimpleDateFormat dt = new SimpleDateFormat("dd MMM, yyyy");

    public static String getDate(String str) {


        String finaldate = "";
        try {

            SimpleDateFormat sourceFormat = dateFormat_2;
            // Concatenating with "" turns a null input into "null", which fails to parse and
            // yields "". Parsing reads only a leading match, so a trailing time part is ignored.
            Date parsed = sourceFormat.parse("" + str); // parse first

            SimpleDateFormat destFormat = dateFormat_6;
            finaldate = destFormat.format(parsed); // then format in the display format

        } catch (ParseException e) {
            // The failure is only printed, and the caller gets the empty string set above instead
            // of an exception.
            e.printStackTrace();

        }
        return finaldate;
    }

    public static String getTime(String str) {


        String finaldate = "";
        try {

            SimpleDateFormat sourceFormat = timeFormat_1_1;
            // The source pattern has no AM/PM marker, so every parsed hour counts as morning:
            // "11:30:00" becomes "11:30 AM", and "12:15:00" becomes "12:15 AM".
            Date parsed = sourceFormat.parse("" + str); // parse first

            SimpleDateFormat destFormat = timeFormat_2;
            finaldate = destFormat.format(parsed); // then format in the display format

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return finaldate;
    }

    public static String getDate1(String str) {


        String finaldate = "";
        try {

            SimpleDateFormat sourceFormat = dateFormat_2;
            Date parsed = sourceFormat.parse("" + str); // parse first

            SimpleDateFormat destFormat = dateFormat_10;
            // The output adds the abbreviated weekday and month names in the default locale.
            finaldate = destFormat.format(parsed); // then format in the display format

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return finaldate;
    }


    public static String getMonth(String str) {


        String finaldate = "";
        try {

            SimpleDateFormat sourceFormat = dateFormat_2;
            Date parsed = sourceFormat.parse("" + str); // parse first

            SimpleDateFormat destFormat = dateFormat_8;
            // Only the abbreviated month name is kept; the day and year are dropped.
            finaldate = destFormat.format(parsed); // then format in the display format

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return finaldate;
    }


}
