/*
 * Mutable record of one scanned Bluetooth device: identifiers, signal strength, a single
 * advertisement byte, status flags held as ints and a linked asset id. Each getter and setter
 * stores or returns its value as given, with no checks or conversion.
 */
package com.zendeto.androidlelibrary.model;

import android.bluetooth.BluetoothDevice;

public class DeviceInfoModel {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly and bypass the setters.
     */
    String manufacturerUUID;
    /**
     * Only one byte of advertisement data is held, and this class does not decode its bits.
     */
    byte advertisementInfo;
    int major;
    int minor;
    /**
     * Holds the platform BluetoothDevice handle as given; setDevice accepts null.
     */
    BluetoothDevice device;
    String deviceName;
    String password;
    /**
     * These status fields are plain ints, not booleans, and no range is enforced, so callers
     * decide which values count as set.
     */
    int doorStatus;
    int healthEventAvailable;
    int pictureAvailable;
    int motionEventAvailable;
    int standByControlStatus;
    int takePictureEnable;
    int assetId;
    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }
    String macAddress;
    /**
     * Stays 0 until setRSSI is called, and that default cannot be told apart from a stored reading
     * of 0.
     */
    int rssi;

    public String getManufacturerUUID() {
        return manufacturerUUID;
    }

    public String getMacAddress(){
        return macAddress;
    }
    public int getRSSI(){
        return rssi;
    }
    public void setRSSI(int rssi){
        this.rssi=rssi;
    }
    public void setMacAddress(String macAddress){
        this.macAddress=macAddress;
    }
    public void setManufacturerUUID(String manufacturerUUID) {
        this.manufacturerUUID = manufacturerUUID;
    }

    public int getMinor(){
        return minor;
    }
    public void setMinor(int minor){
        this.minor=minor;
    }

    public int getMajor(){
        return major;
    }
    public void setMajor(int major){
        this.major=major;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPassword(String password){
        this.password=password;
    }

    /**
     * Returns the stored password exactly as set, or null if it was never set.
     */
    public String getPassword(){
        return this.password;
    }

    public void setHealthEventAvailable(int healthEventAvailable){
        this.healthEventAvailable=healthEventAvailable;
    }
    public int getHealthEventAvailable(){
        return healthEventAvailable;
    }

    public void setPictureAvailable(int pictureAvailable){
        this.pictureAvailable=pictureAvailable;
    }
    public int getPictureAvailable(){
        return pictureAvailable;
    }

    public void setMotionEventAvailable(int motionEventAvailable){
        this.motionEventAvailable=motionEventAvailable;
    }
    public int getMotionEventAvailable(){
        return motionEventAvailable;
    }

    public void setTakePictureEnable(int takePictureEnable){
        this.takePictureEnable=takePictureEnable;
    }
    public int getTakePictureEnable(){
        return takePictureEnable;
    }

    public void setDoorStatus(int doorStatus){
        this.doorStatus=doorStatus;
    }
    public int getDoorStatus(){
        return doorStatus;
    }

    public void setStandByControlStatus(int standByControlStatus){
        this.standByControlStatus=standByControlStatus;
    }
    public int getStandByControlStatus(){
        return standByControlStatus;
    }

    public void setAdvertisementInfo(byte advertisementInfo){
        this.advertisementInfo=advertisementInfo;
    }
    public byte getAdvertisementInfo(){
        return advertisementInfo;
    }
}
