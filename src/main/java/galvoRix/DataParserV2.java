/*
 * Decodes one binary event record from a BLE tag into a BLETagModel. The first byte packs a door
 * flag and selector bits in its upper half and a record-type index in its lower half. After the
 * common header (event id, event time, 24-bit device id), the record type chooses which payload
 * fields are read. The reader is closed before parse returns, and values a record type does not
 * carry stay zero in the model.
 */
package galvoRix;

import android.text.TextUtils;

import com.zendeto.androidlelibrary.BinaryReader;
import com.zendeto.androidlelibrary.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.configuration.RecordType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

public class DataParserV2 implements IDataParser {
    /**
     * The header values below are assigned at the start of every parse call.
     */
    private int eventId =0;
    private byte basicInfo = 0;
    private long eventTime = 0;
    private long deviceId = 0;
    private byte firstByte=0;
    private Boolean doorStatus =false;
    int repponseCount=0;

    /**
     * Power readings live in fields, not locals, and each call assigns only the group its selector
     * bits choose.
     */
    float voltage = 0;
    float instantCurrent =0;
    float frequency =0;
    float powerFactor=0;

    float activePower=0;
    float reactivePower =0;
    float apparentPower =0;
    long activeEnergy;
    long reactivEnergy;
    long apparentEnergy;


