package com.melretia.iredcn.feedbackscene.model;

import com.google.gson.annotations.SerializedName;

/**
 * This class stores the Scene Type Response
 */
public class SceneTypeResponse extends SessionResponse {
    /**
     * The array arrives under the key sceneType. success, code and message are inherited from
     * SessionResponse.
     */
    @SerializedName("sceneType")
    public SceneType[] sceneTypes;
}
