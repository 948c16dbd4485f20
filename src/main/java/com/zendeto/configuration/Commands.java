/*
 * Lists the device command codes, each with an integer code that getByte narrows to a single byte.
 * Codes from 0x01 set values or trigger actions, and codes from 0x80 read data or run operations.
 */
package com.zendeto.configuration;

public enum Commands {
    SET_CHANGE_PASSWORD(0x01),          //1
    SET_INTERVAL(0x02),                 //2
    SET_REAL_TIME_CLOCK(0x03),          //3
    SET_GPS_LOCATION(0x04),             //4
    SET_MAJOR_MINOR_VERSION(0x05),      //5
    SET_IBEACON_UUID(0x06),             //6
    SET_SERIAL_NUMBER(0x07),            //7
    SET_ADVERTISING_PERIOD(0x08),       //8
    SET_SENSOR_THRESHOLD(0x09),         //9
    SET_STANDBY_MODE(0x0A),             //10
    SET_DOOR_OPEN_ANGLE(0x0B),          //11
    SET_CAMERA_SETTING(0x0C),           //12
    ENABLE_TAKE_PICTURE(0x0D),          //13
    SET_CAMERA_FACTORY_DEFAULT_SETTING(0x0E),
    SET_MAC_ADDRESS(0x0F),
    READ_CALIBRATE_GYRO(0x10),
    SET_DEEP_SLEEP(0x11),
    SET_CAMERA2_SETTING(0x12),
    DELETE_IMAGE(0x13),
    SET_ENERGY_METER_CALIBRATION(0x14),
    SET_RELAY_STATUS(0x15),
    SET_PROGRAMMING_PARAMETERS(0x16),
    SET_SH_APN(0x17),
    SET_BOTTLE_DIAMETER(0x18),
    SET_EDDYSTONE(0x19),
    /**
     * 0X1B with a capital X is the same hexadecimal literal, 27.
     */
    SET_GLOBAL_TX_POWER(0X1B),
    SET_DOOR_OPEN_COUNT(0x1C),
    SET_ENERGY_SAVNG_MODE(0x1D),
    SET_WATER_METER_CONFIG(0x20),



    /**
     * From here codes exceed 0x7F, so getByte returns them as negative bytes: 0x80 gives -128,
     * 0x9e gives -98.
     */
    FETCH_DATA(0x80),                   //128
    FIRMWARE_DETAIL(0x81),              //129
    CURRENT_TIME(0x82),                 //130
    RESTART_DEVICE(0x83),               //131
    RESET_DEVICE(0x84),                 //132
    CURRENT_SENSOR_DATA(0x85),          //133
    EVENT_COUNT(0x86),                  //134
    LATEST_N_EVENTS(0x87),              //135
    ERASE_EVENT_DATA(0x88),             //136
    SOUND_BUZZER(0x89),                 //137
    SET_VALIDATE_PASSWORD(0x8A),        //138
    READ_CONFIGURATION_PARAMETER(0x8B), //139
    READ_IMAGE_DATA(0x8C),              //140
    READ_IMAGE_SPECIFIC_SEQUENCE(0x8D), //141
    SET_DEVICE_IN_DFU(0x8E),            //142
    TAKE_PICTURE(0x8F),                 //143
    READ_GYROSCOPE_DATA(0x90),          //144
    READ_CAMERA_SETTING(0x91),          //145
    READ_AVAILABLE_UNREAD_EVENT(0x92),  //146
    MODIFY_LAST_READ_EVENT_INDEX(0x93), //147
    READ_LATITUDE_LONGITUDE(0x94),      //148
    READ_OLDEST_N_EVENT(0x95),          //149
    READ_CAMERA2_SETTING(0x96),         //150
    READ_ENERGY_METER_ALL_PARAMETER(0x97), //151
    READ_IMAGE_FILE_TABLE(0x98), //152
    /**
     * Negative codes keep their low byte when narrowed: -1 gives 0xFF, as -2 and -3 below give
     * 0xFE and 0xFD, while getValue returns the negative int.
     */
    DFU(-1),
    STM_DFU(0x99), //153
    READ_ALL_PROGRAMMING_PARAMETERS(0x9a),
    GET_DISTANCE(0x9b),
    GET_SH_APN(0x9c), //156
    READ_EDDYSTONE(0x9d),//157
    READ_GLOBAL_TX_POWER(0x9e),//158
    READ_STANDBY_STATUS(-2), //0xFE
    READ_TAKE_PICTURE_STATUS(-3), //0xFD
    READ_ENERGY_SAVING_VALUE(0xa1), //161
    READ_DIAGNOSTIC_PARAMETER(0xa0), //160
    GET_SERIAL_NUMBER_OF_DEVICE(0xa2), //162
    READ_WATER_METER_CONFIG(0xa6) //166
    ;
    private int value ;
    Commands(int command) {
        this.value = command;
    }

    /**
     * Keeps only the low eight bits, so compare getByte results as bytes and getValue results as
     * ints; the two differ for every code above 0x7F and for the negative codes.
     */
    public byte getByte() {
        return (byte) value;
    }

    public int getValue() {
        return value;
    }
}
