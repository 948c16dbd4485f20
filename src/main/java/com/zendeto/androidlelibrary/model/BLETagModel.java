/*
 * Carries one tag record: device and event identity, timestamps, environmental and motion values,
 * electrical measurements, version numbers and signal data, all through plain getters and setters.
 * It implements Parcelable, but writeToParcel and readFromParcel move only six fields in a fixed
 * order. A parceled copy therefore keeps door status, temperature, humidity, ambient light, event
 * time and Id, and every other field comes back at its default. Comparer orders instances by Id.
 */
package com.zendeto.androidlelibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Date;

public class BLETagModel implements Parcelable {

    private long deviceId;
    private Date startTime;
    private Date eventTime;
    private float temperatureValue;
    private float humidityValue;
    private float ambientlightValue;
    private int soundLevel;
    private int batteryLevel;
    private String macAddress;

    private float latitude;
    private float longitude;
    private int recordType;
    private int eventId;
    private long imageSize;
    private long imageSequence;
    private long imageAddress;
    /**
     * Distance is kept as two separate ints, and no method in this class combines them into one
     * value.
     */
    private int distanceLsb;
    private int distanceMsb;
    private boolean doorStatus;
    private String visionErrorCodes;
    private float magnetX;
    private float magnetY;
    private float magnetZ;
    private float angle;
    private float angle2;
    private int posX;
    private int posY;
    private int posZ;
    private int negX;
    private int negY;
    private int negZ;
    /**
     * Id is the only field Comparer looks at, and it is one of the six fields that survive
     * parceling; it is separate from deviceId.
     */
    private int Id;
    private String smartDeviceType;

    public void setDeviceId(long value) {
        deviceId = value;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int value) {
        recordType = value;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int value) {
        eventId = value;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date value) {
        eventTime = value;
    }

    public float getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(float value) {
        temperatureValue = value;
    }

    public float getHumidityValue() {
        return humidityValue;
    }

    public void setHumidityValue(float value) {
        humidityValue = value;
    }

    public float getAmbientlightValue() {
        return ambientlightValue;
    }

    public void setAmbientlightValue(float value) {
        ambientlightValue = value;
    }

    public int getSoundLevel() {
        return soundLevel;
    }

    public void setSoundLevel(int value) {
        soundLevel = value;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int value) {
        batteryLevel = value;
    }

    public int getDistanceLsb() {
        return distanceLsb;
    }

    public void setDistanceLsb(int value) {
        distanceLsb = value;
    }

    public int getDistanceMsb() {
        return distanceMsb;
    }

    public void setDistanceMsb(int value) {
        distanceMsb = value;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float value) {
        angle = value;
    }

    public float getAngle2() {
        return angle2;
    }

    public void setAngle2(float value) {
        angle2 = value;
    }

    public float getMagnetX() {
        return magnetX;
    }

    public void setMagnetX(float value) {
        magnetX = value;
    }

    public float getMagnetY() {
        return magnetY;
    }

    public void setMagnetY(float value) {
        magnetY = value;
    }

    public float getMagnetZ() {
        return magnetZ;
    }

    public void setMagnetZ(float value) {
        magnetZ = value;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int value) {
        posX = value;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int value) {
        posY = value;
    }

    public int getPosZ() {
        return posZ;
    }

    public void setPosZ(int value) {
        posZ = value;
    }

    public int getNegX() {
        return negX;
    }

    public void setNegX(int value) {
        negX = value;
    }

    public int getNegY() {
        return negY;
    }

    public void setNegY(int value) {
        negY = value;
    }

    public int getNegZ() {
        return negZ;
    }

    public void setNegZ(int value) {
        negZ = value;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float value) {
        latitude = value;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float value) {
        longitude = value;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long value) {
        imageSize = value;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date value) {
        startTime = value;
    }

    public boolean getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(boolean value) {
        doorStatus = value;
    }

    /**
     * Maps the flag to display text: true gives "OPEN" and false gives "CLOSED".
     */
    public String getDoorStatusText() {
        return doorStatus ? "OPEN" : "CLOSED";
    }

    public int getId() {
        return Id;
    }

    public void setId(int value) {
        Id = value;
    }

    /**
     * The field is a primitive long, so the boxed Long returned here is never null.
     */
    public Long getImageSequence() {
        return imageSequence;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException; setImageAddress behaves the same way.
     */
    public void setImageSequence(Long value) {
        imageSequence = value;
    }

    public Long getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(Long value) {
        imageAddress = value;
    }

    public void setVisionErrorCodes(String value) {
        visionErrorCodes = value;
    }

    public String getVisionErrorCodes() {
        return visionErrorCodes;
    }

    /**
     * Electrical readings, floats for instantaneous values and longs for energy totals; none of
     * these is written to a Parcel, so they read as zero after a round trip.
     */
    private float voltage;
    private float instantCurrent;
    private float frequency;
    private float powerFactor;
    private long activeEnergy;
    private float activePower;
    private long reactivEnergy;
    private float reactivePower;
    private long apparentEnergy;
    private float apparentPower;

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float value) {
        voltage = value;
    }

