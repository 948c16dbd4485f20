// Stand-in for the Android support library class android.support.v7.app.AlertDialog, built on the framework
// android.app.AlertDialog (title, message, icon, view and buttons come from it).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Unlike the support library class, which extends AppCompatDialog, this is a framework
 * android.app.AlertDialog and passes casts to that type.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public AlertDialog create() {
            // A theme id of 0 is resolved by the framework from android:alertDialogTheme, not from
            // the AppCompat attribute the support library uses.
            AlertDialog dialog = new AlertDialog(context, themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }
    }
}
