/*
 * Uploads feedback sessions stored in the local database to the server, after first purging
 * sessions already flagged for deletion along with their scene rows, image rows, end-session rows
 * and files. The work runs as a chain where each network callback starts the next step: start
 * session, then each scene, then each of that scene's pending images, then end session, then the
 * next session. mCounter, mSceneCounter and mImageCounter hold the chain's position between
 * callbacks. Every step first calls stop(), so an expired token seen in any callback, or a call to
 * onDestroy, ends the chain at the next step. A server code 1505 gives the session, scene or image
 * a new GUID and retries the same step.
 */
package com.melretia.iredcn.feedbackscene.manager;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.bugfender.MyBugfender;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.melretia.iredcn.common.database.model.EndSessionDataModel;
import com.melretia.iredcn.common.database.model.SceneImageDataModel;
import com.melretia.iredcn.common.database.model.StartSceneDataModel;
import com.melretia.iredcn.common.database.model.StartSessionDataModel;
import com.melretia.iredcn.common.net.VolleyHelper;
import com.melretia.iredcn.language.Language;
import com.zendeto.androidlelibrary.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance runs a single pass that starts in its constructor; the stop flags are never
 * cleared, so a stopped instance cannot be restarted and a new instance is needed.
 */
public class FeedbackSceneDataQueue {

    private static final String WAKELOCK_TAG = "FeedbackSceneDataQueue:WakeLock";
    public static final String TAG = FeedbackSceneDataQueue.class.getSimpleName();
    /**
     * dataUploadedSuccessFully comes from dataUploadingDone whenever the chain ends without an
     * expired token: when all sessions are done, but also when the device is offline or a
     * start-session, scene or image step fails. sessionExpired comes from stop().
     */
    public interface FeedbackSceneDataQueueListener {
        void dataUploadedSuccessFully();
        void sessionExpired();
    }

    private FeedbackSceneDataQueueListener mFeedbackSceneDataQueueListener;
    private Context mContext;
    /**
     * Snapshot of pending sessions, loaded once in the constructor and indexed by mCounter;
     * sessions stored after construction wait for a later instance.
     */
    private List< StartSessionDataModel > mStartSessionDataModelList;
    /**
     * Reloaded for each session in uploadStartSceneData and indexed by mSceneCounter.
     */
    private List< StartSceneDataModel > mStartSceneDataModelList;
    /**
     * Reloaded for each scene in uploadSceneImageData with only the images not yet uploaded at
     * that moment.
     */
    private List< SceneImageDataModel > mSceneImageDataModelList;

    /**
     * Index into mStartSessionDataModelList; only uploadEndSessionData advances it.
     */
    private int mCounter;
    /**
     * Reset to 0 for each session and advanced only in uploadStartSceneDataNext.
     */
    private int mSceneCounter;
    /**
     * Reset to 0 for each scene in uploadSceneImageData and advanced in the image callbacks.
     */
    private int mImageCounter;
    /**
     * Set only by onDestroy and never cleared; stop() reads it before every step.
     */
    private boolean mIsServiceStop;
    private Language mLanguage;
    /**
     * Set by any callback whose response message is "Token not valid" or whose HTTP status is 401;
     * stop() turns it into a sessionExpired notification and teardown.
     */
    private boolean mIsSessionExpired;

