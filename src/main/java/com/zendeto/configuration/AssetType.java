/*
 * Ties each asset type to the fixed integer code returned by getType.
 */
package com.zendeto.configuration;

public enum AssetType {
    COOLER(1),WENDING_MACHINE(4);
    private int value;
    AssetType(int status) {
        this.value=status;
    }

    public int getType() {
        return value;
    }
}
