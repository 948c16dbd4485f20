/*
 * Runs one Bluetooth LE session with a smart device and turns its notification packets into
 * results for a SmartDeviceCallback. After connect, the GATT callback drives a fixed chain:
 * service discovery, enabling notifications on the notify characteristic (optionally after a timer
 * delay), finding the write characteristic, then sending the password validation command. Each
 * call to sendCommand replaces the single in-flight CommandData, and onData reads every later
 * notification according to that command. The device counts as ready only after the password
 * response reports success. GATT connect, disconnect, close and discovery calls are posted to the
 * main looper, so their effects land after the calling method returns.
 */
package galvoRix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.support.bugfender.MyBugfender;

import com.zendeto.androidlelibrary.BinaryReader;
import com.zendeto.androidlelibrary.CommandResponds;
import com.zendeto.androidlelibrary.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.SqLiteSmartDeviceTypeModel;
import com.zendeto.configuration.AppConfig;
import com.zendeto.configuration.Commands;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SmartDeviceManager {

    private static final String TAG = SmartDeviceManager.class.getCanonicalName();
    /**
     * Values reported by getConnectionState: CONNECTING is set as soon as a connect request is
     * posted, CONNECTED by the GATT connected callback, DISCONNECTED by close or by a failed
     * reconnect.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * Bound to the context's main looper; every GATT connect, disconnect, close and
     * discoverServices call goes through it.
     */
    private final Handler mHandler;
    private final Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt = null;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private String mBluetoothDeviceAddress;
    private int mConnectionState = STATE_DISCONNECTED;
    /**
     * mConnected follows the GATT link, while mReady becomes true only when a password validation
     * response reports success; isReady needs both.
     */
    private boolean mConnected = false;
    private boolean mReady = false;
    /**
     * Derived from the password validation response and, for mFirmwareNumber, also from a
     * FIRMWARE_DETAIL response.
     */
    private float mFirmwareNumber = 0;
    private float mSTMFirmwareNumber = 0;
    /**
     * All three are filled from the password validation response and keep their values until the
     * next successful parse.
     */
    private int currentEventIndex = 0;
    private int lastReadEventIndex = 0;
    private long currentCommandSequence = 0;
    private final SmartDeviceCallback mSmartDeviceCallback;
    private SmartDevice mDevice;
    /**
     * Counts READ_ENERGY_METER_ALL_PARAMETER packets across commands and is reset only after it
     * reaches 5.
     */
    private int responseCount = 0;
    /**
     * Milliseconds to wait before writing the notification-enable descriptor; zero or a negative
     * value writes it at once.
     */
    private int notificationEnableDelay = 50;
    /**
     * The command whose responses onData interprets: replaced by every sendCommand and set back to
     * null when a list transfer completes.
     */
    private CommandData mLastCommand = null;

    //data parser object
    private IDataParser mDataParser = new DataParserV2();
    /**
     * Cached by getHardwareRevisionInfo and reset on each connect, so a newly connected device is
     * looked up again.
     */
    private SqLiteSmartDeviceTypeModel mHardwareRevisionInfo;
    /**
     * Packet counters for READ_IMAGE_FILE_TABLE, kept on the manager rather than in CommandData
     * and reset once the table is complete.
     */
    private int imageFileCount = 0;
    private int totalImageFileCount = 0;

    public SmartDevice getDevice() {
        return mDevice;
    }

    public int getConnectionState() {
        return mConnectionState;
    }


    /**
     * Callbacks from this manager run on whatever thread the GATT stack or timer uses; only the
     * GATT calls themselves are posted to the main looper.
     */
    public SmartDeviceManager(Context context, SmartDeviceCallback smartDeviceCallback) {
        mSmartDeviceCallback = smartDeviceCallback;
        mContext = context;
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Tears down any earlier link, clears the session state, then connects by address; if no
     * adapter is found, the address overload sees a null adapter and returns false.
     */
    public boolean connect(SmartDevice device) {
        // disconnect only posts the request, so the old link's DISCONNECTED callback arrives later
        // and is told apart by its address.
        disconnect();
        mDevice = device;
        mReady = false;
        mLastCommand = null;
        mHardwareRevisionInfo = null;

        if (!initialize()) {
            MyBugfender.Log.e(TAG, "Unable to initialize Bluetooth");
        }

        return this.connect(device.getAddress());
    }

    /**
     * A true error also starts a disconnect, which ends in the DISCONNECTED callback and the full
     * teardown.
     */
    private void updateConnectionState(String message, Boolean error) {
        mSmartDeviceCallback.onConnectStateChange(mDevice, message, error);
        if (error)
            this.disconnect();
    }

    // Implements callback methods for GATT events that the app cares about.  For example,connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            // The state flags are updated only while a GATT handle is held; discovery is posted,
            // and a handle that has gone null by then leads to close instead.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mBluetoothGatt != null) {
                    MyBugfender.Log.d(TAG, "Connected to GATT server.");
                    mConnected = true;
                    mReady = false;
                    mConnectionState = STATE_CONNECTED;
                    updateConnectionState("Connected", false);
                    MyBugfender.Log.d(TAG, "Attempting to start service discovery");
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBluetoothGatt == null)
                            close();
                        else
                            mBluetoothGatt.discoverServices();
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!gatt.getDevice().getAddress().equals(mBluetoothDeviceAddress)) {
                    gatt.close(); // an earlier device's link: the current one stays
                    return;
                }
                // Order matters: the callback still receives the device before mDevice is cleared,
                // and close is only posted, so the handle is released afterwards.
                mConnectionState = STATE_DISCONNECTED;
                MyBugfender.Log.d(TAG, "Disconnected from GATT server.");
                mConnected = false;
                close();
                mSmartDeviceCallback.onDisconnect(mDevice);
                mDevice = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            MyBugfender.Log.w(TAG, "onServicesDiscovered received: " + status);
            // On success the chain continues with enableNotification; a false return reports an
            // error, which also disconnects.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                updateConnectionState("Services discovered", false);
                if (!enableNotification())
                    updateConnectionState("Notification could not be enabled", true);
            } else {
                updateConnectionState("Service discovery failure", true);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are dropped; onData itself drops any characteristic other than the
            // notify one.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onData(characteristic.getUuid().toString(), characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onData(characteristic.getUuid().toString(), characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            MyBugfender.Log.w(TAG, "onDescriptorWrite: " + descriptor.getUuid() + " Status: " + status);
            // The write characteristic is resolved only here, after notifications work; until then
            // sendCommand refuses to send.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                updateConnectionState("Notification enabled", false);
                //Get Write Characteristic
                BluetoothGattService gattService = getGattService(SmartDeviceUtils.CommandService);
                if (gattService == null) {
                    updateConnectionState("Command service not found", true);
                    return;
                } else {

                    mWriteCharacteristic = gattService.getCharacteristic(SmartDeviceUtils.CommandCharacteristic);

                    if (mWriteCharacteristic == null) {
                        updateConnectionState("Command service not found", true);
                        return;
                    }
                }
                updateConnectionState("Validating password", false);
                // sendCommand pads this password to 16 bytes, and the reply to it sets mReady
                // through onData.
                sendCommand(Commands.SET_VALIDATE_PASSWORD, mDevice.getPassword().getBytes());
            } else {
                updateConnectionState("Descriptor write failure", true);
            }
        }
    };

    public String getDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    /**
     * Returns false when the command service, the notify characteristic or its first descriptor is
     * missing. A true result only means the descriptor write was started or scheduled; its outcome
     * arrives in onDescriptorWrite.
     */
    private Boolean enableNotification() {
        //Enable Notifications
        BluetoothGattService gattService = getGattService(SmartDeviceUtils.CommandService);
        if (gattService == null) return false;
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(SmartDeviceUtils.NotifyCharacteristic);
        if (gattCharacteristic == null) return false;
        setCharacteristicNotification(gattCharacteristic, true);
        List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
        if (descriptors.size() <= 0) return false;
        BluetoothGattDescriptor descriptor = descriptors.get(0);
        if (notificationEnableDelay > 0) {
            //Delay a bit
            mSmartDeviceCallback.onUpdate("Delaying " + notificationEnableDelay + "ms");
            // A new Timer is created for each call, and the task runs on that timer's thread, not
            // on the main looper.
            new Timer().schedule(new DelayedNotificationEnabler(descriptor), notificationEnableDelay);
        } else {
            mSmartDeviceCallback.onUpdate("Enabling notification - No delay specified");
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            writeDescriptor(descriptor);
        }
        return true;
    }

    public int getNotificationEnableDelay() {
        return notificationEnableDelay;
    }

    public void setNotificationEnableDelay(int notificationEnableDelay) {
        this.notificationEnableDelay = notificationEnableDelay;
    }

    public Boolean isReady() {
        return (mConnected && mReady);
    }

    /**
     * Returns the live object, which onData keeps changing while responses arrive.
     */
    public CommandData getLastCommandData() {
        return mLastCommand;
    }

    /**
     * Responses are dropped when no command is in flight, when they come from another
     * characteristic, or when they are empty. The list-transfer branch takes priority over the
     * per-command branches: it applies once a header reply has raised responseIndex above 0 with
     * isSuccess true. Example with FETCH_DATA: a header with success byte 1 and a count word of 3
     * sets totalCount 3 and responseIndex 1, and the next three packets are then counted 1, 2, 3
     * and delivered through onData.
     */
    private void onData(String uuid, byte[] value) {
        if (mLastCommand == null) return;
        if (!uuid.equals(SmartDeviceUtils.NotifyCharacteristic.toString())) return;
        if (value == null || value.length == 0) return;
        // Local copy so the finished command can still be reported after the field is cleared
        CommandData mLastCommand = this.mLastCommand;
        // In list mode each packet is cut to SmartDevice.RecordSize bytes before it is appended to
        // rawData.
        if (mLastCommand.responseIndex > 0 && mLastCommand.isSuccess) {
            mLastCommand.rawData.write(value, 0, Math.min(value.length, SmartDevice.RecordSize));
            mLastCommand.count = mLastCommand.count + 1;
            // GET_SH_APN list packets carry a type in their second byte: 8 or 9 are list records
            // (8 marks ping data), while 1 or 2 carry string tokens.
            if (mLastCommand.command == Commands.GET_SH_APN) {
                BinaryReader binaryReader = new BinaryReader(value);
                // The first byte is skipped in list packets.
                binaryReader.read();
                int i = binaryReader.read();
                if (i == 8 || i == 9) {
                    SmartDevice.processSmartHubListData(value, mLastCommand.dataList, mDataParser, i == 8);
                    Utils.smartHubListResponse = true;
                    Utils.smartHubPingListDataResponse = i == 8;
                    mSmartDeviceCallback.onDataProgress(mLastCommand.count, mLastCommand.totalCount);

                    // The field is cleared before the callback, so a command sent from inside
                    // onData is not wiped out afterwards.
                    if (mLastCommand.totalCount == mLastCommand.count) {
                        this.mLastCommand = null;
                        mSmartDeviceCallback.onData(mLastCommand.dataList, mLastCommand.rawData);
                    }
                } else {
                    if (i == 1 || i == 2) {
                        // The third byte is read and dropped; the following 17 bytes are read as
                        // text and appended to the shared Utils.shApnResponseString.
                        i = binaryReader.read();
                        try {
                            String token = binaryReader.readString(17);
                            Utils.shApnResponseString += token;
                            if (mLastCommand.count == mLastCommand.totalCount) {
                                mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    binaryReader.close();
                } catch (Exception e) {

                }
            } else {
                // Devices other than EmberaDevices are parsed into tags, except when the
                // callback's class is named UploadDataService; in that case, as for Embera
                // devices, one empty BLETagModel is added per packet.
                if (mDevice.getDeviceType() != SmartDeviceType.EmberaDevices) {
                    if (!mSmartDeviceCallback.getClass().getSimpleName().equals("UploadDataService")) {
                        SmartDevice.processListData(value, mLastCommand.dataList, mDataParser);
                    } else {
                        mLastCommand.dataList.add(new BLETagModel());
                    }
                    mSmartDeviceCallback.onDataProgress(mLastCommand.count, mLastCommand.totalCount);
                } else {
                    mSmartDeviceCallback.onDataProgress(mLastCommand.count, mLastCommand.totalCount);
                    mLastCommand.dataList.add(new BLETagModel());
                }
                // Completion needs count to equal totalCount exactly; the field is cleared before
                // the callback, as in the APN branch.
                if (mLastCommand.totalCount == mLastCommand.count) {
                    this.mLastCommand = null;
                    mSmartDeviceCallback.onData(mLastCommand.dataList, mLastCommand.rawData);
                }
            }
            return;
        } else if (mLastCommand.command == Commands.READ_IMAGE_FILE_TABLE) {
            imageFileCount++;
            if (imageFileCount == 1) {
                BinaryReader binaryReader = new BinaryReader(value);
                binaryReader.read();
                totalImageFileCount = binaryReader.readWordReverse();
                try {
                    binaryReader.close();
                } catch (Exception e) {

                }
            }
            mLastCommand.rawData.write(value, 0, value.length);
            if (imageFileCount == (totalImageFileCount + 1)) {
                mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(mLastCommand.rawData.toByteArray(), mLastCommand.command, 0), mLastCommand.rawData);
                imageFileCount = 0;
                totalImageFileCount = 0;
            }
        } else if (mLastCommand.command == Commands.READ_IMAGE_DATA || mLastCommand.command == Commands.READ_IMAGE_SPECIFIC_SEQUENCE) {
            // The first packet is a header with a success byte and the packet count; each later
            // packet increments packetId and is appended. If the header reports failure,
            // packetCount stays 0, so the header's own progress call already reports completion
            // with packet 0 of 0.
            if (mLastCommand.packetCount == 0) {
                BinaryReader binaryReader = new BinaryReader(value);
                mLastCommand.isSuccess = binaryReader.read() == 1;
                mLastCommand.packetCount = (mLastCommand.isSuccess) ? binaryReader.readWordReverse() : 0;
                try {
                    binaryReader.close();
                } catch (Exception e1) {

                }
            } else {
                ++mLastCommand.packetId;
                mLastCommand.rawData.write(value, 0, value.length);
            }

            // Called after every packet, the header included, with the running bytes and whether
            // packetId has reached packetCount.
            mSmartDeviceCallback.onImageDownload(mLastCommand.rawData, mLastCommand.packetId == mLastCommand.packetCount, mLastCommand.packetId, mLastCommand.packetCount);
            return;
        } else if (mLastCommand.command == Commands.SET_VALIDATE_PASSWORD) {
            BinaryReader binaryReader = new BinaryReader(value);
            mLastCommand.isSuccess = (binaryReader.read() == 1);
            Integer major = binaryReader.read();
            Integer minor = binaryReader.read();
            // The number of decimal digits in minor sets the scale: major 3 with minor 7 gives
            // 3.7, and with minor 12 gives 3.12.
            if (Integer.toString(minor).length() == 1)
                mFirmwareNumber = (float) (major + minor / 10.0);
            else
                mFirmwareNumber = (float) (major + minor / 100.0);

            major = binaryReader.read();
            minor = binaryReader.read();
            // The STM value always uses hundredths (major 1, minor 5 gives 1.05); otherwise the
            // previous value is kept, since it is not reset on connect.
            if (major != 255 && minor != 255)// 255 marks an unset STM firmware version
                mSTMFirmwareNumber = (float) (major + minor / 100.0);
            currentEventIndex = binaryReader.readWord();
            lastReadEventIndex = binaryReader.readWord();
            // The extra byte is the high part: a word of 258 and a byte of 1 give 258 + 65536 =
            // 65794.
            currentCommandSequence = (binaryReader.readWord() + (binaryReader.read() * 256 * 256));
            try {
                binaryReader.close();
            } catch (Exception e) {
            }

            // The response is reported whether or not it succeeded, but only success makes the
            // device ready and fires onConnect; a rejected password leaves the link up but not
            // ready.
            mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
            if (mLastCommand.isSuccess) {
                mReady = true;
                mSmartDeviceCallback.onConnect(mDevice);
            }
        } else if (mLastCommand.command == Commands.FIRMWARE_DETAIL) {
            // Bytes 1 and 2 are read as unsigned and always scaled by hundredths: 2 and 5 give
            // 2.05. Shorter replies keep the previous firmware number.
            if (value.length >= 3) {
                Integer major = value[1] & 0xFF;
                Integer minor = value[2] & 0xFF;
                mFirmwareNumber = (float) (major + minor / 100.0);
            }
            mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
        } else if (mLastCommand.command == Commands.READ_CONFIGURATION_PARAMETER) {
            BinaryReader binaryReader = new BinaryReader(value);
            mLastCommand.isSuccess = (binaryReader.read() == 1);
            try {
                binaryReader.close();
            } catch (Exception e) {
            }
            mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
        } else if (mLastCommand.command == Commands.READ_ENERGY_METER_ALL_PARAMETER) {
            responseCount += 1;
            BinaryReader binaryReader = new BinaryReader(value);
            mLastCommand.isSuccess = (binaryReader.read() == 1);
            try {
                binaryReader.close();
            } catch (Exception e) {
            }
            mLastCommand.rawData.write(value, 0, Math.min(value.length, 20));
            if (responseCount == 5) {
                mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(mLastCommand.rawData.toByteArray(), mLastCommand.command, responseCount), mLastCommand.rawData);
                responseCount = 0;
            }
        } else if (mLastCommand.command == Commands.SET_ENERGY_METER_CALIBRATION) {
            BinaryReader binaryReader = new BinaryReader(value);
            mLastCommand.isSuccess = (binaryReader.read() == 1);
            int flagResponse = binaryReader.read();
            try {
                binaryReader.close();
            } catch (Exception e) {
            }
            if (flagResponse == 0) {
                mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
            } else {
                mLastCommand.responseIndex += 1;
                mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
            }
        } else if (mLastCommand.command == Commands.GET_SH_APN) {
            BinaryReader binaryReader = new BinaryReader(value);
            mLastCommand.isSuccess = (binaryReader.read() == 1);
            Integer i = binaryReader.read();
            if (i == 8 || i == 9) {
                mLastCommand.responseIndex += 1;
                mLastCommand.totalCount = binaryReader.read();
                mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
            } else {
                if (i == 1 || i == 2) {
                    mLastCommand.responseIndex += 1;
                    i = binaryReader.read();
                    mLastCommand.totalCount = i;
                    return;
                } else {
                    mLastCommand.responseIndex += 1;
                    i = binaryReader.read();
                    mLastCommand.isSuccess = (i == 1);
                    i = binaryReader.readWord();
                    mLastCommand.totalCount = i;
                    mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
                }
            }
            try {
                binaryReader.close();
            } catch (Exception e) {
            }
        } else {
            // Header handling for every other command: a success byte and a count word. If it
            // succeeds, raising responseIndex sends the following packets through the list branch.
            mLastCommand.responseIndex += 1;
            BinaryReader binaryReader = new BinaryReader(value);
            mLastCommand.isSuccess = (binaryReader.read() == 1);
            mLastCommand.totalCount = binaryReader.readWord();
            try {
                binaryReader.close();
            } catch (Exception e) {
            }
            mSmartDeviceCallback.onCommandData(CommandResponds.getCommandResponds(value, mLastCommand.command, 0), mLastCommand.rawData);
        }
    }

    /**
     * Returns false when not connected or before the write characteristic is known. Null data
     * becomes empty, and a password shorter than 16 bytes is zero-padded to 16. The frame is the
     * command byte followed by the data, so setStandByMode(true) sends two bytes. A true result
     * only means the write was requested.
     */
    public Boolean sendCommand(Commands command, byte[] data) {
        if (!mConnected || mWriteCharacteristic == null) return false;
        if (data == null)
            data = new byte[0];
        if (command == Commands.SET_VALIDATE_PASSWORD && data.length < 16) {
            //Password should always be of size 16
            byte[] buffer = new byte[16];
            System.arraycopy(data, 0, buffer, 0, data.length);
            data = buffer;
        }

        byte[] byBuff = new byte[data.length + 1];
        byBuff[0] = command.getByte();
        if (data.length > 0)
            System.arraycopy(data, 0, byBuff, 1, data.length);
        // The new CommandData replaces the old one before the write, so every response from now on
        // is read against this command.
        mLastCommand = new CommandData(command, byBuff);
        // For STM_DFU with more than one data byte, the data goes out without the command byte,
        // while requestData still records the framed bytes.
        if (command == Commands.STM_DFU && data.length > 1)
            writeCharacteristic(mWriteCharacteristic, data);
        else
            writeCharacteristic(mWriteCharacteristic, byBuff);
        return true;
    }

    /**
     * Response state for one sent command, created by sendCommand and filled in by onData.
     */
    public class CommandData {

        private Commands command;
        /**
         * Set from the success byte of the header or reply; list mode requires it.
         */
        private Boolean isSuccess = false;
        private ArrayList<BLETagModel> dataList;
        /**
         * Expected packet count, taken from a header; count is the number of list packets received
         * so far.
         */
        private int totalCount = 0;
        private int count = 0;
        /**
         * Used only by the image download commands: the count announced in the header and the
         * number of data packets received.
         */
        private int packetCount = 0;
        /**
         * All response bytes gathered for this command, handed to the callbacks as they arrive.
         */
        private ByteArrayOutputStream rawData = null;
        /**
         * Stays 0 until a header reply is handled; above 0 together with isSuccess, it switches
         * onData to list mode.
         */
        private int responseIndex = 0;
        private byte[] requestData;
        private int packetId = 0;

        public ArrayList<BLETagModel> getDataList() {
            return dataList;
        }

        public ByteArrayOutputStream getRawData() {
            return rawData;
        }

        public byte[] getRequestData() {
            return requestData;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public CommandData(Commands command, byte[] requestData) {
            this.command = command;
            dataList = new ArrayList<>();
            rawData = new ByteArrayOutputStream();
            this.requestData = requestData;
        }
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are released properly.
     */
    public void close() {
        // The state changes at once, but the GATT close is posted and the handle is set to null
        // only when it runs.
        mConnectionState = STATE_DISCONNECTED;
        if (mBluetoothGatt == null) {
            return;
        }
        //Run this on UI Thread
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Fails only when no default adapter exists or getting it throws.
     */
    public boolean initialize() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                MyBugfender.Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    private boolean connect(final String address) {
        // With the same address and a GATT handle still held, the existing handle reconnects, and
        // a refused reconnect sets DISCONNECTED. Otherwise a new GATT connection is posted with
        // autoConnect false, so it tries once and does not wait for the device to appear. A true
        // result means only that the request was posted.
        try {
            if (mBluetoothAdapter == null || address == null) {
                MyBugfender.Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
                return false;
            }

            // Previously connected device.  Try to reconnect.
            if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                    && mBluetoothGatt != null) {
                MyBugfender.Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                mConnectionState = STATE_CONNECTING;

                //Run this on main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mBluetoothGatt.connect()) {
                            mConnectionState = STATE_DISCONNECTED;
                        }
                    }
                });
                return true;
            }

            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                MyBugfender.Log.w(TAG, "Device not found.  Unable to connect.");
                return false;
            }
            //Run this on main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
                }
            });

            MyBugfender.Log.d(TAG, "Trying to create a new connection.");
            // The address is stored now, before the link exists, so that the DISCONNECTED callback
            // can recognise this device.
            mBluetoothDeviceAddress = address;
            mConnectionState = STATE_CONNECTING;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        // Does nothing without an adapter or a GATT handle; otherwise the disconnect is posted,
        // and the teardown happens in the DISCONNECTED callback.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            MyBugfender.Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        //Run this on main thread
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mBluetoothGatt.disconnect();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The value arrives through onCharacteristicRead and reaches onData only if it is the
        // notify characteristic.
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                MyBugfender.Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mBluetoothGatt.readCharacteristic(characteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a given descriptor to the associated remote device.  A {@code BluetoothGattCallback#onDescriptorWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattDescriptor, int)}
     * callback is triggered to report the result of the write operation.
     */
    public void writeDescriptor(BluetoothGattDescriptor descriptor) {
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                MyBugfender.Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mBluetoothGatt.writeDescriptor(descriptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request to write a {@code BluetoothGattCharacteristic} to the associated remote device.  A
     * {@code BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback is triggered to report the result of the write operation.
     *
     * @param characteristic The characteristic to write to.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                MyBugfender.Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mBluetoothGatt.writeCharacteristic(characteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The characteristic object is shared, so its value is overwritten by the next call, possibly
     * before this write has gone out.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                MyBugfender.Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            characteristic.setValue(data);
            mBluetoothGatt.writeCharacteristic(characteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        try {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                MyBugfender.Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            // Enables local delivery only; the device starts sending after the descriptor write in
            // enableNotification.
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Both lookups return null without a GATT handle and are meaningful only after service
        // discovery has succeeded.
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    public BluetoothGattService getGattService(UUID serviceUUID) {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getService(serviceUUID);
    }

    // Sends commands to smart devices

    public void restartDevice() {
        // These commands send only the command byte, because sendCommand turns null data into an
        // empty payload.
        sendCommand(Commands.RESTART_DEVICE, null);
    }

    public void resetDevice() {
        sendCommand(Commands.RESET_DEVICE, null);
    }

    public void readEventCount() {
        sendCommand(Commands.EVENT_COUNT, null);
    }

    public void readFirmware() {
        sendCommand(Commands.FIRMWARE_DETAIL, null);
    }

    public void readCurrentSensorData() {
        sendCommand(Commands.CURRENT_SENSOR_DATA, null);
    }

    public void readAllData() {
        sendCommand(Commands.FETCH_DATA, null);
    }


    public void readCurrentTime() {
        sendCommand(Commands.CURRENT_TIME, null);
    }

    public void readGyroscopeData() {
        sendCommand(Commands.READ_GYROSCOPE_DATA, null);
    }

    public void readConfigurationParameters() {
        sendCommand(Commands.READ_CONFIGURATION_PARAMETER, null);
    }

    public void eraseAllData() {
        sendCommand(Commands.ERASE_EVENT_DATA, null);
    }

    public void soundBuzzer() {
        sendCommand(Commands.SOUND_BUZZER, null);
    }

    public void setDeviceInDFU() {
        sendCommand(Commands.SET_DEVICE_IN_DFU, null);
    }

    public void setStandByMode(boolean mode) {

        // One payload byte: 1 to enable standby, 0 to disable it.
        sendCommand(Commands.SET_STANDBY_MODE, (mode) ? new byte[]{0x01} : new byte[]{0x00});
    }

    public void setDeepSleepMode() {
        sendCommand(Commands.SET_DEEP_SLEEP, new byte[]{0x00});
    }

    public void setStandByMode(byte[] interval) {
        sendCommand(Commands.SET_STANDBY_MODE, interval);
    }

    public void setRealTimeClock() {
        // The payload is whatever SmartDeviceUtils.getCurrentTimeUtc returns, sent unchanged.
        sendCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc());
    }

    public void setPassword(byte[] password) {
        // The password is padded to 16 bytes by sendCommand, and the reply goes through the same
        // handling that sets mReady.
        sendCommand(Commands.SET_VALIDATE_PASSWORD, password);
    }

    /**
     * Builds text bytes in the platform default charset: the product code padded on the right to
     * 8, the function and peripheral codes as decimal digits of variable length (3 and 12 give "3"
     * then "12"), and the serial number padded on the left to 8.
     */
    public static byte[] toSerialNumber(String proCode, int functionCode, int peripheralCode, String serialNumber) throws IOException {
        ByteArrayOutputStream uniqueServiceData = new ByteArrayOutputStream();
        uniqueServiceData.write(Utils.padRight(proCode, 8).getBytes());
        uniqueServiceData.write(Integer.toString(functionCode).getBytes());
        uniqueServiceData.write(Integer.toString(peripheralCode).getBytes());
        uniqueServiceData.write(Utils.padLeft(serialNumber, 8).getBytes());

        return uniqueServiceData.toByteArray();
    }

    public void setMajorMinor(short major, short minor, byte proximity) {

        // Five bytes are allocated for major, minor and proximity, in that order.
        ByteBuffer buffer = ByteBuffer.allocate(6 - 1);
        // The byte order affects only multi-byte put methods; the byte arrays from toUshortLe are
        // copied as given.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(BinaryReader.toUshortLe(major));
        buffer.put(BinaryReader.toUshortLe(minor));
        buffer.put((proximity));

        sendCommand(Commands.SET_MAJOR_MINOR_VERSION, buffer.array());
    }

    //Getters and Setters

    //To get current event index
    public int getCurrentEventIndex() {
        return currentEventIndex;
    }

    //To get last read event index
    public int getLastReadEventIndex() {
        return lastReadEventIndex;
    }

    //To get current command sequence number
    public long getCurrentCommandSequence() {
        return currentCommandSequence;
    }

    //To get firmware number
    public float getFirmwareNumber() {
        return mFirmwareNumber;
    }

    //to get stm firmware number
    public float getSTMFirmwareNumber() {
        return mSTMFirmwareNumber;
    }

    //To check if  firmware must upgrade
    public Boolean getFirmwareMustUpgrade() {
        // Compares against the latest firmware for the device's hardware revision; a null lookup
        // result would throw here, as it would in isFirmwareUpgradeAvailable, which does the same
        // comparison.
        SqLiteSmartDeviceTypeModel hardwareRevisionInfo = getHardwareRevisionInfo();
        return this.mFirmwareNumber < hardwareRevisionInfo.getLatestFirmware();
    }

    public Boolean isFirmwareUpgradeAvailable() {
        SqLiteSmartDeviceTypeModel hardwareRevisionInfo = getHardwareRevisionInfo();
        return this.mFirmwareNumber < hardwareRevisionInfo.getLatestFirmware();
    }

    //To get hardware revision information
    public SqLiteSmartDeviceTypeModel getHardwareRevisionInfo() {
        // Looked up once per connection for the current mDevice and cached until connect clears
        // it.
        if (mHardwareRevisionInfo == null) {
            AppConfig appConfig = new AppConfig();
            mHardwareRevisionInfo = appConfig.getHardwareRevisionInfo(mDevice);
        }
        return mHardwareRevisionInfo;
    }


    /**
     * Tiny delay timertask for writing notification enable descriptor to GATT
     */
    class DelayedNotificationEnabler extends TimerTask {
        private BluetoothGattDescriptor descriptor;

        public DelayedNotificationEnabler(BluetoothGattDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public void run() {
            mSmartDeviceCallback.onUpdate("Enabling notification - after delay");
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            writeDescriptor(descriptor);
        }
    }
}
