/*
 * Turns the raw reply bytes from a device command into a list of titled rows (CommandDataModel)
 * for display. getCommandResponds wraps the bytes in a BinaryReader and reads the leading status
 * byte. It then runs the one block whose Commands value matches, which reads the rest of the
 * payload field by field in wire order, so each block's sequence of reads must match the device's
 * byte layout exactly. Rows are added through Utils.addCommandDataModel, and some branches also
 * read or clear static state held in Utils (calibration results and the SH APN response text). A
 * null or empty payload gives null instead of a list.
 */
package com.zendeto.androidlelibrary;

import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.configuration.Commands;

import galvoRix.SmartDevice;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTimeZone;

/**
 * Holds only static members, so callers use getCommandResponds directly without creating an
 * instance.
 */
public class CommandResponds {

    public static int shApnCount;

    /**
     * Pass-through to Utils.addCommandDataModel that keeps the many call sites below short; every
     * row carries the reply's numeric status and the command along with its title and text.
     */
    private static void addCommandDataModel(ArrayList<CommandDataModel> model, String title, String data, int status, Commands command) {
        Utils.addCommandDataModel(model, title, data, status, command);
    }

    /**
     * Maps an enum byte sent by the device to a label and falls back to the number itself when the
     * byte is outside the table, so an unexpected value never throws: with the two-entry defrost
     * table, 1 gives "Thermal-air" while 7 gives "7". A negative index also falls back to its
     * number.
     */
    private static String lookupName(String[] names, int index) {
        return (index >= 0 && index < names.length) ? names[index] : Integer.toString(index);
    }

