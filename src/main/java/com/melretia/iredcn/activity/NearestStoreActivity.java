/*
 * Shows locations in a two-tab pager, a list fragment and a map fragment, and fills both from a
 * paged "location/search" POST request. onCreate checks permissions, builds the pager, selects the
 * map tab and starts the first fetch for page 0. A fetch runs only when no other is running.
 * AsyncTask_LocationList builds the form on the UI thread, posts and parses in the background,
 * then either replaces or appends to globalLocationListModel. Its result step pushes the merged
 * list to both fragments, stores the raw JSON and clears the task field so loadMore can start the
 * next page. If the user dismisses the progress dialog, the running fetch is cancelled.
 */
package com.melretia.iredcn.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.bugfender.MyBugfender;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseActivity;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.model.LocationListModel;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.fragment.FragmentNearestStoreList;
import com.melretia.iredcn.fragment.FragmentNearestStoreMap;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.FontUtils;
import com.melretia.iredcn.utils.LogoutUtils;
import com.melretia.iredcn.utils.NetworkUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;
import com.google.gson.Gson;
import com.torneren.permissionutil.CPCallback;
import com.torneren.permissionutil.CheckPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * In this {@link android.app.Activity} {@link FragmentNearestStoreList} and {@link FragmentNearestStoreMap} load in
 * {@link ViewPager} to Locations List view and location show in map
 */
public class NearestStoreActivity extends BaseActivity implements View.OnClickListener, CPCallback {

