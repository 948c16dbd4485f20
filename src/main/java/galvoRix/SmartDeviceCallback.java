/*
 * Callbacks that report device connection changes, status messages, transfer progress, parsed
 * record and command lists with their raw bytes, and image download chunks.
 */
package galvoRix;

import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public interface SmartDeviceCallback {
    void onConnectStateChange(SmartDevice device, String message, Boolean error);
    void onConnect(SmartDevice device);
    void onDisconnect(SmartDevice device);
    void onUpdate(String message);
    void onDataProgress(int done, int total);
    void onData(ArrayList<BLETagModel> response, ByteArrayOutputStream strData);
    void onCommandData(ArrayList<CommandDataModel> response, ByteArrayOutputStream strData);
    void onImageDownload(ByteArrayOutputStream data, Boolean isComplete, int done, int total);
}
