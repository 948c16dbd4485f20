/*
 * Binds the views of an inflated layout to a FragmentHome and later releases them. The constructor
 * finds each required view in a root view, casts it to the type its FragmentHome field expects and
 * stores it there. Fourteen of the views also get a click listener that forwards every click to
 * the single target.onViewClicked method. This object keeps its own references to those clickable
 * views so that unbind can detach their listeners. The constructor must run with a layout that has
 * every listed id, and unbind may be called only once; after it, every bound field of the fragment
 * is null.
 */
package com.melretia.iredcn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melretia.iredcn.R;

/**
 * Implements Unbinder so the owner can hold this object only by that interface and call unbind
 * when the view hierarchy goes away.
 */
public class FragmentHome_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind detects a second
     * call.
     */
    private FragmentHome target;
    /**
     * Each view field here holds one view that received a click listener, so unbind can remove
     * exactly those listeners. Views without a listener are kept only in the fragment's own
     * fields. The refresh, load-more and QR-scanner views have no fragment field at all and are
     * reachable only through these.
     */
    private View view2131361970;
    private View view2131362235;
    private View view2131362236;
    private View view2131362074;
    private View view2131362233;
    private View view2131362237;
    private View view2131362238;
    private View view2131362121;
    private View view2131362239;
    private View view2131362234;
    private View view2131361999;
    private View view2131361969;
    private View view2131362219;
    private View view2131361968;

    /**
     * Runs on the main thread because it reads and changes views. Each required lookup throws if
     * the id is missing from source or the view has the wrong class, and the quoted field or
     * method text goes into that error. A layout that lacks any of these ids therefore fails here
     * rather than leaving a null field to fail later.
     */
    @UiThread
    public FragmentHome_ViewBinding(final FragmentHome target, View source) {
        this.target = target;

        // Reused for every clickable lookup; its value is copied into the matching view field
        // before the next lookup overwrites it.
        View view;
        // findRequiredView returns a plain View because the same view serves both the field and
        // the listener; castView then narrows it for the field.
        view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onViewClicked'");
        // The class check happens at runtime. If the layout element stops being an ImageView,
        // binding breaks here, not at compile time.
        target.imgSearch = Utils.castView(view, R.id.img_search, "field 'imgSearch'", ImageView.class);
        view2131361970 = view;
        // The library's debouncing listener ignores further clicks on any debounced view until the
        // main thread has processed the current one. A quick double tap therefore runs
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The anonymous listener captures the final constructor parameter, not
                // this.target. It keeps calling into the fragment even after unbind nulls the
                // field, which is why unbind must also remove the listeners.
                target.onViewClicked(p0);
            }
        });
        // Views that need only a field use findRequiredViewAsType, which does the lookup and the
        // cast in one call and keeps no reference in this object.
        target.imgAddYourPhoto = Utils.findRequiredViewAsType(source, R.id.img_add_your_photo, "field 'imgAddYourPhoto'", ImageView.class);
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txtUserName'", TextView.class);
        target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", ImageView.class);
        target.rlayHeaderBgContainer = Utils.findRequiredViewAsType(source, R.id.rlay_header_bg_container, "field 'rlayHeaderBgContainer'", RelativeLayout.class);
        // Each filter entry follows the same pattern as the search image: lookup, cast, remember,
        // then attach a forwarding listener. They all share onViewClicked, which learns which
        // control fired only from the view passed as p0.
        view = Utils.findRequiredView(source, R.id.txt_searchfilter_customer, "field 'txtSearchfilterCustomer' and method 'onViewClicked'");
        target.txtSearchfilterCustomer = Utils.castView(view, R.id.txt_searchfilter_customer, "field 'txtSearchfilterCustomer'", TextView.class);
        view2131362235 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_searchfilter_outletcode, "field 'txtSearchfilterOutletcode' and method 'onViewClicked'");
        target.txtSearchfilterOutletcode = Utils.castView(view, R.id.txt_searchfilter_outletcode, "field 'txtSearchfilterOutletcode'", TextView.class);
        view2131362236 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sales_group_textview, "field 'salesGroupTextview' and method 'onViewClicked'");
        target.salesGroupTextview = Utils.castView(view, R.id.sales_group_textview, "field 'salesGroupTextview'", TextView.class);
        view2131362074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_searchfilter_address, "field 'txtSearchfilterAddress' and method 'onViewClicked'");
        target.txtSearchfilterAddress = Utils.castView(view, R.id.txt_searchfilter_address, "field 'txtSearchfilterAddress'", TextView.class);
        view2131362233 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_searchfilter_postalcode, "field 'txtSearchfilterPostalcode' and method 'onViewClicked'");
        target.txtSearchfilterPostalcode = Utils.castView(view, R.id.txt_searchfilter_postalcode, "field 'txtSearchfilterPostalcode'", TextView.class);
        view2131362237 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_searchfilter_salesrep, "field 'txtSearchfilterSalesrep' and method 'onViewClicked'");
        target.txtSearchfilterSalesrep = Utils.castView(view, R.id.txt_searchfilter_salesrep, "field 'txtSearchfilterSalesrep'", TextView.class);
        view2131362238 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edtSearchfilterSearchtext = Utils.findRequiredViewAsType(source, R.id.edt_searchfilter_searchtext, "field 'edtSearchfilterSearchtext'", EditText.class);
        target.tilSearchfilterSearchtext = Utils.findRequiredViewAsType(source, R.id.til_searchfilter_searchtext, "field 'tilSearchfilterSearchtext'", TextInputLayout.class);
        target.selectedSalesGroupNameTextview = Utils.findRequiredViewAsType(source, R.id.selected_sales_group_name_textview, "field 'selectedSalesGroupNameTextview'", TextView.class);
        // Here the clickable element is a RelativeLayout, so taps on the whole layout are
        // delivered. The related text view bound just above has no listener of its own.
        view = Utils.findRequiredView(source, R.id.selected_sales_group_name_layout, "field 'selectedSalesGroupNameLayout' and method 'onViewClicked'");
        target.selectedSalesGroupNameLayout = Utils.castView(view, R.id.selected_sales_group_name_layout, "field 'selectedSalesGroupNameLayout'", RelativeLayout.class);
        view2131362121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.selectSalesTerritoryEditext = Utils.findRequiredViewAsType(source, R.id.select_sales_territory_editext, "field 'selectSalesTerritoryEditext'", EditText.class);
        target.selectSalesTerritoryTil = Utils.findRequiredViewAsType(source, R.id.select_sales_territory_til, "field 'selectSalesTerritoryTil'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_searchfilter_search, "field 'txtSearchfilterSearch' and method 'onViewClicked'");
        // Cast to Button, unlike the other filter entries, which are TextViews. The FragmentHome
        // field and the layout element must both match this type, or binding throws.
        target.txtSearchfilterSearch = Utils.castView(view, R.id.txt_searchfilter_search, "field 'txtSearchfilterSearch'", Button.class);
        view2131362239 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.filteredItemRecyclerview = Utils.findRequiredViewAsType(source, R.id.filtered_item_recyclerview, "field 'filteredItemRecyclerview'", RecyclerView.class);
        target.filteredLayout = Utils.findRequiredViewAsType(source, R.id.filtered_layout, "field 'filteredLayout'", CardView.class);
        view = Utils.findRequiredView(source, R.id.txt_searchfilter_cancel, "field 'txtSearchfilterCancel' and method 'onViewClicked'");
        target.txtSearchfilterCancel = Utils.castView(view, R.id.txt_searchfilter_cancel, "field 'txtSearchfilterCancel'", TextView.class);
        view2131362234 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound as a CardView, like filteredLayout above, so both layout elements must be
        // CardViews for the cast to succeed.
        target.llaySearchFilterContainer = Utils.findRequiredViewAsType(source, R.id.llay_search_filter_container, "field 'llaySearchFilterContainer'", CardView.class);
        view = Utils.findRequiredView(source, R.id.llay_you_are_at, "field 'llayYouAreAt' and method 'onViewClicked'");
        target.llayYouAreAt = Utils.castView(view, R.id.llay_you_are_at, "field 'llayYouAreAt'", LinearLayout.class);
        view2131361999 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.txtNearestOutlets = Utils.findRequiredViewAsType(source, R.id.txt_nearest_outlets, "field 'txtNearestOutlets'", TextView.class);
        target.nearestOutletsLayout = Utils.findRequiredViewAsType(source, R.id.nearest_outlets_layout, "field 'nearestOutletsLayout'", RelativeLayout.class);
        target.filteredOutletsTextview = Utils.findRequiredViewAsType(source, R.id.filtered_outlets_textview, "field 'filteredOutletsTextview'", TextView.class);
        target.localSearchEdittext = Utils.findRequiredViewAsType(source, R.id.local_search_edittext, "field 'localSearchEdittext'", EditText.class);
        target.localSearchLayout = Utils.findRequiredViewAsType(source, R.id.local_search_layout, "field 'localSearchLayout'", TextInputLayout.class);
        target.locationRecyclerview = Utils.findRequiredViewAsType(source, R.id.location_recyclerview, "field 'locationRecyclerview'", RecyclerView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        // These three views are bound for clicks only. Their description names just the method and
        // nothing is assigned to the fragment, so the view field here is their only reference.
        view = Utils.findRequiredView(source, R.id.img_refresh, "method 'onViewClicked'");
        view2131361969 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_loadmore, "method 'onViewClicked'");
        view2131362219 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_qrscanner, "method 'onViewClicked'");
        view2131361968 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * CallSuper requires any override to call this method so that fields and listeners still get
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        FragmentHome target = this.target;
        // Reading target into a local and throwing when it is null makes a second unbind fail with
        // a clear message. Without the check, it would reach setOnClickListener on view fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any field reset, so this binding stops referring to the fragment even if
        // a later step throws.
        this.target = null;

        // Setting every bound field back to null drops the fragment's references to the old views.
        // Any FragmentHome code that reads these fields after unbind gets null.
        target.imgSearch = null;
        target.imgAddYourPhoto = null;
        target.txtUserName = null;
        target.imgEdit = null;
        target.rlayHeaderBgContainer = null;
        target.txtSearchfilterCustomer = null;
        target.txtSearchfilterOutletcode = null;
        target.salesGroupTextview = null;
        target.txtSearchfilterAddress = null;
        target.txtSearchfilterPostalcode = null;
        target.txtSearchfilterSalesrep = null;
        target.edtSearchfilterSearchtext = null;
        target.tilSearchfilterSearchtext = null;
        target.selectedSalesGroupNameTextview = null;
        target.selectedSalesGroupNameLayout = null;
        target.selectSalesTerritoryEditext = null;
        target.selectSalesTerritoryTil = null;
        target.txtSearchfilterSearch = null;
        target.filteredItemRecyclerview = null;
        target.filteredLayout = null;
        target.txtSearchfilterCancel = null;
        target.llaySearchFilterContainer = null;
        target.llayYouAreAt = null;
        target.txtNearestOutlets = null;
        target.nearestOutletsLayout = null;
        target.filteredOutletsTextview = null;
        target.localSearchEdittext = null;
        target.localSearchLayout = null;
        target.locationRecyclerview = null;
        target.container = null;

        // Removing the listener breaks the link from the view back to the fragment captured inside
        // it. The view reference is nulled right after, so each pair must stay in this order.
        view2131361970.setOnClickListener(null);
        view2131361970 = null;
        view2131362235.setOnClickListener(null);
        view2131362235 = null;
        view2131362236.setOnClickListener(null);
        view2131362236 = null;
        view2131362074.setOnClickListener(null);
        view2131362074 = null;
        view2131362233.setOnClickListener(null);
        view2131362233 = null;
        view2131362237.setOnClickListener(null);
        view2131362237 = null;
        view2131362238.setOnClickListener(null);
        view2131362238 = null;
        view2131362121.setOnClickListener(null);
        view2131362121 = null;
        view2131362239.setOnClickListener(null);
        view2131362239 = null;
        view2131362234.setOnClickListener(null);
        view2131362234 = null;
        view2131361999.setOnClickListener(null);
        view2131361999 = null;
        // The last three pairs release the click-only views from the refresh, load-more and
        // QR-scanner lookups, in the same way, even though FragmentHome never held them.
        view2131361969.setOnClickListener(null);
        view2131361969 = null;
        view2131362219.setOnClickListener(null);
        view2131362219 = null;
        view2131361968.setOnClickListener(null);
        view2131361968 = null;
    }
}
