/*
 * Shows a swipeable gallery of location images passed in through the intent, with a counter for
 * the current position, and can share the image on screen. onCreate reads a serialized model
 * holding the image list and start index, sets up the pager adapter, and then listens for page
 * changes that update the counter. Sharing runs a background task that loads the image with Glide,
 * writes it as a JPEG into the app's external files directory and opens a share chooser. A
 * progress dialog covers the task. The task reference and the SystemDismiss flag, shared by the UI
 * callbacks and the task, decide whether closing the dialog cancels the task.
 */
package com.melretia.iredcn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.bugfender.MyBugfender;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melretia.iredcn.R;
import com.melretia.iredcn.adapter.MediaGalleryAdapter;
import com.melretia.iredcn.common.model.LocationImageModel;
import com.melretia.iredcn.common.model.MediaGalleryModel;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.FontUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class MediaGalleryActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra key under which callers put a serializable MediaGalleryModel.
     */
    public static final String KEY_MODEL = "key_model";
    private static final String TAG = MediaGalleryActivity.class.getName();
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.img_Download)
    ImageView imgDownload;
    @BindView(R.id.img_Share)
    ImageView imgShare;
    @BindView(R.id.txt_count)
    TextView txtCount;
    /**
     * Null until onCreate reads a model. Each method that reads it checks for null first.
     */
    private List<LocationImageModel> locationImages = null;
    /**
     * Start index from the model, read only while onCreate sets up the pager.
     */
    private int Position = 0;
    /**
     * Non-null while a share task runs. It blocks a second start and is cleared by onPostExecute
     * or StopShareTask.
     */
    private AsyncTask_ShareTask asyncTask_ShareTask = null;
    /**
     * True when onPostExecute closes the dialog, false when the user does. Only a user dismissal
     * cancels the task.
     */
    private boolean SystemDismiss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediagallery);
        ButterKnife.bind(this);
        imgShare.setVisibility(View.GONE);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setClipChildren(false);
        if (getIntent() != null && getIntent().getExtras() != null) {
            MediaGalleryModel mediaGalleryModel = (MediaGalleryModel) getIntent().getExtras().getSerializable(KEY_MODEL);
            if (mediaGalleryModel != null) {
                locationImages = mediaGalleryModel.getLocationImages();
                Position = mediaGalleryModel.getPosition();
                // Guards against a start index past the end. For example, index 3 with 3 images
                // gives 3 > 3, which is false, so no adapter is set.
                if (locationImages != null && locationImages.size() > 0 && locationImages.size() > Position) {
                    MediaGalleryAdapter galleryAdapter = new MediaGalleryAdapter(this, locationImages);
                    viewPager.setAdapter(galleryAdapter);
                    // The counter is set here because the page listener is added only afterwards,
                    // so the first page never reaches onPageSelected.
                    selectedPosition(Position);
                    viewPager.setCurrentItem(Position, false);
                    viewPager.addOnPageChangeListener(this);
                }
            }
        }
    }

    @OnClick({R.id.img_Download, R.id.img_Share})
    public void onViewClicked(View view) {
        CommonUtils.hideSoftKeyboard(view);
        switch (view.getId()) {
            case R.id.img_Download:
                break;
            case R.id.img_Share:
                ShareMedia();
                break;
        }
    }

    private void ShareMedia() {
        try {
            if (locationImages != null && locationImages.size() > 0) {
                // Uses the pager's current item rather than Position, so the image shared is the
                // one on screen after swiping.
                LocationImageModel model = locationImages.get(viewPager.getCurrentItem());
                String url = model.getLocationImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    StartShareTask(MediaGalleryActivity.this, url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private synchronized void StartShareTask(Context context, String url) {
        // A task starts only if none is running and the network check passes. Both this method and
        // StopShareTask synchronize on the activity while they touch the task field.
        if (asyncTask_ShareTask == null && CommonUtils.CheckNetwork(MediaGalleryActivity.this, null)) {
            asyncTask_ShareTask = new AsyncTask_ShareTask(context);
            // From HONEYCOMB on, plain execute uses the serial executor, so the thread pool is
            // requested explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncTask_ShareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            else
                asyncTask_ShareTask.execute(url);
        } else {
            // A tap while a task is running is ignored. Only a failed network check reaches
            // CheckNetworkNoMessage.
            if (asyncTask_ShareTask == null)
                CommonUtils.CheckNetworkNoMessage(MediaGalleryActivity.this);
        }
    }

    /**
     * Turns one image URL into a saved file path, or null if loading or writing fails.
     */
    private class AsyncTask_ShareTask extends AsyncTask<String, Void, String> {
        private final Context context;
        private ProgressDialog progressDialog = null;

        public AsyncTask_ShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset before the dialog appears, so a user dismissal during this run cancels the
            // task.
            SystemDismiss = false;
            progressDialog = getProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];

            try {
                // The blocking get() is fine here because doInBackground runs off the main thread.
                // The bitmap is requested at 720 by 720.
                Bitmap resource = Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .into(720, 720)   // Width and height
                        .get();

                if(resource != null){
                    // Null when external storage is unavailable. Nothing is then written and null
                    // is returned.
                    File destinationFile = context.getExternalFilesDir(null);
                    if (destinationFile != null) {
                        // The file name is fixed, so each share overwrites the previous
                        // attachment.jpg.
                        String path = destinationFile.getAbsolutePath() + File.separator +  "attachment" + ".jpg";
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.JPEG, 90 , byteArrayOutputStream);
                        CommonUtils.WriteFile(path, byteArrayOutputStream.toByteArray());
                        return path;
                    }
                }
            } catch (Exception ex) {
                // Any failure is logged with its URL and falls through to return null.
                MyBugfender.Log.e(TAG, "Sharing "+ url + " failed", ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                // Set before dismiss so the dismiss listener sees a normal finish and does not
                // call StopShareTask.
                SystemDismiss = true;
                progressDialog.dismiss();
            }

            // shareImage skips a null or empty result, so a failed download ends without a
            // chooser.
            shareImage(result);
            // Clearing the reference lets the next share tap start a new task.
            asyncTask_ShareTask = null;
        }
    }

    private synchronized void StopShareTask() {
        // After cancel, onPostExecute does not run, so the reference is cleared here instead.
        if (asyncTask_ShareTask != null && !asyncTask_ShareTask.isCancelled()) {
            asyncTask_ShareTask.cancel(true);
            asyncTask_ShareTask = null;
        }
    }

    private ProgressDialog getProgressDialog() {
        ProgressDialog pd = new ProgressDialog(MediaGalleryActivity.this);
        pd.setMessage(FontUtils.getSpannableFont(MediaGalleryActivity.this, getString(R.string.webservice_loading),
                "roboto_regular.ttf"));
        pd.setIndeterminate(true);
        // A back press can dismiss it but an outside tap cannot. A back press reaches the listener
        // below, which cancels the task.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.setOnDismissListener(di -> {
            if (!SystemDismiss) {
                MyBugfender.Log.d(TAG, "onDismiss StopShareTask");
                StopShareTask();
            }
        });
        pd.show();
        return pd;
    }


    private void shareImage(String uri) {
        try {
            if(!TextUtils.isEmpty(uri)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_SUBJECT, "Shared Image");
                share.putExtra(Intent.EXTRA_TEXT, "");
                // Points the share at the file path the task returned.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uri)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share image"));
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition(position);
    }

    /**
     * Shows a 1-based counter, for example "2/5" for index 1 of five images. With a single image
     * the counter is hidden.
     */
    private void selectedPosition(int position) {
        if (locationImages != null) {
            if (txtCount != null) {
                if (locationImages.size() > 1) {
                    txtCount.setVisibility(View.VISIBLE);
                    txtCount.setText((position + 1) + "/" + locationImages.size());
                } else
                    txtCount.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels any running share task, so onPostExecute does not run after the activity is
        // destroyed.
        viewPager.removeOnPageChangeListener(this);
        StopShareTask();
    }
}
