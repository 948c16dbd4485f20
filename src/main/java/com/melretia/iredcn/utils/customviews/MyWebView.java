package com.melretia.iredcn.utils.customviews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.bugfender.MyBugfender;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melretia.iredcn.R;
import com.melretia.iredcn.utils.FontUtils;
import com.melretia.iredcn.utils.NetworkUtils;

import java.net.URISyntaxException;

public class MyWebView
{
    private static final String TAG = "Webview";

    private Context context = null;
    private ProgressBar loadingProgressBar = null;
    private LinearLayout llay_webview_container = null;
    private WebView mWebView = null;


    public static final String POST_ENCODING_TYPE = "BASE64";

    // Local page shown when there is no network or a page fails to load.
    private static final String BLANK_PAGE_PATH = "file:///android_asset/connectivity_error.htm";

    // Following variables are used only if "reload://" is matched.
    private String URL_TEXT         = null;
    /**
     * Last openInApp given to OpenPage; it is read for every http or https link as well as by
     * reload.
     */
    private boolean OpenInApp       = false;
    private boolean IsURL           = false;
    private byte[] PostData         = null;

    // Constructor with param1: Context, param2: ProgressBar for loading, param3: LinearLayout webView container
    public MyWebView(Context context, ProgressBar loadingProgressBar, LinearLayout llay_webview_container)
    {
        this.context = context;
        this.loadingProgressBar = loadingProgressBar;
        this.llay_webview_container = llay_webview_container;
        // Returns before creating the view if any argument is missing, which leaves mWebView null;
        // every method that checks mWebView then does nothing.
        if (this.context == null || this.loadingProgressBar == null || this.llay_webview_container == null) return;
        // The sync manager instance has to be created before getInstance can be used; startSync
        // begins periodic writing of cookies to storage.
        CookieSyncManager.createInstance(this.context);
        CookieSyncManager.getInstance().startSync();
        this.initWebView();
    }

