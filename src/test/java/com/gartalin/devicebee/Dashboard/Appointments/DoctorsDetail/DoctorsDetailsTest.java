/*
 * Checks one provider's doctors list, opened with the extras doctorsOf builds, after a sign-in
 * that runs before each test. The first test follows the fetch from the request sent to the rows
 * shown, then filters the rows by typing in the search box. The second covers a provider with no
 * doctors, where a dialog replaces the list. count reads the heading count that both tests wait
 * on.
 */
package com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Issue 9, job 5: the doctors of a provider. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsDetailsTest {

    /** The intent MapActivity's Doctors button builds. */
    public static Intent doctorsOf(String custCode, String hosName, String facilityId) {
        // The (String) cast makes putExtra pick its String overload, so "civilId" is stored as a
        // null String; an uncast null would not compile because the overloads are ambiguous.
        return new Intent(RuntimeEnvironment.getApplication(), DoctorsDetails.class)
                .putExtra("custCode", custCode).putExtra("getCountryCode", "QAT").putExtra("civilId", (String) null)
                .putExtra("hosName", hosName).putExtra("facilityId", facilityId);
    }

    /**
     * Reads the doctorCount heading, for example "2 Doctor(s)".
     */
    static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.doctorCount)).getText().toString();
    }

    @Before
    public void signIn() throws Exception {
        server();
        storeSession(MEMBER_A);
    }

    @Test
    public void theFacilitysDoctorsShowAndTheSearchUpdatesTheCount() throws Exception {
        Activity a = launch(doctorsOf("P1001", "Harbour General Hospital", "GP")).get();
        waitFor(() -> count(a).equals("2 Doctor(s)"), 30);
        assertEquals("Harbour General Hospital", ((TextView) a.findViewById(R.id.textHead)).getText().toString());
        // The last doctors-search-provider request must carry the custCode as "code" and the
        // facilityId as "facility".
        JSONObject sent = StubServer.lastRequest("service/doctors-search-provider").json();
        assertEquals("P1001", sent.getString("code"));
        assertEquals("GP", sent.getString("facility"));
        waitFor(() -> visibleTexts(a).containsAll(Arrays.asList("Dr. Karim Mansour", "Dr. Nadia Saleh")), 10);

        ((EditText) a.findViewById(R.id.search)).setText("nadia");
        waitFor(() -> count(a).equals("1 Doctor(s)"), 30);
        // The removed row is waited for rather than asserted, giving the list time to redraw after
        // the count changes.
        waitFor(() -> !visibleTexts(a).contains("Dr. Karim Mansour"), 10);
        assertTrue(visibleTexts(a).containsAll(Arrays.asList("Dr. Nadia Saleh", "Specialist", "General Practice")));
    }

    @Test
    public void aFacilityWithNoDoctorsShowsNoDoctorsFoundAndOkCloses() {
        Activity a = launch(doctorsOf("P1005", "Corniche Pharmacy", "")).get();
        // For P1005 a SweetAlertDialog appears instead of rows; the wait polls the latest dialog
        // until it is one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 30);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("No doctors found", ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        ((SweetAlertDialog) d).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Pressing the dialog's confirm button must finish the activity.
        assertTrue(a.isFinishing());
    }
}
