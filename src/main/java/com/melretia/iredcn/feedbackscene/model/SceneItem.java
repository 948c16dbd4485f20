package com.melretia.iredcn.feedbackscene.model;

import com.melretia.iredcn.common.database.model.SceneImageDataModel;

import java.util.List;

/**
 * This class is a Data Model holding the scene details
 */
public class SceneItem {
    public String sceneId;
    public String sceneUid;
    public String sceneTitle;
    public String sceneStatus;
    public String sceneTypeCategory;
    public List<SceneImageDataModel> sceneImageItems;
    public boolean processed;
    public boolean noResult;
    public long startResultApiTime;
    public boolean gettingResult;

/** Returns true once more than a minute has passed since result polling started. */
public boolean stopResultApi() {
    // A start time of zero or less means polling never began, so this never reports a timeout.
    if (startResultApiTime>0) {
        long millis = System.currentTimeMillis();
        // Example: with polling started at 1,000,000 ms, this returns true from 1,060,001 ms
        // onward.
        return ((millis - startResultApiTime) > 60000L) ? true : false;
    } else return false;
}
}
