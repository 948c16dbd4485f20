/*
 * Runs a store visit through Robolectric. FeedbackActivity opens for outlet OUT-7, each
 * CameraActivity is built from the visit's own request and its result handed back by hand, and the
 * upload service is built from the intent the visit started. Tests check the local SQLite rows,
 * the preferences, the screens, and what the test server recorded in visits. setUp logs the user
 * in before any visit opens. Helpers register every activity for tearDown, idle the main looper
 * after each click, and use waitFor wherever background uploads must finish first.
 */
package com.melretia.iredcn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melretia.ircamera.activities.CameraActivity;
import com.melretia.ircamera.activities.FullImageActivity;
import com.melretia.iredcn.AppTestCase;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.database.model.EndSessionDataModel;
import com.melretia.iredcn.common.database.model.SceneImageDataModel;
import com.melretia.iredcn.common.database.model.StartSceneDataModel;
import com.melretia.iredcn.common.database.model.StartSessionDataModel;
import com.melretia.iredcn.common.database.sqlite.SQLiteHelper;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.common.model.MediaGalleryModel;
import com.melretia.iredcn.common.service.RewardDataUploadService;
import com.melretia.iredcn.feedbackscene.DialogAddScene;
import com.melretia.iredcn.feedbackscene.SceneDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import backend.SceneEndpoints;

