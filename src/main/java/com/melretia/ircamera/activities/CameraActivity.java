package com.melretia.ircamera.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixroro.xpzsensordata.SensorDataCollection;
import com.melretia.ircamera.Language.IRLanguage;
import com.melretia.ircamera.Language.Language;
import com.melretia.ircamera.R;
import com.melretia.ircamera.models.ImageData;
import com.melretia.ircamera.models.MediaGalleryModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the pictures of one scene. Started for a result with "cameraRequestJson" ({"sceneTypeId", "captureCount"},
 * a captureCount of 0 leaves the number of pictures open) and "language_name"; answers "cameraResponse"
 * ({success, sceneTypeId, sceneUid, data: [pictures]}) and "sensorJsonFilePath" (the sensor data recorded meanwhile).
 * A picture is the preview frame that follows a press of the capture button; frames too uniform to be
 * recognised (low luminance variance: blurred, dark or covered) are refused.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        View.OnClickListener {
    private static final String TAG = CameraActivity.class.getSimpleName();
    private static final double MIN_IMAGE_VARIANCE = 100;

    private Camera mCamera;
    private SensorDataCollection mSensorDataCollection;
    private Language mLanguage;
    private int mSceneTypeId;
    private int mCaptureCount;
    private String mSceneUid;
    private boolean mCapturePending;
    private SurfaceHolder mSurfaceHolder;
    private final ArrayList<ImageData> mImageList = new ArrayList<>();
    private TextView mStatusTextView;
    private ImageView mThumbnailImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        Language.init(getApplicationContext());
        mLanguage = Language.getInstance();
        mLanguage.setLanguageName(getIntent().getStringExtra("language_name"));
        try {
            JSONObject request = new JSONObject(getIntent().getStringExtra("cameraRequestJson"));
            mSceneTypeId = request.optInt("sceneTypeId");
            mCaptureCount = request.optInt("captureCount");
        } catch (JSONException e) {
            Log.e(TAG, "cameraRequestJson", e);
        }
        mSceneUid = UUID.randomUUID().toString();
        mStatusTextView = findViewById(R.id.status_textview);
        mThumbnailImageView = findViewById(R.id.thumbnail_imageview);
        TextView cancelButton = findViewById(R.id.cancel_button);
        TextView doneButton = findViewById(R.id.done_button);
        cancelButton.setText(mLanguage.get(IRLanguage.K.CANCEL, IRLanguage.V.CANCEL));
        doneButton.setText(mLanguage.get(IRLanguage.K.DONE, IRLanguage.V.DONE));
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        mThumbnailImageView.setOnClickListener(this);
        findViewById(R.id.capture_button).setOnClickListener(this);

        mSensorDataCollection = new SensorDataCollection(this);
        mSensorDataCollection.CaptureData();
        mCamera = openCamera();
        if (mCamera == null) {
            finishWithResult(false);
            return;
        }
        mCamera.setPreviewCallback(this);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
    }

    private Camera openCamera() {
        try {
            return Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera", e);
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorDataCollection.startListening();
        // The camera released at pause is opened again; the preview restarts on a surface that outlived the pause
        if (mCamera == null && (mCamera = openCamera()) != null) {
            mCamera.setPreviewCallback(this);
            if (mSurfaceHolder != null) {
                surfaceCreated(mSurfaceHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorDataCollection.stopListening();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "surfaceCreated", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.capture_button) {
            if (mCaptureCount > 0 && mImageList.size() >= mCaptureCount) {
                showToast(String.format(mLanguage.get(IRLanguage.K.CAPTURE_LIMIT, IRLanguage.V.CAPTURE_LIMIT), mCaptureCount));
            } else {
                mCapturePending = true;
                mStatusTextView.setText(mLanguage.get(IRLanguage.K.CHECKING_IMAGE_QUALITY_WAIT, IRLanguage.V.CHECKING_IMAGE_QUALITY_WAIT));
            }
        } else if (id == R.id.done_button) {
            finishWithResult(!mImageList.isEmpty());
        } else if (id == R.id.cancel_button) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.thumbnail_imageview && !mImageList.isEmpty()) {
            Intent intent = new Intent(this, FullImageActivity.class);
            intent.putExtra(FullImageActivity.KEY_MODEL, new MediaGalleryModel(mImageList, mImageList.size() - 1));
            startActivity(intent);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mCapturePending) {
            return;
        }
        mCapturePending = false;
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        double variance = getLuminanceVariance(data, size.width * size.height);
        File file = new File(getExternalFilesDir(null), mSceneUid + "_" + (mImageList.size() + 1) + ".jpg");
        if (variance < MIN_IMAGE_VARIANCE || !saveAsJpeg(data, size.width, size.height, file)) {
            mStatusTextView.setText("");
            showToast(mLanguage.get(IRLanguage.K.IMAGE_QUALITY_IS_NOT_GOOD_ENOUGH, IRLanguage.V.IMAGE_QUALITY_IS_NOT_GOOD_ENOUGH));
            return;
        }
        ImageData imageData = new ImageData();
        imageData.imageNumber = mImageList.size() + 1;
        imageData.captureTime = System.currentTimeMillis();
        imageData.filePath = file.getAbsolutePath();
        imageData.imageAttributes = getImageAttributes(variance);
        mImageList.add(imageData);
        mStatusTextView.setText(mImageList.size() + (mCaptureCount > 0 ? "/" + mCaptureCount : ""));
        Glide.with(this).load(file).into(mThumbnailImageView);
    }

    private ImageData.ImageAttributes getImageAttributes(double variance) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        ImageData.ImageAttributes imageAttributes = new ImageData.ImageAttributes();
        imageAttributes.cameraOrientation = String.valueOf(cameraInfo.orientation);
        imageAttributes.imageVariance = String.valueOf(variance);
        imageAttributes.screenRotationAuto = String.valueOf(
                Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        return imageAttributes;
    }

    /** Variance of the luminance (the Y plane that starts an NV21 frame). */
    private static double getLuminanceVariance(byte[] nv21, int pixelCount) {
        double sum = 0;
        double sumOfSquares = 0;
        for (int i = 0; i < pixelCount; i++) {
            int luminance = nv21[i] & 0xff;
            sum += luminance;
            sumOfSquares += luminance * luminance;
        }
        double mean = sum / pixelCount;
        return sumOfSquares / pixelCount - mean * mean;
    }

    private static boolean saveAsJpeg(byte[] nv21, int width, int height, File file) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int luminance = nv21[row * width + column] & 0xff;
                int chroma = width * height + (row >> 1) * width + (column & ~1);
                int v = (nv21[chroma] & 0xff) - 128;
                int u = (nv21[chroma + 1] & 0xff) - 128;
                argb[row * width + column] = 0xff000000 | clamp(luminance + 1.402f * v) << 16
                        | clamp(luminance - 0.344f * u - 0.714f * v) << 8 | clamp(luminance + 1.772f * u);
            }
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (IOException e) {
            Log.e(TAG, "saveAsJpeg", e);
            return false;
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) value));
    }

    private void finishWithResult(boolean success) {
        mSensorDataCollection.StopCaptureData();
        File sensorFile = new File(getExternalFilesDir(null), mSceneUid + "_sensor.json");
        mSensorDataCollection.WriteData(sensorFile);
        Map<String, Object> cameraResponse = new LinkedHashMap<>();
        cameraResponse.put("success", success);
        cameraResponse.put("sceneTypeId", String.valueOf(mSceneTypeId));
        cameraResponse.put("sceneUid", mSceneUid);
        cameraResponse.put("data", mImageList);
        Intent result = new Intent();
        result.putExtra("cameraResponse", new Gson().toJson(cameraResponse));
        result.putExtra("sensorJsonFilePath", sensorFile.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
        }
    }
}
