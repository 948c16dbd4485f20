package com.melretia.iredcn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melretia.iredcn.R;
import com.melretia.iredcn.language.Language;

/**
 * 
 * Network Utils class used to check whether the internet connection available or not.
 */
public class NetworkUtils {
    /**
     * 
     * To check whether the internet connection available or not.
     * 
     * @param context
     *           the {@link Context} - The context to check Internet Connected state
     * @param internetNotAvailable
     *           the message shown when not connected; a default message is used when empty
     */
    public static synchronized boolean isInternetConnected(Context context, String internetNotAvailable) {
        // Returns false after a toast when no network is connected. It also returns false,
        // possibly with no toast, if anything here throws. Being static synchronized, concurrent
        // callers run one at a time.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = cm.getActiveNetworkInfo();
            if (nwInfo != null && nwInfo.isConnected()) {
                return true;
            } else {
                // An empty or null message falls back to the translated default text.
                if (TextUtils.isEmpty(internetNotAvailable)) {
                    Utils.ShowToast(context, Language.getInstance().get("InternetConnectivityNotAvailable", "Internet connectivity not available, \nPlease turn on!"), Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                            context.getResources().getDimension(R.dimen.yOffset));
                } else {
                    Utils.ShowToast(context, internetNotAvailable, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDimension(R.dimen.yOffset));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 
     * This method return internet connectivity is available or not
     * 
     */
    public static boolean isNetworkAvailable(Context context) {
        // Unlike isInternetConnected, this shows nothing and tolerates a null manager. Only a
        // connected active network gives true.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (manager != null)
            networkInfo = manager.getActiveNetworkInfo();

        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
}
