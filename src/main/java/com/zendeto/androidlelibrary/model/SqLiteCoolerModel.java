/*
 * Maps rows of the Cooler table to objects through the SqLiteModel hooks, with nineteen public
 * fields that also have getters and setters. GetColumnValues writes the fields under their column
 * names. fetch reads them back by position, 0 to 18, in the same order in which they are written.
 * The table is keyed by AssetId rather than by a separate Id, and getId is overridden to return
 * AssetId. The four coordinates are parsed from text when read, so those columns must hold
 * numbers.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

@SuppressWarnings("unused")
public class SqLiteCoolerModel extends SqLiteModel<SqLiteCoolerModel> {

    /**
     * Serves as the row key: getKeyColumn names AssetId and getId returns it.
     */
    public int AssetId;
    public String CoolerId;
    public String CoolerType;
    public String ControllerId;
    public String ControllerType;
    public String TagId;
    public String TagType;
    public String TagTypeFileName;
    public String TagTypeSTMFileName;
    /**
     * Reference and current coordinates are separate pairs; as primitives, unset ones are written
     * as 0.0.
     */
    public double ReferenceLatitude;
    public double ReferenceLongitude;
    public double CurrentLatitude;
    public double CurrentLongitude;
    public String TechnicalId;
    public String Status;
    public String StoreName;
    public int StoreId;
    public String SmartDeviceSerial;
    public String SmartDeviceMac;

    public int getAssetId() {
        return AssetId;
    }

    public void setAssetId(int assetId) {
        AssetId = assetId;
    }

    public String getCoolerId() {
        return CoolerId;
    }

    public void setCoolerId(String coolerId) {
        CoolerId = coolerId;
    }

    public String getCoolerType() {
        return CoolerType;
    }

    public void setCoolerType(String coolerType) {
        CoolerType = coolerType;
    }

    public String getControllerId() {
        return ControllerId;
    }

    public void setControllerId(String controllerId) {
        ControllerId = controllerId;
    }

    public String getControllerType() {
        return ControllerType;
    }

    public void setControllerType(String controllerType) {
        ControllerType = controllerType;
    }

    public String getTagId() {
        return TagId;
    }

    public void setTagId(String tagId) {
        TagId = tagId;
    }

    public String getTagType() {
        return TagType;
    }

    public void setTagType(String tagType) {
        TagType = tagType;
    }

    public String getTagTypeFileName() {
        return TagTypeFileName;
    }

    public void setTagTypeFileName(String tagTypeFileName) {
        TagTypeFileName = tagTypeFileName;
    }

    public String getTagTypeSTMFileName() {
        return TagTypeSTMFileName;
    }

    public void setTagTypeSTMFileName(String tagTypeSTMFileName) {
        TagTypeSTMFileName = tagTypeSTMFileName;
    }

    public double getReferenceLatitude() {
        return ReferenceLatitude;
    }

    public void setReferenceLatitude(double referenceLatitude) {
        ReferenceLatitude = referenceLatitude;
    }

    public double getReferenceLongitude() {
        return ReferenceLongitude;
    }

    public void setReferenceLongitude(double referenceLongitude) {
        ReferenceLongitude = referenceLongitude;
    }

    public double getCurrentLatitude() {
        return CurrentLatitude;
    }

    public void setCurrentLatitude(double currentLatitude) {
        CurrentLatitude = currentLatitude;
    }

    public double getCurrentLongitude() {
        return CurrentLongitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        CurrentLongitude = currentLongitude;
    }

    public String getTechnicalId() {
        return TechnicalId;
    }

    public void setTechnicalId(String technicalId) {
        TechnicalId = technicalId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public String getSmartDeviceSerial() {
        return SmartDeviceSerial;
    }

    public void setSmartDeviceSerial(String smartDeviceSerial) {
        SmartDeviceSerial = smartDeviceSerial;
    }

    public String getSmartDeviceMac() {
        return SmartDeviceMac;
    }

    public void setSmartDeviceMac(String smartDeviceMac) {
        SmartDeviceMac = smartDeviceMac;
    }

    @Override
    protected ContentValues GetColumnValues() {
        // AssetId is written along with the other values, because here the key is a data field
        // rather than a separate Id.
        ContentValues values = new ContentValues();
        values.put("AssetId", this.AssetId);
        values.put("CoolerId", this.CoolerId);
        values.put("CoolerType", this.CoolerType);
        values.put("ControllerId", this.ControllerId);
        values.put("ControllerType", this.ControllerType);
        values.put("TagId", this.TagId);
        values.put("TagType", this.TagType);
        values.put("TagTypeFileName", this.TagTypeFileName);
        values.put("TagTypeSTMFileName", this.TagTypeSTMFileName);
        values.put("ReferenceLatitude", this.ReferenceLatitude);
        values.put("ReferenceLongitude", this.ReferenceLongitude);
        values.put("CurrentLatitude", this.CurrentLatitude);
        values.put("CurrentLongitude", this.CurrentLongitude);
        values.put("TechnicalId", this.TechnicalId);
        values.put("Status", this.Status);
        values.put("StoreName", this.StoreName);
        values.put("StoreId", this.StoreId);
        values.put("SmartDeviceSerial", this.SmartDeviceSerial);
        values.put("SmartDeviceMac", this.SmartDeviceMac);

        return values;
    }

    @Override
    public long getId() {
        // Widens the int AssetId to a long, so an AssetId of 42 gives a getId of 42, and code
        // working from getId uses the Cooler table's real key column.
        return this.getAssetId();
    }

    @Override
    protected SqLiteCoolerModel create() {
        // Returns a fresh, empty SqLiteCoolerModel for the generic base, which cannot build one
        // from its type parameter.
        return new SqLiteCoolerModel();
    }

    @Override
    protected void fetch(SqLiteCoolerModel cooler, Cursor cursor) {
        // Reads go by index, so the query must return AssetId, CoolerId, CoolerType, ControllerId,
        // ControllerType, TagId, TagType, TagTypeFileName, TagTypeSTMFileName, the four
        // coordinates, TechnicalId, Status, StoreName, StoreId, SmartDeviceSerial and
        // SmartDeviceMac in exactly that order. A reordered projection fills the wrong fields.
        cooler.setAssetId(cursor.getInt(0));
        cooler.setCoolerId(cursor.getString(1));
        cooler.setCoolerType(cursor.getString(2));
        cooler.setControllerId(cursor.getString(3));
        cooler.setControllerType(cursor.getString(4));
        cooler.setTagId(cursor.getString(5));
        cooler.setTagType(cursor.getString(6));
        cooler.setTagTypeFileName(cursor.getString(7));
        cooler.setTagTypeSTMFileName(cursor.getString(8));
        // Each coordinate is read as a string and then parsed, so text such as -1.25 gives -1.25.
        // A NULL column makes parseDouble throw NullPointerException, and non-numeric text throws
        // NumberFormatException.
        cooler.setReferenceLatitude(Double.parseDouble(cursor.getString(9)));
        cooler.setReferenceLongitude(Double.parseDouble(cursor.getString(10)));
        cooler.setCurrentLatitude(Double.parseDouble(cursor.getString(11)));
        cooler.setCurrentLongitude(Double.parseDouble(cursor.getString(12)));
        cooler.setTechnicalId(cursor.getString(13));
        cooler.setStatus(cursor.getString(14));
        cooler.setStoreName(cursor.getString(15));
        cooler.setStoreId(cursor.getInt(16));
        cooler.setSmartDeviceSerial(cursor.getString(17));
        cooler.setSmartDeviceMac(cursor.getString(18));
    }

    @Override
    protected String getTableName() {
        return "Cooler";
    }

    @Override
    protected String getKeyColumn() {
        // The key column is AssetId, which matches what getId returns.
        return "AssetId";
    }
}
