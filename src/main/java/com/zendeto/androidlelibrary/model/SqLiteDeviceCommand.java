/*
 * Records a command for a smart device, with its type, value, raw bytes, outcome and execution
 * time, as rows of the DeviceCommand table through the SqLiteModel hooks. GetColumnValues writes
 * the ten fields by column name. fetch reads them back by fixed position, along with the Id key,
 * so the query's column order must match the indexes used there.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

@SuppressWarnings("unused")
public class SqLiteDeviceCommand extends SqLiteModel<SqLiteDeviceCommand> {

    /**
     * Three ids, for the command, the device and the device-type command, each a plain int that is
     * 0 until it is set.
     */
    private int smartDeviceCommandId;
    private int smartDeviceId;
    private int smartDeviceTypeCommandId;
    private String value;
    private boolean isSuccess;
    private String result;
    private String macAddress;
    /**
     * Stored as a plain long in ExecutedAt; this class does no date conversion on it.
     */
    private long executedAt;
    /**
     * The raw command bytes are written as a blob and read back with getBlob, and a null array
     * stays null.
     */
    private byte[] commandBytes;
    private int modifiedByUserId;

    public int getSmartDeviceCommandId() {
        return smartDeviceCommandId;
    }

    public void setSmartDeviceCommandId(int smartDeviceCommandId) {
        this.smartDeviceCommandId = smartDeviceCommandId;
    }

    public int getSmartDeviceId() {
        return smartDeviceId;
    }

    public void setSmartDeviceId(int smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
    }

    public int getSmartDeviceTypeCommandId() {
        return smartDeviceTypeCommandId;
    }

    public void setSmartDeviceTypeCommandId(int smartDeviceTypeCommandId) {
        this.smartDeviceTypeCommandId = smartDeviceTypeCommandId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean success) {
        this.isSuccess = success;
    }

    public long getExecutedAt() {
        return executedAt;
    }

    public void setCommandBytes(byte[] bytes) {
        this.commandBytes = bytes;
    }

    public byte[] getCommandBytes() {
        return this.commandBytes;
    }

    public void setExecutedAt(long executedAt) {
        this.executedAt = executedAt;
    }

    public int getModifiedByUserId() {
        return modifiedByUserId;
    }

    public void setModifiedByUserId(int modifiedByUserId) {
        this.modifiedByUserId = modifiedByUserId;
    }

    @Override
    protected ContentValues GetColumnValues() {
        ContentValues values = new ContentValues();
        values.put("SmartDeviceId", smartDeviceId);
        values.put("SmartDeviceCommandId", smartDeviceCommandId);
        values.put("SmartDeviceTypeCommandId", smartDeviceTypeCommandId);
        values.put("Value", value);
        // SQLite stores the boolean as 1 or 0, which is why fetch compares the integer with 1.
        values.put("IsSuccess", isSuccess);
        values.put("Result", result);
        values.put("MacAddress", macAddress);
        values.put("ExecutedAt", executedAt);
        values.put("CommandBytes", commandBytes);
        values.put("ModifiedByUserId", modifiedByUserId);

        return values;
    }

    @Override
    protected SqLiteDeviceCommand create() {
        return new SqLiteDeviceCommand();
    }

    @Override
    protected String getTableName() {
        return "DeviceCommand";
    }

    @Override
    protected String getKeyColumn() {
        return "Id";
    }

    @Override
    protected void fetch(SqLiteDeviceCommand command, Cursor cursor) {
        // Column 0 holds the Id key, and the data fields follow at fixed positions up to 11. Any
        // other projection order fills the wrong fields.
        command.setId(cursor.getLong(0));
        command.setSmartDeviceId(cursor.getInt(1));
        command.setSmartDeviceCommandId(cursor.getInt(2));
        command.setSmartDeviceTypeCommandId(cursor.getInt(3));
        command.setValue(cursor.getString(4));
        // Any value other than 1, including a NULL that reads as 0, gives false.
        command.setIsSuccess(cursor.getInt(5) == 1);
        command.setResult(cursor.getString(6));
        command.setMacAddress(cursor.getString(7));
        command.setExecutedAt(cursor.getLong(9));
        command.setCommandBytes(cursor.getBlob(10));
        command.setModifiedByUserId(cursor.getInt(11));
    }
}
