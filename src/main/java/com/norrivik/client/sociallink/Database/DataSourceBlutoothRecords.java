/*
 * Wraps the SQLite table of recorded Bluetooth addresses behind one shared instance built around
 * the shared DatabaseHelper. open must run before any query or update, because every other method
 * uses the database field that only open assigns. Each row carries a status string: the update
 * methods move rows from '1' to '2', from '3' to '2', or by address to '3', and
 * deleteRecordsByStatusTwo removes the '2' rows. insert stamps each row with the stored lat and
 * lng preferences and the current time.
 */
package com.norrivik.client.sociallink.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrivik.client.sociallink.Model.BluetoothAddress;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;

import java.util.ArrayList;

public class DataSourceBlutoothRecords {

    public static DataSourceBlutoothRecords dataSourceBlutoothRecords;
    private SQLiteDatabase sqLiteDatabase;
    private DatabaseHelper databaseHelper;

    private DataSourceBlutoothRecords(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized, so that concurrent first calls create only one instance; only the first
     * caller's context reaches DatabaseHelper, and later contexts are ignored.
     */
    public static synchronized DataSourceBlutoothRecords getInstance(Context context) {
        if (dataSourceBlutoothRecords == null){
            dataSourceBlutoothRecords = new DataSourceBlutoothRecords(context);
        }
        return dataSourceBlutoothRecords;
    }

    /**
     * Fetches a writable database when none exists yet or the last one was closed; calling it
     * again while the database is open keeps the same handle.
     */
    public void open(){
        if (sqLiteDatabase == null)
            sqLiteDatabase = databaseHelper.getWritableDatabase();
        else {
            if (!sqLiteDatabase.isOpen())
                sqLiteDatabase = databaseHelper.getWritableDatabase();
        }

    }

    /**
     * The field stays set after closing, so a later open() sees isOpen() as false and fetches a
     * new writable database.
     */
    public void close(){
        if (sqLiteDatabase == null)
            return;
        else {
            if (sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
        }
    }

    /**
     * Returns true when SQLite gives back a row id of 1 or more; SQLiteDatabase.insert returns -1
     * on failure.
     */
    public boolean insert(String Device_Address, String status, Context context) {
        String lat = "0.0";
        String lng = "0.0";
        // Both coordinates are read from preferences only when a lat value is stored; otherwise
        // both stay at "0.0".
        if (UtilitySharedPreferences.getPrefs(context,"lat") != null) {
            lat = UtilitySharedPreferences.getPrefs(context, "lat");
            lng = UtilitySharedPreferences.getPrefs(context, "lng");
        }
        ContentValues cv = new ContentValues();
        cv.put(IDatabase.BLUETOOTH_ADDRESS, Device_Address);
        cv.put(IDatabase.BLUETOOTH_STATUS, status);
        cv.put(IDatabase.BLUETOOTH_LAT, lat);
        cv.put(IDatabase.BLUETOOTH_LONG, lng);
        // Timestamps are milliseconds since the epoch, put here as a long, while the update
        // methods store the same value as a String.
        cv.put(IDatabase.CREATED_AT, System.currentTimeMillis());
        cv.put(IDatabase.UPDATED_AT, System.currentTimeMillis());
        if (sqLiteDatabase.insert(IDatabase.TABLE_BLUETOOTH_IDS, null, cv) < 1)
            return false;
        else
            return true;
    }

    public ArrayList<BluetoothAddress> getALLRecords() {

        ArrayList<BluetoothAddress> arrayList = new ArrayList<>();
        // Ordering by the autoincrement id descending puts the newest rows first.
        String orderBy = IDatabase.BLUETOOTH_ID+" DESC";
        Cursor cursor = sqLiteDatabase.query(IDatabase.TABLE_BLUETOOTH_IDS, IDatabase.COLUMNS_BLUETOOTH, null, null, null, null, orderBy);
        // On an empty table, isAfterLast is already true, so the loop body never runs and an empty
        // list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Log.d("data_tag1111", "getAllRecords: "+cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_STATUS))+"  "+cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_ADDRESS)));
            BluetoothAddress bluetoothAddress = new BluetoothAddress();
            bluetoothAddress.setId(cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_ID)));
            bluetoothAddress.setBluetooth_address(cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_ADDRESS)));
            bluetoothAddress.setStatus(cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_STATUS)));
            bluetoothAddress.setLat(cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_LAT)));
            bluetoothAddress.setLng(cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_LONG)));
            bluetoothAddress.setCreated_at(cursor.getString(cursor.getColumnIndex(IDatabase.CREATED_AT)));
            bluetoothAddress.setUpdated_at(cursor.getString(cursor.getColumnIndex(IDatabase.UPDATED_AT)));
            arrayList.add(bluetoothAddress);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns only the address strings of rows with status '1', newest first; an address inserted
     * twice appears twice.
     */
    public ArrayList<String> getRecordsByStatusOne() {

        ArrayList<String> arrayList = new ArrayList<>();
        String orderBy = IDatabase.BLUETOOTH_ID+" DESC";
        String whereClause = IDatabase.BLUETOOTH_STATUS+"='1'";
        Cursor cursor = sqLiteDatabase.query(IDatabase.TABLE_BLUETOOTH_IDS, IDatabase.COLUMNS_BLUETOOTH, whereClause, null, null, null, orderBy);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Log.d("data_tag", "getRecordsByStatusOne: "+cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_STATUS)));
            arrayList.add(cursor.getString(cursor.getColumnIndex(IDatabase.BLUETOOTH_ADDRESS)));
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Rows are matched by address alone, without checking their current status, so every row with
     * that address becomes '3'; returns true if at least one row changed.
     */
    public boolean updateTableStatusTwoToStatusThree(String address) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(IDatabase.BLUETOOTH_STATUS, "3");
        contentValues.put(IDatabase.UPDATED_AT, String.valueOf(System.currentTimeMillis()));
        Log.d("data_tag", "updateTableStatusTwoToStatusThree: "+address);
        return sqLiteDatabase.update(IDatabase.TABLE_BLUETOOTH_IDS, contentValues, IDatabase.BLUETOOTH_ADDRESS+"= ?", new String[]{String.valueOf(address)}) > 0;
    }

    /**
     * Moves every status '1' row to '2' in one statement; returns false when no row had status
     * '1'.
     */
    public boolean updateTableStatusOneToStatusTwo() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(IDatabase.BLUETOOTH_STATUS, "2");
        contentValues.put(IDatabase.UPDATED_AT, String.valueOf(System.currentTimeMillis()));
        return sqLiteDatabase.update(IDatabase.TABLE_BLUETOOTH_IDS, contentValues, IDatabase.BLUETOOTH_STATUS+"='1'", null) > 0;
    }

    /**
     * Moves every status '3' row back to '2'; returns false when none matched.
     */
    public boolean updateTableStatusThreeToStatusTwo() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(IDatabase.BLUETOOTH_STATUS, "2");
        contentValues.put(IDatabase.UPDATED_AT, String.valueOf(System.currentTimeMillis()));
        return sqLiteDatabase.update(IDatabase.TABLE_BLUETOOTH_IDS, contentValues, IDatabase.BLUETOOTH_STATUS+"='3'", null) > 0;
    }

    /**
     * Removes every status '2' row; the getALLRecords call before the delete only writes each row
     * to the log, and its list is discarded.
     */
    public boolean deleteRecordsByStatusTwo() {
        Log.d("data_tag", "deleteRecordsByStatusTwo: ");
        dataSourceBlutoothRecords.getALLRecords();
       return sqLiteDatabase.delete(IDatabase.TABLE_BLUETOOTH_IDS, IDatabase.BLUETOOTH_STATUS+" = '2'",null) > 0;
    }

    /**
     * Counts every row with the given address, whatever its status, by reading the row count of
     * the query's cursor; 0 means the address was never stored.
     */
    public int getCountByStatusTwo(String address) {
        String Query = "SELECT * FROM "+IDatabase.TABLE_BLUETOOTH_IDS+" WHERE "+IDatabase.BLUETOOTH_ADDRESS+"= ?";
        Log.d("data_tag", "getCountByStatusOne: "+Query);
        Cursor cursor = sqLiteDatabase.rawQuery(Query,new String[]{String.valueOf(address)});
        int cnt = cursor.getCount();
        Log.d("data_tag11", "getCountByStatusTwo: "+cnt);
        Log.d("data_tag111", "getCountByStatusTwo: "+address);
        cursor.close();
        return cnt;
    }

    /**
     * Drops the table and recreates it from CREATE_BLUETOOTH, leaving it empty with the same
     * columns.
     */
    public void dropTable(){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+IDatabase.TABLE_BLUETOOTH_IDS);
        sqLiteDatabase.execSQL(IDatabase.CREATE_BLUETOOTH);
    }

    /**
     * Counts rows across all statuses.
     */
    public int getCount() {
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  * FROM "+IDatabase.TABLE_BLUETOOTH_IDS,null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
}
