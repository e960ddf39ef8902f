/*
 * Tests the two map screens reached from the provider results list. A row's detail opens
 * MapActivity for one provider, and the show-on-map button opens ViewMapActivity for the whole
 * list. Each test launches ProviderSubmitResult with the intent from ProviderResultsTest.results
 * and polls the list through that class's count or names helpers until the data is loaded. It then
 * clicks a control, takes the recorded intent with nextStartedActivity and launches that intent by
 * hand to reach the next screen. The tests check the geo intents, the extras passed on to
 * DoctorsDetails, and which providers the map list keeps.
 */
package com.gartalin.devicebee.Dashboard.Providers;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Providers.ProviderResultsTest.count;
import static com.gartalin.devicebee.Dashboard.Providers.ProviderResultsTest.names;
import static com.gartalin.devicebee.Dashboard.Providers.ProviderResultsTest.results;
import static com.gartalin.devicebee.Dashboard.Providers.ProviderResultsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail.DoctorsDetails;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Issue 9, jobs 3 and 4: one provider (MapActivity) and all of them on the map (ViewMapActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProviderMapTest {

    /**
     * Runs before each test, so every launch below finds the stub server set up and MEMBER_A's
     * session stored.
     */
    @Before
    public void signIn() throws Exception {
        server();
        storeSession(MEMBER_A);
    }

    @Test
    public void aRowOpensTheProviderWithItsMapLocationAndDoctors() {
        // The city "WAK" narrows the stub's results to a single provider, so the wait is for a
        // one-element name list.
        Activity list = launch(results("QAT", "WAK", "")).get();
        waitFor(() -> names(list).equals(Arrays.asList("Wakrah Medical Centre")), 30);
        // The click goes to the row's detailLayout child rather than the row itself, and the
        // assertion below shows that this child is what starts MapActivity.
        row(list, "Wakrah Medical Centre").findViewById(R.id.detailLayout).performClick();
        // Clicks only record the intent, so the map screen appears only when this intent is passed
        // to launch.
        Intent toMap = nextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());

        Activity map = launch(toMap).get();
        List<String> texts = visibleTexts(map);
        // The list of texts is the failure message, so a missing entry prints everything that was
        // shown.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Wakrah Medical Centre", "Hospital",
                "Al Wukair Road, Al Wakrah", "44001004", "info@wakrah-medical.example", "www.wakrah-medical.example")));

        // openMap hands off with an ACTION_VIEW geo URI, and only its prefix is checked, so
        // anything after the coordinates may vary.
        map.findViewById(R.id.openMap).performClick();
        Intent geo = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo", geo.getData().getScheme());
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:25.1710,51.6030"));

        // The doctors button passes the provider's code, the country of the original search and
        // the hospital name. The empty facilityId matches the empty facilityID that results() puts
        // in the search intent.
        map.findViewById(R.id.doctors).performClick();
        Intent doctors = nextStartedActivity();
        assertEquals(DoctorsDetails.class.getName(), doctors.getComponent().getClassName());
        assertEquals("P1004", doctors.getStringExtra("custCode"));
        assertEquals("QAT", doctors.getStringExtra("getCountryCode"));
        assertEquals("Wakrah Medical Centre", doctors.getStringExtra("hosName"));
        assertEquals("", doctors.getStringExtra("facilityId"));
    }

    @Test
    public void showOnMapListsEveryProviderAndOpensTheChosenOnesLocation() {
        // Searching "OMN" with no city or type gives three providers.
        Activity list = launch(results("OMN", "", "")).get();
        waitFor(() -> count(list) == 3, 30);
        // With nothing typed in the search box, the map screen is started with status "all".
        list.findViewById(R.id.show_on_map).performClick();
        Intent toMap = nextStartedActivity();
        assertEquals(ViewMapActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals("all", toMap.getStringExtra("status"));

        Activity map = launch(toMap).get();
        ListView rows = map.findViewById(R.id.mapList);
        assertEquals(3, rows.getAdapter().getCount());
        // Each map row is the name, a newline, then "lat, lng". Here the coordinates have three
        // decimals, while the Qatar rows at 104 have four, so the row text carries no fixed
        // precision.
        assertEquals("Ruwi Eye Clinic\n23.599, 58.545", rows.getAdapter().getItem(1));
        // performItemClick fires the list's item listener for position 1 as a tap on the second
        // row would, and that listener starts the geo view.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent geo = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:23.599,58.545"));
    }

    @Test
    public void showOnMapAfterASearchListsOnlyTheMatches() {
        Activity list = launch(results("QAT", "", "")).get();
        // All of "QAT" gives five providers, the starting point before the search box narrows
        // them.
        waitFor(() -> count(list) == 5, 30);
        ((EditText) list.findViewById(R.id.search)).setText("west bay");
        // Waiting for two rows ensures the filter has been applied before show_on_map reads the
        // list.
        waitFor(() -> count(list) == 2, 30);
        list.findViewById(R.id.show_on_map).performClick();
        Intent toMap = nextStartedActivity();
        // After a search the status is "filter", and the map list then holds only the two matches
        // instead of all five.
        assertEquals("filter", toMap.getStringExtra("status"));

        ListView rows = launch(toMap).get().findViewById(R.id.mapList);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Pearl Dental Centre\n25.3290, 51.5260", rows.getAdapter().getItem(1));
    }

    @Test
    public void aProviderWithoutALongitudeLeavesTheOthersWithTheirOwnCoordinates() throws Exception {
        // The first stub provider loses its longitude before the search runs. The map list then
        // has 4 rows instead of 5, and row 0 shows the next provider's own coordinates.
        StubServer.get().list("providers").getJSONObject(0).remove("custLongitude"); // Harbour General Hospital
        Activity list = launch(results("QAT", "", "")).get();
        waitFor(() -> count(list) == 5, 30);
        list.findViewById(R.id.show_on_map).performClick();

        // The intent from show_on_map is launched directly, without checking its target, since the
        // previous test already covers that.
        ListView rows = launch(nextStartedActivity()).get().findViewById(R.id.mapList);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Sadd Family Clinic\n25.285, 51.499", rows.getAdapter().getItem(0));
    }
}
