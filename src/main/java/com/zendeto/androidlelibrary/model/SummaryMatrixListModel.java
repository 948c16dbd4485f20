/*
 * Pairs a list of summary matrix items with a count that is kept separately and is not derived
 * from the list.
 */
package com.zendeto.androidlelibrary.model;

import java.util.List;

public class SummaryMatrixListModel {
    public int recordCount;
    public List<SummaryItemMatrixModel> records;
}
