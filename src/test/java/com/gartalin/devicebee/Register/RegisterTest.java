/*
 * Robolectric tests drive registration from the sign-in screen. Setup opens LoginActivity, clicks
 * its register link and launches the RegisterActivity it starts, keeping both screens so a test
 * can go back to sign-in. The success test fills all four fields, accepts the success alert, then
 * signs in with the new credentials and checks the stored user id and policy. The other tests
 * check that an empty field is caught in the app before any POST to login/register. They also
 * check that the stub's refusal text for a civil id already in use reaches the error alert.
 */
package com.gartalin.devicebee.Register;

import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.SideMenu.MenuSteps.confirm;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static com.gartalin.devicebee.SideMenu.MenuSteps.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Login.LoginActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3, job 2: registration from the sign-in screen's link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Insured on a policy (stubs/seed.json "insured") but not yet a member of the app. */
    private static final String NEW_MEMBER = "29811110011";

    /**
     * Kept open across the test: after registration closes, sign-in is resumed in this same
     * instance and its fields are filled there.
     */
    private Activity login;
    private Activity register;

    @Before
    public void openRegistration() {
        server();
        login = open(intent(LoginActivity.class));
        login.findViewById(R.id.register).performClick();
        register = open(started(RegisterActivity.class));
    }

    /**
     * Sets a field of the registration form only; the sign-in fields are set directly on login.
     */
    private void fill(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void aRegisteredMemberSignsIn() throws Exception {
        fill(R.id.civilId, NEW_MEMBER);
        fill(R.id.mobileNo, "97001122");
        fill(R.id.emailId, "salim.amri@mail.example");
        fill(R.id.password, "Salim@2026");
        register.findViewById(R.id.registerButton).performClick();
        // The text must match exactly, both for the wait and for confirm, which looks the alert up
        // by its title or content.
        waitForAlert(register, "Registration successful. Please sign in.");
        confirm("Registration successful. Please sign in.");
        // Confirming the alert must close the registration screen, which returns the user to
        // sign-in rather than starting a new screen.
        assertTrue(register.isFinishing());

        ((EditText) login.findViewById(R.id.civilId)).setText(NEW_MEMBER);
        ((EditText) login.findViewById(R.id.password)).setText("Salim@2026");
        login.findViewById(R.id.signIn).performClick();
        // Signing in must start Home; started fails on any other screen.
        started(DashboardActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // userId under TokenApi must be the new civil id, showing that the session now belongs to
        // the newly registered member.
        assertEquals(NEW_MEMBER, app.getSharedPreferences("TokenApi", Context.MODE_PRIVATE).getString("userId", null));
        JSONObject policy = new JSONObject(app.getSharedPreferences("store_details", Context.MODE_PRIVATE)
                .getString("active_object", "{}"));
        // The stored active policy must carry the number entered at registration, showing that
        // sign-in fetched the record the registration created.
        assertEquals("97001122", policy.getString("empMobileNo"));
    }

    @Test
    public void anEmptyFieldIsNamedBeforeAnyRequest() {
        // The mobile number is left out on purpose; it is the field the warning below must name.
        fill(R.id.civilId, NEW_MEMBER);
        fill(R.id.emailId, "salim.amri@mail.example");
        fill(R.id.password, "Salim@2026");
        register.findViewById(R.id.registerButton).performClick();
        waitForAlert(register, "Please Enter Mobile Number");
        // An empty list proves that the app's own checks stopped the flow, not a refusal from the
        // server.
        assertTrue(StubServer.requests("POST", "login/register").isEmpty());
    }

    @Test
    public void aCivilIdAlreadyRegisteredIsRefusedWithTheServersMessage() {
        // This civil id is already registered in the stub's data, so the server refuses it with a
        // message naming the id.
        fill(R.id.civilId, "28701010001");
        fill(R.id.mobileNo, "91234567");
        fill(R.id.emailId, "omar.nasser@mail.example");
        fill(R.id.password, "Other@123");
        register.findViewById(R.id.registerButton).performClick();
        waitForAlert(register, "Civil ID 28701010001 is already registered");
        // The server's message appears together with the generic Error! title.
        assertTrue(visibleTexts(register).contains("Error!"));
    }
}
