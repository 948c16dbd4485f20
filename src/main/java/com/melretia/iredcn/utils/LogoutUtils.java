/*
 * Detects the server's invalid-token reply and signs the user out. isTokenInvaild shows a
 * one-button alert whose callbacks call doLogout. doLogout stops the reward upload service, clears
 * the selected preferences and restarts at LoginActivity in a new task.
 */
package com.melretia.iredcn.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.melretia.iredcn.R;
import com.melretia.iredcn.activity.LoginActivity;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.service.RewardDataUploadService;
import com.melretia.iredcn.language.Language;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;

public class LogoutUtils {

    /**
     * Appending "" turns null into "null", so a null message never matches. The compare ignores
     * case but needs the whole text.
     */
    public static boolean isTokenInvaildCheck(String message) {

        return (message + "").equalsIgnoreCase("Token not valid");

    }

    /**
     * Returns true as soon as the dialog is shown, before the user answers, so the caller can skip
     * its own error handling. Logout runs on a positive click or any negative click, and on back
     * only when the listener reports cancel-on-touch-outside as enabled.
     */
    public static boolean isTokenInvaild(final Activity activity, String errMsg) {
        if (isTokenInvaildCheck(errMsg)) {
            MyAlertDialog mAlertDialog = new MyAlertDialog(activity);
            mAlertDialog.setMyAlertDialog(0, null, activity.getString(R.string.tokeninvalid_message), true, activity.getString(R.string.alert_OK), false, null, true, null,
                    new MyAlertDialog.OnAlertActivityListener() {

                        @Override
                        public void onPositiveClick(boolean positive, Object extra) {
                            if (positive) {
                                doLogout(activity);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object extra) {
                            doLogout(activity);
                        }

                        @Override
                        public void onBackPressedAlert(boolean canceledOnTouchOutSideEnabled, Object extra) {
                            if (canceledOnTouchOutSideEnabled) {
                                doLogout(activity);
                            }
                        }
                    });
            mAlertDialog.show();

            return true;
        }

        return false;
    }

    /**
     * Do logout.
     */
    public static void doLogout(Activity activity) {
        // Order matters: the service is stopped and the preferences are cleared before the login
        // screen starts. Any exception is printed and swallowed, and the steps after it are
        // skipped.
        if (activity != null) {
            try {
                // stop Reward data upload service
                if (CommonUtils.isServiceRunning(activity.getApplicationContext(), RewardDataUploadService.class.getName())) {
                    activity.getApplicationContext().stopService(new Intent(activity.getApplicationContext(), RewardDataUploadService.class));
                }

                Toast.makeText(activity.getApplicationContext(), Language.getInstance().get("Logout", "Logout"), Toast.LENGTH_SHORT).show();

                // Clear only the selected saved data
                PreferenceManager.getInstance(activity).clearSelectedPreferenceData();

                // Close all running activities on sign out.
                if (!activity.isFinishing()) {
                    // NEW_TASK with CLEAR_TASK drops the whole back stack, so back from login
                    // cannot return to signed-in screens. When the activity is already finishing,
                    // preferences are still cleared but login is not started.
                    Intent i = new Intent(activity, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("key_exit", false);
                    activity.startActivity(i);
                    activity.finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
