/*
 * Exercises the home screen inside HomeActivity against the test backend: the nearest-outlet list
 * with paging and refresh, the search filters, the local filter over the shown rows, the sales
 * hierarchy picker, the QR scanner, and the taps that open an outlet's visit or the nearest-stores
 * screen. A fixture of twelve outlets with chosen cities, postal codes and sales reps makes each
 * expected row count computable from the setup alone. Helpers read the RecyclerView and text
 * fields and idle the main looper after clicks, and waitFor is used wherever the screen loads from
 * the server.
 */
package com.melretia.iredcn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.melretia.iredcn.AppTestCase;
import com.melretia.iredcn.R;
import com.melretia.iredcn.activity.FeedbackActivity;
import com.melretia.iredcn.activity.HomeActivity;
import com.melretia.iredcn.activity.LoginActivity;
import com.melretia.iredcn.activity.NearestStoreActivity;
import com.melretia.iredcn.common.model.LocationModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.HomeEndpoints;
import backend.LocationEndpoints;

/** The home screen's jobs, in HomeActivity as a logged-in user sees it. */
public class FragmentHomeTest extends AppTestCase {

    /**
     * The activity under test, set by openHome after the user is logged in.
     */
    private HomeActivity home;

    @Before
    public void twelveOutletsAroundTheUser() {
        // Only the user's latitude is set; outlet i sits i/100 of a degree north of it, so outlets
        // come nearest-first as Outlet 1, Outlet 2 and so on.
        server.addUser("jane@example.com", "secret", "Jane", "Doe").latitude = 31.2;
        for (int i = 1; i <= 12; i++) {
            LocationEndpoints.Outlet outlet = server.locations.addOutlet("C" + (100 + i), "Outlet " + i, 31.2 + i / 100.0, 0);
            // Even outlets are in Shanghai, six in all: 2, 4, 6, 8, 10 and 12.
            outlet.city = i % 2 == 0 ? "Shanghai" : "Suzhou";
            // The postal code ends in i mod 3, so "20002" belongs to outlets 2, 5, 8 and 11, four
            // in all.
            outlet.postalCode = "2000" + (i % 3);
            // Only outlet 7 has the rep "Wang"; codes run C101 to C112, so C105 is Outlet 5.
            outlet.locationSalesRep = i == 7 ? "Wang" : "Li";
        }
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first page holds ten of the twelve outlets.
        waitFor(() -> rows() == 10);
    }

    private RecyclerView list() {
        return home.findViewById(R.id.location_recyclerview);
    }

