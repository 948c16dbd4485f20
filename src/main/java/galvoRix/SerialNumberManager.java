/*
 * Fetches and updates device serial-number assignments on the setup server over HTTP. Each public
 * method builds an HttpTask from the stored credentials and a response handler, then posts form
 * parameters to SetupDevice.ashx under the base URL. Results go through an ICallback as one or
 * more onUpdate status lines followed by onSuccess or onFailure. getDeviceSerial turns the JSON
 * reply into a NewDeviceInfo, while updateDeviceSerial hands back the raw JSON.
 */
package galvoRix;

import android.content.Context;
import android.support.bugfender.MyBugfender;

import com.zendeto.androidlelibrary.DeviceDataUploadTask;
import com.zendeto.androidlelibrary.HttpTask;
import com.zendeto.androidlelibrary.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialNumberManager
{
    private static final String TAG = SerialNumberManager.class.getName();
    private final Logger logger = Logger.getLogger(SerialNumberManager.class);

    private Context context = null;
    private HarborCredentials credentials = null;

    public SerialNumberManager(Context context, HarborCredentials credentials)
    {
        this.context = context;
        this.credentials = credentials;
    }

	/**
	 * deviceType and isForNewFactorySetup are both sent to the server and reused when parsing the
	 * reply.
	 */
	public void getDeviceSerial(String deviceType, String isForNewFactorySetup, final ICallback<NewDeviceInfo, Exception> callback)
    {
        final HttpTask http = new HttpTask(this.credentials, new DeviceDataUploadTask(this.context)
        {
            @Override
            protected void onSuccess(JSONObject results)
            {
                // Status is reported before parsing, so the caller sees progress even if parsing
                // fails.
                callback.onUpdate("Parsing smart device serial list");

                NewDeviceInfo deviceInfo = new NewDeviceInfo();

                try
                {

                    // The default model puts the server's DeviceType between "SBB-" and the
                    // literal 10, so a DeviceType of X gives "SBB-X10".
                    String model = "SBB-"+results.getString("DeviceType") + 10;
                    int hwMajor = results.getInt("Major");
                    int hwMinor = results.getInt("Minor");

                    // For factory setup the model comes from the requested deviceType instead, and
                    // only the exact string "true" selects this path.
                    if(isForNewFactorySetup.equals("true"))
                    {
                        model = deviceType.substring(0, 8);
                        int length = deviceType.length();
                        boolean preInstalledFW = (deviceType.indexOf("SBB") > -1 || deviceType.indexOf("SBC") > -1);
                        // SBB/SBC labels end with a one-digit major and a one-digit minor version
                        if(preInstalledFW && length > 8){
                            // For example, "SBB-ABCD12" (length 10) gives model "SBB-ABCD", major
                            // 1 and minor 2. Otherwise the first 8 characters form the model and
                            // the server's versions are kept.
                            model = deviceType.substring(0, length-2);
                            hwMajor = Integer.parseInt(deviceType.substring(length-2,length-1));
                            hwMinor = Integer.parseInt(deviceType.substring(length-1,length));
                        }

                    }

                    deviceInfo.Model = model;
                    deviceInfo.HwMajor = hwMajor;
                    deviceInfo.HwMinor = hwMinor;

                    deviceInfo.SerialNumber = results.getString("LabelSerialNumber");
                    deviceInfo.MacAddress = results.getString("MacAddress");
                }
                catch (JSONException e)
                {
                    // A missing or mistyped key lands here: the caller gets a status line and the
                    // exception, and onSuccess is skipped.
                    MyBugfender.Log.e(TAG, "Error parsing MacAddress", e);
                    callback.onUpdate("Invalid serial number information");
                    callback.onFailure(e);
                    return;
                }

                callback.onSuccess(deviceInfo);
            }

            @Override
            protected void onFailure(Exception e) {
                // Request failures are logged, then reported as a status line followed by
                // onFailure.
                logger.error(e);
                callback.onUpdate("Could not download smart device serial list");
                callback.onFailure(e);
            }
        });

        String serviceUrl = Utils.getBaseURL()+"Controllers/SetupDevice.ashx";

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("isForNewFactorySetup", isForNewFactorySetup));
        parameters.add(new BasicNameValuePair("deviceType", deviceType));
        // The last argument labels this request as getSmartDeviceSerial, and its results arrive in
        // the handler above.
        http.executeFromThreadPool(serviceUrl, parameters, "getSmartDeviceSerial");
	}

    /**
     * Marks the given MAC address as assigned on the server, optionally with a serial-number
     * prefix, and passes the server's JSON straight to the callback on success.
     */
    public void updateDeviceSerial(final String macAddress, String serialNumberPrefix, final ICallback<JSONObject, Exception> callback) {

        final HttpTask http = new HttpTask(this.credentials, new DeviceDataUploadTask(this.context) {


            @Override
            protected void onSuccess(JSONObject results) {
                callback.onUpdate(macAddress + " is assigned to true in DB");
                callback.onSuccess(results);
            }

            @Override
            protected void onFailure(Exception e) {
                logger.error(e);
                callback.onUpdate(macAddress + " assignment failed in updating the DB");
                callback.onFailure(e);
            }
        });
        // This status is sent before the request is started, so it precedes the handler's
        // messages.
        callback.onUpdate("Updating assigned true for :" + macAddress);

        String serviceUrl = Utils.getBaseURL() + "Controllers/SetupDevice.ashx";

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // The prefix is sent only when it is non-null, while macAddress is always sent.
        if ((serialNumberPrefix != null)) {
            parameters.add(new BasicNameValuePair("serialNumberPrefix", serialNumberPrefix));
        }
        parameters.add(new BasicNameValuePair("macAddress", macAddress));
        http.executeFromThreadPool(serviceUrl, parameters, "updateSmartDeviceSerial");

    }
}
