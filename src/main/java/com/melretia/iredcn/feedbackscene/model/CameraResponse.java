package com.melretia.iredcn.feedbackscene.model;

/**
 * Capture result: one Data entry per image, plus the scene type id, scene uid and a success flag.
 */
public class CameraResponse {

   public Data[] data;

    /** This class stores the camera response data */
    public static class Data {
        public int imageNumber;

        public long captureTime;

        public String filePath;

        public ImageAttributes imageAttributes;
    }

    /** This class stores the image attributes */
    public class ImageAttributes {

        public String latitude;

        public String longitude;

        public String cameraOrientation;

        public String imageVariance;

        public String screenRotationAuto;
    }

    public String sceneTypeId;

    public String sceneUid;

    public boolean success;


}
