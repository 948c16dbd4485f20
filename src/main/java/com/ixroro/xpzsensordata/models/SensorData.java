package com.ixroro.xpzsensordata.models;

import java.util.List;

/** The readings recorded while a scene was captured; written as JSON to the scene's sensor file. */
public class SensorData {
    public List<Accelerometer> accelerometers;
    public List<LinearAcceleration> linearAccelerations;
    public List<Gyroscope> gyroscopes;
    public List<RotationMat> rotationMats;

    public SensorData(List<Accelerometer> accelerometers, List<LinearAcceleration> linearAccelerations,
                      List<Gyroscope> gyroscopes, List<RotationMat> rotationMats) {
        this.accelerometers = accelerometers;
        this.linearAccelerations = linearAccelerations;
        this.gyroscopes = gyroscopes;
        this.rotationMats = rotationMats;
    }
}