    public float getInstantCurrent() {
        return instantCurrent;
    }

    public void setInstantCurrent(float value) {
        instantCurrent = value;
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float value) {
        frequency = value;
    }

    public float getPowerFactor() {
        return powerFactor;
    }

    public void setPowerFactor(float value) {
        powerFactor = value;
    }

    public long getActiveEnergy() {
        return activeEnergy;
    }

    public void setActiveEnergy(long value) {
        activeEnergy = value;
    }

    public float getActivePower() {
        return activePower;
    }

    public void setActivePower(float value) {
        activePower = value;
    }

    public long getReactivEnergy() {
        return reactivEnergy;
    }

    public void setReactivEnergy(long value) {
        reactivEnergy = value;
    }

    public float getReactivePower() {
        return reactivePower;
    }

    public void setReactivePower(float value) {
        reactivePower = value;
    }

    public long getApparentEnergy() {
        return apparentEnergy;
    }

    public void setApparentEnergy(long value) {
        apparentEnergy = value;
    }

    public float getApparentPower() {
        return apparentPower;
    }

    public void setApparentPower(float value) {
        apparentPower = value;
    }

    public void setMacAddress(String value) {
        macAddress = value;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setSmartDeviceType(String value) {
        smartDeviceType = value;
    }

    public String getSmartDeviceType() {
        return smartDeviceType;
    }

    /**
     * Version, revision, signal and first/last seen fields; like the electrical block, they are
     * not parceled, so the dates come back null and the ints zero.
     */
    private int hwVersion;
    private int hwRevision;
    private int nordicMajor;
    private int nordicMinor;
    private int stmMajor;
    private int stmMinor;
    private int rssiValue;
    private Date lastSeen;
    private Date firstSeen;

    public void setHwVersion(int value) {
        hwVersion = value;
    }

    public int getHwVersion() {
        return hwVersion;
    }

    public void setHwRevision(int value) {
        hwRevision = value;
    }

    public int getHwRevision() {
        return hwRevision;
    }

    public void setNordicMajor(int value) {
        nordicMajor = value;
    }

    public int getNordicMajor() {
        return nordicMajor;
    }

    public void setNordicMinor(int value) {
        nordicMinor = value;
    }

    public int getNordicMinor() {
        return nordicMinor;
    }

    public void setStmMajor(int value) {
        stmMajor = value;
    }

    public int getStmMajor() {
        return stmMajor;
    }

    public void setStmMinor(int value) {
        stmMinor = value;
    }

    public int getStmMinor() {
        return stmMinor;
    }

    public void setRssiValue(int value) {
        rssiValue = value;
    }

    public int getRssiValue() {
        return rssiValue;
    }

    public void setLastSeen(Date value) {
        lastSeen = value;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public void setFirstSeen(Date value) {
        firstSeen = value;
    }

    public Date getFirstSeen() {
        return firstSeen;
    }


    /**
     * Android looks up this static CREATOR to rebuild instances: createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array whose slots are null.
     */
    public static final Creator<BLETagModel> CREATOR = new Creator<BLETagModel>() {
        public BLETagModel createFromParcel(Parcel in) {
            return new BLETagModel(in);
        }

        public BLETagModel[] newArray(int size) {
            return new BLETagModel[size];
        }
    };

    /**
     * Called by CREATOR; it fills only the six parceled fields and leaves the rest at their
     * defaults.
     */
    public BLETagModel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves every field at its default (zero, false or null) so callers can fill it through
     * setters.
     */
    public BLETagModel() {
    }

    /**
     * Orders tags by ascending Id by subtracting: Ids 3 and 7 give -4, so the tag with Id 3 sorts
     * first; equal Ids give 0.
     */
    public static class Comparer implements Comparator<BLETagModel> {
        @Override
        public int compare(BLETagModel o1, BLETagModel o2) {
            return o1.getId() - o2.getId();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // doorStatus travels as the text "true" or "false", not as an int or byte.
        dest.writeString(Boolean.toString(this.doorStatus));
        dest.writeFloat(this.temperatureValue);
        dest.writeFloat(this.humidityValue);
        dest.writeFloat(this.ambientlightValue);
        // The Date is flattened to epoch milliseconds; readFromParcel rebuilds it with new
        // Date(long), so the same instant comes back.
        dest.writeLong(this.eventTime.getTime());
        dest.writeInt(this.Id);
    }

    /**
     * Reads in the same order and types as writeToParcel; swapping two float reads would silently
     * exchange the values, for example putting temperature into humidity.
     */
    private void readFromParcel(Parcel in) {
        // parseBoolean returns true only for "true", ignoring case, so any other text, including
        // null, gives false.
        this.doorStatus = Boolean.parseBoolean(in.readString());
        this.temperatureValue = in.readFloat();
        this.humidityValue = in.readFloat();
        this.ambientlightValue = in.readFloat();
        this.eventTime = new Date(in.readLong());
        this.Id = in.readInt();
    }
}
