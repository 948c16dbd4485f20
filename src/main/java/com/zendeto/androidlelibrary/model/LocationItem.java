/*
 * Plain record of a location: id, name, row number, client and account details, location type,
 * sales rep, address parts with their ids, and coordinates. Longitude and Latitude are boxed
 * Doubles, so they stay null when absent.
 */
package com.zendeto.androidlelibrary.model;

public class LocationItem {
    public int LocationId;
    public String Name;
    public int RowNumber;
    public String Client;
    public int ClientId;
    public boolean IsKeyAccount;
    public int LocationTypeId;
    public String LocationType;
    public int SalesRepId;
    public String Country;
    public String State;
    public String City;
    public String Zone;
    public String Street;
    public String Street2;
    public String Street3;
    public String Zip;
    public int CountryId;
    public int StateId;
    public int ZoneId;
    public Double Longitude;
    public Double Latitude;
    public String DirectionNotes;
}
