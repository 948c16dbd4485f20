package com.ixroro.xpzsensordata.models;

/** One Accelerometer reading: the three axis values and the time (ms) it was taken. */
public class Accelerometer {
    public float x;
    public float y;
    public float z;
    public long timestamp;

    public Accelerometer(float x, float y, float z, long timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
    }
}
