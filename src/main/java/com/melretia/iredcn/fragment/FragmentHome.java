/*
 * Runs the home screen: it shows the signed-in user's name and photo and a list of outlets, and
 * lets the user narrow that list by typed search, QR scan, or a sales group and territory choice.
 * onActivityCreated calls firstInit, which first shows models cached as JSON in PreferenceManager
 * and then starts background AsyncTasks that POST to "user/home", "user/profile",
 * "location/search" or "info/getOutletDetail". Each task's onPostExecute goes through
 * setNearest_OutletsListing, which refills the shared mLocationList and refreshes the one
 * LocationRecyclerViewAdapter. The home, profile, search and QR tasks each refuse to start while
 * their reference field is set, and they clear that field when they finish. A single
 * ProgressDialog is shared by the tasks; code-driven dismissals set SystemDismiss first, so only a
 * user dismissal cancels the home, search and QR tasks.
 */
package com.melretia.iredcn.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.bugfender.MyBugfender;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.melretia.iredcn.R;
import com.melretia.iredcn.activity.FeedbackActivity;
import com.melretia.iredcn.activity.LoginActivity;
import com.melretia.iredcn.activity.NearestStoreActivity;
import com.melretia.iredcn.adapter.LocationRecyclerViewAdapter;
import com.melretia.iredcn.adapter.SalesGroupAdapter;
import com.melretia.iredcn.common.base.BaseFragment;
import com.melretia.iredcn.common.database.model.EndSessionDataModel;
import com.melretia.iredcn.common.database.model.SalesGroupDataModel;
import com.melretia.iredcn.common.database.model.SalesOfficeDataModel;
import com.melretia.iredcn.common.database.model.SalesTerritoryDataModel;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.model.LocationListModel;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.common.model.LoginResponse;
import com.melretia.iredcn.common.model.SurveyQuestionFeedbackModel;
import com.melretia.iredcn.common.model.UserHomeModel;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.dialog.SalesGroupDialog;
import com.melretia.iredcn.utils.BlankValidator;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.DateUtils;
import com.melretia.iredcn.utils.FontUtils;
import com.melretia.iredcn.utils.GsonParserUtils;
import com.melretia.iredcn.utils.LogoutUtils;
import com.melretia.iredcn.utils.TextViewUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;
import com.melretia.iredcn.viewgenerator.NearestOutletsRowView;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.torneren.permissionutil.CPCallback;
import com.torneren.permissionutil.CheckPermission;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The fragment is its own listener in three roles: it is the progress dialog's dismiss listener,
 * the permission helper's callback, and the click and filter-count listener of the outlet list
 * adapter.
 */
public class FragmentHome extends BaseFragment implements DialogInterface.OnDismissListener, CPCallback, LocationRecyclerViewAdapter.LocationRecyclerViewAdapterListener {

    private static final String TAG = FragmentHome.class.getName();
    /**
     * Request code for the ZXing CaptureActivity; onActivityResult only parses a scan when this
     * code comes back with RESULT_OK.
     */
    private static final int SCANNER_REQUEST = 5;
    /**
     * Root content layout; onActivityCreated gives it a top margin of status bar plus action bar
     * height so the content starts below both bars.
     */
    @BindView(R.id.container)
    LinearLayout container;
    //------------------Header Container------------------------
    @BindView(R.id.rlay_header_bg_container)
    RelativeLayout rlayHeaderBgContainer;
    /**
     * Shows the user's name, upper-cased, as set by setUserName from either the login model or the
     * home model.
     */
    @BindView(R.id.txt_user_name)
    TextView txtUserName;
    /**
     * Profile photo that Glide loads with a circle crop; it falls back to a placeholder drawable
     * when there is no URL.
     */
    @BindView(R.id.img_add_your_photo)
    ImageView imgAddYourPhoto;
    /**
     * Hidden in onViewCreated; when it is visible, a click opens NearestStoreActivity through
     * goToNearestStore.
     */
    @BindView(R.id.llay_you_are_at)
    LinearLayout llayYouAreAt;
    /**
     * Hidden in onViewCreated and not shown again by any code here.
     */
    @BindView(R.id.img_edit)
    ImageView imgEdit;
    //SearchFilter
    @BindView(R.id.img_search)
    ImageView imgSearch;
    /**
     * The visibility of this panel is the only state isSearch_Filter_Visible reads, and that
     * decides whether firstInit refetches home data and whether load more pages the home list or
     * the search results.
     */
    @BindView(R.id.llay_search_filter_container)
    CardView llaySearchFilterContainer;
    /**
     * Typed search term; trimmed before the first search page and read again by load more and by
     * the result summary in setNearest_OutletsListing.
     */
    @BindView(R.id.edt_searchfilter_searchtext)
    EditText edtSearchfilterSearchtext;
    //------------------Header Container------------------------

    //------------------Nearest Outlets------------------------
    @BindView(R.id.txt_nearest_outlets)
    TextView txtNearestOutlets;
    /**
     * Hidden in onViewCreated; the outlet count it belongs to is kept current in
     * txtNearestOutlets.
     */
    @BindView(R.id.nearest_outlets_layout)
    RelativeLayout nearestOutletsLayout;
    //------------------Nearest Outlets------------------------

    //---------------------Local Search------------------
    @BindView(R.id.local_search_layout)
    TextInputLayout localSearchLayout;
    /**
     * Client-side filter box over the adapter's current rows; it is shown only while mLocationList
     * has entries, and it filters only after three or more trimmed characters.
     */
    @BindView(R.id.local_search_edittext)
    EditText localSearchEdittext;
    /**
     * The outlet list; setAdapter shows it only while mLocationList is non-empty.
     */
    @BindView(R.id.location_recyclerview)
    RecyclerView locationRecyclerview;
    //---------------------Local Search------------------
    //---------------------Filtered Items------------------
    @BindView(R.id.selected_sales_group_name_textview)
    TextView selectedSalesGroupNameTextview;
    /**
     * Visible only in sales-group mode; the text view inside it carries the chosen
     * SalesGroupDataModel as its tag, and AsyncTask_OutletAccordingToTheTerritory reads that tag.
     */
    @BindView(R.id.selected_sales_group_name_layout)
    RelativeLayout selectedSalesGroupNameLayout;
    /**
     * Typing here filters the territories loaded for the chosen group; a picked
     * SalesTerritoryDataModel is stored in this field's tag for the outlet request.
     */
    @BindView(R.id.select_sales_territory_editext)
    EditText selectSalesTerritoryEditext;
    /**
     * Wrapper of the territory field; it is shown in sales-group mode and hidden by
     * selectSearchFilter.
     */
    @BindView(R.id.select_sales_territory_til)
    TextInputLayout selectSalesTerritoryTil;
    /**
     * Dropdown of matching territories; setSalesTerritoryAdapter gives it a fresh
     * SalesGroupAdapter on each keystroke.
     */
    @BindView(R.id.filtered_item_recyclerview)
    RecyclerView filteredItemRecyclerview;
    /**
     * Card holding the territory dropdown; it is visible only while the latest filter reported at
     * least one match.
     */
    @BindView(R.id.filtered_layout)
    CardView filteredLayout;
    /**
     * One-line summary of the last listing, such as search type, term and count;
     * setNearest_OutletsListing shows it and clearSearchFilter hides it.
     */
    @BindView(R.id.filtered_outlets_textview)
    TextView filteredOutletsTextview;
    //---------------------Filtered Items------------------
    Unbinder unbinder;
    /**
     * Parsed from the stored login response; it only feeds the header when no home model is cached
     * yet.
     */
    private LoginResponse mUserLoginModel;
    /**
     * In-memory copy of the home response, including the accumulated locations, survey questions,
     * page number and LastSentOn. The home and profile tasks replace it from background threads,
     * and load more and QR search read it.
     */
    private UserHomeModel mUserHomeModel;

    //--------------------Search Filter------------------------
    private final int SearchFilter_Customer = 1;
    /**
     * Codes stored in mSearchFilter. Values 1 to 5 each map to one form field of the
     * location/search request in AsyncTask_LocationListOnline, while 6 marks sales-group mode,
     * which uses the territory request instead.
     */
    private final int SearchFilter_OutletCode = 2;
    private final int SearchFilter_Address = 3;
    private final int SearchFilter_PostalCode = 4;
    private final int SearchFilter_SalesRep = 5;
    private final int SearchFilter_SalesGroup = 6;
    //--------------------Search Filter------------------------
    @BindView(R.id.txt_searchfilter_customer)
    TextView txtSearchfilterCustomer;
    /**
     * Chip for outlet-code search; a QR scan always searches with the outlet-code filter,
     * whichever chip is selected.
     */
    @BindView(R.id.txt_searchfilter_outletcode)
    TextView txtSearchfilterOutletcode;
    /**
     * Chip that switches the panel into sales-group mode; it is highlighted through
     * handleSalesGroupClick and not through selectSearchFilter.
     */
    @BindView(R.id.sales_group_textview)
    TextView salesGroupTextview;
    /**
     * Wrapper of the search text; it shakes when validation fails and is hidden in sales-group
     * mode.
     */
    @BindView(R.id.til_searchfilter_searchtext)
    TextInputLayout tilSearchfilterSearchtext;
    /**
     * Search button; it is hidden in sales-group mode, where picking a territory starts the
     * request instead.
     */
    @BindView(R.id.txt_searchfilter_search)
    Button txtSearchfilterSearch;
    /**
     * Address chip; in the summary line its visible label doubles as the search type name.
     */
    @BindView(R.id.txt_searchfilter_address)
    TextView txtSearchfilterAddress;
    /**
     * Postal-code chip; its label is reused the same way in the summary line.
     */
    @BindView(R.id.txt_searchfilter_postalcode)
    TextView txtSearchfilterPostalcode;
    /**
     * Sales-rep chip; it is also the fallback label in the summary for any filter code not handled
     * earlier in the chain.
     */
    @BindView(R.id.txt_searchfilter_salesrep)
    TextView txtSearchfilterSalesrep;
    /**
     * Closes the panel the same way the search icon does; after a QR search its label is changed
     * to a string resource.
     */
    @BindView(R.id.txt_searchfilter_cancel)
    TextView txtSearchfilterCancel;
    /**
     * Built once on first use and reused by every task, so dismissing it for one task also closes
     * it for any other task still running.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Filter code of the selected chip or of sales-group mode; it starts as Customer.
     */
    private int mSearchFilter = SearchFilter_Customer;
    /**
     * Last filter for which selectSearchFilter started a search by itself; it is compared against
     * mSearchFilter before such a search.
     */
    private int mPreviousSearchFilter = SearchFilter_Customer;
    private enum Block {
        NONE,
        INIT,
        REFRESH_CLICK,
        LOAD_MORE_CLICK
    }

    private Block block = Block.NONE;

    private View refreshDataView = null;

