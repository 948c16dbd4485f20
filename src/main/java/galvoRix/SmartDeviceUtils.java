package galvoRix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class SmartDeviceUtils {

    // first three letters of the names of the library's own devices (see SmartDevice.parseSmartDeviceAdvertisement)
    public static final String[] validSmartDevices = {"SBB", "SBC", "SHH", "MBA"};

    // the devices' Nordic UART service: commands are written to one characteristic, answers are notified on the other
    public static final UUID CommandService = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CommandCharacteristic = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NotifyCharacteristic = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    // current UTC time in seconds, little-endian uint32 as the devices report it (CURRENT_TIME)
    public static byte[] getCurrentTimeUtc() {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (System.currentTimeMillis() / 1000)).array();
    }
}
