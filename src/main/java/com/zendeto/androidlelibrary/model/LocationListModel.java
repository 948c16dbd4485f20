/*
 * Holds a list of LocationItem records alongside a separate record count.
 */
package com.zendeto.androidlelibrary.model;

import java.util.List;

public class LocationListModel {
    public int recordCount;
    public List<LocationItem> records;
}
