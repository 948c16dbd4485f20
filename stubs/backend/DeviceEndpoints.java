// Stand-in part of the backend server (see BackendServer): the pages the smart-device library (com.zendeto.*,
// galvoRix) posts to. Controllers/SetupDevice.ashx hands out device serials and MAC addresses and records their
// assignment; Controllers/DeviceData.ashx takes device data uploads (a raw body or a multipart form). State in
// memory; every answer is computed from the request and that state.
package backend;

import java.util.Map;

import static backend.BackendServer.reply;

import backend.BackendServer.Part;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceEndpoints {

    /** A serial handed out by getSmartDeviceSerial. */
    static class Device {
        final String typeCode;
        final int major;
        final int minor;
        final String labelSerialNumber;
        final String macAddress;
        String serialNumberPrefix;
        boolean assigned;

        Device(String typeCode, int major, int minor, String labelSerialNumber, String macAddress) {
            this.typeCode = typeCode;
            this.major = major;
            this.minor = minor;
            this.labelSerialNumber = labelSerialNumber;
            this.macAddress = macAddress;
        }
    }

    private static final long FIRST_MAC = 0x1CCAE3200000L;

    private final List<Device> devices = new ArrayList<>();
    private long uploadedBytes;

    public static void register(BackendServer server) {
        DeviceEndpoints endpoints = new DeviceEndpoints();
        server.page("Controllers/SetupDevice.ashx", endpoints::setupDevice);
        server.page("Controllers/DeviceData.ashx", endpoints::deviceData);
    }

    private synchronized Object setupDevice(Request r) {
        String action = r.param("action");
        if ("getSmartDeviceSerial".equals(action)) {
            return getSmartDeviceSerial(r.param("deviceType"));
        }
        if ("updateSmartDeviceSerial".equals(action)) {
            return updateSmartDeviceSerial(r.param("macAddress"), r.param("serialNumberPrefix"));
        }
        return Reply.json(400, reply("success", false, "message", "Unknown action: " + action));
    }

    /**
     * deviceType is a serial number prefix such as "SBC-ST0021" (type code ST, hardware 2.1) or a type code such as
     * "ST" (hardware 1.0). The first serial of that type not yet assigned is handed out again, else a new one.
     */
    private Object getSmartDeviceSerial(String deviceType) {
        if (deviceType == null || deviceType.trim().isEmpty()) {
            return Reply.json(400, reply("success", false, "message", "deviceType is required"));
        }
        boolean prefix = deviceType.length() >= 10 && Character.isDigit(deviceType.charAt(8)) && Character.isDigit(deviceType.charAt(9));
        String typeCode = prefix ? deviceType.substring(4, 6) : deviceType.trim();
        int major = prefix ? deviceType.charAt(8) - '0' : 1;
        int minor = prefix ? deviceType.charAt(9) - '0' : 0;
        Device device = null;
        for (Device d : devices) {
            if (!d.assigned && d.typeCode.equals(typeCode) && d.major == major && d.minor == minor) {
                device = d;
                break;
            }
        }
        if (device == null) {
            long mac = FIRST_MAC + devices.size() + 1;
            device = new Device(typeCode, major, minor, String.format(Locale.ROOT, "%08d", devices.size() + 1),
                    String.format(Locale.ROOT, "%012X", mac).replaceAll("(..)(?!$)", "$1:"));
            devices.add(device);
        }
        return reply("DeviceType", device.typeCode, "Major", device.major, "Minor", device.minor,
                "LabelSerialNumber", device.labelSerialNumber, "MacAddress", device.macAddress);
    }

    private Object updateSmartDeviceSerial(String macAddress, String serialNumberPrefix) {
        for (Device d : devices) {
            if (d.macAddress.equalsIgnoreCase(macAddress == null ? "" : macAddress.trim())) {
                d.assigned = true;
                if (serialNumberPrefix != null) {
                    d.serialNumberPrefix = serialNumberPrefix;
                }
                return reply("success", true, "MacAddress", d.macAddress, "LabelSerialNumber", d.labelSerialNumber,
                        "SerialNumberPrefix", d.serialNumberPrefix);
            }
        }
        return reply("success", false, "message", "Unknown MAC address: " + macAddress);
    }

    /** A raw body, or a multipart form whose parts other than macAddress are the data; answers what it stored. */
    private synchronized Object deviceData(Request r) {
        long received = r.parts().isEmpty() ? r.body().length : 0;
        for (Map.Entry<String, Part> part : r.parts().entrySet()) {
            if (!part.getKey().equals("macAddress")) {
                received += part.getValue().bytes.length;
            }
        }
        if (received == 0) {
            return Reply.json(400, reply("success", false, "message", "No data"));
        }
        uploadedBytes += received;
        return reply("success", true, "macAddress", r.param("macAddress"), "received", received, "total", uploadedBytes);
    }
}
