/*
 * Creates and migrates the app's single SQLite database file, and hands out one shared helper plus
 * one cached readable and one cached writable connection. Callers use getReadableDatabaseInstance
 * or getWritableDatabaseInstance, which build the helper through getInstance on first use. The
 * first open makes SQLiteOpenHelper call onCreate for a new file, or onUpgrade when the stored
 * version is below DATABASE_VERSION. The public constants name every table and column, and both
 * the CREATE statements and the upgrade steps are built from them, so a schema change has to go
 * into onCreate and into a new onUpgrade step. persistDate and loadDate convert Date values to
 * epoch milliseconds and back for storage.
 */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.bugfender.MyBugfender;
import android.text.TextUtils;

import java.util.Date;

import org.apache.commons.codec.binary.Base64;

/**
 * The constructor is private, so instances exist only through getInstance, and a single helper per
 * process backs both cached connections.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Log tag built from the class's canonical name; onUpgrade uses it when it logs the version
     * jump.
     */
    private final static String TAG = SQLiteHelper.class.getCanonicalName();
    /**
     * Shared helper, filled lazily by getInstance; this class assigns it only while it is still
     * null, so after the first success the same object is kept.
     */
    public static SQLiteHelper sqLiteHelper;
    /**
     * Cached connections, each opened once by its accessor and then returned unchanged on every
     * later call, whichever Context is passed.
     */
    public static SQLiteDatabase dbReadableDatabase,dbWritableDatabase;




    /**
     * File name the helper opens; changing it would make the next open start a new, empty database
     * instead of migrating the existing file.
     */
    public final static String DATABASE_NAME = "smartcooler.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * next open call onUpgrade with the old value, so each raise needs a matching oldVersion step
     * there. Versions 24, 25 and 28 have no step of their own.
     */
    public final static int DATABASE_VERSION = 29;

    /**
     * Asset table: an autoincrement Id per row, with MacAddress and Password declared not null in
     * onCreate. The ASSETS_ constants below name a different table, AssetDevice.
     */
    public static final String ASSET_TABLE_NAME = "Asset";
    public static final String ASSET_COLUMN_ID = "Id";
    public static final String ASSET_COLUMN_ASSET_ID = "AssetId";
    public static final String ASSET_COLUMN_LAST_SEEN = "LastSeen";
    public static final String ASSET_COLUMN_MAC_ADDRESS = "MacAddress";
    public static final String ASSET_COLUMN_PASSWORD = "Password";



    /**
     * AssetDevice table; the < 17 upgrade step drops and recreates it, so its column list is
     * written twice and both copies must stay identical.
     */
    public static final String ASSETS_TABLE_NAME = "AssetDevice";
    public static final String ASSETS_COLUMN_ID = "Id";
    public static final String ASSETS_COLUMN_ASSET_ID = "AssetId";
    public static final String ASSETS_COLUMN_ASSET_TYPE = "AssetType";
    public static final String ASSETS_COLUMN_SERIAL_NUMBER = "SerialNumber";
    public static final String ASSETS_COLUMN_TAG_NUMBER = "TagNumber";
    public static final String ASSETS_COLUMN_LATITUDE = "Latitude";
    public static final String ASSETS_COLUMN_LONGITUDE = "Longitude";
    public static final String ASSETS_COLUMN_LOCATION = "Location";
    public static final String ASSETS_COLUMN_STREET = "Street";
    public static final String ASSETS_COLUMN_STREET2 = "Street2";
    public static final String ASSETS_COLUMN_STREET3 = "Street3";
    public static final String ASSETS_COLUMN_CITY = "City";
    public static final String ASSETS_COLUMN_STATE = "State";
    public static final String ASSETS_COLUMN_COUNTRY = "Country";
    public static final String ASSETS_COLUMN_SMART_DEVICE_TYPE = "SmartDeviceType";
    public static final String ASSETS_COLUMN_SMART_DEVICE_SERIAL = "SmartDeviceSerialNumber";
    public static final String ASSETS_COLUMN_GATEWAY_TYPE = "GatewayType";
    public static final String ASSETS_COLUMN_GATEWAY_SERIAL = "GatewaySerialNumber";
    public static final String ASSETS_COLUMN_SMART_DEVICE_MAC_ID = "SmartDeviceMacAddressId";
    public static final String ASSETS_COLUMN_GATEWAY_MAC_ID = "GatewayMacAddressId";





    /**
     * DeviceData: RawData holds Base64 text and Data holds raw bytes; the < 14 upgrade step moves
     * each RawData value into Data and leaves RawData NULL.
     */
    public static final String DEVICE_DATA_TABLE_NAME = "DeviceData";
    public static final String DEVICE_DATA_COLUMN_ID = "Id";
    public static final String DEVICE_DATA_COLUMN_ASSET_ID = "AssetId";
    public static final String DEVICE_DATA_COLUMN_MAC_ADDRESS = "MacAddress";
    public static final String DEVICE_DATA_COLUMN_RAWDATA = "RawData";
    public static final String DEVICE_DATA_COLUMN_DATA = "Data";



    /**
     * DeviceCommand; ExecutedOn, ExecutedAt, CommandBytes and ModifiedByUserId are added by ALTER
     * steps for databases older than 11, 15, 18 and 22, so rows that already existed hold NULL in
     * them.
     */
    public static final String DEVICE_COMMAND_TABLE_NAME = "DeviceCommand";
    public static final String DEVICE_COMMAND_COLUMN_ID = "Id";
    public static final String DEVICE_COMMAND_COLUMN_DEVICE_ID = "SmartDeviceId";
    public static final String DEVICE_COMMAND_COLUMN_DEVICE_COMMAND_ID = "SmartDeviceCommandId";
    public static final String DEVICE_COMMAND_COLUMN_DEVICE_TYPE_COMMAND_ID = "SmartDeviceTypeCommandId";
    public static final String DEVICE_COMMAND_COLUMN_VALUE = "Value";
    public static final String DEVICE_COMMAND_COLUMN_ISSUCCESS = "IsSuccess";
    public static final String DEVICE_COMMAND_COLUMN_RESULT = "Result";
    public static final String DEVICE_COMMAND_COLUMN_MAC_ADDRESS = "MacAddress";
    public static final String DEVICE_COMMAND_COLUMN_EXECUTEDON = "ExecutedOn";
    public static final String DEVICE_COMMAND_COLUMN_EXECUTEDAT = "ExecutedAt";
    public static final String DEVICE_COMMAND_COLUMN_COMMAND_BYTES = "CommandBytes";
    public static final String DEVICE_COMMAND_COLUMN_MODIFIED_BY_USER_ID = "ModifiedByUserId";



    /**
     * Image table: one blob per row keyed by an autoincrement Id; the table and its blob column
     * share the name "Image".
     */
    public static final String DEVICE_IMAGE_TABLE_NAME = "Image";
    public static final String DEVICE_IMAGE_COLUMN_ID = "Id";
    public static final String DEVICE_IMAGE_COLUMN_ASSET_ID = "AssetId";
    public static final String DEVICE_IMAGE_COLUMN_MAC_ADDRESS = "MacAddress";
    public static final String DEVICE_IMAGE_COLUMN_IMAGE = "Image";


    /**
     * Used only to drop this table; no statement in this class creates it.
     */
    public static final String DEVICE_COMMAND_RESPONSE_TABLE_NAME = "DeviceCommandResponse";


    /**
     * DeviceAssetData maps an asset serial to a smart device serial; AssetSerialNo is the primary
     * key, so SQLite refuses a second row with the same asset serial unless the insert chooses a
     * conflict strategy.
     */
    public static final String DEVICE_ASSET_TABLE_NAME = "DeviceAssetData";
    public static final String DEVICE_ASSET_COLUMN_ASSET_SERIAL_NO = "AssetSerialNo";
    public static final String DEVICE_ASSET_COLUMN_SMART_SERIAL_NO = "SmartDeviceSerialNo";


    /**
     * Factory setup readings: room values beside retrieved values, all stored as real, with an
     * autoincrement Id.
     */
    public static final String DEVICE_FACTORY_SETUP_TABLE_NAME = "FactoySetup";
    public static final String DEVICE_FACTORY_SETUP_COLUMN_ID = "Id";
    public static final String DEVICE_FACTORY_SETUP_COLUMN_SERIAL_NUMBER = "SerialNumber";

    public static final String DEVICE_FACTORY_SETUP_COLUMN_ROOM_TEMPERATURE = "RoomTemperature";

    public static final String DEVICE_FACTORY_SETUP_COLUMN_ROOM_HUMIDITY = "RoomHumidity";

    public static final String DEVICE_FACTORY_SETUP_COLUMN_ROOM_LIGHT = "RoomLight";

    public static final String DEVICE_FACTORY_SETUP_COLUMN_RETRIEVED_TEMPERATURE = "RetrievedTemperature";

    public static final String DEVICE_FACTORY_SETUP_COLUMN_RETRIEVED_HUMIDITY = "RetrievedHumidity";

    public static final String DEVICE_FACTORY_SETUP_COLUMN_RETRIEVED_LIGHT = "RetrievedLight";



    /**
     * SmartDevicePing; every column after Data is added for older databases by the < 18 and < 20
     * steps, with the same types onCreate declares.
     */
    public static final String SMART_DEVICE_PING_TABLE_NAME = "SmartDevicePing";
    public static final String SMART_DEVICE_PING_COLUMN_ID = "Id";
    public static final String SMART_DEVICE_PING_COLUMN_DATA = "Data";
    public static final String SMART_DEVICE_PING_DEVICE_MAC_ADDRESS = "DeviceMacAddress";
    public static final String SMART_DEVICE_PING_FIRMWARE_VERSION = "FirmwareVersion";
    public static final String SMART_DEVICE_PING_COLUMN_RSSI = "Rssi";
    public static final String SMART_DEVICE_PING_COLUMN_ADVERTISEMENT_INFO = "AdvertisementInfo";
    public static final String SMART_DEVICE_PING_COLUMN_FIRST_SEEN = "FirstSeen";
    public static final String SMART_DEVICE_PING_COLUMN_LAST_SEEN = "LastSeen";
    public static final String SMART_DEVICE_PING_COLUMN_LATITUDE = "Latitude";
    public static final String SMART_DEVICE_PING_COLUMN_LONGITUDE = "Longitude";


    /**
     * UserGpsLocation keeps each record as one required blob; no upgrade step mentions it, so
     * older databases receive it from the onCreate call at the end of onUpgrade.
     */
    public static final String USER_GPS_LOCATION_TABLE_NAME = "UserGpsLocation";
    public static final String USER_GPS_LOCATION_COLUMN_ID = "Id";
    public static final String USER_GPS_LOCATION_CLOUMN_DATA = "Data";



    /**
     * SmartDeviceType has no primary key, so duplicate SmartDeviceTypeId rows are possible; the
     * STM columns and the MacAddress range columns are added by the < 19 and < 21 steps.
     */
    public static final String SMART_DEVICE_TYPE_TABLE_NAME = "SmartDeviceType";
    public static final String SMART_DEVICE_TYPE_COLUMN_SMART_DEVICE_TYPE_ID = "SmartDeviceTypeId";
    public static final String SMART_DEVICE_TYPE_COLUMN_NAME = "Name";
    public static final String SMART_DEVICE_TYPE_COLUMN_HAS_CABINAT_HEALTH = "HasCabinetHealth";
    public static final String SMART_DEVICE_TYPE_COLUMN_HAS_POWER_SENSOR = "HasPowerSensor";
    public static final String SMART_DEVICE_TYPE_COLUMN_HAS_GPS = "HasGPS";
    public static final String SMART_DEVICE_TYPE_COLUMN_HAS_VISION = "HasVision";
    public static final String SMART_DEVICE_TYPE_COLUMN_REFERENCE = "Reference";
    public static final String SMART_DEVICE_TYPE_COLUMN_SERIAL_NUMBER_PREFIX = "SerialNumberPrefix";
    public static final String SMART_DEVICE_TYPE_COLUMN_HW_MAJOR = "HwMajor";
    public static final String SMART_DEVICE_TYPE_COLUMN_HW_MINOR = "HwMinor";
    public static final String SMART_DEVICE_TYPE_COLUMN_LATEST_FIRMWARE = "LatestFirmware";
    public static final String SMART_DEVICE_TYPE_COLUMN_CREATED_ON = "CreatedOn";
    public static final String SMART_DEVICE_TYPE_COLUMN_MODIFIED_ON = "ModifiedOn";
    public static final String SMART_DEVICE_TYPE_COLUMN_FILE_NAME = "FileName";
    public static final String SMART_DEVICE_TYPE_COLUMN_STM_FILE_NAME = "STMFileName";
    public static final String SMART_DEVICE_TYPE_COLUMN_LATEST_STM_FIRMWARE = "LatestSTMFirmware";
    public static final String SMART_DEVICE_TYPE_COLUMN_MAC_ADDRESS_FROM = "MacAddressFrom";
    public static final String SMART_DEVICE_TYPE_COLUMN_MAC_ADDRESS_TO = "MacAddressTo";


    /**
     * SmartDeviceTypeConfig, created for older databases by the < 23 step; it has no primary key.
     */
    public static final String SMART_DEVICE_TYPE_CONFIG_TABLE_NAME = "SmartDeviceTypeConfig";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_SMART_DEVICE_TYPE_ID = "SmartDeviceTypeId";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_SMART_DEVICE_TYPE = "SmartDeviceType";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_CLIENT_ID = "ClientId";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_CLIENT = "Client";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_REFERENCE = "Reference";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_SERIAL_NUMBER_PREFIX = "SerialNumberPrefix";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_HW_MAJOR = "HwMajor";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_HW_MINOR = "HwMinor";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_LATEST_FIRMWARE = "LatestFirmware";
    public static final String SMART_DEVICE_TYPE_CONFIG_COLUMN_CONFIGURATION = "Configuration";


    /**
     * WhiteListDevice, created for older databases by the < 23 step with the same columns as in
     * onCreate; it has no primary key.
     */
    public static final String WHITELIST_DEVICES_TABLE_NAME = "WhiteListDevice";
    public static final String WHITELIST_DEVICES_COLUMN_SMART_DEVICE_ID = "SmartDeviceId";
    public static final String WHITELIST_DEVICES_COLUMN_SMART_DEVICE_TYPE_ID = "SmartDeviceTypeId";
    public static final String WHITELIST_DEVICES_COLUMN_SERIAL_NUMBER = "SerialNumber";
    public static final String WHITELIST_DEVICES_COLUMN_MAC_ADDRESS = "MacAddress";
    public static final String WHITELIST_DEVICES_COLUMN_IBEACON_UUID = "IBeaconUuid";
    public static final String WHITELIST_DEVICES_COLUMN_IBEACON_MAJOR = "IBeaconMajor";
    public static final String WHITELIST_DEVICES_COLUMN_IBEACON_MINOR = "IBeaconMinor";
    public static final String WHITELIST_DEVICES_COLUMN_EDDYSTONE_UID = "EddystoneUid";
    public static final String WHITELIST_DEVICES_COLUMN_EDDYSTONE_NAMESPACE = "EddystoneNameSpace";
    public static final String WHITELIST_DEVICES_COLUMN_EDDYSTONE_URL = "EddystoneURL";
    public static final String WHITELIST_DEVICES_COLUMN_PRIMARY_SAS_TOKEN = "PrimarySASToken";
    public static final String WHITELIST_DEVICES_COLUMN_SECONDRY_SAS_TOKEN = "SecondarySASToken";
    public static final String WHITELIST_DEVICES_COLUMN_PASSWORD_FLAG = "PasswordFlag";


    /**
     * Location stores latitude and longitude as text, while Cooler and AssetDevice store theirs as
     * real.
     */
    public static final String LOCATION_TABLE_NAME = "Location";
    public static final String LOCATION_COLUMN_STORE_ID = "StoreId";
    public static final String LOCATION_COLUMN_STORE_NAME = "StoreName";
    public static final String LOCATION_COLUMN_LATITUDE = "Latitude";
    public static final String LOCATION_COLUMN_LONGITUDE = "Longitude";
    public static final String LOCATION_COLUMN_ADDRESS = "Address";
    public static final String LOCATION_COLUMN_COUNTRY = "Country";
    public static final String LOCATION_COLUMN_EMAIL = "Email";
    public static final String LOCATION_COLUMN_PHONE = "Phone";
    public static final String LOCATION_COLUMN_MOBILE = "Mobile";
    public static final String LOCATION_COLUMN_OUTLET_CODE = "OutletCode";



    /**
     * Cooler keeps a reference and a current latitude/longitude pair, both as real, next to the
     * store and smart device identifiers.
     */
    public static final String COOLER_TABLE_NAME = "Cooler";
    public static final String COOLER_COLUMN_ASSET_ID = "AssetId";
    public static final String COOLER_COLUMN_COOLER_ID = "CoolerId";
    public static final String COOLER_COLUMN_COOLER_TYPE = "CoolerType";
    public static final String COOLER_COLUMN_CONTROLLER_ID = "ControllerId";
    public static final String COOLER_COLUMN_CONTROLLER_TYPE = "ControllerType";
    public static final String COOLER_COLUMN_TAG_ID = "TagId";
    public static final String COOLER_COLUMN_TAG_TYPE = "TagType";
    public static final String COOLER_COLUMN_TAG_TYPE_FILE_NAME = "TagTypeFileName";
    public static final String COOLER_COLUMN_TAG_TYPE_STM_FILE_NAME = "TagTypeSTMFileName";
    public static final String COOLER_COLUMN_REFERENCE_LATITUDE = "ReferenceLatitude";
    public static final String COOLER_COLUMN_REFERENCE_LONGITUDE = "ReferenceLongitude";
    public static final String COOLER_COLUMN_CURRENT_LATITUDE = "CurrentLatitude";
    public static final String COOLER_COLUMN_CURRENT_LONGITUDE = "CurrentLongitude";
    public static final String COOLER_COLUMN_TECHNICAL_ID = "TechnicalId";
    public static final String COOLER_COLUMN_STATUS = "Status";
    public static final String COOLER_COLUMN_STORE_NAME = "StoreName";
    public static final String COOLER_COLUMN_STORE_ID = "StoreId";
    public static final String COOLER_COLUMN_SMART_DEVICE_SERIAL = "SmartDeviceSerial";
    public static final String COOLER_COLUMN_SMART_DEVICE_MAC_ADDRESS = "SmartDeviceMac";

    /**
     * UnassignedDevice; onCreate includes UserId, while the table made by the < 23 step leaves it
     * out and the < 26 step adds it afterwards.
     */
    public static final String UNASSIGNED_DEVICE_TABLE_NAME = "UnassignedDevice";
    public static final String UNASSIGNED_DEVICE_COLUMN_SMART_DEVICE_ID = "SmartDeviceId";
    public static final String UNASSIGNED_DEVICE_COLUMN_SMART_DEVICE_TYPE_ID = "SmartDeviceTypeId";
    public static final String UNASSIGNED_DEVICE_COLUMN_SERIAL_NUMBER = "SerialNumber";
    public static final String UNASSIGNED_DEVICE_COLUMN_MAC_ADDRESS = "MacAddress";
    public static final String UNASSIGNED_DEVICE_COLUMN_IBEACON_UUID = "IBeaconUuid";
    public static final String UNASSIGNED_DEVICE_COLUMN_IBEACON_MAJOR = "IBeaconMajor";
    public static final String UNASSIGNED_DEVICE_COLUMN_IBEACON_MINOR = "IBeaconMinor";
    public static final String UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_UID = "EddystoneUid";
    public static final String UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_NAMESPACE = "EddystoneNameSpace";
    public static final String UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_URL = "EddystoneURL";
    public static final String UNASSIGNED_DEVICE_COLUMN_PRIMARY_SAS_TOKEN = "PrimarySASToken";
    public static final String UNASSIGNED_DEVICE_COLUMN_SECONDRY_SAS_TOKEN = "SecondarySASToken";
    public static final String UNASSIGNED_DEVICE_COLUMN_USER_ID = "UserId";


    /**
     * AssignedDevice; Id is its only key and is declared last, an order the < 29 rebuild depends
     * on.
     */
    public static final String ASSIGNED_DEVICE_TABLE_NAME = "AssignedDevice";
    public static final String ASSIGNED_DEVICE_COLUMN_ID = "Id";
    public static final String ASSIGNED_DEVICE_COLUMN_SMART_DEVICE_ID = "SmartDeviceId";
    public static final String ASSIGNED_DEVICE_COLUMN_COOLER_ID = "CoolerId";
    public static final String ASSIGNED_DEVICE_COLUMN_MAC_ADDRESS = "MacAddress";
    public static final String ASSIGNED_DEVICE_COLUMN_STORE_ID = "StoreId";
    public static final String ASSIGNED_DEVICE_COLUMN_ASSOCIATED_ON = "AssociatedOn";


    /**
     * A null CursorFactory gives default cursors; the name and version given here decide which
     * file is opened and whether onCreate or onUpgrade runs on first open.
     */
    private SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazily builds the single helper; synchronized on the class, like the two accessors below, so
     * concurrent first calls cannot create two helpers. The Context matters only on the first
     * successful call. If construction throws, the trace is printed and null is returned, leaving
     * the field null so a later call tries again.
     */
    private static synchronized SQLiteHelper getInstance(Context context) {
        try {

            if (sqLiteHelper == null) {
                sqLiteHelper = new SQLiteHelper(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return sqLiteHelper;
    }

    /**
     * Opens the readable connection once and caches it. The first open of either connection is
     * where onCreate or onUpgrade runs, so a failed migration surfaces here as a caught exception.
     */
    public static synchronized SQLiteDatabase getReadableDatabaseInstance(Context context) {
        try {

            if (dbReadableDatabase == null) {
                dbReadableDatabase = getInstance(context).getReadableDatabase();
            }
        } catch (Exception e) {
            // On failure the field stays null and null is returned, so the caller gets null and
            // the next call retries the open, which also reruns the failed migration.
            e.printStackTrace();
        }
        return dbReadableDatabase;
    }

    /**
     * Same lazy caching as the readable accessor, for the writable connection; both accessors go
     * through the one helper returned by getInstance.
     */
    public static synchronized SQLiteDatabase getWritableDatabaseInstance(Context context) {
        try {

            if (dbWritableDatabase == null) {
                dbWritableDatabase = getInstance(context).getWritableDatabase();
            }
        } catch (Exception e) {
            // As with the readable accessor, a failure leaves the field null and returns null, so
            // callers have to handle a null connection.
            e.printStackTrace();
        }


        return dbWritableDatabase;
    }

    /**
     * Builds every table for a new file. onUpgrade also calls it, up to twice, so each statement
     * must be repeatable: every CREATE uses IF NOT EXISTS and has no effect on tables that already
     * exist. The one catch below covers all statements, so the first failing statement stops every
     * later one, and the error is only printed, never passed to the caller.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {


        try {


            // Asset: MacAddress and Password must be set on every insert, since both are declared
            // not null.
            database.execSQL("create table IF NOT EXISTS " + ASSET_TABLE_NAME + "("
                    + ASSET_COLUMN_ID + " integer primary key autoincrement,"
                    + ASSET_COLUMN_ASSET_ID + " integer,"
                    + ASSET_COLUMN_LAST_SEEN + " integer, "
                    + ASSET_COLUMN_MAC_ADDRESS + " text not null,"
                    + ASSET_COLUMN_PASSWORD + " text not null"
                    + ");");


            // On a new file both RawData and Data are declared not null; on an upgraded file the <
            // 14 step adds Data without that constraint and then sets RawData to NULL.
            database.execSQL("create table IF NOT EXISTS " + DEVICE_DATA_TABLE_NAME + "(" + DEVICE_DATA_COLUMN_ID + " integer primary key autoincrement, "
                    + DEVICE_DATA_COLUMN_ASSET_ID + " integer,"
                    + DEVICE_DATA_COLUMN_MAC_ADDRESS + " text not null,"
                    + DEVICE_DATA_COLUMN_RAWDATA + " text not null,"
                    + DEVICE_DATA_COLUMN_DATA + " blob not null"

                    + ");");


            // Image rows require both a MacAddress and the image blob.
            database.execSQL("create table IF NOT EXISTS " + DEVICE_IMAGE_TABLE_NAME + "("
                    + DEVICE_IMAGE_COLUMN_ID + " integer primary key autoincrement, "
                    + DEVICE_IMAGE_COLUMN_ASSET_ID + " integer,"
                    + DEVICE_IMAGE_COLUMN_MAC_ADDRESS + " text not null,"
                    + DEVICE_IMAGE_COLUMN_IMAGE + " blob not null"
                    + ");");


            // IsSuccess has numeric affinity, so boolean values are kept as numbers; CommandBytes
            // holds the raw command as a blob.
            database.execSQL("create table IF NOT EXISTS " + DEVICE_COMMAND_TABLE_NAME + "("
                    + DEVICE_COMMAND_COLUMN_ID + " integer primary key autoincrement, "
                    + DEVICE_COMMAND_COLUMN_DEVICE_ID + " integer,"
                    + DEVICE_COMMAND_COLUMN_DEVICE_COMMAND_ID + " integer,"
                    + DEVICE_COMMAND_COLUMN_DEVICE_TYPE_COMMAND_ID + " integer,"
                    + DEVICE_COMMAND_COLUMN_VALUE + " text,"
                    + DEVICE_COMMAND_COLUMN_ISSUCCESS + " numeric,"
                    + DEVICE_COMMAND_COLUMN_RESULT + " text,"
                    + DEVICE_COMMAND_COLUMN_MAC_ADDRESS + " text,"
                    + DEVICE_COMMAND_COLUMN_EXECUTEDON + " text,"
                    + DEVICE_COMMAND_COLUMN_EXECUTEDAT + " integer,"
                    + DEVICE_COMMAND_COLUMN_COMMAND_BYTES + " blob,"
                    + DEVICE_COMMAND_COLUMN_MODIFIED_BY_USER_ID + " integer"
                    + ");");

            // Runs on every call of onCreate, including both calls from onUpgrade, so this table
            // cannot keep any data between opens that trigger an upgrade.
            database.execSQL("DROP TABLE IF EXISTS " + DEVICE_COMMAND_RESPONSE_TABLE_NAME);


            // The text primary key on AssetSerialNo allows one row per asset serial.
            database.execSQL("create table IF NOT EXISTS " + DEVICE_ASSET_TABLE_NAME + "("
                    + DEVICE_ASSET_COLUMN_ASSET_SERIAL_NO + " text primary key,"
                    + DEVICE_ASSET_COLUMN_SMART_SERIAL_NO + " text"
                    + ");");


            // All readings are real and SerialNumber is integer; the autoincrement Id is the key.
            database.execSQL("create table IF NOT EXISTS " + DEVICE_FACTORY_SETUP_TABLE_NAME
                    + "(" + DEVICE_FACTORY_SETUP_COLUMN_ID + " integer primary key autoincrement," + DEVICE_FACTORY_SETUP_COLUMN_SERIAL_NUMBER + " integer,"
                    + DEVICE_FACTORY_SETUP_COLUMN_ROOM_TEMPERATURE + " real," + DEVICE_FACTORY_SETUP_COLUMN_ROOM_HUMIDITY + " real,"
                    + DEVICE_FACTORY_SETUP_COLUMN_ROOM_LIGHT + " real,"
                    + DEVICE_FACTORY_SETUP_COLUMN_RETRIEVED_TEMPERATURE + " real, " + DEVICE_FACTORY_SETUP_COLUMN_RETRIEVED_HUMIDITY + " real,"
                    + DEVICE_FACTORY_SETUP_COLUMN_RETRIEVED_LIGHT + " real" + ");");


            // Must match the copy in the < 17 upgrade step column for column, since an upgraded
            // database gets its AssetDevice from that copy instead of from here.
            database.execSQL("create table IF NOT EXISTS " + ASSETS_TABLE_NAME + "("
                    + ASSETS_COLUMN_ID + " integer primary key autoincrement,"
                    + ASSETS_COLUMN_ASSET_ID + " integer,"
                    + ASSETS_COLUMN_ASSET_TYPE + " text,"
                    + ASSETS_COLUMN_SERIAL_NUMBER + " text,"
                    + ASSETS_COLUMN_TAG_NUMBER + " text,"
                    + ASSETS_COLUMN_LATITUDE + " real,"
                    + ASSETS_COLUMN_LONGITUDE + " real, "
                    + ASSETS_COLUMN_LOCATION + " text,"
                    + ASSETS_COLUMN_STREET + " text,"
                    + ASSETS_COLUMN_STREET2 + " text,"
                    + ASSETS_COLUMN_STREET3 + " text,"
                    + ASSETS_COLUMN_CITY + " text,"
                    + ASSETS_COLUMN_STATE + " text,"
                    + ASSETS_COLUMN_COUNTRY + " text,"
                    + ASSETS_COLUMN_SMART_DEVICE_TYPE + " text,"
                    + ASSETS_COLUMN_SMART_DEVICE_SERIAL + " text,"
                    + ASSETS_COLUMN_GATEWAY_TYPE + " text,"
                    + ASSETS_COLUMN_GATEWAY_SERIAL + " text, "
                    + ASSETS_COLUMN_SMART_DEVICE_MAC_ID + " numeric, "
                    + ASSETS_COLUMN_GATEWAY_MAC_ID + " numeric"
                    + ");");


            // Data is a required blob; the columns after it must keep the same types as the ALTER
            // statements in the < 18 and < 20 steps, or new and upgraded databases differ.
            database.execSQL("create table IF NOT EXISTS " + SMART_DEVICE_PING_TABLE_NAME + "("
                    + SMART_DEVICE_PING_COLUMN_ID + " integer primary key autoincrement,"
                    + SMART_DEVICE_PING_COLUMN_DATA + " blob not null,"
                    + SMART_DEVICE_PING_DEVICE_MAC_ADDRESS + " text,"
                    + SMART_DEVICE_PING_FIRMWARE_VERSION + " real,"
                    + SMART_DEVICE_PING_COLUMN_RSSI + " int,"
                    + SMART_DEVICE_PING_COLUMN_ADVERTISEMENT_INFO + " int,"
                    + SMART_DEVICE_PING_COLUMN_FIRST_SEEN + " text,"
                    + SMART_DEVICE_PING_COLUMN_LAST_SEEN + " text,"
                    + SMART_DEVICE_PING_COLUMN_LATITUDE + " real,"
                    + SMART_DEVICE_PING_COLUMN_LONGITUDE + " real"
                    + ");");


            // A single required blob per row; the autoincrement Id orders the records.
            database.execSQL("create table IF NOT EXISTS " + USER_GPS_LOCATION_TABLE_NAME + "("
                    + USER_GPS_LOCATION_COLUMN_ID + " integer primary key autoincrement,"
                    + USER_GPS_LOCATION_CLOUMN_DATA + " blob not null"
                    + ");");



            // No key or uniqueness constraint, so the same type id can be stored more than once.
            database.execSQL("create table IF NOT EXISTS " + SMART_DEVICE_TYPE_TABLE_NAME + "("
                    + SMART_DEVICE_TYPE_COLUMN_SMART_DEVICE_TYPE_ID + " integer,"
                    + SMART_DEVICE_TYPE_COLUMN_NAME + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_HAS_CABINAT_HEALTH + " integer,"
                    + SMART_DEVICE_TYPE_COLUMN_HAS_POWER_SENSOR + " integer, "
                    + SMART_DEVICE_TYPE_COLUMN_HAS_GPS + " integer,"
                    + SMART_DEVICE_TYPE_COLUMN_HAS_VISION + " integer,"
                    + SMART_DEVICE_TYPE_COLUMN_REFERENCE + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_SERIAL_NUMBER_PREFIX + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_HW_MAJOR + " integer,"
                    + SMART_DEVICE_TYPE_COLUMN_HW_MINOR + " integer,"
                    + SMART_DEVICE_TYPE_COLUMN_LATEST_FIRMWARE + " real,"
                    + SMART_DEVICE_TYPE_COLUMN_CREATED_ON + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_MODIFIED_ON + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_FILE_NAME + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_STM_FILE_NAME + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_LATEST_STM_FIRMWARE + " real,"
                    + SMART_DEVICE_TYPE_COLUMN_MAC_ADDRESS_FROM + " text,"
                    + SMART_DEVICE_TYPE_COLUMN_MAC_ADDRESS_TO + " tetx"
                    + ");");


            // Same column set as the < 23 upgrade step creates.
            database.execSQL("create table IF NOT EXISTS " + SMART_DEVICE_TYPE_CONFIG_TABLE_NAME + "("
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_SMART_DEVICE_TYPE_ID + " integer,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_SMART_DEVICE_TYPE + " text,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_CLIENT_ID + " integer,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_CLIENT + " text, "
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_REFERENCE + " text,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_SERIAL_NUMBER_PREFIX + " text,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_HW_MAJOR + " integer,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_HW_MINOR + " integer,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_LATEST_FIRMWARE + " real,"
                    + SMART_DEVICE_TYPE_CONFIG_COLUMN_CONFIGURATION + " text"
                    + ");");

            // Same column set as the < 23 upgrade step creates; PasswordFlag is an integer column.
            database.execSQL("create table IF NOT EXISTS " + WHITELIST_DEVICES_TABLE_NAME + "("
                    + WHITELIST_DEVICES_COLUMN_SMART_DEVICE_ID + " integer,"
                    + WHITELIST_DEVICES_COLUMN_SMART_DEVICE_TYPE_ID + " integer,"
                    + WHITELIST_DEVICES_COLUMN_SERIAL_NUMBER + " text,"
                    + WHITELIST_DEVICES_COLUMN_MAC_ADDRESS + " text, "
                    + WHITELIST_DEVICES_COLUMN_IBEACON_UUID + " text,"
                    + WHITELIST_DEVICES_COLUMN_IBEACON_MAJOR + " integer,"
                    + WHITELIST_DEVICES_COLUMN_IBEACON_MINOR + " integer,"
                    + WHITELIST_DEVICES_COLUMN_EDDYSTONE_UID + " text,"
                    + WHITELIST_DEVICES_COLUMN_EDDYSTONE_NAMESPACE + " text,"
                    + WHITELIST_DEVICES_COLUMN_EDDYSTONE_URL + " text,"
                    + WHITELIST_DEVICES_COLUMN_PRIMARY_SAS_TOKEN + " text,"
                    + WHITELIST_DEVICES_COLUMN_SECONDRY_SAS_TOKEN + " text,"
                    + WHITELIST_DEVICES_COLUMN_PASSWORD_FLAG + " integer"
                    + ");");

            // Latitude and Longitude are declared as text here.
            database.execSQL("create table IF NOT EXISTS " + LOCATION_TABLE_NAME + "("
                    + LOCATION_COLUMN_STORE_ID + " integer,"
                    + LOCATION_COLUMN_STORE_NAME + " text,"
                    + LOCATION_COLUMN_LATITUDE + " text,"
                    + LOCATION_COLUMN_LONGITUDE + " text,"
                    + LOCATION_COLUMN_ADDRESS + " text, "
                    + LOCATION_COLUMN_COUNTRY + " text,"
                    + LOCATION_COLUMN_EMAIL + " text,"
                    + LOCATION_COLUMN_PHONE + " text,"
                    + LOCATION_COLUMN_MOBILE + " text,"
                    + LOCATION_COLUMN_OUTLET_CODE + " text"
                    + ");");


            // StoreId is integer and the rest of the identifiers are text; coordinates are real.
            database.execSQL("create table IF NOT EXISTS " + COOLER_TABLE_NAME + "("
                    + COOLER_COLUMN_ASSET_ID + " integer,"
                    + COOLER_COLUMN_COOLER_ID + " text,"
                    + COOLER_COLUMN_COOLER_TYPE + " text,"
                    + COOLER_COLUMN_CONTROLLER_ID + " text,"
                    + COOLER_COLUMN_CONTROLLER_TYPE + " text, "
                    + COOLER_COLUMN_TAG_ID + " text,"
                    + COOLER_COLUMN_TAG_TYPE + " text,"
                    + COOLER_COLUMN_TAG_TYPE_FILE_NAME + " text,"
                    + COOLER_COLUMN_TAG_TYPE_STM_FILE_NAME + " text,"
                    + COOLER_COLUMN_REFERENCE_LATITUDE + " real,"
                    + COOLER_COLUMN_REFERENCE_LONGITUDE + " real,"
                    + COOLER_COLUMN_CURRENT_LATITUDE + " real,"
                    + COOLER_COLUMN_CURRENT_LONGITUDE + " real,"
                    + COOLER_COLUMN_TECHNICAL_ID + " text,"
                    + COOLER_COLUMN_STATUS + " text,"
                    + COOLER_COLUMN_STORE_NAME + " text,"
                    + COOLER_COLUMN_STORE_ID + " integer,"
                    + COOLER_COLUMN_SMART_DEVICE_SERIAL + " text,"
                    + COOLER_COLUMN_SMART_DEVICE_MAC_ADDRESS + " text"
                    + ");");

            // Includes UserId directly, which the < 23 step's copy lacks until the < 26 step adds
            // it.
            database.execSQL("create table IF NOT EXISTS " + UNASSIGNED_DEVICE_TABLE_NAME + "("
                    + UNASSIGNED_DEVICE_COLUMN_SMART_DEVICE_ID + " integer,"
                    + UNASSIGNED_DEVICE_COLUMN_SMART_DEVICE_TYPE_ID + " integer,"
                    + UNASSIGNED_DEVICE_COLUMN_SERIAL_NUMBER + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_MAC_ADDRESS + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_IBEACON_UUID + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_IBEACON_MAJOR + " integer,"
                    + UNASSIGNED_DEVICE_COLUMN_IBEACON_MINOR + " integer,"
                    + UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_UID + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_NAMESPACE + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_URL + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_PRIMARY_SAS_TOKEN + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_SECONDRY_SAS_TOKEN + " text,"
                    + UNASSIGNED_DEVICE_COLUMN_USER_ID + " integer"
                    + ");");


            // Id is declared last on purpose: the < 29 step runs INSERT ... SELECT *, NULL, which
            // maps the old table's five columns onto the first five here and the NULL onto Id, and
            // SQLite gives a NULL INTEGER PRIMARY KEY a fresh row id. Moving Id elsewhere would
            // shift every copied value into the wrong column.
            database.execSQL("create table IF NOT EXISTS " + ASSIGNED_DEVICE_TABLE_NAME + "("
                    + ASSIGNED_DEVICE_COLUMN_SMART_DEVICE_ID + " integer,"
                    + ASSIGNED_DEVICE_COLUMN_COOLER_ID + " text,"
                    + ASSIGNED_DEVICE_COLUMN_MAC_ADDRESS + " text,"
                    + ASSIGNED_DEVICE_COLUMN_STORE_ID + " integer,"
                    + ASSIGNED_DEVICE_COLUMN_ASSOCIATED_ON + " text,"
                    + ASSIGNED_DEVICE_COLUMN_ID + " integer primary key autoincrement"
                    + ");");

        } catch (Exception ex) {
            // Swallowing here means a caller such as onUpgrade does not see a failed CREATE; any
            // later statement that needs the missing table fails instead.
            ex.printStackTrace();
        }


    }


    /**
     * Runs the steps whose threshold is above oldVersion, in ascending order, then calls onCreate
     * to add any table still missing. Example from 20 to 29: the < 21, < 22, < 23, < 26, < 27 and
     * < 29 steps run, the == 27 step does not, then onCreate. Every ALTER ADD COLUMN fails if the
     * column already exists, so each step relies on oldVersion telling exactly what the file
     * holds.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // The steps below drop and rebuild only specific tables: DeviceAssetData before 12,
            // AssetDevice before 17, and AssignedDevice's data is copied over before 29.
            MyBugfender.Log.w(TAG,
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");

            // For files older than 11 only; files of 11 or newer already have ExecutedOn, and
            // adding it again would fail.
            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE " + DEVICE_COMMAND_TABLE_NAME + " ADD COLUMN " + DEVICE_COMMAND_COLUMN_EXECUTEDON + " TEXT;");// version 11
            }

            // The table is created again, empty, by the onCreate call at the end, so its rows are
            // lost and not carried over.
            if (oldVersion < 12) {
                db.execSQL("DROP TABLE IF EXISTS " + DEVICE_ASSET_TABLE_NAME);
            }

            // The column add and the row-by-row conversion share one transaction, so either the
            // whole conversion is kept or none of it. onUpgrade already runs inside
            // SQLiteOpenHelper's transaction, so this one is nested within it.
            if (oldVersion < 14) {
                db.beginTransaction();
                try {
                    // Add new column
                    db.execSQL("ALTER TABLE " + DEVICE_DATA_TABLE_NAME + " ADD COLUMN " + DEVICE_DATA_COLUMN_DATA + " BLOB");

                    // Move each Base64 RawData row into the Data blob, one row at a time
                    while (true) {
                        // Reset on every pass so a value from the previous row can never be
                        // written into the next one.
                        String rawData = "";
                        int id = 0;

                        // Fetch one device data row
                        Cursor cursor = db.rawQuery("SELECT " + DEVICE_DATA_COLUMN_ID + ", " + DEVICE_DATA_COLUMN_RAWDATA + " FROM " + DEVICE_DATA_TABLE_NAME + " WHERE " + DEVICE_DATA_COLUMN_RAWDATA + " IS NOT NULL LIMIT 1", null);
                        // No row left means every RawData value has been handled; the cursor is
                        // closed before breaking so none stays open.
                        if (cursor.moveToFirst()) {
                            id = cursor.getInt(0);
                            rawData = cursor.getString(1);
                        } else {
                            cursor.close();
                            break;
                        }

                        // Closed before the update so only one cursor is open per pass.
                        cursor.close();

                        ContentValues cv = new ContentValues();

                        // Clearing RawData is what removes this row from the query above; without
                        // it the same row would be returned forever. It is cleared even when
                        // decoding yields nothing, so such a row leaves the loop with Data still
                        // NULL.
                        cv.put(DEVICE_DATA_COLUMN_RAWDATA, (String) null);

                        try {
                            // An empty or null RawData adds no Data value, so only RawData is
                            // cleared for that row.
                            if (!TextUtils.isEmpty(rawData)) {
                                // getBytes with a charset name declares a checked exception, which
                                // is one reason for the surrounding try.
                                byte[] bytesData = rawData.getBytes("UTF-8");
                                if (bytesData != null) {
                                    // Base64 turns every 4 characters into 3 bytes, so an
                                    // 8-character value with no padding becomes 6 bytes of Data.
                                    byte[] data = Base64.decodeBase64(bytesData);
                                    if (data != null)
                                        cv.put(DEVICE_DATA_COLUMN_DATA, data);
                                }
                            }
                        } catch (Exception ex) {
                            // A failed conversion is printed and the row is still updated, so the
                            // loop moves on instead of stopping the upgrade.
                            ex.printStackTrace();
                        }

                        // The id comes from the integer Id column, so putting it straight into the
                        // WHERE clause matches exactly the row just read.
                        db.update(DEVICE_DATA_TABLE_NAME, cv, DEVICE_DATA_COLUMN_ID + " = " + id, null);
                    }
                    // Without this mark, endTransaction below rolls back the new column and every
                    // converted row.
                    db.setTransactionSuccessful();

                } finally {
                    // In finally so the transaction ends even when a statement throws; the
                    // exception then reaches the outer catch and is rethrown.
                    db.endTransaction();
                }
            }

            // For files older than 15, which lack ExecutedAt.
            if (oldVersion < 15) {
                db.execSQL("ALTER TABLE " + DEVICE_COMMAND_TABLE_NAME + " ADD COLUMN " + DEVICE_COMMAND_COLUMN_EXECUTEDAT + " TEXT;");// version 15
            }

            // Dropping discards every AssetDevice row; the table is rebuilt with the current
            // layout, so no later step needs to alter it.
            if (oldVersion < 17) {
                db.execSQL("DROP TABLE IF EXISTS " + ASSETS_TABLE_NAME);
                db.execSQL("create table IF NOT EXISTS " + ASSETS_TABLE_NAME + "("
                        + ASSETS_COLUMN_ID + " integer primary key autoincrement,"
                        + ASSETS_COLUMN_ASSET_ID + " integer,"
                        + ASSETS_COLUMN_ASSET_TYPE + " text,"
                        + ASSETS_COLUMN_SERIAL_NUMBER + " text,"
                        + ASSETS_COLUMN_TAG_NUMBER + " text,"
                        + ASSETS_COLUMN_LATITUDE + " real,"
                        + ASSETS_COLUMN_LONGITUDE + " real, "
                        + ASSETS_COLUMN_LOCATION + " text,"
                        + ASSETS_COLUMN_STREET + " text,"
                        + ASSETS_COLUMN_STREET2 + " text,"
                        + ASSETS_COLUMN_STREET3 + " text,"
                        + ASSETS_COLUMN_CITY + " text,"
                        + ASSETS_COLUMN_STATE + " text,"
                        + ASSETS_COLUMN_COUNTRY + " text,"
                        + ASSETS_COLUMN_SMART_DEVICE_TYPE + " text,"
                        + ASSETS_COLUMN_SMART_DEVICE_SERIAL + " text,"
                        + ASSETS_COLUMN_GATEWAY_TYPE + " text,"
                        + ASSETS_COLUMN_GATEWAY_SERIAL + " text, "
                        + ASSETS_COLUMN_SMART_DEVICE_MAC_ID + " numeric, "
                        + ASSETS_COLUMN_GATEWAY_MAC_ID + " numeric"
                        + ");");
            }

            // Adds CommandBytes to DeviceCommand and the MAC address and firmware columns to
            // SmartDevicePing; SmartDevicePing must already exist in a file this old.
            if (oldVersion < 18) {
                db.execSQL("ALTER TABLE " + DEVICE_COMMAND_TABLE_NAME + " ADD COLUMN " + DEVICE_COMMAND_COLUMN_COMMAND_BYTES + " BLOB;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_DEVICE_MAC_ADDRESS + " text;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_FIRMWARE_VERSION + " real;");
            }

            // Adds the STM file name and STM firmware columns to SmartDeviceType.
            if (oldVersion < 19) {
                db.execSQL("ALTER TABLE " + SMART_DEVICE_TYPE_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_TYPE_COLUMN_STM_FILE_NAME + " text;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_TYPE_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_TYPE_COLUMN_LATEST_STM_FIRMWARE + " real;");
            }

            // Adds the signal, advertisement, first/last seen and coordinate columns to
            // SmartDevicePing, completing the column set onCreate declares.
            if (oldVersion < 20) {
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_COLUMN_RSSI + " int;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_COLUMN_ADVERTISEMENT_INFO + " int;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_COLUMN_FIRST_SEEN + " text;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_COLUMN_LAST_SEEN + " text;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_COLUMN_LATITUDE + " real;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_PING_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_PING_COLUMN_LONGITUDE + " real;");
            }

            // Adds the MacAddress range columns to SmartDeviceType, with the same types as
            // onCreate.
            if (oldVersion < 21) {
                db.execSQL("ALTER TABLE " + SMART_DEVICE_TYPE_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_TYPE_COLUMN_MAC_ADDRESS_FROM + " text;");
                db.execSQL("ALTER TABLE " + SMART_DEVICE_TYPE_TABLE_NAME + " ADD COLUMN " + SMART_DEVICE_TYPE_COLUMN_MAC_ADDRESS_TO + " tetx;");
            }

            // Declared as int, which SQLite treats with the same integer affinity as onCreate's
            // integer.
            if (oldVersion < 22) {
                db.execSQL("ALTER TABLE " + DEVICE_COMMAND_TABLE_NAME + " ADD COLUMN " + DEVICE_COMMAND_COLUMN_MODIFIED_BY_USER_ID + " int;");
            }

            // Creates five tables with IF NOT EXISTS, so a table that is already present keeps its
            // rows. UnassignedDevice is made here without UserId, and the < 26 step, which also
            // runs for any file below 23, adds that column afterwards; the two steps must keep
            // this order.
            if (oldVersion < 23) {

                db.execSQL("create table IF NOT EXISTS " + SMART_DEVICE_TYPE_CONFIG_TABLE_NAME + "("
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_SMART_DEVICE_TYPE_ID + " integer,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_SMART_DEVICE_TYPE + " text,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_CLIENT_ID + " integer,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_CLIENT + " text, "
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_REFERENCE + " text,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_SERIAL_NUMBER_PREFIX + " text,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_HW_MAJOR + " integer,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_HW_MINOR + " integer,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_LATEST_FIRMWARE + " real,"
                        + SMART_DEVICE_TYPE_CONFIG_COLUMN_CONFIGURATION + " tetx"
                        + ");");

                db.execSQL("create table IF NOT EXISTS " + WHITELIST_DEVICES_TABLE_NAME + "("
                        + WHITELIST_DEVICES_COLUMN_SMART_DEVICE_ID + " integer,"
                        + WHITELIST_DEVICES_COLUMN_SMART_DEVICE_TYPE_ID + " integer,"
                        + WHITELIST_DEVICES_COLUMN_SERIAL_NUMBER + " text,"
                        + WHITELIST_DEVICES_COLUMN_MAC_ADDRESS + " text, "
                        + WHITELIST_DEVICES_COLUMN_IBEACON_UUID + " text,"
                        + WHITELIST_DEVICES_COLUMN_IBEACON_MAJOR + " integer,"
                        + WHITELIST_DEVICES_COLUMN_IBEACON_MINOR + " integer,"
                        + WHITELIST_DEVICES_COLUMN_EDDYSTONE_UID + " text,"
                        + WHITELIST_DEVICES_COLUMN_EDDYSTONE_NAMESPACE + " text,"
                        + WHITELIST_DEVICES_COLUMN_EDDYSTONE_URL + " text,"
                        + WHITELIST_DEVICES_COLUMN_PRIMARY_SAS_TOKEN + " text,"
                        + WHITELIST_DEVICES_COLUMN_SECONDRY_SAS_TOKEN + " text,"
                        + WHITELIST_DEVICES_COLUMN_PASSWORD_FLAG + " integer"
                        + ");");

                db.execSQL("create table IF NOT EXISTS " + LOCATION_TABLE_NAME + "("
                        + LOCATION_COLUMN_STORE_ID + " integer,"
                        + LOCATION_COLUMN_STORE_NAME + " text,"
                        + LOCATION_COLUMN_LATITUDE + " text,"
                        + LOCATION_COLUMN_LONGITUDE + " text,"
                        + LOCATION_COLUMN_ADDRESS + " text, "
                        + LOCATION_COLUMN_COUNTRY + " text,"
                        + LOCATION_COLUMN_EMAIL + " text,"
                        + LOCATION_COLUMN_PHONE + " text,"
                        + LOCATION_COLUMN_MOBILE + " text,"
                        + LOCATION_COLUMN_OUTLET_CODE + " text"
                        + ");");


                db.execSQL("create table IF NOT EXISTS " + COOLER_TABLE_NAME + "("
                        + COOLER_COLUMN_ASSET_ID + " integer,"
                        + COOLER_COLUMN_COOLER_ID + " text,"
                        + COOLER_COLUMN_COOLER_TYPE + " text,"
                        + COOLER_COLUMN_CONTROLLER_ID + " text,"
                        + COOLER_COLUMN_CONTROLLER_TYPE + " text, "
                        + COOLER_COLUMN_TAG_ID + " text,"
                        + COOLER_COLUMN_TAG_TYPE + " text,"
                        + COOLER_COLUMN_TAG_TYPE_FILE_NAME + " text,"
                        + COOLER_COLUMN_TAG_TYPE_STM_FILE_NAME + " text,"
                        + COOLER_COLUMN_REFERENCE_LATITUDE + " real,"
                        + COOLER_COLUMN_REFERENCE_LONGITUDE + " real,"
                        + COOLER_COLUMN_CURRENT_LATITUDE + " real,"
                        + COOLER_COLUMN_CURRENT_LONGITUDE + " real,"
                        + COOLER_COLUMN_TECHNICAL_ID + " text,"
                        + COOLER_COLUMN_STATUS + " text,"
                        + COOLER_COLUMN_STORE_NAME + " text,"
                        + COOLER_COLUMN_STORE_ID + " integer,"
                        + COOLER_COLUMN_SMART_DEVICE_SERIAL + " text,"
                        + COOLER_COLUMN_SMART_DEVICE_MAC_ADDRESS + " text"
                        + ");");

                db.execSQL("create table IF NOT EXISTS " + UNASSIGNED_DEVICE_TABLE_NAME + "("
                        + UNASSIGNED_DEVICE_COLUMN_SMART_DEVICE_ID + " integer,"
                        + UNASSIGNED_DEVICE_COLUMN_SMART_DEVICE_TYPE_ID + " integer,"
                        + UNASSIGNED_DEVICE_COLUMN_SERIAL_NUMBER + " text,"
                        + UNASSIGNED_DEVICE_COLUMN_MAC_ADDRESS + " text,"
                        + UNASSIGNED_DEVICE_COLUMN_IBEACON_UUID + " text,"
                        + UNASSIGNED_DEVICE_COLUMN_IBEACON_MAJOR + " integer,"
                        + UNASSIGNED_DEVICE_COLUMN_IBEACON_MINOR + " integer,"
                        + UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_UID + " text,"
                        + UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_NAMESPACE + " text,"
                        + UNASSIGNED_DEVICE_COLUMN_EDDYSTONE_URL + " text,"
                        + UNASSIGNED_DEVICE_COLUMN_PRIMARY_SAS_TOKEN + " text,"
                        + UNASSIGNED_DEVICE_COLUMN_SECONDRY_SAS_TOKEN + " text"
                        + ");");

            }


            // Adds UserId to UnassignedDevice, both for tables made by the < 23 step and for older
            // files that had the table without it.
            if (oldVersion < 26) {
                db.execSQL("ALTER TABLE " + UNASSIGNED_DEVICE_TABLE_NAME + " ADD COLUMN " + UNASSIGNED_DEVICE_COLUMN_USER_ID + " int;");
            }

            // Creates AssignedDevice with five columns and no Id; the < 29 step below then
            // rebuilds it with Id.
            if (oldVersion < 27) {
                db.execSQL("create table IF NOT EXISTS " + ASSIGNED_DEVICE_TABLE_NAME + "("
                        + ASSIGNED_DEVICE_COLUMN_SMART_DEVICE_ID + " integer,"
                        + ASSIGNED_DEVICE_COLUMN_COOLER_ID + " text,"
                        + ASSIGNED_DEVICE_COLUMN_MAC_ADDRESS + " text,"
                        + ASSIGNED_DEVICE_COLUMN_STORE_ID + " integer,"
                        + ASSIGNED_DEVICE_COLUMN_ASSOCIATED_ON + " text"
                        + ");");
            }

            // Only for files exactly at 27, so a table just made by the < 27 step, which already
            // has AssociatedOn, does not get the column twice.
            if (oldVersion == 27) {
                db.execSQL("ALTER TABLE " + ASSIGNED_DEVICE_TABLE_NAME + " ADD COLUMN " + ASSIGNED_DEVICE_COLUMN_ASSOCIATED_ON + " text;");
            }

            if (oldVersion < 29) {
                // SQLite adds no primary key column: the table is made again with its Id and keeps its rows
                db.execSQL("ALTER TABLE " + ASSIGNED_DEVICE_TABLE_NAME + " RENAME TO Old" + ASSIGNED_DEVICE_TABLE_NAME + ";");
                // Because the old table was renamed, this recreates AssignedDevice with the Id
                // column from onCreate; every other table already exists and is left as it is,
                // apart from DeviceCommandResponse being dropped again.
                onCreate(db);
                // The old table's columns are copied in order and the extra NULL fills Id, so each
                // copied row gets a new row id.
                db.execSQL("INSERT INTO " + ASSIGNED_DEVICE_TABLE_NAME + " SELECT *, NULL FROM Old" + ASSIGNED_DEVICE_TABLE_NAME + ";");
                // Dropped only after the copy, so the rows stay in the old table if the insert
                // fails.
                db.execSQL("DROP TABLE Old" + ASSIGNED_DEVICE_TABLE_NAME + ";");
            }

            // Creates any table that none of the steps made, such as DeviceAssetData after the <
            // 12 drop or UserGpsLocation, for which there is no upgrade step.
            onCreate(db);

        } catch (Exception ex) {
            // The trace is printed first because the rethrow leaves the upgrade to
            // SQLiteOpenHelper's caller, where the accessors above only print it again.
            ex.printStackTrace();
            throw ex; // the upgrade is rolled back and not recorded
        }


    }

    /**
     * Stores a Date as epoch milliseconds, keeping null as null so the column can hold SQL NULL.
     * Example: a Date whose getTime() is 1500 is stored as 1500.
     */
    public static Long persistDate(Date date) {
        if (date != null) {
            return date.getTime();
        } else {
            return null;
        }
    }

    /**
     * Reverses persistDate for the column at index. The isNull check comes first because getLong
     * does not report NULL and would give a number, such as 0, which would become a real Date;
     * with the check, NULL becomes null and 1500 becomes new Date(1500).
     */
    public static Date loadDate(Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        } else {
            return new Date(cursor.getLong(index));
        }
    }




}
