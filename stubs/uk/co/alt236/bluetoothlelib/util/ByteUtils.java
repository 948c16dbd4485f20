// Stand-in for uk.co.alt236.bluetoothlelib.util.ByteUtils of the alt236 Bluetooth LE Library (v0.0.2),
// which no package registry serves. Only the member the smart-device library calls.
package uk.co.alt236.bluetoothlelib.util;

public class ByteUtils {

    /** The byte as an unsigned value, 0..255. */
    public static int getIntFromByte(final byte bite) {
        return bite & 0xFF;
    }
}
