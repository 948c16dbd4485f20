/*
 * Numbers the record kinds, with UNDEFINED as -1.
 */
package com.zendeto.configuration;

public enum RecordType {
    HELTHY_EVENT(0),
    LINEAR_MOTION(1),
    POWER_MONITOR(2),
    MAGNET_MOTION(3),
    DOOR_EVENT(4),
    IMAGE_EVENT(5),
    GPS_EVENT(6),
    MOTION_TIME(7),
    PING(8),
    COMMAND_EXECUTED(9),
    ENVIRONMENT(10),
    UNDEFINED(-1);

    private int value;

    RecordType(int value) {
        this.value = value;
    }

    public int getRecordType() {
        return value;
    }

    /**
     * Accepts 0 up to length minus 2: with 12 constants that is 0 to 10, every code but UNDEFINED;
     * this holds only while codes run from 0 in declaration order and UNDEFINED stays last.
     */
    public static Boolean contains(int test) {
        return test>=0 && test <RecordType.values().length - 1;
    }


}
