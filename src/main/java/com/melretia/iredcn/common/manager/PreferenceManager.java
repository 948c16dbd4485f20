/*
 * Works through one shared instance over a private preference file. getInstance builds that
 * instance from the application context, each getter reads one key and each setter writes it with
 * an asynchronous apply. clearSelectedPreferenceData removes the signed-in user's keys in one
 * edit, while latitude, longitude, the last session uuid and the language stay.
 */
package com.melretia.iredcn.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's saved values (login, session, language, location) in SharedPreferences.
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "iredcn_preferences";
    private static final String KEY_AUTH_TOKEN = "authToken";
    private static final String KEY_PREFIX_INDEX = "prefixIndex";
    private static final String KEY_USER_LOGIN_RESPONSE = "userLoginResponse";
    private static final String KEY_USER_HOME_RESPONSE = "userHomeResponse";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LAST_ACTIVE_SESSION_UUID = "lastActiveSessionUuid";
    private static final String KEY_LANGUAGE_NAME = "languageName";
    private static final String KEY_SCENE_TYPE = "sceneType";
    private static final String KEY_LOCATION_LIST_RESPONSE = "locationListResponse";

    /**
     * The one shared instance. getInstance replaces it when the application context it was built
     * with differs from the caller's.
     */
    private static PreferenceManager preferenceManager;
    private final Context applicationContext;
    private final SharedPreferences sharedPreferences;

    private PreferenceManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity alive after it
        // closes.
        applicationContext = context.getApplicationContext();
        sharedPreferences = applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceManager getInstance(Context context) {
        // Compares by reference. The same application context reuses the instance, and any other
        // one builds a new instance over the same preference file.
        if (preferenceManager == null || preferenceManager.applicationContext != context.getApplicationContext()) {
            preferenceManager = new PreferenceManager(context);
        }
        return preferenceManager;
    }

    private String getString(String key) {
        // A key never set, or one removed by clearSelectedPreferenceData, reads as an empty string
        // rather than null.
        return sharedPreferences.getString(key, "");
    }

    private void setString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after a set already sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getAuthtoken() { return getString(KEY_AUTH_TOKEN); }
    public void setAuthtoken(String authToken) { setString(KEY_AUTH_TOKEN, authToken); }

    /**
     * The caller gives the value to return when no index is stored, which includes after
     * clearSelectedPreferenceData removes it.
     */
    public int getPrefixIndex(int defValue) { return sharedPreferences.getInt(KEY_PREFIX_INDEX, defValue); }
    public void setPrefixIndex(int prefixIndex) { sharedPreferences.edit().putInt(KEY_PREFIX_INDEX, prefixIndex).apply(); }

    public String getUserLoginResponse() { return getString(KEY_USER_LOGIN_RESPONSE); }
    public void setUserLoginResponse(String userLoginResponse) { setString(KEY_USER_LOGIN_RESPONSE, userLoginResponse); }

    public String getUserHomeResponse() { return getString(KEY_USER_HOME_RESPONSE); }
    public void setUserHomeResponse(String userHomeResponse) { setString(KEY_USER_HOME_RESPONSE, userHomeResponse); }

    public void setFirstname(String firstName) { setString(KEY_FIRST_NAME, firstName); }

    public String getLatitude() { return getString(KEY_LATITUDE); }
    public void setLatitude(String latitude) { setString(KEY_LATITUDE, latitude); }

    public String getLongitude() { return getString(KEY_LONGITUDE); }
    public void setLongitude(String longitude) { setString(KEY_LONGITUDE, longitude); }

    public String getLastActiveSessionUuid() { return getString(KEY_LAST_ACTIVE_SESSION_UUID); }
    public void setLastActiveSessionUuid(String sessionUuid) { setString(KEY_LAST_ACTIVE_SESSION_UUID, sessionUuid); }

    public String getLanguageName() { return getString(KEY_LANGUAGE_NAME); }
    public void setLanguageName(String languageName) { setString(KEY_LANGUAGE_NAME, languageName); }

    public String getSceneType() { return getString(KEY_SCENE_TYPE); }
    public void setSceneType(String sceneType) { setString(KEY_SCENE_TYPE, sceneType); }

    public void setLocationListResponse(String locationListResponse) { setString(KEY_LOCATION_LIST_RESPONSE, locationListResponse); }

    /**
     * Clears the data of the signed-in user; the device's settings (language, last position) stay.
     */
    public void clearSelectedPreferenceData() {
        // All removals go into one editor and one apply, so readers see them together. The last
        // active session uuid is also left in place.
        sharedPreferences.edit()
                .remove(KEY_AUTH_TOKEN)
                .remove(KEY_PREFIX_INDEX)
                .remove(KEY_USER_LOGIN_RESPONSE)
                .remove(KEY_USER_HOME_RESPONSE)
                .remove(KEY_FIRST_NAME)
                .remove(KEY_SCENE_TYPE)
                .remove(KEY_LOCATION_LIST_RESPONSE)
                .apply();
    }
}