    @Override
    public BLETagModel parse(BinaryReader reader) {
        basicInfo = (byte) reader.read();
        eventId = reader.readWord();
        eventTime = reader.readUInt();
        // Builds a 24-bit id: the word supplies the low 16 bits and the next byte is multiplied by
        // 65536, so a word of 258 and a byte of 3 give 196866.
        deviceId = reader.readWord() + 256*256*reader.read();
        // A copy of the raw byte is kept so that bits 6 and 7 still exist for the power selector
        // after basicInfo is masked.
        firstByte =basicInfo;
        // The door flag is taken before bit 4 is cleared below.
        doorStatus = BinaryReader.isBitSet(firstByte,4);



        //clear the bits 4 to 7 in byte0
        basicInfo&=~(1<<4);
        basicInfo&=~(1<<5);
        basicInfo&=~(1<<6);
        basicInfo&=~(1<<7);
        // firstByte loses only bits 4 and 5, so a first byte of 0xC5 leaves basicInfo at 5 and
        // firstByte at 0xC5, whose selector value is 3.
        firstByte&=~(1<<4);
        firstByte&=~(1<<5);


        String errCodes ="";

        // The masked index lies in 0..15. If it is not a RecordType ordinal, the reader is closed
        // and null is returned, so callers must handle null.
        if(basicInfo== 255 || basicInfo < 0 || basicInfo >= RecordType.values().length){
            try {
                reader.close();
            } catch (Exception e) {
            }
            return null;
        }
        RecordType type = RecordType.values()[basicInfo];

        float temperature = 0;
        float angle=0;
        float humidity = 0;

        int ambientLight  = 0;
        float angle2 = 0, latitude = 0, longitude = 0;
        int batteryLevel = 0;

        long startTime = 0;
        long imageSequence =0;

        switch (type) {

            case HELTHY_EVENT:
            case ENVIRONMENT: {
                // Temperature is kept raw here and divided by ten when it is set on the model.
                temperature = reader.readTwoByteShort();
                humidity = reader.read();
                ambientLight = reader.readWord();
                batteryLevel = reader.read();
                break;
            }
            case MOTION_TIME:
            {
                startTime = reader.readUInt();
                break;
            }

            case GPS_EVENT:
                try {

                    // Each coordinate is three characters parsed as a whole number with
                    // Long.parseLong.
                    latitude = Long.parseLong( reader.readString(3));
                    longitude = Long.parseLong( reader.readString(3));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case POWER_MONITOR:

                // bits 6 and 7 of the first byte select which power values follow
                int powerDataBitField = (BinaryReader.isBitSet(firstByte,6)?1:0) + (BinaryReader.isBitSet(firstByte,7)?2:0);

                // Selector 0 reads voltage, current, frequency and power factor, while 1, 2 and 3
                // read the active, reactive or apparent energy and power pair.
                if(powerDataBitField==0) {
                    voltage = reader.readWord();
                    instantCurrent = reader.read();
                    frequency = reader.read();
                    powerFactor =reader.read();
                }
                else if(powerDataBitField==1) {

                    activeEnergy = reader.readUInt();
                    activePower =reader.readWord();
                }
                else if(powerDataBitField==2) {
                    reactivEnergy = reader.readUInt();
                    reactivePower =reader.readWord();
                }
                else if(powerDataBitField==3) {
                    apparentEnergy = reader.readUInt();
                    apparentPower =reader.readWord();
                }

                break;
            case IMAGE_EVENT:
                imageSequence = reader.readUInt();
                angle = reader.read();
                angle2 = reader.read();
                break;
            case DOOR_EVENT:
                String[] doorErrors = {"Camera 1 I2C configuration Fail", "Camera 2 I2C configuration Fail", "Camera 1 image capture timeout", "Camera 2 image capture timeout", "Camera 1 image over size", "Camera 2 image over size", "STM Flash Configuration error", "Door angle1 is not crossed", "Door angle2 is not crossed", "Camera 1 did not complete image capture and Camera 2 triggered", "Take picture disable", "Door open time out", "STM32 tunrned on but no response from it", "STM Hard Fault", "Door is opened while device is connected", "Image capture time is not due"};
                startTime = reader.readUInt();
                int errorInfo = reader.readWord();
                List<String> activeErrors = new ArrayList<>();
                // Message i is added when errorInfoBitSet reports position i of the error word,
                // and matches are joined with ", ". No matches leave an empty string.
                for (int i = 0; i < doorErrors.length; i++) {
                    if (BinaryReader.errorInfoBitSet(errorInfo,i)  )activeErrors.add(doorErrors[i]);
                }

                errCodes = TextUtils.join(", ",activeErrors);
                break;

            default:
                break;
        }
        // The reader is also closed on this path, and close failures are ignored, before the model
        // is filled.
        try {
            reader.close();
        } catch (Exception e) {
        }

        BLETagModel tag = new BLETagModel();
        tag.setDeviceId(deviceId);
        tag.setId(eventId);
        tag.setRecordType(basicInfo);
        tag.setDoorStatus(doorStatus);

        // A raw 235 becomes 23.5.
        tag.setTemperatureValue(temperature!=0 ? temperature/10 : temperature);
        tag.setHumidityValue(humidity);
        tag.setAmbientlightValue(ambientLight);

        // Fields that this record format never carries are set to zero.
        tag.setDistanceLsb(0);
        tag.setDistanceMsb(0);
        tag.setAngle(angle);
        tag.setAngle2(angle2);
        tag.setMagnetX(0);
        tag.setMagnetY(0);
        tag.setMagnetZ(0);
        tag.setLatitude(latitude);
        tag.setLongitude(longitude);
        tag.setSoundLevel(0);
        tag.setBatteryLevel(batteryLevel);



        //vision
        tag.setPosX(0);
        tag.setPosY(0);
        tag.setPosZ(0);
        tag.setNegX(0);
        tag.setNegY(0);
        tag.setNegZ(0);
        // Both times go through the same converter in the default time zone, and startTime stays 0
        // for types that do not carry it.
        tag.setEventTime(Utils.getDateFromMilliseconds(eventTime, DateTimeZone.getDefault()));
        tag.setStartTime(Utils.getDateFromMilliseconds(startTime,DateTimeZone.getDefault()));
        tag.setImageSequence(imageSequence);
        tag.setImageAddress(0L);

        tag.setVisionErrorCodes(errCodes);

        tag.setVoltage(voltage);
        // Current is divided by 10 and power factor by 100, so a raw factor of 95 becomes 0.95.
        tag.setInstantCurrent(instantCurrent/10);
        tag.setFrequency(frequency);
        tag.setPowerFactor(powerFactor/100);
        tag.setActiveEnergy(activeEnergy);
        tag.setActivePower(activePower);
        tag.setReactivEnergy(reactivEnergy);
        tag.setReactivePower(reactivePower);
        tag.setApparentEnergy(apparentEnergy);
        tag.setApparentPower(apparentPower);


        return tag;
    }
}