    /**
     * Partial wake lock that keeps the CPU running while the callback chain is in flight; it is
     * taken in the constructor only when there is work and is released only by onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Starts the upload right away, so the listener must be ready before construction: with
     * nothing pending, dataUploadedSuccessFully is called before the constructor returns.
     */
    public FeedbackSceneDataQueue ( Context context, FeedbackSceneDataQueueListener feedbackSceneDataQueueListener ) {

        this.mContext = context;
        this.mFeedbackSceneDataQueueListener = feedbackSceneDataQueueListener;

        PowerManager powerManager = (PowerManager) mContext.getSystemService ( Context.POWER_SERVICE );
        mWakeLock = powerManager.newWakeLock ( PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG );

        mLanguage = Language.getInstance();

        // remove sessions that were already uploaded completely
        deleteData();

        // Only rows with deleteSession set to "0" are loaded.
        mStartSessionDataModelList = new StartSessionDataModel().list ( context,
                0,
                "deleteSession = ? ",
                new String [ ] { "0" });



        // An empty result finishes at once, without taking the wake lock.
        if( mStartSessionDataModelList == null || mStartSessionDataModelList.isEmpty() ) {

            dataUploadingDone();

        } else {

            try {
                // Acquired with no timeout and only if not already held; a failure to acquire is
                // ignored, and the upload still runs without the lock.
                if ( mWakeLock != null && !mWakeLock.isHeld ( ) ) {
                    mWakeLock.acquire ( );
                    MyBugfender.Log.d ( TAG, "FeedbackSceneDataQueue wakeLock.acquire!" );
                }
            } catch (Exception e) {
            }

            // mCounter still holds its default 0 here, so the chain starts with the first session.
            uploadStartSessionData ( mCounter );
        }

    }

    /**
     * For each session whose deleteSession is "1", removes the end-session rows, the scene rows
     * with their sensor files and the image rows with their image files, all matched by
     * sessionUid, and then the session row itself. Children go first because they are looked up by
     * the parent's sessionUid.
     */
    private void deleteData () {

        MyBugfender.Log.d ( TAG,"deleteData" );

        List< StartSessionDataModel >  startSessionDataModelListLocal = new StartSessionDataModel().list ( mContext,
                0,
                "deleteSession = ? ",
                new String [ ] { "1" });

        if( startSessionDataModelListLocal != null && !startSessionDataModelListLocal.isEmpty() ) {

            MyBugfender.Log.d ( TAG,"deleteData: found" );

            for( StartSessionDataModel startSessionDataModel : startSessionDataModelListLocal ) {

                List< EndSessionDataModel > endSessionDataModelList = new EndSessionDataModel().list ( mContext,
                        0,
                        "sessionUid = ?",
                        new String [ ]{ startSessionDataModel.sessionUid} );

                if( endSessionDataModelList != null && !endSessionDataModelList.isEmpty() ) {
                    for( EndSessionDataModel endSessionDataModel :  endSessionDataModelList ) {
                        endSessionDataModel.delete ( mContext );
                    }
                }

                List< StartSceneDataModel > startSceneDataModels = new StartSceneDataModel().list ( mContext,
                        0,
                        "sessionUid = ?",
                        new String [ ] { startSessionDataModel.sessionUid } );

                if( startSceneDataModels != null && !startSceneDataModels.isEmpty() ) {
                    for( StartSceneDataModel startSceneDataModel : startSceneDataModels ) {
                        // File.delete returns false instead of throwing when the file is already
                        // gone; its result is ignored, so the row is removed either way.
                        File sensorFile = new File ( startSceneDataModel.sensorDataFilePath );
                        MyBugfender.Log.d ( TAG,"sensor file found" );
                        sensorFile.delete ( );
                        startSceneDataModel.delete ( mContext );
                    }
                }

                List< SceneImageDataModel > sceneImageDataModels =  new SceneImageDataModel().list ( mContext,
                        0,
                        "sessionUid = ? ",
                        new String [ ]{ startSessionDataModel.sessionUid} );

                if( sceneImageDataModels != null && !sceneImageDataModels.isEmpty() ) {

                    for( SceneImageDataModel sceneImageDataModel : sceneImageDataModels ) {
                        File file = new File ( sceneImageDataModel.imagePath );
                        MyBugfender.Log.d ( TAG,"image file found" );
                        file.delete ( );
                        sceneImageDataModel.delete ( mContext );
                    }
                }

                // Deleted last, after every child row that matched its sessionUid has been
                // removed.
                startSessionDataModel.delete ( mContext );

                MyBugfender.Log.d ( TAG,"deleteData: success" );
            }
        } else {
            Log.i ( TAG,"deleteData: not found" );
        }
    }

