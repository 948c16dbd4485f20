/*
 * Runs as a foreground service that registers two receivers in onCreate and drops them in
 * onDestroy. The receivers and onStartCommand all call startUpload, which either begins a pass by
 * creating a FeedbackSceneDataQueue or flags one more pass. The queue reports back through
 * dataUploadedSuccessFully or sessionExpired, and both clear the busy flag.
 */
package com.melretia.iredcn.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.bugfender.MyBugfender;
import android.support.v4.content.LocalBroadcastManager;

import com.melretia.iredcn.R;
import com.melretia.iredcn.feedbackscene.manager.FeedbackSceneDataQueue;
import com.zendeto.androidlelibrary.Utils;

/**
 * Uploads the visits (sessions, scenes, pictures) in the background: a pass of FeedbackSceneDataQueue runs when
 * the service starts, on the "start_session", "upload_image" and "end_session" broadcasts and when the network
 * comes back; a request during a pass runs one more pass after it.
 */
public class RewardDataUploadService extends Service implements FeedbackSceneDataQueue.FeedbackSceneDataQueueListener {
    private static final String TAG = RewardDataUploadService.class.getSimpleName();
    private static final String CHANNEL_ID = "reward_data_upload";
    private static final int NOTIFICATION_ID = 1001;

    private FeedbackSceneDataQueue mFeedbackSceneDataQueue;
    /**
     * True from the start of a pass until the queue reports success or an expired session. While
     * it is true, startUpload only sets mUploadAgain.
     */
    private boolean mIsUploading;
    /**
     * Set when an upload is asked for during a pass. Several requests in one pass collapse into a
     * single extra pass.
     */
    private boolean mUploadAgain;

    private final BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyBugfender.Log.d(TAG, "action: " + intent.getAction());
            startUpload();
        }
    };

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change is passed on as a local broadcast, even when the network
            // is lost. A pass starts only when a network is available.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ebest_connectivity_change_action"));
            if (Utils.isNetworkAvailable(context)) {
                startUpload();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, getNotification());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("start_session");
        intentFilter.addAction("upload_image");
        intentFilter.addAction("end_session");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, intentFilter);
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private Notification getNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification needs a channel, and low importance keeps this one
            // silent.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startUpload();
        // START_STICKY asks the system to recreate the service after it is killed. Recreation
        // calls onStartCommand again and so starts another pass.
        return START_STICKY;
    }

    private void startUpload() {
        if (mIsUploading) {
            mUploadAgain = true;
            return;
        }
        mIsUploading = true;
        mUploadAgain = false;
        // The queue is built with this service as both context and listener. The reference is kept
        // so that onDestroy can stop the latest queue.
        mFeedbackSceneDataQueue = new FeedbackSceneDataQueue(this, this);
    }

    @Override
    public void dataUploadedSuccessFully() {
        mIsUploading = false;
        // Example: a broadcast arrives mid-pass, so mUploadAgain is true. Here mIsUploading turns
        // false, then startUpload begins a new pass and resets mUploadAgain.
        if (mUploadAgain) {
            startUpload();
        }
    }

    @Override
    public void sessionExpired() {
        // Unlike a successful pass, no extra pass starts here even if one was asked for.
        // mUploadAgain stays set until the next startUpload clears it.
        mIsUploading = false;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.melretia.action.SESSION_EXPIRED"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
        unregisterReceiver(mConnectivityReceiver);
        if (mFeedbackSceneDataQueue != null) {
            mFeedbackSceneDataQueue.onDestroy();
        }
        super.onDestroy();
    }
}