    private int rows() {
        RecyclerView list = list();
        // Returns -1 while the list is missing, hidden or has no adapter, so a wait for a real
        // count never matches a list still loading.
        return list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private String row(int position) {
        // Reads a row by child index, which matches the adapter position only while every row is
        // laid out on screen.
        return ((TextView) list().getChildAt(position).findViewById(R.id.txt_locationName)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void search(int filter, String text) {
        // The search icon is clicked only when the filter panel is hidden, so a second search
        // reuses the open panel.
        if (home.findViewById(R.id.llay_search_filter_container).getVisibility() != View.VISIBLE) click(R.id.img_search);
        click(filter);
        ((EditText) home.findViewById(R.id.edt_searchfilter_searchtext)).setText(text);
        click(R.id.txt_searchfilter_search);
    }

    @Test
    public void theNearestOutletsLoadPageByPageAndRefresh() {
        loggedInAs("jane@example.com");
        openHome();
        assertEquals("JANE DOE", text(R.id.txt_user_name));
        assertEquals("Outlet 1", row(0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_loadmore).getVisibility());
        // Load more fetches the remaining two outlets and appends them after the first ten.
        click(R.id.txt_loadmore);
        waitFor(() -> rows() == 12);
        assertEquals("Outlet 12", row(11));

        // The new outlet sits at the user's own latitude, nearer than Outlet 1, so after a refresh
        // it must head the reloaded first page.
        server.locations.addOutlet("C200", "Next door", 31.2, 0);
        click(R.id.img_refresh);
        waitFor(() -> rows() == 10 && row(0).equals("Next door"));

        server.findUser("jane@example.com").firstName = "Janet";
        // Calls the fragment's result handler directly with request code 7000 and a cancelled
        // result; the test expects the profile to be reloaded, showing the new first name in
        // capitals.
        home.getSupportFragmentManager().findFragmentById(R.id.home_container).onActivityResult(7000, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(R.id.txt_user_name).equals("JANET DOE"));
    }

    @Test
    public void searchesByEachFilterWithASecondPage() {
        loggedInAs("jane@example.com");
        openHome();
        search(R.id.txt_searchfilter_customer, "outlet");
        // All twelve names contain "outlet", so the first page is full at 10 and the header shows
        // that count.
        waitFor(() -> rows() == 10 && text(R.id.filtered_outlets_textview).equals("Outlets \"Customer : outlet\" \"10\""));
        click(R.id.txt_loadmore);
        waitFor(() -> rows() == 12);
        // A page past the last one keeps the results shown.
        click(R.id.txt_loadmore);
        // The empty page only raises a toast; the rows and the header count stay at twelve.
        waitFor(() -> "No more items".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows());
        assertEquals("Outlets \"Customer : outlet\" \"12\"", text(R.id.filtered_outlets_textview));
        search(R.id.txt_searchfilter_outletcode, "C105");
        waitFor(() -> rows() == 1 && row(0).equals("Outlet 5"));
        search(R.id.txt_searchfilter_address, "shanghai");
        waitFor(() -> rows() == 6 && text(R.id.filtered_outlets_textview).equals("Outlets \"Address : shanghai\" \"6\""));
        search(R.id.txt_searchfilter_postalcode, "20002");
        waitFor(() -> rows() == 4);
        search(R.id.txt_searchfilter_salesrep, "wang");
        waitFor(() -> rows() == 1 && row(0).equals("Outlet 7"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        loggedInAs("jane@example.com");
        openHome();
        click(R.id.img_search);
        ((EditText) home.findViewById(R.id.edt_searchfilter_searchtext)).setText(" ");
        home.findViewById(R.id.txt_searchfilter_search).performClick();
        // A search text of a single space counts as empty: the field animates, a toast explains,
        // and no request replaces the ten rows.
        assertNotNull(home.findViewById(R.id.til_searchfilter_searchtext).getAnimation());
        assertEquals("You need to enter search text", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows());
    }

    @Test
    public void theSalesHierarchyListsATerritorysOutlets() {
        // Two territories in the same group and office, each with one outlet: Pudong has C103 and
        // Puxi has C104.
        server.home.addTerritory("G1", "East", "O1", "Shanghai office", "T1", "Pudong").outletCodes.add("C103");
        server.home.addTerritory("G1", "East", "O1", "Shanghai office", "T2", "Puxi").outletCodes.add("C104");
        // This test logs in through the login screen instead of loggedInAs, then opens home once
        // the login screen has finished.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_emailid)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret");
        login.findViewById(R.id.txt_login).performClick();
        waitFor(login::isFinishing);
        openHome();

        click(R.id.img_search);
        click(R.id.sales_group_textview);
        Dialog groups = ShadowDialog.getLatestDialog();
        assertEquals("East - G1", ((TextView) groups.findViewById(R.id.sales_name_textview)).getText().toString());
        // Picking the only group closes its dialog, after which territories can be searched by
        // name.
        groups.findViewById(R.id.root_layout).performClick();
        waitFor(() -> !groups.isShowing());
        ((EditText) home.findViewById(R.id.select_sales_territory_editext)).setText("Pu");
        RecyclerView territories = home.findViewById(R.id.filtered_item_recyclerview);
        waitFor(() -> territories.getAdapter() != null && territories.getAdapter().getItemCount() == 2);
        assertEquals("Puxi - Shanghai office", ((TextView) territories.getChildAt(1).findViewById(R.id.sales_name_textview)).getText().toString());
        territories.getChildAt(1).findViewById(R.id.root_layout).performClick();
        // Choosing Puxi lists only its outlet C104, which is Outlet 4.
        waitFor(() -> rows() == 1 && row(0).equals("Outlet 4"));
    }

    @Test
    public void theShownListCanBeFilteredLocally() {
        loggedInAs("jane@example.com");
        openHome();
        ((EditText) home.findViewById(R.id.local_search_edittext)).setText("outlet 1");
        waitFor(() -> text(R.id.txt_nearest_outlets).equals("NEAREST OUTLETS (2 found)"));
        ((EditText) home.findViewById(R.id.local_search_edittext)).setText("105");
        waitFor(() -> text(R.id.txt_nearest_outlets).equals("NEAREST OUTLETS (1 found)"));
    }

    @Test
    public void aScannedCodeOpensThatOutletsVisit() {
        loggedInAs("jane@example.com");
        openHome();
        // The fake scanner returns this text as its result; the part after "~" names the outlet,
        // and lower-case "c104" still opens C104.
        CaptureActivity.nextScanResult = "AB~c104";
        click(R.id.img_qrscanner);
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
        // The scanner's own result code and intent are passed back to the home activity as the
        // platform would.
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent visit = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("C104", ((LocationModel) visit.getSerializableExtra("key_locationmodel")).getLocationCode());

        // A code without the "~" part is rejected with an alert instead of opening a visit.
        CaptureActivity.nextScanResult = "C104";
        click(R.id.img_qrscanner);
        scan = shadowOf(home).getNextStartedActivityForResult().intent;
        scanner = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(textOf(alert()).contains("Invalid QRCode!"));
    }

    @Test
    public void anOutletOpensItsVisitAndYouAreAtOpensTheNearestStores() {
        loggedInAs("jane@example.com");
        openHome();
        // Rows are nearest-first, so the third row is Outlet 3.
        list().getChildAt(2).performClick();
        Intent visit = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("Outlet 3", ((LocationModel) visit.getSerializableExtra("key_locationmodel")).getLocationName());
        click(R.id.llay_you_are_at);
        assertEquals(NearestStoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
