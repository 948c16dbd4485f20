/*
 * Maps a row of the WhiteListDevice table to an object and back. The row holds the same device
 * fields as the unassigned-device model, with a PasswordFlag int in place of the user id.
 * GetColumnValues writes each field under its column name, and fetch reads them back by index 0 to
 * 12 into a model made by create. SmartDeviceId is both the key column and the id getId returns.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SqLiteWhiteListDeviceModel extends SqLiteModel<SqLiteWhiteListDeviceModel> {
    public int SmartDeviceId;
    public int SmartDeviceTypeId;
    public String SerialNumber;
    public String MacAddress;
    public String IBeaconUuid;
    public int IBeaconMajor;
    public int IBeaconMinor;
    public String EddystoneUid;
    public String EddystoneNameSpace;
    public String EddystoneURL;
    public String PrimarySASToken;
    public String SecondrySASToken;
    /**
     * Held as a primitive int but exposed as Integer by its accessors, so it defaults to 0 and
     * never reads back as null.
     */
    public int PasswordFlag;


    public int getSmartDeviceId() {
        return SmartDeviceId;
    }

    public void setSmartDeviceId(int smartDeviceId) {
        SmartDeviceId = smartDeviceId;
    }

    public int getSmartDeviceTypeId() {
        return SmartDeviceTypeId;
    }

    public void setSmartDeviceTypeId(int smartDeviceTypeId) {
        SmartDeviceTypeId = smartDeviceTypeId;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public String getIBeaconUuid() {
        return IBeaconUuid;
    }

    public void setIBeaconUuid(String IBeaconUuid) {
        this.IBeaconUuid = IBeaconUuid;
    }

    public int getIBeaconMajor() {
        return IBeaconMajor;
    }

    public void setIBeaconMajor(int IBeaconMajor) {
        this.IBeaconMajor = IBeaconMajor;
    }

    public int getIBeaconMinor() {
        return IBeaconMinor;
    }

    public void setIBeaconMinor(int IBeaconMinor) {
        this.IBeaconMinor = IBeaconMinor;
    }

    public String getEddystoneUid() {
        return EddystoneUid;
    }

    public void setEddystoneUid(String eddystoneUid) {
        EddystoneUid = eddystoneUid;
    }

    public String getEddystoneNameSpace() {
        return EddystoneNameSpace;
    }

    public void setEddystoneNameSpace(String eddystoneNameSpace) {
        EddystoneNameSpace = eddystoneNameSpace;
    }

    public String getEddystoneURL() {
        return EddystoneURL;
    }

    public void setEddystoneURL(String eddystoneURL) {
        EddystoneURL = eddystoneURL;
    }

    public String getPrimarySASToken() {
        return PrimarySASToken;
    }

    public void setPrimarySASToken(String primarySASToken) {
        PrimarySASToken = primarySASToken;
    }

    public String getSecondrySASToken() {
        return SecondrySASToken;
    }

    public void setSecondrySASToken(String secondrySASToken) {
        SecondrySASToken = secondrySASToken;
    }

    /**
     * Boxes the stored int on return, so the result is never null.
     */
    public Integer getPasswordFlag() {
        return PasswordFlag;
    }

    /**
     * Unboxes the argument, so the caller must pass a non-null Integer; a null throws
     * NullPointerException.
     */
    public void setPasswordFlag(Integer passwordFlag) {
        PasswordFlag = passwordFlag;
    }

    @Override
    protected ContentValues GetColumnValues() {
        ContentValues values = new ContentValues();
        values.put("SmartDeviceId", this.SmartDeviceId);
        values.put("SmartDeviceTypeId", SmartDeviceTypeId);
        values.put("SerialNumber", SerialNumber);
        values.put("MacAddress", MacAddress);
        values.put("IBeaconUuid", IBeaconUuid);
        values.put("IBeaconMajor", IBeaconMajor);
        values.put("IBeaconMinor", IBeaconMinor);
        values.put("EddystoneUid", EddystoneUid);
        values.put("EddystoneNameSpace", EddystoneNameSpace);
        values.put("EddystoneURL", EddystoneURL);
        values.put("PrimarySASToken", PrimarySASToken);
        // The column key is SecondarySASToken while the field is SecondrySASToken. Keep the key
        // when renaming the field, because the key is the column name the write goes to.
        values.put("SecondarySASToken", SecondrySASToken);
        values.put("PasswordFlag", PasswordFlag);

        return values;
    }

    @Override
    protected SqLiteWhiteListDeviceModel create() {
        return new SqLiteWhiteListDeviceModel();
    }

    /**
     * Fills the model by fixed column position, 0 through 12. The query must return the columns in
     * field order, with the key first and PasswordFlag last; a moved column would land in the
     * wrong field.
     */
    @Override
    protected void fetch(SqLiteWhiteListDeviceModel model, Cursor cursor) {
        model.setSmartDeviceId(cursor.getInt(0));
        model.setSmartDeviceTypeId(cursor.getInt(1));
        model.setSerialNumber(cursor.getString(2));
        model.setMacAddress(cursor.getString(3));
        model.setIBeaconUuid(cursor.getString(4));
        model.setIBeaconMajor(cursor.getInt(5));
        model.setIBeaconMinor(cursor.getInt(6));
        model.setEddystoneUid(cursor.getString(7));
        model.setEddystoneNameSpace(cursor.getString(8));
        model.setEddystoneURL(cursor.getString(9));
        model.setPrimarySASToken(cursor.getString(10));
        model.setSecondrySASToken(cursor.getString(11));
        // The int from getInt is boxed to fit setPasswordFlag(Integer), so this call cannot pass
        // null.
        model.setPasswordFlag(cursor.getInt(12));
    }

    @Override
    protected String getKeyColumn() {
        return "SmartDeviceId";
    }

    @Override
    protected String getTableName() {
        return "WhiteListDevice";
    }

    /**
     * Widens the int device id to long. It matches the SmartDeviceId key column named by
     * getKeyColumn.
     */
    @Override
    public long getId() {
        return getSmartDeviceId();
    }
}
