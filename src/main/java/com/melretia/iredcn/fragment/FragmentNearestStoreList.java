/*
 * Shows a searchable list of store locations in a RecyclerView, with five filter tabs and a
 * load-more button. The fragment does not load data itself. Submitting a query, clearing it,
 * changing the filter or tapping load-more forwards the request to the host activity, which must
 * be a NearestStoreActivity because of the casts. Results come back through ShowLocationList and
 * setLoadMoreVisible, which post their work to the UI thread. The chosen filter is kept as an int
 * code that the activity can read through getSearchFilter.
 */
package com.melretia.iredcn.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.bugfender.MyBugfender;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.activity.NearestStoreActivity;
import com.melretia.iredcn.common.base.BaseFragment;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.DividerItemDecoration;
import com.melretia.iredcn.utils.customviews.PreCachingLinearLayoutManager;
import com.melretia.iredcn.viewgenerator.NearestStore_RV;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for query text, SearchView close events and clicks on the tabs
 * and the load-more view.
 */
public class FragmentNearestStoreList extends BaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener {

    private final static String TAG = FragmentNearestStoreList.class.getName();

    private SharedPreferences mSharedPreferences_Private = null;

    /**
     * The five filter tabs. After selectSearchFilter runs with a known id, exactly one of them has
     * the highlighted colours and all others are transparent.
     */
    private TextView txt_searchfilter_customer = null, txt_searchfilter_outletcode = null, txt_searchfilter_address = null,
            txt_searchfilter_postalcode = null, txt_searchfilter_salesrep = null;

    private SearchView searchView = null;

    private RecyclerView recyclerView = null;
    /**
     * Created in onCreateView with extra layout space, so rows beyond the screen are laid out
     * ahead of scrolling.
     */
    private PreCachingLinearLayoutManager preCachingLinearLayoutManager = null;
    private RecyclerViewAdapter recyclerViewAdapter = null;

    private TextView txt_loadmore = null;

    /**
     * SearchFilter is 1 to 5 for the customer, outlet code, address, postal code and sales rep
     * tabs, and 0 until the first selection. PreviousSearchFilter is the filter the last re-run
     * search used, so tapping the already active tab does not reload.
     */
    private int SearchFilter = 0, PreviousSearchFilter = 0;
    /**
     * Cached host reference, set in onAttach or filled lazily by getFragmentActivity.
     */
    private Activity activity = null;