    /**
     * Host activity kept from onAttach. getFragmentActivity fills it from getActivity when it is
     * still null, so it keeps pointing at the activity and the tasks' isFinishing checks still
     * have an object to call.
     */
    private Activity activity = null;
    /**
     * Backing list handed to LocationRecyclerViewAdapter. The same instance is cleared and
     * refilled rather than replaced, because the adapter keeps this reference and only sees
     * changes through notifyDataSetChanged.
     */
    private List<LocationModel> mLocationList;
    /**
     * Permission helper created in onCreate; the fragment forwards both onRequestPermissionsResult
     * and onActivityResult to it.
     */
    private CheckPermission mCheckPermission;
    /**
     * Validator for the search text; checkValidation uses it to reject a blank search.
     */
    private BlankValidator mBlankValidator;
    /**
     * Created once by setAdapter around mLocationList and reattached when the view is recreated.
     */
    private LocationRecyclerViewAdapter mLocationAdapter;
    /**
     * Flat list of territories for the chosen group, filled on a worker thread by
     * AsyncTask_GetTerritory and read by the territory text watcher; it is cleared in place
     * between groups.
     */
    private ArrayList<SalesTerritoryDataModel> mSalesTerritoryDataModelList;
    /**
     * Latest territory lookup task; getTerritoryAccordingToTheGroup replaces it on every call.
     */
    private AsyncTask_GetTerritory asyncTask_getTerritory = null;
    /**
     * Latest outlets-by-territory request; it is cleared in that task's onPostExecute or by its
     * stop method.
     */
    private AsyncTask_OutletAccordingToTheTerritory asyncTask_outletAccordingToTheTerritory = null;

    /**
     * Factory that attaches the bundle only when it is non-null, so a null bundle leaves
     * getArguments returning null.
     */
    public static FragmentHome newInstance(Bundle bundle) {
        FragmentHome f = new FragmentHome();
        if (bundle != null) {
            f.setArguments(bundle);
        }
        return f;
    }