    private static final String TAG = NearestStoreActivity.class.getCanonicalName();
    /**
     * Created once in onCreate and reused as the list page of the pager; the fetch task reads its
     * search filter and toggles its load-more control.
     */
    private FragmentNearestStoreList fragmentNearestStoreList = null;
    private FragmentNearestStoreMap fragmentNearestStoreMap = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private boolean isReload = false;
    /**
     * Accumulated result across pages: page 1 replaces it, later non-empty pages append to its
     * location list, and both fragments are given this list after each successful refresh.
     */
    private LocationListModel globalLocationListModel = null;
    /**
     * Last page number that loaded successfully; loadMore passes it to StartLocationList, which
     * requests the next number.
     */
    private int globalPageNo = 0;
    private String searchedText = "";
    private CheckPermission mCheckPermission = null;
    /**
     * Non-null exactly while a fetch is running. StartLocationList and loadMore refuse to start
     * another while it is set, and onPostExecute and StopLocationList reset it.
     */
    private AsyncTask_LocationList asyncTask_LocationList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neareststore);
        // The activity itself is passed as the permission callback, so isGranted below receives
        // the result of this check.
        mCheckPermission = new CheckPermission(this, null, this);
        mCheckPermission.IsPermissionsGranted();
        fragmentNearestStoreList = FragmentNearestStoreList.newInstance(null);
        fragmentNearestStoreMap = FragmentNearestStoreMap.newInstance(null);
        ImageView img_backArrow = (ImageView) findViewById(R.id.img_back_arrow);
        img_backArrow.setOnClickListener(this);
        TextView txt_nearestStore_title = (TextView) findViewById(R.id.txt_nearest_store_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive, so the map and list fragments are not destroyed
        // when the other tab is shown; the task calls into both directly.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Must run after setupWithViewPager, because that call creates the two tabs that
        // setupTabIcons fetches by index 0 and 1.
        setupTabIcons();
        if (tabLayout != null && tabLayout.getTabCount() > 1) {
            // Index 1 is the map fragment, following the order of addFragment in setupViewPager,
            // so the screen opens on the map tab.
            TabLayout.Tab tab1 = tabLayout.getTabAt(1);
            tab1.select();
        }
        isReload = false;
        // Passing 0 makes the task request page 1 and reset the accumulated model.
        StartLocationList(0);
    }

    @Override
    public void onStopApp() {
        // Clearing the task and starting LoginActivity with key_exit true leaves the login screen
        // as the only activity; this one then finishes.
        Intent intent = new Intent(NearestStoreActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_exit", true);
        startActivity(intent);
        finish();
    }

    private void setupTabIcons() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each tab gets its own inflated view from the same layout, with its text and left-hand
        // icon set; index 0 is the list tab and index 1 the map tab.
        View view1 = inflater.inflate(R.layout.tab_custom_nearest_store, null);
        TextView textViewTab1 = (TextView) view1.findViewById(R.id.tab);
        textViewTab1.setText(getString(R.string.nearest_store_tab_list));
        textViewTab1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_listtab, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(view1);

        View view2 = inflater.inflate(R.layout.tab_custom_nearest_store, null);
        TextView textViewTab2 = (TextView) view2.findViewById(R.id.tab);
        textViewTab2.setText(getString(R.string.nearest_store_tab_map));
        textViewTab2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_maptab, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(view2);
    }

    /**
     * Holds a fixed, ordered list of fragment instances; a page's position is the order in which
     * addFragment was called, and getItem returns that same instance rather than creating a new
     * one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Setup {@link ViewPagerAdapter} for {@link ViewPager}
     *
     * @param viewPager instance of {@link ViewPager}
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The list fragment is added first, so it is position 0 and the map fragment is position
        // 1.
        adapter.addFragment(fragmentNearestStoreList, getString(R.string.nearest_store_tab_list));
        adapter.addFragment(fragmentNearestStoreMap, getString(R.string.nearest_store_tab_map));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click before the view id is checked.
        Utils.hideSoftKeyboard(v);
        switch (v.getId()) {
            case R.id.img_back_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyBugfender.Log.d(TAG, NearestStoreActivity.this.getClass().getSimpleName() + " " + "onRequestPermissionsResult requestCode = " + requestCode + " permissions[] = " + permissions + " grantResults[] = " + grantResults);
        if (mCheckPermission != null) {
            // Results are forwarded so the permission helper created in onCreate can finish the
            // request it started.
            mCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyBugfender.Log.d(TAG, NearestStoreActivity.this.getClass().getSimpleName() + " " + "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        if (mCheckPermission != null) {
            // Forwarded for the same reason, in case the permission helper started an activity for
            // a result.
            mCheckPermission.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Call this method for load more Locations
     */
    public synchronized void loadMore() {
        // A new page is requested only when no fetch is running, the network is available and at
        // least one location is already loaded.
        if (asyncTask_LocationList == null && NetworkUtils.isNetworkAvailable(this) && globalLocationListModel != null && globalLocationListModel.getLocations() != null && globalLocationListModel.getLocations().size() > 0) {
            // Scans from the end for a non-null entry; the first one found starts the next page
            // and ends the loop. For example, after page 1 loads, globalPageNo is 1, so
            // StartLocationList(1) asks the server for page 2.
            for (int i = globalLocationListModel.getLocations().size() - 1; i >= 0; i--) {
                if (globalLocationListModel.getLocations().get(i) instanceof LocationModel && globalLocationListModel.getLocations().get(i) != null) {
                    StartLocationList(globalPageNo);
                    break;
                }
            }
        }
    }

    /**
     * Start {@link AsyncTask_LocationList} to get LocationList
     *
     * @param pageNo number of the last loaded page
     */
    public synchronized void StartLocationList(int pageNo) {
        // Both guards must pass: a running task or a failed internet check makes this call do
        // nothing.
        if (asyncTask_LocationList == null && NetworkUtils.isInternetConnected(this, null)) {
            asyncTask_LocationList = new AsyncTask_LocationList(pageNo);
            asyncTask_LocationList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LocationList");
        }
    }

    /**
     * Stop {@link AsyncTask_LocationList}
     */
    private synchronized void StopLocationList() {
        // Cancelling with true also interrupts a running request. The field is cleared so a later
        // call to StartLocationList can start a new fetch.
        if (asyncTask_LocationList != null && !asyncTask_LocationList.isCancelled()) {
            asyncTask_LocationList.cancel(true);
            asyncTask_LocationList = null;
        }
    }

    /**
     * Get searched String
     *
     * @return returns searched input text
     */
    public String getSearchedText() {
        return searchedText;
    }

    /**
     * Set searched string
     *
     * @param searchedText input searched text
     */
    public void setSearchedText(String searchedText) {
        this.searchedText = searchedText;
    }

    /**
     * Background Async task to get list of locations in fragment_nearest_store_list
     */
    private class AsyncTask_LocationList extends AsyncTask<String, String, Object> {

        private ProgressDialog progressDialog = null;
        private RequestBody formBody = null;
        private String jsonResponse = null;
        private boolean isRefresh = false;
        private int intSearchFilter = 0;
        private int PageNo = 0;
        /**
         * Set to true only by onPostExecute just before it dismisses the dialog. This tells that
         * dismissal apart from one by the user, which must cancel the fetch.
         */
        private AtomicBoolean systemDismissAtomicBoolean = new AtomicBoolean(false);

        /**
         * Constructor of {@link AsyncTask_LocationList} Async Task
         *
         * @param pageNo int number of page
         */
        public AsyncTask_LocationList(int pageNo) {
            super();
            // Stores the last loaded page number; onPreExecute increments it to the page actually
            // requested.
            this.PageNo = pageNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the request body and progress dialog
            // are ready before the network call.
            systemDismissAtomicBoolean.getAndSet(false);
            progressDialog = getProgressDialog();
            FormBody.Builder builder = new FormBody.Builder()
                    .add("AuthToken", PreferenceManager.getInstance(NearestStoreActivity.this).getAuthtoken());
            // Search text is sent only when it is non-empty, and only under the field chosen by
            // the list fragment's filter; a filter outside 1 to 5 sends no search field.
            if (!TextUtils.isEmpty(getSearchedText())) {
                if (fragmentNearestStoreList != null) {
                    this.intSearchFilter = fragmentNearestStoreList.getSearchFilter();
                }
                // filter: 1 name, 2 outlet code, 3 address, 4 postal code, 5 sales rep
                if (intSearchFilter == 1) {
                    builder = builder.add("LocationName", "" + getSearchedText());
                } else if (intSearchFilter == 2) {
                    builder = builder.add("OutletCode", "" + getSearchedText());
                } else if (intSearchFilter == 3) {
                    builder = builder.add("Address", "" + getSearchedText());
                } else if (intSearchFilter == 4) {
                    builder = builder.add("PostalCode", "" + getSearchedText());
                } else if (intSearchFilter == 5) {
                    builder = builder.add("SalesRep", "" + getSearchedText());
                }
            }
            // For example, a task built with 0 requests PageNo 1, and one built with 1 requests
            // PageNo 2.
            this.PageNo = this.PageNo + 1;
            builder = builder.add("PageNo", "" + this.PageNo);
            formBody = builder.build();
            // On the first page the old accumulated list is discarded before the response arrives.
            if (this.PageNo <= 1) {
                globalLocationListModel = new LocationListModel();
            }
        }

        /**
         * Get {@link ProgressDialog} instance and show dialog with cancel button
         *
         * @return return instance of {@link ProgressDialog}
         */
        private ProgressDialog getProgressDialog() {
            ProgressDialog progressDialog = new ProgressDialog(NearestStoreActivity.this);

            progressDialog.setMessage(FontUtils.getSpannableFont(getApplicationContext(), getString(R.string.webservice_loading), "roboto_regular.ttf"));
            progressDialog.setIndeterminate(true);
            // Cancelable so Back dismisses it, which runs the dismiss listener below and cancels
            // the fetch; touching outside does not dismiss it.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    MyBugfender.Log.d(TAG, "onDismiss StopLocationList isSystemDismiss : " + systemDismissAtomicBoolean.get());

                    // When the dismissal is not the one made by onPostExecute, it was made by the
                    // user or by onDestroy, so the task is cancelled and its field cleared.
                    if (!systemDismissAtomicBoolean.get()) {
                        StopLocationList();
                    }
                }
            });
            progressDialog.show();
            return progressDialog;
        }

        @Override
        protected Object doInBackground(String... params) {
            // The endpoint is built from the stored prefix at index 0; an empty response, or an
            // activity that is finishing, falls through to null, which onPostExecute reports as a
            // server-down alert.
            String str = new CommonUtils().OKHTTP_PostConnection(
                    Config.getURIV1(PreferenceManager.getInstance(
                            NearestStoreActivity.this).getPrefixIndex(0), "location/search"), formBody);
            if (!TextUtils.isEmpty(str)) {
                if (!isFinishing()) {
                    try {
                        // A no-permission response becomes a failed model with a fixed message, so
                        // onPostExecute handles it on its failure path.
                        if (Config.noPermission(str)) {
                            LocationListModel locationListModel = new LocationListModel();
                            locationListModel.setSuccess(false);
                            locationListModel.setMessage("Token not valid");
                            return locationListModel;
                        } else {
                            // Parsing into JSONObject throws unless the body is a JSON object; the
                            // exception is caught below and null is returned.
                            jsonResponse = new JSONObject(str).toString();
                            Gson gson = new Gson();
                            Object responseModel = gson.fromJson(jsonResponse, LocationListModel.class);

                            if (responseModel != null && responseModel instanceof LocationListModel) {
                                LocationListModel locationListModel = (LocationListModel) responseModel;
                                if (locationListModel.getLocations() != null) {
                                    List<LocationModel> locationModels = locationListModel.getLocations();
                                    if (locationModels != null) {
                                        // Page 1 replaces the accumulated model outright and marks
                                        // it for display; the load-more control is shown only if
                                        // this page had entries.
                                        if (this.PageNo <= 1) {
                                            isRefresh = true;
                                            globalLocationListModel = locationListModel;

                                            if (locationModels.size() > 0) {
                                                if (fragmentNearestStoreList != null) {
                                                    fragmentNearestStoreList.setLoadMoreVisible(true);
                                                }
                                            } else {
                                                if (fragmentNearestStoreList != null) {
                                                    fragmentNearestStoreList.setLoadMoreVisible(false);
                                                }
                                            }
                                        } else {
                                            // On later pages only a non-empty result is appended
                                            // at the end and shown. An empty page leaves the
                                            // accumulated list untouched and hides load-more,
                                            // because isRefresh stays false.
                                            if (locationModels.size() > 0) {
                                                isRefresh = true;
                                                if (fragmentNearestStoreList != null) {
                                                    fragmentNearestStoreList.setLoadMoreVisible(true);
                                                }

                                                if (globalLocationListModel != null && globalLocationListModel.getLocations() != null) {
                                                    globalLocationListModel.getLocations().addAll(globalLocationListModel.getLocations().size(), locationModels);
                                                }
                                            } else {
                                                if (fragmentNearestStoreList != null) {
                                                    fragmentNearestStoreList.setLoadMoreVisible(false);
                                                }
                                            }
                                        }
                                    } else {
                                        if (fragmentNearestStoreList != null) {
                                            fragmentNearestStoreList.setLoadMoreVisible(false);
                                        }
                                    }
                                } else {
                                    if (fragmentNearestStoreList != null) {
                                        fragmentNearestStoreList.setLoadMoreVisible(false);
                                    }
                                }
                                // The parsed model is returned even when it has no location list,
                                // so its success flag and message still reach onPostExecute.
                                return responseModel;
                            } else {
                                return null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object responseModel) {
            super.onPostExecute(responseModel);

            try {
                if (progressDialog != null) {
                    // The flag is set before dismiss so that the dismiss listener sees a system
                    // dismissal and does not cancel this task.
                    systemDismissAtomicBoolean.getAndSet(true);
                    MyBugfender.Log.d(TAG, "onPostExecute isSystemDismiss : " + systemDismissAtomicBoolean.get());
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // UI updates run only when this task dismissed its own dialog and the activity is
                // still alive.
                if (!isFinishing() && systemDismissAtomicBoolean.get()) {
                    if (responseModel != null) {
                        if (responseModel instanceof LocationListModel) {
                            LocationListModel locationListModel = (LocationListModel) responseModel;

                            if (locationListModel.getSuccess()) {
                                // Recorded only on success, so a failed page is requested again
                                // with the same number by the next loadMore.
                                globalPageNo = PageNo;

                                if (fragmentNearestStoreList != null && fragmentNearestStoreMap != null) {
                                    if (isRefresh && globalLocationListModel != null && globalLocationListModel.getLocations() != null) {
                                        for (int i = 0; i < globalLocationListModel.getLocations().size(); i++) {
                                            // Every location's distance is set to the same "0.0Km"
                                            // text before the list is given to the map and list
                                            // fragments.
                                            globalLocationListModel.getLocations().get(i).setDistance("0.0" + "Km");
                                        }
                                        fragmentNearestStoreMap.showMarker(globalLocationListModel.getLocations());
                                        fragmentNearestStoreList.ShowLocationList(globalLocationListModel.getLocations());
                                    }
                                }

                                // Only the raw JSON of the page just loaded is stored; on page 2
                                // and later this is that page alone, not the merged list.
                                if (!TextUtils.isEmpty(jsonResponse)) {
                                    PreferenceManager.getInstance(
                                            NearestStoreActivity.this)
                                            .setLocationListResponse(jsonResponse);
                                }

                                if (locationListModel != null && locationListModel.getLocations() != null) {
                                    // The no-location alert appears only for an empty first page;
                                    // an empty later page only hides load-more.
                                    if (locationListModel.getLocations().size() == 0 && PageNo <= 1) {

                                        MyAlertDialog myAlertDialog = new MyAlertDialog(NearestStoreActivity.this);
                                        myAlertDialog.setMyAlertDialog(0, null, getString(R.string.nearest_store_list_nolocation), true, getString(R.string.alert_OK), false, null, false, null, null);
                                        myAlertDialog.show();
                                    }
                                }
                                MyBugfender.Log.d(TAG, "LocationList Parsing Successfully.");
                            } else {
                                // Failures, including the token failure built in doInBackground,
                                // are passed to LogoutUtils first; the message alert is shown only
                                // if that call returns false.
                                if (!LogoutUtils.isTokenInvaild(NearestStoreActivity.this, locationListModel.getMessage())) {
                                    MyAlertDialog myAlertDialog = new MyAlertDialog(NearestStoreActivity.this);
                                    myAlertDialog.setMyAlertDialog(0, null,   "" + locationListModel.getMessage(), true, getString(R.string.alert_OK), false, null, false, null, null);
                                    myAlertDialog.show();
                                }
                            }
                        }
                    } else {
                        MyBugfender.Log.d(TAG, getString(R.string.server_down_message));
                        MyAlertDialog myAlertDialog = new MyAlertDialog(NearestStoreActivity.this);
                        myAlertDialog.setMyAlertDialog(R.drawable.ic_network, getString(R.string.server_down_title), getString(R.string.server_down_message), true, getString(R.string.alert_OK), false, null, false, null, null);
                        myAlertDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared on every completion, even when the UI step threw, so the next
            // StartLocationList or loadMore can run.
            asyncTask_LocationList = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed first, while the task's flag still marks a user dismissal;
        // StopLocationList then cancels any running fetch.
        if (asyncTask_LocationList != null && asyncTask_LocationList.progressDialog != null)
            asyncTask_LocationList.progressDialog.dismiss();
        StopLocationList();
    }

    /**
     * Permission results are not acted on here; the fetch in onCreate starts whatever the check
     * returns.
     */
    @Override
    public void isGranted() {
        //Do nothing
    }
}
