package com.melretia.iredcn.common.net;

import android.text.TextUtils;

import com.melretia.iredcn.utils.UrlPrefixUtils;

/**
 * Server addresses of the app's API.
 */
public final class Config {

    /** System property that points the app at another server (the server replacement of the tests and the start). */
    public static final String SERVER_URL_PROPERTY = "iredcn.server.url";

    private static final String API_V1 = "/api/v1/";

    /** GET, the auth token is appended. */
    public static final String sceneType = "scene/types/";
    public static final String startSessionUrl = "session/start";
    public static final String startSceneUrl = "scene/start";
    public static final String endSessionUrl = "session/end";
    public static final String uploadSceneUrl = "scene/upload";
    /** GET, with the auth token, the scene uid and the session uid. */
    public static final String sceneResult = "scene/result/%s/%s/%s";
    /** GET, with the auth token and the session uid. */
    public static final String sessionResult = "session/result/%s/%s";

    private Config() {
    }

    public static String getURIV1(int prefixIndex, String path) {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = UrlPrefixUtils.getServerURL(prefixIndex);
        }
        return serverUrl + API_V1 + path;
    }

    /**
     * The server answers a request it refuses with a plain text instead of the JSON of the API.
     */
    public static boolean noPermission(String response) {
        return response != null && !response.trim().startsWith("{");
    }
}
