package galvoRix;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * Receives each found device and the end of a BLE scan.
 */
public interface ScannerCallback {
    /** Called when a device is found */
    void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, BluetoothLeDevice device);

    /** Called when the BLE scan finishes */
    void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore store);
}
