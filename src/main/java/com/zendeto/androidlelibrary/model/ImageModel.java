/*
 * Data for one image: its time, verification state, purity and stock counts, shelf layout, and
 * summary and detail lists of StockDetailModel entries.
 */
package com.zendeto.androidlelibrary.model;

import java.util.List;

import org.joda.time.DateTime;

public class ImageModel {
    public DateTime ImageDateTime;
    public int AssetPurityId;
    public int ForeignProduct;
    public int Stock;
    public int Columns;
    public int ItemsPerColumn;
    public DateTime VerifiedOn;
    public String PurityStatus;
    public int CoolerImageId;
    public List<StockDetailModel> Summary;
    public int IsVerified;
    public int PurityIssue;
    public List<StockDetailModel> Details;
    public int Shelves;
}
