/*
 * Plain data holder for one matrix position's product, capacity and refill count.
 */
package com.zendeto.androidlelibrary.model;

public class SummaryItemMatrixModel {
    public int Id;
    public int Capacity;
    public String Position;
    public String Product;
    public int Refill;
}
