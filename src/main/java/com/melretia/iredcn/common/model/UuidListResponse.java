/*
 * Holds a success flag, a message and beacon UUID records.
 */
package com.melretia.iredcn.common.model;

public class UuidListResponse {
    public boolean success;
    public String message;
    public IBeaconUuid[] records;

    public class IBeaconUuid {
        String IBeaconUuid;
    }
}
