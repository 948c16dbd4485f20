package com.melretia.iredcn.feedbackscene.model;

/**
 * This class stores image URL, name and data of a scene detail item
 */

public class SceneDetailOneItem {
    public String imageUrl;
    public String name;
    /**
     * data is text here, whereas SceneDetailTwoItem holds data as an int.
     */
    public String data;
}
