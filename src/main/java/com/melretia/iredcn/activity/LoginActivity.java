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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melretia.iredcn.BuildConfig;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseActivity;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.model.LoginResponse;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.utils.BlankValidator;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.EmailValidator;
import com.melretia.iredcn.utils.NetworkUtils;
import com.melretia.iredcn.utils.UrlPrefixUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;
import com.google.gson.Gson;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    private static final String TAG = LoginActivity.class.getName();
    @BindView(R.id.edt_emailid)
    EditText edtEmailid;
    @BindView(R.id.til_emailid)
    TextInputLayout tilEmailid;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.til_password)
    TextInputLayout tilPassword;
    @BindView(R.id.txt_login)
    Button txtLogin;
    @BindView(R.id.version_textview)
    TextView versionTextview;
    @BindView(R.id.txt_forgot_password)
    TextView txtForgotPassword;
    @BindView(R.id.txt_or)
    TextView txtOr;
    @BindView(R.id.txt_signup)
    TextView txtSignup;
    @BindView(R.id.txt_powere_by_ebest_iot)
    TextView txtPowereByMelreTia;
    @BindView(R.id.change_language_label_textview)
    TextView changeLanguageLabelTextview;
    @BindView(R.id.lang_textview)
    TextView langTextview;

    private EmailValidator emailValidator = null;
    private BlankValidator blankValidator = null;
    private int Prefix_Index = 0;
    private String UserNameText = "";
    private AsyncTask_UserLogin asyncTask_UserLogin = null;
    private boolean SystemDismiss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app is closed through this screen, e.g. when a permission was refused.
        if (getIntent().getBooleanExtra("key_exit", false)) {
            finish();
            return;
        }
        // Still logged in: straight to the home screen.
        if (!TextUtils.isEmpty(PreferenceManager.getInstance(this).getAuthtoken())) {
            goToHome();
            return;
        }

        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);
        emailValidator = new EmailValidator(this);
        blankValidator = new BlankValidator(this);

        edtPassword.setOnEditorActionListener((v, actionId, event) -> {
            MyBugfender.Log.d(TAG, "onEditorAction actionId = > " + actionId);

            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideSoftKeyboard(v);
                if (checkValidation())
                    StartUserLogin();
                return true;
            }
            return false;
        });

        setLocalisedText();
    }

    private void setLocalisedText() {
        edtEmailid.setHint(mLanguage.get("EmailID", "Email ID"));
        edtPassword.setHint(mLanguage.get("Password", "Password"));
        txtLogin.setText(mLanguage.get("Login", "Login"));
        txtForgotPassword.setText(mLanguage.get("ForgotPassword", "Forgot Password"));
        txtOr.setText(mLanguage.get("Or", "Or"));
        txtSignup.setText(mLanguage.get("SignUp", "SignUp"));
        txtPowereByMelreTia.setText(mLanguage.get("POWEREDBYeBestIOT", "POWEREDBYExampleCo"));
        changeLanguageLabelTextview.setText(mLanguage.get("ChangeLanguage", "Change Language"));
        langTextview.setText(mLanguage.getCurrentLanguageName());
        versionTextview.setText(String.format(mLanguage.get("Version", "Version: %s"), BuildConfig.VERSION_NAME));
    }

    @OnClick({R.id.txt_login, R.id.txt_forgot_password, R.id.txt_signup, R.id.change_language_layout})
    public void onViewClicked(View view) {
        Utils.hideSoftKeyboard(view);

        switch (view.getId()) {
            case R.id.txt_login:
                if (checkValidation()) {
                    StartUserLogin();
                }
                break;
            case R.id.txt_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.txt_signup:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.change_language_layout:
                final String[] languageNames = mLanguage.getLanguageNameList();
                Utils.displayAlertDialogWithList(this, mLanguage.get("ChangeLanguage", "Change Language"), languageNames,
                        (dialog, which) -> {
                            mLanguage.setCurrentLanguageName(this, languageNames[which]);
                            setLocalisedText();
                        });
                break;
        }
    }

    private boolean checkValidation() {
        boolean valid = true;
        Prefix_Index = UrlPrefixUtils.getValidPrefixIndex(edtEmailid.getText().toString());
        UserNameText = UrlPrefixUtils.getUserNameWithoutPrefix(edtEmailid.getText().toString());

        if (!emailValidator.IsValid(UserNameText, edtEmailid.getHint().toString(), true)) {
            tilEmailid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            valid = false;
        } else if (!blankValidator.IsValid(edtPassword, true)) {
            tilPassword.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            valid = false;
        }
        return valid;
    }

    // UserLogin
    private synchronized void StartUserLogin() {
        if (asyncTask_UserLogin == null) {
            if (NetworkUtils.isInternetConnected(this, null)) {
                asyncTask_UserLogin = new AsyncTask_UserLogin();
                asyncTask_UserLogin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserLogin");
            }
        }
    }

    private synchronized void StopUserLogin() {
        if (asyncTask_UserLogin != null) {
            if (!asyncTask_UserLogin.isCancelled()) {
                asyncTask_UserLogin.cancel(true);
                asyncTask_UserLogin = null;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!SystemDismiss) {
            MyBugfender.Log.d(TAG, "onDismiss StopUserLogin");
            StopUserLogin();
        }
    }

    private class AsyncTask_UserLogin extends AsyncTask<String, Integer, Object> {
        private RequestBody formBody = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            SystemDismiss = false;
            showProgressDialog(null, true, false);

            formBody = new FormBody.Builder()
                    .add("UserName", "" + UserNameText)
                    .add("Password", edtPassword.getText().toString())
                    .add("language", Locale.getDefault().getLanguage())
                    .build();
        }

        @Override
        protected Object doInBackground(String... strParam) {
            String ReturnVal = new CommonUtils().OKHTTP_PostConnection(Config.getURIV1(Prefix_Index, "user/login"), formBody);

            if (!TextUtils.isEmpty(ReturnVal) && !isFinishing()) {
                try {
                    if (Config.noPermission(ReturnVal)) {
                        LoginResponse loginResponse = new LoginResponse();
                        loginResponse.setSuccess(false);
                        loginResponse.setMessage(ReturnVal);
                        return loginResponse;
                    }
                    String jsonResponse = new JSONObject(ReturnVal).toString();
                    LoginResponse loginResponse = new Gson().fromJson(jsonResponse, LoginResponse.class);
                    if (loginResponse != null && loginResponse.getSuccess()) {
                        PreferenceManager.getInstance(LoginActivity.this).setAuthtoken(loginResponse.getAuthToken());
                        PreferenceManager.getInstance(LoginActivity.this).setPrefixIndex(Prefix_Index);
                        PreferenceManager.getInstance(LoginActivity.this).setUserLoginResponse(jsonResponse);
                        PreferenceManager.getInstance(LoginActivity.this).setFirstname(loginResponse.getFirstName());
                    }
                    return loginResponse;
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
                SystemDismiss = true;
                hideProgressDialog();

                if (!isFinishing()) {
                    if (resparam instanceof LoginResponse) {
                        LoginResponse loginResponse = (LoginResponse) resparam;

                        if (loginResponse.getSuccess()) {
                            MyBugfender.Log.d(TAG, "UserLogin Parsing Successfully.");
                            goToHome();
                        } else {
                            MyAlertDialog dialog = new MyAlertDialog(LoginActivity.this);
                            dialog.setMyAlertDialog(0, null, "" + loginResponse.getMessage(), true,
                                    mLanguage.get("OK", "OK"), false, null, false, null, null);
                            dialog.show();
                        }
                    } else {
                        MyBugfender.Log.d(TAG, mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."));
                        MyAlertDialog dialog = new MyAlertDialog(LoginActivity.this);
                        dialog.setMyAlertDialog(R.drawable.ic_network, mLanguage.get("ConnectivityIssue", "Connectivity issue."),
                                mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."),
                                true, mLanguage.get("OK", "OK"), false, null, false, null, null);
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            asyncTask_UserLogin = null;
        }
    }

    private void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StopUserLogin();
    }
}