    /**
     * Any non-empty payload gives a list whose first row is always Status. The Commands value
     * decides which block reads the bytes after the status byte, and each command matches at most
     * one block, so the reader cursor only ever moves forward through one layout. Commands with no
     * block below give a list holding just the Status row.
     */
    public  static ArrayList<CommandDataModel> getCommandResponds(byte[] commandData, Commands command, int shApnCounter) {
        ArrayList<CommandDataModel> listCommnadData;
        if(commandData!=null && commandData.length!=0) {
            // One cursor runs over the whole payload and every read advances it, so the order of
            // the reads below is the byte layout itself.
            BinaryReader objBinaryReader = new BinaryReader(commandData);
            // The first byte is the status code. A value of 1 is shown as success; any other value
            // gets failure text but is still passed unchanged as the numeric status on every row.
            int status = objBinaryReader.read();
            listCommnadData = new ArrayList<>();
            // Password validation gets its own failure wording, and every other command reports
            // plain "Fail".
            if (command == Commands.SET_VALIDATE_PASSWORD) {
                addCommandDataModel(listCommnadData, "Status", (status == 1 ? "Success" : "Invalid Password"), status, command);
            } else {
                addCommandDataModel(listCommnadData, "Status", (status == 1 ? "Success" : "Fail"), status, command);
            }
            // Each of these three event commands replies with a single word holding the event
            // total.
            if (command == Commands.FETCH_DATA || command == Commands.READ_AVAILABLE_UNREAD_EVENT || command == Commands.READ_OLDEST_N_EVENT) {
                addCommandDataModel(listCommnadData, "Total Event", Long.toString(objBinaryReader.readWord()), status, command);
            }
            // All eleven fields are read into locals in wire order before any row is added: four
            // words, then seven single bytes. Reordering these reads would shift every later
            // value.
            if (command == Commands.READ_GYROSCOPE_DATA) {
                long angle1 = objBinaryReader.readWord();
                long angle2 = objBinaryReader.readWord();
                long openAngle = objBinaryReader.readWord();
                long closeAngle2 = objBinaryReader.readWord();
                int triggerDelta = objBinaryReader.read();

                int imageMode = objBinaryReader.read();
                int camSequence = objBinaryReader.read();
                int doorOpenCount = objBinaryReader.read();
                int doorOpenCountCurrent = objBinaryReader.read();
                int imageCaptureEnableOption = objBinaryReader.read();

                int imageCapture = objBinaryReader.read();

                addCommandDataModel(listCommnadData, "Angle 1(Door open, image trigger)", Long.toString(angle1), status, command);
                addCommandDataModel(listCommnadData, "Angle 2(Door close, image trigger)", Long.toString(angle2), status, command);

                addCommandDataModel(listCommnadData, "Door Open Angle 1", Long.toString(openAngle), status, command);
                addCommandDataModel(listCommnadData, "Door Close Angle 2", Long.toString(closeAngle2), status, command);
                addCommandDataModel(listCommnadData, "Trigger Delta", Integer.toString(triggerDelta), status, command);
                addCommandDataModel(listCommnadData, "Image Capture Mode", Integer.toString(imageMode), status, command);
                addCommandDataModel(listCommnadData, "Cam Sequence", Integer.toString(camSequence), status, command);
                addCommandDataModel(listCommnadData, "Door Open Count", Integer.toString(doorOpenCount), status, command);
                addCommandDataModel(listCommnadData, "Current Door Open Count", Integer.toString(doorOpenCountCurrent), status, command);
                addCommandDataModel(listCommnadData, "Image Capture Enable Option", Integer.toString(imageCaptureEnableOption), status, command);
                addCommandDataModel(listCommnadData, "Image Capture Per Time Slot", Integer.toString(imageCapture), status, command);
            }
            // Four single bytes: main firmware major and minor, then vision firmware major and
            // minor.
            if (command == Commands.FIRMWARE_DETAIL) {

                int firmwareMajor = objBinaryReader.read();
                int firmwareMinor = objBinaryReader.read();
                int visionFirmwareMajor = objBinaryReader.read();
                int visionFirmwareMinor = objBinaryReader.read();

                addCommandDataModel(listCommnadData, "Firmware", Integer.toString(firmwareMajor) + "." + Integer.toString(firmwareMinor), status, command);
                // The vision firmware row appears only when its major number is above zero; for
                // example, bytes 2, 5, 0, 3 give just "Firmware 2.5". Its minor byte is read
                // either way.
                if (visionFirmwareMajor > 0)
                    addCommandDataModel(listCommnadData, "Vision Firmware", Integer.toString(visionFirmwareMajor) + "." + Integer.toString(visionFirmwareMinor), status, command);
            }
            // Both camera slots share one layout. Shutter speed and Cdly are the only two-byte
            // fields, and both use readWordReverse rather than readWord.
            if (command == Commands.READ_CAMERA_SETTING || command == Commands.READ_CAMERA2_SETTING) {
                int brightness = objBinaryReader.read();
                int contrast = objBinaryReader.read();
                int saturation = objBinaryReader.read();
                int shutterSpeed = objBinaryReader.readWordReverse();
                int cameraQuality = objBinaryReader.read();

                int effect = objBinaryReader.read();
                int lightMode = objBinaryReader.read();
                int cameraCLock = objBinaryReader.read();
                int cdly = objBinaryReader.readWordReverse();
                int drive = objBinaryReader.read();

                addCommandDataModel(listCommnadData, "Brightness", Integer.toString(brightness), status, command);
                addCommandDataModel(listCommnadData, "Contrast", Integer.toString(contrast), status, command);
                addCommandDataModel(listCommnadData, "Saturation", Integer.toString(saturation), status, command);
                addCommandDataModel(listCommnadData, "Shutter Speed", Integer.toString(shutterSpeed), status, command);
                addCommandDataModel(listCommnadData, "Camera Quality", Integer.toString(cameraQuality), status, command);
                addCommandDataModel(listCommnadData, "Effect", Integer.toString(effect), status, command);
                addCommandDataModel(listCommnadData, "Light Mode", Integer.toString(lightMode), status, command);
                addCommandDataModel(listCommnadData, "Camera Clock", Integer.toString(cameraCLock), status, command);
                addCommandDataModel(listCommnadData, "Cdly", Integer.toString(cdly), status, command);
                addCommandDataModel(listCommnadData, "Drive", Integer.toString(drive), status, command);
            }
            // The image table begins with a total read by readWordReverse. It is followed by a
            // 17-character block, a 4-character block and one int32, all skipped, then the entry
            // count, another skipped int32, and the entries.
            if (command == Commands.READ_IMAGE_FILE_TABLE) {
                addCommandDataModel(listCommnadData, "Total Event", Long.toString(objBinaryReader.readWordReverse()), status, command);
                // If one of the skipping string reads throws IOException, the trace is printed and
                // parsing carries on from wherever the reader stopped.
                try {
                    objBinaryReader.readString(17);
                    objBinaryReader.readString(4);
                    objBinaryReader.readInt32BE();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                long noofEntries = objBinaryReader.readInt32BE();
                // Caps the device-reported count at one entry per four payload bytes, so a corrupt
                // count cannot drive a huge loop; for example, a 200-byte payload allows at most
                // 50 iterations, whatever count was sent.
                long maxEntries = commandData.length / 4;
                if (noofEntries > maxEntries) {
                    noofEntries = maxEntries;
                }
                objBinaryReader.readInt32BE();
                // Entries are numbered from 1. An entry whose status int is zero consumes only
                // that int and adds no rows. A non-zero one consumes three more ints (one skipped,
                // then file size, then sequence number) and adds four rows.
                for (int iCount = 1; iCount <= noofEntries; iCount++) {

                    int imageStatus = objBinaryReader.readInt32BE();
                    if (imageStatus != 0) {
                        addCommandDataModel(listCommnadData, "ImageNumber", Integer.toString(iCount), status, command);
                        // The status int is cast to char, so its low 16 bits are shown as a single
                        // character.
                        addCommandDataModel(listCommnadData, "Image Status", Character.toString((char) imageStatus), status, command);
                        objBinaryReader.readInt32BE();
                        addCommandDataModel(listCommnadData, "Image File Size", Integer.toString(objBinaryReader.readInt32BE()), status, command);
                        addCommandDataModel(listCommnadData, "Image Sequence Number", Integer.toString(objBinaryReader.readInt32BE()), status, command);
                    }
                }
            }
            // Two words give the start and end of a window in minutes. If both are 0xFFFF there is
            // no window, shown as "--:--". Otherwise each value splits into hours and minutes by
            // dividing by 60; for example, 510 and 1080 become "08:30-18:00".
            if (command == Commands.READ_ENERGY_SAVING_VALUE) {
                StringBuilder sb = new StringBuilder();
                long timeStart = objBinaryReader.readWord();
                long timeEnd = objBinaryReader.readWord();
                if (timeStart == 0xFFFF && timeEnd == 0xFFFF) {
                    sb.append("--:--");
                } else {

                    int startHr = (int) (timeStart / 60);
                    int startMin = (int) (timeStart % 60);
                    int endHr = (int) (timeEnd / 60);
                    int endMin = (int) (timeEnd % 60);
                    sb.append(String.format("%02d", startHr) + ":" + String.format("%02d", startMin) + "-" + String.format("%02d", endHr) + ":" + String.format("%02d", endMin));
                }
                addCommandDataModel(listCommnadData, "data", sb.toString(), status, command);
            }
            // Four unsigned 32-bit timestamps. The device clock is rendered in the phone's default
            // time zone, while the three image enable dates are rendered in UTC and upper-cased
            // before display.
            if (command == Commands.CURRENT_TIME) {
                long dateTimeDevice = objBinaryReader.readUInt();
                long dateImage1 = objBinaryReader.readUInt();
                long dateImage2 = objBinaryReader.readUInt();
                long dateImage3 = objBinaryReader.readUInt();

                String deviceDate = Utils.getDate(dateTimeDevice, DateTimeZone.getDefault());
                String image1 = Utils.getDate(dateImage1, DateTimeZone.UTC);
                String image2 = Utils.getDate(dateImage2, DateTimeZone.UTC);
                String image3 = Utils.getDate(dateImage3, DateTimeZone.UTC);

                addCommandDataModel(listCommnadData, "Time of device", deviceDate, status, command);
                addCommandDataModel(listCommnadData, "Image 1 Enable Date", image1.toUpperCase(), status, command);
                addCommandDataModel(listCommnadData, "Image 2 Enable Date", image2.toUpperCase(), status, command);
                addCommandDataModel(listCommnadData, "Image 3 Enable Date", image3.toUpperCase(), status, command);
            }
            if (command == Commands.CURRENT_SENSOR_DATA) {
                addCommandDataModel(listCommnadData, "Number of stored events", Long.toString(objBinaryReader.readWord()), status, command);
            }
            // Two words: the current event index, then the range of event ids.
            if (command == Commands.EVENT_COUNT) {
                long currentEventIndex = objBinaryReader.readWord();
                long rangeOfEventId = objBinaryReader.readWord();
                addCommandDataModel(listCommnadData, "Current Event Index", Long.toString(currentEventIndex), status, command);
                addCommandDataModel(listCommnadData, "RangeOf Event Id", Long.toString(rangeOfEventId), status, command);
            }
            if (command == Commands.LATEST_N_EVENTS) {
                addCommandDataModel(listCommnadData, "Number of event that will be sent", Long.toString(objBinaryReader.readWord()), status, command);
            }
            // Fixed configuration layout: three bytes, three words, one byte, then latitude and
            // longitude as unsigned 32-bit values shown raw with no scaling.
            if (command == Commands.READ_CONFIGURATION_PARAMETER) {
                addCommandDataModel(listCommnadData, "Periodic Interval (In Minutes)", Integer.toString(objBinaryReader.read()), status, command);
                addCommandDataModel(listCommnadData, "Movement threshold G Value", Integer.toString(objBinaryReader.read()), status, command);
                addCommandDataModel(listCommnadData, "Movement threshold Time", Integer.toString(objBinaryReader.read()), status, command);
                addCommandDataModel(listCommnadData, "Advertising Period (Milliseconds)", Integer.toString(objBinaryReader.readWord()), status, command);
                addCommandDataModel(listCommnadData, "Temperature out of threshold", Integer.toString(objBinaryReader.readWord()), status, command);
                addCommandDataModel(listCommnadData, "Light out of threshold", Integer.toString(objBinaryReader.readWord()), status, command);
                addCommandDataModel(listCommnadData, "Humidity out of threshold", Integer.toString(objBinaryReader.read()), status, command);
                addCommandDataModel(listCommnadData, "Latitude", Long.toString(objBinaryReader.readUInt()), status, command);
                addCommandDataModel(listCommnadData, "Longitude", Long.toString(objBinaryReader.readUInt()), status, command);
            }
            // Calibration replies carry a sub-id byte after the status. Only 1 and 2 add rows; any
            // other value leaves just the Status row.
            if (command == Commands.SET_ENERGY_METER_CALIBRATION) {
                int sub = objBinaryReader.read();
                switch (sub) {

                    // Sub-id 1 reads two status bytes, shown as numbers, then voltage and current
                    // as 32-bit words converted to floating point by Utils.LongToIEEE754.
                    case 1:
                        String completionStatus = Integer.toString(objBinaryReader.read());
                        String resultStatus = Integer.toString(objBinaryReader.read());
                        addCommandDataModel(listCommnadData, "Completion status",completionStatus, status, command);
                        addCommandDataModel(listCommnadData, "Result status", resultStatus, status, command);

                        long voltagedata = objBinaryReader.readUInt();
                        addCommandDataModel(listCommnadData, "Voltage", Double.toString(Utils.LongToIEEE754(voltagedata)), status, command);

                        long currentData = objBinaryReader.readUInt();
                        addCommandDataModel(listCommnadData, "Current", Double.toString(Utils.LongToIEEE754(currentData)), status, command);
                        break;

                    case 2:
                        // Sub-id 2 first echoes the voltage and current rows stored in
                        // Utils.calibrationStatusResponse, when that list is set, renaming them
                        // for the calibrated view. It reads only the power factor from this
                        // payload.
                        if(Utils.calibrationStatusResponse!=null){
                            for(CommandDataModel model: Utils.calibrationStatusResponse){
                                 if(model.Title=="Voltage"){
                                     addCommandDataModel(listCommnadData, "Calibrated voltage", model.Data, status, command);
                                 }
                                if(model.Title=="Current") {
                                    addCommandDataModel(listCommnadData, "current", model.Data, status, command);
                                }
                            }
                        }
                        long cPF = objBinaryReader.readUInt();
                        addCommandDataModel(listCommnadData, "Calibrated PF", Double.toString(Utils.LongToIEEE754(cPF)), status, command);
                        // Clearing the stored list here means a later sub-id 2 reply will not echo
                        // values from this calibration again.
                        Utils.calibrationStatusResponse = null;
                        break;
                }
            }
            // Programming parameters come in two pages chosen by the byte after the status: 0 is
            // the settings page and 1 the live-state page. Any other value adds nothing.
            if (command == Commands.READ_ALL_PROGRAMMING_PARAMETERS) {
                int sub = objBinaryReader.read();
                switch (sub) {
                    case 0:

                        // Label tables indexed by the mode bytes below; codes outside them are
                        // shown as numbers through lookupName.
                        String[] Defrostmode = {"Electrical heating", "Thermal-air"};
                        String[] Tempondisplay = {"Real-Time temp", "Temp before defrosting"};
                        String[] Fanmode = {"Working with compressor and fan stop temp", "Working fan stop temp"};

                        // Temperatures arrive as tenths of a degree through readTwoByteShort, so a
                        // raw -25 shows as "-2.5".
                        addCommandDataModel(listCommnadData, "Start Up Temp value(℃)", Float.toString(objBinaryReader.readTwoByteShort() / 10.0f), status, command);
                        addCommandDataModel(listCommnadData, "Shut Down Temp Value(℃)", Float.toString(objBinaryReader.readTwoByteShort() / 10.0f), status, command);
                        addCommandDataModel(listCommnadData, "Compressor Delay Time(Min)", Integer.toString(objBinaryReader.read()), status, command);
                        addCommandDataModel(listCommnadData, "High Temp Alarm Value(℃)", Integer.toString(objBinaryReader.read()), status, command);
                        addCommandDataModel(listCommnadData, "Low Temp Alarm Value(℃)", Integer.toString(objBinaryReader.read()), status, command);
                        // The control differential is an unsigned byte in tenths, so 20 shows as
                        // "2.0", whereas the alarm values just above are whole degrees shown as
                        // read.
                        addCommandDataModel(listCommnadData, "Control Differential(℃)", Float.toString(objBinaryReader.readUnsignedByte() / 10.0f), status, command);
                        addCommandDataModel(listCommnadData, "Defrosting Cycle Time(Hour)", Integer.toString(objBinaryReader.read()), status, command);
                        addCommandDataModel(listCommnadData, "Defrost Lasting Time(Min)", Integer.toString(objBinaryReader.read()), status, command);
                        addCommandDataModel(listCommnadData, "Dripping Time Before Re-cooling(Min)", Integer.toString(objBinaryReader.read()), status, command);

                        addCommandDataModel(listCommnadData, "Defrost Mode", lookupName(Defrostmode, objBinaryReader.read()), status, command);

                       addCommandDataModel(listCommnadData, "Temp On Display When Defrosting", lookupName(Tempondisplay, objBinaryReader.read()), status, command);
                        // Forcible refrigeration and fan stop temperatures use readUnsignedByte
                        // and are shown as whole degrees without scaling.
                        addCommandDataModel(listCommnadData, "Forcible refrigeration Temp(℃)", Integer.toString(objBinaryReader.readUnsignedByte()), status, command);
                       addCommandDataModel(listCommnadData, "Temp Of Evap To Stop Defrosting(℃)", Integer.toString(objBinaryReader.read()), status, command);
                        addCommandDataModel(listCommnadData, "Fan Mode", lookupName(Fanmode, objBinaryReader.read()), status, command);

                        addCommandDataModel(listCommnadData, "Fan Stop Temp Value(℃)", Integer.toString(objBinaryReader.readUnsignedByte()), status, command);

                        break;

                    case 1:
                        // Page 1 starts with two temperatures in tenths, like the settings page,
                        // followed by four flag bytes.
                        addCommandDataModel(listCommnadData, "Refrigeration Sensor Temp(℃)", Float.toString(objBinaryReader.readTwoByteShort() / 10.0f), status, command);
                        addCommandDataModel(listCommnadData, "Evaporator Sensor Temp(℃)", Float.toString(objBinaryReader.readTwoByteShort() / 10.0f), status, command);

                        // Each flag byte is decoded bit by bit with BinaryReader.isBitSet. Only
                        // the bits tested below carry a label; any other set bit is ignored.
                        byte stateinfo = (byte) objBinaryReader.read();
                        byte confirm = (byte) objBinaryReader.read();
                        byte sensor = (byte) objBinaryReader.read();
                        byte proceed = (byte) objBinaryReader.read();

                        String systemErrorStatus = "";
                        String compressorStatus = "";
                        String fanStatus = "";
                        String proceedStatus = "";
                        // Each set flag appends its label, with ", " before every label after the
                        // first; for example, stateinfo with bits 0 and 4 set gives
                        // "Refrigeration, Defrost".
                        if (BinaryReader.isBitSet(stateinfo, 0)) {
                            compressorStatus = "Refrigeration";
                        }
                        if (BinaryReader.isBitSet(stateinfo, 2)) {
                            if (compressorStatus.isEmpty()) {
                                compressorStatus = "Compressor Delay";
                            } else {
                                compressorStatus += ", Compressor Delay";
                            }
                        }
                        if (BinaryReader.isBitSet(stateinfo, 4)) {
                            if (compressorStatus.isEmpty()) {
                                compressorStatus = "Defrost";
                            } else {
                                compressorStatus += ", Defrost";
                            }
                        }

                        // Fan flags are built up separately and merged into the compressor row
                        // further down.
                        if (BinaryReader.isBitSet(confirm, 0)) {
                            fanStatus = "Fan State";
                        }
                        if (BinaryReader.isBitSet(confirm, 1)) {
                            if (fanStatus.isEmpty()) {
                                fanStatus = "Defrost Droplet Time";
                            } else {
                                fanStatus += ", Defrost Droplet Time";
                            }
                        }

                        // Sensor flags bits 0 to 3 start the system error text, one label per set
                        // bit.
                        if (BinaryReader.isBitSet(sensor, 0)) {
                            systemErrorStatus = "Sensor 1 Break Off";
                        }
                        if (BinaryReader.isBitSet(sensor, 1)) {
                            if (systemErrorStatus.isEmpty()) {
                                systemErrorStatus = "Sensor 1 Short Circuit";
                            } else {
                                systemErrorStatus += ", Sensor 1 Short Circuit";
                            }
                        }
                        if (BinaryReader.isBitSet(sensor, 2)) {
                            if (systemErrorStatus.isEmpty()) {
                                systemErrorStatus = "Sensor 1 Exceed Upper Limit";
                            } else {
                                systemErrorStatus += ", Sensor 1 Exceed Upper Limit";
                            }
                        }
                        if (BinaryReader.isBitSet(sensor, 3)) {
                            if (systemErrorStatus.isEmpty()) {
                                systemErrorStatus = "Sensor 1 Exceed Lower Limit";
                            } else {
                                systemErrorStatus += ", Sensor 1 Exceed Lower Limit";
                            }
                        }

                        // Proceed flags are built up separately and later appended to the system
                        // error text.
                        if (BinaryReader.isBitSet(proceed, 0)) {
                            proceedStatus = "Proceed Forcible Refrigeration";
                        }
                        if (BinaryReader.isBitSet(proceed, 1)) {
                            if (proceedStatus.isEmpty()) {
                                proceedStatus = "Proceed";
                            } else {
                                proceedStatus += ", Proceed";
                            }
                        }
                        if (BinaryReader.isBitSet(proceed, 2)) {
                            if (proceedStatus.isEmpty()) {
                                proceedStatus = "Sensor 1 Break Off";
                            } else {
                                proceedStatus += ", Sensor 1 Break Off";
                            }
                        }
                        if (BinaryReader.isBitSet(proceed, 3)) {
                            if (proceedStatus.isEmpty()) {
                                proceedStatus = "Sensor 1 Short Circuit";
                            } else {
                                proceedStatus += ", Sensor 1 Short Circuit";
                            }
                        }
                        // Fan labels are folded into the compressor row, joined with a bare comma,
                        // e.g. "Refrigeration,Fan State". When no bits are set the row is still
                        // added, with empty text.
                        if (!fanStatus.isEmpty()) {
                            if (compressorStatus.isEmpty()) {
                                compressorStatus = fanStatus;
                            } else {
                                compressorStatus = compressorStatus + "," + fanStatus;
                            }
                        }

                        addCommandDataModel(listCommnadData, "Compressor State", compressorStatus, status, command);
                        // Proceed labels are merged into the system error row in the same way, so
                        // this page always yields exactly two state rows after its two temperature
                        // rows.
                        if (!proceedStatus.isEmpty()) {
                            if (systemErrorStatus.isEmpty()) {
                                systemErrorStatus = proceedStatus;
                            } else {
                                systemErrorStatus = systemErrorStatus + "," + proceedStatus;
                            }
                        }
                        addCommandDataModel(listCommnadData, "System Error", systemErrorStatus, status, command);
                        break;
                }
            }
            // Only position 0 carries readings, a distance word and a removed-bottle byte; any
            // other position adds nothing beyond Status.
            if (command == Commands.GET_DISTANCE) {
                int position = objBinaryReader.read();
                if(position == 0) {
                    addCommandDataModel(listCommnadData, "Distance(mm)", Integer.toString(objBinaryReader.readWord()), status, command);
                    addCommandDataModel(listCommnadData, "Removed bottle", Integer.toString(objBinaryReader.read()), status, command);
                }
            }
            if (command == Commands.READ_WATER_METER_CONFIG) {
                // Skips one leading byte before the four window bounds, which are read as words in
                // start/end order.
                objBinaryReader.read();
                addCommandDataModel(listCommnadData, "X Width Start", Integer.toString(objBinaryReader.readWord()), status, command);
                addCommandDataModel(listCommnadData, "X Width End", Integer.toString(objBinaryReader.readWord()), status, command);
                addCommandDataModel(listCommnadData, "Y Height Start", Integer.toString(objBinaryReader.readWord()), status, command);
                addCommandDataModel(listCommnadData, "Y Height End", Integer.toString(objBinaryReader.readWord()), status, command);
            }
            // The byte after the status selects the parameter. Ids 1 and 2 read nothing more from
            // this payload: their text comes from Utils.shApnResponseString, which is then emptied
            // so the next APN or URL reply starts fresh. Ids 3 to 9 read their values here, and
            // unknown ids add nothing.
            if (command == Commands.GET_SH_APN) {
                int sub = objBinaryReader.read();
                // Any exception while reading is printed and swallowed, so a malformed reply still
                // returns the rows added before it.
                try {
                    switch (sub) {                                      //parameterId
                        case 1:
                        case 2:
                            addCommandDataModel(listCommnadData, (sub == 2)? "Smarthub URL" : "Smarthub APN" , Utils.shApnResponseString, status, command);
                            Utils.shApnResponseString = "";
                            break;
                        case 3:
                            // Interval values are shown as raw word values with no unit
                            // conversion.
                            addCommandDataModel(listCommnadData, "GPRS Interval", Integer.toString(objBinaryReader.readWord()), status, command);
                            addCommandDataModel(listCommnadData, "GPS Interval", Integer.toString(objBinaryReader.readWord()), status, command);
                            addCommandDataModel(listCommnadData, "Health Interval", Integer.toString(objBinaryReader.readWord()), status, command);

                            break;
                        case 4:
                            addCommandDataModel(listCommnadData, "GPS without motion Interval", Integer.toString(objBinaryReader.readWord()), status, command);
                            addCommandDataModel(listCommnadData, "GPS with motion Interval", Integer.toString(objBinaryReader.readWord()), status, command);
                            break;
                        case 5:
                            addCommandDataModel(listCommnadData, "Only Hub Event", Integer.toString(objBinaryReader.readWord()), status, command);
                            addCommandDataModel(listCommnadData, "Total Hub Event", Integer.toString(objBinaryReader.readWord()), status, command);
                            addCommandDataModel(listCommnadData, "Upload Event", Integer.toString(objBinaryReader.readWord()), status, command);
                            break;
                        case 6:
                            addCommandDataModel(listCommnadData, "Store Image", Integer.toString(objBinaryReader.read()), status, command);
                            addCommandDataModel(listCommnadData, "Upload Image", Integer.toString(objBinaryReader.read()), status, command);
                            break;
                        case 7:
                            // Power source byte: 1 is shown as Battery, and every other value as
                            // Mains.
                            addCommandDataModel(listCommnadData, "SH Power Status", (objBinaryReader.read() == 1) ? "Battery" : "Mains", status, command);
                            break;
                        case 8:
                            addCommandDataModel(listCommnadData, "Total ping data packet", Long.toString(objBinaryReader.read()), status, command);
                            break;
                        case 9:
                            addCommandDataModel(listCommnadData, "Total SD version data packet", Long.toString(objBinaryReader.read()), status, command);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Set acknowledgements only label which one was written, APN (1) or URL (2), with
            // empty data; other ids add nothing beyond Status.
            if (command == Commands.SET_SH_APN) {
                int sub = objBinaryReader.read();
                if (sub == 1 || sub == 2) {
                    addCommandDataModel(listCommnadData, (sub == 2)? "SET SH URL" : "SET SH APN" , "", status, command);
                }
            }
            // Layout: status at index 0, beacon sub-id at 1, parameter id at 2, values from index
            // 3. Some branches slice commandData directly at these fixed offsets instead of using
            // the reader, so they depend on that layout and not on the reader's position.
            if (command == Commands.READ_EDDYSTONE) {
                int sub = objBinaryReader.read();     //sub beacon
                int param = objBinaryReader.read();   //parameterId

                addCommandDataModel(listCommnadData, "SubCommandId", Integer.toString(sub), status, command);
                addCommandDataModel(listCommnadData, "ParameterId", Integer.toString(param), status, command);
                // Sub-id 1 is four enable-flag bytes, shown as numbers.
                if (sub == 1) {
                    addCommandDataModel(listCommnadData, "Enable I Beacon", Integer.toString(objBinaryReader.read()), status, command);
                    addCommandDataModel(listCommnadData, "Enable Eddystone Beacon UID", Integer.toString(objBinaryReader.read()), status, command);
                    addCommandDataModel(listCommnadData, "Enable Eddystone Beacon URL", Integer.toString(objBinaryReader.read()), status, command);
                    addCommandDataModel(listCommnadData, "Enable Eddystone Beacon TLM", Integer.toString(objBinaryReader.read()), status, command);
                } else if (sub == 2) { //Ibeacon
                    if (param == 1) {
                        // Bytes 3 to 18 (16 bytes) form the iBeacon UUID, formatted by
                        // SmartDevice.calculateUuidString.
                        String uuid = SmartDevice.calculateUuidString(Arrays.copyOfRange(commandData, 3, 19));
                        addCommandDataModel(listCommnadData, "UUID", uuid, status, command);
                    } else if (param == 2) {
                        // Major and minor are words and RSSI an unsigned byte, all read through
                        // the reader after the sub-id and parameter bytes.
                        addCommandDataModel(listCommnadData, "Major", Integer.toString(objBinaryReader.readWord()), status, command);
                        addCommandDataModel(listCommnadData, "Minor", Integer.toString(objBinaryReader.readWord()), status, command);
                        addCommandDataModel(listCommnadData, "RSSI", Integer.toString(objBinaryReader.readUnsignedByte()), status, command);
                    }
                } else if (sub == 3) { //Eddyston Beacon Uid
                    if (param == 1) {
                        // The namespace is bytes 3 to 12 (10 bytes) and the instance is bytes 13
                        // to 18 (6 bytes); any dashes in the formatted text are removed before
                        // display.
                        String nspace = SmartDevice.calculateUuidString(Arrays.copyOfRange(commandData, 3, 13));
                        String instanceId = SmartDevice.calculateUuidString(Arrays.copyOfRange(commandData, 13, 19));
                        addCommandDataModel(listCommnadData, "UID NameSpace", nspace.replace("-", ""), status, command);
                        addCommandDataModel(listCommnadData, "UID Instance", instanceId.replace("-", ""), status, command);
                    }
                } else if (sub == 4) { //Eddyston Beacon url
                    if (param == 1) {
                        // Byte 3 is the scheme index and bytes 4 to 19 are the 16-byte encoded URL
                        // body.
                        byte scheme = commandData[3];
                        byte[] urlByte = Arrays.copyOfRange(commandData, 4, 20);

                        // index of the last non-zero byte
                        int lastNonZeroIndex = urlByte.length;
                        // After this loop lastNonZeroIndex is the last non-zero position, so
                        // trailing zero padding is cut off: 'a','b','c',0x07 followed by zeros
                        // gives 3 and a 4-byte array.
                        for (int i = 0; i < urlByte.length; i++) {
                            if (urlByte[i] != 0x00) lastNonZeroIndex = i;
                        }
                        byte[] byteArray = Arrays.copyOfRange(urlByte, 0, lastNonZeroIndex + 1);

                        // the lowest domain code present in the bytes, and its position
                        int domainCode = -1;
                        int domainPosition = -1;
                        // Tries codes in ascending order and stops at the first one found anywhere
                        // in the bytes. The lowest code therefore wins even if a higher code
                        // appears earlier, and that code's first position marks the split.
                        search:
                        for (int i = 0; i < Utils.urlDomainCode.length; i++) {
                            for (int j = 0; j < byteArray.length; j++) {
                                if (i == byteArray[j]) {
                                    domainCode = i;
                                    domainPosition = j;
                                    break search;
                                }
                            }
                        }
                        // Without a domain code both split points equal the array length, so
                        // arrDomain is empty and arrName holds every byte.
                        String domainName = "";
                        // split at the domain code; without one the whole buffer is the name
                        byte[] arrDomain = Arrays.copyOfRange(byteArray, (domainPosition == -1) ? byteArray.length : domainPosition, byteArray.length);
                        byte[] arrName = Arrays.copyOfRange(byteArray, 0, (domainPosition == -1) ? byteArray.length : domainPosition);

                        // Both halves are decoded with the platform default charset.
                        String urlData = new String(arrName);
                        String domainData = new String(arrDomain);
                        // String.trim drops leading and trailing characters at or below U+0020. A
                        // code byte in that range is removed from domainData, leaving only the
                        // text that followed it.
                        domainData = domainData.trim();

                        if (domainCode != -1) {
                            // The found code indexes Utils.urlDomainCode to get the suffix text;
                            // the search bound keeps it in range.
                            domainName = Utils.urlDomainCode[domainCode];
                        }

                        // With no domain code, no slash, not the short-link host and no trailing
                        // text, ".com" is assumed as the suffix.
                        if (domainCode == -1 && urlData.indexOf("/") == -1 && urlData.indexOf("shortlink.example") == -1 && (domainData.isEmpty() || domainData.equalsIgnoreCase(""))) {
                            domainName = ".com";
                        }

                        String serialDevice = "";
                        // For the short-link host followed by a slash, the digits after the first
                        // slash are parsed as a long and replaced by the result of
                        // Utils.decodeSerial. A non-numeric tail makes Long.parseLong throw
                        // NumberFormatException, which nothing in this method catches.
                        if (urlData.indexOf("shortlink.example") > -1 && urlData.indexOf('/') > -1) {
                            String extraString = urlData.substring(urlData.indexOf('/') + 1);
                            if (!extraString.equalsIgnoreCase("")) {
                                serialDevice = urlData.replace(extraString, String.valueOf(Utils.decodeSerial(Long.parseLong(urlData.substring(urlData.indexOf('/') + 1)))));
                            }
                        }

                        // The scheme byte is signed, so values 0x80 and above are negative and
                        // give an empty prefix, as does any index past the end of the table.
                        String schemePrefix = (scheme >= 0 && scheme < Utils.urlSchemePrefix.length) ? Utils.urlSchemePrefix[scheme] : "";
                        // When a decoded serial exists it takes the place of the raw name between
                        // prefix and suffix.
                        String finalUrl = serialDevice.isEmpty() ? schemePrefix
                                + urlData + domainName : schemePrefix + serialDevice + domainName;
                        // Any text left after the domain code is appended. If the URL so far
                        // contains the short-link host, that text is instead parsed as a long and
                        // decoded through Utils.decodeSerial.
                        if ((!domainData.isEmpty() || !domainData.equalsIgnoreCase("")))
                            finalUrl += finalUrl.indexOf("shortlink.example") > -1 ? String.valueOf(Utils.decodeSerial(Long.parseLong(domainData))) : domainData;

                        addCommandDataModel(listCommnadData, "URL", finalUrl, status, command);
                    }
                }

                // Parameter 3 uses one power and interval layout for beacon sub-ids 2 to 5, read
                // through the reader right after the sub-id and parameter bytes.
                if ((sub == 2 || sub == 3 || sub == 4 || sub == 5) && param == 3) {
                    addCommandDataModel(listCommnadData, "Broadcast Tx Power", Integer.toString(objBinaryReader.readUnsignedByte()), status, command);
                    addCommandDataModel(listCommnadData, "Advertising Interval", Integer.toString(objBinaryReader.readWord()), status, command);
                    addCommandDataModel(listCommnadData, "Energy Saving Power Tx", Integer.toString(objBinaryReader.readUnsignedByte()), status, command);
                    addCommandDataModel(listCommnadData, "Energy Saving Advertising Interval", Integer.toString(objBinaryReader.readWord()), status, command);
                }
            }
            if (command == Commands.READ_GLOBAL_TX_POWER) {
                // Skips two bytes before the single unsigned power byte.
                objBinaryReader.read();
                objBinaryReader.read();

                addCommandDataModel(listCommnadData, "Global Tx Power", Integer.toString(objBinaryReader.readUnsignedByte()), status, command);
            }
            // The first four readings are 32-bit words converted by Utils.LongToIEEE754, and the
            // energy totals later on are read as doubles, with skipped padding between groups.
            if (command == Commands.READ_ENERGY_METER_ALL_PARAMETER) {
                DecimalFormat df = Utils.decimalFormat;

                long voltage = objBinaryReader.readUInt();
                addCommandDataModel(listCommnadData, "Voltage", Double.toString(Utils.LongToIEEE754(voltage)), status, command);
                long current = objBinaryReader.readUInt();
                addCommandDataModel(listCommnadData, "Current", Double.toString(Utils.LongToIEEE754(current)), status, command);
                long powerFactor = objBinaryReader.readUInt();
                addCommandDataModel(listCommnadData, "PF", Double.toString(Utils.LongToIEEE754(powerFactor)), status, command);

                long frequency = objBinaryReader.readUInt();
                addCommandDataModel(listCommnadData, "Frequency", Double.toString(Utils.LongToIEEE754(frequency)), status, command);

                // The energy totals start at 0, so if a read below throws IOException, any total
                // not yet read is still shown as 0.
                double activeEnergy = 0;
                double reactiveEnergy = 0;
                double apparentEnergy = 0;

                try {

                    objBinaryReader.readString(3);

                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // Skipped padding: three characters and then one byte precede the three power
                // readings.
                objBinaryReader.read();
                long activePower = objBinaryReader.readUInt();
                addCommandDataModel(listCommnadData, "KW(Active power)", Double.toString(Utils.LongToIEEE754(activePower)), status, command);
                long apparentPower = objBinaryReader.readUInt();
                addCommandDataModel(listCommnadData, "KVA(Apparent power)", Double.toString(Utils.LongToIEEE754(apparentPower)), status, command);
                long reactivePower = objBinaryReader.readUInt();
                addCommandDataModel(listCommnadData, "KVAR(reactive power)", Double.toString(Utils.LongToIEEE754(reactivePower)), status, command);
                try {
                    objBinaryReader.readString(7);
                    objBinaryReader.read();

                    // Active and reactive energy are adjacent doubles; apparent energy comes after
                    // three skipped characters and a skipped byte, and eleven trailing characters
                    // are consumed after it.
                    activeEnergy = objBinaryReader.readDouble();
                    reactiveEnergy = objBinaryReader.readDouble();
                    objBinaryReader.readString(3);
                    objBinaryReader.read();
                    apparentEnergy = objBinaryReader.readDouble();
                    objBinaryReader.readString(11);


                } catch (IOException ex) {
                    ex.printStackTrace();
                }


                // Each total is formatted with Utils.decimalFormat and parsed back to a double,
                // which rounds it to that format's pattern before display.
                addCommandDataModel(listCommnadData, "KWh", Double.toString(Double.valueOf(df.format(activeEnergy))), status, command);
                addCommandDataModel(listCommnadData, "KVARh", Double.toString(Double.valueOf(df.format(reactiveEnergy))), status, command);
                addCommandDataModel(listCommnadData, "KVAh", Double.toString(Double.valueOf(df.format(apparentEnergy))), status, command);


            }
            if (command == Commands.READ_DIAGNOSTIC_PARAMETER) {
                // Reset count is a word; power-on time is an unsigned 32-bit value in minutes.
                addCommandDataModel(listCommnadData, "Device reset count", Integer.toString(objBinaryReader.readWord()), status, command);
                addCommandDataModel(listCommnadData, "Power On Time (Minutes)", Long.toString(objBinaryReader.readUInt()), status, command);

            }
            if (command == Commands.GET_SERIAL_NUMBER_OF_DEVICE) {
                try {
                    // The serial is the next 18 characters read as a string. On IOException only
                    // the Status row remains.
                    String serialNumber = objBinaryReader.readString(18);
                    addCommandDataModel(listCommnadData, "Device Serial", serialNumber, status, command);

                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
            // The reader is closed once, after whichever block ran. A failure to close is printed
            // and the list is still returned.
            try {
                objBinaryReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }else{
            // Null rather than an empty list signals that no payload arrived, so callers must
            // check for it before iterating.
            listCommnadData = null;
        }
        return listCommnadData;
    }
}
