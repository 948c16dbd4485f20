/*
 * Gives every screen the shared Language texts, one reused progress dialog and short toasts.
 * onCreate must run first, since the dialog and subclasses read mLanguage. The progress dialog
 * reports its dismissal to this activity's onDismiss, which does nothing here and which screens
 * override to stop work when the user cancels.
 */
package com.melretia.iredcn.common.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.melretia.iredcn.language.Language;
import com.melretia.iredcn.utils.FontUtils;

/**
 * Base of the app's screens: the localised texts, a progress dialog and toasts.
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    /**
     * Set in onCreate and null before it.
     */
    protected Language mLanguage;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Language.init(getApplicationContext());
        mLanguage = Language.getInstance();
    }

    public void showProgressDialog(String message, boolean cancelable, boolean canceledOnTouchOutside) {
        // Created once and reused, with this activity as its dismiss listener, so later calls only
        // update its cancel flags and message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setOnDismissListener(this);
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // A null or empty message falls back to the localised Loading text.
        mProgressDialog.setMessage(FontUtils.getSpannableFont(this,
                TextUtils.isEmpty(message) ? mLanguage.get("Loading", "Loading...") : message, FontUtils.FONT.ROBOTO_REGULAR));
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Dismissing also calls onDismiss, so subclasses must tell this from a user cancel.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        // The application context keeps the toast from holding this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the progress dialog closes; screens that run a task stop it here when the user cancelled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