    /**
     * Handles the session at the given index. Callers always pass mCounter, so the callbacks'
     * get(counter) returns the same object as startSessionDataModel.
     */
    private void uploadStartSessionData ( int counter) {
        MyBugfender.Log.d ( TAG,"uploadStartSessionData" + counter );

        if( stop() )
            return;

        // Once the index passes the last session, the run is complete.
        if ( counter < mStartSessionDataModelList.size() ) {

            Log.i ( TAG,"counter < mStartSessionDataModelList.size()" );

            StartSessionDataModel startSessionDataModel = mStartSessionDataModelList.get ( counter );

            // A session already marked uploaded skips the start-session request and goes straight
            // to its scenes with success true.
            if( startSessionDataModel.isUploaded() ){

                uploadStartSceneData( startSessionDataModel, true );

            } else {

                // When offline, the run ends here and leaves the remaining sessions for a later
                // instance.
                if ( Utils.isNetworkAvailable ( mContext ) ) {

                    SceneManager.startSession ( mContext,
                            TAG,
                            startSessionDataModel ,
                            response -> {

                               // Sets the expiry flag; the following uploadStartSceneData call
                               // then hits stop(), which notifies sessionExpired and tears down.
                               if( response != null && !response.success && response.message != null && response.message.equalsIgnoreCase ( "Token not valid" ) ) {
                                   mIsSessionExpired=true;
                                   uploadStartSceneData ( mStartSessionDataModelList.get ( counter ), response != null && response.success );
                               } else if( response != null && !response.success && response.code ==  1505 ){
                                   // duplicate session id on the server: assign a new one and retry
                                   changeSessionUUIDAndSendAgain ( startSessionDataModel );
                               }else {
                                   uploadStartSceneData ( mStartSessionDataModelList.get ( counter ), response != null && response.success );
                               }
                            },
                            error -> {
                                // A 401 marks the session expired. Any error passes false, which
                                // ends the run through dataUploadingDone unless stop() catches the
                                // expiry first.
                                if (error != null) {
                                    NetworkResponse response = error.networkResponse;
                                    if (response != null && response.data != null) {
                                        MyBugfender.Log.d ( TAG,"uploadStartSessionData: " + response.statusCode );
                                        if (response.statusCode == 401) {
                                            mIsSessionExpired=true;
                                        }
                                    }
                                }
                                uploadStartSceneData( mStartSessionDataModelList.get ( counter ), false );
                            } );

                } else {

                    dataUploadingDone();
                }
            }
        } else {
            Log.i ( TAG,"else: counter < mStartSessionDataModelList.size()" );
            dataUploadingDone();
        }
    }

    /**
     * Gives a session rejected as duplicate a new GUID and moves every image, scene and
     * end-session row carrying the old sessionUid over to it, then retries the same index.
     * startSessionDataModel is the object held in mStartSessionDataModelList, so the retry sends
     * the new uid.
     */
    private void changeSessionUUIDAndSendAgain ( StartSessionDataModel startSessionDataModel ) {
        String oldSessionUUID = startSessionDataModel.sessionUid;
        String newSessionUUId = com.melretia.iredcn.utils.Utils.getGUID ();
        MyBugfender.Log.d ( TAG,"oldSessionUUID: "+oldSessionUUID + " newSessionUUID: " + newSessionUUId );
        startSessionDataModel.sessionUid = newSessionUUId;
        // The child rows are still found by the old uid after this save because their own rows
        // have not been changed yet.
        startSessionDataModel.save ( mContext );

        List< SceneImageDataModel > sceneImageDataModels = new SceneImageDataModel ( ).list ( mContext,
                0,
                "sessionUid = ? ",
                new String [ ] { oldSessionUUID });

        for( SceneImageDataModel sceneImageDataModel : sceneImageDataModels  ){
            sceneImageDataModel.sessionUid = newSessionUUId;
            sceneImageDataModel.save ( mContext );
        }

        List< StartSceneDataModel > startSceneDataModels = new StartSceneDataModel ( ).list ( mContext,
                0,
                "sessionUid = ?",
                new String [ ]{ oldSessionUUID} );

        for( StartSceneDataModel startSceneDataModel : startSceneDataModels  ){
            startSceneDataModel.sessionUId = newSessionUUId;
            startSceneDataModel.save ( mContext );
        }

        List< EndSessionDataModel > endSessionDataModels =  new EndSessionDataModel ( ).list ( mContext,
                0,
                "sessionUid = ?",
                new String [ ]{ oldSessionUUID });

        for( EndSessionDataModel endSessionDataModel : endSessionDataModels ){
            endSessionDataModel.sessionUId = newSessionUUId;
            endSessionDataModel.save ( mContext );
        }

        // Local broadcast so listeners in the same app holding the old session id can switch to
        // the new one.
        Intent intent = new Intent("duplicate_session_uid");
        intent.putExtra ( "old_session_id", oldSessionUUID );
        intent.putExtra ( "new_session_id", newSessionUUId );
        LocalBroadcastManager.getInstance ( mContext ).sendBroadcast ( intent );

        // mCounter is not advanced, so the same session is sent again with the new uid.
        uploadStartSessionData ( mCounter );
    }

