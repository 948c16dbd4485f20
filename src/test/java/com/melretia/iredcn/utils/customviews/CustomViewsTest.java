/*
 * Tests the app's custom views and helpers on a plain Robolectric activity: MyAlertDialog's button
 * and back callbacks, MaxHeightLinearLayout's height cap, FontFitTextView's text fitting, the
 * bitmap fallback in CommonUtils, the font span from FontUtils, and how MyWebView's client handles
 * special links and certificate errors. Sizes are checked through explicit MeasureSpec calls or
 * through a real layout pass after idling the main looper. Tests that depend on text or image
 * sizes switch to native graphics so the numbers come from real font and bitmap code.
 */
package com.melretia.iredcn.utils.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melretia.iredcn.R;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * A blank activity that hosts each test's views and dialogs; as an instance field it is built
     * anew for every test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each listener call appends one line naming the callback and the values it received, so one
     * list checks both order and arguments.
     */
    private final List<String> events = new ArrayList<>();

    private MyAlertDialog showDialog(boolean isfinish, Object tag) {
        MyAlertDialog dialog = new MyAlertDialog(activity);
        // Icon id 0, title, message and both buttons enabled; isfinish and tag are handed on to
        // the listener as given.
        dialog.setMyAlertDialog(0, "Server down", "Please try later", true, "OK", true, "Cancel", isfinish, tag,
                new MyAlertDialog.OnAlertActivityListener() {
                    public void onPositiveClick(boolean isfinish, Object tag) { events.add("positive " + isfinish + " " + tag); }
                    public void onBackPressedAlert(boolean isfinish, Object tag) { events.add("back " + tag); }
                    public void onNegativeClick(Object tag) { events.add("negative " + tag); }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void myAlertDialogReportsItsButtonsAndBack() {
        MyAlertDialog dialog = showDialog(true, "a");
        // The positive button receives isfinish and the tag and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        showDialog(false, "b").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back reports only the tag and needs no button press.
        showDialog(true, "c").onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive true a", "negative b", "back c"), events);
    }

    @Test
    public void maxHeightLinearLayoutCapsItsHeight() {
        MaxHeightLinearLayout layout = new MaxHeightLinearLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeightDp, "100").build());
        View child = new View(activity);
        layout.addView(child, new LinearLayout.LayoutParams(50, 500));
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An unspecified spec lets the 500 px child ask for its full height; the layout must still
        // stop at 100.
        layout.measure(unbounded, unbounded);
        assertEquals(100, layout.getMeasuredHeight());

        child.setLayoutParams(new LinearLayout.LayoutParams(50, 40));
        layout.measure(unbounded, unbounded);
        assertEquals("a shorter content keeps its height", 40, layout.getMeasuredHeight());

        layout.setMaxHeightDp(20);
        // The cap is also checked through a real layout pass: once attached to the activity, the
        // layout gets its height from the next traversal after idling.
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, layout.getHeight());
        // Changing the cap on an attached layout must bring about a new layout by itself; only
        // idling happens before the check.
        layout.setMaxHeightDp(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a new limit takes effect", 30, layout.getHeight());

        // Built without attributes, the layout has no cap.
        MaxHeightLinearLayout plain = new MaxHeightLinearLayout(activity);
        plain.addView(new View(activity), new LinearLayout.LayoutParams(50, 40));
        plain.measure(unbounded, unbounded);
        assertEquals("without a limit the content's height", 40, plain.getMeasuredHeight());
    }

    private FontFitTextView fontFitTextView(String textSize, String text) {
        FontFitTextView view = new FontFitTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, textSize).build());
        view.setText(text);
        return view;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontFitTextViewShrinksItsOwnTextToFitAndWrapsItsContent() {
        FontFitTextView title = fontFitTextView("40px", "Forgot Password");
        // The second view is never measured; it checks that each view fits from its own starting
        // size and not from a size shared between instances.
        fontFitTextView("10px", "Forgot Password"); // a smaller one on the same screen
        title.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        float fitted = title.getTextSize();
        // Strictly between 10 and 40: the title shrank to fit 200 px but did not take the other
        // view's 10 px.
        assertTrue("fitted size " + fitted, fitted > 10 && fitted < 40);

        FontFitTextView wrapped = fontFitTextView("10px", "Hi");
        int atMost = MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST);
        // With AT_MOST specs the view wraps its short text instead of filling the 500 px offered.
        wrapped.measure(atMost, atMost);
        assertTrue(wrapped.getMeasuredWidth() < 500 && wrapped.getMeasuredHeight() < 500);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resourceBitmapsFallBackToTheDefaultImageOnce() {
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_error);
        // Asking for the decoded size means no scaling is needed, and the returned bitmap must not
        // have been recycled along the way.
        Bitmap same = CommonUtils.DecodeResourceGetBitmap(R.drawable.ic_error, activity, icon.getWidth(), icon.getHeight(), R.drawable.ic_error);
        assertFalse("a bitmap already of the asked size is handed back usable", same.isRecycled());
        // The progress drawable is not a bitmap, and naming it as its own fallback too makes the
        // helper give up with null after one fallback instead of looping.
        assertNull(CommonUtils.DecodeResourceGetBitmap(R.drawable.progress_horizontal, activity, 48, 48, R.drawable.progress_horizontal));
    }

    @Test
    public void spannableFontCarriesTheFontFile() {
        SpannableString text = FontUtils.getSpannableFont(activity, "Loading...", FontUtils.FONT.ROBOTO_REGULAR);
        TextPaint paint = new TextPaint();
        for (MetricAffectingSpan span : text.getSpans(0, text.length(), MetricAffectingSpan.class))
            span.updateDrawState(paint);
        assertEquals(ResourcesCompat.getFont(activity, R.font.roboto_regular), paint.getTypeface());
    }

    @Test
    public void myWebViewReloadsHandsOtherLinksToBrowsableAppsAndRefusesABadCertificate() {
        LinearLayout container = new LinearLayout(activity);
        MyWebView myWebView = new MyWebView(activity, new ProgressBar(activity), container);
        // OpenPage adds its WebView to the container, so the test takes it as the first child and
        // reads the client set on it.
        myWebView.OpenPage(true, "http://127.0.0.1/help", true, null);
        WebView webView = (WebView) container.getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        webView.loadUrl("http://127.0.0.1/help/faq");
        assertTrue(client.shouldOverrideUrlLoading(webView, "reload://"));
        assertEquals("http://127.0.0.1/help", shadowOf(webView).getLastLoadedUrl());

        // An intent: link is parsed into an intent and started from the activity with its package
        // and the browsable category, while the WebView itself does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://maps/#Intent;scheme=geo;package=com.example.maps;end"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.maps", started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A certificate that fails is not accepted, also when the user answers yes to go on.
        List<String> answers = new ArrayList<>();
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() { answers.add("proceed"); }

            @Override
            public void cancel() { answers.add("cancel"); }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("127.0.0.1", "unknown", "", ""), "https://127.0.0.1/help"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), answers);
    }
}
