/*
 * Builds and queues the HTTP calls for a scene-capture session through Volley. These calls fetch
 * scene types, start a session, start each scene with a sensor-data file, upload scene images, end
 * the session, and fetch scene and session results. Every public method resolves its URL with
 * Config.getURIV1 using stored prefix index 0. It then wraps the call in a GsonRequest that parses
 * the reply into a response model, tags it with the caller's TAG, turns caching off, and adds it
 * to the VolleyHelper queue. Results reach callers only through the supplied listeners. The class
 * holds no state and enforces no call order; callers link requests through the session and scene
 * UIDs they pass.
 */
package com.melretia.iredcn.feedbackscene.manager;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.melretia.iredcn.common.database.model.EndSessionDataModel;
import com.melretia.iredcn.common.database.model.SceneImageDataModel;
import com.melretia.iredcn.common.database.model.StartSceneDataModel;
import com.melretia.iredcn.common.database.model.StartSessionDataModel;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.common.net.GsonRequest;
import com.melretia.iredcn.common.net.VolleyHelper;
import com.melretia.iredcn.feedbackscene.model.SceneResult;
import com.melretia.iredcn.feedbackscene.model.SceneTypeResponse;
import com.melretia.iredcn.feedbackscene.model.SessionResponse;
import com.melretia.iredcn.feedbackscene.model.SessionResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneManager {

    /**
     * The auth token is concatenated straight onto Config.sceneType, so that fragment must end
     * exactly where the token belongs; the JSON reply is parsed into SceneTypeResponse.
     */
    public static void getSceneType(final Context context, final String TAG, final Response.Listener<SceneTypeResponse> listener,
                                    final Response.ErrorListener errorListener) {
        String url = Config.getURIV1(PreferenceManager.getInstance(context).getPrefixIndex(0),
                (Config.sceneType + PreferenceManager.getInstance(context).getAuthtoken()));
        GsonRequest myReq = new GsonRequest<SceneTypeResponse>(Request.Method.GET, url,
                SceneTypeResponse.class,
                listener, errorListener);
        // Volley can cancel every queued request that carries the same tag, so callers can drop a
        // screen's pending calls at once.
        myReq.setTag(TAG);
        // With caching off, a repeated call always reaches the server rather than reusing an
        // earlier reply whose data may have changed.
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(context).addToRequestQueue(myReq, null);
    }

    /**
     * Sends a form-encoded POST. Volley calls getParams when it builds the body, so the auth token
     * and model fields are read at send time, not when this method runs.
     */
    public static void startSession(final Context context, final String TAG, final StartSessionDataModel startSessionDataModel, final Response.Listener<SessionResponse> listener,
                                    final Response.ErrorListener errorListener) {

        String url = Config.getURIV1(PreferenceManager.getInstance(context).getPrefixIndex(0),
                Config.startSessionUrl);

        GsonRequest myReq = new GsonRequest<SessionResponse>(Request.Method.POST, url,
                SessionResponse.class,
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", PreferenceManager.getInstance(context).getAuthtoken());
                params.put("sessionUid", startSessionDataModel.sessionUid);
                params.put("sessionStartTime", startSessionDataModel.sessionStartTime);
                params.put("outletCode", startSessionDataModel.outletNumber);
                params.put("visitDate", startSessionDataModel.visitDate);
                params.put("localTimezone", startSessionDataModel.localTimezone);
                params.put("latitude", startSessionDataModel.latitude);
                params.put("longitude", startSessionDataModel.longitude);
                // The attributes value is sent as a JSON string built from a fixed subset of the
                // stored device attributes.
                params.put("attributes", getAttributeJsonObject(startSessionDataModel));
                // The log uses a copy with the token removed; the map returned below still carries
                // the token to the server.
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("authToken");
                Log.i(SceneManager.class.getSimpleName(), "param: " + loggedParams.toString());
                return params;
            }
        };
        myReq.setTag(TAG);
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(context).addToRequestQueue(myReq, null);
    }

    /**
     * Parses the stored attributes string and copies six keys into a new object. JSONObject.get
     * throws on a missing key, which stops the copying. Keys copied before that point stay, so a
     * failed parse yields "{}" and a missing key yields a partial object.
     */
    private static String getAttributeJsonObject(StartSessionDataModel startSessionDataModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject attributeObject = new JSONObject(startSessionDataModel.attributes);
            jsonObject.put("deviceName", attributeObject.get("deviceName"));
            jsonObject.put("deviceModel", attributeObject.get("deviceModel"));
            jsonObject.put("osVersion", attributeObject.get("osVersion"));
            jsonObject.put("cameraManufacturer", attributeObject.get("cameraManufacturer"));
            jsonObject.put("cameraModel", attributeObject.get("cameraModel"));
            jsonObject.put("cameraResolution", attributeObject.get("cameraResolution"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void startScene(final Context context, final String TAG, final StartSceneDataModel startSceneDataModel, final Response.Listener<SessionResponse> listener,
                                  final Response.ErrorListener errorListener) {

        String url = Config.getURIV1(PreferenceManager.getInstance(context).getPrefixIndex(0),
                Config.startSceneUrl);

        // The entity is built once, before the request is queued. Its builder already writes it
        // out once for logging, which reads the sensor file. Each later getBody call writes it
        // again.
        final MultipartEntity entity = buildMultipartEntityForStartScene(new File(startSceneDataModel.sensorDataFilePath), startSceneDataModel, PreferenceManager.getInstance(context).getAuthtoken());
        GsonRequest myReq = new GsonRequest<SessionResponse>(Request.Method.POST, url,
                SessionResponse.class,
                listener, errorListener) {
            @Override
            public String getBodyContentType() {
                // The Content-Type carries the multipart boundary chosen by this entity, so the
                // header and the body must both come from the same entity object.
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                // Serialises the whole multipart body, file included, into memory. On an
                // IOException it returns whatever bytes were written before the failure, which may
                // be none.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    entity.writeTo(bos);
                } catch (IOException e) {
                    VolleyLog.e("IOException writing to ByteArrayOutputStream");
                }
                return bos.toByteArray();
            }
        };
        myReq.setTag(TAG);
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(context).addToRequestQueue(myReq, null);
    }

    /**
     * Adds eight text parts plus the sensor file; int fields become text by concatenation with "".
     * A StringBody constructor can throw UnsupportedEncodingException. In that case the parts
     * added before the failure stay and the entity is still returned.
     */
    private static MultipartEntity buildMultipartEntityForStartScene(File sensorDataFile, final StartSceneDataModel startSceneDataModel, String authToken) {
        final MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("authToken", new StringBody(authToken));
            entity.addPart("sessionUid", new StringBody(startSceneDataModel.sessionUId));
            entity.addPart("sceneUid", new StringBody(startSceneDataModel.sceneUId));
            entity.addPart("sceneCaptureTime", new StringBody(startSceneDataModel.sceneCaptureTime));
            entity.addPart("sceneType", new StringBody("" + startSceneDataModel.sceneType));
            entity.addPart("sceneSubType", new StringBody("" + startSceneDataModel.sceneSubType));
            entity.addPart("imageCount", new StringBody("" + startSceneDataModel.imageCount));
            entity.addPart("outletCode", new StringBody(startSceneDataModel.outletCode));
            entity.addPart("sensorData", new FileBody(sensorDataFile));

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                entity.writeTo(outputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset, so the
            // logged text also includes the file bytes rendered as characters.
            String entity_Str = outputStream.toString();
            // The empty check matters because String.replace with an empty target inserts "****"
            // between every character. With a token "abc", every occurrence of "abc" in the logged
            // text becomes "****".
            if (!authToken.isEmpty()) {
                entity_Str = entity_Str.replace(authToken, "****");
            }
            Log.i(SceneManager.class.getSimpleName(), "entity: " + entity_Str);
        } catch (UnsupportedEncodingException e1) {
            VolleyLog.e("UnsupportedEncodingException");
        }
        return entity;
    }

    /**
     * Form POST like startSession. totalImagesClicked comes in as a separate argument rather than
     * from the model, and aborted is sent as "true" or "false".
     */
    public static void endSession(final Context context, final String TAG, final int totalImagesClicked, final EndSessionDataModel endSessionDataModel,
                                  final Response.Listener<SessionResponse> listener,
                                  final Response.ErrorListener errorListener) {

        String url = Config.getURIV1(PreferenceManager.getInstance(context).getPrefixIndex(0),
                Config.endSessionUrl);

        GsonRequest myReq = new GsonRequest<SessionResponse>(Request.Method.POST, url,
                SessionResponse.class,
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", PreferenceManager.getInstance(context).getAuthtoken());
                params.put("sessionUid", endSessionDataModel.sessionUId);
                params.put("sessionEndTime", endSessionDataModel.sessionEndTime);
                params.put("aborted", String.valueOf(endSessionDataModel.aborted));
                params.put("totalImagesClicked", totalImagesClicked + "");
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("authToken");
                Log.i(SceneManager.class.getSimpleName(), "end Session param: " + loggedParams);
                return params;
            }
        };
        myReq.setTag(TAG);
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(context).addToRequestQueue(myReq, null);
    }

    /**
     * Same multipart pattern as startScene. The session, scene and image UIDs in the body all come
     * from imageDataModel.
     */
    public static void uploadSceneImage(final Context context, final String TAG, String sessionUid, final SceneImageDataModel imageDataModel, final Response.Listener<SessionResponse> listener,
                                        final Response.ErrorListener errorListener) {

        String url = Config.getURIV1(PreferenceManager.getInstance(context).getPrefixIndex(0),
                Config.uploadSceneUrl);

        final MultipartEntity entity = buildMultipartEntity(new File(imageDataModel.imagePath), imageDataModel, PreferenceManager.getInstance(context).getAuthtoken());
        GsonRequest myReq = new GsonRequest<SessionResponse>(Request.Method.POST, url,
                SessionResponse.class,
                listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    entity.writeTo(bos);
                } catch (IOException e) {
                    VolleyLog.e("IOException writing to ByteArrayOutputStream");
                }
                return bos.toByteArray();
            }
        };
        myReq.setTag(TAG);
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(context).addToRequestQueue(myReq, null);
    }

    /**
     * Builds the image upload body: seven text parts, an upload timestamp and the image file. It
     * logs the serialised body with the token masked, the same way as the scene builder.
     */
    private static MultipartEntity buildMultipartEntity(File imageFile, final SceneImageDataModel imageDataModel, String authToken) {
        final MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("authToken", new StringBody(authToken));
            entity.addPart("sessionUid", new StringBody(imageDataModel.sessionUid));
            entity.addPart("sceneUid", new StringBody(imageDataModel.sceneUid));
            entity.addPart("imageUid", new StringBody(imageDataModel.imageUId));
            entity.addPart("imageCaptureTime", new StringBody(imageDataModel.imageCaptureTime));
            // The upload time is taken when the entity is built, in epoch milliseconds. It is not
            // taken when the request is sent, so any resend of the same body repeats this value.
            entity.addPart("imageUploadTime", new StringBody(System.currentTimeMillis()+ ""));
            entity.addPart("outletCode", new StringBody(imageDataModel.outletCode));
            entity.addPart("imageSerial", new StringBody("" + imageDataModel.imageSerial));
            entity.addPart("imageAttributes", new StringBody(imageDataModel.imageData));
            entity.addPart("imageFile", new FileBody(imageFile));

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                entity.writeTo(outputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String entity_Str = outputStream.toString();
            if (!authToken.isEmpty()) {
                entity_Str = entity_Str.replace(authToken, "****");
            }
            Log.i(SceneManager.class.getSimpleName(), "entity: " + entity_Str);
        } catch (UnsupportedEncodingException e1) {
            VolleyLog.e("UnsupportedEncodingException");
        }
        return entity;
    }

    /**
     * The lock is held only while the request is built and queued, not until the reply arrives.
     * Config.sceneResult must take three format arguments in the order token, scene UID, session
     * UID.
     */
    synchronized public static void getSceneResult(final Context context, final String TAG, final String sceneUid, final String sessionUid,
                                                   final Response.Listener<SceneResult> listener, final Response.ErrorListener errorListener) {

        String url = Config.getURIV1(PreferenceManager.getInstance(context).getPrefixIndex(0),
                String.format(Config.sceneResult, PreferenceManager.getInstance(context).getAuthtoken(), sceneUid, sessionUid));
        GsonRequest myReq = new GsonRequest<SceneResult>(Request.Method.GET, url,
                SceneResult.class,
                listener, errorListener);
        myReq.setTag(TAG);
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(context).addToRequestQueue(myReq, null);
    }

    /**
     * Like getSceneResult but without synchronisation; Config.sessionResult is formatted with the
     * token first, then the session UID.
     */
    public static void getSessionResult(final Context context, final String TAG, final String sessionUid,
                                        final Response.Listener<SessionResult> listener, final Response.ErrorListener errorListener) {

        String url = Config.getURIV1(PreferenceManager.getInstance(context).getPrefixIndex(0),
                String.format(Config.sessionResult, PreferenceManager.getInstance(context).getAuthtoken(), sessionUid));
        GsonRequest myReq = new GsonRequest<SessionResult>(Request.Method.GET, url,
                SessionResult.class,
                listener, errorListener);
        myReq.setTag(TAG);
        myReq.setShouldCache(false);
        VolleyHelper.getInstance(context).addToRequestQueue(myReq, null);
    }

}