    /**
     * Continues after a start-session attempt: on success it marks the session uploaded and begins
     * its scenes at index 0; on failure the run ends.
     */
    private void uploadStartSceneData (  StartSessionDataModel startSessionDataModel , boolean success ) {
        MyBugfender.Log.d ( TAG,"uploadStartSceneData: " + startSessionDataModel.sessionUid + "success: " + success );
        if( stop() )
            return;

        mSceneCounter = 0;

        if ( success ) {

            // Saved before the scenes go out, so a later run skips the start-session request even
            // if a scene or image step fails.
            startSessionDataModel.isUploaded = 1;
            startSessionDataModel.save ( mContext );

            mStartSceneDataModelList = new StartSceneDataModel().list ( mContext,
                    0,
                    "sessionUid = ?",
                    new String [ ] { startSessionDataModel.sessionUid } );

            // A session without scenes goes straight to its end-session step.
            if( mStartSceneDataModelList == null || mStartSceneDataModelList.isEmpty() ) {
                uploadEndSessionData ( startSessionDataModel );
            } else {

                // The first scene is handled here and later ones through uploadStartSceneDataNext;
                // an uploaded first scene skips to its images with success true.
                if( !mStartSceneDataModelList.get ( mSceneCounter ).isUploaded () ){

                    uploadStartScene ( startSessionDataModel , mSceneCounter );

                } else {

                    uploadSceneImageData ( startSessionDataModel, mStartSceneDataModelList.get( mSceneCounter ), true );

                }
            }
        } else {

            dataUploadingDone();

        }
    }

    /**
     * Sends the scene at the given index, or moves to the end-session step once the index passes
     * the last scene.
     */
    private void uploadStartScene( StartSessionDataModel startSessionDataModel , int counter ) {

        MyBugfender.Log.d ( TAG,"uploadStartScene: " + counter );

        if( stop() )
            return;

        if ( counter < mStartSceneDataModelList.size() ) {

            // The network check comes before the uploaded check, so being offline ends the run
            // even when this scene is already uploaded.
            if ( Utils.isNetworkAvailable ( mContext ) ) {

                if( !mStartSceneDataModelList.get( counter ).isUploaded () ){

                    SceneManager.startScene ( mContext,
                            TAG,
                            mStartSceneDataModelList.get (  counter ) ,
                            response -> {

                                // An expired token falls through to uploadSceneImageData, where
                                // stop() ends the chain.
                                if( response != null  ) {
                                    if( !response.success && response.message != null && response.message.equalsIgnoreCase ( "Token not valid" ) ) {
                                        mIsSessionExpired=true;
                                    } else if( !response.success && response.code ==  1505 ) {
                                        // duplicate scene id on the server: assign a new one and retry
                                        changeSceneUUIDAndSendAgain ( startSessionDataModel, mStartSceneDataModelList.get( counter ), counter );
                                        // Returns so that the duplicate case retries the scene
                                        // instead of also going on to its images.
                                        return;
                                    }
                                }
                                uploadSceneImageData( startSessionDataModel, mStartSceneDataModelList.get( counter ), response != null && response.success );

                            },
                            error -> {
                                if (error != null) {
                                    NetworkResponse response = error.networkResponse;
                                    if (response != null && response.data != null) {
                                        MyBugfender.Log.d ( TAG,"startSceneDataModel: " + response.statusCode );
                                        if (response.statusCode == 401) {
                                            mIsSessionExpired=true;
                                        }
                                    }
                                }
                                // A 401 marks expiry; any error passes false, which ends the run
                                // unless stop() catches the expiry first.
                                uploadSceneImageData( startSessionDataModel, mStartSceneDataModelList.get( counter ), false );
                            } );
                } else {

                    // An already uploaded scene goes straight to its pending images.
                    uploadSceneImageData ( startSessionDataModel, mStartSceneDataModelList.get( counter ), true );
                }

            } else {
                dataUploadingDone ();
            }
        } else {

            // All scenes of this session are handled, so the end-session step follows.
            uploadEndSessionData ( startSessionDataModel );
        }
    }

