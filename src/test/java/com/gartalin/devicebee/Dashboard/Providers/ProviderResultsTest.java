/*
 * Tests ProviderSubmitResult, the screen that lists providers for a search. Its static helpers
 * build the search intent and read the RecyclerView, and ProviderMapTest reuses them. The tests
 * cover what the search request carries, the website link, search-box filtering by name or address
 * and case, and how a row looks without an address. They also cover the "No hospitals found"
 * dialog that leads back to Providers, the error when the server cannot be reached, and an error
 * raised while filtering.
 */
package com.gartalin.devicebee.Dashboard.Providers;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.AppTestSupport;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Issue 9, job 2: the provider results list. */
@RunWith(RobolectricTestRunner.class)
public class ProviderResultsTest {

    /** The intent Providers' Submit builds for MEMBER_A's policy ("" = All). */
    static Intent results(String country, String city, String type) {
        // The extras mirror what the form sends; empPolTransId "70001" is the value later seen as
        // polTransId in the search request body.
        return new Intent(RuntimeEnvironment.getApplication(), ProviderSubmitResult.class)
                .putExtra("empCivilId", MEMBER_A).putExtra("countryID", country).putExtra("cityID", city)
                .putExtra("areaID", "").putExtra("proTypeID", type).putExtra("facilityID", "")
                .putExtra("empPolTransId", "70001").putExtra("empTransId", "50011");
    }

    /** The hospital names of the rows the list holds. */
    static List<String> names(Activity a) {
        // Only rows currently laid out are read, since the loop uses getChildCount rather than the
        // adapter, so items scrolled off screen would not appear.
        RecyclerView list = a.findViewById(R.id.appointment_recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.hosName)).getText().toString());
        }
        return out;
    }

    /** The shown row of a hospital. */
    static View row(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.appointment_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // This returns the first laid-out row whose hosName text matches exactly, case
            // included.
            if (((TextView) r.findViewById(R.id.hosName)).getText().toString().equals(name)) return r;
        }
        // Failing with the name gives a clear assertion message instead of a NullPointerException
        // at the caller.
        throw new AssertionError("no row " + name);
    }

    /**
     * This counts the adapter's items, not the laid-out rows. It returns -1 while no adapter is
     * set, so waitFor keeps polling instead of failing on null; for example, it gives -1 before
     * the load and 5 after it for "QAT".
     */
    static int count(Activity a) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(R.id.appointment_recyclerview)).getAdapter();
        return ad == null ? -1 : ad.getItemCount();
    }

    @Before
    public void signIn() throws Exception {
        // The stub server is set up before MEMBER_A's session is stored, and every test below
        // relies on both.
        server();
        storeSession(MEMBER_A);
    }

    @Test
    public void aCityNarrowsTheResultsAndTheWebsiteOpens() throws Exception {
        // The first launch with no city establishes the full five results, to compare against the
        // narrowed search.
        Activity all = launch(results("QAT", "", "")).get();
        waitFor(() -> count(all) == 5, 30);

        Activity wakrah = launch(results("QAT", "WAK", "")).get();
        waitFor(() -> names(wakrah).equals(Arrays.asList("Wakrah Medical Centre")), 30);
        // lastRequest gives the most recent call to the endpoint, so it is read only after the WAK
        // list has loaded and reflects the second search.
        JSONObject sent = StubServer.lastRequest("service/process-search-provider").json();
        assertEquals("WAK", sent.getString("city"));
        assertEquals("70001", sent.getString("polTransId"));
        assertTrue(visibleTexts(wakrah).contains("Al Wukair Road, Al Wakrah"));

        TextView website = row(wakrah, "Wakrah Medical Centre").findViewById(R.id.openExternalWebsite);
        assertEquals("www.wakrah-medical.example", website.getText().toString());
        website.performClick();
        Intent open = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.wakrah-medical.example", open.getDataString());
    }

    @Test
    public void theSearchBoxFiltersByNameOrAddress() {
        Activity a = launch(results("QAT", "", "")).get();
        waitFor(() -> count(a) == 5, 30);
        EditText search = a.findViewById(R.id.search);

        search.setText("west bay");
        // Both matches are kept in their original list order.
        waitFor(() -> names(a).equals(Arrays.asList("Harbour General Hospital", "Pearl Dental Centre")), 30);

        // The filter replaces the previous text, and the upper-case input still matches, so
        // matching ignores case.
        search.setText("PHARMACY");
        waitFor(() -> names(a).equals(Arrays.asList("Corniche Pharmacy")), 30);
        // No address: the address line and its arrow give way to the other arrow.
        View r = row(a, "Corniche Pharmacy");
        // For a provider with no address, hosAddr is gone, codeArrow shows and openExternalWebsite
        // is gone.
        assertEquals(View.GONE, r.findViewById(R.id.hosAddr).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.codeArrow).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.openExternalWebsite).getVisibility());
    }

    @Test
    public void aSearchWithNoMatchShowsNoHospitalsFoundAndOkReturnsToTheForm() {
        // The stub has no "PHA" providers in "OMN", so the list never fills and the
        // SweetAlertDialog appears instead.
        Activity a = launch(results("OMN", "", "PHA")).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 30);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("No hospitals found", ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        ((SweetAlertDialog) d).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent next = nextStartedActivity();
        assertEquals(Providers.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSearchThatCannotReachTheServerClosesTheLoaderAndShowsAnError() {
        // The search endpoint is made unreachable before launch, so the very first request fails.
        StubServer.unreachable("service/process-search-provider");
        launch(results("QAT", "", ""));
        waitFor(AppTestSupport::errorShownAndLoaderGone, 30);
    }

    @Test
    public void aFilterThatFailsShowsAnErrorAndKeepsTheList() {
        Activity a = launch(results("QAT", "", "")).get();
        waitFor(() -> count(a) == 5, 30);
        // The item has only its address set, to the string "null", and its name is never set.
        ProviderListData noName = new ProviderListData();
        noName.setHos_addr("null");
        // The list is wrapped in a new ArrayList so the adapter receives a list it can change,
        // which Arrays.asList alone would not give.
        ProviderCustomAdapter adapter = new ProviderCustomAdapter(new ArrayList<>(Arrays.asList(noName)), a);
        // Filtering this separate adapter for "harbour" raises the error dialog in activity a,
        // which is the context the adapter was given.
        adapter.getFilter().filter("harbour");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.ERROR_TYPE, 30);
        // After the failed filter the adapter still holds its one item.
        assertEquals(1, adapter.getItemCount());
    }
}
