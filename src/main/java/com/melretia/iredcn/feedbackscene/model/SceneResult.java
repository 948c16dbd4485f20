package com.melretia.iredcn.feedbackscene.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>This class stores the Scene Response</p>
 */
public class SceneResult {
    /**
     * Gson fills data, message and success from the JSON body of the scene result request.
     */
    public Data data;

    public String message;

    public boolean success;


    /** This class stores the Data which comes in Scene Response */
    public class Data {

        /** This object stores the facings details */
        @SerializedName("facing")
        public Facings[] facings;

        public String message;

        public SceneImages[] sceneImages;

        public String sceneType;

        public String sceneUid;
    }

    /** This class stores the facings details */
    public static class Facings {

        public String ProductId;

        public String category;

        public String type;

        public String count;

        public String sku;

        public String name;

        public String productImageUrl;
    }

    /** This class stores the scene images details */
    public class SceneImages {

        public String originalImageUrl;

        public String processedImageUrl;
    }

    /**
     * This method returns the facing list
     * @return facing list
     */
    public ArrayList<Facings> getFacings() {
        // Returns a fresh, modifiable list, so changes to it leave data.facings untouched. Returns
        // null rather than an empty list when there are no facings.
        if (data != null && data.facings != null) {
            return new ArrayList<>(Arrays.asList(data.facings));
        }
        return null;
    }
}
