package com.melretia.iredcn.feedbackscene.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>This class stores the session response</p>
 */
public class SessionResult {

    /** Message sent in response for Error/Success */
    public String message;

    /** success tag from response */
    public boolean success;

    /** Session data */
    public Data data;

    /**
     * Per-scene facings and scene type, using the same Facings shape as SceneResult.
     */
    public class Scenes {

        @SerializedName("facing")
        public SceneResult.Facings[] facings;

        public String sceneType;
    }

    /** This class stores the Data which comes in Session Response */
    public static class Data {

        /** facings details */
        @SerializedName("facing")
        public SceneResult.Facings[] facings;

        /**
         * Scene counts arrive as strings, and isPartialData compares them as text rather than as
         * numbers.
         */
        public String scenesUploaded;

        public String scenesProcessed;

        public String message;

        public SceneImages[] sceneImages;

        public String sceneType;

        public String sessionUid;
    }

    /** This class stores the scene images details */
    public class SceneImages {

        public String originalImageUrl;

        public String processedImageUrl;

        public long captureTime;
    }

    /**
     * This method returns the facing list
     * @return facing list
     */
    public ArrayList<SceneResult.Facings> getFacings() {
        // Returns a fresh list, or null when data or its facings are missing.
        if (data != null && data.facings != null) {
            return new ArrayList<>(Arrays.asList(data.facings));
        }

        return null;
    }

    /**
     * This method checks whether the <code>response</code> contains partial data or not.
     * @return <b>true</b> If uploaded and processed scene counts differ
     * <br> <b>false</b> If they match or either is missing
     */
    public boolean isPartialData() {
        // Both counts must be present and non-empty. A missing count is treated as not partial,
        // not as a mismatch.
        if (data != null &&
                !TextUtils.isEmpty(data.scenesUploaded) &&
                !TextUtils.isEmpty(data.scenesProcessed)) {
            // Comparison is textual: "3" against "3" is not partial, "3" against "2" is partial,
            // and "5" against "05" also counts as partial.
            return !data.scenesUploaded.equalsIgnoreCase(data.scenesProcessed);
        }
        return false;
    }

    /**
     * This method returns Uploaded Scene Count
     * @return Uploaded Scene Count
     */
    public String getSceneUploaded() {
        if (data != null && !TextUtils.isEmpty(data.scenesUploaded)) {
            return data.scenesUploaded;
        }
        // Defaults to "0" when the count is missing or empty, so callers always get a displayable
        // value.
        return "0";
    }

    /**
     * This method returns Processed Scene Count
     * @return Processed Scene Count
     */
    public String getSceneProcessed() {
        if (data != null && !TextUtils.isEmpty(data.scenesProcessed)) {
            return data.scenesProcessed;
        }
        // Same "0" fallback as getSceneUploaded when the processed count is missing or empty.
        return "0";
    }
}
