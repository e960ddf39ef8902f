/*
 * Tests Providers, the provider search form with five spinners: country, city, area, facility and
 * provider type. The main test waits for each spinner's list to load in turn, makes choices and
 * submits. It then checks that the ProviderSubmitResult intent carries the codes behind the chosen
 * labels and the policy and transaction ids. The other tests make the country or city request
 * fail, or answer 401, and expect the loader to close and an error to show.
 */
package com.gartalin.devicebee.Dashboard.Providers;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.gartalin.devicebee.AppTestSupport;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 9, job 1: the provider search form. */
@RunWith(RobolectricTestRunner.class)
public class ProviderSearchFormTest {

    /**
     * Returns the spinner's entries as strings, or an empty list while it has no adapter, so
     * waitFor can poll a spinner that has not loaded yet.
     */
    static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) out.add(String.valueOf(s.getAdapter().getItem(i)));
        return out;
    }

    @Test
    public void formFillsForTheDefaultCountryAndSubmitSendsTheChosenIds() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity form = launch(new Intent(RuntimeEnvironment.getApplication(), Providers.class)).get();
        Spinner country = form.findViewById(R.id.spinner), city = form.findViewById(R.id.spinner2),
                area = form.findViewById(R.id.spinner3), facility = form.findViewById(R.id.spinner4),
                type = form.findViewById(R.id.spinner5);

        // The city list appearing shows the country load has finished; the default country is
        // Qatar, and its code "QAT" was sent in the city request.
        waitFor(() -> items(city).equals(Arrays.asList("All", "Doha", "Al Wakrah")), 30);
        assertEquals("Qatar", country.getSelectedItem());
        assertEquals("QAT", StubServer.lastRequest("service/city-search-provider").json().optString("country"));
        waitFor(() -> items(facility).contains("General Practice") && items(type).contains("Clinic"), 30);
        // settle(10) gives queued work time to finish before the selections below are made.
        settle(10);

        // Index 0 is "All", so 1 selects Doha, and that selection loads the area list waited on
        // next.
        city.setSelection(1);
        settle(10);
        waitFor(() -> items(area).equals(Arrays.asList("All", "West Bay", "Al Sadd")), 30);
        // Index 2 is "Al Sadd", and it is submitted as "SAD".
        area.setSelection(2);
        // Facility and type are looked up by their label, so the test does not depend on their
        // positions in the lists.
        facility.setSelection(items(facility).indexOf("General Practice"));
        type.setSelection(items(type).indexOf("Clinic"));
        settle(3);
        form.findViewById(R.id.submit).performClick();

        // Submit may start the next screen only after further work, so this waits up to 10 instead
        // of reading the queue at once.
        Intent next = waitForStartedActivity(10);
        assertEquals(ProviderSubmitResult.class.getName(), next.getComponent().getClassName());
        assertEquals("QAT", next.getStringExtra("countryID"));
        assertEquals("DOH", next.getStringExtra("cityID"));
        assertEquals("SAD", next.getStringExtra("areaID"));
        assertEquals("GP", next.getStringExtra("facilityID"));
        assertEquals("CLI", next.getStringExtra("proTypeID"));
        // These two ids and the civil id come from none of the spinners; they are the same values
        // that ProviderResultsTest.results puts in its intent.
        assertEquals("50011", next.getStringExtra("empTransId"));
        assertEquals("70001", next.getStringExtra("empPolTransId"));
        assertEquals(MEMBER_A, next.getStringExtra("empCivilId"));
    }

    @Test
    public void aCountryListThatCannotBeFetchedClosesTheLoaderAndShowsAnError() throws Exception {
        server();
        storeSession(MEMBER_A);
        // Made unreachable before launch, because the country list is requested as the form opens.
        StubServer.unreachable("common/country");
        launch(new Intent(RuntimeEnvironment.getApplication(), Providers.class));
        waitFor(AppTestSupport::errorShownAndLoaderGone, 30);
    }

    @Test
    public void aCountryListErrorAnswerClosesTheLoaderAndShowsAnError() throws Exception {
        server();
        storeSession(MEMBER_A);
        // The server answers, but with a 401 and a message, which the form must treat as an error
        // just like no answer at all.
        StubServer.override("POST", "common/country", x -> x.reply(401, StubServer.obj("message", "Unauthorized")));
        launch(new Intent(RuntimeEnvironment.getApplication(), Providers.class));
        waitFor(AppTestSupport::errorShownAndLoaderGone, 30);
    }

    @Test
    public void aCityListThatCannotBeFetchedClosesTheLoaderAndShowsAnError() throws Exception {
        server();
        storeSession(MEMBER_A);
        // The country list loads normally, and the failure comes at the city request that follows
        // it.
        StubServer.unreachable("service/city-search-provider");
        launch(new Intent(RuntimeEnvironment.getApplication(), Providers.class));
        waitFor(AppTestSupport::errorShownAndLoaderGone, 30);
    }
}