    /**
     * Gives a scene rejected as duplicate a new GUID, moves every image row with the old sceneUid
     * to it, and resends the same index. The scene object is the entry in
     * mStartSceneDataModelList, so the retry picks up the new uid.
     */
    private void changeSceneUUIDAndSendAgain ( StartSessionDataModel startSessionDataModel, StartSceneDataModel startSceneDataModel, int counter ) {
        String oldSceneUUId = startSceneDataModel.sceneUId;
        String newSceneUUId = com.melretia.iredcn.utils.Utils.getGUID ();
        MyBugfender.Log.d ( TAG,"oldSceneUUID: "+oldSceneUUId + " newSceneUUID: " + newSceneUUId );
        startSceneDataModel.sceneUId = newSceneUUId;
        startSceneDataModel.save ( mContext );

        List< SceneImageDataModel > sceneImageDataModelList = new SceneImageDataModel ( ).list ( mContext,
                0,
                "sceneUid = ? ",
                new String [ ] { oldSceneUUId });

        for( SceneImageDataModel sceneImageDataModel : sceneImageDataModelList  ){
            sceneImageDataModel.sceneUid = newSceneUUId;
            sceneImageDataModel.save ( mContext );
        }

        uploadStartScene ( startSessionDataModel,counter );
    }

    /**
     * The only place the scene index grows: one step per finished scene, followed by the next
     * scene or, past the end, the end-session step.
     */
    private void uploadStartSceneDataNext ( StartSessionDataModel startSessionDataModel , StartSceneDataModel startSceneDataModel ) {
        MyBugfender.Log.d ( TAG,"uploadStartSceneDataNext" );
        if( stop() )
            return;

        mSceneCounter++;

        uploadStartScene( startSessionDataModel,  mSceneCounter );
    }

    /**
     * Continues after a scene step: on success it marks the scene uploaded and starts its pending
     * images at index 0; on failure the run ends.
     */
    private void uploadSceneImageData( StartSessionDataModel startSessionDataModel, StartSceneDataModel startSceneDataModel, boolean success  ) {
        MyBugfender.Log.d ( TAG,"uploadSceneImageData: " + success );
        if( stop() )
            return;

        mImageCounter = 0;

        if( success ){

            startSceneDataModel.isUploaded = 1;
            startSceneDataModel.save ( mContext );

            // Uploaded images are excluded, so mImageCounter indexes only the images still pending
            // when this list is loaded.
            mSceneImageDataModelList = new SceneImageDataModel().list ( mContext,
                    0,
                    "sessionUid = ? AND sceneUid = ? AND isUploaded = ?",
                    new String [ ] { startSessionDataModel.sessionUid, startSceneDataModel.sceneUId, "0" });

            // A scene with no pending images moves on to the next scene.
            if( mSceneImageDataModelList != null && !mSceneImageDataModelList.isEmpty() ){

                uploadImageData( mImageCounter, startSessionDataModel, startSceneDataModel );

            } else {

                uploadStartSceneDataNext( startSessionDataModel, startSceneDataModel);
            }


        } else {
            dataUploadingDone();
        }
    }

