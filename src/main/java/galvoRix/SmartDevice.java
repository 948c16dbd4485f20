/*
 * Wraps a scanned Bluetooth LE device and decides, from its name, MAC address and advertisement
 * bytes, whether it counts as a smart device and which kind it is. The static isValid check runs
 * first and leaves its findings in static type flags and a static info byte.
 * parseSmartDeviceAdvertisement then reads those statics to fill this instance's capability flags,
 * type, hardware version and serial number. Constructors hold the class lock around both calls so
 * another thread cannot overwrite the statics in between. Static helpers also turn raw
 * data-transfer payloads into BLETagModel entries appended to a caller's list.
 */
package galvoRix;

import android.bluetooth.BluetoothDevice;

import com.zendeto.androidlelibrary.BinaryReader;
import com.zendeto.androidlelibrary.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.SqLiteSmartDeviceTypeModel;
import com.zendeto.configuration.RecordType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.util.TextUtils;
import org.joda.time.DateTimeZone;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.IBeaconDevice;
import uk.co.alt236.bluetoothlelib.util.ByteUtils;
import uk.co.alt236.bluetoothlelib.util.IBeaconUtils;

/**
 * Capability getters return null until parseSmartDeviceAdvertisement has assigned the Boolean
 * fields, and they stay null if that parse throws early.
 */
public class SmartDevice extends BluetoothLeDevice
{
    /**
     * Id of the last POWER_MONITOR record seen by processListData, shared by all callers; 0 means
     * none seen yet.
     */
    static private int previousRecordId = 0;
    public final static int RecordSize = 16;

    /**
     * Info byte from the latest isValid or parse call, shared across all instances;
     * deviceAdvertisementInfo keeps this device's own copy.
     */
    private static byte advertisementInfo;
    private byte deviceAdvertisementInfo;
    /**
     * When true, isValid also requires the MAC to start with a fixed vendor prefix or equal one
     * exempted address.
     */
    static private Boolean enableMacAddressPrefixCheck = true;
    /**
     * Set by the most recent isValid call and read by the next parse, so the two must run back to
     * back under the class lock.
     */
    static private boolean isEmberaDevice = false, isSollatek = false, isSollatekFFA = false;

    private String uuid = "";
    private int batteryLevel = 0;
    private int manufacturerAdvType = 0xff;
    private int gprsStatus = 0;
    private boolean enableGprsField = false;
    private int latsGprsActivityTimeInMinute = 0;
    private int deviceTypeId;
    private int noOfBottle = 0;
    private int distanceInMM = 0;

    private SmartDeviceType smartDeviceType;
    private String smartDeviceIdentifier;
    private int hwMajor, hwMinor;
    private String serialNumber;

    private IBeaconDevice iBeacon;
    private String password;

    private Boolean pictureAvailable, takePictureEnable, motionEventAvailable, healthEventAvailable,doorStatus;
    private Boolean standByControlStatus;

    /**
     * Known device models, matched on the first 10 characters of the advertised name by both
     * isValid and the generic parse path.
     */
    static private ArrayList<SqLiteSmartDeviceTypeModel> smartDeviceTypeList = new ArrayList<SqLiteSmartDeviceTypeModel>();

    private SqLiteSmartDeviceTypeModel modelInfo = null;
    private final static byte smartDeviceAdType = (byte) 0x16;
    private final static byte oldSmartDeviceAdType = (byte) 0xff;
    private final static int serviceDataAdvType = 0x16;
    private final int flagsAdvType = 0x01;
    private final int UUIDAdvType = 0x07;
    private int deviceNameAdvType = 0x09;
    /**
     * Caches non-empty names by MAC address so a later scan without a name still resolves; it is
     * only ever added to.
     */
    private static final HashMap<String, String> mDeviceNameMap = new HashMap<>();