    // Sets a color to loading progress bar.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public synchronized void setProgressBarColor(int color)
    {
        try
        {
            if (this.loadingProgressBar != null)
            {
                // Eight values give an x and a y radius for each of the four corners, all of them
                // 5.
                float[] roundedCorners = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
                ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
                mDrawable.getPaint().setColor(color);
                // Clipped horizontally from the left, so the ProgressBar's level, set from its
                // progress, decides how much of the bar is drawn.
                ClipDrawable mProgressDrawable = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                this.loadingProgressBar.setProgressDrawable(mProgressDrawable);
                this.loadingProgressBar.setBackground(this.context.getResources().getDrawable(android.R.drawable.progress_horizontal));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Sets cache settings.
    private void setCacheSettings()
    {
        try
        {
            // With the app cache off and LOAD_NO_CACHE set, every load is fetched from the network
            // rather than served from the cache.
            mWebView.getSettings().setAppCacheEnabled(false);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static final class SSL_MESSAGE
    {
        private static final String TITLE                                       = "SSL Certificate Error";
    }

    private class OverrideUrlFilter
    {
        /**
         * Prefixes are matched case-sensitively with startsWith, so a scheme written in capitals
         * falls through to the outside-activity branch.
         */
        private static final String    HTTP     = "http://";
        private static final String    HTTPS    = "https://";

        // Following are used to open these links outside the application.
        private static final String    OHTTP    = "ohttp://";
        private static final String    OHTTPS   = "ohttps://";

        // When this link is given to the web view, we will reload the ongoing page.
        private static final String    RELOAD   = "reload://";
    }

    // Initializes the webview
    @SuppressLint("SetJavaScriptEnabled")
    private synchronized void initWebView()
    {
        try
        {
            // Instantiate mWebView
            this.mWebView = new WebView(this.context);
            this.mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.llay_webview_container.addView(this.mWebView);

            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false); // Hides the on-screen zoom buttons.
            mWebView.getSettings().setSupportZoom(true);

            // Link clicks, SSL errors and load errors all go through Callback.
            this.mWebView.setWebViewClient(new Callback());

            //CacheMode
            this.setCacheSettings();

            /*SETTINGS*/
            // Browser: Below line enable or disable the images in webpage
            this.mWebView.getSettings().setLoadsImagesAutomatically(true);
            //enable java script
            this.mWebView.getSettings().setJavaScriptEnabled(true);
            this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.mWebView.getSettings().setAllowFileAccess(true);

            // Zooms out so that the content fits the screen width.
            this.mWebView.getSettings().setLoadWithOverviewMode(true);

            // Progress bar for loading
            this.mWebView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    super.onProgressChanged(view, progress);
                    // Progress runs from 0 to 100; the bar hides at 100 and shows again as soon as
                    // a new load reports less.
                    MyWebView.this.loadingProgressBar.setProgress(progress);
                    if (progress == 100)
                        MyWebView.this.loadingProgressBar.setVisibility(View.GONE);
                    else
                        MyWebView.this.loadingProgressBar.setVisibility(View.VISIBLE);
                }
            });

            // sets the keyboard focus for the webview
            this.mWebView.requestFocus(View.FOCUS_DOWN);

            // Taking focus on touch lets form fields in the page receive keyboard input; returning
            // false leaves the touch for the WebView to handle as usual.
            mWebView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            try
                            {
                                if (!v.hasFocus())
                                    v.requestFocus();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            break;
                    }

                    return false;
                }
            });
        }
        catch (Exception e)
        {
            // A failure here leaves the view partly set up, or null if creating it failed.
            e.printStackTrace();
        }
    }

    // Opens the webview
    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void OpenPage(boolean openInApp, String page, boolean isURL, byte[] postData)
    {
        try
        {
            this.OpenInApp = openInApp;     // this flag is used to decide whether to open page in application or in external browser.
            if (this.mWebView != null)
            {
                // Following 3 variables are used only if reload link is given to webview.
                URL_TEXT = page;
                IsURL = isURL;
                PostData = postData;

                // An empty page loads nothing, yet its arguments are already stored, so a later
                // reload also loads nothing.
                if (!TextUtils.isEmpty(page))
                {
                    // When isURL is false, page is treated as an HTML string; with a null base URL
                    // it loads as about:blank, so relative links in it have no base to resolve
                    // against.
                    if (isURL)
                    {
                        // A non-null postData means a POST to the URL with that body; otherwise it
                        // is a plain GET.
                        if (postData == null)
                            this.mWebView.loadUrl(page);
                        else this.mWebView.postUrl(page, postData);
                    }
                    else this.mWebView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
                }
            } // end if mWebView != null
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    // It syncs the cookies to persistent mem!
    public synchronized void onPause()
    {
        // Writes cookies held in memory to storage now rather than waiting for the periodic sync.
        if (this.mWebView != null)
            CookieSyncManager.getInstance().sync();
    }

    // It starts the cookie sync!
    public synchronized void onResume()
    {
        if (this.mWebView != null)
            CookieSyncManager.getInstance().startSync();
    }

    // It destroys the webview
    public synchronized void onDestroy()
    {
        try
        {
            if (this.mWebView != null)
            {
                // The zoom controls timeout, a platform value in milliseconds, is used here only
                // as the length of the delay.
                long delay = ViewConfiguration.getZoomControlsTimeout();    // Tries to finish the rendering process running in BG.
                // Handler() binds to the calling thread's looper, so onDestroy must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (MyWebView.this.mWebView != null)
                            MyWebView.this.mWebView.destroy();
                    }   // -------------> We should wait till the rendering to get finished to destroy mWebView.
                }, delay);
            } // end if mWebView != null
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Client for handling webview page's navigation
    private class Callback extends WebViewClient
    {
        // Decides the pages to be opened according to the link.
        @Override
        public synchronized boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            MyBugfender.Log.d(TAG, "shouldOverrideUrlLoading");
            try
            {
                MyBugfender.Log.d(TAG, "URL = " + url);
                // Every branch, the catch included, returns true, so the WebView never loads a
                // clicked link by itself; in-app loads go through view.loadUrl explicitly.
                if (url.startsWith(OverrideUrlFilter.HTTP) || url.startsWith(OverrideUrlFilter.HTTPS))
                {
                    if (OpenInApp)
                    {
                        // Checked on each click; when offline, the local error page is loaded in
                        // place of the link.
                        if (NetworkUtils.isNetworkAvailable(context))
                        {
                            view.loadUrl(url);
                            return true;
                        }

                        view.loadUrl(BLANK_PAGE_PATH);
                        return true;
                    }
                    else    // ----> OpenInApp is false
                    {
                        // With OpenInApp false, even web links leave the app for an activity the
                        // system resolves.
                        context.startActivity(parseBrowsableIntent(url));
                        return true;
                    }
                }
                else    // ----> URL link is not starting with default protocols in the filter.
                {
                    if (url.startsWith(OverrideUrlFilter.RELOAD))
                    {
                        // Repeats the last OpenPage call, including its POST body if one was sent.
                        OpenPage(OpenInApp, URL_TEXT, IsURL, PostData);
                        return true;
                    }
                    else if (url.startsWith(OverrideUrlFilter.OHTTP) || url.startsWith(OverrideUrlFilter.OHTTPS))
                    {
                        url = url.substring(1, url.length());
                        context.startActivity(parseBrowsableIntent(url));
                        return true;
                    }
                    else
                    {
                        // Any other scheme, intent: URIs included, goes to an outside activity; if
                        // no activity can take it, the exception is caught below and the link is
                        // dropped.
                        context.startActivity(parseBrowsableIntent(url));
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return true;
        }

        // Parses a link into an intent that only an activity open to browsers takes, never a named component.
        private Intent parseBrowsableIntent(String url) throws URISyntaxException
        {
            // URI_INTENT_SCHEME parses intent: URIs with their extras and flags; any other URI
            // becomes a VIEW intent carrying it as data.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // The selector is cleared too, since its own component or filters would otherwise
            // decide which activity is resolved.
            intent.setSelector(null);
            return intent;
        }

        @Override
        public synchronized void onPageFinished(WebView view, String url)
        {
            MyBugfender.Log.d(TAG, "onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public synchronized void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError e)
        {
            MyBugfender.Log.e(TAG, "onReceivedSslError");
            try
            {
                // context is cast to Activity here and below; any other context throws, which
                // lands in the catch and falls back to the default handling.
                final AlertDialog mAlertDialog = new AlertDialog.Builder(context, R.style.Theme_MyAlertDialog).create();
                mAlertDialog.setTitle(FontUtils.getSpannableFont(context, SSL_MESSAGE.TITLE, "roboto_medium_app.ttf"));
                String message = "";
                switch (e.getPrimaryError())
                {
                    case SslError.SSL_EXPIRED:
                        message = "Certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "Certificate ID is mismatched.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "Certificate is not yet valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "Certificate is untrusted.";
                        break;
                    case SslError.SSL_DATE_INVALID:
                        message = "Certificate is not yet valid.";
                        break;
                    default:
                        message = "Certificate error.";
                }
                message = message + " Do you want to continue anyway?";
                mAlertDialog.setMessage(FontUtils.getSpannableFont(context, message, "roboto_regular.ttf"));
                // Neither back nor a touch outside closes the dialog, so the handler gets its
                // answer from one of the two buttons.
                mAlertDialog.setCancelable(false);
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.setIcon(R.drawable.ic_error);
                mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, FontUtils.getSpannableFont(context, context.getString(R.string.alert_YES), "roboto_regular.ttf"), (dlg, sumthin) ->
                {
                    dlg.dismiss();
                    handler.cancel(); // the app goes on, but never over an unverified certificate
                    view.reload();
                });

                mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, FontUtils.getSpannableFont(context, context.getString(R.string.alert_NO), "roboto_regular.ttf"), (dlg, sumthin) ->
                {
                    dlg.dismiss();
                    // No cancels the load and closes the hosting activity.
                    handler.cancel();
                    ((Activity) context).finish();
                });

                // Skips showing a window over an activity that is already closing.
                if (!((Activity) context).isFinishing())
                    mAlertDialog.show();
            }
            catch (Exception excep)
            {
                excep.printStackTrace();
                // The base handler cancels the load; the view then steps back in its history or
                // shows the local error page.
                super.onReceivedSslError(view, handler, e);
                try
                {
                    if (view.canGoBack())
                        view.goBack();
                    else view.loadUrl(BLANK_PAGE_PATH);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * This form takes an int error code and the failing URL as a string; it goes back one page
         * when it can, otherwise it shows the local error page.
         */
        @Override
        public synchronized void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            MyBugfender.Log.e(TAG, "onReceivedError");
            try
            {
                if (view.canGoBack())
                    view.goBack();
                else view.loadUrl(BLANK_PAGE_PATH);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