    /**
     * Sends the image at the given index, or moves to the next scene once the index passes the
     * last pending image.
     */
    private void uploadImageData( int counter, StartSessionDataModel startSessionDataModel, StartSceneDataModel startSceneDataModel ){

        MyBugfender.Log.d ( TAG,"uploadImageData: " + counter + "sceneUUID: " + startSceneDataModel.sceneUId );

        if( stop() )
            return;

        if( counter < mSceneImageDataModelList.size () ){

            SceneImageDataModel sceneImageDataModel = mSceneImageDataModelList.get( counter );

            if ( !sceneImageDataModel.isUploaded() ){

                Log.i ( TAG,"isNotUploaded()" );

                if( Utils.isNetworkAvailable ( mContext ) ) {

                    // An "Uploading" status goes out before each image request;
                    // uploadImageDataNext sends "Processing" when the scene has no pending images
                    // left.
                    sendLocalBroadcastForImage(sceneImageDataModel.sceneUid, sceneImageDataModel.sessionUid, mLanguage.get ( "UploadingStatus","Uploading" ) );

                    SceneManager.uploadSceneImage( mContext,
                            TAG,
                            sceneImageDataModel.sessionUid,
                            sceneImageDataModel,
                            response -> {

                                if( response != null ) {
                                    if( !response.success && response.message != null && response.message.equalsIgnoreCase ( "Token not valid" ) ) {
                                        mIsSessionExpired=true;
                                    } else if( !response.success && response.code ==  1505 ) {
                                        // duplicate image id on the server: assign a new one and retry
                                        changeImageUUIDAndSendAgain(sceneImageDataModel);
                                        // Retries the same index; the list entry is the object
                                        // just changed, so it carries the new imageUid and
                                        // imageData.
                                        uploadImageData( counter, startSessionDataModel, startSceneDataModel );
                                        return;
                                    }
                                }

                                // mImageCounter++ passes the value before the increment: with
                                // mImageCounter at 0, uploadImageDataNext receives 0 and the field
                                // becomes 1. The success flag decides whether the chain goes on or
                                // ends.
                                uploadImageDataNext( ( response != null && !response.success && response.code ==  1505 ? mImageCounter : mImageCounter++  ), mSceneImageDataModelList.get( counter ), ( response != null && response.success ), startSessionDataModel, startSceneDataModel );

                            },
                            error -> {
                                if (error != null) {
                                    NetworkResponse response = error.networkResponse;
                                    if (response != null && response.data != null) {
                                        MyBugfender.Log.d ( TAG,"uploadImageData: " + response.statusCode );
                                        if (response.statusCode == 401) {
                                            mIsSessionExpired=true;
                                        }
                                    }
                                }
                                // Passes false, so uploadImageDataNext ends the run unless stop()
                                // catches a 401 expiry first.
                                uploadImageDataNext( mImageCounter++, mSceneImageDataModelList.get( counter ), false, startSessionDataModel, startSceneDataModel );
                            } );
                } else {
                    dataUploadingDone();
                }
            } else {
                Log.i ( TAG,"isUploaded()" );

                // An entry already marked uploaded, including one just sent and marked by
                // uploadImageDataNext, continues with success true and is saved as uploaded again.
                uploadImageDataNext( mImageCounter++, mSceneImageDataModelList.get( counter ), true, startSessionDataModel, startSceneDataModel );
            }


        } else {

            // Every pending image of this scene is handled, so the next scene follows.
            uploadStartSceneDataNext( startSessionDataModel, startSceneDataModel);
        }
    }

