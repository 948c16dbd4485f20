/*
 * Rebuilds the saved login and home responses from JSON strings kept by PreferenceManager. A new
 * Gson parses them on each call. Null comes back when nothing is stored. Both methods are static
 * synchronized, so they share the class lock.
 */
package com.melretia.iredcn.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.model.LoginResponse;
import com.melretia.iredcn.common.model.UserHomeModel;
import com.google.gson.Gson;

/**
 * 
 * This class is used as a Gson parser utility, which converts a stored JSON String into an Object model
 * 
 */
public class GsonParserUtils {

    /**
     * Returns a fresh object on each call, so changes to it are not written back to preferences.
     */
    public synchronized static LoginResponse getUserLoginModel(Context context) {
        String jsonLogin = PreferenceManager.getInstance(context).getUserLoginResponse();
        if (!TextUtils.isEmpty(jsonLogin)) {
            return new Gson().fromJson(jsonLogin, LoginResponse.class);
        }
        return null;
    }

    public synchronized static UserHomeModel getUserHomeModel(Context context) {
        String jsonUserHome = PreferenceManager.getInstance(context).getUserHomeResponse();
        if (!TextUtils.isEmpty(jsonUserHome)) {
            return new Gson().fromJson(jsonUserHome, UserHomeModel.class);
        }
        return null;
    }

}
