/*
 * Plain data holder for one product's stock quantity and display details.
 */
package com.zendeto.androidlelibrary.model;

public class StockDetailModel {
    public String Name;
    public int ProductId;
    public int Qty;
    public String ProductName;
    public String GraphColor;
    public Boolean IsForeignProduct;
}
