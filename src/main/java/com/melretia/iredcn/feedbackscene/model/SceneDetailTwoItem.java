package com.melretia.iredcn.feedbackscene.model;

/**
 * This class stores name, brand, number and data of a scene detail item
 * */

public class SceneDetailTwoItem {
    public String name;
    public String brand;
    public String number;
    /**
     * data is an int, while number is kept as a string.
     */
    public int data;
}
