/*
 * Exercises a Bluetooth LE device library end to end under Robolectric. It scans and recognises
 * devices from their advertisements, connects through shadow GATT objects fed with notification
 * bytes, and parses records, camera images and command replies. It also talks to a local backend
 * for serials and uploads, and stores, upgrades and reads SQLite tables. Helper methods build the
 * advertisement, record and image bytes each test feeds in, while Result and Recorder catch the
 * asynchronous callbacks. Much of the library's state is static, so tearDown resets it after every
 * test.
 */
package galvoRix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.Gson;
import com.zendeto.androidlelibrary.BinaryReader;
import com.zendeto.androidlelibrary.CommandResponds;
import com.zendeto.androidlelibrary.DeviceDataBinaryUploadTask;
import com.zendeto.androidlelibrary.DeviceDataUploadTask;
import com.zendeto.androidlelibrary.HttpTask;
import com.zendeto.androidlelibrary.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.SqLiteAssetModel;
import com.zendeto.androidlelibrary.model.SqLiteAssignedDeviceModel;
import com.zendeto.androidlelibrary.model.SqLiteDeviceData;
import com.zendeto.androidlelibrary.model.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;
import com.zendeto.configuration.AppConfig;
import com.zendeto.configuration.Commands;
import com.zendeto.configuration.RecordType;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.util.IBeaconUtils;

