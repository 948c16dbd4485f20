/*
 * Runs the forgot-password screen: it checks the typed email, posts it to the server in the
 * background, shows the reply in a dialog and, after a successful reply is acknowledged, opens
 * ResetPasswordActivity. checkValidation splits the input into Prefix_Index and UserNameText, and
 * later steps read those two fields: the request body, the endpoint and the extras passed on. Only
 * one AsyncTask_UserForgotPassword runs at a time. It is cleared when it finishes, when it is
 * cancelled through a non-system dialog dismiss, or when the activity is destroyed. SystemDismiss
 * tells those two kinds of dismiss apart.
 */
package com.melretia.iredcn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.bugfender.MyBugfender;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseActivity;
import com.melretia.iredcn.common.model.UserForgotPasswordModel;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.EmailValidator;
import com.melretia.iredcn.utils.LogoutUtils;
import com.melretia.iredcn.utils.NetworkUtils;
import com.melretia.iredcn.utils.UrlPrefixUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.FontFitTextView;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    private static final String TAG = ForgotPasswordActivity.class.getName();
    @BindView(R.id.txt_forgot_password_title)
    FontFitTextView txtForgotPasswordTitle;
    @BindView(R.id.img_login)
    ImageView imgLogin;
    @BindView(R.id.edt_emailid)
    EditText edtEmailid;
    @BindView(R.id.til_emailid)
    TextInputLayout tilEmailid;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;

    /**
     * Built in onCreate with this activity, so it is non-null before any validation can run.
     */
    private EmailValidator emailValidator = null;
    /**
     * Set by each checkValidation call and read later by the background request and by
     * goToResetPassword, so validation must run before StartUserForgotPassword.
     */
    private int Prefix_Index = 0;
    /**
     * Input with any prefix removed; sent as the "Email" form field and passed on as key_emailid.
     */
    private String UserNameText = "";
    /**
     * Non-null while a request is in flight; StartUserForgotPassword uses it to ignore repeat
     * submits.
     */
    private AsyncTask_UserForgotPassword asyncTask_UserForgotPassword = null;
    /**
     * False while the progress dialog is up, so a dismiss there is taken as a user cancel;
     * onPostExecute sets it true before hiding the dialog so its own hide does not cancel
     * anything.
     */
    private boolean SystemDismiss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        ButterKnife.bind(this);
        emailValidator = new EmailValidator(this);

        // The keyboard's Search or Done action submits the form like the button does. Returning
        // true consumes only those two actions; any other action falls back to default handling.
        edtEmailid.setOnEditorActionListener((v, actionId, event) -> {
            MyBugfender.Log.d(TAG, "onEditorAction actionId = > " + actionId);

            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideSoftKeyboard(v);
                if (checkValidation())
                    StartUserForgotPassword();
                return true;
            }
            return false;
        });

        setLocalisedText();
    }

    /**
     * Each string has an English fallback, used when mLanguage has no entry for the key.
     */
    private void setLocalisedText() {
        txtForgotPasswordTitle.setText(mLanguage.get("ForgotPassword", "Forgot Password"));
        edtEmailid.setHint(mLanguage.get("EnterEmailAddress", "Enter Email address"));
        txtSubmit.setText(mLanguage.get("Submit", "Submit"));
    }

    @OnClick({R.id.img_login, R.id.txt_submit})
    public void onViewClicked(View view) {
        // The keyboard is hidden for both buttons, including the close button, which just finishes
        // the screen.
        Utils.hideSoftKeyboard(view);

        switch (view.getId()) {
            case R.id.img_login:
                finish();
                break;
            case R.id.txt_submit:
                if (checkValidation()) {
                    StartUserForgotPassword();
                }
                break;
        }
    }

    /**
     * Reads the field text twice, once for the prefix index and once for the remaining user name.
     * Only that remainder is validated. On failure the input layout shakes and the method returns
     * false, so no request starts.
     */
    private boolean checkValidation() {
        boolean valid = true;
        Prefix_Index = UrlPrefixUtils.getValidPrefixIndex(edtEmailid.getText().toString());
        UserNameText = UrlPrefixUtils.getUserNameWithoutPrefix(edtEmailid.getText().toString());

        if (!emailValidator.IsValid(UserNameText, edtEmailid.getHint().toString(),
                mLanguage.get("NeedToEnterEmailAddress", "You need to enter Email address"), true)) {
            tilEmailid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            valid = false;
        }
        return valid;
    }

    // UserForgotPassword
    private synchronized void StartUserForgotPassword() {
        // A second submit while a request is running is ignored rather than queued. If there is no
        // connection, no task is created, so the field stays null and a later tap can retry.
        if (asyncTask_UserForgotPassword == null) {
            if (NetworkUtils.isInternetConnected(this, null)) {
                asyncTask_UserForgotPassword = new AsyncTask_UserForgotPassword();
                // Runs on the thread pool instead of AsyncTask's default serial executor, so other
                // tasks in the app do not hold it up.
                asyncTask_UserForgotPassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserForgotPassword");
            }
        }
    }

    private synchronized void StopUserForgotPassword() {
        if (asyncTask_UserForgotPassword != null) {
            // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, which is
            // why the field is cleared here instead.
            if (!asyncTask_UserForgotPassword.isCancelled()) {
                asyncTask_UserForgotPassword.cancel(true);
                asyncTask_UserForgotPassword = null;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a dismiss that onPostExecute did not cause cancels the request, for example the
        // user closing the progress dialog.
        if (!SystemDismiss) {
            MyBugfender.Log.d(TAG, "onDismiss StopUserForgotPassword");
            StopUserForgotPassword();
        }
    }

    private class AsyncTask_UserForgotPassword extends AsyncTask<String, Integer, Object> implements MyAlertDialog.OnAlertActivityListener {
        private String jsonResponse = null;
        private RequestBody formBody = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            SystemDismiss = false;
            // The form body is built here on the UI thread from the UserNameText captured by the
            // last validation.
            showProgressDialog(null, true, false);

            formBody = new FormBody.Builder()
                    .add("Email", "" + UserNameText)
                    .build();
        }

        @Override
        protected Object doInBackground(String... strParam) {
            CommonUtils commonUtils = new CommonUtils();
            String ReturnVal = commonUtils.OKHTTP_PostConnection(Config.getURIV1(Prefix_Index, "user/forgotpassword"), formBody);

            // Returns null when the reply is empty, when the activity is finishing, or when
            // parsing throws. onPostExecute shows every null as a connectivity error.
            if (!TextUtils.isEmpty(ReturnVal)) {
                if (!isFinishing()) {
                    try {
                        // A reply flagged by Config.noPermission is not parsed; it becomes a
                        // failed model whose message is the raw reply text.
                        if (Config.noPermission(ReturnVal)) {
                            UserForgotPasswordModel UFPM_Obj = new UserForgotPasswordModel();
                            UFPM_Obj.setSuccess(false);
                            UFPM_Obj.setMessage(ReturnVal);
                            return UFPM_Obj;
                        } else {
                            // Parsing into JSONObject first means a reply that is not a JSON
                            // object throws here and ends as null instead of reaching Gson.
                            jsonResponse = new JSONObject(ReturnVal).toString();
                            Gson gson = new Gson();
                            return gson.fromJson(jsonResponse, UserForgotPasswordModel.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object resparam) {
            super.onPostExecute(resparam);

            try {
                // Set before hideProgressDialog so the dismiss it triggers is not taken as a user
                // cancel.
                SystemDismiss = true;
                hideProgressDialog();

                if (!isFinishing()) {
                    if (resparam != null) {
                        if (resparam instanceof UserForgotPasswordModel) {
                            UserForgotPasswordModel UserFP_Obj = (UserForgotPasswordModel) resparam;

                            // On success the dialog gets the model and this task as listener, so
                            // acknowledging it passes the model back to onPositiveClick or
                            // onBackPressedAlert.
                            if (UserFP_Obj.getSuccess()) {
                                MyAlertDialog dialog = new MyAlertDialog(ForgotPasswordActivity.this);
                                dialog.setMyAlertDialog(0, null, "" + UserFP_Obj.getMessage(), true,
                                        mLanguage.get("OK", "OK"), false, null,
                                        true, UserFP_Obj, this);
                                dialog.show();

                                MyBugfender.Log.d(TAG, "UserForgotPassword Parsing Successfully.");
                            } else {
                                // The failure message is shown only when
                                // LogoutUtils.isTokenInvaild returns false for it.
                                if (!LogoutUtils.isTokenInvaild(ForgotPasswordActivity.this, UserFP_Obj.getMessage())) {
                                    MyAlertDialog dialog = new MyAlertDialog(ForgotPasswordActivity.this);
                                    dialog.setMyAlertDialog(0, null, "" + UserFP_Obj.getMessage(), true,
                                            mLanguage.get("OK", "OK"), false, null, false, null, null);
                                    dialog.show();
                                }
                            }
                        }
                    } else {
                        MyBugfender.Log.d(TAG, mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."));
                        MyAlertDialog dialog = new MyAlertDialog(ForgotPasswordActivity.this);
                        dialog.setMyAlertDialog(R.drawable.ic_network, mLanguage.get("ConnectivityIssue", "Connectivity issue."),
                                mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."),
                                true, mLanguage.get("OK", "OK"), false, null, false, null, null);
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared outside the try block, so even after an exception a new submit can start a
            // fresh task.
            asyncTask_UserForgotPassword = null;
        }

        @Override
        public void onPositiveClick(boolean isfinish, Object pojoClass) {
            if (isfinish) {
                goToResetPassword(pojoClass);
            }
        }

        @Override
        public void onNegativeClick(Object pojoClass) {

        }

        @Override
        public void onBackPressedAlert(boolean isfinish, Object pojoClass) {
            if (isfinish) {
                goToResetPassword(pojoClass);
            }
        }
    }

    /**
     * Passes the prefix-free email, the OTP from the server reply and the prefix index to the
     * reset screen. It then finishes this screen, so pressing Back there does not come back here.
     */
    private void goToResetPassword(Object pojoClass) {
        if (!isFinishing()) {
            if (pojoClass != null) {
                if (pojoClass instanceof UserForgotPasswordModel) {

                    UserForgotPasswordModel UFPM_OBJ = (UserForgotPasswordModel) pojoClass;

                    Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                    intent.putExtra("key_emailid", "" + UserNameText);
                    intent.putExtra("key_otp", UFPM_OBJ.getOtpPassword());
                    intent.putExtra("key_prefix_index", Prefix_Index);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running, so onPostExecute never runs against a destroyed
        // activity.
        StopUserForgotPassword();
    }
}
