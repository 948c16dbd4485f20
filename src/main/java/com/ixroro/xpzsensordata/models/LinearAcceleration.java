package com.ixroro.xpzsensordata.models;

/** One LinearAcceleration reading: the three axis values and the time (ms) it was taken. */
public class LinearAcceleration {
    public float x;
    public float y;
    public float z;
    public long timestamp;

    public LinearAcceleration(float x, float y, float z, long timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
    }
}
