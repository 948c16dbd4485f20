/*
 * Collects a one-time password and a new password, checks them on the device and posts them, with
 * the email address from the launching intent, to the server's reset endpoint through an
 * AsyncTask. Submit runs checkValidation, then StartUserResetPassword, which starts a task only
 * when none is running and the network is up. The task shows a cancelable progress dialog, posts
 * the form on a pool thread and then shows the server's message or a connectivity alert. The flag
 * SystemDismiss lets onDismiss tell a user cancel of the progress dialog, which stops the task,
 * from the dismissal the task makes itself when done.
 */
package com.melretia.iredcn.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.bugfender.MyBugfender;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseActivity;
import com.melretia.iredcn.common.model.UserForgotPasswordModel;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.utils.BlankValidator;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.NetworkUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Sets a new password with the one-time password that ForgotPasswordActivity asked the server to send.
 */
public class ResetPasswordActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    /**
     * Tag for this screen's log lines.
     */
    private static final String TAG = ResetPasswordActivity.class.getName();

    private TextInputLayout tilOtp, tilNewPassword, tilConfirmPassword;
    private EditText edtOtp, edtNewPassword, edtConfirmPassword;

    private BlankValidator blankValidator = null;
    private String EmailId = "";
    /**
     * Both are read from the intent in onCreate; Prefix_Index, 0 when the extra is missing, is
     * passed with the endpoint path to Config.getURIV1.
     */
    private int Prefix_Index = 0;
    /**
     * Non-null while a reset request is running; StartUserResetPassword starts nothing while it is
     * set.
     */
    private AsyncTask_UserResetPassword asyncTask_UserResetPassword = null;
    /**
     * True once the task dismisses the progress dialog itself, so onDismiss does not take that as
     * a user cancel.
     */
    private boolean SystemDismiss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);

        EmailId = getIntent().getStringExtra("key_emailid");
        Prefix_Index = getIntent().getIntExtra("key_prefix_index", 0);

        blankValidator = new BlankValidator(this);

        tilOtp = findViewById(R.id.til_otp);
        tilNewPassword = findViewById(R.id.til_new_password);
        tilConfirmPassword = findViewById(R.id.til_confirm_password);
        edtOtp = findViewById(R.id.edt_otp);
        edtNewPassword = findViewById(R.id.edt_new_password);
        edtConfirmPassword = findViewById(R.id.edt_confirm_password);
        TextView txtSubmit = findViewById(R.id.txt_submit);

        ((TextView) findViewById(R.id.txt_reset_password_title)).setText(mLanguage.get("ResetPassword", "Reset Password"));
        edtOtp.setHint(mLanguage.get("OTP", "OTP"));
        edtNewPassword.setHint(mLanguage.get("NewPassword", "New Password"));
        edtConfirmPassword.setHint(mLanguage.get("ConfirmPassword", "Confirm Password"));
        txtSubmit.setText(mLanguage.get("Submit", "Submit"));

        // The login icon only closes this screen.
        findViewById(R.id.img_login).setOnClickListener(v -> finish());
        txtSubmit.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(v);
            if (checkValidation()) {
                StartUserResetPassword();
            }
        });
    }

    /**
     * Checks in order and stops at the first failure, shaking that field: a blank OTP, a blank new
     * password, then a confirmation that differs from the new password as an exact string, so case
     * and spaces count. The confirmation field fails only by not matching.
     */
    private boolean checkValidation() {
        // The server checks the one-time password: only the user's mailbox has it.
        if (!blankValidator.IsValid(edtOtp, true)) {
            tilOtp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            return false;
        }
        if (!blankValidator.IsValid(edtNewPassword, true)) {
            tilNewPassword.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            return false;
        }
        if (!edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            CommonUtils.ShowToast(this, mLanguage.get("PasswordNotMatch", "The passwords do not match."), Toast.LENGTH_LONG,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
            tilConfirmPassword.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            return false;
        }
        return true;
    }

    // UserResetPassword
    private synchronized void StartUserResetPassword() {
        // A second tap while a request runs does nothing; with no connection no task starts and
        // the field stays null, so a later tap can try again.
        if (asyncTask_UserResetPassword == null) {
            if (NetworkUtils.isInternetConnected(this, null)) {
                asyncTask_UserResetPassword = new AsyncTask_UserResetPassword();
                // The thread pool keeps this request from waiting behind other AsyncTasks on the
                // default serial executor; doInBackground does not read the string argument.
                asyncTask_UserResetPassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserResetPassword");
            }
        }
    }

    private synchronized void StopUserResetPassword() {
        if (asyncTask_UserResetPassword != null) {
            if (!asyncTask_UserResetPassword.isCancelled()) {
                // cancel(true) interrupts the post if possible; a cancelled AsyncTask never calls
                // onPostExecute, so the field is cleared here instead.
                asyncTask_UserResetPassword.cancel(true);
                asyncTask_UserResetPassword = null;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a user cancel of the progress dialog, by the back key since it is cancelable but
        // not by outside touch, arrives here with the flag false.
        if (!SystemDismiss) {
            MyBugfender.Log.d(TAG, "onDismiss StopUserResetPassword");
            StopUserResetPassword();
        }
    }

    private class AsyncTask_UserResetPassword extends AsyncTask<String, Integer, Object> implements MyAlertDialog.OnAlertActivityListener {
        /**
         * Built on the main thread in onPreExecute, where the EditTexts may be read, and only read
         * in doInBackground.
         */
        private RequestBody formBody = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reset for each run, so a cancel of this run's dialog is caught in onDismiss.
            SystemDismiss = false;
            showProgressDialog(null, true, false);

            formBody = new FormBody.Builder()
                    .add("Email", "" + EmailId)
                    .add("OTP", edtOtp.getText().toString())
                    .add("Password", edtNewPassword.getText().toString())
                    .build();
        }

        @Override
        protected Object doInBackground(String... strParam) {
            // Blocks this pool thread until the post returns; a null or empty reply leads to the
            // connectivity alert.
            String ReturnVal = new CommonUtils().OKHTTP_PostConnection(Config.getURIV1(Prefix_Index, "user/resetpassword"), formBody);

            // Skips parsing once the screen is closing.
            if (!TextUtils.isEmpty(ReturnVal) && !isFinishing()) {
                try {
                    // A no-permission reply is wrapped as a failed result whose message is the raw
                    // reply text, which the alert then shows as is.
                    if (Config.noPermission(ReturnVal)) {
                        UserForgotPasswordModel UFPM_Obj = new UserForgotPasswordModel();
                        UFPM_Obj.setSuccess(false);
                        UFPM_Obj.setMessage(ReturnVal);
                        return UFPM_Obj;
                    }
                    // Parsing into a JSONObject first makes a reply that is not a JSON object
                    // throw, so it reaches the catch and the method returns null.
                    return new Gson().fromJson(new JSONObject(ReturnVal).toString(), UserForgotPasswordModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object resparam) {
            super.onPostExecute(resparam);

            try {
                // Set before hiding the dialog, so the onDismiss that follows does not try to stop
                // this task.
                SystemDismiss = true;
                hideProgressDialog();

                if (!isFinishing()) {
                    MyAlertDialog dialog = new MyAlertDialog(ResetPasswordActivity.this);
                    // Any non-null result is a UserForgotPasswordModel, success or not; null, from
                    // no reply, a parse error or a closing screen, gets the connectivity alert.
                    if (resparam instanceof UserForgotPasswordModel) {
                        UserForgotPasswordModel UserRP_Obj = (UserForgotPasswordModel) resparam;
                        // Back to the login screen once the new password is set.
                        dialog.setMyAlertDialog(0, null, "" + UserRP_Obj.getMessage(), true,
                                mLanguage.get("OK", "OK"), false, null, UserRP_Obj.getSuccess(), null, this);
                    } else {
                        // This alert has no listener, so closing it leaves the screen open for
                        // another try.
                        dialog.setMyAlertDialog(R.drawable.ic_network, mLanguage.get("ConnectivityIssue", "Connectivity issue."),
                                mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."),
                                true, mLanguage.get("OK", "OK"), false, null, false, null, null);
                    }
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared last so another submit can start a new request, after success or failure.
            asyncTask_UserResetPassword = null;
        }

        @Override
        public void onPositiveClick(boolean isfinish, Object tag) {
            // The positive button and the back key close the screen only when the alert reports
            // isfinish.
            if (isfinish) {
                finish();
            }
        }

        @Override
        public void onNegativeClick(Object tag) {

        }

        @Override
        public void onBackPressedAlert(boolean isfinish, Object tag) {
            if (isfinish) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still running, so onPostExecute never runs against a destroyed screen.
        StopUserResetPassword();
    }
}