    /**
     * Stores a new GUID both in imageUId and under the "imageUid" key of the imageData JSON, then
     * saves. Sending is left to the caller.
     */
    private void changeImageUUIDAndSendAgain ( SceneImageDataModel sceneImageDataModel ) {
        String newImageUUId = com.melretia.iredcn.utils.Utils.getGUID ();
        sceneImageDataModel.imageUId = newImageUUId;
        String newImageData = getUpdatedJsonForImageData ( sceneImageDataModel.imageData, newImageUUId );
        sceneImageDataModel.imageData = newImageData;
        sceneImageDataModel.save ( mContext );

    }

    /**
     * Parses imageData as a JSON object and replaces its "imageUid" value, keeping the other keys:
     * {"imageUid":"a","x":1} becomes the same object with the new uid. If imageData is not a JSON
     * object, the stack trace is printed and null is returned, and null then replaces imageData in
     * the caller.
     */
    private String getUpdatedJsonForImageData ( String imageData, String newImageUUId ) {

        String newImageData = null;

        try {
            JSONObject jsonObjectImageData = new JSONObject ( imageData );
            jsonObjectImageData.put ( "imageUid", newImageUUId );

            newImageData = jsonObjectImageData.toString();


        } catch ( JSONException e1 ) {
            e1.printStackTrace ( );
        }

        return newImageData;
    }

    /**
     * On success marks the image uploaded and carries on with uploadImageData at the given index;
     * on failure the run ends.
     */
    private void uploadImageDataNext( int counter, SceneImageDataModel sceneImageDataModel, boolean success, StartSessionDataModel startSessionDataModel, StartSceneDataModel startSceneDataModel ){

        MyBugfender.Log.d ( TAG,"uploadImageDataNext: " + success  + "imageCounter: " + counter+ "sceneUUID: " + startSceneDataModel.sceneUId );

        if( stop() )
            return;

        if( success ){

            sceneImageDataModel.isUploaded = 1;
            sceneImageDataModel.save ( mContext );

            // Queried after the save above, so an empty result means this was the scene's last
            // pending image.
            List <SceneImageDataModel> sceneImageDataModelListNext = new SceneImageDataModel().list ( mContext,
                    0,
                    "sessionUid = ? AND sceneUid = ? AND isUploaded = ?",
                    new String [ ] { startSessionDataModel.sessionUid, startSceneDataModel.sceneUId, "0" });

            if ( sceneImageDataModelListNext == null || sceneImageDataModelListNext.isEmpty () ){
                sendLocalBroadcastForImage(sceneImageDataModel.sceneUid, sceneImageDataModel.sessionUid,mLanguage.get("ProcessingStatus","Processing" ));
            }

            uploadImageData( counter, startSessionDataModel, startSceneDataModel );

        } else {
            dataUploadingDone();
        }
    }

