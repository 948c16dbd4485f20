/*
 * Runs one store-visit feedback session for the location passed in the intent. On creation it
 * shows the location, saves a session row under a fresh GUID and broadcasts start_session two
 * seconds later. The user then captures Cooler or Ambient scenes through the camera activity, and
 * each successful capture becomes image and start-scene rows plus an entry in the shared scene
 * list, followed by an upload_image broadcast. Upload status comes back as local broadcasts, and a
 * Processing status arms a 20 second delay before a timer polls scene results every 5 seconds.
 * Finishing, or confirming back, saves an end-session row, broadcasts end_session and returns to
 * the home screen.
 */
package com.melretia.iredcn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.bugfender.MyBugfender;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melretia.ircamera.activities.CameraActivity;
import com.melretia.iredcn.BuildConfig;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseActivity;
import com.melretia.iredcn.common.database.model.EndSessionDataModel;
import com.melretia.iredcn.common.database.model.SceneImageDataModel;
import com.melretia.iredcn.common.database.model.StartSceneDataModel;
import com.melretia.iredcn.common.database.model.StartSessionDataModel;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.model.LocationImageModel;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.common.model.MediaGalleryModel;
import com.melretia.iredcn.common.net.VolleyHelper;
import com.melretia.iredcn.common.service.RewardDataUploadService;
import com.melretia.iredcn.feedbackscene.DialogAddScene;
import com.melretia.iredcn.feedbackscene.FeedbackSceneAdapter;
import com.melretia.iredcn.feedbackscene.SceneDetailsActivity;
import com.melretia.iredcn.feedbackscene.manager.SceneManager;
import com.melretia.iredcn.feedbackscene.model.CameraResponse;
import com.melretia.iredcn.feedbackscene.model.SceneItem;
import com.melretia.iredcn.feedbackscene.model.SceneType;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.LogoutUtils;
import com.melretia.iredcn.utils.NetworkUtils;
import com.melretia.iredcn.utils.TextViewUtils;
import com.melretia.iredcn.utils.location.GetLocationUtils;
import com.google.gson.Gson;
import com.torneren.permissionutil.CPCallback;
import com.torneren.permissionutil.CheckPermission;
import com.zendeto.androidlelibrary.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        CPCallback, DialogAddScene.DialogAddSceneListener {
    public static final String KEY_QRCODESEARCH = "key_qrcodesearch";
    public static final String KEY_QRCODECAPTURETIME = "key_qrcodecapturetime";
    public static final String KEY_SURVEYTYPEID = "key_surveytypeid";
    /**
     * Precondition: the starting intent carries a serializable LocationModel under this key,
     * because handleStartSession and putCameraDataIntoDb read its location code with no null
     * check.
     */
    public static final String KEY_LOCATIONMODEL = "key_locationmodel";
    public static final String KEY_SURVEYQUESTIONFEEDBACKMODEL = "key_surveyquestionfeedbackmodel";
    public static final String KEY_OFFLINE = "key_offline";
    public static final int REQUEST_FEEDBACK = 7000;
    private static final String TAG = FeedbackActivity.class.getName();
    /**
     * onActivityResult matches this code to pick out camera captures among the results it also
     * forwards to the permission and location helpers.
     */
    private static final int CAMERA_REQUEST = 1001;


    @BindView(R.id.img_locationLogoUrl)
    ImageView imgLocationLogoUrl;
    @BindView(R.id.txt_locationName)
    TextView txtLocationName;
    @BindView(R.id.txt_locationAddress)
    TextView txtLocationAddress;
    @BindView(R.id.txt_locationSalesRep)
    TextView txtLocationSalesRep;
    @BindView(R.id.take_picture_textview)
    TextView takePictureTextview;
    @BindView(R.id.scene_recyclerview)
    RecyclerView sceneRecyclerview;
    @BindView(R.id.summary_layout_1)
    CardView summaryLayout1;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;
    @BindView(R.id.add_cooler_image_fab)
    TextView addCoolerImageFab;
    @BindView(R.id.add_ambiant_image_fab)
    TextView addAmbiantImageFab;
    @BindView(R.id.txt_feedback_title)
    TextView txtFeedbackTitle;

    private FeedbackSceneAdapter mFeedbackSceneAdapter;
    /**
     * Taken from the intent in onCreate. Its location code is stamped as outlet on the session,
     * every image row and every start-scene row.
     */
    private LocationModel mLocationModel;
    /**
     * GUID of the open session, set in handleStartSession. It is replaced when a
     * duplicate_session_uid broadcast names it as the old id, and it is stamped on every row this
     * screen saves.
     */
    private String mSessionId;
    // The result polling timer's thread reads and changes these too
    private List<String> mStartResultApiSceneList = new CopyOnWriteArrayList<>();
    /**
     * Maps a scene to the message shown instead of opening its details. A scene is added with the
     * "not uploaded" text at capture and removed only when a result with facings arrives. Lookup
     * follows SceneItem's equals and hashCode.
     */
    private Map<SceneItem, String> mNotProcessedSceneHashMap = new ConcurrentHashMap<>();
    /**
     * Captured scenes in capture order. The adapter is built over this same list object, and both
     * add paths cap it at 10.
     */
    private List<SceneItem> mSceneList = new CopyOnWriteArrayList<>();
    /**
     * Becomes true once end-session data is saved, so back or the back arrow then leave without
     * asking again.
     */
    private boolean mIsEndSession;
    private LocalBroadcastManager mLocalBroadcastManager;
    private CheckPermission mCheckPermission;
    private GetLocationUtils mGetLocationUtils;
    /**
     * Ensures only one delayed start of polling is armed at a time. Only the stop runnable sets it
     * back to false.
     */
    private boolean mIsResultApiScheduled;
    private Timer mTimer;
    /**
     * Scene type picked before the camera opens. onActivityResult reads it back to build the
     * scene, so it must be set before every CAMERA_REQUEST launch.
     */
    private SceneType mSelectedSceneType;
    /**
     * Subtype saved on the next start-scene row: 1 for Cooler, an entry of ambient_sub_type_id for
     * Ambient, and 0 for types picked in DialogAddScene.
     */
    private int mSceneSubType;
    private Handler mStartSchedulingResultApi;
    private Handler mNotifyImageUploadHandler;
    private Runnable mNotifyImageRunnable;
    /**
     * Posted 20 seconds after the first Processing status. It starts polling unless the build flag
     * NO_RESULT is set.
     */
    private Runnable mStartSchedulingResultApiRunnable = () -> {
        if (!BuildConfig.NO_RESULT) {
            scheduleSceneResultAPI();
        }
    };
    private FeedbackSceneAdapter.FeedbackSceneAdapterListener mFeedbackSceneAdapterListener = new FeedbackSceneAdapter.FeedbackSceneAdapterListener() {
        // Opens details for one scene only when online and only when the scene has no
        // not-processed message. Otherwise it shows that message, for example the "Result not
        // available" text stored right after capture.
        @Override
        public void onSceneButtonClick(SceneItem sceneItem) {
            if (Utils.isNetworkAvailable(FeedbackActivity.this)) {
                if (mNotProcessedSceneHashMap.get(sceneItem) == null) {
                    Intent intent = new Intent(FeedbackActivity.this, SceneDetailsActivity.class);
                    intent.putExtra("session_id", mSessionId);
                    intent.putExtra("scene_id", sceneItem.sceneUid);
                    intent.putExtra("scene_name", sceneItem.sceneTitle);
                    startActivity(intent);
                } else {
                    showToast(mNotProcessedSceneHashMap.get(sceneItem));
                }
            } else {
                showToast(mLanguage.get("NoNetworkAvailable", "No network available"));
            }
        }

        @Override
        public void onSceneImageClick(int imagePosition, List<SceneImageDataModel> sceneImages) {
            Intent intent = new Intent(FeedbackActivity.this, MediaGalleryActivity.class);
            intent.putExtra("key_model", getMediaGalleryModel(imagePosition, sceneImages));
            startActivity(intent);
        }
    };

    private BroadcastReceiver mLocalBroadCastReceiver = new BroadcastReceiver() {
        // Dispatches the four actions registered in getLocalIntentFilter. A null intent or empty
        // action is only logged, and any other action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                MyBugfender.Log.d(TAG, "action: " + intent.getAction());
                switch (intent.getAction()) {
                    case "image_uploaded":
                        // The status becomes the adapter's label for that scene. A Processing
                        // status also queues the scene for polling.
                        notifyImageUploaded(intent.getStringExtra("scene_id"),
                                intent.getStringExtra("session_id"), intent.getStringExtra("status"));
                        break;

                    // A connectivity change only refreshes the list, so each row can redraw for
                    // the new state.
                    case "ebest_connectivity_change_action":
                        handleConnectivityChangeAction();
                        break;
                    case "com.melretia.action.SESSION_EXPIRED":
                        LogoutUtils.isTokenInvaild(FeedbackActivity.this, "Token not valid");
                        break;

                    // The upload side reports that the session was given another id, so the stored
                    // rows are moved over.
                    case "duplicate_session_uid":
                        handleDuplicateSessionUid(intent);
                        break;

                    default:
                        break;
                }
            } else {
                MyBugfender.Log.d(TAG, "LocalBroadCast: onReceive: with null intent/action");
            }
        }
    };
    private Runnable mStopSchedulingResultApiRunnable = new Runnable() {
        // Stops polling entirely. It marks each unprocessed scene as noResult and pushes a No
        // Result status for every scene in the list, processed or not.
        @Override
        public void run() {
            Log.i(TAG, "mStopSchedulingResultApiRunnable");
            stopTimer();
            mIsResultApiScheduled = false;
            if (mSceneList != null && !mSceneList.isEmpty()) {
                for (SceneItem sceneItem : mSceneList) {
                    if (!sceneItem.processed) {
                        sceneItem.noResult = true;
                    }

                    // mSessionId is passed as the session, so the same-session check in
                    // notifyImageUploaded always passes here.
                    notifyImageUploaded(sceneItem.sceneUid, mSessionId, mLanguage.get("NoResult", "No Result"));
                }
            }
        }
    };

    /**
     * Sets up the view, reads the location, starts the session and then registers for local
     * broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // Starts the permission check. When permissions are granted, the isGranted callback
        // creates the location helper, so that helper stays null until then.
        mCheckPermission = new CheckPermission(this, null, this);
        mCheckPermission.IsPermissionsGranted();
        summaryLayout1.setVisibility(View.GONE);

        // Phones get a single-column list, and other devices get a two-column staggered grid.
        if (getResources().getBoolean(R.bool.is_phone)) {
            LinearLayoutManager mLayoutManager
                    = new LinearLayoutManager(this);
            sceneRecyclerview.setLayoutManager(mLayoutManager);
        } else {
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(
                            2,
                            StaggeredGridLayoutManager.VERTICAL);
            sceneRecyclerview.setLayoutManager(staggeredGridLayoutManager);
        }

        // The list sits inside a scrolling parent, so its own nested scrolling is turned off.
        sceneRecyclerview.setHasFixedSize(true);
        sceneRecyclerview.setNestedScrollingEnabled(false);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                mLocationModel = (LocationModel) getIntent().getExtras().getSerializable(KEY_LOCATIONMODEL);
                if (mLocationModel != null) {
                    setLocationImageUrl(imgLocationLogoUrl, mLocationModel.getLocationLogoUrl());
                    TextViewUtils.setText(txtLocationName, mLocationModel.getLocationName());
                    TextViewUtils.setText(txtLocationAddress, getAddressText(mLocationModel));
                    if (!TextUtils.isEmpty(mLocationModel.getLocationSalesRep())) {
                        // The localized pattern takes the rep name with a leading space. An empty
                        // rep name hides the row instead.
                        TextViewUtils.setText(txtLocationSalesRep, mLanguage.get("SalesRep", "Sales Rep: %s"), " " + mLocationModel.getLocationSalesRep());
                    } else {
                        txtLocationSalesRep.setVisibility(View.GONE);
                    }
                }
            }
        }
        // handleStartSession needs mLocationModel from above. The receiver is registered before
        // the delayed start_session broadcast fires two seconds later.
        setLocalisedText();
        startSmartRewardServiceIfNeeded();
        handleStartSession();
        registerLocalBroadCastReceiver();
    }

    private void setLocalisedText() {
        txtFeedbackTitle.setText(mLanguage.get("Feedback", "Feedback"));
        takePictureTextview.setText(mLanguage.get("TakePicture", "Take Picture"));
        txtSubmit.setText(mLanguage.get("Finish", "Finish"));
        addCoolerImageFab.setText(mLanguage.get("Cooler", "Cooler"));
        addAmbiantImageFab.setText(mLanguage.get("Ambient", "Ambient"));
    }

    /**
     * Starts the upload service only if it is not already running. On API 26 and later it must be
     * started as a foreground service.
     */
    private void startSmartRewardServiceIfNeeded() {
        if (!CommonUtils.isServiceRunning(this, RewardDataUploadService.class.getName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, RewardDataUploadService.class));
            } else {
                startService(new Intent(this, RewardDataUploadService.class));
            }
        }
    }

    private void registerLocalBroadCastReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mLocalBroadCastReceiver, getLocalIntentFilter());
    }

    /**
     * Every action handled by the receiver's switch must be listed here, or it is never delivered.
     */
    private IntentFilter getLocalIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("image_uploaded");
        intentFilter.addAction("ebest_connectivity_change_action");
        intentFilter.addAction("com.melretia.action.SESSION_EXPIRED");
        intentFilter.addAction("duplicate_session_uid");
        return intentFilter;
    }

    /**
     * Acts only when the broadcast's old id equals the current session. It then adopts the new id
     * and rewrites the session uid on every stored image, start-scene and end-session row of the
     * old id, so later reads find them under the new one.
     */
    private void handleDuplicateSessionUid(Intent intent) {
        if (intent != null) {
            String oldSessionID = intent.getStringExtra("old_session_id");
            if (!TextUtils.isEmpty(oldSessionID) && !TextUtils.isEmpty(mSessionId)
                    && oldSessionID.equals(mSessionId)) {
                String newSessionID = intent.getStringExtra("new_session_id");
                mSessionId = newSessionID;
                List<SceneImageDataModel> sceneImageDataModels = new SceneImageDataModel().list(this,
                        0, "sessionUid = ? ", new String[]{oldSessionID});
                if (sceneImageDataModels != null && !sceneImageDataModels.isEmpty()) {
                    for (SceneImageDataModel sceneImageDataModel : sceneImageDataModels) {
                        sceneImageDataModel.sessionUid = newSessionID;
                        sceneImageDataModel.save(this);
                    }
                }

                List<StartSceneDataModel> startSceneDataModels = new StartSceneDataModel()
                        .list(this, 0, "sessionUid = ?", new String[]{oldSessionID});
                if (startSceneDataModels != null && !startSceneDataModels.isEmpty()) {
                    for (StartSceneDataModel startSceneDataModel : startSceneDataModels) {
                        startSceneDataModel.sessionUId = newSessionID;
                        startSceneDataModel.save(this);
                    }
                }

                List<EndSessionDataModel> endSessionDataModels = new EndSessionDataModel().
                        list(this, 0, "sessionUid = ?", new String[]{oldSessionID});
                if (endSessionDataModels != null && !endSessionDataModels.isEmpty()) {
                    for (EndSessionDataModel endSessionDataModel : endSessionDataModels) {
                        endSessionDataModel.sessionUId = newSessionID;
                        endSessionDataModel.save(this);
                    }
                }
            }
        }
    }

    /**
     * Rebinds or refreshes the adapter when there are scenes. With an empty list, nothing is done.
     */
    private void handleConnectivityChangeAction() {
        if (mSceneList != null && !mSceneList.isEmpty()) {
            setSceneAdapter();
        }
    }

    /**
     * Ignores updates for any other session, compared case-insensitively. Synchronized because the
     * main-thread receiver and the timer thread both call it. For example, the first Processing
     * status queues the uid, arms the 20 second start and posts the label; a second Processing
     * status only queues and posts.
     */
    private synchronized void notifyImageUploaded(String sceneId, String sessionId, String status) {
        if (mSessionId != null && sessionId != null && mSessionId.equalsIgnoreCase(sessionId)) {
            Log.i(TAG, "mIsResultApiScheduled: " + mIsResultApiScheduled);
            if (!TextUtils.isEmpty(status) && (status.equalsIgnoreCase(mLanguage.get("ProcessingStatus", "Processing")))) {
                mStartResultApiSceneList.add(sceneId);
            }

            if (!mIsResultApiScheduled && !TextUtils.isEmpty(status) && (status.equalsIgnoreCase(mLanguage.get("ProcessingStatus", "Processing")))) {
                mIsResultApiScheduled = true;
                if (mStartSchedulingResultApi == null) {
                    // Created lazily on the calling thread's looper. When reached from the
                    // broadcast receiver, that is the main looper.
                    mStartSchedulingResultApi = new Handler();
                }
                mStartSchedulingResultApi.postDelayed(mStartSchedulingResultApiRunnable, 20000);
            }

            // The adapter update always goes to the main looper, because the timer thread also
            // calls here and must not touch views. Each call replaces the handler and runnable, so
            // onDestroy cancels only the latest post.
            mNotifyImageUploadHandler = new Handler(Looper.getMainLooper());
            mNotifyImageRunnable = () -> {
                if (mFeedbackSceneAdapter != null) {
                    mFeedbackSceneAdapter.notifyImageUploaded(sceneId, status);
                }
            };
            mNotifyImageUploadHandler.post(mNotifyImageRunnable);
        }


    }

    /**
     * Fetches scene types behind a progress dialog and caches them as JSON in preferences. It then
     * calls addSceneTypeFragment again, which finds the cache and opens the dialog. A null
     * response only hides the dialog, and an error shows its message. The tag matches the one
     * cancelled in onDestroy.
     */
    private void getSceneType() {
        showProgressDialog(null, true, false);
        SceneManager.getSceneType(FeedbackActivity.this,
                FeedbackActivity.class.getSimpleName(), response -> {
                    if (response != null) {
                        Gson gson = new Gson();
                        PreferenceManager.getInstance(FeedbackActivity.this).setSceneType(gson.toJson(response.sceneTypes));
                        addSceneTypeFragment();
                    }
                    hideProgressDialog();
                }, e -> {
                    hideProgressDialog();
                    showToast(e.getMessage());
                });
    }

    /**
     * Builds the session row: a GUID id, the start time in epoch milliseconds, the visit date, the
     * outlet code, the default time-zone id, the last latitude and longitude stored in
     * preferences, and device attributes. It saves the row and records it as the last active
     * session.
     */
    private void handleStartSession() {

        mSessionId = com.melretia.iredcn.utils.Utils.getGUID();
        StartSessionDataModel startSessionDataModel = new StartSessionDataModel();
        startSessionDataModel.sessionUid = mSessionId;
        startSessionDataModel.sessionStartTime = String.valueOf(System.currentTimeMillis());
        startSessionDataModel.visitDate = com.melretia.iredcn.utils.Utils.getCurrentDate();
        startSessionDataModel.clientReferenceIid = "";
        startSessionDataModel.outletNumber = mLocationModel.getLocationCode();
        startSessionDataModel.localTimezone = TimeZone.getDefault().getID();
        String currentLatitude = PreferenceManager.getInstance(this).getLatitude();
        Log.i(TAG, "latitude: " + currentLatitude);
        String currentLongitude = PreferenceManager.getInstance(this).getLongitude();
        Log.i(TAG, "longitude: " + currentLongitude);
        startSessionDataModel.latitude = currentLatitude;
        startSessionDataModel.longitude = currentLongitude;
        startSessionDataModel.attributes = getAttributes();
        startSessionDataModel.save(FeedbackActivity.this);
        PreferenceManager.getInstance(FeedbackActivity.this).setLastActiveSessionUuid(mSessionId);
        // The start_session broadcast goes out two seconds later, through a handler on this
        // thread's looper.
        new Handler().postDelayed(() -> {
            sendLocalBroadCast("start_session");
        }, 2000);

    }

    /**
     * Returns device maker, model and OS version as a JSON string. The three camera fields are
     * sent as empty strings.
     */
    private String getAttributes() {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("deviceName", Build.MANUFACTURER);
            attributes.put("deviceModel", Build.MODEL);
            attributes.put("osVersion", com.melretia.iredcn.utils.Utils.getAndroidVersionName());
            attributes.put("cameraManufacturer", "");
            attributes.put("cameraModel", "");
            attributes.put("cameraResolution", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attributes.toString();
    }

    /**
     * The adapter is created once over mSceneList itself, so new scenes appear through
     * notifyDataSetChanged. If the RecyclerView lost its adapter, the existing one is attached
     * again.
     */
    private void setSceneAdapter() {
        if (mFeedbackSceneAdapter == null) {
            mFeedbackSceneAdapter = new FeedbackSceneAdapter(mSceneList, mFeedbackSceneAdapterListener);
            sceneRecyclerview.setAdapter(mFeedbackSceneAdapter);
        } else {
            if (sceneRecyclerview.getAdapter() == null) {
                sceneRecyclerview.setAdapter(mFeedbackSceneAdapter);
            } else {
                mFeedbackSceneAdapter.notifyDataSetChanged();
            }

        }
    }

    private MediaGalleryModel getMediaGalleryModel(int imagePosition, List<SceneImageDataModel> sceneImages) {
        MediaGalleryModel mediaGalleryModel = new MediaGalleryModel();
        mediaGalleryModel.setPosition(imagePosition);
        List<LocationImageModel> locationImages = new ArrayList<>();
        for (SceneImageDataModel sceneImage : sceneImages) {
            LocationImageModel mLocationImageModel = new LocationImageModel();
            mLocationImageModel.setLocationImageUrl("file://" + sceneImage.imagePath);
            locationImages.add(mLocationImageModel);
        }
        mediaGalleryModel.setLocationImages(locationImages);
        return mediaGalleryModel;
    }

    /**
     * Clears the task and opens login with key_exit set, then closes this screen.
     */
    @Override
    public void onStopApp() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_exit", true);
        startActivity(intent);
        finish();
    }

    /**
     * An empty URL loads the add-image drawable. Otherwise the URL loads with that drawable as
     * placeholder. Glide.with throws for a destroyed activity, which the catches absorb.
     */
    private void setLocationImageUrl(ImageView imageView, String locationImageUrl) {
        if (imageView != null) {
            if (TextUtils.isEmpty(locationImageUrl)) {
                try {
                    Glide.with(this).load(R.drawable.ic_add_image).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Glide.with(this).load(locationImageUrl).placeholder(R.drawable.ic_add_image).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins street, city, state and country with single spaces, skipping empty parts so there is
     * no leading or doubled space. For example, an empty street, city "Springfield" and country
     * "Freedonia" give "Springfield Freedonia"; if all four are empty, the result is "".
     */
    private String getAddressText(LocationModel mLocationModel) {
        String address = "";
        if (!TextUtils.isEmpty(mLocationModel.getStreetAddress()))
            address += mLocationModel.getStreetAddress();

        if (!TextUtils.isEmpty(mLocationModel.getCity())) {
            if (TextUtils.isEmpty(address))
                address += mLocationModel.getCity();
            else
                address += " " + mLocationModel.getCity();
        }

        if (!TextUtils.isEmpty(mLocationModel.getState())) {
            if (TextUtils.isEmpty(address))
                address += mLocationModel.getState();
            else
                address += " " + mLocationModel.getState();
        }

        if (!TextUtils.isEmpty(mLocationModel.getCountry())) {
            if (TextUtils.isEmpty(address))
                address += mLocationModel.getCountry();
            else
                address += " " + mLocationModel.getCountry();
        }

        return address;
    }

    /**
     * Back is consumed in every case. After end-session it simply leaves. Otherwise OK in the
     * dialog saves an aborted end-session, broadcasts end_session and leaves, while No keeps the
     * session open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsEndSession) {
                onFeedBackFinish();
                return true;
            }
            com.melretia.iredcn.utils.Utils.displayAlertDialog(FeedbackActivity.this, false, getString(R.string.app_name),
                    mLanguage.get("DoYouWantToEndSession", "Do you want to EndSession?"),
                    mLanguage.get("OK", "OK"), (dialog, which) -> {
                        dialog.dismiss();
                        saveEndSessionData(true);
                        sendLocalBroadCast("end_session");
                        onFeedBackFinish();
                    }, mLanguage.get("No", "No"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The isFinishing check keeps HomeActivity from starting twice when two finish paths run one
     * after another.
     */
    private synchronized void onFeedBackFinish() {
        if (!isFinishing()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    /**
     * The summary card opens details for the whole session, passing no scene_id. The back arrow
     * mirrors the back key. Finish and submit both end the session as not aborted.
     */
    @OnClick({R.id.collapse_imagebutton, R.id.summary_layout_1, R.id.add_scene_layout_1,
            R.id.finish_textview, R.id.img_back_arrow, R.id.txt_submit, R.id.add_cooler_image_fab,
            R.id.add_ambiant_image_fab})
    public void onViewClicked(View view) {
        CommonUtils.hideSoftKeyboard(view);
        switch (view.getId()) {
            case R.id.add_scene_layout_1:
                addSceneTypeFragment();
                break;
            case R.id.collapse_imagebutton:
                if (mSceneList != null && !mSceneList.isEmpty()) {
                    if (sceneRecyclerview.getVisibility() == View.VISIBLE) {
                        com.melretia.iredcn.utils.Utils.collapse(sceneRecyclerview);
                    } else {
                        com.melretia.iredcn.utils.Utils.expand(sceneRecyclerview);
                    }
                }
                break;
            case R.id.summary_layout_1:
                if (mSceneList != null && !mSceneList.isEmpty()) {
                    if (Utils.isNetworkAvailable(FeedbackActivity.this)) {
                        Intent intent = new Intent(this, SceneDetailsActivity.class);
                        intent.putExtra("session_id", mSessionId);
                        startActivity(intent);
                    } else {
                        showToast(mLanguage.get("NoNetworkAvailable", "No network available"));
                    }
                }


                break;
            case R.id.img_back_arrow:
                if (mIsEndSession) {
                    onFeedBackFinish();
                    return;
                }
                com.melretia.iredcn.utils.Utils.displayAlertDialog(FeedbackActivity.this, false, getString(R.string.app_name),
                        mLanguage.get("DoYouWantToEndSession", "Do you want to EndSession?"),
                        mLanguage.get("OK", "OK"), (dialog, which) -> {
                            dialog.dismiss();
                            saveEndSessionData(true);
                            sendLocalBroadCast("end_session");
                            onFeedBackFinish();
                        }, mLanguage.get("No", "No"));
                break;
            case R.id.finish_textview:
            case R.id.txt_submit:
                handleOnFinishClick();
                break;
            case R.id.add_cooler_image_fab:
                addSelectedCategoryScene(Cooler);
                break;
            case R.id.add_ambiant_image_fab:
                addSelectedCategoryScene(Ambient);
                break;
        }
    }

    /**
     * Allows at most ten scenes. With 10 in the list, the toast's %s becomes 10. Ambient first
     * asks for a subtype, while Cooler opens the camera at once with subtype 1.
     */
    private void addSelectedCategoryScene(String sceneCategory) {
        if (mSceneList != null && mSceneList.size() < 10) {
            if (sceneCategory.equalsIgnoreCase(Ambient)) {
                displayAmbientSubTypeDialog();
            } else {
                navigateToCameraActivity(Cooler, 1);
            }
        } else {
            showToast(String.format(mLanguage.get("MaxSceneLimitMsg", "You can add maximum %s scenes"), 10));
        }
    }

    /**
     * Category labels, always compared case-insensitively. Cooler maps to scene type id "1" and
     * start-scene type 1, and anything else maps to "2" and 2.
     */
    private static final String Ambient = "Ambient", Cooler = "Cooler";

    /**
     * The tapped position indexes R.array.ambient_sub_type_id, so that array must list ids in the
     * same order as Display, End, Rack and Shelf.
     */
    private void displayAmbientSubTypeDialog() {
        String[] items = new String[]{mLanguage.get("Display", "Display"), mLanguage.get("End", "End"),
                mLanguage.get("Rack", "Rack"), mLanguage.get("Shelf", "Shelf")};
        com.melretia.iredcn.utils.Utils.displayAlertDialogWithList(FeedbackActivity.this,
                mLanguage.get("SelectSubType", "Select Sub Type"),
                items, (dialog, which) -> {
                    int[] ids = getResources().getIntArray(R.array.ambient_sub_type_id);
                    navigateToCameraActivity(Ambient, ids[which]);
                });
    }

    /**
     * Only the id and category of the new SceneType are set here. Its captureCount in the camera
     * request and its name, later used as scene title, are whatever the no-arg constructor leaves.
     */
    private void navigateToCameraActivity(String sceneCategory, int sceneSubType) {
        mSceneSubType = sceneSubType;
        mSelectedSceneType = new SceneType();
        mSelectedSceneType.sceneTypeId = sceneCategory.equalsIgnoreCase(Cooler) ? "1"
                : "2";
        mSelectedSceneType.sceneTypeCategory = sceneCategory;
        Intent cameraIntent = new Intent(FeedbackActivity.this, CameraActivity.class);
        cameraIntent.putExtra("cameraRequestJson", getCameraRequestJson(mSelectedSceneType));
        cameraIntent.putExtra("language_name", PreferenceManager.getInstance(this).getLanguageName());
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * With no cached scene types, it fetches them first. Otherwise it shows DialogAddScene, whose
     * choice comes back through onSceneClick.
     */
    private void addSceneTypeFragment() {
        if (mSceneList != null && mSceneList.size() < 10) {
            if (TextUtils.isEmpty(PreferenceManager.getInstance(FeedbackActivity.this).getSceneType())) {
                getSceneType();
            } else {
                new DialogAddScene(FeedbackActivity.this, FeedbackActivity.this).show();
            }
        } else {
            showToast(String.format(mLanguage.get("MaxSceneLimitMsg", "You can add maximum %s scenes"), 10));
        }

    }

    /**
     * A type chosen from the dialog keeps its own id and captureCount and gets subtype 0.
     */
    @Override
    public void onSceneClick(SceneType sceneType) {
        mSelectedSceneType = sceneType;
        mSceneSubType = 0;
        Intent cameraIntent = new Intent(FeedbackActivity.this, CameraActivity.class);
        cameraIntent.putExtra("cameraRequestJson", getCameraRequestJson(sceneType));
        cameraIntent.putExtra("language_name", PreferenceManager.getInstance(this).getLanguageName());
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * The id is sent as a number, so "1" becomes {"sceneTypeId":1,...}. A non-numeric id throws
     * NumberFormatException, which the JSONException catch does not handle.
     */
    private String getCameraRequestJson(SceneType sceneType) {
        JSONObject cameraInputObject = new JSONObject();
        try {
            cameraInputObject.put("sceneTypeId", Integer.parseInt(sceneType.sceneTypeId));
            cameraInputObject.put("captureCount", sceneType.captureCount);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.i(FeedbackActivity.class.getSimpleName(), "request: " + cameraInputObject.toString());
        return cameraInputObject.toString();

    }

    /**
     * Records one successful capture. It creates a new scene GUID and one image row per returned
     * image, each with its own GUID, serial, capture time, attribute JSON and outlet code. It then
     * appends the scene, saves a start-scene row and marks the scene not processed.
     */
    private void putCameraDataIntoDb(CameraResponse cameraResponse, SceneType sceneType, String sensorDataFilePath) {
        SceneItem sceneItem = new SceneItem();
        sceneItem.sceneImageItems = new ArrayList<>();
        sceneItem.sceneUid = com.melretia.iredcn.utils.Utils.getGUID();
        sceneItem.sceneId = sceneType.sceneTypeId;
        sceneItem.sceneTypeCategory = sceneType.sceneTypeCategory;
        CameraResponse.Data data;
        for (int i = 0; i < cameraResponse.data.length; i++) {
            data = cameraResponse.data[i];
            SceneImageDataModel sceneImageDataModel = new SceneImageDataModel();
            sceneImageDataModel.sceneUid = sceneItem.sceneUid;
            sceneImageDataModel.sessionUid = mSessionId;

            sceneImageDataModel.sceneTypeId = sceneType.sceneTypeId;
            sceneImageDataModel.imageCaptureTime = data.captureTime+"";
            sceneImageDataModel.sceneTypeCategory = sceneType.sceneTypeCategory;
            sceneImageDataModel.imagePath = data.filePath;
            sceneImageDataModel.imageUId = com.melretia.iredcn.utils.Utils.getGUID();
            sceneImageDataModel.imageSerial = data.imageNumber;
            sceneImageDataModel.imageData= getImageAttributes(data.imageAttributes);
            sceneImageDataModel.outletCode = mLocationModel.getLocationCode();
            sceneImageDataModel.save(this);
            sceneItem.sceneImageItems.add(sceneImageDataModel);

        }
        sceneItem.sceneTitle = sceneType.name;
        // Every new scene starts as Stored until an upload status replaces it.
        sceneItem.sceneStatus = mLanguage.get("StoredStatus", "Stored");
        mSceneList.add(sceneItem);

        StartSceneDataModel startSceneDataModel = new StartSceneDataModel();
        startSceneDataModel.sessionUId = mSessionId;
        startSceneDataModel.sceneUId = sceneItem.sceneUid;
        startSceneDataModel.sceneCaptureTime = System.currentTimeMillis() + "";
        // imageCount equals the number of images just saved. For example, three returned images
        // give three image rows and an imageCount of 3.
        startSceneDataModel.imageCount = cameraResponse.data.length;
        startSceneDataModel.sceneType = sceneType.sceneTypeCategory.equalsIgnoreCase(Cooler) ? 1 : 2;
        startSceneDataModel.sceneSubType = mSceneSubType;
        startSceneDataModel.outletCode = mLocationModel.getLocationCode();
        startSceneDataModel.sensorDataFilePath = sensorDataFilePath;
        startSceneDataModel.save(this);
        mNotProcessedSceneHashMap.put(sceneItem, mLanguage.get("ResultNotAvailable", "Result not available since images not uploaded"));
        // Sent last, after every row for this scene is saved.
        sendLocalBroadCast("upload_image");
    }

    /**
     * Builds image JSON with uid, number and capture time. The attribute JSON is embedded as a
     * string value, not as a nested object.
     */
    private String getImageData(String imageUId, CameraResponse.Data data) {
        JSONObject object = new JSONObject();
        try {
            object.put("imageUid", imageUId);
            object.put("imageId", data.imageNumber);
            object.put("imageCaptureTime", data.captureTime);
            object.put("imageAttributes", getImageAttributes(data.imageAttributes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Stored as the image row's imageData string.
     */
    private String getImageAttributes(CameraResponse.ImageAttributes imageAttributes) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cameraOrientation", imageAttributes.cameraOrientation);
            jsonObject.put("screenRotationAuto", imageAttributes.screenRotationAuto);
            jsonObject.put("imageVariance", imageAttributes.imageVariance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * A normal finish saves the end-session with aborted set to false, unlike the back
     * confirmation.
     */
    private void handleOnFinishClick() {
        saveEndSessionData(false);
        sendLocalBroadCast("end_session");
        MyBugfender.Log.d(TAG, "Submit");
        onFeedBackFinish();

    }

    /**
     * Saves the end row with its time in epoch milliseconds. It clears the last-active session id
     * set in handleStartSession and sets mIsEndSession.
     */
    private void saveEndSessionData(boolean aborted) {
        EndSessionDataModel endSessionDataModel = new EndSessionDataModel();
        endSessionDataModel.sessionUId = mSessionId;
        endSessionDataModel.aborted = aborted;
        endSessionDataModel.sessionEndTime = String.valueOf(System.currentTimeMillis());
        endSessionDataModel.save(this);
        PreferenceManager.getInstance(FeedbackActivity.this).setLastActiveSessionUuid("");
        mIsEndSession = true;
    }

    /**
     * Every result first goes to the permission and location helpers. For CAMERA_REQUEST, only
     * RESULT_OK with non-null data is handled, and the list refreshes even when no scene was
     * added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyBugfender.Log.d(TAG, getClass().getSimpleName() + " onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        if (mCheckPermission != null)
            mCheckPermission.onActivityResult(requestCode, resultCode, data);
        if (mGetLocationUtils != null)
            mGetLocationUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                String responseJson = data.getStringExtra("cameraResponse");
                String sensorDataFilePath = data.getStringExtra("sensorJsonFilePath");
                MyBugfender.Log.d(FeedbackActivity.class.getSimpleName(), "cameraResponseJson: " + responseJson);
                if (responseJson != null) {
                    // Malformed JSON makes Gson throw here. A scene is added only when the parsed
                    // response reports success.
                    CameraResponse cameraResponse = new Gson().fromJson(responseJson, CameraResponse.class);
                    if (cameraResponse.success) {
                        putCameraDataIntoDb(cameraResponse, mSelectedSceneType, sensorDataFilePath);
                    }
                }
                setSceneAdapter();
            }
        }
    }

    /**
     * Forwards permission answers to CheckPermission, which calls isGranted on success.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyBugfender.Log.d(TAG,
                "onRequestPermissionsResult requestCode = " + requestCode + " permissions[] = " + permissions + " grantResults[] = " + grantResults);
        if (mCheckPermission != null)
            mCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Unregisters the receiver and tears down the location helper. It then cancels the pending
     * polling start, the latest posted label update and the timer, plus any Volley requests tagged
     * with this class's simple name.
     */
    @Override
    protected void onDestroy() {
        unRegisterLocationBroadCastReceiver();
        if (mGetLocationUtils != null)
            mGetLocationUtils.onDestroy();
        super.onDestroy();
        if (mStartSchedulingResultApi != null) {
            mStartSchedulingResultApi.removeCallbacks(mStartSchedulingResultApiRunnable);
        }
        if (mNotifyImageUploadHandler != null && mNotifyImageRunnable != null) {
            mNotifyImageUploadHandler.removeCallbacks(mNotifyImageRunnable);
        }
        stopTimer();
        VolleyHelper.getInstance(this).getRequestQueue().cancelAll(FeedbackActivity.class.getSimpleName());
    }

    private void unRegisterLocationBroadCastReceiver() {
        if (mLocalBroadcastManager != null)
            mLocalBroadcastManager.unregisterReceiver(mLocalBroadCastReceiver);
    }

    /**
     * CheckPermission callback. The location helper exists only from here on, which is why other
     * methods check it for null.
     */
    @Override
    public void isGranted() {
        mGetLocationUtils = new GetLocationUtils(this, null, false, false, false);
        mGetLocationUtils.onCreate();
    }

    /**
     * The action string is the only payload, and no extras are attached.
     */
    private void sendLocalBroadCast(String action) {
        Log.i(TAG, "sendLocalBroadCast: " + action);
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(FeedbackActivity.this).sendBroadcast(intent);
    }

    // Polls the scene results every 5 seconds for scenes whose images are being processed
    private void scheduleSceneResultAPI() {
        // Each call makes a new Timer, because a cancelled Timer cannot be reused.
        Log.d(TAG, "scheduleSceneResultAPI");
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            // Runs on the Timer's own thread. The lists it walks are concurrent, so the receiver
            // can change them during a tick.
            @Override
            public void run() {
                if (mSceneList != null && !mSceneList.isEmpty()) {
                    for (SceneItem sceneItem : mSceneList) {
                        // A scene not yet polled gets a not-processed message, and any message it
                        // already has is kept.
                        if (sceneItem.startResultApiTime <= 0) {
                            if (mNotProcessedSceneHashMap.get(sceneItem) != null) {
                                mNotProcessedSceneHashMap.put(sceneItem, mNotProcessedSceneHashMap.get(sceneItem));
                            } else {
                                mNotProcessedSceneHashMap.put(sceneItem, mLanguage.get("ResultNotAvailable", "Result not available since images not uploaded"));
                            }
                        }

                        // Only scenes queued by a Processing status are polled.
                        if (mStartResultApiSceneList.contains(sceneItem.sceneUid)) {
                            // Polling of a scene ends when it is processed or its stop check
                            // passes. noResult becomes true only when it is unprocessed, and then
                            // No Result is pushed to its row.
                            if (sceneItem.stopResultApi() || sceneItem.processed) {
                                Log.i(TAG, "first if" + sceneItem.processed);
                                mStartResultApiSceneList.remove(sceneItem.sceneUid);
                                sceneItem.noResult = !sceneItem.processed;

                                if (sceneItem.noResult) {
                                    Log.i(TAG, "first if noResult");
                                    notifyImageUploaded(sceneItem.sceneUid, mSessionId, mLanguage.get("NoResult", "No Result"));
                                }
                            } else if (!sceneItem.processed) {
                                Log.i(TAG, "else if");
                                if (!sceneItem.noResult) {
                                    // Stamps the time of the first poll only once.
                                    if (sceneItem.startResultApiTime <= 0) {
                                        sceneItem.startResultApiTime = System.currentTimeMillis();
                                    }
                                    // gettingResult keeps a single request in flight per scene.
                                    // The callbacks clear it, so a slow reply skips ticks rather
                                    // than stacking requests.
                                    if (!sceneItem.gettingResult) {
                                        sceneItem.gettingResult = true;
                                        getSceneResult(sceneItem, mSceneList.indexOf(sceneItem));
                                    }
                                }
                            }
                        }
                    }
                }
            }

        };
        // The first run is immediate, then it repeats every 5000 ms until stopTimer.
        mTimer.schedule(task, 0, 5000);
    }

    /**
     * Cancelling discards all future runs, and a tick already running finishes.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Scenes with an empty uid are skipped. Offline, only a log line is written.
     */
    private synchronized void getSceneResult(SceneItem sceneItem, int position) {
        if (!TextUtils.isEmpty(sceneItem.sceneUid)) {
            MyBugfender.Log.d("SceneResult", "getSceneResult : " + sceneItem.sceneUid);
            if (NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                SceneManager.getSceneResult(FeedbackActivity.this, FeedbackActivity.class.getSimpleName(), sceneItem.sceneUid, mSessionId,
                        sceneResult -> {
                            if (sceneResult != null) {
                                // A result counts only when it succeeds and carries data with
                                // facings. The row then shows Processed, the block on opening
                                // details is lifted, and processed is set so the next tick stops
                                // polling this scene.
                                if (sceneResult.success && sceneResult.data != null && sceneResult.data.facings != null) {
                                    if (mFeedbackSceneAdapter != null) {
                                        mFeedbackSceneAdapter.notifyImageUploaded(sceneItem.sceneUid, mLanguage.get("ProcessedStatus", "Processed"));
                                    }
                                    mNotProcessedSceneHashMap.remove(sceneItem);
                                    sceneItem.processed = true;
                                    mSceneList.get(position).processed = true;
                                } else {
                                    // On an unusable result, the message for the row prefers the
                                    // top-level message, then data.message, then the generic
                                    // not-uploaded text.
                                    if (sceneResult.message != null) {
                                        mNotProcessedSceneHashMap.put(sceneItem, sceneResult.message);
                                    } else if (sceneResult.data != null && sceneResult.data.message != null) {
                                        mNotProcessedSceneHashMap.put(sceneItem, sceneResult.data.message);
                                    } else {
                                        mNotProcessedSceneHashMap.put(sceneItem, mLanguage.get("ResultNotAvailable", "Result not available since images not uploaded"));
                                    }
                                }
                            }
                            // Cleared after any reply so the next tick may poll again.
                            sceneItem.gettingResult = false;
                            mSceneList.get(position).gettingResult = false;
                        }, e -> {
                            Log.d("SceneResult", "error: " + sceneItem.sceneUid + e.getMessage());
                            sceneItem.gettingResult = false;
                            mSceneList.get(position).gettingResult = false;
                        });
            } else {
                MyBugfender.Log.d(TAG, getString(R.string.no_network_available));
            }
        }
    }
}
