/*
 * Records accelerometer, gyroscope and rotation-matrix samples from the device sensors and saves
 * them as one JSON file. The constructor checks a fixed expiry date and which sensors exist, and
 * fetches the sensors only while that date has not passed; startListening then registers this
 * listener for them. Samples go into four lists only between CaptureData and StopCaptureData. The
 * latest accelerometer and magnetometer readings are kept current whenever events arrive, so a
 * rotation matrix can be built from them. WriteData wraps the four lists in one SensorData object
 * and serializes it with Gson; when external storage is mounted it writes the file and empties the
 * lists.
 */
package com.ixroro.xpzsensordata;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.ixroro.xpzsensordata.models.Accelerometer;
import com.ixroro.xpzsensordata.models.Gyroscope;
import com.ixroro.xpzsensordata.models.LinearAcceleration;
import com.ixroro.xpzsensordata.models.RotationMat;
import com.ixroro.xpzsensordata.models.SensorData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SensorDataCollection implements SensorEventListener {
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private static final int SENSOR_DELAY_200MS = 200000;
    private final SensorManager sensorManager;
    /**
     * Most recent raw accelerometer and magnetometer values, copied on every such event even when
     * not recording, so the rotation matrix is ready as soon as recording starts.
     */
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];

    private final float[] rotationMatrix = new float[9];
    /**
     * Last accuracy reported by any registered sensor; one shared value, so an unreliable status
     * from one sensor suppresses events from all of them until another accuracy change arrives.
     */
    private int mLastAccuracy;
    @Nullable
    private Sensor accelerometer;
    private Sensor gyroscope;
    private Sensor magneticField;

    private Gson gson = new Gson();
    /**
     * Filled only while isRecordContinue is true; emptied after a write attempt in
     * writeDataToTextFile, not by CaptureData.
     */
    private List<Accelerometer> accelerometers = new ArrayList<>();
    private List<LinearAcceleration> linearAccelerations = new ArrayList<>();
    private List<Gyroscope> gyroscopes = new ArrayList<>();
    private List<RotationMat> rotationMats = new ArrayList<>();

    /**
     * Filter state for gravity removal; null until CaptureData allocates them, so accelerometer
     * samples can only be recorded after that call.
     */
    private float[] linearAcc;
    private float[] gravity;

    private boolean isLicenseValid;
    private String json;
    private boolean accelerometerIsAvailale = false;
    private boolean magnetrometerIsAvailable = false;
    private boolean gyroscopeIsAvailable = false;
    private String license_date = "30/06/2019";
    private boolean isRecordContinue = false;


   public SensorDataCollection(Activity activity) {
       try {
           SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
           Date date =ddMMyyyy.parse(license_date);
           // Valid while the current time is at or before midnight, default time zone, of
           // license_date; if parsing throws, the catch leaves this false and skips the permission
           // request.
           isLicenseValid= (System.currentTimeMillis()<= date.getTime());
           requestForPermission(activity);
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }



        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {
            accelerometerIsAvailale = true;
        }
        if (sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).size() > 0) {
            gyroscopeIsAvailable = true;
        }
        if (sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() > 0) {
            magnetrometerIsAvailable = true;
        }


        // Once the date has passed, the three Sensor fields stay null, so startListening registers
        // nothing and no samples are ever recorded.
        if(isLicenseValid) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        }
    }

    /**
     * Registers at the platform's normal rate for each sensor that was fetched; calling it after
     * stopListening resumes delivery.
     */
    public void startListening() {
        if (isLicenseValid) {
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (gyroscope != null) {
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (magneticField != null) {
                sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Same effect as stopListening: this listener is dropped from every sensor.
     */
    public void onPause() {
        sensorManager.unregisterListener(this);
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        if (mLastAccuracy != i) {
            mLastAccuracy = i;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Skips every event while the shared accuracy is unreliable, including the orientation
        // reading updates below.
        if (mLastAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
            return;

            // Records only events from the exact default sensor objects, and only while capture is
            // on.
            if (sensorEvent.sensor == accelerometer && accelerometerIsAvailale&&isRecordContinue) {
                accelerometers.add(new Accelerometer(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2], timestampToMili(sensorEvent.timestamp)));

                // With alpha 0.8 each reading adds 20 percent to gravity: from gravity 0 and a
                // reading of 9.8, gravity becomes 1.96 and the linear value 7.84; later readings
                // pull gravity toward the steady component.
                final float alpha = 0.8f;

                // Isolate the force of gravity with the low-pass filter.
                gravity[0] = alpha * gravity[0] + (1 - alpha) * sensorEvent.values[0];
                gravity[1] = alpha * gravity[1] + (1 - alpha) * sensorEvent.values[1];
                gravity[2] = alpha * gravity[2] + (1 - alpha) * sensorEvent.values[2];

                // Remove the gravity contribution with the high-pass filter.

                linearAcc[0] = sensorEvent.values[0] - gravity[0];
                linearAcc[1] = sensorEvent.values[1] - gravity[1];
                linearAcc[2] = sensorEvent.values[2] - gravity[2];
                linearAccelerations.add(new LinearAcceleration(linearAcc[0], linearAcc[1], linearAcc[2], timestampToMili(sensorEvent.timestamp)));
            }
            if (sensorEvent.sensor == gyroscope && gyroscopeIsAvailable&&isRecordContinue) {
                gyroscopes.add(new Gyroscope(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2], timestampToMili(sensorEvent.timestamp)));
            }
            // These copies run whether or not capture is on, and test the sensor type rather than
            // identity.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(sensorEvent.values, 0, accelerometerReading, 0, accelerometerReading.length);
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(sensorEvent.values, 0, magnetometerReading, 0, magnetometerReading.length);
                // A rotation matrix is built only on magnetometer events, using whatever
                // accelerometer reading was last stored.
                updateOrientationAngles(sensorEvent.timestamp);
            }

    }

    /**
     * Fills rotationMatrix in place from the stored readings and, while capturing, records its
     * nine values in array order with the time converted to wall-clock milliseconds.
     */
    private void updateOrientationAngles(long timestamp) {
        // Update rotation matrix from the latest accelerometer and magnetometer readings.
        SensorManager.getRotationMatrix(rotationMatrix, null,
                accelerometerReading, magnetometerReading);

        if (magnetrometerIsAvailable&&isRecordContinue) {
            rotationMats.add(new RotationMat(rotationMatrix[0], rotationMatrix[1], rotationMatrix[2], rotationMatrix[3], rotationMatrix[4], rotationMatrix[5]
                    , rotationMatrix[6], rotationMatrix[7], rotationMatrix[8],

                    timestampToMili(timestamp)));

        }
    }

    /**
     * Takes the event's offset from elapsedRealtimeNanos now and adds it, in milliseconds, to
     * currentTimeMillis; an event 5,000,000 ns older than now gives currentTimeMillis minus 5.
     */
    private long timestampToMili(long timeStamp) {
        long diff = timeStamp - SystemClock.elapsedRealtimeNanos();
        return ((System.currentTimeMillis()) + (diff / 1000000));
    }

    /**
     * Resets the filter state to zero so gravity estimation starts over, but keeps any unsaved
     * samples in the lists.
     */
    public void CaptureData() {
        json = "";
        isRecordContinue =true;
        linearAcc = new float[3];
        gravity = new float[3];
    }

    public void StopCaptureData() {
        isRecordContinue =false;
    }
    /**
     * Any exception from building or serializing is printed and swallowed; the caller gets no
     * result.
     */
    public void WriteData(File file) {


        try {

            SensorData sensorData = new SensorData(accelerometers, linearAccelerations, gyroscopes, rotationMats);
            json = gson.toJson(sensorData);
            writeDataToTextFile(json,file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void writeDataToTextFile(String json,File txt_file) {

        // When external storage is not mounted nothing is written and the lists keep their
        // samples, so a later WriteData includes them again.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try (FileOutputStream f = new FileOutputStream(txt_file)) {

                //    write the file
                f.write(json.getBytes());

            } catch (Exception e) {
                e.getLocalizedMessage();

            } finally {
                // Runs whether or not the write succeeded, so samples are discarded even after a
                // failed write.
                this.json = "";
                accelerometers.clear();
                linearAccelerations.clear();
                gyroscopes.clear();
                rotationMats.clear();

            }
        }
    }

    /**
     * Asks only for the storage permissions not yet granted; the answer arrives later through the
     * activity's permission-result callback with REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private void requestForPermission(Activity activity) {
        int permissionWriteExternal = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadExternal = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);


        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionReadExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }


}