    /**
     * Rejects the record with IllegalArgumentException when isValid fails; the other two
     * constructors parse without rejecting.
     */
    public SmartDevice(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        super(device, rssi, scanRecord, System.currentTimeMillis());

        // The class lock keeps other threads from changing the static type flags and info byte
        // between isValid and the parse.
        synchronized (SmartDevice.class)
        {
            if (!isValid(this))
            {
                throw new IllegalArgumentException("Device " + device + " is not a SmartDevice.");
            }

            parseSmartDeviceAdvertisement(scanRecord);
        }
    }

    public SmartDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp)
    {
        super(device, rssi, scanRecord, timestamp);
        synchronized (SmartDevice.class)
        {
            isValid(this); // sets this device's type flags
            parseSmartDeviceAdvertisement(scanRecord);
        }
    }

    public SmartDevice(BluetoothLeDevice device)
    {
        super(device);
        synchronized (SmartDevice.class)
        {
            isValid(this); // sets this device's type flags
            parseSmartDeviceAdvertisement(device.getScanRecord());
        }
    }

    public static void setSmartDeviceTypeList(ArrayList<SqLiteSmartDeviceTypeModel> data)
    {
        smartDeviceTypeList = data;
    }

    public static ArrayList<SqLiteSmartDeviceTypeModel> getSmartDeviceTypeList()
    {
        return smartDeviceTypeList;
    }

    public static void setMacAddressPrefixCheck(boolean check)
    {
        enableMacAddressPrefixCheck = check;
    }

    public static Boolean isValid(BluetoothLeDevice device)
    {
        return isValid(device.getDevice(), device.getScanRecord());
    }

    /**
     * Returns the cached name when the address is known. Otherwise a non-empty live name is cached
     * and returned, while a null or empty name is returned as is without caching, so a later call
     * can still fill the cache.
     */
    public static final synchronized String getDeviceName(final BluetoothDevice device, byte[] scanRecord)
    {
        if (device == null)
        {
            return null;
        } else if (mDeviceNameMap.containsKey(device.getAddress()))
        {
            return mDeviceNameMap.get(device.getAddress());
        }

        final String name;
        if (!TextUtils.isEmpty(device.getName()))
        {
            if (!mDeviceNameMap.containsKey(device.getAddress()))
            {
                mDeviceNameMap.put(device.getAddress(), device.getName());
            }
            name = device.getName();
        }
        else
        {
            name = device.getName();
        }
        return name;
    }

    /**
     * Returns false for records shorter than 56 bytes and for any exception. A null name accepts
     * the device from its manufacturer bytes alone. A name with a listed three-character prefix
     * must be 18 characters long, carry a service data element at offset 51 or later, and have a
     * MAC in the range of its model entry.
     */
    public static synchronized Boolean isValid(BluetoothDevice device, byte[] scanRecord)
    {
        try
        {
            String macAdd = device.getAddress();
            String name = getDeviceName(device, scanRecord);
            // Clearing first means a device that sets no flag is parsed on the generic path, not
            // with flags left over from another device.
            isEmberaDevice = isSollatek = isSollatekFFA = false; // the type flags are this device's only
            if(scanRecord.length >= 56) {
                if (name == null) {
                    try {
                        // Skips five bytes, reads a manufacturer id word, then after six more
                        // bytes reads the device type id and the info byte.
                        BinaryReader reader = new BinaryReader(scanRecord);
                        reader.readString(5);
                        int manfacturerId = reader.readWord();

                        if(manfacturerId == Utils.imberaDeviceComapnyIdentifier || manfacturerId == Utils.newImberaDeviceComapnyIdentifier){ // Embera
                            reader.readString(6);
                            int deviceTypeId = reader.read();
                            int info = reader.read();
                            advertisementInfo = (byte) info;

                            // Type ids 1, 2 and 5 set one flag each; any other id with a matching
                            // manufacturer still returns true with no flag set.
                            if (deviceTypeId == 1)
                                isEmberaDevice = true;
                            else if (deviceTypeId == 2) {
                                isSollatek = true;
                            } else if (deviceTypeId == 5) {
                                isSollatekFFA = true;
                            }

                            Utils.getDeviceSerialFromMac(macAdd.replace(":", ""),deviceTypeId);
                            return true;
                        } else {
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                else {

                    // Any name containing "FFA" is accepted at once as a Sollatek FFA device,
                    // before any length check.
                    if (name != null && name.contains("FFA")) {
                        isSollatekFFA = true;
                        return true;
                    }
                    else if (name.length() < 3) return false;

                    // Names whose trimmed first three characters are not in validSmartDevices fall
                    // back to the manufacturer id check; there only type id 5 sets a flag.
                    if (Arrays.asList(SmartDeviceUtils.validSmartDevices).indexOf(name.substring(0, 3).trim()) == -1) {
                        // Embera
                        try {
                            BinaryReader reader = new BinaryReader(scanRecord);
                            reader.readString(5);
                            int manfacturerId = reader.readWord();

                            if(manfacturerId == Utils.imberaDeviceComapnyIdentifier || manfacturerId == Utils.newImberaDeviceComapnyIdentifier){ // Embera
                                reader.readString(6);
                                int deviceTypeId = reader.read();
                                int info = reader.read();
                                advertisementInfo = (byte) info;

                               if (deviceTypeId == 5){
                                    isSollatekFFA = true;
                                }

                                Utils.getDeviceSerialFromMac(macAdd.replace(":", ""),deviceTypeId);
                                return true;
                            } else {
                                return false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return false;
                    }

                    isEmberaDevice = false;
                    isSollatek = false;
                    isSollatekFFA = false;
                    int customDataPosition = 0;

                    if (Arrays.asList(SmartDeviceUtils.validSmartDevices).indexOf(name.substring(0, 3).trim()) > -1) {
                        if (name.length() != 18) {
                            return false;
                        } else {

                            int scanLevel = 0;
                            BinaryReader reader = new BinaryReader(scanRecord);
                            // Walks advertising structures, each a length byte followed by a type
                            // byte; a structure whose type is not service data is skipped by
                            // reading length minus one bytes.
                            for (int index = 0; index < scanRecord.length; index++) {
                                try {

                                    int AdvertismentHeader = reader.read();

                                    if (reader.read() != serviceDataAdvType) {
                                        reader.readString(AdvertismentHeader - 1);
                                        scanLevel = scanLevel + AdvertismentHeader;
                                        index = scanLevel;
                                        continue;
                                    }

                                    // Position after the type byte minus one gives the offset of
                                    // the type byte of the service data element.
                                    customDataPosition = (int) reader.getPosition();
                                    customDataPosition = customDataPosition - 1;
                                    reader.readWord();
                                    // A service data element starting before offset 51 is treated
                                    // as not found, so the record is rejected below.
                                    if(customDataPosition < 51) {
                                        customDataPosition = 0;
                                    }
                                    // Jumping the index to 62 ends the walk once the element is
                                    // found; read errors are swallowed and the walk goes on.
                                    index = 62;

                                } catch (Exception ex) {

                                }
                            }

                            if (customDataPosition > 0 && scanRecord.length > customDataPosition && (ByteUtils.getIntFromByte(scanRecord[customDataPosition]) == smartDeviceAdType || ByteUtils.getIntFromByte(scanRecord[customDataPosition]) == oldSmartDeviceAdType)) {
                                // Writes 0x16 back into the caller's array when the byte was 0xff,
                                // so later parses see the newer marker.
                                scanRecord[customDataPosition] = smartDeviceAdType;
                                String prefix = name.substring(0, 10);
                                // Only the first model whose prefix matches is checked. Its MAC
                                // bounds, or defaults when null, are compared as case-insensitive
                                // strings, so the order is lexicographic over the colon-separated
                                // hex text.
                                for (SqLiteSmartDeviceTypeModel item : smartDeviceTypeList) {
                                    if (item.SerialNumberPrefix.equalsIgnoreCase(prefix)) {
                                        String macFrom = item.MacAddressFrom == null ? "1C:CA:E3:20:00:00" : item.MacAddressFrom;
                                        String macTo = item.MacAddressTo == null ? "1C:CA:E3:2F:FF:FF" : item.MacAddressTo;
                                        if (macAdd.compareToIgnoreCase(macFrom) < 0 || macAdd.compareToIgnoreCase(macTo) > 0) {
                                            return false;
                                        }
                                        break;
                                    }
                                }
                                // The prefix test uses startsWith, which is case-sensitive, unlike
                                // the range comparison above.
                                if (enableMacAddressPrefixCheck && !macAdd.startsWith("1C:CA:E3") && !macAdd.equalsIgnoreCase("6C:19:8F:0D:59:2A")) {
                                    return false;
                                }
                                return true;

                            } else {
                                return false;
                            }

                        }
                    }

                }
            }
        } catch (Exception ex)
        {
           ex.printStackTrace();
        }

        return false;
    }

    /**
     * Adds 32 to the unsigned byte at offset 30 and caps the result at 52; for example 10 gives
     * 42, while 25 gives 57 and becomes 52.
     */
    private static int customDataPosition(byte[] scanRecord)
    {
        int customDataPosition = (ByteUtils.getIntFromByte(scanRecord[30]) + 32);
        if(customDataPosition > 51)
            customDataPosition = 52;
        return customDataPosition;
    }

    /**
     * Example: bit 2 of 0x05 tests 0x04 & 0x05, which is non-zero, so it returns true.
     */
    private static Boolean isBitSet(byte b, int bit)
    {
        return (b & (1 << bit)) != 0;
    }

    /**
     * The iBeacon getters below return 0, an empty string or null when the record was not
     * recognised as an iBeacon.
     */
    public boolean isIBeacon()
    {
        return iBeacon != null;
    }

    public double getAccuracy()
    {
        return iBeacon == null ? 0 : iBeacon.getAccuracy();
    }

    public int getCalibratedTxPower()
    {
        return iBeacon == null ? 0 : iBeacon.getCalibratedTxPower();
    }

    public int getMajor()
    {
        return iBeacon == null ? 0 : iBeacon.getMajor();
    }

    public int getMinor()
    {
        return iBeacon == null ? 0 : iBeacon.getMinor();
    }

    public String getUUID()
    {
        return iBeacon == null ? "" : iBeacon.getUUID();
    }

    public IBeaconUtils.IBeaconDistanceDescriptor getDistanceDescriptor()
    {
        return iBeacon == null ? null : iBeacon.getDistanceDescriptor();
    }

    /**
     * Relies on the static type flags and info byte left by the isValid call just before it.
     * Flagged devices get fixed values and a serial taken from the MAC; all others are decoded
     * from the service data, the name prefix and the model list. Exceptions are printed and leave
     * later fields at their previous values.
     */
    public void parseSmartDeviceAdvertisement(byte[] scanRecord)
    {
        try
        {
            BinaryReader binRead = new BinaryReader(scanRecord);
            if (isEmberaDevice) {

                healthEventAvailable = isBitSet(advertisementInfo, 0);
                motionEventAvailable = isBitSet(advertisementInfo, 2);
                pictureAvailable = false;
                takePictureEnable = false;
                doorStatus = false;
                standByControlStatus = false;
                smartDeviceType = SmartDeviceType.EmberaDevices;
                deviceTypeId = 1;
                serialNumber = Utils.getDeviceSerialFromMac(getAddress(),deviceTypeId);
                hwMajor = 1;
                hwMinor = 2;

            } else if (isSollatek) {
                healthEventAvailable = isBitSet(advertisementInfo, 0);
                pictureAvailable = false;
                takePictureEnable = false;
                doorStatus = false;
                motionEventAvailable = false;
                standByControlStatus = false;
                smartDeviceType = SmartDeviceType.SollatekDevices;
                deviceTypeId = 2;
                serialNumber = Utils.getDeviceSerialFromMac(getAddress(), deviceTypeId);
                hwMajor = 1;
                hwMinor = 2;
            } else if (isSollatekFFA) {
                healthEventAvailable = isBitSet(advertisementInfo, 0);
                pictureAvailable = false;
                takePictureEnable = false;
                doorStatus = false;
                motionEventAvailable = false;
                standByControlStatus = false;
                smartDeviceType = SmartDeviceType.SollatekDevicesFFA;
                deviceTypeId = 5;
                serialNumber = Utils.getDeviceSerialFromMac(getAddress(), deviceTypeId);
                hwMajor = 1;
                hwMinor = 2;
            } else {

                // Same walk as in isValid; afterwards binRead sits just past the info byte, and
                // the battery and GPRS reads below continue from there.
                int scanLevel = 0;
                // length of the service data element, once found
                int AdvertismentHeader = 0;
                for (int index = 0; index < scanRecord.length; index++) {
                    int header;
                    try {
                        header = binRead.read();
                        if (binRead.read() != serviceDataAdvType) {
                            binRead.readString(header - 1);
                            scanLevel = scanLevel + header;
                            index = scanLevel;
                            continue;
                        }
                    } catch (Exception ignored) {
                        continue;
                    }

                    // The element's length byte counts its type byte and all its data, and the
                    // GPRS check below uses it.
                    AdvertismentHeader = header;
                    try {
                        binRead.readWord();
                        advertisementInfo = (byte) binRead.read();
                        index = 62;
                    } catch (Exception ignored) {

                    }
                }

                // If no service data element was found, these bits come from whatever info byte
                // the previous isValid or parse left in the static field.
                healthEventAvailable = isBitSet(advertisementInfo, 0);
                pictureAvailable = isBitSet(advertisementInfo, 1);
                motionEventAvailable = isBitSet(advertisementInfo, 2);
                takePictureEnable = isBitSet(advertisementInfo, 3);
                doorStatus = isBitSet(advertisementInfo, 4);
                standByControlStatus = isBitSet(advertisementInfo, 5);

                if (IBeaconUtils.isThisAnIBeacon(this))
                {
                    iBeacon = new IBeaconDevice(this);
                }

                String devName = getName();
                modelInfo = new SqLiteSmartDeviceTypeModel();
                // Names of 10 characters or less, or null, take the default prefix below, which
                // maps to SmartTag with hardware version 0.0.
                if (devName != null && devName.length() > 10)
                {
                    String prefix = devName.substring(0, 10);
                    for (SqLiteSmartDeviceTypeModel item : smartDeviceTypeList)
                    {
                        if (item.SerialNumberPrefix.equalsIgnoreCase(prefix))
                        {
                            modelInfo = item;
                            break;
                        }
                    }
                    // Fills gaps in place, so a matched list entry without a Reference is itself
                    // changed and later devices see the filled values.
                    if (modelInfo.Reference == null)
                    {
                        modelInfo.SerialNumberPrefix = prefix;
                        try
                        {
                            // Digits at characters 8 and 9 give major and minor; a non-digit falls
                            // back to 2 for major or 1 for minor.
                            modelInfo.HwMajor = Integer.parseInt(devName.substring(8, 9));
                        }
                        catch (NumberFormatException e)
                        {
                            modelInfo.HwMajor = 2;
                        }
                        try
                        {

                            modelInfo.HwMinor = Integer.parseInt(devName.substring(9, 10));
                        }
                        catch (NumberFormatException e)
                        {
                            modelInfo.HwMinor = 1;
                        }
                        modelInfo.Reference = devName.substring(4, 6);
                    }
                    // Serial number is the last eight characters of the name, or the whole name
                    // when it is shorter.
                    serialNumber = devName.substring(Math.max(0, devName.length() - 8));
                }
                else
                {
                    modelInfo.SerialNumberPrefix = "SBB-ST0000";
                    modelInfo.HwMajor = 0;
                    modelInfo.HwMinor = 0;
                    modelInfo.Reference = "ST";
                }

                // Identifiers that match none of the cases below leave smartDeviceType as it was,
                // null for a fresh instance.
                smartDeviceIdentifier = modelInfo.SerialNumberPrefix.substring(0, 6);
                hwMajor = modelInfo.HwMajor;
                hwMinor = modelInfo.HwMinor;

                if (smartDeviceIdentifier.equals("SBB-SV"))
                {
                    smartDeviceType = SmartDeviceType.SmartVision;
                }
                else if (smartDeviceIdentifier.equals("SBB-SE"))
                {
                    smartDeviceType = SmartDeviceType.SmartEnergyMeter;
                }
                else if (smartDeviceIdentifier.equals("SBB-SC"))
                {
                    smartDeviceType = SmartDeviceType.SmartController;
                }
                else if (smartDeviceIdentifier.equals("SBB-SH") || smartDeviceIdentifier.equals("SHH-SH"))
                {
                    smartDeviceType = SmartDeviceType.SmartHub;
                }
                else if (smartDeviceIdentifier.equals("SBC-SH"))
                {
                    smartDeviceType = SmartDeviceType.SecondGenerationSmartHub;
                }
                else if (smartDeviceIdentifier.equals("SBB-SS"))
                {
                    smartDeviceType = SmartDeviceType.SmartShelf;
                    // Uses a fresh reader, so the bottle count and distance come from the offset
                    // given by customDataPosition plus 4, not from the walk position.
                    binRead = new BinaryReader(scanRecord);
                    try {
                        binRead.readString(customDataPosition(scanRecord) + 4);
                        this.noOfBottle = binRead.read();
                        this.distanceInMM = binRead.readWord();
                        binRead.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        binRead.close();
                    } catch (Exception ex) {
                    }
                }
                else if (smartDeviceIdentifier.equals("SBB-SB"))
                {
                    smartDeviceType = SmartDeviceType.SmartBeacon;
                }
                else if (smartDeviceIdentifier.equals("SBB-ES"))
                {
                    smartDeviceType = SmartDeviceType.Eddystone;
                }
                else if (smartDeviceIdentifier.equals("SBB-ST"))
                {
                    smartDeviceType = SmartDeviceType.SmartTag;
                }
                else if (smartDeviceIdentifier.equals("SBC-ST"))
                {
                    smartDeviceType = SmartDeviceType.SecondGenerationSmartTag;
                }
                else if (smartDeviceIdentifier.equals("SBC-SV"))
                {
                    smartDeviceType = SmartDeviceType.SecondGenerationSmartVision;
                }
                else if (smartDeviceIdentifier.equals("SBC-SB"))
                {
                    smartDeviceType = SmartDeviceType.SecondGenerationSmartBeacon;
                } else if (smartDeviceIdentifier.equals("MBA-SB")) {
                    smartDeviceType = SmartDeviceType.ThirdPartyBeacon;
                } else if (smartDeviceIdentifier.equals("FFA-CD")) {
                    smartDeviceType = SmartDeviceType.SollatekDevicesFFA;
                }

                // Battery level is the byte straight after the info byte.
                if (smartDeviceType == SmartDeviceType.SecondGenerationSmartTag
                        || smartDeviceType == SmartDeviceType.SecondGenerationSmartBeacon
                        || smartDeviceType == SmartDeviceType.SecondGenerationSmartVision)
                    batteryLevel = binRead.read();

                if (smartDeviceType == SmartDeviceType.SecondGenerationSmartHub) {
                    // A length of 7 covers the type byte, the two-byte word, the info byte, one
                    // status byte and a two-byte minute count, so shorter elements carry no GPRS
                    // fields.
                    if (AdvertismentHeader >= 7) {
                        gprsStatus = binRead.read();
                        latsGprsActivityTimeInMinute = binRead.readWord();
                        enableGprsField = true;
                    } else
                        enableGprsField = false;
                }
                // Bytes 9 to 24 of the record, sixteen in all, are formatted as the UUID string.
                uuid = calculateUuidString(Arrays.copyOfRange(scanRecord, 9, 25));


            }
            // Copies the shared info byte into this instance so the getter keeps it after other
            // devices are parsed.
            deviceAdvertisementInfo = advertisementInfo;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Boolean getIsHealthEventAvailable()
    {
        return healthEventAvailable;
    }

    public Boolean getIsPictureAvailable()
    {
        return pictureAvailable;
    }

    public Boolean getIsMotionEventAvailable()
    {
        return motionEventAvailable;
    }

    public Boolean getIsDoorOpen(){return doorStatus;}

    public Boolean getIsStandByControlStatus(){return standByControlStatus;}

    public Boolean getIsTakePictureEnable()
    {
        return takePictureEnable;
    }


    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return this.password;
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    public void setBatteryLevel(int level)
    {
        this.batteryLevel = level;
    }

    public int getGprsStatus()
    {
        return gprsStatus;
    }

    public void setGprsStatus(int status)
    {
        this.gprsStatus = status;
    }

    public boolean getEnableGprsField()
    {
        return enableGprsField;
    }

    public void setEnableGprsField(boolean enable)
    {
        this.enableGprsField = enable;
    }

    public int getLatsGprsActivityTimeInMinute()
    {
        return latsGprsActivityTimeInMinute;
    }

    public void setLatsGprsActivityTimeInMinute(int time)
    {
        this.latsGprsActivityTimeInMinute = time;
    }

    public byte getAdvertisementInfo(){return this.deviceAdvertisementInfo;}

    public int getDeviceTypeId()
    {
        return deviceTypeId;
    }

    public SmartDeviceType getDeviceType()
    {
        return smartDeviceType;
    }

    public String getDeviceIdentifier()
    {
        return smartDeviceIdentifier;
    }

    public Integer getHardwareMajor()
    {
        return hwMajor;
    }

    public Integer getHardwareMinor()
    {
        return hwMinor;
    }

    /**
     * Minor counts as tenths: major 2 and minor 1 give 2.1, and a minor of 12 with major 1 gives
     * 2.2.
     */
    public float getHardwareVersion()
    {
        return (float) (hwMajor + hwMinor / 10.0);
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public Integer getNoOfBottle() { return noOfBottle; }

    public Integer getDistanceInMM() { return distanceInMM; }

    public String getIbeaconUUID(){ return uuid;}


    /**
     * Gets the UUID as a string.
     *
     * @return the UUID as a string.
     */
    public static String calculateUuidString(final byte[] uuidBytes) {
        final StringBuilder buf = new StringBuilder();
        // Hyphens before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 hex layout, and bytes up to 0xF
        // get a leading zero, so 0x0A becomes "0a".
        for (int i = 0; i < uuidBytes.length; i++) {
            if (i == 4) {
                buf.append('-');
            }
            if (i == 6) {
                buf.append('-');
            }
            if (i == 8) {
                buf.append('-');
            }
            if (i == 10) {
                buf.append('-');
            }
            final int current = ByteUtils.getIntFromByte(uuidBytes[i]);
            if (current <= 0xF) {
                buf.append('0');
            }
            buf.append(Integer.toHexString(current));
        }

        return buf.toString();
    }

    /**
     * Parses one record and appends it. For POWER_MONITOR records a repeat of the previous id
     * removes every listed entry with that id before appending, so the latest copy replaces older
     * ones. A record type outside the RecordType range throws.
     */
    public static void processListData(final byte[] data, ArrayList<BLETagModel> modelArray, IDataParser parser) {
        if (data == null || data.length == 0) {
            return;
        }

        BinaryReader reader = new BinaryReader(data);
        BLETagModel tempModel = parser.parse(reader);
        if (tempModel != null) {
            if (RecordType.values()[tempModel.getRecordType()] == RecordType.POWER_MONITOR)
            {
                if (previousRecordId == 0 || previousRecordId != tempModel.getId())
                {
                    previousRecordId = tempModel.getId();
                    modelArray.add(tempModel);
                }
                else
                {
                    Iterator<BLETagModel> iterator = modelArray.iterator();
                    while (iterator.hasNext())
                    {
                        BLETagModel model = iterator.next();
                        if (model.getId() == tempModel.getId()) {
                            iterator.remove();
                        }
                    }
                    modelArray.add(tempModel);
                    previousRecordId = tempModel.getId();
                }
            }
            else
            {
                modelArray.add(tempModel);
            }
        }
    }

    /**
     * Appends one model per payload: three header bytes are skipped, then a six-byte MAC follows.
     * With timestamps it reads RSSI, a reserved byte and two unsigned 32-bit times; without them
     * it reads seven version bytes.
     */
    public static void processSmartHubListData(final byte[] data, ArrayList<BLETagModel> modelArray, IDataParser parser, boolean isWithTimeStamp) {
        if (data == null || data.length == 0) {
            return;
        }

        BLETagModel tempModel = new BLETagModel();
        BinaryReader reader = new BinaryReader(data);
        // skip the three leading header bytes
        reader.read();
        reader.read();
        reader.read();
        String macAdd = reader.readHex(6);
        StringBuilder macHex = new StringBuilder(macAdd);
        macAdd = "";
        // Joins each two-character hex pair with colons, giving six groups from the six bytes.
        for (int i = 0; i < macHex.toString().length(); i = i + 2) {
            if (macAdd.isEmpty())
                macAdd = macHex.toString().substring(i, i + 2);
            else
                macAdd = macAdd + ":" + macHex.toString().substring(i, i + 2);
        }

        if (isWithTimeStamp) {
            int rssiValue = reader.readUnsignedByte();
            int reservedByte = reader.read();
            long timeStamp = reader.readUInt();
            long firstSeenTimeStamp = reader.readUInt();

            tempModel.setMacAddress(macAdd);
            tempModel.setRssiValue(rssiValue);
            tempModel.setLastSeen(Utils.getDateFromMilliseconds(timeStamp, DateTimeZone.getDefault()));
            tempModel.setFirstSeen(Utils.getDateFromMilliseconds(firstSeenTimeStamp, DateTimeZone.getDefault()));


        } else {
            int deviceTypeId = reader.read();
            int hwVersion = reader.read();
            int hwRevision = reader.read();
            int NordicMajor = reader.read();
            int NordicMinor = reader.read();
            int STMMajor = reader.read();
            int STMMinor = reader.read();

            tempModel.setMacAddress(macAdd);
            // Type ids 0 to 3 map to named types; every other id is labelled SmartBeacon.
            tempModel.setSmartDeviceType(deviceTypeId == 0 ? "SmartHub" : deviceTypeId == 1 ? "SmartTag" : deviceTypeId == 2 ? "SmartVision" : deviceTypeId == 3 ? "SmartEnergyMeter" : "SmartBeacon");
            tempModel.setHwVersion(hwVersion);
            tempModel.setHwRevision(hwRevision);
            tempModel.setNordicMajor(NordicMajor);
            tempModel.setNordicMinor(NordicMinor);
            tempModel.setStmMajor(STMMajor);
            tempModel.setStmMinor(STMMinor);
        }

        modelArray.add(tempModel);
    }

}
