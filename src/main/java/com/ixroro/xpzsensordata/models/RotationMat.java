package com.ixroro.xpzsensordata.models;

/** One rotation matrix (row by row, from the accelerometer and magnetometer) and the time (ms) it was taken. */
public class RotationMat {
    public float m0, m1, m2, m3, m4, m5, m6, m7, m8;
    public long timestamp;

    public RotationMat(float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8, long timestamp) {
        this.m0 = m0;
        this.m1 = m1;
        this.m2 = m2;
        this.m3 = m3;
        this.m4 = m4;
        this.m5 = m5;
        this.m6 = m6;
        this.m7 = m7;
        this.m8 = m8;
        this.timestamp = timestamp;
    }
}
