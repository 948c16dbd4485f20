/*
 * Callback interface with two no-argument methods for the implementer to act on.
 */
package com.torneren.permissionutil;

public interface CPCallback {
    void isGranted();
    void onStopApp();
}
