/*
 * Paired string constants: each K field holds a lookup key, and the V field with the same name
 * holds its English text.
 */
package com.melretia.ircamera.Language;

public class IRLanguage {

    /**
     * Each key is its field name in CamelCase; for example, CHECKING_IMAGE_QUALITY is
     * "CheckingImageQuality".
     */
    public static final class K {

        public static final String CANCEL = "Cancel";
        public static final String CHECKING_IMAGE_QUALITY= "CheckingImageQuality";
        public static final String CHECKING_IMAGE_QUALITY_WAIT= "CheckingImageQualityWait";
        public static final String IMAGE_QUALITY_IS_NOT_GOOD_ENOUGH = "ImageQualityIsNotGoodEnough";
        public static final String DONE = "Done";
        public static final String CAPTURE_LIMIT = "CaptureLimit";
    }


    public static final class V {

        public static final String CANCEL = "Cancel";
        public static final String CHECKING_IMAGE_QUALITY= "Checking image quality";
        public static final String CHECKING_IMAGE_QUALITY_WAIT= "Checking image quality, Please wait for some time.";
        public static final String IMAGE_QUALITY_IS_NOT_GOOD_ENOUGH = "Image quality is not good enough. Please retake the image.";
        public static final String DONE = "Done";
        /**
         * The %s is a format placeholder, so String.format(CAPTURE_LIMIT, 5) gives "You can
         * capture max 5 images".
         */
        public static final String CAPTURE_LIMIT = "You can capture max %s images";
    }
}
