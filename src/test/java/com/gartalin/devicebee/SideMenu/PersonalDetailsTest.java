/*
 * Robolectric tests edit a member's personal details. Setup starts the stub, stores member A's
 * session and opens PersonalDetails. It then waits until the member is preselected and the city
 * spinner holds the member's city, so every test starts with the city list loaded. A successful
 * update is checked in the data part of the multipart request, in the reopened form and in the
 * stored active_object. Failure tests make common/state, member/updateMember or login/me
 * unreachable and check for an error alert with the progress dialog dismissed.
 */
package com.gartalin.devicebee.SideMenu;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.SideMenu.MenuSteps.confirm;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static com.gartalin.devicebee.SideMenu.MenuSteps.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 13, job 2: the member updates personal details. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {

    private Activity details;

    @Before
    public void openPersonalDetails() throws Exception {
        server();
        storeSession(MEMBER_A);
        details = open(intent(PersonalDetails.class));
        Spinner city = details.findViewById(R.id.spinner2);
        // The member is preselected and the cities of the member's country are loaded.
        waitFor(() -> "Muscat".equals(String.valueOf(city.getSelectedItem())), 20);
    }

    /**
     * Returns the mobile field of whichever screen is passed, so it serves both the first form and
     * the reopened one.
     */
    private EditText mobile(Activity a) {
        return a.findViewById(R.id.mobile_no);
    }

    @Test
    public void updateShowsTheNewMobileNumberAndStoresIt() throws Exception {
        assertEquals("91234567", mobile(details).getText().toString());
        mobile(details).setText("99887766");
        details.findViewById(R.id.updateProfileData).performClick();
        waitForAlert(details, "Update Success!");
        // The update is multipart: its JSON sits in the part named data, and the city is sent as a
        // code rather than the name shown in the spinner.
        JSONObject sent = StubServer.lastRequest("member/updateMember").part("data").json();
        assertEquals("99887766", sent.getString("mobileNo"));
        // The city was not touched, so the code of the preselected city is sent unchanged.
        assertEquals("101", sent.getString("city"));

        confirm("Update Success!");
        // Confirming the success alert restarts PersonalDetails, which must show the new number.
        Activity reopened = open(started(PersonalDetails.class));
        assertEquals("99887766", mobile(reopened).getText().toString());
        JSONObject stored = new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("store_details", Context.MODE_PRIVATE).getString("active_object", "{}"));
        assertEquals("99887766", stored.getString("empMobileNo"));
    }

    @Test
    public void aMobileNumberOfTheWrongLengthIsNamed() {
        // Five digits are refused in the app; the number loaded in setup has eight.
        mobile(details).setText("12345");
        details.findViewById(R.id.updateProfileData).performClick();
        waitForAlert(details, "Please Enter Valid Mobile Number");
        // No request at all proves that the length check ran before sending.
        assertTrue(StubServer.requests("POST", "member/updateMember").isEmpty());
    }

    @Test
    public void aDependantWhoseCityIsNotListedGetsNoOtherMembersCity() throws Exception {
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("store_details", Context.MODE_PRIVATE);
        JSONObject member = new JSONObject(store.getString("active_object", "{}"));
        // The first dependant gets a city code outside the loaded list, and the record is written
        // back before a new screen opens.
        member.getJSONArray("dependants").getJSONObject(0).put("empCity", "199");
        store.edit().putString("active_object", member.toString()).commit();
        // A fresh screen is opened so that it reads the edited record; the setup's screen loaded
        // the old one.
        Activity reopened = open(intent(PersonalDetails.class));
        Spinner city = reopened.findViewById(R.id.spinner2);
        waitFor(() -> "Muscat".equals(String.valueOf(city.getSelectedItem())), 20);
        ((Spinner) reopened.findViewById(R.id.spinner)).setSelection(2);
        // settle lets the selection's handlers and calls finish before the spinner is read.
        settle(20);
        // With no matching city the spinner must show its hint row rather than keep the member's
        // city.
        assertEquals("Select City", String.valueOf(city.getSelectedItem()));
        reopened.findViewById(R.id.updateProfileData).performClick();
        waitForAlert(reopened, "Update Success!");
        // No city key may be sent at all, rather than the member's city code.
        assertFalse(StubServer.lastRequest("member/updateMember").part("data").json().has("city"));
    }

    @Test
    public void aFailedCityLookupClosesTheLoaderWithAnError() {
        // The city lookup fails before the screen opens, so the error comes from its first load.
        StubServer.unreachable("common/state");
        Activity reopened = open(intent(PersonalDetails.class));
        waitForAlert(reopened, "Error!");
        assertFalse(((PersonalDetails) reopened).progress.isShowing());
    }

    @Test
    public void aFailedUpdateClosesTheDialogWithAnError() {
        StubServer.unreachable("member/updateMember");
        details.findViewById(R.id.updateProfileData).performClick();
        waitForAlert(details, "Error!");
        // progress is the activity's own field, read directly, and it must be closed after the
        // failed update.
        assertFalse(((PersonalDetails) details).progress.isShowing());
    }

    @Test
    public void aFailedRefreshAfterTheUpdateClosesTheDialogWithAnError() {
        // Only login/me is cut while member/updateMember still answers, so the error must come
        // from the refresh that follows a successful update.
        StubServer.unreachable("login/me");
        details.findViewById(R.id.updateProfileData).performClick();
        waitForAlert(details, "Error!");
        assertFalse(((PersonalDetails) details).progress.isShowing());
    }
}