    /**
     * Arguments are attached only when extras is non-null, so getArguments() returns null for a
     * fragment built with null.
     */
    public static FragmentNearestStoreList newInstance(Bundle extras) {
        FragmentNearestStoreList fragment = new FragmentNearestStoreList();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBugfender.Log.d(TAG, "onCreate " + this.getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MyBugfender.Log.d(TAG, "onCreateView " + this.getClass().getSimpleName());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_neareststore_list, container, false);

        txt_searchfilter_customer = (TextView) view.findViewById(R.id.txt_searchfilter_customer);
        txt_searchfilter_customer.setOnClickListener(this);
        txt_searchfilter_outletcode = (TextView) view.findViewById(R.id.txt_searchfilter_outletcode);
        txt_searchfilter_outletcode.setOnClickListener(this);
        txt_searchfilter_address = (TextView) view.findViewById(R.id.txt_searchfilter_address);
        txt_searchfilter_address.setOnClickListener(this);
        txt_searchfilter_postalcode = (TextView) view.findViewById(R.id.txt_searchfilter_postalcode);
        txt_searchfilter_postalcode.setOnClickListener(this);
        txt_searchfilter_salesrep = (TextView) view.findViewById(R.id.txt_searchfilter_salesrep);
        txt_searchfilter_salesrep.setOnClickListener(this);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        // Keeps the search box from taking focus when the screen opens, so the soft keyboard does
        // not pop up.
        searchView.setFocusable(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // The inner text field and close button are looked up by id. The null checks let the code
        // run if either view is missing.
        EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        View closeButton = searchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            // Replaces the close button's default behaviour with this handler. Setting the text to
            // "" fires onQueryTextChange with empty text, and that handler resets the searched
            // text and restarts the list.
            closeButton.setOnClickListener(v -> {
                Utils.hideSoftKeyboard(v);
                if (searchText != null) {
                    searchText.setTypeface(ResourcesCompat.getFont(getFragmentActivity(), R.font.roboto_regular));
                    searchText.setText("");
                }
                if (searchView != null) {
                    searchView.clearFocus();
                }
                MyBugfender.Log.d(TAG, "SearchView onClose Click");
            });
        }

        txt_loadmore = (TextView) view.findViewById(R.id.txt_loadmore);
        txt_loadmore.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getFragmentActivity(), LinearLayoutManager.VERTICAL));

        preCachingLinearLayoutManager = new PreCachingLinearLayoutManager(getFragmentActivity());
        preCachingLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lays out two extra screen heights of rows. On a 1920 px tall display that is 3840 px
        // beyond the visible area.
        preCachingLinearLayoutManager.setExtraLayoutSpace(getResources().getDisplayMetrics().heightPixels * 2);
        recyclerView.setLayoutManager(preCachingLinearLayoutManager);
        // Keeps up to 70 off-screen row views ready for reuse without rebinding.
        recyclerView.setItemViewCacheSize(70);

        // The adapter constructor calls getFragmentActivity(). At this point onAttach has already
        // stored the host, so the value is non-null.
        recyclerViewAdapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(recyclerViewAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyBugfender.Log.d(TAG, "onActivityCreated " + this.getClass().getSimpleName());

        if (getFragmentActivity() != null) {
            // Makes customer the default filter. Because PreviousSearchFilter is still 0, this
            // first call re-runs the search if the activity already holds searched text.
            selectSearchFilter(R.id.txt_searchfilter_customer);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyBugfender.Log.d(TAG, "onViewCreated " + this.getClass().getSimpleName());
    }

    /**
     * Returns the cached host, or fetches it from getActivity() when not yet cached. A null result
     * is not cached, so later calls try again.
     */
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

        // Clearing focus on resume stops the keyboard from reopening over the list.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyBugfender.Log.d(TAG, "onPause " + this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        MyBugfender.Log.d(TAG, "onStart " + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        MyBugfender.Log.d(TAG, "onStop " + this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyBugfender.Log.d(TAG, "onDetach " + this.getClass().getSimpleName());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        MyBugfender.Log.d(TAG, "onViewStateRestored " + this.getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyBugfender.Log.d(TAG, "onSaveInstanceState " + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyBugfender.Log.d(TAG, "onDestroyView " + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyBugfender.Log.d(TAG, "onDestroy " + this.getClass().getSimpleName());
    }

    /**
     * A non-empty query is stored on the activity and the list is restarted with
     * StartLocationList(0). An empty submit only logs. Any exception, such as a host of the wrong
     * type, is printed and swallowed. Returning true marks the submit as handled, so SearchView
     * takes no default action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            if (!TextUtils.isEmpty(query)) {
                if (searchView != null) {
                    searchView.clearFocus();
                }
                MyBugfender.Log.d(TAG, "onQueryTextSubmit = " + query);

                if (getFragmentActivity() != null) {
                    ((NearestStoreActivity) getFragmentActivity()).setSearchedText(query);
                    ((NearestStoreActivity) getFragmentActivity()).StartLocationList(0);
                }
            } else {
                MyBugfender.Log.d(TAG, "onQueryTextSubmit Clear data");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Typing alone does not search; only submit does. When the text becomes empty, for example
     * after deleting the last character or tapping the close button, the searched text is reset to
     * "" and the list restarts from 0.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            MyBugfender.Log.d(TAG, "onQueryTextChange = " + newText);
        } else {
            if (searchView != null) {
                searchView.clearFocus();
            }

            MyBugfender.Log.d(TAG, "onQueryTextChange Clear data");

            if (getFragmentActivity() != null) {
                ((NearestStoreActivity) getFragmentActivity()).setSearchedText("");
                ((NearestStoreActivity) getFragmentActivity()).StartLocationList(0);
            }
        }
        return true;
    }

    /**
     * Returning false lets SearchView carry out its own close handling.
     */
    @Override
    public boolean onClose() {
        MyBugfender.Log.d(TAG, "SearchView onClose");
        return false;
    }

    public RecyclerViewAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    /**
     * Any click other than load-more is passed to selectSearchFilter. That method changes the
     * filter only for the five tab ids, but it always clears the tab highlights first.
     */
    @Override
    public void onClick(View v) {
        Utils.hideSoftKeyboard(v);
        if (v.getId() == R.id.txt_loadmore) {
            if (getFragmentActivity() != null) {
                ((NearestStoreActivity) getFragmentActivity()).loadMore();
            }
        } else {
            selectSearchFilter(v.getId());
        }
    }

    /**
     * Resets all five tabs to the unselected look, transparent background with primary-coloured
     * text. It runs before one tab is highlighted.
     */
    private void clearSearchFilter() {
        txt_searchfilter_customer.setBackgroundColor(Color.TRANSPARENT);
        txt_searchfilter_customer.setTextColor(getResources().getColor(R.color.colorPrimary));
        txt_searchfilter_outletcode.setBackgroundColor(Color.TRANSPARENT);
        txt_searchfilter_outletcode.setTextColor(getResources().getColor(R.color.colorPrimary));
        txt_searchfilter_address.setBackgroundColor(Color.TRANSPARENT);
        txt_searchfilter_address.setTextColor(getResources().getColor(R.color.colorPrimary));
        txt_searchfilter_postalcode.setBackgroundColor(Color.TRANSPARENT);
        txt_searchfilter_postalcode.setTextColor(getResources().getColor(R.color.colorPrimary));
        txt_searchfilter_salesrep.setBackgroundColor(Color.TRANSPARENT);
        txt_searchfilter_salesrep.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * With an id that matches no tab, every tab is left unhighlighted and SearchFilter keeps its
     * old value. Example: the filter is 1, the searched text is "abc", and the user taps address.
     * SearchFilter becomes 3, 1 differs from 3, so PreviousSearchFilter becomes 3 and
     * StartLocationList(0) runs. Tapping address again finds 3 equal to 3 and does nothing.
     */
    private void selectSearchFilter(int selectedId) {
        clearSearchFilter();
        if (selectedId == R.id.txt_searchfilter_customer) {
            txt_searchfilter_customer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_searchfilter_customer.setTextColor(getResources().getColor(R.color.white));
            SearchFilter = 1;
        } else if (selectedId == R.id.txt_searchfilter_outletcode) {
            txt_searchfilter_outletcode.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_searchfilter_outletcode.setTextColor(getResources().getColor(R.color.white));
            SearchFilter = 2;
        } else if (selectedId == R.id.txt_searchfilter_address) {
            txt_searchfilter_address.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_searchfilter_address.setTextColor(getResources().getColor(R.color.white));
            SearchFilter = 3;
        } else if (selectedId == R.id.txt_searchfilter_postalcode) {
            txt_searchfilter_postalcode.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_searchfilter_postalcode.setTextColor(getResources().getColor(R.color.white));
            SearchFilter = 4;
        } else if (selectedId == R.id.txt_searchfilter_salesrep) {
            txt_searchfilter_salesrep.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txt_searchfilter_salesrep.setTextColor(getResources().getColor(R.color.white));
            SearchFilter = 5;
        }

        // Re-run the search only when there is a query and the filter actually changed
        if (getFragmentActivity() != null && !TextUtils.isEmpty(((NearestStoreActivity) getFragmentActivity()).getSearchedText())) {
            // PreviousSearchFilter changes only inside this branch. Filter changes made while the
            // query is empty therefore do not update it.
            if (PreviousSearchFilter != SearchFilter) {
                PreviousSearchFilter = SearchFilter;
                ((NearestStoreActivity) getFragmentActivity()).StartLocationList(0);
            }
        }
    }

    /**
     * Returns the current filter code: 1 to 5, or 0 if no tab has been selected yet.
     */
    public int getSearchFilter() {
        return SearchFilter;
    }

    /**
     * Can be called from any thread because the update is posted with runOnUiThread. Inside the
     * runnable, a null list, a missing adapter or a finishing activity skips the update. The host
     * activity must already be available, because it is dereferenced before posting. The adapter
     * keeps the given list reference and redraws all rows.
     */
    public synchronized void ShowLocationList(final List<LocationModel> locations) {
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (locations != null && recyclerViewAdapter != null && !getFragmentActivity().isFinishing()) {
                    recyclerViewAdapter.setData(locations);
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Also posted to the UI thread. GONE rather than INVISIBLE removes the button's space from the
     * layout when it is hidden.
     */
    public void setLoadMoreVisible(final boolean visible) {
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getFragmentActivity().isFinishing()) {
                    return;
                }

                if (txt_loadmore != null) {
                    if (visible) {
                        txt_loadmore.setVisibility(View.VISIBLE);
                    } else {
                        txt_loadmore.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Uses one view type. NearestStore_RV creates and fills the rows, and it receives both this
     * fragment and this adapter.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater layoutinflater = null;
        /**
         * Starts as an empty list, so the adapter reports 0 rows until setData is called.
         */
        private List<LocationModel> arraylist_feed = new ArrayList<>();

        private NearestStore_RV mNearestStore_RV = null;

        public RecyclerViewAdapter() {
            this.layoutinflater = LayoutInflater.from(getFragmentActivity());
            mNearestStore_RV = new NearestStore_RV(getFragmentActivity(), layoutinflater, FragmentNearestStoreList.this, this);
        }

        /**
         * Stores the list reference without notifying the view. The caller must call
         * notifyDataSetChanged, as ShowLocationList does. A null list makes getItemCount return 0.
         */
        public void setData(List<LocationModel> arraylist_feed) {
            this.arraylist_feed = arraylist_feed;
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return (null != arraylist_feed ? arraylist_feed.size() : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mNearestStore_RV.getHolderInstance(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            getItemViewType(position);
            // A null item leads the method to skip the binding call for that position.
            LocationModel object = (LocationModel) getItem(position);

            if (object != null) {
                mNearestStore_RV.onBindViewHolder(holder, position, object);
            }
        }

        /**
         * Returns the element only when it is a LocationModel. A null element fails instanceof and
         * gives null. An index outside the list throws from List.get.
         */
        public synchronized Object getItem(int index) {
            if (arraylist_feed.get(index) instanceof LocationModel) {
                return arraylist_feed.get(index);
            }
            return null;
        }

        @Override
        public synchronized int getItemViewType(int position) {
            return 0;
        }
    }
}
