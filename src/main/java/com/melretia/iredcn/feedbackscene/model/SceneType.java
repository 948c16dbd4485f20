package com.melretia.iredcn.feedbackscene.model;

import com.google.gson.annotations.SerializedName;

/**
 * This class stores the Scene Type details
 * <b>CaptureCount</b> : number of scene photos user should capture
 */
public class SceneType {
    /**
     * The server's keys start with capitals, so each field is mapped through SerializedName.
     */
    @SerializedName("SceneId")
    public String sceneTypeId;
    @SerializedName("SceneTypeName")
    public String name;
    @SerializedName("SceneTypeCategory")
    public String sceneTypeCategory;
    /**
     * If CaptureCount is absent, this stays at the int default of 0.
     */
    @SerializedName("CaptureCount")
    public int captureCount;
}
