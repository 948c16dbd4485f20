/*
 * Static helpers for the app: an asset file read as text, random IDs, today's date, the OS release
 * name, simple alert dialogs, and height animations that open or close a view. expand and collapse
 * each build an Animation that rewrites the view's layout height every frame. Both hand it to
 * animateHeight, which sets the duration from the height and starts it on the view.
 */
package com.melretia.iredcn.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's helpers; those shared with CommonUtils (toast, keyboard, bar heights, e-mail check) come from there.
 */
public final class Utils extends CommonUtils {

    /**
     * Private, so the class is only used through its static methods.
     */
    private Utils() {
    }

    public static String getTextFromAssets(Context context, String fileName) throws IOException {
        // An IOException from open, such as for an asset that does not exist, reaches the caller.
        return InputStreamToString(context.getAssets().open(fileName));
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    public static String getCurrentDate() {
        // Locale.US keeps ASCII digits whatever the device language. The day is taken in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getAndroidVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static void displayAlertDialog(Context context, boolean cancelable, String title, String message, String positiveText,
                                          DialogInterface.OnClickListener positiveListener, String negativeText) {
        // The negative button only dismisses the dialog. Any action belongs to the caller's
        // positiveListener.
        new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void displayAlertDialogWithList(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .show();
    }

    /** Shows the view, growing it to its full height. */
    public static void expand(final View view) {
        // Measures with the parent's exact width and no height limit, to learn the full height the
        // content wants before it is shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Starts nearly closed, so the view grows from almost nothing once it is made visible.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Before the end the height is a fraction of the target: 0.5 of 200 px gives 100
                // px. On the last frame the height goes back to WRAP_CONTENT, so later content
                // changes still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        }, targetHeight);
    }

    /** Shrinks the view to nothing, then hides it. */
    public static void collapse(final View view) {
        // Uses the last measured height, so the view must already have been laid out for the
        // collapse to be visible.
        final int initialHeight = view.getMeasuredHeight();
        animateHeight(view, new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the last frame the view is only hidden, and its height stays at the last
                    // animated value. A later expand measures again and overwrites it.
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        }, initialHeight);
    }

    private static void animateHeight(View view, Animation animation, int height) {
        // The duration in ms equals the height in dp. For example, 300 px at density 2.0 gives 150
        // ms, and a height of 0 gives no running time.
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}
