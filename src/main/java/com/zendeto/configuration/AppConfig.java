/*
 * Finds a device type record in the SmartDevice type list by a six-character device code and a
 * hardware major and minor version. The SmartDevice overload passes the device's own identifier
 * and versions. The serial-number overload first resolves a full record to get those three values.
 */
package com.zendeto.configuration;

import com.zendeto.androidlelibrary.model.SqLiteSmartDeviceTypeModel;

import galvoRix.SmartDevice;

import java.util.ArrayList;

public class AppConfig {
    private static AppConfig config;
    public String configJson;

    public SqLiteSmartDeviceTypeModel getHardwareRevisionInfo(SmartDevice tempSmartDevice) {
        return getHardwareRevisionInfo(tempSmartDevice.getDeviceIdentifier(), tempSmartDevice.getHardwareMajor(), tempSmartDevice.getHardwareMinor());
    }

    public SqLiteSmartDeviceTypeModel getHardwareRevisionInfo(String serialNumber) {
        SqLiteSmartDeviceTypeModel model = new SqLiteSmartDeviceTypeModel();
        ArrayList<SqLiteSmartDeviceTypeModel> list = SmartDevice.getSmartDeviceTypeList();
        // Serials longer than 10 characters are matched on their first 10 characters, ignoring
        // case; a serial of 10 or fewer falls back to a default whose code becomes "SBB-ST" after
        // the six-character cut below. If nothing matches, model stays a fresh record.
        if (serialNumber.length() > 10) {
            String SerialNumberPrefix = serialNumber.substring(0, 10);

            for (SqLiteSmartDeviceTypeModel temp : list) {
                if (temp.SerialNumberPrefix.equalsIgnoreCase(SerialNumberPrefix)) {
                    model = temp;
                    break;
                }
            }
        } else {
            model.SerialNumberPrefix = "SBB-ST0000";
            model.HwMajor = 0;
            model.HwMinor = 0;
            model.Reference = "ST";
            model.FileName = "";
        }

        return getHardwareRevisionInfo(model.SerialNumberPrefix == null ? null : model.SerialNumberPrefix.substring(0, 6), model.HwMajor, model.HwMinor);
    }


    /**
     * Returns the first entry whose versions and first six prefix characters all match, or else a
     * new empty record, so the result is never null.
     */
    public SqLiteSmartDeviceTypeModel getHardwareRevisionInfo(String deviceCode, Integer HwMajor, Integer HwMinor) {
        ArrayList<SqLiteSmartDeviceTypeModel> tempList = SmartDevice.getSmartDeviceTypeList();
        for (SqLiteSmartDeviceTypeModel model : tempList) {
            if (model.HwMajor == HwMajor && model.HwMinor == HwMinor && model.SerialNumberPrefix.substring(0, 6).equals(deviceCode)) {

                return model;
            }
        }
        return new SqLiteSmartDeviceTypeModel();
    }


}
