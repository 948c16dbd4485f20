/*
 * Static helpers for the BLE library. They convert between formatted dates and Unix seconds,
 * between hex text and bytes, and between serial strings and numbers, and they also handle file
 * I/O, network state and root checks. Much of the class is global mutable state that other code
 * reads and writes directly, such as the Context, the connection manager, the last connected
 * devices and response flags. cancelConnection depends on that state: it uses context,
 * progressDialog, connectionManager and lastConnectedInstallationSmartDevice, and reposts itself
 * on mHandler until the retry count reaches three. Camera data goes through splitAndSave, which
 * writes the raw bytes, the parsed header as JSON and then numbered .jpg files found in fixed-size
 * records.
 */
package com.zendeto.androidlelibrary;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.bugfender.MyBugfender;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;
import com.zendeto.configuration.Commands;

import galvoRix.ImageHeader;
import galvoRix.SmartDevice;
import galvoRix.SmartDeviceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class Utils {


    private static final String TAG = Utils.class.getCanonicalName();

    public static final String  defaultBlePassword     = "<BLE_PASSWORD>";
    public static final String  advertisementBaseUrl   = "adv.example";

    /**
     * Read by cancelConnection to show its toast, so it must be set before a connection timeout
     * can fire.
     */
    public static  Context context;
    public static  int CoolerRecordIndex = 0;
    public static  String CoolerSerial = "";
    public static String defaultDateTimeFormat = "MM/dd/yyyy hh:mm:ss a";
    private static final DateTimeZone utcTimeZone = DateTimeZone.UTC;
    private static String serverURL = "";
    public static String dfuDeviceName = "Dfu";
    public static ProgressDialog progressDialog = null;
    public static String logDateTimeFormat = "MM/dd HH:mm:ss";
    public static Boolean notificationEnabled = true;


    /**
     * Counts timeout callbacks for the current installation attempt; cancelConnection sets it back
     * to 0 after the third.
     */
    public static  int installationConnectionRetryCount =0;
    public static SmartDevice lastConnectedSmartDevice = null;
    /**
     * The no-argument Handler binds to the looper of the thread that first loads Utils, so
     * cancelConnection runs on that thread.
     */
    public static Handler mHandler = new Handler();
    public static SmartDevice smartDeviceForDashboardActivity =null;
    public static SmartDeviceManager connectionManager =null;
    public static SmartDevice lastConnectedInstallationSmartDevice = null;
    public static  TextView SmartDeviceSerialView = null;
    public static  TextView SmartDeviceMacView = null;
    public static  TextView SmartDeviceModelView = null;
    public static  List<TextView> views = new ArrayList<TextView>();
    public static Double carema2MinFirmware = 1.44;

    /**
     * The www forms come before the bare schemes, and each domain code appears with a trailing
     * slash before its bare form.
     */
    public static final String[] urlSchemePrefix = {"http://www.", "https://www.", "http://", "https://"};
    public static final String[] urlDomainCode = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/", ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    // Retries the installation connection on timeout and gives up after the third attempt
    public static Runnable cancelConnection = new Runnable() {
        @Override
        public void run() {
            // The dialog is dismissed on every timeout and shown again only when a retry follows.
            if (Utils.progressDialog != null) {
                Utils.progressDialog.dismiss();
            }
            if (Utils.connectionManager != null) {
                Utils.installationConnectionRetryCount++;
                // Starting from 0, the first and second timeouts raise the count to 1 and 2 and
                // retry; the third raises it to 3, shows the toast, resets and stops rescheduling.
                if (Utils.installationConnectionRetryCount == 3) {
                    Toast.makeText(Utils.context, "Device connection time out, try again", Toast.LENGTH_LONG).show();
                    Utils.installationConnectionRetryCount = 0;
                } else {
                    if (Utils.progressDialog != null)
                        Utils.progressDialog.show();
                    Utils.connectionManager.connect(Utils.lastConnectedInstallationSmartDevice);
                    // Reposting keeps a 10-second watchdog on each retry; unless this callback is
                    // removed from mHandler, it fires again even after a successful connection.
                    Utils.mHandler.postDelayed(Utils.cancelConnection, 10000L);
                }
            }
        }
    };


    /**
     * Also embedded in backup file names by copyDBToLocal.
     */
    public static String getDBVersion(){
        return String.valueOf(SQLiteHelper.DATABASE_VERSION);
    }


    /**
     * Appends one entry to the caller's list in place, so the list must not be null.
     */
    public static void addCommandDataModel(ArrayList<CommandDataModel> commandDataModelList, String optionName, String responseData, int statusId, Commands command)
    {
        CommandDataModel commandDataModel = new CommandDataModel();
        commandDataModel.Title = optionName;
        commandDataModel.Data = responseData;
        commandDataModel.StatusId = statusId;
        commandDataModel.Command = command;
        commandDataModelList.add(commandDataModel);
    }

    public static void setNotificationEnabled(Boolean notificationEnabled) {
        Utils.notificationEnabled = notificationEnabled;
    }




    public static String getBaseURL() {
        return System.getProperty("zendeto.server.url", serverURL); // the setting points the library at another server
    }

    public static void setBaseURL(String url) {
        // Null or empty values are ignored and the previous URL stays; the system property read in
        // getBaseURL still takes precedence over whatever is stored here.
        if(!TextUtils.isEmpty(url))
            serverURL = url;
    }

    public static String getNotificationHub(){
        return "coolernotificationhub";
    }

    public static String getConnectionStringForNotification(){
        return "Endpoint=sb://hub-ns.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>";
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateToString(Date date) {
        // A new SimpleDateFormat is built per call because that class is not thread-safe and
        // defaultDateTimeFormat is public and can change between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat(defaultDateTimeFormat);
        return dateFormat.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getLogDateToString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(logDateTimeFormat);
        return dateFormat.format(date);
    }
    @SuppressLint("SimpleDateFormat")
    public static Date getDateFromMilliseconds(long time, DateTimeZone timeZone) {
        // getDate multiplies time by 1000, so it is read as Unix seconds. The text is printed in
        // timeZone and reparsed in the device's default zone, so the returned instant shifts by
        // the difference between the two zones.
        String dateStr = getDate(time, timeZone);
        SimpleDateFormat dateFormat = new SimpleDateFormat(defaultDateTimeFormat);
        try {
            return dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when the formatted string fails to parse.
        return null;
    }

    public static String getCurrentDateWithCustomTIme(int hour, int min, String amPm){

        Calendar cld = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1 before zero-padding to two digits.
        String month = String.valueOf(cld.get(Calendar.MONTH)+1).length() == 1 ? "0" + String.valueOf(cld.get(Calendar.MONTH)+1) : String.valueOf(cld.get(Calendar.MONTH)+1);
        String year =  String.valueOf(cld.get(Calendar.YEAR));
        String day = String.valueOf(cld.get(Calendar.DAY_OF_MONTH)).length() == 1 ? "0" + String.valueOf(cld.get(Calendar.DAY_OF_MONTH)) : String.valueOf(cld.get(Calendar.DAY_OF_MONTH));
        String hourStr;
        // Hours above 12 lose 12 and hours 0 to 12 are kept. amPm is appended verbatim, so the
        // caller must pass one that fits the hour. Example: 14, 5, "PM" gives today's date as
        // MM/dd/yyyy followed by "02:05:00 PM".
        if(hour>12){
            hour = hour - 12;
            hourStr = String.valueOf(hour).length() == 1 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        }
        else{
            hourStr = String.valueOf(hour).length() == 1 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        }
        String minStr = String.valueOf(min).length() == 1 ? "0" + String.valueOf(min) : String.valueOf(min);
        return month + "/" + day + "/" + year + " " + hourStr + ":" + minStr + ":" + "00" + " " + amPm;
    }

    /**
     * Only digit characters count. Digit d is mapped to d+1 and accumulated in base 11, so zeros,
     * including leading ones, still add to the value. Example "12": 0*11+1+1 = 2, then 2*11+2+1 =
     * 25. Non-digits such as dashes are skipped, and more than 18 digits can overflow the long.
     */
    public static long encodeSerial(String serialNumber)  //function for Cooler serial generation
    {
        long multiplier = 11;             //multiplier and abc is used in serial generation
        long abc = 1;
        long finalint = 0;
        for (int i=0;i<serialNumber.length();i++){
            if (serialNumber.charAt(i)>='0'&& serialNumber.charAt(i)<='9'){
                finalint = finalint*multiplier  + ((long)serialNumber.charAt(i)-48)  + abc;
            }
        }
        return finalint;
    }

    /**
     * Reverses encodeSerial by taking base-11 remainders from the low end. Remainder k picks digit
     * k-1 from the table, and 0 picks 'a'; the string is then reversed. Example 25: 25%11 = 3
     * gives '2', 25/11 = 2 gives '1', reversed "12". Zero or negative input gives an empty string.
     */
    public static String decodeSerial(long serialnumber)  //function to decode cooler serial from saved cooler serial int
    {
        long i = serialnumber;
        char[] numchar = ("a0123456789").toCharArray();
        String s = "";
        while (i > 0) {
            int index = (int)(i%11);
            s += numchar[index];
            i = i/11;
        }
        char[] srno = s.toCharArray();
        for(int k = 0; k < srno.length/2; k++)
        {
            char temp = srno[k];
            srno[k] = srno[srno.length-1-k];
            srno[srno.length-1-k] = temp;
        }

        return new String(srno);

    }

    public static String formatDatetoLocal(DateTime dateTimeInUtc, String pattern) {
        // Prints in the device's default zone, whatever zone dateTimeInUtc carries.
        return DateTimeFormat.forPattern(pattern).withZone(DateTimeZone.getDefault()).print(dateTimeInUtc);
    }

    public static String getDate(long seconds, DateTimeZone timeZone) {
        // Joda prints epoch milliseconds, hence seconds * 1000.
        return DateTimeFormat.forPattern(defaultDateTimeFormat).withZone(timeZone).print(seconds * 1000);
    }

    public static long getSeconds(String date) {
        // Strings are read as UTC wall-clock times.
        return getSeconds(date, utcTimeZone);
    }

    public static long getSeconds(String date, DateTimeZone timeZone) {
        try
        {
            // Any exception while parsing yields 0 instead of propagating, so callers cannot tell
            // a failure from the epoch itself.
            return (int) (DateTimeFormat.forPattern(defaultDateTimeFormat).withZone(timeZone).parseDateTime(date).getMillis() / 1000);
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    public static long getUnixTime()
    {
        return (int) (System.currentTimeMillis() / 1000);// to get current time in unix format
    }

    /**
     * Each pair of hex digits becomes one char; for example, "4142" gives two chars with codes
     * 0x41 and 0x42. Input must be of even length and all hex digits with no separators, or
     * substring or parseInt throws.
     */
    public static String hextoString(String hexStr) {
        StringBuilder outStr = new StringBuilder();
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            outStr.append((char) Integer.parseInt(str, 16));
        }
        return outStr.toString();
    }

    public static byte[] hexToBytes(String hexString) {
        // Colons are stripped first, so "0A:FF" and "0AFF" both give two bytes, and bytesToHex
        // output with its trailing colon is accepted. With an odd digit count the last digit is
        // ignored, because the length is halved with integer division.
        String replace = hexString.replace(":", "");
        byte[] b = new byte[replace.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(replace.substring(index, index + 2), 16);
            // Values from 128 to 255 wrap to negative bytes; 0xFF becomes -1.
            b[i] = Integer.valueOf(v).byteValue();
        }
        return b;
    }

    public static ProgressDialog showProgressDialog(final Context context, String title, String message, Boolean isCancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);

        // The Cancel button only dismisses the dialog and does not notify the caller.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Shown before returning, so the caller gets a visible dialog to dismiss later.
        dialog.show();
        return dialog;
    }


    /**
     * filePath is resolved against the external storage root. Returns false if the file is missing
     * or reading throws; otherwise the whole file is read into memory and passed to the byte
     * overload.
     */
    public static Boolean splitAndSave(String filePath)
    {
        File file = new File(Environment.getExternalStorageDirectory(), filePath);
        byte[] b;
        int size = 0;
        if (file.exists())
            size = (int)file.length();
        else
            return false;
        byte[] buffer = new byte[size];
        FileInputStream fis = null;
        Boolean isSuccess = true;
        try
        {
            fis = new FileInputStream(file);
            fis.read(buffer);
            b = buffer;
        }
        catch (Exception ex)
        {
            System.out.println("Exception while reading file " + ex);
            isSuccess = false;
            return isSuccess;
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // The byte overload catches its own IO errors, so this returns true once the read
        // succeeds.
        splitAndSave(b, "");
        return true;
    }

    /**
     * filename is the file's name and destinationPath its directory; a directory that does not
     * exist is replaced by the external storage root. The file is overwritten, not appended, using
     * the platform default charset, and failures are logged rather than thrown.
     */
    public static void writeToFile(String filename, String data, String destinationPath) {
        FileOutputStream fos = null;
        try {
            String fileName = destinationPath;
            if(!new File(fileName).exists())
                fileName =  Environment.getExternalStorageDirectory().toString();

            fileName = fileName + File.separator + filename;
            fos = new FileOutputStream(fileName, false);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            MyBugfender.Log.e(TAG, "File write failed: ", e);
        }
    }


    /**
     * Writes the whole buffer to camera.jpg and the parsed ImageHeader to camera.json. It then
     * walks fixed-size records after the header and appends the first 128 bytes of each to the
     * current file. A record whose bytes at offset 2 match version and at offset 6 match jfif
     * starts a new camera_N.jpg. IO errors are printed and swallowed.
     */
    public static void splitAndSave(byte[] b, String destinationPath)
    {
        byte[] version = {(byte)0xff, (byte)0xe0};
        byte[] jfif = {(byte)0x4a, (byte)0x46, (byte)0x49, (byte)0x46, (byte)0x00};
        int chunkSize = 128;
        String directory = destinationPath;
        if(!new File(directory).exists())
            directory =  Environment.getExternalStorageDirectory().toString();

        int chunk;
        try
        {
            FileOutputStream os = null;

            // Removes camera.jpg, camera_1.jpg and camera_2.jpg so older captures do not mix with
            // this one; higher numbers are deleted as the scan reaches them.
            for (chunk = 0; chunk < 3; chunk++)
            {
                String filename = "camera" + (chunk == 0 ? "" : "_" + chunk) + ".jpg";
                File file = new File(directory, filename);
                if (file.exists())
                    file.delete();
            }
            File file = new File(directory, "camera.jpg");
            os = new FileOutputStream(directory + File.separator + "camera.jpg", false);
            os.write(b, 0, b.length);
            os.close();
            // headerSize of -1 skips the record scan, leaving only camera.jpg and camera.json.
            ImageHeader header = new ImageHeader(b);
            int headerSize = header.headerSize;
            boolean blnExtraData = header.hasExtraData;
            Gson gson = new Gson();
            String headerJson = gson.toJson(header);
            writeToFile("camera.json", headerJson, directory);

            int index = 0;
            chunk = 0;
            try
            {
                // records carry 5 extra bytes when the header reports extra data
                if (blnExtraData)
                    chunkSize = 128 + 5;
                else
                    chunkSize = 128;

                if (headerSize > -1)
                {
                    // With extra data the first record starts 3 bytes later. Example: headerSize
                    // 10 with extra data gives records at 13, 146 and 279, 133 bytes apart;
                    // without extra data they start at 10, 138 and 266.
                    if (blnExtraData)
                        index += headerSize + 3;
                    else
                        index += headerSize;

                    // A full 128-byte payload must remain, so a trailing partial record is
                    // dropped.
                    while (index + 128 <= b.length)
                    {

                        // The markers are checked at fixed offsets within each record, so a record
                        // that starts an image must carry them at offsets 2 and 6.
                        if (IsMatch(b, index + 2, version) && IsMatch(b, index + 6, jfif))
                        {
                            if (os != null)
                                os.close();
                            chunk++;
                            String filename = "camera_" + chunk + ".jpg";
                            file = new File(directory, filename);
                            if (file.exists())
                                file.delete();
                            os = new FileOutputStream(directory + File.separator + filename, false);
                        }
                        // Only 128 bytes are written per record, so the 5 extra bytes of a
                        // 133-byte record are left out.
                        os.write(b, index, 128);
                        index += chunkSize;
                    }

                }
            }
            finally
            {
                if (os != null)
                    os.close();
            }
        }
        catch (IOException ex) {
            System.out.println("IO Exception " + ex);
        }
    }


    /**
     * Returns null when the file does not exist; otherwise every line is appended with '\n'. On an
     * IOException the error is logged and the lines read so far are returned.
     */
    public static StringBuilder getText(File mFile) {


        StringBuilder text = new StringBuilder();

        if (!mFile.exists()) {
            return null;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(mFile));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            return text;
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, "getText from File", e);
        }
        return text;
    }

    /**
     * Linear scan from start for the first position where candidate occurs. Returns -1 for null or
     * empty arrays, a candidate longer than self, or no match. Example: self {1,2,3,2,3},
     * candidate {2,3}, start 2 gives 3.
     */
    public static int Locate(byte[] self, byte[] candidate, int start)
    {
        if (IsEmptyLocate(self, candidate))
            return -1;

        for (int i = start; i < self.length; i++)
        {
            if (IsMatch(self, i, candidate))
                return i;
        }
        return -1;
    }

    public static Boolean IsMatch(byte[] array, int position, byte[] candidate)
    {
        // Returns false rather than reading past the end when candidate would run beyond array
        // from position.
        if (candidate.length > (array.length - position))
            return false;

        for (int i = 0; i < candidate.length; i++)
        {
            if (array[position + i] != candidate[i])
                return false;
        }
        return true;
    }


    public static Boolean IsEmptyLocate(byte[] array, byte[] candidate)
    {
        return array == null || candidate == null || array.length == 0 || candidate.length == 0 || candidate.length > array.length;
    }



    /**
     * Pads with trailing spaces to at least length characters, so padRight("ab", 4) gives "ab  ";
     * longer strings come back unchanged.
     */
    public static String padRight(String inputString, int length) {
        return String.format("%1$-" + length + "s", inputString);
    }

    /**
     * Pads with leading spaces, so padLeft("7", 3) gives "  7".
     */
    public static String padLeft(String inputString, int length) {
        return String.format("%1$" + length + "s", inputString);
    }



    /**
     * Decodes as UTF-8 line by line and appends '\n' after each line, so \r\n endings become \n
     * and non-empty input always ends with a newline. The stream is left open for the caller.
     */
    public static String readStringFromStream(InputStream inputStream) throws IOException {

        InputStreamReader isr = new InputStreamReader(inputStream, Charset.forName("utf-8"));
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            total.append(line).append('\n');
        }

        return total.toString();
    }

    @SuppressWarnings("resource")
    public static void copy(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(destination);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Stops when read returns 0 or -1; neither stream is flushed or closed here.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }

    @SuppressLint("SdCardPath")
    public static File copyDBToLocal(Context context) {
        File backupDB = null;
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                String currentDBPath = "/data/data/" + context.getPackageName()
                        + "/databases/smartcooler.db";
                String backupDBPath = System.currentTimeMillis() + "_"+getDBVersion()+ "_smartcooler.db";
                File currentDB = new File(currentDBPath);
                backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // One channel transfer copies the whole source, starting at offset 0.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backupDB;
    }

    /**
     * Reads the value as single-precision float bits. Bits 0-22 plus the implicit leading 1 give a
     * mantissa in [1, 2), and bits 23-30 minus the bias 127 give the power of two. Example
     * 0x3FC00000: exponent bits 127 give 2^0 = 1, and mantissa (0x400000 | 0x800000) / 2^23 = 1.5,
     * so the result is 1.5.
     */
    public static double LongToIEEE754(long value)
    {
        Double mantissa = (double)(value & 0x7fffffL | 1L << 23) * 1.0 / Math.pow(2, 23);
        double exponentBin = (value >> 23) & 0xffL;
        Double exponent = Math.pow(2, exponentBin - 127);


        // Rounds to two decimals by formatting and reparsing; Locale.US keeps '.' as the separator
        // so Double.valueOf can parse it under any device locale.
        DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(mantissa * exponent));
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static Pattern properCaseRegex = Pattern.compile("([A-Z])");

    public static String properCaseToSentence(String text)
    {
        // Inserts a space before every capital letter, including the first, so "SetClock" becomes
        // " Set Clock".
        return properCaseRegex.matcher(text).replaceAll(" $1");
    }

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Each byte becomes two uppercase hex digits followed by ':', so {0x0A, 0xFF} gives "0A:FF:"
     * with a trailing colon, and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 3];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns negative bytes into 0-255 before the table lookups.
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = hexArray[v >>> 4];
            hexChars[j * 3 + 1] = hexArray[v & 0x0F];
            hexChars[j*3+2] = ':';
        }
        return new String(hexChars);
    }

    /**
     * Drops the extension, turns '-' and '.' into '_' and lowercases; with keepVersion the
     * extension is appended back before lowercasing. Example "FW-1.44.hex" gives "fw_1_44", or
     * "fw_1_44.hex" with keepVersion. Null or empty gives "", and a name without '.' makes
     * substring throw.
     */
    public static String GetModifiedHexFileName(String file, boolean keepVersion)
    {
        String modifiedFileName = "";
        String fileExt = "";
        if(file == null ||  file.length() == 0)
            return modifiedFileName;

        modifiedFileName = file.substring(0, file.lastIndexOf('.'));

        if(keepVersion)
        {
            fileExt = file.substring(file.lastIndexOf('.'), file.length());
            modifiedFileName = modifiedFileName.replace('-', '_');
            modifiedFileName = modifiedFileName.replace('.', '_');
            modifiedFileName = modifiedFileName + fileExt;

            return modifiedFileName.toLowerCase();
        }
        else
        {
            modifiedFileName = modifiedFileName.replace('-', '_');
            modifiedFileName = modifiedFileName.replace('.', '_');

            return modifiedFileName.toLowerCase();
        }


    }


    public static String[] InstllationCommandDataCollection = new String[]{
            "Set Eddystone Frames",
            "Set Ibeacon UUID",
            "Set Ibeacon Major/Minor",
            "Set Ibeacon Advertisement Interval",
            "Set Eddystone UID",
            "Set Eddystone Advertisement Interval",
            "Set Eddystone URL",
            "Set Eddystone URL Advertisement Interval",
            "Set Eddystone TLM Advertisement Interval",
            "Set Clock"
    };
    public static  List<String> setCalibrationRequestParameter = new ArrayList<String>();
    public static  ArrayList<CommandDataModel> calibrationStatusResponse = null;
    public static  int imberaDeviceComapnyIdentifier = 0x5678;
    public static  int newImberaDeviceComapnyIdentifier = 0x0437;
    /**
     * Locale.US fixes '.' as the decimal separator regardless of device locale.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));

    public static  int apnResponseCount = 0;
    public static  boolean smartHubListResponse = false;
    public static  boolean smartHubPingListDataResponse = false;
    public static  String image_capture_enable2_time1_txt = "";
    public static  String image_capture_enable2_time2_txt = "";
    public static  String image_capture_enable2_time3_txt = "";

    public static  String shApnResponseString = "";
    public static  int shApnPacketResponseIndex = 0;

    public static  int scanRecordAdvTypePosition = 52;


    /**
     * The checks short-circuit, so later ones run only when earlier ones find nothing.
     */
    public static boolean isDeviceRooted(){
        return  checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    /**
     * A build whose tags contain test-keys counts as rooted.
     */
    public static boolean checkRootMethod1(){
        String buildTags = Build.TAGS;
        return (buildTags != null && buildTags.contains("test-keys"));
    }
    /**
     * True as soon as any one of the listed su or Superuser paths exists.
     */
    public static boolean checkRootMethod2(){
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su","/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"
        };
        for (String path : paths){
            if(new File(path).exists()){
                return true;
            }
        }
        return false;
    }
    /**
     * Runs which su and counts any output line as rooted. Any Throwable, such as a missing which
     * binary, gives false, and the process is destroyed in finally.
     */
    public static boolean checkRootMethod3(){
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[] {"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Strips colons, parses the MAC as one hex number and subtracts a fixed offset. A null MAC is
     * parsed as "0", giving the negated offset, and non-hex input throws NumberFormatException.
     */
    public static String getDeviceSerialFromMac(String macAddress) {
        String deviceSerial = "";
        Long deviceNo = 0L;
        if (macAddress == null)
            macAddress = "0";
        deviceNo = Long.parseLong(macAddress.replace(":", ""), 16) - 31657719406704L;
        deviceSerial = "EMD Device - " + String.valueOf(deviceNo);
        return deviceSerial;
    }

    /**
     * Same arithmetic with a prefix chosen by deviceType: 1 and 2 each have their own, and every
     * other value shares a third. A null MAC returns the prefix followed by the offset itself, not
     * its negation.
     */
    public static String getDeviceSerialFromMac(String macAddress, int deviceType) {
        String deviceSerial = "";
        Long deviceNo = 0L;
        String deviceString = "";

        if (deviceType == 1)
            deviceString = "Acme CMD - ";
        else if (deviceType == 2)
            deviceString = "Globex CMD - ";
        else
            deviceString = "Globex FFA CMD - ";

        if (macAddress == null)
            return deviceString + String.valueOf(31657719406704L);
        deviceNo = Long.parseLong(macAddress.replace(":", ""), 16) - 31657719406704L;

        deviceSerial = deviceString + String.valueOf(deviceNo);
        return deviceSerial;
    }

}
