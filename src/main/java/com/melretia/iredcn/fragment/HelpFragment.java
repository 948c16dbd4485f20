/*
 * Shows a help page inside a custom web view, placed below the status bar and action bar. The page
 * address comes from the stored login response's help link, or from a string resource when that
 * link is empty, and PDF addresses are wrapped in an online document viewer. The order of
 * callbacks matters: onAttach caches the activity, onCreate reads the login model, onCreateView
 * binds the views, onViewCreated builds the web view, and only onActivityCreated, which runs after
 * that, loads the page. Resume, pause and destroy are forwarded to the web view.
 */
package com.melretia.iredcn.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.bugfender.MyBugfender;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseFragment;
import com.melretia.iredcn.common.model.LoginResponse;
import com.melretia.iredcn.utils.GsonParserUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.MyWebView;

public class HelpFragment extends BaseFragment {

    private static final String TAG = HelpFragment.class.getName();

    private Activity activity = null;
    /**
     * Built in onViewCreated around the bound progress bar and container; the later lifecycle
     * methods rely on it being set.
     */
    private MyWebView mMyWebView;

    @BindView(R.id.loadingProgressBar)
    ProgressBar loadingProgressBar;


    /**
     * Holds the view bindings from onCreateView so that onDestroyView can clear them.
     */
    Unbinder unbinder;

    @BindView(R.id.llay_webview_container)
    LinearLayout llayWebviewContainer;

    @BindView(R.id.llay_help_container)
    LinearLayout llayHelpContainer;

    /**
     * Login data read in onCreate, used only for its optional help link.
     */
    private LoginResponse mUserLoginModel;

    public static HelpFragment newInstance(Bundle bundle) {
        HelpFragment fragment = new HelpFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is already cached here because onAttach runs before onCreate.
        mUserLoginModel = GsonParserUtils.getUserLoginModel(getFragmentActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyBugfender.Log.d(TAG, "onCreateView " + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyBugfender.Log.d(TAG, "onActivityCreated " + this.getClass().getSimpleName());
        if (getFragmentActivity() != null) {
            final int statusBarH = Utils.getStatusBarHeight(getFragmentActivity());
            // The margin is set after the first layout pass, when the container's layout
            // parameters are available.
            llayHelpContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so that the margin change, which
                            // triggers another layout, does not run it again.
                            llayHelpContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llayHelpContainer.getLayoutParams();
                            // The top margin equals the status bar height plus the action bar
                            // height, for example 24 + 56 = 80 px, so that the content starts
                            // below both bars.
                            layoutParams.setMargins(0, statusBarH + Utils.getActionBarHeight(getFragmentActivity()), 0, 0);
                            llayHelpContainer.setLayoutParams(layoutParams);
                            llayHelpContainer.requestLayout();
                        }
                    }
            );

            String url = getString(R.string.help_page_link);
            // A non-empty help link from the login response overrides the default link resource.
            if (mUserLoginModel != null && !TextUtils.isEmpty(mUserLoginModel.getHelpLinkUrl())) {
                url = mUserLoginModel.getHelpLinkUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                // Any address containing ".pdf" is URL-encoded and passed as a parameter to an
                // embedded document viewer page, so that the web view shows the file instead of
                // downloading it.
                if (url.contains(".pdf")) {
                    mMyWebView.OpenPage(true, "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url), true, null);
                } else
                    mMyWebView.OpenPage(true, url, true, null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyBugfender.Log.d(TAG, "onViewCreated " + this.getClass().getSimpleName());
        // A web view left from an earlier view of this fragment is destroyed before a new one is
        // bound to the fresh layout.
        if (mMyWebView != null)
            mMyWebView.onDestroy();
        mMyWebView = new MyWebView(getFragmentActivity(), loadingProgressBar, llayWebviewContainer);
        mMyWebView.setProgressBarColor(getResources().getColor(R.color.progressbar_color));
    }

    public Activity getFragmentActivity() {
        if (activity == null) {
            activity = getActivity();
            return activity;
        }
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        MyBugfender.Log.d(TAG, "onAttach " + this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MyBugfender.Log.d(TAG, "onResume " + this.getClass().getSimpleName());
        mMyWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyBugfender.Log.d(TAG, "onPause " + this.getClass().getSimpleName());
        mMyWebView.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyBugfender.Log.d(TAG, "onDetach " + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyBugfender.Log.d(TAG, "onDestroyView " + this.getClass().getSimpleName());
        // Clears the bound view fields; the web view itself is destroyed later, in onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyBugfender.Log.d(TAG, "onDestroy " + this.getClass().getSimpleName());
        mMyWebView.onDestroy();
    }
}