/** A store visit as a user runs it, from FeedbackActivity, against the server replacement. */
public class FeedbackActivityTest extends AppTestCase {
    /**
     * The application under Robolectric, used for intents, permissions and the database model
     * calls.
     */
    private Application app;
    private SceneEndpoints visits;
    /**
     * Every controller made by start, so tearDown can take each one through pause, stop and
     * destroy in the order they were started.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Set by openVisit; tearDown destroys it only when it is not null.
     */
    private ServiceController<RewardDataUploadService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        visits = server.scenes;
        // The user must exist on the server before loggedInAs asks the server for a token for
        // them.
        server.addUser("jane@example.com", "secret", "Jane", "Doe");
        loggedInAs("jane@example.com");
        // Grants every permission the manifest requests, so permission checks on the visit and
        // camera screens find them already granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Reports external storage as mounted to the app's storage checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers one camera at id 0 with default info. aCameraThatReportsFailureAddsNoScene
        // clears it so that the camera screen fails.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        if (service != null) service.destroy();
        // The base setup nulls the helper's static fields but does not close the handle, so it is
        // closed here.
        if (SQLiteHelper.dbWritableDatabase != null) SQLiteHelper.dbWritableDatabase.close();
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Opens the visit of outlet OUT-7, with the upload service that the visit starts running. */
    private FeedbackActivity openVisit() {
        // Only locationCode and locationName are set; every other field keeps Gson's default.
        LocationModel outlet = new Gson().fromJson("{\"locationCode\":\"OUT-7\",\"locationName\":\"Corner Shop\"}", LocationModel.class);
        FeedbackActivity visit = start(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class).putExtra(FeedbackActivity.KEY_LOCATIONMODEL, outlet));
        // The service is built from the intent the visit started, and one start command runs it.
        // Later passes are run by calling startCommand again with a new start id.
        service = Robolectric.buildService(RewardDataUploadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        return visit;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera preview frame (NV21, 640x480): noise, or one flat grey that is too uniform to be recognised. */
    private static byte[] frame(boolean sharp) {
        // 640*480 = 307200 bytes of Y plane, plus half that again for the interleaved VU plane,
        // gives 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Seed 7 gives the same noise on every run, so the quality check gives the same result
        // each time. 0x80 gives every byte one value.
        if (sharp) new Random(7).nextBytes(nv21); else Arrays.fill(nv21, (byte) 0x80);
        return nv21;
    }

    /** The camera the visit asked for last. */
    private CameraActivity openCamera(FeedbackActivity visit) {
        // Each call takes the next request off Robolectric's queue, so this is the camera the
        // visit asked for last.
        Intent request = shadowOf(visit).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        // Built from the visit's own intent, so the camera gets the cameraRequestJson extra the
        // visit set.
        return start(CameraActivity.class, request);
    }

    private static void takePicture(CameraActivity camera, byte[] frame) {
        click(camera, com.melretia.ircamera.R.id.capture_button);
        // The picture comes from the frame passed to onPreviewFrame right after the press, with a
        // null Camera.
        camera.onPreviewFrame(frame, null);
    }

    /** Presses Done and hands the camera's answer back to the visit. */
    private static void done(FeedbackActivity visit, CameraActivity camera) {
        click(camera, com.melretia.ircamera.R.id.done_button);
        // The camera's result code and intent are passed to the visit by hand, with the camera's
        // own intent as the request being answered.
        shadowOf(visit).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Runs what the visit does with the result, such as saving the scene rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addCoolerScene(FeedbackActivity visit, int pictures) {
        // The cooler button goes straight to the camera, with no list of types to choose from
        // first.
        click(visit, R.id.add_cooler_image_fab);
        CameraActivity camera = openCamera(visit);
        for (int i = 0; i < pictures; i++) takePicture(camera, frame(true));
        done(visit, camera);
    }

    private static RecyclerView scenes(FeedbackActivity visit) {
        return visit.findViewById(R.id.scene_recyclerview);
    }

    private static String status(FeedbackActivity visit, int scene) {
        // getChildAt counts laid-out rows, so scene must be a row that is shown on screen.
        return ((TextView) scenes(visit).getChildAt(scene).findViewById(R.id.scene_status_textview)).getText().toString();
    }

    private static void pressBack(Activity activity) {
        // A full key press, down then up, as the system delivers one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static List<StartSessionDataModel> sessionRows() {
        // The app's local rows for the sessions it started.
        return new StartSessionDataModel().list(RuntimeEnvironment.getApplication());
    }

    // ---- jobs ----

    @Test
    public void aVisitStartsASessionAndBackAsksBeforeEndingIt() {
        // Records the action of each local start_session broadcast, so the test can check that
        // exactly one is sent.
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("start_session"));
        FeedbackActivity visit = openVisit();
        String sessionUid = preferences().getLastActiveSessionUuid();
        // Opening the visit writes one session row at once, under the uid the preferences hold and
        // with the outlet code.
        assertEquals(1, sessionRows().size());
        assertEquals(sessionUid, sessionRows().get(0).sessionUid);
        assertEquals("OUT-7", sessionRows().get(0).outletNumber);
        // The broadcast is checked only after two seconds of looper time, so it must arrive by the
        // end of that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("start_session"), broadcasts);

        pressBack(visit);
        // Back does not leave the visit; it shows a dialog first.
        assertFalse(visit.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button keeps the visit open and writes no end-of-session row.
        assertFalse(visit.isFinishing());
        assertEquals(0, new EndSessionDataModel().count(app));

        pressBack(visit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button writes an end row for the same uid with aborted set, clears the
        // active uid to an empty string, and hands over to HomeActivity.
        assertEquals(sessionUid, new EndSessionDataModel().list(app).get(0).sessionUId);
        assertTrue(new EndSessionDataModel().list(app).get(0).aborted);
        assertEquals("", preferences().getLastActiveSessionUuid());
        assertTrue(visit.isFinishing());
        assertEquals(HomeActivity.class, nextStarted(visit));
    }

    @Test
    public void coolerAndAmbientScenesAreTakenWithTheCamera() throws Exception {
        FeedbackActivity visit = openVisit();
        click(visit, R.id.add_cooler_image_fab);
        CameraActivity camera = openCamera(visit);
        JSONObject request = new JSONObject(camera.getIntent().getStringExtra("cameraRequestJson"));
        // Cooler scenes ask the camera for scene type 1, with captureCount 0 in the request.
        assertEquals(1, request.getInt("sceneTypeId"));
        assertEquals(0, request.getInt("captureCount"));
        takePicture(camera, frame(false));
        // The flat frame is refused with this toast and adds no picture, so only the two noise
        // frames that follow count.
        assertEquals("Image quality is not good enough. Please retake the image.", ShadowToast.getTextOfLatestToast());
        takePicture(camera, frame(true));
        takePicture(camera, frame(true));
        done(visit, camera);

        List<StartSceneDataModel> sceneRows = new StartSceneDataModel().list(app);
        assertEquals(1, sceneRows.size());
        assertEquals(1, sceneRows.get(0).sceneType);
        assertEquals(2, sceneRows.get(0).imageCount);
        List<SceneImageDataModel> imageRows = new SceneImageDataModel().list(app);
        assertEquals(2, imageRows.size());
        // One scene row with imageCount 2, one image row per picture, and the second picture's
        // file is not empty.
        assertTrue(new File(imageRows.get(1).imagePath).length() > 0);
        // The sensor recorder's licence ran out in 2019: it records nothing, and the file says so.
        assertEquals("{\"accelerometers\":[],\"linearAccelerations\":[],\"gyroscopes\":[],\"rotationMats\":[]}",
                new String(Files.readAllBytes(new File(sceneRows.get(0).sensorDataFilePath).toPath()), "UTF-8"));

        click(visit, R.id.add_ambiant_image_fab);
        // The ambient button shows a list first. Item 3, counted from zero, becomes sub type 4 of
        // scene type 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        camera = openCamera(visit);
        assertEquals(2, new JSONObject(camera.getIntent().getStringExtra("cameraRequestJson")).getInt("sceneTypeId"));
        takePicture(camera, frame(true));
        done(visit, camera);
        StartSceneDataModel ambient = new StartSceneDataModel().list(app).get(1);
        assertEquals(2, ambient.sceneType);
        assertEquals(4, ambient.sceneSubType);
        assertEquals(2, scenes(visit).getChildCount());
        // The second scene row names its type in brackets.
        assertEquals("(Ambient)", ((TextView) scenes(visit).getChildAt(1).findViewById(R.id.scene_type_textview)).getText().toString());
    }

    @Test
    public void aSceneTypeFromTheServerListIsTakenWithItsCaptureCount() throws Exception {
        // The server offers scene type id 7, and the test expects a capture count of 1 in the
        // camera request.
        visits.addSceneType("7", "Door cooler", "Cooler", 1);
        FeedbackActivity visit = openVisit();
        // An Ambient scene first: its sub type is not carried over to the typed scene.
        click(visit, R.id.add_ambiant_image_fab);
        // Item 2 gives the ambient scene a sub type. The typed scene taken next must not keep it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        CameraActivity ambient = openCamera(visit);
        takePicture(ambient, frame(true));
        done(visit, ambient);
        click(visit, R.id.add_scene_layout_1);
        // The dialog fills its list from the server, so the test waits for it to appear.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogAddScene);
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.scene_type_recyclerview);
        assertEquals("Door cooler", ((TextView) types.getChildAt(0)).getText().toString());
        types.getChildAt(0).performClick();
        CameraActivity camera = openCamera(visit);
        JSONObject request = new JSONObject(camera.getIntent().getStringExtra("cameraRequestJson"));
        assertEquals(7, request.getInt("sceneTypeId"));
        assertEquals(1, request.getInt("captureCount"));
        takePicture(camera, frame(true));
        click(camera, com.melretia.ircamera.R.id.capture_button);
        // After one picture the limit is reached, and a further press on capture is refused with
        // this toast.
        assertEquals("You can capture max 1 images", ShadowToast.getTextOfLatestToast());
        done(visit, camera);
        assertEquals(2, new SceneImageDataModel().count(app));
        // The image rows are the ambient picture and the typed one. The second holds the type id
        // as the text "7".
        assertEquals("7", new SceneImageDataModel().list(app).get(1).sceneTypeId);
        assertEquals(0, new StartSceneDataModel().list(app).get(1).sceneSubType);
    }

    @Test
    public void aCameraThatReportsFailureAddsNoScene() {
        // With no camera registered, the camera screen finishes at once with a failure answer.
        ShadowCamera.clearCameraInfo();
        FeedbackActivity visit = openVisit();
        click(visit, R.id.add_cooler_image_fab);
        CameraActivity camera = openCamera(visit);
        assertTrue(camera.isFinishing());
        // The failure result is still handed to the visit, to show that the visit adds no scene
        // and no rows for it.
        shadowOf(visit).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(shadowOf(camera).getResultIntent().getStringExtra("cameraResponse").contains("\"success\":false"));
        assertEquals(0, new StartSceneDataModel().count(app));
        assertEquals(0, new SceneImageDataModel().count(app));
        assertEquals(0, scenes(visit).getChildCount());
    }

    @Test
    public void thePausedCameraScreenReleasesTheCameraAndTakesItBackOnResume() {
        FeedbackActivity visit = openVisit();
        click(visit, R.id.add_cooler_image_fab);
        CameraActivity camera = openCamera(visit);
        // The controller added last belongs to the camera, so only that screen is paused and
        // resumed.
        ActivityController<?> screen = activities.get(activities.size() - 1);
        // The preview surface is reported as created by hand; after this the screen holds an open
        // camera in mCamera.
        camera.surfaceCreated(((SurfaceView) camera.findViewById(com.melretia.ircamera.R.id.camera_preview)).getHolder());
        // The instance from before the pause is kept, to check that the pause released it.
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        screen.pause();
        assertTrue(shadowOf(device).isReleased());
        screen.resume();
        // mCamera is read again after resume, and the camera it then holds must be previewing.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(camera, "mCamera")).isPreviewing());
        takePicture(camera, frame(true));
        done(visit, camera);
        // One image row shows that capture still works after the screen is resumed.
        assertEquals(1, new SceneImageDataModel().count(app));
    }

    @Test
    public void picturesOpenInTheGalleryAndInTheCameraFullScreen() {
        FeedbackActivity visit = openVisit();
        click(visit, R.id.add_cooler_image_fab);
        CameraActivity camera = openCamera(visit);
        takePicture(camera, frame(true));
        takePicture(camera, frame(true));
        click(camera, com.melretia.ircamera.R.id.thumbnail_imageview);
        FullImageActivity fullImage = start(FullImageActivity.class, shadowOf(camera).getNextStartedActivity());
        // Tapping the thumbnail opens the full-screen view on the newest picture: "2/2" means
        // picture 2 of 2.
        assertEquals("2/2", ((TextView) fullImage.findViewById(com.melretia.ircamera.R.id.txt_count)).getText().toString());
        click(fullImage, com.melretia.ircamera.R.id.back_button);
        assertTrue(fullImage.isFinishing());
        done(visit, camera);

        RecyclerView thumbnails = scenes(visit).getChildAt(0).findViewById(R.id.scene_image_recyclerview);
        assertEquals(2, thumbnails.getChildCount());
        thumbnails.getChildAt(0).performClick();
        Intent galleryIntent = shadowOf(visit).getNextStartedActivity();
        MediaGalleryModel gallery = (MediaGalleryModel) galleryIntent.getSerializableExtra(MediaGalleryActivity.KEY_MODEL);
        assertEquals("file://" + new SceneImageDataModel().list(app).get(0).imagePath, gallery.getLocationImages().get(0).getLocationImageUrl());
        MediaGalleryActivity galleryActivity = start(MediaGalleryActivity.class, galleryIntent);
        // The gallery opens on the first picture, 1 of 2.
        assertEquals("1/2", ((TextView) galleryActivity.findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void theUploadQueueSendsTheVisitAndCleansUp() {
        FeedbackActivity visit = openVisit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String sessionUid = preferences().getLastActiveSessionUuid();
        // The session reaches the server through the background upload, so the test waits for it.
        waitFor(() -> visits.sessions.containsKey(sessionUid));
        assertEquals("OUT-7", visits.sessions.get(sessionUid).outletCode);
        addCoolerScene(visit, 2);
        waitFor(() -> !visits.sessions.get(sessionUid).scenes.isEmpty() && visits.sessions.get(sessionUid).scenes.get(0).images.size() == 2);
        SceneEndpoints.Scene scene = visits.sessions.get(sessionUid).scenes.get(0);
        // The sensor file records no readings, so the server counts 0.
        assertEquals(0, scene.sensorReadings);
        assertEquals(2, scene.imageCount);
        // The visit's scene row shows ":Processing" once the upload has reached the server.
        waitFor(() -> status(visit, 0).equals(":Processing"));
        List<File> files = new ArrayList<>();
        // The file paths are collected before submit, because the cleanup deletes the rows that
        // name them.
        for (SceneImageDataModel image : new SceneImageDataModel().list(app)) files.add(new File(image.imagePath));
        files.add(new File(new StartSceneDataModel().list(app).get(0).sensorDataFilePath));

        click(visit, R.id.txt_submit);
        // Submit sends the end of the session, not aborted, with 2 pictures taken.
        waitFor(() -> visits.sessions.get(sessionUid).endTime != null);
        assertEquals(2, visits.sessions.get(sessionUid).totalImagesClicked);
        assertFalse(visits.sessions.get(sessionUid).aborted);
        // Once the end reaches the server, the local session row is marked with delete = 1.
        waitFor(() -> sessionRows().get(0).delete == 1);
        // Start id 2 runs the service's next pass, which removes the marked session, the rows of
        // the other three tables, and every collected file.
        service.startCommand(0, 2);
        assertEquals(0, sessionRows().size());
        assertEquals(0, new SceneImageDataModel().count(app) + new StartSceneDataModel().count(app) + new EndSessionDataModel().count(app));
        for (File file : files) assertFalse(file.exists());
    }

    @Test
    public void sceneAndSessionResultsShowWhatTheServerComputed() {
        FeedbackActivity visit = openVisit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        addCoolerScene(visit, 2);
        waitFor(() -> status(visit, 0).equals(":Processing"));
        // Twenty seconds of looper time let the delayed work run, after which the status turns to
        // ":Processed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> status(visit, 0).equals(":Processed"));

        // The visit's scene card (hidden in this build) and summary card open these screens with these extras.
        String sessionUid = preferences().getLastActiveSessionUuid();
        String sceneUid = new StartSceneDataModel().list(app).get(0).sceneUId;
        // With both session_id and scene_id, the screen shows the scene's result: one product,
        // Cooler, counted 2.
        SceneDetailsActivity scene = start(SceneDetailsActivity.class, new Intent(app, SceneDetailsActivity.class)
                .putExtra("session_id", sessionUid).putExtra("scene_id", sceneUid));
        RecyclerView products = scene.findViewById(R.id.scene_details_recyclerView);
        waitFor(() -> products.getChildCount() == 1);
        assertEquals("Cooler", ((TextView) products.getChildAt(0).findViewById(R.id.product_name_textview)).getText().toString());
        assertEquals("2", ((TextView) products.getChildAt(0).findViewById(R.id.product_count_textview)).getText().toString());

        // With session_id alone, the same screen shows the whole session's result, again counted
        // 2.
        SceneDetailsActivity session = start(SceneDetailsActivity.class,
                new Intent(app, SceneDetailsActivity.class).putExtra("session_id", sessionUid));
        RecyclerView sessionProducts = session.findViewById(R.id.scene_details_recyclerView);
        waitFor(() -> sessionProducts.getChildCount() == 1);
        assertEquals("2", ((TextView) sessionProducts.getChildAt(0).findViewById(R.id.product_count_textview)).getText().toString());
    }

    @Test
    public void aDuplicateSessionUidGetsANewOneAndTheVisitGoesOnUnderIt() {
        FeedbackActivity visit = openVisit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String firstUid = preferences().getLastActiveSessionUuid();
        // Waits until the server holds the first uid and the local row is marked as uploaded.
        waitFor(() -> visits.sessions.containsKey(firstUid) && sessionRows().get(0).isUploaded());
        // The app lost the mark that the session reached the server: it sends the session again.
        StartSessionDataModel row = sessionRows().get(0);
        row.isUploaded = 0;
        row.save(app);
        // With isUploaded cleared, the next pass sends the session again under a uid the server
        // already holds.
        service.startCommand(0, 2);
        // The server now holds two sessions, and the local row is marked as uploaded again.
        waitFor(() -> visits.sessions.size() == 2 && sessionRows().get(0).isUploaded());
        String newUid = sessionRows().get(0).sessionUid;
        // The local row carries the replacement uid, not the first one.
        assertNotEquals(firstUid, newUid);

        click(visit, R.id.txt_submit);
        // The end of session is written under the new uid, and the server records the end against
        // that uid.
        assertEquals(newUid, new EndSessionDataModel().list(app).get(0).sessionUId);
        waitFor(() -> visits.sessions.get(newUid).endTime != null);
    }

    @Test
    public void aDuplicateSceneUidGetsANewOneAndItsPicturesUploadUnderIt() {
        FeedbackActivity visit = openVisit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String sessionUid = preferences().getLastActiveSessionUuid();
        addCoolerScene(visit, 1);
        // Waits until the scene and its one picture are on the server and the image row is marked
        // as uploaded.
        waitFor(() -> visits.sessions.containsKey(sessionUid) && !visits.sessions.get(sessionUid).scenes.isEmpty()
                && visits.sessions.get(sessionUid).scenes.get(0).images.size() == 1 && new SceneImageDataModel().list(app).get(0).isUploaded());
        String firstUid = visits.sessions.get(sessionUid).scenes.get(0).uid;
        // The answers to scene/start and the picture were lost: the app sends both again.
        StartSceneDataModel scene = new StartSceneDataModel().list(app).get(0);
        scene.isUploaded = 0;
        scene.save(app);
        SceneImageDataModel image = new SceneImageDataModel().list(app).get(0);
        image.isUploaded = 0;
        image.save(app);
        // The picture's uid is refused too: that pass renames it and sends it again.
        service.startCommand(0, 2);
        // The scene comes back as a second server scene, and its picture lands under it.
        waitFor(() -> visits.sessions.get(sessionUid).scenes.size() == 2 && visits.sessions.get(sessionUid).scenes.get(1).images.size() == 1);
        String newUid = new StartSceneDataModel().list(app).get(0).sceneUId;
        assertNotEquals(firstUid, newUid);
        assertEquals(newUid, visits.sessions.get(sessionUid).scenes.get(1).uid);
        // The replacement uid is written to the scene row and carried into the image row, so the
        // picture goes to the new scene.
        assertEquals(newUid, new SceneImageDataModel().list(app).get(0).sceneUid);
    }

    @Test
    public void anExpiredTokenLogsOut() {
        // The visit's requests carry this token, which the server refuses as expired.
        preferences().setAuthtoken("expired-token");
        FeedbackActivity visit = openVisit();
        String sessionUid = preferences().getLastActiveSessionUuid();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // alert() waits for the app's own MyAlertDialog and skips any progress dialog that is
        // showing.
        AlertDialog logout = alert();
        assertTrue(logout.isShowing());
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the token, opens LoginActivity and finishes the visit.
        assertEquals("", preferences().getAuthtoken());
        assertEquals(LoginActivity.class, nextStarted(visit));
        assertTrue(visit.isFinishing());
        // The refused token kept the session from ever reaching the server.
        assertTrue(visits.sessions.isEmpty());

        // After a new login, the home screen ends the visit that was cut short.
        loggedInAs("jane@example.com");
        start(HomeActivity.class, new Intent(app, HomeActivity.class));
        EndSessionDataModel end = new EndSessionDataModel().list(app).get(0);
        assertEquals(sessionUid, end.sessionUId);
        assertTrue(end.aborted);
        // The end row carries the old uid with aborted set, and the active uid in the preferences
        // is left empty.
        assertEquals("", preferences().getLastActiveSessionUuid());
    }
}
