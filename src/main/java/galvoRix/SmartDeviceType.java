/*
 * Kinds of device as plain enum constants with no fields or behaviour of their own.
 */
package galvoRix;

public enum SmartDeviceType {
    EmberaDevices,
    SollatekDevices,
    SollatekDevicesFFA,
    SmartVision,
    SmartEnergyMeter,
    SmartController,
    SmartHub,
    SecondGenerationSmartHub,
    SmartShelf,
    SmartBeacon,
    Eddystone,
    SmartTag,
    SecondGenerationSmartTag,
    SecondGenerationSmartVision,
    SecondGenerationSmartBeacon,
    ThirdPartyBeacon
}