@RunWith(RobolectricTestRunner.class)
public class SmartDeviceLibraryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * radio() and the scan test both use this default adapter, so the devices it creates and the
     * scan callback it holds belong to the same shadowed adapter.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set only by the tests that need the backend; tearDown stops it when present.
     */
    private BackendServer server;

    /**
     * Resets every static value the tests touch, so that one test's device types, database
     * handles, pending retry task or retry count cannot leak into the next.
     */
    @After
    public void tearDown() {
        System.clearProperty("zendeto.server.url");
        SmartDevice.setSmartDeviceTypeList(new ArrayList<>());
        if (server != null) server.stop();
        // Dropping the cached helper and database handles makes the next
        // getWritableDatabaseInstance open the store afresh; the upgrade test relies on the same
        // reset halfway through.
        SQLiteHelper.sqLiteHelper = null;
        SQLiteHelper.dbReadableDatabase = SQLiteHelper.dbWritableDatabase = null;
        // The retry runnable is removed from the handler so it cannot fire during a later test.
        Utils.mHandler.removeCallbacks(Utils.cancelConnection);
        Utils.connectionManager = null;
        Utils.installationConnectionRetryCount = 0;
    }

    @Test
    public void aScanReportsTheDevicesAndTheSmartDevicesAreRecognised() {
        BluetoothDevice tag = radio("1C:CA:E3:20:00:01", "SBC-ST002100001234");
        BluetoothDevice phone = radio("40:4E:36:11:22:33", "Phone");
        List<BluetoothLeDevice> found = new ArrayList<>();
        List<BluetoothLeDevice> atEnd = new ArrayList<>();
        BluetoothLeScanner scanner = new BluetoothLeScanner(app, new ScannerCallback() {
            @Override
            public void onDeviceFound(BluetoothLeScanner s, BluetoothLeDeviceStore store, BluetoothLeDevice device) {
                found.add(device);
            }

            @Override
            public void onScanFinished(BluetoothLeScanner s, BluetoothLeDeviceStore store) {
                atEnd.addAll(store.getDeviceList());
            }
        });
        // Scans for 10 000 ms; the shadow adapter keeps the scan callback, which the next line
        // fetches so that reports can be injected.
        scanner.scanLeDevice(10_000, true);
        BluetoothAdapter.LeScanCallback air = shadowOf(adapter).getSingleLeScanCallback();
        // The tag is reported twice with different RSSI values and the phone once with only a
        // flags field, so three reports name two distinct devices.
        air.onLeScan(tag, -70, advertisement("SBC-ST002100001234", 0x13, 87));
        air.onLeScan(phone, -80, new byte[]{2, 1, 6});
        air.onLeScan(tag, -58, advertisement("SBC-ST002100001234", 0x13, 87));
        assertTrue(scanner.isScanning());
        // Advancing the main looper by the full 10 seconds runs the delayed stop, which ends the
        // scan and calls onScanFinished.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(scanner.isScanning());
        // found counts every report (3), while the store holds each device once (2) in the order
        // first seen, so index 0 is the tag and index 1 the phone.
        assertEquals(3, found.size());
        assertEquals(2, atEnd.size());

        assertFalse(SmartDevice.isValid(atEnd.get(1)));
        assertTrue(SmartDevice.isValid(atEnd.get(0)));
        // The asserts show the 18-character name splitting as SBC-ST, 0021 and 00001234. The last
        // two service-data bytes give info 0x13 and battery 87, and the iBeacon block gives the
        // UUID, major 7, minor 300 and power -59.
        SmartDevice device = new SmartDevice(atEnd.get(0));
        assertEquals(SmartDeviceType.SecondGenerationSmartTag, device.getDeviceType());
        assertEquals("SBC-ST", device.getDeviceIdentifier());
        assertEquals(2.1f, device.getHardwareVersion(), 0.001f);
        assertEquals("00001234", device.getSerialNumber());
        assertEquals(87, device.getBatteryLevel());
        assertTrue(device.getIsHealthEventAvailable() && device.getIsPictureAvailable() && device.getIsDoorOpen());
        assertFalse(device.getIsMotionEventAvailable() || device.getIsTakePictureEnable());
        assertTrue(device.isIBeacon());
        assertEquals("e2c56db5-dffb-48d2-b060-d0f5a71096e0", device.getUUID());
        assertEquals(device.getUUID(), device.getIbeaconUUID());
        assertEquals(7, device.getMajor());
        assertEquals(300, device.getMinor());
        assertEquals(-59, device.getCalibratedTxPower());
        assertEquals(IBeaconUtils.IBeaconDistanceDescriptor.NEAR, device.getDistanceDescriptor());
    }

    @Test
    public void namelessDevicesAreKnownByTheirManufacturerDataAndNamedOnesMustBeInTheirMacRange() {
        // Nameless devices carry only manufacturer data; the company id chooses the type, and an
        // unknown id such as 0x1234 below makes the device invalid.
        SmartDevice embera = new SmartDevice(radio("1C:CA:E3:1E:A0:9A", null), -50, manufacturerAdvertisement(0x5678, 1));
        SmartDevice sollatek = new SmartDevice(radio("1C:CA:E3:1E:A0:9B", null), -50, manufacturerAdvertisement(0x0437, 2));
        assertEquals(SmartDeviceType.EmberaDevices, embera.getDeviceType());
        assertEquals("Acme CMD - 42", embera.getSerialNumber());
        assertEquals(SmartDeviceType.SollatekDevices, sollatek.getDeviceType());
        assertEquals("Globex CMD - 43", sollatek.getSerialNumber());
        assertFalse(SmartDevice.isValid(radio("1C:CA:E3:1E:A0:9C", null), manufacturerAdvertisement(0x1234, 1)));

        // With only this type registered, the four checks below show the rule. A full serial from
        // inside the MAC range passes. The same name outside the range fails, as do a name that is
        // only the prefix and an unrelated name and MAC.
        SqLiteSmartDeviceTypeModel vision = new SqLiteSmartDeviceTypeModel();
        vision.SerialNumberPrefix = "SBB-SV0012";
        vision.MacAddressFrom = "1C:CA:E3:30:00:00";
        vision.MacAddressTo = "1C:CA:E3:30:FF:FF";
        // The type list is static; tearDown replaces it with an empty list.
        SmartDevice.setSmartDeviceTypeList(new ArrayList<>(List.of(vision)));
        // The same advertisement serves all four checks, so only the name and MAC differ between
        // them.
        byte[] ad = advertisement("SBB-SV001200000016", 0, 0);
        assertTrue(SmartDevice.isValid(radio("1C:CA:E3:30:00:10", "SBB-SV001200000016"), ad));
        assertFalse(SmartDevice.isValid(radio("1C:CA:E3:20:00:10", "SBB-SV001200000016"), ad));
        assertFalse(SmartDevice.isValid(radio("1C:CA:E3:30:00:11", "SBB-SV0012"), ad));
        assertFalse(SmartDevice.isValid(radio("00:11:22:33:44:55", "SBB-ST001000000018"), ad));
    }

    @Test
    public void eachDeviceKeepsItsOwnTypeAndStatusAndASerialNumberFindsItsType() {
        SmartDevice embera = new SmartDevice(radio("1C:CA:E3:1E:A0:9A", null), -50, manufacturerAdvertisement(0x5678, 1));
        // made from a scan result with its time stamp, after the nameless device above was validated
        SmartDevice tag = new SmartDevice(radio("1C:CA:E3:20:00:01", "SBC-ST002100001234"), -70, advertisement("SBC-ST002100001234", 0x13, 87), 0L);
        // The tag is created after the nameless device and must not take over its type or info:
        // each keeps its own, 1 against 0x13.
        assertEquals(SmartDeviceType.SecondGenerationSmartTag, tag.getDeviceType());
        assertEquals(1, embera.getAdvertisementInfo());
        assertEquals(0x13, tag.getAdvertisementInfo());

        SqLiteSmartDeviceTypeModel tag21 = deviceType("SBC-ST0021", 2, 1), defaultTag = deviceType("SBB-ST0000", 0, 0);
        SmartDevice.setSmartDeviceTypeList(new ArrayList<>(List.of(tag21, defaultTag)));
        // assertSame shows the lookup returns the registered model objects themselves. The full
        // serial finds the SBC-ST0021 entry, and the bare SBB-ST finds the default entry.
        assertSame(tag21, new AppConfig().getHardwareRevisionInfo("SBC-ST002100001234"));
        assertSame(defaultTag, new AppConfig().getHardwareRevisionInfo("SBB-ST"));
        assertTrue(RecordType.contains(10));
        assertFalse(RecordType.contains(11));
    }

    @Test
    public void aNewConnectionIsNotClosedWhenTheOldDeviceDisconnects() {
        BluetoothDevice first = radio("1C:CA:E3:20:00:05", "SBC-SV002100000005");
        BluetoothDevice second = radio("1C:CA:E3:20:00:06", "SBC-SV002100000006");
        // Built up front so the test can check that the manager keeps this very object.
        SmartDevice next = new SmartDevice(second, -60, advertisement("SBC-SV002100000006", 0x02, 90));
        Recorder callback = new Recorder();
        SmartDeviceManager manager = new SmartDeviceManager(app, callback);
        // With the delay at 0, idling the looper is enough and no clock advance is needed.
        manager.setNotificationEnableDelay(0);
        manager.connect(new SmartDevice(first, -60, advertisement("SBC-SV002100000005", 0x02, 90)));
        shadowOf(Looper.getMainLooper()).idle();
        // The first connect has created one shadow GATT for the first device. The service is added
        // before notifyConnection so that discovery after the connection can find it.
        BluetoothGatt firstGatt = shadowOf(first).getBluetoothGatts().get(0);
        addCommandService(firstGatt);
        shadowOf(firstGatt).notifyConnection(first.getAddress());
        shadowOf(Looper.getMainLooper()).idle();

        // Connecting to another device while the first is connected closes the old GATT and leaves
        // the new one open, and the old device's disconnect is not reported through onDisconnect.
        manager.connect(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next, manager.getDevice());
        assertFalse(shadowOf(shadowOf(second).getBluetoothGatts().get(0)).isClosed());
        assertNull(callback.disconnected);
        assertTrue(shadowOf(firstGatt).isClosed());
    }

    @Test
    public void theManagerValidatesThePasswordAndReadsTheRecordsAndAnImage() throws Exception {
        BluetoothDevice radio = radio("1C:CA:E3:20:00:05", "SBC-SV002100000005");
        SmartDevice device = new SmartDevice(radio, -60, advertisement("SBC-SV002100000005", 0x02, 90));
        device.setPassword("secret");
        Recorder callback = new Recorder();
        SmartDeviceManager manager = new SmartDeviceManager(app, callback);
        manager.setNotificationEnableDelay(0);
        assertTrue(manager.connect(device));
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(radio).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic notify = addCommandService(gatt);
        shadowOf(gatt).notifyConnection(radio.getAddress());
        shadowOf(Looper.getMainLooper()).idle();

        // The first write is the password command: 17 bytes, opcode 0x8A, then the six password
        // characters from offset 1.
        byte[] sent = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals(17, sent.length);
        assertEquals((byte) 0x8A, sent[0]);
        assertEquals("secret", new String(sent, 1, 6));
        // ok, firmware 1.5, no STM firmware, current event 300, last read 298, command sequence 0x010203
        answer(gatt, notify, bytes(1, 1, 5, 255, 255, 0x2C, 1, 0x2A, 1, 3, 2, 1));
        // That one reply completes the connection: onConnect gets the same device object, and the
        // manager exposes the firmware, event index and command sequence.
        assertSame(device, callback.connected);
        assertTrue(manager.isReady());
        assertEquals(1.5f, manager.getFirmwareNumber(), 0.001f);
        // 300 is read little-endian from 0x2C, 0x01, that is 44 + 1 × 256.
        assertEquals(300, manager.getCurrentEventIndex());
        assertEquals(0x010203, manager.getCurrentCommandSequence());
        assertEquals("Success", callback.commandData.get(0).Data);

        // readAllData writes a command whose first byte is 0x80; the replies below answer it in
        // order.
        manager.readAllData();
        assertEquals((byte) 0x80, shadowOf(gatt).getLatestWrittenBytes()[0]);
        answer(gatt, notify, bytes(1, 2, 0));
        assertEquals("2", callback.commandData.get(1).Data);
        // The health record and the GPS record are 16 bytes each, so raw ends with 32 bytes and
        // records with 2 entries.
        answer(gatt, notify, healthRecord());
        // GPS event 259 of device 0x030201: latitude "123", longitude "045"
        answer(gatt, notify, bytes(6, 3, 1, 0x00, 0xF1, 0x53, 0x65, 1, 2, 3, '1', '2', '3', '0', '4', '5'));
        assertEquals(2, callback.records.size());
        assertEquals(32, callback.raw.size());
        BLETagModel health = callback.records.get(0);
        // Ids and times are little-endian. Event bytes 2, 1 give 2 + 256 = 258, and device bytes
        // 1, 2, 3 give 0x030201. Time bytes 0x00, 0xF1, 0x53, 0x65 give 0x6553F100 = 1 700 000 000
        // s, asserted as milliseconds.
        assertEquals(258, health.getId());
        assertEquals(0x030201, health.getDeviceId());
        assertEquals(new Date(1_700_000_000_000L), health.getEventTime());
        assertTrue(health.getDoorStatus());
        assertEquals(-5.5f, health.getTemperatureValue(), 0.001f);
        assertEquals(60f, health.getHumidityValue(), 0.001f);
        assertEquals(90, health.getBatteryLevel());
        // Round-trips the record through a Parcel. setDataPosition(0) rewinds after writing;
        // without it the read would start past the written data.
        Parcel parcel = Parcel.obtain();
        health.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(health.getEventTime(), BLETagModel.CREATOR.createFromParcel(parcel).getEventTime());
        // The GPS text fields "123" and "045" come back as numbers, so the leading zero drops and
        // the longitude is 45.
        assertEquals(123f, callback.records.get(1).getLatitude(), 0.001f);
        assertEquals(45f, callback.records.get(1).getLongitude(), 0.001f);

        // After READ_IMAGE_DATA, the reply bytes(1, 0, 4) is followed by four 256-byte slices that
        // deliver all 1024 bytes, after which onImageDownload reports completion.
        byte[] image = imageFile();
        manager.sendCommand(Commands.READ_IMAGE_DATA, null);
        answer(gatt, notify, bytes(1, 0, 4));
        for (int i = 0; i < 4; i++) answer(gatt, notify, Arrays.copyOfRange(image, i * 256, i * 256 + 256));
        assertTrue(callback.imageComplete);
        File dir = app.getFilesDir();
        // splitAndSave writes the whole buffer to camera.jpg and the images placed at 512 and 768
        // to camera_1.jpg and camera_2.jpg. It writes the header as camera.json.
        Utils.splitAndSave(callback.image.toByteArray(), dir.getPath());
        assertArrayEquals(image, Files.readAllBytes(new File(dir, "camera.jpg").toPath()));
        assertArrayEquals(Arrays.copyOfRange(image, 512, 768), Files.readAllBytes(new File(dir, "camera_1.jpg").toPath()));
        assertArrayEquals(Arrays.copyOfRange(image, 768, 1024), Files.readAllBytes(new File(dir, "camera_2.jpg").toPath()));
        // The JSON header carries the serial and two camera setting blocks, with shutter bytes
        // 0x01, 0x2C read big-endian as 300. It also carries the raw flag and a size of 320 by
        // 240.
        ImageHeader header = new Gson().fromJson(new String(Files.readAllBytes(new File(dir, "camera.json").toPath())), ImageHeader.class);
        assertEquals("SBC-SV002100000005", header.deviceSerial);
        assertEquals(2, header.cameraSettings.length);
        assertEquals(300, header.cameraSettings[1].shutterSpeed);
        assertTrue(header.IsRawImage);
        assertEquals(320, header.RawImageWidth);
        assertEquals(240, header.RawImageHeight);

        // GET_SH_APN with argument 8: the reply bytes(1, 8, 1) is followed by one hub record.
        // Recorder keeps only the newest onData list, so index 0 is that record.
        manager.sendCommand(Commands.GET_SH_APN, bytes(8));
        answer(gatt, notify, bytes(1, 8, 1));
        // the hub saw 1C:CA:E3:20:00:07 at RSSI -60, first and last at 1700000000 s
        answer(gatt, notify, bytes(1, 8, 0, 0x1C, 0xCA, 0xE3, 0x20, 0, 7, -60, 0, 0, 0xF1, 0x53, 0x65, 0, 0xF1, 0x53, 0x65));
        // The six bytes after the header come back as a colon-separated MAC, and the signed byte
        // -60 as the RSSI.
        assertEquals("1C:CA:E3:20:00:07", callback.records.get(0).getMacAddress());
        assertEquals(-60, callback.records.get(0).getRssiValue());

        // The disconnect is reported only after the looper runs, and onDisconnect then gets the
        // same device.
        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(device, callback.disconnected);
    }

    @Test
    public void serialsComeFromTheServerAndAnAssignedOneIsNotHandedOutAgain() throws Exception {
        server = BackendServer.start();
        // Points the library at the local backend; tearDown clears the property.
        System.setProperty("zendeto.server.url", server.baseUrl() + "/");
        SerialNumberManager serials = new SerialNumberManager(app, new HarborCredentials("factory", "secret"));
        NewDeviceInfo first = getSerial(serials);
        assertEquals("SBB-ST10", first.Model);
        assertEquals(2, (int) first.HwMajor);
        assertEquals(1, (int) first.HwMinor);
        assertEquals("00000001", first.SerialNumber);
        assertEquals("1C:CA:E3:20:00:01", first.MacAddress);
        // Asking again before any update returns the same MAC. Once updateDeviceSerial assigns it,
        // the next request gets serial 00000002.
        assertEquals(first.MacAddress, getSerial(serials).MacAddress);

        Result<JSONObject> update = new Result<>();
        serials.updateDeviceSerial(first.MacAddress, "SBC-ST0021", update);
        assertTrue(update.await().getBoolean("success"));
        assertEquals("00000002", getSerial(serials).SerialNumber);
        Result<JSONObject> unknown = new Result<>();
        // An unknown MAC with a null value still arrives through onSuccess, with its success flag
        // false; await would fail the test on an onFailure.
        serials.updateDeviceSerial("00:11:22:33:44:55", null, unknown);
        assertFalse(unknown.await().getBoolean("success"));
    }

    @Test
    public void deviceDataIsUploadedAsABodyOrAsAForm() throws Exception {
        server = BackendServer.start();
        String url = server.baseUrl() + "/Controllers/DeviceData.ashx";
        HarborCredentials credentials = new HarborCredentials("factory", "secret");
        Result<byte[]> binary = new Result<>();
        // The binary task posts the 16-byte health record, and the reply's received count of 16
        // equals the record length.
        new HttpTask(credentials, new DeviceDataBinaryUploadTask(app) {
            @Override
            protected void onSuccess(byte[] data) { binary.onSuccess(data); }

            @Override
            protected void onFailure(Exception error) { binary.onFailure(error); }
        }).executeFromThreadPool(url, healthRecord());
        assertEquals(16, new JSONObject(new String(binary.await())).getInt("received"));

        Result<JSONObject> form = new Result<>();
        HttpTask task = new HttpTask(credentials, new DeviceDataUploadTask(app) {
            @Override
            protected void onSuccess(JSONObject data) { form.onSuccess(data); }

            @Override
            protected void onFailure(Exception error) { form.onFailure(error); }
        });
        // The form task sends the MAC as a field and the 1024-byte image as the file part named
        // data; received matches the file size.
        task.setUrl(url);
        task.setParameters(new ArrayList<>(List.of(new BasicNameValuePair("macAddress", "1C:CA:E3:20:00:05"))));
        task.setUploadFile("data", imageFile());
        task.executeFromThreadPool();
        JSONObject answer = form.await();
        assertEquals("1C:CA:E3:20:00:05", answer.getString("macAddress"));
        assertEquals(1024, answer.getInt("received"));
        assertEquals(1040, answer.getInt("total"));
    }

    @Test
    public void theStoreSavesUpdatesReadsAndDeletesItsRows() {
        SqLiteAssetModel asset = new SqLiteAssetModel();
        asset.setAssetId(7);
        asset.setMacAddress("1C:CA:E3:20:00:05");
        asset.setPassword("secret");
        asset.setLastSeen(new Date(1_700_000_000_000L));
        asset.save(app);
        SqLiteAssetModel sameDevice = new SqLiteAssetModel();
        sameDevice.setAssetId(8);
        sameDevice.setMacAddress("1C:CA:E3:20:00:05");
        sameDevice.setPassword("changed");
        // Saving a second model with the same MAC updates the existing row. One row remains, with
        // the first row's id but the new asset id and password.
        sameDevice.save(app);
        List<SqLiteAssetModel> assets = new SqLiteAssetModel().list(app);
        assertEquals(1, assets.size());
        assertEquals(asset.getId(), assets.get(0).getId());
        assertEquals(8, assets.get(0).getAssetId());
        assertEquals("changed", assets.get(0).getPassword());
        // clearPasswords leaves an empty string, not null, as the stored password.
        SqLiteAssetModel.clearPasswords(app);
        assertEquals("", new SqLiteAssetModel().load(app, (int) asset.getId()).get(0).getPassword());

        SqLiteDeviceData data = new SqLiteDeviceData();
        data.setMacAddress("1C:CA:E3:20:00:05");
        data.setData(healthRecord());
        data.save(app);
        SqLiteDeviceData stored = new SqLiteDeviceData().load(app, "MacAddress = ?", new String[]{"1C:CA:E3:20:00:05"}).get(0);
        assertArrayEquals(healthRecord(), stored.getData());
        assertFalse(new SqLiteDeviceData().delete(app)); // an unsaved row deletes nothing
        assertTrue(stored.delete(app));
        assertTrue(new SqLiteDeviceData().list(app).isEmpty());

        SqLiteSmartDeviceTypeModel type = new SqLiteSmartDeviceTypeModel(); // capability flags never set
        type.SmartDeviceTypeId = 3;
        type.save(app);
        assertEquals(3, new SqLiteSmartDeviceTypeModel().list(app).get(0).getSmartDeviceTypeId());
    }

    @Test
    public void anOldStoreIsUpgradedAndAFailedUpgradeIsNotRecorded() {
        // version 16: the tables that later versions change
        oldStore(16, "DeviceCommand(Id integer primary key autoincrement, ExecutedOn text, ExecutedAt text)",
                "SmartDevicePing(Id integer primary key autoincrement, Data blob not null)", "SmartDeviceType(SmartDeviceTypeId integer)");
        // Opening the store upgrades it from 16 to 29; the raw query fails if the AssetDevice
        // columns are missing.
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(app);
        assertEquals(29, db.getVersion());
        db.rawQuery("SELECT SmartDeviceMacAddressId, GatewayMacAddressId FROM AssetDevice", null).close();
        SqLiteAssignedDeviceModel assigned = new SqLiteAssignedDeviceModel();
        assigned.setMacAddress("1C:CA:E3:20:00:05");
        assigned.save(app);
        assertEquals(assigned.getId(), new SqLiteAssignedDeviceModel().list(app).get(0).getId());

        // Closing, dropping the cached handles and deleting the file lets the next open start from
        // a fresh version-17 store.
        db.close();
        SQLiteHelper.sqLiteHelper = null;
        SQLiteHelper.dbReadableDatabase = SQLiteHelper.dbWritableDatabase = null;
        app.deleteDatabase(SQLiteHelper.DATABASE_NAME);
        oldStore(17, "DeviceCommand(Id integer primary key autoincrement)"); // no SmartDevicePing table to change
        // The upgrade cannot complete without SmartDevicePing, so null comes back and the stored
        // version stays 17.
        assertNull(SQLiteHelper.getWritableDatabaseInstance(app));
        assertEquals(17, app.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null).getVersion());
    }

    @Test
    public void theDeviceFiguresKeepTheirByteOrderSignDigitsAndDecimalPoint() throws Exception {
        // The LE read takes bytes 1, 2, 3, 4 lowest first, giving 0x04030201; the BE read takes
        // them in order, giving 0x01020304.
        assertEquals(0x04030201, new BinaryReader(bytes(1, 2, 3, 4)).readInt32LE());
        assertEquals(0x01020304, new BinaryReader(bytes(1, 2, 3, 4)).readInt32BE());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        BinaryReader.writeDouble(written, 230.5);
        // A delta of 0 means writeDouble and readDouble must use the same layout for 230.5 to
        // survive exactly.
        assertEquals(230.5, new BinaryReader(written.toByteArray()).readDouble(), 0);
        // controller sensors: refrigeration -5.0 °C, evaporator -12.5 °C
        ArrayList<CommandDataModel> sensors = CommandResponds.getCommandResponds(bytes(1, 1, 0xCE, 0xFF, 0x83, 0xFF, 0, 0, 0, 0),
                Commands.READ_ALL_PROGRAMMING_PARAMETERS, 0);
        // Indexes 1 and 2 hold the two sensors, with their sign and one decimal place.
        assertEquals("-5.0", sensors.get(1).Data);
        assertEquals("-12.5", sensors.get(2).Data);
        // An 11-digit serial must come back unchanged through encode and decode.
        assertEquals("12345678901", Utils.decodeSerial(Utils.encodeSerial("12345678901")));
        Locale locale = Locale.getDefault();
        // 0x4048F5C3 is the IEEE 754 single-precision pattern nearest 3.14. An exact match under a
        // locale that writes a decimal comma shows the result does not depend on the separator,
        // and finally restores the default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14, Utils.LongToIEEE754(0x4048F5C3L), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theInstallationRetryConnectsAgainWithoutAProgressDialog() {
        SmartDeviceManager manager = new SmartDeviceManager(app, new Recorder());
        SmartDevice device = new SmartDevice(radio("1C:CA:E3:20:00:05", "SBC-SV002100000005"), -60, advertisement("SBC-SV002100000005", 0x02, 90));
        Utils.connectionManager = manager;
        Utils.lastConnectedInstallationSmartDevice = device;
        // Runs the cancel-connection task directly. It reconnects the stored installation device
        // through Utils.connectionManager and counts one retry.
        Utils.cancelConnection.run();
        assertSame(device, manager.getDevice());
        assertEquals(1, Utils.installationConnectionRetryCount);
    }

    /**
     * Creates a bare database with the given tables and version, so the next open has to upgrade
     * it; each string is what follows "create table".
     */
    private void oldStore(int version, String... tables) {
        SQLiteDatabase db = app.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (String table : tables) db.execSQL("create table " + table);
        db.setVersion(version);
        db.close();
    }

    /**
     * Reference is characters 4 and 5 of the prefix, so the prefix needs at least six characters;
     * SBC-ST0021 gives ST.
     */
    private static SqLiteSmartDeviceTypeModel deviceType(String serialNumberPrefix, int hwMajor, int hwMinor) {
        SqLiteSmartDeviceTypeModel type = new SqLiteSmartDeviceTypeModel();
        type.SerialNumberPrefix = serialNumberPrefix;
        type.HwMajor = hwMajor;
        type.HwMinor = hwMinor;
        type.Reference = serialNumberPrefix.substring(4, 6);
        return type;
    }

    /**
     * getRemoteDevice needs a valid upper-case MAC; a null name gives a nameless device.
     */
    private BluetoothDevice radio(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** What the library's devices advertise: flags, iBeacon data, the name, then the service data. */
    private static byte[] advertisement(String name, int info, int battery) {
        // Flags take 3 bytes, the iBeacon block 27, the name block 20 and the service data 6,
        // filling 56 exactly. The name length byte is fixed at 19, so only 18-character names fit;
        // a longer one overflows the buffer.
        return ByteBuffer.allocate(56)
                .put(bytes(2, 1, 6, 0x1A, 0xFF, 0x4C, 0x00, 0x02, 0x15))
                .putLong(0xE2C56DB5DFFB48D2L).putLong(0xB060D0F5A71096E0L)
                .putShort((short) 7).putShort((short) 300).put((byte) -59)
                .put((byte) 19).put((byte) 9).put(name.getBytes())
                .put(bytes(5, 0x16, 0x0A, 0x18, info, battery)).array();
    }

    /** A device without a name: manufacturer data with the company id, then the device type at byte 13. */
    private static byte[] manufacturerAdvertisement(int companyId, int deviceType) {
        // Little-endian, so the company id is written low byte first. The manufacturer block
        // counts 11 bytes with its type byte, which puts the device type at offset 13 with a 1
        // after it and zeros up to 56.
        return ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN)
                .put(bytes(2, 1, 6, 11, 0xFF)).putShort((short) companyId)
                .put(new byte[6]).put((byte) deviceType).put((byte) 1).array();
    }

    /** Healthy event 258 of device 0x030201 at 1700000000 s, door open: -5.5 °C, 60 %, light 300, battery 90. */
    private static byte[] healthRecord() {
        // 16 bytes in all; the tests use it as a notified record, an upload body and a stored
        // blob.
        return bytes(0x10, 2, 1, 0x00, 0xF1, 0x53, 0x65, 1, 2, 3, 0xC9, 0xFF, 60, 0x2C, 1, 90);
    }

    /** A camera image as the device stores it: a 512-byte header, then two JPEG images in 128-byte chunks. */
    private static byte[] imageFile() {
        // The header takes 4 bytes and five ints (24), the 18-byte serial and a short (44), and
        // two 13-byte camera blocks (70). Four zeros, two bytes and the shorts 320 and 240 bring
        // it to 80, with zeros up to 512.
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        b.put(bytes(0x01, 0xEF, 0xCD, 0xAB)).putInt(256).putInt(256).putInt(0).putInt(17).putInt(1_700_000_000)
                .put("SBC-SV002100000005".getBytes()).putShort((short) 0);
        for (int camera = 1; camera <= 2; camera++) {
            // camera, brightness, contrast, saturation, shutter (BE), quality, effect, light mode, clock, cdly (BE), drive
            b.put(bytes(camera, 4, 5, 6, 0x01, 0x2C, 80, 0, 1, 2, 0, 10, 3));
        }
        b.put(new byte[4]).put((byte) 2).put((byte) 0).putShort((short) 320).putShort((short) 240);
        // Each image starts with a JPEG start-of-image marker and a JFIF header, at 512 and 768,
        // so each spans 256 bytes.
        for (int start : new int[]{512, 768}) {
            b.position(start);
            b.put(bytes(0xFF, 0xD8, 0xFF, 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0));
        }
        return b.array();
    }

    /**
     * Narrows each int to a byte, so 0xF1 and -15 give the same byte and the tables can mix
     * unsigned and signed values.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** The device's command service as the device side of the connection offers it; returns the notify characteristic. */
    private static BluetoothGattCharacteristic addCommandService(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SmartDeviceUtils.CommandService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(SmartDeviceUtils.NotifyCharacteristic,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, which a client
        // writes to turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(SmartDeviceUtils.CommandCharacteristic,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // Registers the service with the shadow so that service discovery can find it; the tests
        // add it before notifyConnection.
        shadowOf(gatt).addDiscoverableService(service);
        return notify;
    }

    /**
     * Sets the value and then calls the GATT callback directly on the test thread. The call is
     * synchronous, so assertions can follow without idling the looper.
     */
    private static void answer(BluetoothGatt gatt, BluetoothGattCharacteristic notify, byte[] value) {
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    /**
     * Asks for a serial for SBC-ST0021 and waits for the reply.
     */
    private static NewDeviceInfo getSerial(SerialNumberManager serials) throws InterruptedException {
        Result<NewDeviceInfo> result = new Result<>();
        serials.getDeviceSerial("SBC-ST0021", "false", result);
        return result.await();
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each time
     * so that callbacks posted there run. On timeout it returns silently and leaves the caller's
     * checks to fail.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects one asynchronous outcome. It uses atomic references because the HTTP tasks run from
     * a thread pool while the test thread polls.
     */
    static class Result<T> implements ICallback<T, Exception> {
        private final AtomicReference<T> value = new AtomicReference<>();
        private final AtomicReference<Exception> error = new AtomicReference<>();

        @Override
        public void onSuccess(T results) { value.set(results); }

        @Override
        public void onFailure(Exception e) { error.set(e); }

        @Override
        public void onUpdate(String status) { }

        /**
         * Waits, then fails the test on any error and returns the value, which is null if nothing
         * arrived in time.
         */
        T await() throws InterruptedException {
            idleUntil(() -> value.get() != null || error.get() != null);
            assertNull(error.get());
            return value.get();
        }
    }

    /**
     * Records the latest argument of each callback; every call overwrites its field, so earlier
     * lists are lost.
     */
    static class Recorder implements SmartDeviceCallback {
        SmartDevice connected, disconnected;
        ArrayList<CommandDataModel> commandData;
        ArrayList<BLETagModel> records;
        ByteArrayOutputStream raw, image;
        boolean imageComplete;

        @Override
        public void onConnectStateChange(SmartDevice device, String message, Boolean error) { }

        @Override
        public void onConnect(SmartDevice device) { connected = device; }

        @Override
        public void onDisconnect(SmartDevice device) { disconnected = device; }

        @Override
        public void onUpdate(String message) { }

        @Override
        public void onDataProgress(int done, int total) { }

        @Override
        public void onData(ArrayList<BLETagModel> response, ByteArrayOutputStream data) {
            records = response;
            raw = data;
        }

        @Override
        public void onCommandData(ArrayList<CommandDataModel> response, ByteArrayOutputStream data) { commandData = response; }

        @Override
        public void onImageDownload(ByteArrayOutputStream data, Boolean isComplete, int done, int total) {
            image = data;
            imageComplete = isComplete;
        }
    }
}
