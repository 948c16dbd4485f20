/*
 * Robolectric tests of the nearest-store screen, which shows outlets from the backend's location
 * endpoints as list rows on one tab and as map markers on the other. setUp signs in, grants every
 * permission the manifest requests and seeds twelve outlets. Each test opens the activity and
 * waits until its progress dialog has closed. It then checks rows, markers, info windows, filtered
 * searches, which outlets open the feedback screen, and the alerts for an invalid token, an empty
 * page and an unreachable server.
 */
package com.melretia.iredcn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.melretia.iredcn.AppTestCase;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.fragment.FragmentNearestStoreMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.LocationEndpoints;

public class NearestStoreActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationEndpoints outlets;
    private NearestStoreActivity activity;

    @Before
    public void setUp() throws Exception {
        server.addUser("jane@example.com", "secret", "Jane", "Doe");
        loggedInAs("jane@example.com");
        // All requested permissions are granted up front so location access does not hold up
        // loading; one test revokes the location ones again.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        outlets = server.locations;
        // This seeds twelve outlets, S01 to S12. Latitude is 31.2 + i/100, so S01 sits at 31.21
        // and S12 at 31.32. Twelve is more than one page of ten, so load-more stays visible.
        for (int i = 1; i <= 12; i++) {
            LocationEndpoints.Outlet o = outlets.addOutlet(String.format("S%02d", i), String.format("Shop %02d", i), 31.2 + i / 100.0, 121.4);
            o.streetAddress = "1 Main St";
            o.postalCode = "100000";
            o.locationSalesRep = "Wang";
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(NearestStoreActivity.class).setup().get();
        waitForLoad();
    }

    /** Lets the location/search task run until its progress dialog is gone. */
    private void waitForLoad() {
        // The wait ends once the newest dialog is not a showing ProgressDialog, so it also ends if
        // no progress dialog ever appeared.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    private List<String> listedNames() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only rows currently laid out as children are read, not the adapter's full data.
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.txt_locationName)).getText().toString();
        }
        return Arrays.asList(names);
    }

    private GoogleMap map() {
        // Pager fragments are found by the tag "android:switcher:<pager id>:<position>", and
        // position 1 is the map tab.
        FragmentNearestStoreMap fragment = (FragmentNearestStoreMap) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // The map callback is posted to the main looper, so the reference stays null until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    private void search(int filterId, String query) {
        // The filter is selected first, then the query is submitted through the search editor
        // action.
        activity.findViewById(filterId).performClick();
        EditText text = activity.findViewById(R.id.search_src_text);
        text.setText(query);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForLoad();
    }

    private LocationModel openedOutlet() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Any started activity must be FeedbackActivity. A null intent means the tap opened
        // nothing.
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        return (LocationModel) intent.getSerializableExtra("key_locationmodel");
    }

    @Test
    public void opensOnTheMapTabWithTheFirstPageInTheListAndOnTheMap() {
        open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The map tab, index 1, is selected on open.
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        // Twelve outlets give a first page of ten. Marker 0 at 31.21 is S01, so the list and map
        // share the same order.
        assertEquals(10, listedNames().size());
        assertEquals("Shop 01", listedNames().get(0));
        List<Marker> markers = map().standInMarkers();
        assertEquals(10, markers.size());
        assertEquals(31.21, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(13f, map().standInCameraZoom(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_loadmore).getVisibility());
    }

    @Test
    public void theListSearchesWithEachFilterClearsAndLoadsMore() {
        outlets.addOutlet("T01", "Lucky Mart", 31, 121);
        outlets.addOutlet("X-42", "Corner Store", 31, 121);
        outlets.addOutlet("T03", "Kiosk", 31, 121).streetAddress = "88 Nanjing Road";
        outlets.addOutlet("T04", "Bakery", 31, 121).postalCode = "200120";
        outlets.addOutlet("T05", "Noodle Bar", 31, 121).locationSalesRep = "Li Na";
        open();
        activity.<TabLayout>findViewById(R.id.tabLayout).getTabAt(0).select();
        // Loading more gives 12 seeded plus 5 added, 17 rows. The last added outlet lands at index
        // 16, after the seeded ones.
        activity.findViewById(R.id.txt_loadmore).performClick();
        waitForLoad();
        assertEquals(17, listedNames().size());
        assertEquals("Noodle Bar", listedNames().get(16));

        int[] filters = {R.id.txt_searchfilter_customer, R.id.txt_searchfilter_outletcode, R.id.txt_searchfilter_address,
                R.id.txt_searchfilter_postalcode, R.id.txt_searchfilter_salesrep};
        // Each query differs in case from the stored value, so every filter must match without
        // regard to case.
        String[] queries = {"lucky", "x-42", "nanjing", "200120", "li na"};
        String[] found = {"Lucky Mart", "Corner Store", "Kiosk", "Bakery", "Noodle Bar"};
        for (int i = 0; i < filters.length; i++) {
            search(filters[i], queries[i]);
            assertEquals(Collections.singletonList(found[i]), listedNames());
            // Closing the search clears the text and reloads the first page of ten.
            activity.findViewById(R.id.search_close_btn).performClick();
            waitForLoad();
            assertEquals("", activity.getSearchedText());
            assertEquals(10, listedNames().size());
        }
    }

    @Test
    public void aMarkerShowsItsInfoWindowAndATapOpensTheVisitWhenTheOutletAllowsIt() {
        List<LocationEndpoints.Outlet> seeded = outlets.outlets();
        // Outlet 1 forbids feedback, outlet 2 gets a city for its address, and outlet 3 only
        // allows feedback from 10:00.
        seeded.get(0).isFeedbackAvailable = false;
        seeded.get(1).city = "Hangzhou";
        seeded.get(2).feedbackAvailableFrom = "10:00";
        // The location is not granted yet when the map is ready: only the user's own position is left out.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        // This takes the permission-request intent off the queue so openedOutlet later sees only
        // feedback intents.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        GoogleMap map = map();
        assertFalse(map.standInMyLocationEnabled());
        List<Marker> markers = map.standInMarkers();
        map.standInClickMarker(markers.get(1));
        View window = map.standInShownInfoWindow();
        assertEquals("Shop 02", ((TextView) window.findViewById(R.id.txt_locationName)).getText().toString());
        // The info window shows the street and the city on separate lines.
        assertEquals("1 Main St\nHangzhou", ((TextView) window.findViewById(R.id.txt_address)).getText().toString());
        // Clicking a marker zooms the camera from 13 to 18.
        assertEquals(18f, map.standInCameraZoom(), 0f);

        map.standInClickInfoWindow(markers.get(0));
        assertNull(openedOutlet());
        map.standInClickInfoWindow(markers.get(1));
        assertEquals("S02", openedOutlet().getLocationCode());
        map.standInClickInfoWindow(markers.get(2));
        assertNull(openedOutlet());
        // A time-limited outlet first shows an alert naming its start time, and only confirming it
        // opens the feedback screen.
        assertTrue(textOf(alert()).contains("10:00"));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S03", openedOutlet().getLocationCode());

        activity.<TabLayout>findViewById(R.id.tabLayout).getTabAt(0).select();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // List rows follow the same rules as info windows: S01 opens nothing, S02 opens.
        list.getChildAt(0).performClick();
        assertNull(openedOutlet());
        list.getChildAt(1).performClick();
        assertEquals("S02", openedOutlet().getLocationCode());
    }

    @Test
    public void aFilterChangeReRunsTheSearchAndAnEmptyPageShowsTheNoLocationAlert() {
        outlets.addOutlet("T03", "Kiosk", 31, 121).streetAddress = "88 Nanjing Road";
        open();
        search(R.id.txt_searchfilter_address, "nanjing");
        assertEquals(Collections.singletonList("Kiosk"), listedNames());
        // Switching the filter reruns the kept query "nanjing" against customer names, which match
        // nothing. That gives an empty page, the no-location alert and a hidden load-more.
        activity.findViewById(R.id.txt_searchfilter_customer).performClick();
        waitForLoad();
        assertTrue(textOf(alert()).contains(app.getString(R.string.nearest_store_list_nolocation)));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_loadmore).getVisibility());
    }

    @Test
    public void aTokenNotValidAnswerLogsOut() {
        // The token is replaced before opening, so the first location request already carries it.
        preferences().setAuthtoken("expired");
        open();
        assertTrue(textOf(alert()).contains(app.getString(R.string.tokeninvalid_message)));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
        assertEquals("", preferences().getAuthtoken());
    }

    @Test
    public void noAnswerShowsTheServerDownAlert() {
        // Starting and then stopping a backend yields an address where nothing answers. Setting
        // the property points the app at it, so the request fails and the list stays empty.
        BackendServer gone = BackendServer.start();
        gone.stop();
        System.setProperty(Config.SERVER_URL_PROPERTY, gone.baseUrl());
        open();
        assertTrue(textOf(alert()).contains(app.getString(R.string.server_down_message)));
        assertEquals(0, listedNames().size());
    }
}
