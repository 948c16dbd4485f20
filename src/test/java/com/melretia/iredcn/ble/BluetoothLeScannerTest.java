/*
 * Tests BluetoothLeScanner against Robolectric's shadow Bluetooth stack. A scan is started, the
 * callback it registered with the platform scanner is taken from the shadow, and hand-built
 * advertisement records are fed into it as if the radio had heard them. A Recorder collects what
 * the scanner reports, so the tests check which advertisements count as iBeacons, how scans end on
 * a timer or on request, and what a scan failure does to the adapter. Some results arrive
 * asynchronously, so waits mix real sleeps with main-looper idling.
 */
package com.melretia.iredcn.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;

import com.melretia.iredcn.ble.model.IBeacon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeScannerTest {

    /**
     * Records each scanner callback: every found beacon in order, how many scans finished, and the
     * last failure code, which stays null until a failure is reported.
     */
    static class Recorder implements IBeaconScannerCallback {
        final List<IBeacon> found = new ArrayList<>();
        int finished;
        Integer failure;

        public void onIBeaconDeviceFound(IBeacon iBeacon) { found.add(iBeacon); }
        public void onIBeaconScanFinished() { finished++; }
        public void onScanFailed(int errorCode) { failure = errorCode; }
        public void onPermissionNotGranted() { }
    }

    private BluetoothAdapter adapter;
    private final Recorder recorder = new Recorder();
    private BluetoothLeScanner scanner;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth starts off in every test so the first test can show that starting a scan turns
        // it on.
        adapter.disable();
        scanner = new BluetoothLeScanner(context);
        scanner.setIBeaconScannerCallback(recorder);
    }

    /** Flags, then Apple's iBeacon record: 4C 00, 02 15, UUID, major, minor, power at 1 m (-59 dBm). */
    private static byte[] iBeaconAdvertisement(int major, int minor) {
        // Major and minor are appended high byte first: major 1 gives "00 01" and minor 258 gives
        // "01 02".
        return bytes("02 01 06 1A FF 4C 00 02 15 F7 82 6D A6 4F A2 4E 98 80 24 BC 5B 71 E0 89 3E",
                String.format("%02X %02X %02X %02X C5", major >> 8, major & 0xFF, minor >> 8, minor & 0xFF));
    }

    private static byte[] bytes(String... hex) {
        // The pieces are joined first so a record can be split over several strings; each token
        // must be one hex byte separated by a single space, since an empty token would fail to
        // parse.
        String[] parts = String.join(" ", hex).split(" ");
        byte[] bytes = new byte[parts.length];
        // Values above 0x7F wrap to negative bytes through the cast, as in a raw radio record.
        for (int i = 0; i < parts.length; i++) bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        return bytes;
    }

    private ScanCallback startScanning(int duration) {
        // Tests pass a duration of 0 when they stop the scan themselves, and 5000 when the scan
        // should end after five seconds.
        scanner.startScanDevice(duration, true);
        // The platform scan is set up only after the looper advances, so a second of idling comes
        // before the shadow is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowBluetoothLeScanner device = shadowOf(adapter.getBluetoothLeScanner());
        // With exactly one active scan, the single callback returned is the scanner's own.
        assertEquals(1, device.getActiveScans().size());
        return device.getScanCallbacks().iterator().next();
    }

    private void advertise(ScanCallback callback, String address, int rssi, byte[] advertisement) {
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(address),
                ScanRecord.parseFromBytes(advertisement), rssi, System.nanoTime()));
    }

    private void waitForBeacons(int count) throws InterruptedException {
        // Polls for up to five seconds of wall-clock time, since the scanner may hand results over
        // asynchronously.
        long end = System.currentTimeMillis() + 5000;
        while (recorder.found.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the expected count arrives, a short grace period lets any extra, unwanted result
        // surface too, so the exact count checked afterwards means something.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findsTheIBeaconsAndIgnoresOtherAdvertisements() throws Exception {
        ScanCallback callback = startScanning(0);
        assertTrue("the scanner turns Bluetooth on", adapter.isEnabled());

        // An Eddystone-UID advertisement: service data, no iBeacon record
        advertise(callback, "AA:BB:CC:DD:EE:00", -60, bytes("02 01 06 03 03 AA FE 17 16 AA FE 00 EE",
                "00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 00 00"));
        // An RSSI equal to the advertised one-metre power should give a distance of about 1 m; the
        // second beacon at -75 dBm is weaker and so must come out farther.
        advertise(callback, "AA:BB:CC:DD:EE:01", -59, iBeaconAdvertisement(1, 258));
        advertise(callback, "AA:BB:CC:DD:EE:02", -75, iBeaconAdvertisement(65535, 7));
        waitForBeacons(2);

        assertEquals(2, recorder.found.size());
        // Results may arrive in any order, so they are sorted by address before being matched to
        // the advertisements.
        recorder.found.sort(Comparator.comparing(iBeacon -> iBeacon.address));
        IBeacon near = recorder.found.get(0), far = recorder.found.get(1);
        assertEquals("AA:BB:CC:DD:EE:01", near.address);
        assertEquals("f7826da6-4fa2-4e98-8024-bc5b71e0893e", near.uuid);
        assertEquals(258, near.minor);
        assertEquals(-59, near.rssi);
        assertEquals(1.0, near.distance, 0.1);
        assertEquals("AA:BB:CC:DD:EE:02", far.address);
        assertEquals(65535, far.major);
        assertEquals(7, far.minor);
        assertTrue(far.distance > near.distance);
    }

    @Test
    public void stopsOnTimeAndOnRequest() throws Exception {
        ScanCallback callback = startScanning(5000);
        // Five more simulated seconds reach the 5000 ms limit, which must end the scan and report
        // one finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, recorder.finished);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
        // An advertisement sent to the old callback after the stop must be dropped.
        advertise(callback, "AA:BB:CC:DD:EE:01", -59, iBeaconAdvertisement(1, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing is reported after the stop", recorder.found.isEmpty());

        // Stopped within the first second, before the scan was set up: it never starts
        scanner.setIBeaconScannerCallback(recorder);
        scanner.startScanDevice(0, true);
        scanner.stopIBeaconScanning();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());

        startScanning(0);
        scanner.stopIBeaconScanning();
        // The count goes from 1 to 2 across the two later stops, so only one of them reported a
        // finish.
        assertEquals(2, recorder.finished);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void reportsAFailureAndRestartsBluetooth() throws Exception {
        ScanCallback callback = startScanning(0);
        // A failure is passed on to the callback as its code and also turns the adapter off.
        callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertEquals(Integer.valueOf(ScanCallback.SCAN_FAILED_INTERNAL_ERROR), recorder.failure);
        assertFalse(adapter.isEnabled());
        scanner.onDestroy();
        // The adapter is polled in real time for up to three seconds after onDestroy rather than
        // by idling the looper, so it may be turned back on from any thread.
        long end = System.currentTimeMillis() + 3000;
        while (!adapter.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("Bluetooth is turned on again", adapter.isEnabled());
    }
}
