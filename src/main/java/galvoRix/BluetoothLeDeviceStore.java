package galvoRix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

// The devices found by a scan, one per address (the latest advertisement), in the order they were first found.
public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> mDeviceMap = new LinkedHashMap<>();

    public void addDevice(BluetoothLeDevice device) {
        mDeviceMap.put(device.getAddress(), device);
    }

    public void clear() {
        mDeviceMap.clear();
    }

    public List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(mDeviceMap.values());
    }
}