    /**
     * Starts the permission check at creation; the outcome arrives through the forwarded result
     * callbacks and isGranted, which takes no action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBugfender.Log.d(TAG, "onCreate " + this.getClass().getSimpleName());
        // The helper gets the host activity, which onAttach has already stored by this point, plus
        // this fragment as its callback.
        mCheckPermission = new CheckPermission(getFragmentActivity(), null, this);
        mCheckPermission.IsPermissionsGranted();
        mBlankValidator = new BlankValidator(getFragmentActivity());
    }

    /**
     * Sends the user back to LoginActivity with key_exit set to true and finishes the host; it
     * does nothing while the host is already finishing.
     */
    @Override
    public void onStopApp() {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task with every
            // existing activity of that task removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("key_exit", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyBugfender.Log.d(TAG, "onCreateView "+this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard's search or done key validates the text and starts a fresh online search;
        // returning true for those two actions consumes the key so the IME takes no default
        // action.
        edtSearchfilterSearchtext.setOnEditorActionListener((v, actionId, event) -> {
                    MyBugfender.Log.d(TAG, "onEditorAction actionId = > " + actionId);
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                        if (checkValidation()) {
                            // Typed searches clear the markers left by a QR scan, so the scan flag
                            // and time do not carry over to later searches.
                            QRCodeCaptureTime = 0;
                            QRCodeSearch = 0;
                            searchOutletData(v);
                        }
                        return true;
                    }
                    return false;
                }
        );
        // The keyboard request is posted so it runs after the focus change has finished, when the
        // field can accept input.
        edtSearchfilterSearchtext.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                edtSearchfilterSearchtext.post(() -> {
                    //forceShowKeyboard
                    InputMethodManager imm = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtSearchfilterSearchtext, InputMethodManager.SHOW_IMPLICIT);
                });
            }
        });

        llayYouAreAt.setVisibility(View.GONE);
        nearestOutletsLayout.setVisibility(View.GONE);
        // The counter starts at "0 found" until a listing or the adapter's filter callback reports
        // a count.
        TextViewUtils.setText(txtNearestOutlets, String.format(mLanguage.get("NearestOutlet", "NEAREST OUTLETS (%s found)"), "0"));

        localSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Editable s = localSearchEdittext.getText();
                // The filter needs more than two trimmed characters; for example "ab" resets the
                // adapter filter to "" and shows every row, while "abc" filters on "abc".
                if (s != null && !TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() > 2) {
                    handleLocalLocationSearch(s.toString().trim());
                } else {
                    if (mLocationAdapter != null) {
                        mLocationAdapter.getFilter().filter("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The list and the local search box stay hidden until setAdapter finds rows to show.
        locationRecyclerview.setVisibility(View.GONE);
        locationRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerview.setItemAnimator(new DefaultItemAnimator());
        localSearchLayout.setVisibility(View.GONE);
        filteredItemRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        filteredOutletsTextview.setVisibility(View.GONE);

        // Territory matching starts from the first non-blank character; clearing the field hides
        // the dropdown card.
        selectSalesTerritoryEditext.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable toSearch = selectSalesTerritoryEditext.getText();
                // A single trimmed character such as "n" is enough; whitespace-only input counts
                // as empty and hides the dropdown.
                if (toSearch != null && !TextUtils.isEmpty(toSearch.toString().trim()) && toSearch.toString().trim().length() >= 1) {
                    handleSalesTerritory(toSearch.toString().trim());
                } else {
                    filteredLayout.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        imgEdit.setVisibility(View.GONE);
        // Fills the texts and hints from mLanguage, with the English defaults used when a key is
        // missing.
        setLocalisedText();
        // Runs on every view creation; it only writes a record when an unclosed session id is
        // still stored.
        storeEndSessionDataOfLastActiveSessionIfNotExist();
    }

    /**
     * When preferences still hold a last active session id and no EndSessionDataModel row exists
     * for it, it saves an aborted end record stamped with the current time. It then clears the id
     * and sends a local "end_session" broadcast. Because the id is cleared, later calls find it
     * empty and do nothing.
     */
    private void storeEndSessionDataOfLastActiveSessionIfNotExist() {
        if (getActivity() != null && !TextUtils.isEmpty(PreferenceManager.getInstance(getActivity()).getLastActiveSessionUuid())) {
            // Looks up end records with a matching sessionUid; a null or empty result means the
            // session was never closed.
            List<EndSessionDataModel> mList = new EndSessionDataModel().list(getActivity(), 0, "sessionUid = ?", new String[]{PreferenceManager.getInstance(getActivity()).getLastActiveSessionUuid()});
            if (mList == null || mList.isEmpty() ) {
                EndSessionDataModel model = new EndSessionDataModel();
                model.sessionUId = PreferenceManager.getInstance(getActivity()).getLastActiveSessionUuid();
                model.aborted = true;
                model.sessionEndTime = String.valueOf(System.currentTimeMillis());
                model.save(getActivity());
                // Clearing the stored id makes the aborted record a one-time write for that
                // session.
                PreferenceManager.getInstance(getActivity()).setLastActiveSessionUuid("");
                Log.i(TAG, "sendLocalBroadCast: end_session");
                Intent intent = new Intent("end_session");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }
    }

    private void setLocalisedText() {
        txtSearchfilterSearch.setText(mLanguage.get("Search", "Search"));
        localSearchEdittext.setHint(mLanguage.get("EnterSearchText", "Enter search text"));
        edtSearchfilterSearchtext.setHint(mLanguage.get("EnterSearchText", "Enter search text"));
        txtSearchfilterCustomer.setText(mLanguage.get("Customer", "Customer"));
        txtSearchfilterOutletcode.setText(mLanguage.get("Code", "Code"));
        txtSearchfilterAddress.setText(mLanguage.get("Address", "Address"));
        txtSearchfilterPostalcode.setText(mLanguage.get("PostalCode", "Postal Code"));
        txtSearchfilterSalesrep.setText(mLanguage.get("SalesRepresentative", "Sales Rep"));
        selectSalesTerritoryEditext.setHint(mLanguage.get("EnterTerritory", "Enter Territory"));
        selectedSalesGroupNameTextview.setHint(mLanguage.get("SelectSalesGroup", "Select Sales Group"));
        salesGroupTextview.setText(mLanguage.get("SalesHierarchy", "Sales Hierarchy"));
    }

    /**
     * Delegates to the adapter's filter; the adapter reports the number of matches back through
     * onFilterApplied, which updates the header count.
     */
    private void handleLocalLocationSearch(String text) {
        if (mLocationAdapter != null) {
            mLocationAdapter.getFilter().filter(text);
        }
    }

    /**
     * Hides the keyboard and requests page 0; the task adds one before sending, so the request is
     * for page 1 and the result replaces the current list.
     */
    private void searchOutletData(View v) {
        Utils.hideSoftKeyboard(v);
        startLocationListOnline(0,mSearchFilter, edtSearchfilterSearchtext.getText().toString().trim());
    }

    /**
     * Adjusts the header and content margins once the first layout has happened, then selects the
     * default chip and loads data.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyBugfender.Log.d(TAG, "onActivityCreated "+this.getClass().getSimpleName());
        if (getFragmentActivity() != null) {
            final int statusBarHeight = Utils.getStatusBarHeight(getFragmentActivity());
            // A one-shot layout listener that removes itself first, because changing the margin
            // triggers another layout pass that would otherwise call it again.
            rlayHeaderBgContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rlayHeaderBgContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlayHeaderBgContainer.getLayoutParams();
                    lp.setMargins(0, statusBarHeight, 0, 0);
                    rlayHeaderBgContainer.setLayoutParams(lp);
                    rlayHeaderBgContainer.requestLayout();
                }
            });
            // Example: with a 63 px status bar and a 147 px action bar the content gets a 210 px
            // top margin, leaving room for both bars above it.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                    lp.setMargins(0, statusBarHeight+Utils.getActionBarHeight(getFragmentActivity()), 0, 0);
                    container.setLayoutParams(lp);
                    container.requestLayout();
                }
            });
        }
        // Customer is the default chip; selecting it also clears any leftover search text and list
        // rows before firstInit runs.
        selectSearchFilter(txtSearchfilterCustomer.getId());
        firstInit();
    }


    /**
     * Reads the cached login and home models from stored JSON and shows the header from whichever
     * exists. When the search panel is closed it also fetches page 1 of home data. The profile
     * request runs only when no home task is active afterwards, for example when the panel is open
     * or the network check fails.
     */
    public void firstInit() {
        if (getFragmentActivity() != null && !getFragmentActivity().isFinishing()) {
            mUserLoginModel = GsonParserUtils.getUserLoginModel(getFragmentActivity());
            mUserHomeModel = GsonParserUtils.getUserHomeModel(getFragmentActivity());
            // With the panel open, only the cached header is refreshed, so the search results on
            // screen are not replaced by home data.
            if (!isSearch_Filter_Visible()) {
                if (mUserHomeModel == null) {
                    showLoginModel();
                    startUserHome(0, null);
                } else {
                    showHomeModel(false);
                    startUserHome(0, null);
                }
            } else {
                if (mUserHomeModel == null) {
                    showLoginModel();
                } else {
                    showHomeModel(false);
                }
            }
            // Example: panel closed and network up means startUserHome sets asyncTask_UserHome, so
            // the profile fetch is skipped for this round.
            if (asyncTask_UserHome == null) {
                StartUserProfile(0, null);
            }
        }
    }

    /**
     * Keeps the tapped view in refreshDataView and reloads exactly as on first start.
     */
    private void refreshData(View v) {
        refreshDataView = v;
        firstInit();
    }

    /**
     * Requests the next home page from the cached model's page number and LastSentOn; nothing is
     * requested when the cached model has no locations.
     */
    private void outletLoadMoreRequest() {
        if (mUserHomeModel == null) {
            showLoginModel();
        } else {
            showHomeModel(false);
            if (mUserHomeModel.getLocations() != null && mUserHomeModel.getLocations().size() > 0) {
                // A distance above 3500 starts over from page 0 without LastSentOn. Otherwise, for
                // example with a stored pageNo of 2, the task asks for page 3.
                if (getLastHomeLatitudeLongitudeLocationMeters() > 3500) {
                    startUserHome(0, null);
                } else {
                    startUserHome(mUserHomeModel.getPageNo(), mUserHomeModel.getUpdatedLastSentOn());
                }
            }
        }
    }

    /**
     * Pages the home list when the panel is closed or its text is blank. Otherwise it pages the
     * current online search.
     */
    private void loadMore() {
        if (getFragmentActivity() != null && !getFragmentActivity().isFinishing()) {
            if (!isSearch_Filter_Visible()) {
                outletLoadMoreRequest();
            } else {
                if (edtSearchfilterSearchtext != null) {
                    if (TextUtils.isEmpty(edtSearchfilterSearchtext.getText())) {
                        outletLoadMoreRequest();
                    } else if (TextUtils.isEmpty(edtSearchfilterSearchtext.getText().toString().trim())) {
                        outletLoadMoreRequest();
                    } else {
                        // globalPageNo is the last search page that loaded successfully; for
                        // example, after page 1 it is 1 and the task then requests page 2.
                        startLocationListOnline(globalPageNo,mSearchFilter, edtSearchfilterSearchtext.getText().toString());
                    }
                } else {
                    outletLoadMoreRequest();
                }
            }
        }
    }

    /**
     * Public entry point for a full reload, the same as first start.
     */
    public void reloadData() {
        firstInit();
    }

    private void showLoginModel() {
        if (mUserLoginModel != null) {
            setProfileImageUrl(mUserLoginModel.getProfileImageURL());
            setUserName(mUserLoginModel.getFirstName(), mUserLoginModel.getLastName());
        }
    }

    /**
     * Joins first and last name with one space and upper-cases the result. Examples: ("ana", null)
     * gives "ANA", (null, "lee") gives "LEE", and two empty names give an empty label.
     */
    private void setUserName(String firstName, String lastName) {
        if (txtUserName != null) {
            String name = "";
            if (!TextUtils.isEmpty(firstName)) {
                name = firstName;
            }
            if (!TextUtils.isEmpty(lastName)) {
                if (!TextUtils.isEmpty(firstName)) {
                    name = name + " " + lastName;
                } else {
                    name = lastName;
                }
            }
            if (TextUtils.isEmpty(name)) {
                txtUserName.setText("");
            } else {
                txtUserName.setText(name.toUpperCase());
            }
        }
    }

    /**
     * An empty URL loads the placeholder drawable directly; otherwise the placeholder shows while
     * the URL loads. Any exception from Glide is logged so a failed image does not stop the screen
     * setup.
     */
    private void setProfileImageUrl(String profileImageURL) {
        if (imgAddYourPhoto != null) {
            if (TextUtils.isEmpty(profileImageURL)) {
                try {
                    Glide.with(this)
                            .load(R.drawable.ic_profile_placeholder)
                            .bitmapTransform(new CropCircleTransformation(getFragmentActivity()))
                            .into(imgAddYourPhoto);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            } else {
                try {
                    Glide.with(this)
                            .load(profileImageURL)
                            .placeholder(R.drawable.ic_profile_placeholder)
                            .bitmapTransform(new CropCircleTransformation(getFragmentActivity()))
                            .into(imgAddYourPhoto);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        }
    }

    /**
     * Returns the cached activity or, when none is cached, caches and returns getActivity; before
     * attach it can return null.
     */
    public Activity getFragmentActivity() {
        return activity == null ? activity = getActivity() : activity;
    }

    /**
     * Uses the Activity overload of onAttach to store the host activity for getFragmentActivity
     * and onStopApp.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        MyBugfender.Log.d(TAG, "onAttach "+this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MyBugfender.Log.d(TAG, "onResume "+this.getClass().getSimpleName());
        // Marks the screen as resumed; a QR scan result resets this to NONE.
        block = Block.INIT;
    }

    /**
     * Reads only the panel's visibility; after ButterKnife unbinds the views the field is null and
     * the method reports false.
     */
    private synchronized boolean isSearch_Filter_Visible() {
        if (llaySearchFilterContainer != null) {
            if (llaySearchFilterContainer.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }


    /**
     * One click handler for every bound control, dispatched by view id; the keyboard is hidden
     * first for every click.
     */
    @OnClick({R.id.sales_group_textview, R.id.img_search, R.id.txt_searchfilter_cancel, R.id.txt_searchfilter_search,
            R.id.txt_searchfilter_customer, R.id.txt_searchfilter_outletcode, R.id.txt_searchfilter_address,
            R.id.txt_searchfilter_postalcode, R.id.txt_searchfilter_salesrep, R.id.img_refresh
            , R.id.selected_sales_group_name_layout, R.id.llay_you_are_at
            , R.id.txt_loadmore, R.id.img_qrscanner})
    public void onViewClicked(View view) {
        CommonUtils.hideSoftKeyboard(view);
        switch (view.getId()) {
            case R.id.txt_loadmore:
                loadMore();
                break;

            // Opens the scanner with a square viewfinder whose side is two thirds of the screen
            // width, for example 1080 px gives 720 px. A zero result display time returns the
            // result at once, and the UTF-8 charset name is passed for decoding.
            case R.id.img_qrscanner: {
                DisplayMetrics display = getResources().getDisplayMetrics();
                int width = display.widthPixels;
                int smallerDimension = (int) (width / 1.5f);
                Intent intent = new Intent(getFragmentActivity(), CaptureActivity.class);
                intent.setAction("eu.michalu.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                intent.putExtra("SCAN_WIDTH", smallerDimension);
                intent.putExtra("SCAN_HEIGHT", smallerDimension);
                intent.putExtra("PROMPT_MESSAGE", "Place a QRCode inside the viewfinder rectangle to scan it.");
                intent.putExtra("RESULT_DISPLAY_DURATION_MS", 0L);
                intent.putExtra("CHARACTER_SET", StandardCharsets.UTF_8.displayName());
                startActivityForResult(intent, SCANNER_REQUEST);
                break;
            }
            case R.id.img_refresh: {
                refreshData(view);
                break;
            }
            // The search icon and the cancel text both toggle the panel, so cancel also reloads
            // home data when it closes the panel.
            case R.id.img_search: {
                toggleSearchFilter();
                break;
            }
            case R.id.txt_searchfilter_cancel: {
                toggleSearchFilter();
                break;
            }
            // Same path as the keyboard search action: validate, clear the QR markers, then search
            // from the first page.
            case R.id.txt_searchfilter_search: {
                if (checkValidation()) {
                    QRCodeCaptureTime = 0;
                    QRCodeSearch = 0;
                    searchOutletData(view);
                }
                break;
            }
            // Choosing a text-search chip leaves sales-group mode by clearing the chosen group's
            // name and the territory text before switching filters.
            case R.id.txt_searchfilter_customer:
            case R.id.txt_searchfilter_outletcode:
            case R.id.txt_searchfilter_address:
            case R.id.txt_searchfilter_postalcode:
            case R.id.txt_searchfilter_salesrep:
                selectedSalesGroupNameTextview.setText(null);
                // Clearing this field fires its text watcher, which hides the territory dropdown.
                selectSalesTerritoryEditext.setText(null);
                selectSearchFilter(view.getId());
                break;
            case R.id.sales_group_textview:
            case R.id.selected_sales_group_name_layout:
                handleSalesGroupClick();
                break;
            case R.id.llay_you_are_at:
                goToNearestStore();
                break;
        }
    }

    /**
     * Switches the panel to sales-group mode: it clears the chips and list, highlights the group
     * chip, hides the text search and shows the group and territory inputs. It then opens a dialog
     * listing the groups stored in the local database. Picking a group stores it and loads that
     * group's territories.
     */
    private void handleSalesGroupClick() {
        clearSearchFilter();

        //About to be filtered by Sales Group
        edtSearchfilterSearchtext.setText(null);
        // The group chip is highlighted by hand because clearSearchFilter has just reset every
        // chip's colours.
        salesGroupTextview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        salesGroupTextview.setTextColor(getResources().getColor(R.color.white));
        mSearchFilter = SearchFilter_SalesGroup;
        tilSearchfilterSearchtext.setVisibility(View.GONE);
        txtSearchfilterSearch.setVisibility(View.GONE);

        selectedSalesGroupNameLayout.setVisibility(View.VISIBLE);
        selectSalesTerritoryTil.setVisibility(View.VISIBLE);

        if(getActivity() != null) {
            List<SalesGroupDataModel> mList = new SalesGroupDataModel().list(getActivity());
            new SalesGroupDialog(getActivity(), mLanguage.get("SelectSalesGroup","Select Sales Group"), mList, (item) -> {
                // Clears the previous territory first so a territory from an earlier group is not
                // sent with the new group.
                selectSalesTerritoryEditext.setText(null);
                SalesGroupDataModel salesGroupDataModel = (SalesGroupDataModel) item;
                selectedSalesGroupNameTextview.setText(salesGroupDataModel.Name);
                // The tag is the handoff to AsyncTask_OutletAccordingToTheTerritory, which reads
                // it when it is constructed.
                selectedSalesGroupNameTextview.setTag(salesGroupDataModel);
                handleSalesGroup(salesGroupDataModel);
            }).show();
        }
    }

    private void handleSalesGroup(SalesGroupDataModel salesGroupDataModel) {
        getTerritoryAccordingToTheGroup(salesGroupDataModel);
    }

    /**
     * Starts the territory lookup on the thread pool when CommonUtils.CheckNetwork passes; each
     * call creates a new task and overwrites the field.
     */
    public synchronized void getTerritoryAccordingToTheGroup(SalesGroupDataModel salesGroupDataModel) {
        if (CommonUtils.CheckNetwork(getFragmentActivity(), null)) {
            asyncTask_getTerritory = new AsyncTask_GetTerritory(salesGroupDataModel);
            asyncTask_getTerritory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancels with interruption and drops the reference; a task that is already cancelled keeps
     * its reference.
     */
    private synchronized void stopGettingTerritoryAccordingToTheGroup() {
        if (asyncTask_getTerritory != null && !asyncTask_getTerritory.isCancelled()) {
            asyncTask_getTerritory.cancel(true);
            asyncTask_getTerritory = null;
        }
    }

    /**
     * Does nothing until the territory list has loaded and holds at least one entry.
     */
    private void handleSalesTerritory(String text) {
        if (mSalesTerritoryDataModelList != null) {
            if (!mSalesTerritoryDataModelList.isEmpty()) {
                setSalesTerritoryAdapter(text);
            }
        }
    }

    /**
     * Builds a fresh adapter over the full territory list for each keystroke, applies the typed
     * text as its filter, and attaches it; the filter's result count decides whether the dropdown
     * card shows.
     */
    private void setSalesTerritoryAdapter(String text) {
        SalesGroupAdapter mSalesGroupAdapter = new SalesGroupAdapter(mSalesTerritoryDataModelList, new SalesGroupAdapter.SalesGroupAdapterListener() {
            @Override
            public void onItemClick(Object item) {
                if (item instanceof SalesTerritoryDataModel) {
                    SalesTerritoryDataModel salesTerritoryDataModel = (SalesTerritoryDataModel) item;
                    // setText runs the territory watcher at once, which rebuilds the dropdown, so
                    // the card is hidden only after the label has been written.
                    selectSalesTerritoryEditext.setText(salesTerritoryDataModel.SalesOfficeAndTerritoryName);
                    selectSalesTerritoryEditext.setTag(salesTerritoryDataModel);
                    filteredLayout.setVisibility(View.GONE);
                    Utils.hideSoftKeyboard(selectSalesTerritoryEditext);
                    // Uses the tags just set: the group from the dialog and this territory.
                    startLoadOutletAccordingToTheTerritory();
                }
            }

            @Override
            public void onFilterApplied(int applied) {
                if (applied > 0) {
                    filteredLayout.setVisibility(View.VISIBLE);
                } else {
                    filteredLayout.setVisibility(View.GONE);
                }
            }
        });
        mSalesGroupAdapter.getFilter().filter(text);
        filteredItemRecyclerview.setAdapter(mSalesGroupAdapter);
    }

    /**
     * Starts the outlet request for the selected group and territory when the network check
     * passes; each call creates and stores a new task.
     */
    public synchronized void startLoadOutletAccordingToTheTerritory() {
        if (CommonUtils.CheckNetwork(getFragmentActivity(), null)) {
            asyncTask_outletAccordingToTheTerritory = new AsyncTask_OutletAccordingToTheTerritory();
            asyncTask_outletAccordingToTheTerritory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "OutletAccordingToTheTerritory");
        }
    }

    private synchronized void stopLoadOutletAccordingToTheTerritory() {
        if (asyncTask_outletAccordingToTheTerritory != null && !asyncTask_outletAccordingToTheTerritory.isCancelled()) {
            asyncTask_outletAccordingToTheTerritory.cancel(true);
            asyncTask_outletAccordingToTheTerritory = null;
        }
    }

    /**
     * Returns false for a blank search text, shows the localized message through BlankValidator,
     * and shakes the input wrapper.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!mBlankValidator.IsValid(edtSearchfilterSearchtext,
                mLanguage.get("NeedToEnterSearchText", "You need to enter search text"), true)) {
            Animation shake = AnimationUtils.loadAnimation(getFragmentActivity(), R.anim.shake);
            tilSearchfilterSearchtext.startAnimation(shake);
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the panel to a neutral state: every chip goes back to transparent with primary text,
     * the search text is cleared, shown rows are emptied and the summary is hidden.
     */
    private void clearSearchFilter() {
        txtSearchfilterCustomer.setBackgroundColor(Color.TRANSPARENT);
        txtSearchfilterCustomer.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtSearchfilterOutletcode.setBackgroundColor(Color.TRANSPARENT);
        txtSearchfilterOutletcode.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtSearchfilterAddress.setBackgroundColor(Color.TRANSPARENT);
        txtSearchfilterAddress.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtSearchfilterPostalcode.setBackgroundColor(Color.TRANSPARENT);
        txtSearchfilterPostalcode.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtSearchfilterSalesrep.setBackgroundColor(Color.TRANSPARENT);
        txtSearchfilterSalesrep.setTextColor(getResources().getColor(R.color.colorPrimary));
        salesGroupTextview.setBackgroundColor(Color.TRANSPARENT);
        salesGroupTextview.setTextColor(getResources().getColor(R.color.colorPrimary));
        edtSearchfilterSearchtext.setText(null);
        // mLocationList is null until the first listing, so there is nothing to empty before then.
        if (mLocationList != null) {
            mLocationList.clear();
            // The list is emptied in place and the adapter refreshed, which also hides and clears
            // the local search box.
            setAdapter();
        }
        filteredOutletsTextview.setVisibility(View.GONE);
    }

    /**
     * Switches to text-search mode and highlights the chip with the given id, storing its filter
     * code. An id that matches no chip leaves mSearchFilter at its previous value while every chip
     * shows as unselected.
     */
    private void selectSearchFilter(int id) {
        clearSearchFilter();
        filteredLayout.setVisibility(View.GONE);
        selectedSalesGroupNameLayout.setVisibility(View.GONE);
        selectSalesTerritoryTil.setVisibility(View.GONE);
        tilSearchfilterSearchtext.setVisibility(View.VISIBLE);
        txtSearchfilterSearch.setVisibility(View.VISIBLE);
        if (id == txtSearchfilterCustomer.getId()) {
            txtSearchfilterCustomer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtSearchfilterCustomer.setTextColor(getResources().getColor(R.color.white));
            mSearchFilter = SearchFilter_Customer;
        } else if (id == txtSearchfilterOutletcode.getId()) {
            txtSearchfilterOutletcode.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtSearchfilterOutletcode.setTextColor(getResources().getColor(R.color.white));
            mSearchFilter = SearchFilter_OutletCode;
        } else if (id == txtSearchfilterAddress.getId()) {
            txtSearchfilterAddress.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtSearchfilterAddress.setTextColor(getResources().getColor(R.color.white));
            mSearchFilter = SearchFilter_Address;
        } else if (id == txtSearchfilterPostalcode.getId()) {
            txtSearchfilterPostalcode.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtSearchfilterPostalcode.setTextColor(getResources().getColor(R.color.white));
            mSearchFilter = SearchFilter_PostalCode;
        } else if (id == txtSearchfilterSalesrep.getId()) {
            txtSearchfilterSalesrep.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtSearchfilterSalesrep.setTextColor(getResources().getColor(R.color.white));
            mSearchFilter = SearchFilter_SalesRep;
        }
        if (getFragmentActivity() != null && !TextUtils.isEmpty(edtSearchfilterSearchtext.getText()) && !TextUtils.isEmpty(edtSearchfilterSearchtext.getText().toString().trim()) && mPreviousSearchFilter != mSearchFilter) {
            mPreviousSearchFilter = mSearchFilter;
            QRCodeCaptureTime = 0;
            QRCodeSearch = 0;
            searchOutletData(edtSearchfilterSearchtext);
        }
    }


    /**
     * Shows a message-only alert with a single localized OK button.
     */
    private void showMessage(String message) {
        MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
        alertDialog.setMyAlertDialog(0, null, "" + message, true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
        alertDialog.show();
    }

    /**
     * Opening shows the panel, swaps the icon and focuses the field, whose focus listener raises
     * the keyboard. Closing clears the QR markers, hides the panel, empties the text and reloads
     * through firstInit, which now fetches home page 1 because the panel is hidden.
     */
    private void toggleSearchFilter() {
        if (!isSearch_Filter_Visible()) {
            llaySearchFilterContainer.setVisibility(View.VISIBLE);
            imgSearch.setImageResource(R.drawable.ic_searchminus);
            edtSearchfilterSearchtext.requestFocus();
        } else {
            QRCodeCaptureTime = 0;
            QRCodeSearch = 0;
            llaySearchFilterContainer.setVisibility(View.GONE);
            imgSearch.setImageResource(R.drawable.ic_searchplus);
            // The text is cleared before the reload because the summary built when home data
            // arrives reads this field.
            edtSearchfilterSearchtext.setText("");
            firstInit();
        }
    }

    /**
     * Opens the nearest store screen unless the host is finishing.
     */
    private void goToNearestStore() {
        if (!getFragmentActivity().isFinishing()) {
            Intent mIntent = new Intent(getFragmentActivity(), NearestStoreActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * Set to 1 by a valid scan and back to 0 by typed searches and by closing the panel; it is
     * passed with the capture time to the feedback flow for the scanned outlet.
     */
    private int QRCodeSearch = 0;
    /**
     * Scan time in milliseconds since the epoch, recorded when a valid scan is accepted; 0 means
     * no scan is pending.
     */
    private long QRCodeCaptureTime = 0;

    /**
     * Forwards permission results to the helper that requested them; the arrays are logged as
     * object references, not as their contents.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyBugfender.Log.d(TAG, this.getClass().getSimpleName() + " onRequestPermissionsResult requestCode = " + requestCode + " permissions[] = " + permissions + " grantResults[] = " + grantResults);
        if (mCheckPermission != null) {
            mCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A granted permission needs no further action on this screen.
     */
    @Override
    public void isGranted() {
    }

    /**
     * Every result is forwarded to the permission helper first. A feedback result goes to the
     * profile task so any returned survey answer is merged into the cached home data. A successful
     * scan is parsed as an outlet code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyBugfender.Log.d(TAG, this.getClass().getSimpleName() + " onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        if (mCheckPermission != null) {
            mCheckPermission.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == FeedbackActivity.REQUEST_FEEDBACK) {
            // If a profile task is already running or the network check fails, StartUserProfile
            // starts nothing and this result is not applied.
            StartUserProfile(resultCode, data);
        } else if (requestCode == SCANNER_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                String barcode = data.getStringExtra("SCAN_RESULT");
                // A valid code starts with "AB~" and has at least one character after it; the
                // rest, trimmed, is the outlet code. Example: "AB~ 0457 " gives "0457", while "AB~
                // " trims to empty and is rejected.
                if (!TextUtils.isEmpty(barcode) && barcode.startsWith("AB~") && barcode.length() >= 4) {
                    String searchedText = barcode.substring(3).trim();
                    if (!TextUtils.isEmpty(searchedText)) {
                        block = Block.NONE;
                        QRCodeCaptureTime = System.currentTimeMillis();
                        QRCodeSearch = 1;
                        Utils.hideSoftKeyboard(edtSearchfilterSearchtext);
                        // The scan is matched locally against the cached home locations, not sent
                        // to the server, so outlets that were never loaded cannot be found.
                        if (mUserHomeModel != null) {
                            StartLocationListQRCode(SearchFilter_OutletCode, searchedText, mUserHomeModel.getLocations(), mUserHomeModel.getSurveyQuestions());
                        } else {
                            showMessage("" + mLanguage.get("DataNotAvailableForSearch", "Data not available for search"));
                        }
                    } else {
                        showMessage("Invalid QRCode!");
                    }
                } else {
                    showMessage("Invalid QRCode!");
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                showMessage("Invalid QRCode!");
            }
        }
    }

    /**
     * The running profile task; it is null when idle, and both StartUserProfile and firstInit
     * check it.
     */
    private AsyncTask_UserProfile asyncTask_UserProfile = null;

    /**
     * Starts the profile refresh only when none is running and the network check passes; this
     * check shows no message when it fails.
     */
    private synchronized void StartUserProfile(int resultCode, Intent data) {
        if (asyncTask_UserProfile == null && CommonUtils.CheckNetworkNoMessage(getFragmentActivity())) {
            asyncTask_UserProfile = new AsyncTask_UserProfile(resultCode, data);
            asyncTask_UserProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserProfile");
        }
    }

    /**
     * Cancels with interruption and clears the field so a later StartUserProfile can run.
     */
    private synchronized void stopUserProfile() {
        if (asyncTask_UserProfile != null && !asyncTask_UserProfile.isCancelled()) {
            asyncTask_UserProfile.cancel(true);
            asyncTask_UserProfile = null;
        }
    }

    /**
     * Refreshes the profile fields of the cached home model while keeping its list data. It can
     * first merge a survey answer returned by the feedback screen and save that to preferences
     * immediately.
     */
    private class AsyncTask_UserProfile extends AsyncTask<String, String, Object> {
        private RequestBody formBody = null;
        private String jsonResponse = null;
        private int resultCode;
        private Intent result;

        /**
         * The feedback screen's result code and intent; a zero code with a null intent skips the
         * survey merge.
         */
        AsyncTask_UserProfile(int resultCode, Intent result) {
            this.resultCode = resultCode;
            this.result = result;
        }

        /**
         * Builds the request body on the UI thread; this endpoint takes the token under the
         * lowercase key "authToken".
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("authToken", PreferenceManager.getInstance(getActivity()).getAuthtoken());
            formBody = formBuilder.build();
        }

        @Override
        protected Object doInBackground(String... strings) {
            // Without a cached home model there is nothing to merge into, so neither the survey
            // update nor the request happens.
            if (mUserHomeModel == null) {
                return null;
            }
            UserHomeModel mModelHome = null;
            Gson gson = new Gson();
            // Put the survey answer returned by the feedback screen into the cached home model
            if (resultCode == Activity.RESULT_OK && result != null) {
                // The first question with the same surveyTypeId is replaced; with no match the
                // list is unchanged but is still saved again.
                int surveyTypeId = result.getIntExtra("key_surveytypeid", 0);
                SurveyQuestionFeedbackModel surveyQuestionFeedbackModel = (SurveyQuestionFeedbackModel) result.getSerializableExtra("key_surveyquestionfeedbackmodel");
                if (surveyQuestionFeedbackModel != null) {
                    if (mUserHomeModel != null) {
                        if (mUserHomeModel.getSurveyQuestions() != null) {
                            for (int i = 0; i < mUserHomeModel.getSurveyQuestions().size(); i++) {
                                if (mUserHomeModel.getSurveyQuestions().get(i).getSurveyTypeId() == surveyTypeId) {
                                    mUserHomeModel.getSurveyQuestions().set(i, surveyQuestionFeedbackModel);
                                    break;
                                }
                            }
                            jsonResponse = gson.toJson(mUserHomeModel);
                            if (!TextUtils.isEmpty(jsonResponse)) {
                                PreferenceManager.getInstance(getActivity()).setUserHomeResponse(jsonResponse);
                            }
                        }
                    }
                }
            }

            // A blocking POST on the worker thread; an empty response falls through and returns
            // null.
            String response = new CommonUtils().OKHTTP_PostConnection(Config.getURIV1(PreferenceManager.getInstance(getActivity()).getPrefixIndex(0), "user/profile"), formBody);

            if (!TextUtils.isEmpty(response) && !getFragmentActivity().isFinishing()) {
                try {
                    // A home fetch started meanwhile takes priority; returning null keeps this
                    // profile response from replacing mUserHomeModel.
                    if (asyncTask_UserHome != null) {
                        return null;
                    }
                    // A no-permission reply becomes a failed model; onPostExecute acts only on
                    // success, so this case is only dropped here.
                    if (Config.noPermission(response)) {
                        UserHomeModel userHomeModel = new UserHomeModel();
                        userHomeModel.setSuccess(false);
                        userHomeModel.setMessage("Token not valid");
                        return userHomeModel;
                    }
                    // Parsing through JSONObject rejects non-JSON text with an exception, which
                    // the catch below logs; the compact string is what Gson parses.
                    JSONObject jsonobject = new JSONObject(response);
                    jsonResponse = jsonobject.toString();

                    mModelHome = gson.fromJson(jsonResponse, UserHomeModel.class);
                    if (mModelHome != null) {
                        if (mModelHome.getSuccess()) {
                            // Copies the cached locations, promotions, survey questions,
                            // LastSentOn and page number onto the parsed profile, so the model
                            // that replaces mUserHomeModel still holds the full home data.
                            mModelHome.setLocations(mUserHomeModel.getLocations());
                            mModelHome.setPromotions(mUserHomeModel.getPromotions());
                            mModelHome.setSurveyQuestions(mUserHomeModel.getSurveyQuestions());
                            mModelHome.setUpdatedLastSentOn(mUserHomeModel.getUpdatedLastSentOn());
                            mModelHome.setPageNo(mUserHomeModel.getPageNo());
                            mUserHomeModel = mModelHome;
                            jsonResponse = gson.toJson(mUserHomeModel);
                        }
                        return mModelHome;
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
            return null;
        }

        /**
         * On success it stores the first name, or an empty one when missing, and the merged home
         * JSON, then refreshes the header without rebuilding the list. The field is cleared at the
         * end in every case so the next refresh can start.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (!getFragmentActivity().isFinishing()) {
                    if (result != null) {
                        if (result instanceof UserHomeModel) {
                            UserHomeModel mModel = (UserHomeModel) result;
                            if (mModel.getSuccess()) {
                                if (!TextUtils.isEmpty(mModel.getFirstName())) {
                                    PreferenceManager.getInstance(getActivity()).setFirstname(mModel.getFirstName());
                                } else {
                                    PreferenceManager.getInstance(getActivity()).setFirstname("");
                                }

                                if (!TextUtils.isEmpty(jsonResponse)) {
                                    PreferenceManager.getInstance(getActivity()).setUserHomeResponse(jsonResponse);
                                } else {
                                    PreferenceManager.getInstance(getActivity()).setUserHomeResponse("");
                                }
                                showHomeModel(false);
                                MyBugfender.Log.d(TAG, "UserHome Parsing Successfully.");
                            }
                        }
                    } else {
                        MyBugfender.Log.d(TAG, getString(R.string.server_down_message));
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
            asyncTask_UserProfile = null;
        }
    }

    /**
     * The running home task, or null when idle; startUserHome and firstInit both check it.
     */
    private AsyncTask_UserHome asyncTask_UserHome = null;

    /**
     * pageNo is the last page already loaded; the task sends the next one, so both 0 and null give
     * page 1.
     */
    private synchronized void startUserHome(Integer pageNo, String updatedLastSentOn) {
        if (asyncTask_UserHome == null && CommonUtils.CheckNetwork(getFragmentActivity(), null)) {
            asyncTask_UserHome = new AsyncTask_UserHome(pageNo, updatedLastSentOn);
            asyncTask_UserHome.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserHome");
        }
    }

    /**
     * Cancels with interruption and clears the field; onDismiss calls it when the user closes the
     * progress dialog.
     */
    private synchronized void stopUserHome() {
        if (asyncTask_UserHome != null && !asyncTask_UserHome.isCancelled()) {
            asyncTask_UserHome.cancel(true);
            asyncTask_UserHome = null;
        }
    }

    /**
     * Posts the dismissal to the UI thread so it can be called from a worker thread; SystemDismiss
     * is set first so onDismiss treats this as a code-driven close and leaves the tasks running.
     */
    private void dismissProgressDialog() {
        Log.i(TAG, "dismissProgressDialog");
        if (getActivity() != null) {
            try {
                getActivity().runOnUiThread(() -> {
                    if (mProgressDialog != null) {
                        SystemDismiss = true;
                        mProgressDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void storeLastHomeLatitudeLongitude(String latitude, String longitude) {
        PreferenceManager.getInstance(getActivity()).setLatitude(latitude);
        PreferenceManager.getInstance(getActivity()).setLongitude(longitude);
    }

    private synchronized float getLastHomeLatitudeLongitudeLocationMeters() {
        float distanceInMeters = 0;
        MyBugfender.Log.d(TAG, "getLastHomeLatitudeLongitudeLocationMeters => " + distanceInMeters);
        return distanceInMeters;
    }

    private synchronized void storeLastHomeDateTime() {
    }

    private synchronized Long getLastHomeDateTimeMinutes() {
        long time = DateUtils.getMinutes(0L, System.currentTimeMillis());
        MyBugfender.Log.d(TAG, "getLastHomeDateTimeMinutes => " + time);
        return time;
    }

    /**
     * Fetches one page of home data. Page 1 without LastSentOn, or a first load with no cached
     * model, replaces the cached model; any other page is merged into it by id. The result is
     * sorted by distance, stored as JSON, and rebuilt into the list.
     */
    private class AsyncTask_UserHome extends AsyncTask<String, String, Object> {
        private RequestBody formBody = null;
        private String jsonResponse = null;
        private Integer pageNo;
        private String updatedLastSentOn;
        /**
         * Set when a page after the first comes back without locations, so onPostExecute can show
         * a "No more items" toast.
         */
        private boolean recordNotFound;
        /**
         * Number of locations in this page only; onPostExecute shows load more only when it is
         * above zero.
         */
        int LocationSize = 0;

        AsyncTask_UserHome(Integer pageNo, String updatedLastSentOn) {
            this.pageNo = pageNo;
            this.updatedLastSentOn = updatedLastSentOn;
            recordNotFound = false;
        }

        /**
         * Examples: (2, "t") sends pageNo 3 with LastSentOn "t", while (0, null) sends pageNo 1
         * with an empty LastSentOn.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SystemDismiss = false;
            showProgressDialog();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("AuthToken", PreferenceManager.getInstance(getActivity()).getAuthtoken());
            if (pageNo == null) {
                pageNo = 1;
            } else {
                pageNo = pageNo + 1;
            }
            formBuilder.add("pageNo", "" + pageNo);
            if (!TextUtils.isEmpty(updatedLastSentOn)) {
                formBuilder.add("LastSentOn", "" + updatedLastSentOn);
            } else {
                formBuilder.add("LastSentOn", "");
            }
            formBody = formBuilder.build();
        }

        @Override
        protected Object doInBackground(String... strings) {
            try{
                UserHomeModel mModelHome = null;
                String response = new CommonUtils().OKHTTP_PostConnection(Config.getURIV1(PreferenceManager.getInstance(getActivity()).getPrefixIndex(0), "user/home"), formBody);
                if (!TextUtils.isEmpty(response) && !getFragmentActivity().isFinishing()) {
                    try {
                        // A no-permission reply becomes a failed model carrying "Token not valid",
                        // which onPostExecute hands to LogoutUtils.
                        if (Config.noPermission(response)) {
                            UserHomeModel userHomeModel = new UserHomeModel();
                            userHomeModel.setSuccess(false);
                            userHomeModel.setMessage("Token not valid");
                            return userHomeModel;
                        }
                        JSONObject jsonobject = new JSONObject(response);
                        jsonResponse = jsonobject.toString();
                        Gson gson = new Gson();
                        mModelHome = gson.fromJson(jsonResponse, UserHomeModel.class);
                        if (mModelHome != null) {
                            if (mModelHome.getSuccess()) {
                                //----------Location Not found while calling load more scenario.---------------
                                if (mModelHome.getLocations() != null) {
                                    LocationSize = mModelHome.getLocations().size();
                                    // An empty or missing list counts as no more records only past
                                    // page 1; an empty first page just hides load more.
                                    if (mModelHome.getLocations().isEmpty() && pageNo > 1) {
                                        recordNotFound = true;
                                    }
                                } else {
                                    if (pageNo > 1) {
                                        recordNotFound = true;
                                    }
                                }
                                //----------End of Location Not found while calling load more scenario.---------------
                                if (mUserHomeModel == null) {
                                    // With no cached model, or on a fresh page-1 request, the
                                    // response becomes the new model as it is; otherwise locations
                                    // and survey questions are merged into the cached lists.
                                    mModelHome.setPageNo(pageNo);
                                } else if (pageNo <= 1 && TextUtils.isEmpty(updatedLastSentOn)) {
                                    mModelHome.setPageNo(pageNo);
                                } else {
                                    // The merge adds to the cached list in place and returns it;
                                    // when either list is null the cached list is returned
                                    // unchanged, which is null when the cache had none.
                                    mModelHome.setLocations(LocationAppend(mUserHomeModel.getLocations(), mModelHome.getLocations()));
                                    mModelHome.setSurveyQuestions(SurveyQuestionsAppend(mUserHomeModel.getSurveyQuestions(), mModelHome.getSurveyQuestions()));
                                    mModelHome.setPageNo(pageNo);
                                }
                                mUserHomeModel = mModelHome;
                            }
                            // Sorts nearest first before serialising, so the stored JSON and the
                            // list built from it share the same order.
                            updatedLocationSort(mUserHomeModel == null ? null : mUserHomeModel.getLocations());
                            if (mUserHomeModel != null) {
                                // The stored JSON is the merged model, not the raw server
                                // response.
                                jsonResponse = gson.toJson(mUserHomeModel);
                            }
                            // A failed response is returned too; mUserHomeModel stays unchanged in
                            // that case and onPostExecute shows the message.
                            return mModelHome;
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
                // When the request gives no usable reply the cached list is still sorted, and null
                // leads onPostExecute to the connectivity alert.
                updatedLocationSort(mUserHomeModel == null ? null : mUserHomeModel.getLocations());
                return null;
            }catch (Exception e){
                e.printStackTrace();
                dismissProgressDialog();
                return null;
            }
        }

        /**
         * Order: close the dialog, show the no-more toast, then handle the outcome. Success stores
         * the first name and JSON and sets load more; a failure shows the server message unless
         * LogoutUtils handles an invalid token; null shows a connectivity alert. The list is
         * rebuilt from mUserHomeModel in every case, and the field is cleared last.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try{
                dismissProgressDialog();
                if (!getFragmentActivity().isFinishing()) {
                    if (recordNotFound) {
                        Toast.makeText(getActivity(), mLanguage.get("NoMoreItems", "No more items"), Toast.LENGTH_LONG).show();
                    }
                    if (result != null) {
                        if (result instanceof UserHomeModel) {
                            UserHomeModel mModel = (UserHomeModel) result;
                            if (mModel.getSuccess()) {
                                storeLastHomeDateTime();
                                // Example: a page with 20 locations keeps load more visible, while
                                // an empty page hides it.
                                if(LocationSize > 0){
                                    setLoadMoreVisible(true);
                                }else {
                                    setLoadMoreVisible(false);
                                }
                                if (!TextUtils.isEmpty(mModel.getFirstName())) {
                                    PreferenceManager.getInstance(getActivity()).setFirstname(mModel.getFirstName());
                                } else {
                                    PreferenceManager.getInstance(getActivity()).setFirstname("");
                                }

                                if (!TextUtils.isEmpty(jsonResponse)) {
                                    PreferenceManager.getInstance(getActivity()).setUserHomeResponse(jsonResponse);
                                } else {
                                    PreferenceManager.getInstance(getActivity()).setUserHomeResponse("");
                                }
                                MyBugfender.Log.d(TAG, "UserHome Parsing Successfully.");
                            } else {
                                if (!LogoutUtils.isTokenInvaild(getFragmentActivity(), mModel.getMessage())) {
                                    MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                                    alertDialog.setMyAlertDialog(0, null, "" + mModel.getMessage(), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                                    alertDialog.show();
                                }
                            }
                        }
                    } else {
                        MyBugfender.Log.d(TAG, getString(R.string.server_down_message));
                        MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                        alertDialog.setMyAlertDialog(R.drawable.ic_network, mLanguage.get("ConnectivityIssue", "Connectivity issue."), mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                        alertDialog.show();
                    }
                }
            }catch (Exception e){
                MyBugfender.Log.e(TAG, e);
            }

            // Runs after errors too, so the list always shows the current cached model, or stays
            // as it was when there is none.
            showHomeModel(true);
            asyncTask_UserHome = null;
        }
    }

    /**
     * Merges by locationId: an existing entry is replaced at its position and new ids are
     * appended. Example: old [A1, B2] with new [B2', C3] gives [A1, B2', C3]. The old list is
     * changed and returned.
     */
    private List<LocationModel> LocationAppend(List<LocationModel> oldLocations, List<LocationModel> newLocations) {
        if (oldLocations == null || newLocations == null) {
            return oldLocations;
        }
        int position = -1;
        for (int i = 0; i < newLocations.size(); i++) {
            LocationModel locationModel = newLocations.get(i);
            position = isContainLocation(locationModel.getLocationId(), oldLocations);
            if (position == -1) {
                oldLocations.add(locationModel);
            } else {
                oldLocations.remove(position);
                oldLocations.add(position, locationModel);
            }
        }
        return oldLocations;
    }

    /**
     * Linear scan returning the first index with a matching locationId, or -1; each merge
     * therefore costs old size times new size comparisons.
     */
    private int isContainLocation(int locationId, List<LocationModel> locations) {
        int position = -1;
        for (int i = 0; i < locations.size(); i++) {
            LocationModel locationModel = locations.get(i);
            if (locationId == locationModel.getLocationId()) {
                return i;
            }
        }
        return position;
    }

    /**
     * Same merge as LocationAppend keyed by surveyTypeId: a match is replaced in place and unknown
     * types are appended to the old list, which is returned.
     */
    private List<SurveyQuestionFeedbackModel> SurveyQuestionsAppend(List<SurveyQuestionFeedbackModel> oldSurveyQuestions, List<SurveyQuestionFeedbackModel> newSurveyQuestions) {
        if (oldSurveyQuestions == null || newSurveyQuestions == null) {
            return oldSurveyQuestions;
        }
        int position = -1;
        for (int i = 0; i < newSurveyQuestions.size(); i++) {
            SurveyQuestionFeedbackModel surveyQuestionFeedbackModel = newSurveyQuestions.get(i);
            position = isContainSurveyQuestions(surveyQuestionFeedbackModel.getSurveyTypeId(), oldSurveyQuestions);
            if (position == -1) {
                oldSurveyQuestions.add(surveyQuestionFeedbackModel);
            } else {
                oldSurveyQuestions.remove(position);
                oldSurveyQuestions.add(position, surveyQuestionFeedbackModel);
            }

        }
        return oldSurveyQuestions;
    }

    /**
     * Linear scan returning the first index with the given surveyTypeId, or -1 when there is none.
     */
    private int isContainSurveyQuestions(int surveyTypeId, List<SurveyQuestionFeedbackModel> SurveyQuestions) {
        int position = -1;
        for (int i = 0; i < SurveyQuestions.size(); i++) {
            SurveyQuestionFeedbackModel surveyQuestionFeedbackModel = SurveyQuestions.get(i);
            if (surveyTypeId == surveyQuestionFeedbackModel.getSurveyTypeId()) {
                return i;
            }
        }
        return position;
    }

    /**
     * Always refreshes the header from the home model; the list is rebuilt only when asked, so
     * cached data on startup fills the header while the list waits for the server.
     */
    private void showHomeModel(boolean isStartOutletOnline) {
        if (mUserHomeModel != null) {
            setProfileImageUrl(mUserHomeModel.getProfileImageURL());
            setUserName(mUserHomeModel.getFirstName(), mUserHomeModel.getLastName());
            if (isStartOutletOnline) {
                setNearest_OutletsListing(mUserHomeModel.getLocations(), mUserHomeModel.getSurveyQuestions());
            }
        }
    }

    /**
     * Sorts in place by ascending distance, for example 120, 45 and 300 m become 45, 120 and 300.
     * The comparator compares rather than subtracts, and errors are logged.
     */
    private synchronized void updatedLocationSort(List<LocationModel> locationModels) {
        try {
            MyBugfender.Log.d(TAG, "updatedLocationSort");
            if (locationModels != null) {
                Collections.sort(locationModels, new Comparator<LocationModel>() {
                    @Override
                    public int compare(LocationModel o1, LocationModel o2) {
                        return o1.getDistanceMeters() == o2.getDistanceMeters() ? 0 : o1.getDistanceMeters() < o2.getDistanceMeters() ? -1 : 1;
                    }
                });
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Clears the shared list and copies the given outlets into it, then refreshes the adapter and
     * writes the summary line from the current filter and text. Null outlets leave the list empty
     * and the header count unchanged.
     */
    private synchronized void setNearest_OutletsListing(List<LocationModel> outlets, List<SurveyQuestionFeedbackModel> surveyQuestions) {
        MyBugfender.Log.d(TAG, "setNearest_OutletsListing");
        if (mLocationList == null) {
            mLocationList = new ArrayList<>();
        }
        mLocationList.clear();
        if (outlets != null) {
            mLocationList.addAll(outlets);
            // The header shows the full count here; later local filtering replaces it through
            // onFilterApplied.
            TextViewUtils.setText(txtNearestOutlets, String.format(mLanguage.get("NearestOutlet", "NEAREST OUTLETS (%s found)"), "" + outlets.size()));
        }
        setAdapter();

        String searchtype = "";
        String searchfor = "";
        if (mSearchFilter == SearchFilter_Customer) {
            searchtype = mLanguage.get("Customer", "Customer");
            searchfor = edtSearchfilterSearchtext.getText().toString().trim();
        } else if (mSearchFilter == SearchFilter_OutletCode) {
            searchtype = mLanguage.get("Code", "Code");
            searchfor = edtSearchfilterSearchtext.getText().toString().trim();
        } else if (mSearchFilter == SearchFilter_SalesGroup) {
            searchtype = mLanguage.get("SalesGroup", "Sales Group");
            // In sales-group mode the summary names the chosen group instead of the hidden search
            // text.
            searchfor = selectedSalesGroupNameTextview.getText().toString().trim();
        } else {
            // The remaining filters reuse their chip labels as the type name, with the sales-rep
            // label as the final fallback.
            searchtype = (mSearchFilter == SearchFilter_Address ? txtSearchfilterAddress
                    : mSearchFilter == SearchFilter_PostalCode ? txtSearchfilterPostalcode : txtSearchfilterSalesrep).getText().toString();
            searchfor = edtSearchfilterSearchtext.getText().toString().trim();
        }
        filteredOutletsTextview.setVisibility(View.VISIBLE);
        // Example: filter Code, text "0457" and one row give Outlets "Code : 0457" "1" with the
        // default pattern.
        TextViewUtils.setText(filteredOutletsTextview, String.format(mLanguage.get("FilteredResultText", "Outlets \"%s : %s\" \"%s\""), searchtype, searchfor, mLocationList.size()));
    }

    /**
     * Shows or hides the list and local search by whether mLocationList has rows, creates the
     * adapter once around that list, and afterwards reattaches or notifies it.
     */
    private void setAdapter() {
        if (mLocationList != null && !mLocationList.isEmpty()) {
            localSearchLayout.setVisibility(View.VISIBLE);
            locationRecyclerview.setVisibility(View.VISIBLE);
        } else {
            // Clearing the local search text fires its watcher, which resets the adapter filter to
            // show every row.
            localSearchEdittext.setText(null);
            localSearchLayout.setVisibility(View.GONE);
            locationRecyclerview.setVisibility(View.GONE);
        }
        if (mLocationAdapter == null) {
            mLocationAdapter = new LocationRecyclerViewAdapter(mLocationList, this);
            locationRecyclerview.setAdapter(mLocationAdapter);
        } else {
            // A recreated view has a new RecyclerView without an adapter while mLocationAdapter
            // survives, so the adapter is attached again instead of notified.
            if (locationRecyclerview.getAdapter() == null) {
                locationRecyclerview.setAdapter(mLocationAdapter);
            } else {
                mLocationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the feedback screen for the tapped outlet; its result returns to onActivityResult,
     * where the profile task merges any survey answer.
     */
    @Override
    public void onItemClick(LocationModel mLocationModel) {
        if (mLocationModel != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            intent.putExtra("key_locationmodel", mLocationModel);
            startActivityForResult(intent, FeedbackActivity.REQUEST_FEEDBACK);
        }

    }

    /**
     * Shows how many rows the local filter left, replacing the full count.
     */
    @Override
    public void onFilterApplied(int applied) {
        TextViewUtils.setText(txtNearestOutlets, String.format(mLanguage.get("NearestOutlet", "NEAREST OUTLETS (%s found)"), "" + applied));
    }

    /**
     * True while code closes the progress dialog; each task that shows the dialog for a request or
     * QR search resets it to false first.
     */
    private boolean SystemDismiss = false;

    /**
     * Creates the dialog once: it can be cancelled with back but not by touching outside, has no
     * title, and reports dismissal to onDismiss. The message is set again on each show with the
     * localized text in the named font.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getFragmentActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // requestWindowFeature must come before the dialog's content is set, which happens on
            // its first show.
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setOnDismissListener(this);
        }
        mProgressDialog.setMessage(FontUtils.getSpannableFont(getFragmentActivity(), mLanguage.get("Loading", "Loading..."), "roboto_regular.ttf"));
        mProgressDialog.show();
    }

    /**
     * A dismissal by the user, such as pressing back, cancels the home, online search and QR
     * tasks; the profile and territory tasks keep running.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!SystemDismiss) {
            MyBugfender.Log.d(TAG, "onDismiss stopUserHome");
            stopUserHome();
            stopLocationListOnline();
            stopLocationListQRCode();
        }
    }

    /**
     * Runs one page of the server outlet search. Pages after the first are appended to a copy of
     * the rows already shown. On success the accumulated rows replace the list and globalPageNo
     * records the loaded page.
     */
    private class AsyncTask_LocationListOnline extends AsyncTask<String, String, Object> {
        private RequestBody formBody = null;
        private String jsonResponse = null;
        private LocationListModel globalLocationListModel;
        private boolean RefreshData = false;
        private int PageNo;
        private int Filter;
        private String searchedText;
        private boolean recordsNotFound;

        /**
         * PageNo is the last page loaded; onPreExecute adds one before sending.
         */
        public AsyncTask_LocationListOnline(int PageNo,int Filter, String searchedText) {
            this.PageNo = PageNo;
            this.Filter = Filter;
            this.searchedText = searchedText;
            recordsNotFound = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SystemDismiss = false;
            showProgressDialog();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("AuthToken", PreferenceManager.getInstance(getActivity()).getAuthtoken());
            // Example: 0 from a new search becomes 1, while a globalPageNo of 2 from load more
            // becomes 3.
            PageNo = PageNo + 1;
            formBuilder.add("PageNo", "" + PageNo);
            // Blank text sends only the token and page number, and the sales-group code adds no
            // search field.
            if (!TextUtils.isEmpty(searchedText)) {
                if (Filter == SearchFilter_Customer) {
                    formBuilder.add("LocationName", "" + searchedText);
                } else if (Filter == SearchFilter_OutletCode) {
                    formBuilder.add("OutletCode", "" + searchedText);
                } else if (Filter == SearchFilter_Address) {
                    formBuilder.add("Address", "" + searchedText);
                } else if (Filter == SearchFilter_PostalCode) {
                    formBuilder.add("PostalCode", "" + searchedText);
                } else if (Filter == SearchFilter_SalesRep) {
                    formBuilder.add("SalesRep", "" + searchedText);
                }
            }
            formBody = formBuilder.build();
            // Later pages start from a copy of the rows shown now, so the new page is appended to
            // them rather than replacing them.
            globalLocationListModel = new LocationListModel();
            if (PageNo > 1 && mLocationList != null) {
                globalLocationListModel.getLocations().addAll(mLocationList);
            }
        }

        /**
         * setLoadMoreVisible is called here on the worker thread; it posts the change to the UI
         * thread itself.
         */
        @Override
        protected Object doInBackground(String... strings) {
            String response = new CommonUtils().OKHTTP_PostConnection(Config.getURIV1(PreferenceManager.getInstance(getActivity()).getPrefixIndex(0), "location/search"), formBody);
            if (!TextUtils.isEmpty(response) && !getFragmentActivity().isFinishing()) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    jsonResponse = jsonobject.toString();
                    Gson gson = new Gson();
                    LocationListModel mModel = gson.fromJson(jsonResponse, LocationListModel.class);
                    if (mModel != null) {
                        if (globalLocationListModel != null) {
                            globalLocationListModel.setSuccess(mModel.getSuccess());
                            globalLocationListModel.setMessage(mModel.getMessage());
                        }
                        if (mModel.getLocations() != null) {
                            List<LocationModel> locations = mModel.getLocations();
                            if (locations != null) {
                                // Page 1 replaces the accumulator with the response model itself.
                                if (PageNo <= 1) {
                                    RefreshData = true;
                                    globalLocationListModel = mModel;
                                    if (locations.size() > 0) {
                                        setLoadMoreVisible(true);
                                    } else {
                                        setLoadMoreVisible(false);
                                    }
                                } else {
                                    if (locations.size() > 0) {
                                        RefreshData = true;
                                        setLoadMoreVisible(true);
                                        if (globalLocationListModel != null) {
                                            if (globalLocationListModel.getLocations() != null) {
                                                globalLocationListModel.getLocations().addAll(globalLocationListModel.getLocations().size(), locations);
                                            }
                                        }
                                    } else {
                                        // An empty later page keeps the accumulated rows, hides
                                        // load more and raises the no-more toast.
                                        RefreshData = true;
                                        recordsNotFound = true;
                                        setLoadMoreVisible(false);
                                    }
                                }
                            } else {
                                if (PageNo > 1) {
                                    recordsNotFound = true;
                                }
                                setLoadMoreVisible(false);
                            }
                        } else {
                            setLoadMoreVisible(false);
                        }
                        // The accumulator carries this response's success flag and message, and
                        // for page 1 it is the response model itself.
                        return globalLocationListModel;
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
            return null;
        }

        /**
         * On success it records globalPageNo and shows the accumulated rows; a failure or a null
         * result empties the list and shows the server message or the connectivity alert. The
         * field is cleared at the end so the next search can start.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                dismissProgressDialog();
                if (!getFragmentActivity().isFinishing()) {
                    if (recordsNotFound) {
                        Toast.makeText(getActivity(), mLanguage.get("NoMoreItems", "No more items"), Toast.LENGTH_LONG).show();
                    }
                    if (result != null) {
                        if (result instanceof LocationListModel) {
                            LocationListModel mModel = (LocationListModel) result;
                            if (mModel.getSuccess()) {
                                // Recorded only on success, so after a failed page load more asks
                                // for the same page again.
                                globalPageNo = PageNo;

                                if (RefreshData) {
                                    if (globalLocationListModel != null) {
                                        if (globalLocationListModel.getLocations() != null) {
                                            // Only sales-rep results are sorted nearest first
                                            // here; the other filters keep the server's order.
                                            if (Filter == SearchFilter_SalesRep) {
                                                updatedLocationSort(globalLocationListModel.getLocations());
                                            }
                                            setNearest_OutletsListing(globalLocationListModel.getLocations(), null);
                                        } else {
                                            setNearest_OutletsListing(null, null);
                                        }
                                    } else {
                                        setNearest_OutletsListing(null, null);
                                    }
                                } else {
                                    setNearest_OutletsListing(null, null);
                                }
                                // Past page 1 an empty page also gets an OK alert, shown together
                                // with the toast above.
                                if (mModel.getLocations() != null && mModel.getLocations().size() == 0 && globalPageNo > 1) {
                                    MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                                    alertDialog.setMyAlertDialog(0, null, mLanguage.get("NoMoreItems", "No more items"), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                                    alertDialog.show();
                                }
                                MyBugfender.Log.d(TAG, "LocationList Parsing Successfully.");
                            } else {
                                // A failed response empties the list; LogoutUtils returns true for
                                // an invalid token, and then no alert is shown here.
                                setNearest_OutletsListing(null, null);
                                if (!LogoutUtils.isTokenInvaild(getFragmentActivity(), mModel.getMessage())) {
                                    MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                                    alertDialog.setMyAlertDialog(0, null, "" + mModel.getMessage(), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                                    alertDialog.show();
                                }
                            }
                        } else {
                            setNearest_OutletsListing(null, null);
                        }
                    } else {
                        setNearest_OutletsListing(null, null);
                        MyBugfender.Log.d(TAG, getString(R.string.server_down_message));
                        MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                        alertDialog.setMyAlertDialog(R.drawable.ic_network, mLanguage.get("ConnectivityIssue", "Connectivity issue."), mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
            asyncTask_LocationListOnline = null;
        }
    }

    /**
     * The running QR lookup, or null when idle.
     */
    private AsyncTask_LocationListQRCode asyncTask_LocationListQRCode = null;

    /**
     * Runs the lookup only when none is running and the given locations list is non-empty; a null
     * or empty list shows the "data not available" message instead.
     */
    public synchronized void StartLocationListQRCode(int Filter, String searchedText, List<LocationModel> locations, List<SurveyQuestionFeedbackModel> surveyQuestions) {
        if (asyncTask_LocationListQRCode == null) {
            if (locations == null) {
                showMessage("" + mLanguage.get("DataNotAvailableForSearch", "Data not available for search"));
            } else {
                if (locations.size() <= 0) {
                    showMessage("" + mLanguage.get("DataNotAvailableForSearch", "Data not available for search"));
                } else {
                    asyncTask_LocationListQRCode = new AsyncTask_LocationListQRCode(Filter, searchedText, locations, surveyQuestions);
                    asyncTask_LocationListQRCode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LocationList");
                }
            }
        }
    }

    /**
     * Cancels with interruption and clears the field; called from onDismiss and onDestroy.
     */
    private synchronized void stopLocationListQRCode() {
        if (asyncTask_LocationListQRCode != null && !asyncTask_LocationListQRCode.isCancelled()) {
            asyncTask_LocationListQRCode.cancel(true);
            asyncTask_LocationListQRCode = null;
        }
    }

    /**
     * Searches the cached home locations for the scanned code on a worker thread and opens the
     * feedback flow for the first match.
     */
    private class AsyncTask_LocationListQRCode extends AsyncTask<String, String, Object> {
        private int Filter;
        private String searchedText;
        private List<LocationModel> locations;
        private List<SurveyQuestionFeedbackModel> surveyQuestions;

        AsyncTask_LocationListQRCode(int Filter, String searchedText, List<LocationModel> locations, List<SurveyQuestionFeedbackModel> surveyQuestions) {
            this.Filter = Filter;
            this.searchedText = searchedText;
            this.locations = locations;
            this.surveyQuestions = surveyQuestions;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SystemDismiss = false;
            showProgressDialog();
        }

        /**
         * Customer name, outlet code, postal code and sales rep must match the trimmed text
         * exactly, ignoring case. Address matches a substring of the street and then of the city.
         * The result is a list, possibly empty, and is never null.
         */
        @Override
        protected Object doInBackground(String... strings) {
            List<LocationModel> locationModelList = new ArrayList<>();
            if (!getFragmentActivity().isFinishing()) {
                try {
                    if (locations != null) {
                        for (LocationModel locationModel : locations) {
                            if (locationModel != null && !TextUtils.isEmpty(searchedText)) {
                                if (Filter == SearchFilter_Customer) {
                                    if (!TextUtils.isEmpty(locationModel.getLocationName()) && locationModel.getLocationName().equalsIgnoreCase(searchedText.trim())) {
                                        locationModelList.add(locationModel);
                                    }
                                } else if (Filter == SearchFilter_OutletCode) {
                                    if (!TextUtils.isEmpty(locationModel.getLocationCode()) && locationModel.getLocationCode().equalsIgnoreCase(searchedText.trim())) {
                                        locationModelList.add(locationModel);
                                    }
                                } else if (Filter == SearchFilter_Address) {
                                    // The flag keeps an outlet whose street and city both match
                                    // from being added twice.
                                    boolean founded = false;
                                    if (!TextUtils.isEmpty(locationModel.getStreetAddress()) && locationModel.getStreetAddress().toLowerCase().contains(searchedText.trim().toLowerCase())) {
                                        locationModelList.add(locationModel);
                                        founded = true;
                                    }
                                    if (!founded) {
                                        if (!TextUtils.isEmpty(locationModel.getCity()) && locationModel.getCity().toLowerCase().contains(searchedText.trim().toLowerCase())) {
                                            locationModelList.add(locationModel);
                                        }
                                    }
                                } else if (Filter == SearchFilter_PostalCode) {
                                    if (!TextUtils.isEmpty(locationModel.getPostalCode()) && locationModel.getPostalCode().equalsIgnoreCase(searchedText.trim())) {
                                        locationModelList.add(locationModel);
                                    }
                                } else if (Filter == SearchFilter_SalesRep) {
                                    if (!TextUtils.isEmpty(locationModel.getLocationSalesRep()) && locationModel.getLocationSalesRep().equalsIgnoreCase(searchedText.trim())) {
                                        locationModelList.add(locationModel);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
            return locationModelList;
        }

        /**
         * Hides load more and the dialog, relabels the cancel text, then either reports no match
         * or handles only the first match. The feedback flow starts only when that outlet has
         * feedback available: directly when it has no available-from value, otherwise through
         * askForFeedback.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                setLoadMoreVisible(false);
                dismissProgressDialog();
                if (!getFragmentActivity().isFinishing()) {
                    txtSearchfilterCancel.setText(getString(R.string.home_searchfilter_cancel_search));
                    // The cast matches the ArrayList built in doInBackground.
                    List<LocationModel> mList = (List<LocationModel>) result;
                    if (mList == null || mList.size() <= 0) {
                        showMessage("Outlet not found!");
                        MyBugfender.Log.d(TAG, "Location List Search Parsing Successfully.");
                    } else {
                        LocationModel locationModel = mList.get(0);
                        if (locationModel != null) {
                            if (locationModel.getIsFeedbackAvailable()) {
                                if(TextUtils.isEmpty(locationModel.getFeedbackAvailableFrom())){
                                    NearestOutletsRowView.goToFeedback(getFragmentActivity(), FragmentHome.this, locationModel, surveyQuestions, QRCodeSearch, QRCodeCaptureTime);
                                }else{
                                    NearestOutletsRowView.askForFeedback(getFragmentActivity(), FragmentHome.this, locationModel, surveyQuestions, QRCodeSearch, QRCodeCaptureTime);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
            asyncTask_LocationListQRCode = null;
        }
    }

    /**
     * Last search page loaded successfully; loadMore passes it as the starting page for the next
     * request.
     */
    private int globalPageNo = 0;

    /**
     * The running online search, or null when idle; startLocationListOnline refuses to start
     * another while it is set.
     */
    private AsyncTask_LocationListOnline asyncTask_LocationListOnline = null;

    /**
     * Ignored while a search is running, so a new search issued during a pending load more is
     * dropped rather than queued.
     */
    public synchronized void startLocationListOnline(int PageNo,int Filter, String searchedText) {
        if (asyncTask_LocationListOnline == null) {
            if (CommonUtils.CheckNetwork(getFragmentActivity(), null)) {
                asyncTask_LocationListOnline = new AsyncTask_LocationListOnline(PageNo,Filter, searchedText);
                asyncTask_LocationListOnline.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LocationList");
            }
        }
    }

    /**
     * Cancels with interruption and clears the field so the next search can start.
     */
    private synchronized void stopLocationListOnline() {
        if (asyncTask_LocationListOnline != null && !asyncTask_LocationListOnline.isCancelled()) {
            asyncTask_LocationListOnline.cancel(true);
            asyncTask_LocationListOnline = null;
        }
    }

    /**
     * Closes the dialog and cancels every task; cancelled AsyncTasks skip onPostExecute, so the
     * stop methods are what clear their fields here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        stopUserHome();
        stopLocationListOnline();
        stopLocationListQRCode();
        stopLoadOutletAccordingToTheTerritory();
        stopGettingTerritoryAccordingToTheGroup();
        stopUserProfile();
        MyBugfender.Log.d(TAG, "onDestroy "+this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, which sets the bound view fields back to null.
        unbinder.unbind();
    }

    /**
     * Can be called from any thread because the change is posted to the UI thread; the button is
     * looked up by id each time and nothing happens when the view or activity is gone.
     */
    public void setLoadMoreVisible(final boolean LoadMoreVisible) {
        final View view = getView();
        if (view != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> view.findViewById(R.id.txt_loadmore).setVisibility(LoadMoreVisible ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Builds one flat list of every territory under every office of the chosen group from the
     * local database. Example: office North with territories T1 and T2 gives "T1 - North" and "T2
     * - North", each carrying North's code as SalesOfficeCode.
     */
    private class AsyncTask_GetTerritory extends AsyncTask<Void, Void, Void> {
        private SalesGroupDataModel salesGroupDataModel;

        AsyncTask_GetTerritory(SalesGroupDataModel salesGroupDataModel) {
            this.salesGroupDataModel = salesGroupDataModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Offices are read by group id; for each office the territories are read by office id
            // in the loop below.
            List<SalesOfficeDataModel> mList = new SalesOfficeDataModel().list(getActivity(), 0, "group_id = ? ", new String[]{"" + salesGroupDataModel.getId()});
            if (mSalesTerritoryDataModelList == null) {
                mSalesTerritoryDataModelList = new ArrayList<>();
            } else {
                // The list is cleared in place because the territory text watcher reads this same
                // instance.
                mSalesTerritoryDataModelList.clear();
            }
            if (mList != null && !mList.isEmpty()) {
                for (SalesOfficeDataModel salesOfficeDataModel : mList) {
                    List<SalesTerritoryDataModel> mTerritoryDataModels = new SalesTerritoryDataModel().list(getActivity(), 0, "office_id = ? ", new String[]{"" + salesOfficeDataModel.getId()});
                    if (mTerritoryDataModels != null && !mTerritoryDataModels.isEmpty()) {
                        for (SalesTerritoryDataModel salesTerritoryDataModel : mTerritoryDataModels) {
                            salesTerritoryDataModel.SalesOfficeAndTerritoryName = salesTerritoryDataModel.Name + " - " + salesOfficeDataModel.Name;
                            salesTerritoryDataModel.SalesOfficeCode = salesOfficeDataModel.Code;
                            mSalesTerritoryDataModelList.add(salesTerritoryDataModel);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Only closes the dialog; the loaded territories appear once the user types in the
         * territory field.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissProgressDialog();
        }
    }

    /**
     * Requests the outlets of one sales group, office and territory and shows them as a single
     * unpaged listing, with the same success, failure and connectivity handling as the text
     * search.
     */
    private class AsyncTask_OutletAccordingToTheTerritory extends AsyncTask<String, String, Object> {
        private RequestBody formBody = null;
        private String jsonResponse = null;
        private LocationListModel globalLocationListModel;
        /**
         * These initialisers run when the task is constructed on the UI thread, so they capture
         * the group and territory selected at that moment.
         */
        SalesTerritoryDataModel salesTerritoryDataModel = (SalesTerritoryDataModel) selectSalesTerritoryEditext.getTag();
        SalesGroupDataModel salesGroupDataModel = (SalesGroupDataModel) selectedSalesGroupNameTextview.getTag();

        private AsyncTask_OutletAccordingToTheTerritory() {
        }

        /**
         * Sends the group code plus the office and territory codes taken from the chosen
         * territory, with the token under "authToken".
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("authToken", PreferenceManager.getInstance(getActivity()).getAuthtoken());
            formBuilder.add("SalesGroupCode", salesGroupDataModel.Code);
            formBuilder.add("SalesOfficeCode", salesTerritoryDataModel.SalesOfficeCode);
            formBuilder.add("SalesTerritoryCode", salesTerritoryDataModel.Code);
            formBody = formBuilder.build();
            if (globalLocationListModel == null) {
                globalLocationListModel = new LocationListModel();
            }
        }

        @Override
        protected Object doInBackground(String... strings) {
            String response = new CommonUtils().OKHTTP_PostConnection(Config.getURIV1(PreferenceManager.getInstance(getActivity()).getPrefixIndex(0), "info/getOutletDetail"), formBody);
            if (!TextUtils.isEmpty(response) && !getFragmentActivity().isFinishing()) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    jsonResponse = jsonobject.toString();
                    Gson gson = new Gson();
                    LocationListModel mModel = gson.fromJson(jsonResponse, LocationListModel.class);
                    if (mModel != null) {
                        // The response model replaces the holder built in onPreExecute, so
                        // onPostExecute reads this response's locations.
                        globalLocationListModel = mModel;
                        return globalLocationListModel;
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
            return null;
        }

        /**
         * Shows a "No Outlets Found" toast when the response has no rows, then applies the same
         * success, failure and connectivity handling as the text search and clears the field at
         * the end.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                dismissProgressDialog();
                if (!getFragmentActivity().isFinishing()) {
                    if (globalLocationListModel == null || globalLocationListModel.getLocations() == null || globalLocationListModel.getLocations().isEmpty()) {
                        Toast.makeText(getActivity(), mLanguage.get("NoOutletsFound", "No Outlets Found"), Toast.LENGTH_LONG).show();
                    }
                    if (result != null) {
                        if (result instanceof LocationListModel) {
                            LocationListModel mModel = (LocationListModel) result;
                            if (mModel.getSuccess()) {
                                if (globalLocationListModel != null) {
                                    if (globalLocationListModel.getLocations() != null) {
                                        setNearest_OutletsListing(globalLocationListModel.getLocations(), null);
                                    } else {
                                        setNearest_OutletsListing(null, null);
                                    }
                                } else {
                                    setNearest_OutletsListing(null, null);
                                }

                                if (mModel.getLocations() != null && mModel.getLocations().size() == 0 && globalPageNo > 1) {
                                    MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                                    alertDialog.setMyAlertDialog(0, null, mLanguage.get("NoMoreItems", "No more items"), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                                    alertDialog.show();
                                }
                                MyBugfender.Log.d(TAG, "OutletListAccordingToTheSales Parsing Successfully.");
                            } else {
                                setNearest_OutletsListing(null, null);
                                if (!LogoutUtils.isTokenInvaild(getFragmentActivity(), mModel.getMessage())) {
                                    MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                                    alertDialog.setMyAlertDialog(0, null, "" + mModel.getMessage(), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                                    alertDialog.show();
                                }
                            }
                        } else {
                            setNearest_OutletsListing(null, null);
                        }
                    } else {
                        setNearest_OutletsListing(null, null);
                        MyBugfender.Log.d(TAG, getString(R.string.server_down_message));
                        MyAlertDialog alertDialog = new MyAlertDialog(getFragmentActivity());
                        alertDialog.setMyAlertDialog(R.drawable.ic_network, mLanguage.get("ConnectivityIssue", "Connectivity issue."), mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."), true, (mLanguage.get("OK", "OK")), false, null, false, null, null);
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
            asyncTask_outletAccordingToTheTerritory = null;
        }
    }
}
