package com.ixroro.xpzsensordata.models;

/** One Gyroscope reading: the three axis values and the time (ms) it was taken. */
public class Gyroscope {
    public float x;
    public float y;
    public float z;
    public long timestamp;

    public Gyroscope(float x, float y, float z, long timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
    }
}