    /**
     * Sends the session's first end-session row, then moves to the next session whether that call
     * succeeds or not.
     */
    private void uploadEndSessionData ( StartSessionDataModel startSessionDataModel  ) {
        MyBugfender.Log.d ( TAG,"uploadEndSessionData" );

        if( stop() )
            return;

        List< EndSessionDataModel > endSessionDataModels = new EndSessionDataModel().list ( mContext,
                0,
                "sessionUid = ?",
                new String [ ] { startSessionDataModel.sessionUid });

        // Not filtered by isUploaded, so the count sent with the end session covers every image
        // row of the session; 0 if the list is null.
        List< SceneImageDataModel > sceneImageDataModels = new SceneImageDataModel().list ( mContext,
                0,
                "sessionUid = ? ",
                new String [ ]{ startSessionDataModel.sessionUid} );

        if( endSessionDataModels != null && !endSessionDataModels.isEmpty() ){

            // Only the first end-session row of the session is used.
            EndSessionDataModel endSessionDataModel = endSessionDataModels.get( 0 );

            if ( !endSessionDataModel.isUploaded() ){

                if ( Utils.isNetworkAvailable ( mContext ) ) {

                    SceneManager.endSession( mContext,
                            TAG,
                            (sceneImageDataModels != null ? sceneImageDataModels.size() : 0 ),
                            endSessionDataModel,
                            response -> {

                                if( response != null  ) {
                                    if( !response.success && response.message != null && response.message.equalsIgnoreCase ( "Token not valid" ) ) {
                                        mIsSessionExpired=true;
                                    }
                                }

                                // The session's delete flag and the end row's uploaded flag are
                                // set only on success.
                                if( response != null && response.success ){
                                    startSessionDataModel.delete = 1;
                                    startSessionDataModel.save ( mContext );
                                    endSessionDataModel.isUploaded = 1;
                                    endSessionDataModel.save ( mContext );
                                }

                                // Unlike the earlier steps, a failed end-session call still
                                // advances to the next session instead of ending the run; an
                                // expiry flagged here is caught by stop() at the start of that
                                // call.
                                mCounter++;
                                uploadStartSessionData( mCounter );
                            },
                            error -> {
                                if (error != null) {
                                    NetworkResponse response = error.networkResponse;
                                    if (response != null && response.data != null) {
                                        MyBugfender.Log.d ( TAG,"uploadEndSessionData: " + response.statusCode );
                                        if (response.statusCode == 401) {
                                            mIsSessionExpired=true;
                                        }
                                    }
                                }
                                mCounter++;
                                uploadStartSessionData( mCounter );
                            } );
                } else {
                    // When offline, the run ends with this session's end step still pending.
                    dataUploadingDone();
                }

            } else {
                // An end session already uploaded, or none at all (below), moves straight to the
                // next session.
                mCounter++;
                uploadStartSessionData( mCounter );
            }

        } else {
            mCounter++;
            uploadStartSessionData( mCounter );
        }
    }

    /**
     * Local broadcast carrying the scene id, session id and a status text taken from mLanguage.
     */
    private void sendLocalBroadcastForImage( String sceneUid, String sessionUid, String status ) {
        Intent intent = new Intent( "image_uploaded" );
        intent.putExtra ( "scene_id", sceneUid );
        intent.putExtra ( "session_id", sessionUid );
        intent.putExtra ( "status", status);
        LocalBroadcastManager.getInstance ( mContext ).sendBroadcast ( intent );

    }

    /**
     * Reports the end of the run but leaves releasing the wake lock and cancelling requests to
     * onDestroy, which this method does not call.
     */
    private void dataUploadingDone(){
        MyBugfender.Log.d ( TAG,"dataUploadingDone" );
        if( mFeedbackSceneDataQueueListener != null )
            mFeedbackSceneDataQueueListener.dataUploadedSuccessFully();
    }

    /**
     * Checked at the start of every chain step; when it returns true the step returns and no
     * further step is scheduled.
     */
    private boolean stop () {

        MyBugfender.Log.d ( TAG,"stop: "  + mIsSessionExpired + mIsServiceStop);

        // Each call made while the expiry flag is set notifies the listener again.
        if ( mIsSessionExpired ) {
            if( mFeedbackSceneDataQueueListener != null )
                mFeedbackSceneDataQueueListener.sessionExpired();
        }
        if ( mIsServiceStop || mIsSessionExpired ) {
            // Can run more than once, for example after an outside onDestroy call; the repeat
            // release is absorbed by onDestroy's catch.
            onDestroy();
        }
        return mIsServiceStop || mIsSessionExpired;
    }


    /**
     * Public stop for the owner: sets the stop flag, releases the wake lock and cancels Volley
     * requests tagged TAG, the same tag passed to every SceneManager call in this class. Volley
     * delivers neither listener for a cancelled request.
     */
    public void onDestroy () {
        mIsServiceStop = true;

        try {
            if ( mWakeLock != null ) {
                // WakeLock is reference counted by default, so releasing it when it is no longer
                // held throws a RuntimeException; the catch below absorbs that on repeat calls.
                mWakeLock.release ( );
                MyBugfender.Log.d ( TAG,"FeedbackSceneDataQueue wakeLock.release()!" );
            }
        } catch (Throwable th) {
            // release failures are ignored
        }

        VolleyHelper.getInstance ( mContext ).getRequestQueue ().cancelAll ( TAG );
    }
}
