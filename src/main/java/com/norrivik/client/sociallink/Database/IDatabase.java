/*
 * Names the database, its version and its single Bluetooth table with its columns, and builds the
 * CREATE TABLE statement from those names. The schema and every query in DataSourceBlutoothRecords
 * therefore share the same strings.
 */
package com.norrivik.client.sociallink.Database;

public interface IDatabase {

    int DATABASE_VERSION = 1;
    String DATABASE_NAME = "SOCIAL_LINK";

    String TABLE_BLUETOOTH_IDS = "TABLE_BLUETOOTH_IDS";
    String BLUETOOTH_ID = "BLUETOOTH_ID";
    String BLUETOOTH_ADDRESS = "BLUETOOTH_ADDRESS";
    String BLUETOOTH_STATUS = "BLUETOOTH_STATUS";
    String BLUETOOTH_LAT = "BLUETOOTH_LAT";
    String BLUETOOTH_LONG = "BLUETOOTH_LONG";
    String CREATED_AT = "CREATED_AT";
    String UPDATED_AT = "UPDATED_AT";


    /**
     * Every column except the autoincrement id is TEXT, so status, coordinates and timestamps are
     * stored and compared as strings, which is why status filters use quoted values such as '1'.
     */
    String CREATE_BLUETOOTH = "CREATE TABLE '" + TABLE_BLUETOOTH_IDS + "' ( " +
            "'" + BLUETOOTH_ID + "' INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "'" + BLUETOOTH_ADDRESS + "' TEXT, " +
            "'" + BLUETOOTH_STATUS + "' TEXT, " +
            "'" + BLUETOOTH_LAT + "' TEXT, " +
            "'" + BLUETOOTH_LONG + "' TEXT, " +

            "'" + CREATED_AT + "' TEXT, " +
            "'" + UPDATED_AT + "' TEXT " +
            ")";

    /**
     * This array sets the projection of the queries; DataSourceBlutoothRecords reads values by
     * column name, not by position.
     */
    String[] COLUMNS_BLUETOOTH = {BLUETOOTH_ID, BLUETOOTH_ADDRESS, BLUETOOTH_STATUS, BLUETOOTH_LAT, BLUETOOTH_LONG, CREATED_AT, UPDATED_AT};
}
