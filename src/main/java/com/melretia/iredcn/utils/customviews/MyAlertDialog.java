/*
 * Builds a themed alert whose body is a scrollable, selectable message with clickable links, and
 * reports button and back presses to one listener along with a caller-supplied tag.
 * setMyAlertDialog stores the listener, flag and tag in fields and has to run before the dialog is
 * shown, because the no-title window feature can only be requested before the content is created.
 * The dialog itself is the click handler for both buttons. onClick and onBackPressed read the
 * stored fields to decide which listener method to call.
 */
package com.melretia.iredcn.utils.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.bugfender.MyBugfender;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.utils.FontUtils;

public class MyAlertDialog extends AlertDialog implements DialogInterface.OnClickListener
{
    private static final String TAG = MyAlertDialog.class.getName();

    private Context context = null;
    private OnAlertActivityListener onAlertActivityListener = null;
    /**
     * Handed back to the listener unchanged; on a back press it also gates the callback together
     * with isOK.
     */
    private boolean isfinish = false;
    /**
     * Whether a positive button was added; back presses are reported only when it is true.
     */
    private boolean isOK = false;
    private boolean isCancel = false;
    private Object tag = null;

    /**
     * Callbacks for the dialog's owner; each one receives the tag given to setMyAlertDialog.
     */
    public interface OnAlertActivityListener
    {
        void onPositiveClick(boolean isfinish, Object tag);
        void onBackPressedAlert(boolean isfinish, Object tag);
        void onNegativeClick(Object tag);
    }

    public MyAlertDialog(Context context)
    {
        super(context, R.style.Theme_MyAlertDialog);
        this.context = context;
    }

    public void setMyAlertDialog(int icon, String title, String message, boolean showOk, String okText, boolean showCancel, String cancelText, final boolean isfinish, Object tag, OnAlertActivityListener onAlertActivityListener)
    {
        this.onAlertActivityListener = onAlertActivityListener;
        this.isfinish = isfinish;
        this.tag = tag;
        // An empty or null title removes the title area instead of showing a blank one.
        if(TextUtils.isEmpty(title))
        {
            this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else
        {
            this.setTitle(FontUtils.getSpannableFont(context, title, "roboto_medium_app.ttf"));

        }
        // Back cancels the dialog, but a touch outside it does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        this.setIcon(icon);


        // The message sits in a ScrollView so long text scrolls inside the dialog; fill-viewport
        // stretches short text to the view's height so the centered gravity applies.
        ScrollView sv = new ScrollView(getContext());
        sv.setFillViewport(true);
        sv.setVerticalScrollBarEnabled(true);

        TextView mMessageView = new TextView(getContext());

        Typeface typeface = ResourcesCompat.getFont(context, R.font.roboto_regular);
        mMessageView.setTypeface(typeface);

        // Turns web links, phone numbers, e-mail addresses and map addresses in the message into
        // links; the link movement method makes them respond to taps.
        mMessageView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
        mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        // This overload takes sp, so 18 scales with the user's font-size setting.
        mMessageView.setTextSize(18);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextIsSelectable(true);

        //Set MinWidth for Text View
        int MinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.getContext().getResources().getDisplayMetrics());
        mMessageView.setMinWidth(MinWidth);

        // Dp values become pixels through the display density and are truncated by the cast: at
        // density 1.5, 70dp is 105px and 180dp is 270px.
        int MinHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, this.getContext().getResources().getDisplayMetrics());
        mMessageView.setMinHeight(MinHeight);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getContext().getResources().getDisplayMetrics());
        // No bottom padding, so the message sits directly above the buttons.
        mMessageView.setPadding(padding, padding, padding, 0);

        // String concatenation turns a null message into the text null instead of throwing; the
        // button labels below behave the same way.
        mMessageView.setText("" + message);

        sv.addView(mMessageView);
        this.setView(sv);

        isOK = showOk;
        if (showOk)
        {
            this.setButton(BUTTON_POSITIVE, FontUtils.getSpannableFont(context, "" + okText, "roboto_medium_app.ttf"), this);
        }

        isCancel = showCancel;
        if (showCancel)
        {
            this.setButton(BUTTON_NEGATIVE, FontUtils.getSpannableFont(context, "" + cancelText, "roboto_medium_app.ttf"), this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Neutral presses match neither branch and are ignored; AlertDialog dismisses itself after
        // a button press, so these callbacks run while it closes.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            MyBugfender.Log.d(TAG, "Alert Dialog BUTTON_POSITIVE");
            if (onAlertActivityListener != null)
                onAlertActivityListener.onPositiveClick(isfinish, tag);
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            MyBugfender.Log.d(TAG, "Alert Dialog BUTTON_NEGATIVE");
            if (onAlertActivityListener != null)
                onAlertActivityListener.onNegativeClick(tag);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The base call cancels and closes the dialog first, since it is cancelable; the listener
        // is told afterwards, and only when isfinish is set and a positive button exists.
        super.onBackPressed();
        MyBugfender.Log.d(TAG, "Alert Dialog onBackPressed");
        if (this.isfinish && this.isOK && onAlertActivityListener != null)
            onAlertActivityListener.onBackPressedAlert(this.isfinish, tag);
    }
}
