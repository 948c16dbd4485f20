/*
 * Names the categories of Bluetooth scan as a fixed set of enum constants.
 */
package galvoRix;

public enum ScanType
{
    All,
    DfuDevices,
    SmartDevices,
    NewDevices,
    SmartDeviceInstallation,
    SmartHubInstallation,
    SmartTagInstallation,
    SmartVisionInstallation,
    SmartBeaconInstallation,
    WhitelistDevices
}
