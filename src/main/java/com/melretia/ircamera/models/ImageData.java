package com.melretia.ircamera.models;

import java.io.Serializable;

/** A picture taken by the camera: its number in the scene, when it was taken, its file and attributes. */
public class ImageData implements Serializable {
    public int imageNumber;
    public long captureTime;
    public String filePath;
    public ImageAttributes imageAttributes;

    /** How the picture was taken. */
    public static class ImageAttributes implements Serializable {
        public String cameraOrientation;
        public String imageVariance;
        public String screenRotationAuto;
    }
}
