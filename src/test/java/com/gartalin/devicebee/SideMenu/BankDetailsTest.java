/*
 * Robolectric tests cover editing bank details for the signed-in member and for the dependants.
 * openBankDetails starts the stub, stores a session and launches BankDetails with the sideMenu
 * extra; openDependants does the same for DependentBankDetails. Each test builds its state through
 * one of these helpers. An update is checked three ways: the request the stub recorded, the stub's
 * own policy data that later login/me answers return, and the active_object JSON kept in
 * store_details. Failure tests make an endpoint unreachable after loading and check for an error
 * alert with the newest progress dialog gone; one test also captures OkHttp's logging to check
 * that no bearer token is written.
 */
package com.gartalin.devicebee.SideMenu;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.SideMenu.MenuSteps.confirm;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static com.gartalin.devicebee.SideMenu.MenuSteps.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.gartalin.devicebee.DependentBankDetails;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

/** Issue 13, job 3: bank details of the member and of the dependants. */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsTest {

    /** Bank details as the side menu opens them, for a member signed in. */
    private static Activity openBankDetails(String civilId) throws Exception {
        // The stub and session must exist before launch, since open lets the screen's calls answer
        // before it returns.
        server();
        storeSession(civilId);
        Intent intent = MenuSteps.intent(BankDetails.class);
        // The extra is set as the side menu sets it, so the screen takes the same path it takes
        // from there.
        intent.putExtra("bankDetails", "sideMenu");
        return open(intent);
    }

    /** The dependants' bank details as BankDetails opens them, for member A signed in. */
    private static Activity openDependants() throws Exception {
        server();
        storeSession(MEMBER_A);
        return open(MenuSteps.intent(DependentBankDetails.class));
    }

    /** Whether the newest progress dialog or loader still shows. */
    private static boolean spinning() {
        // getShownDialogs lists the dialogs shown so far, so the loop keeps the last
        // ProgressDialog and asks whether it still shows; with none shown the result is false.
        Dialog newest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) newest = d;
        return newest != null && newest.isShowing();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void updateStoresTheMembersRecordTheServerAnswers() throws Exception {
        // Member A's seeded record fills the form on open, so the first two asserts check loading
        // before any edit.
        Activity bank = openBankDetails(MEMBER_A);
        assertEquals("Harbour Bank", text(bank, R.id.bank_name));
        assertEquals("0101234567890", text(bank, R.id.acc_num));
        set(bank, R.id.acc_num, "0109998887776");
        set(bank, R.id.Location, "Qurum");
        bank.findViewById(R.id.updateBankData).performClick();
        waitForAlert(bank, "Update Success!");
        // The request names the account number bankAcNo, while the stored record checked below
        // names it empBankAcNo.
        assertEquals("0109998887776", StubServer.lastRequest("member/updateMemberBank").json().getString("bankAcNo"));
        // What login/me answers from now on.
        assertEquals("Qurum", StubServer.get().policies(MEMBER_A).getJSONObject(0).getString("empBankBranch"));

        // The store and the restarted screen are checked only after confirming, because the test
        // expects both to be updated once the alert's OK is pressed.
        confirm("Update Success!");
        JSONObject stored = new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("store_details", Context.MODE_PRIVATE).getString("active_object", "{}"));
        assertEquals("0109998887776", stored.getString("empBankAcNo"));
        // Reopening must show both edits, not the values seeded at the start.
        Activity reopened = open(started(BankDetails.class));
        assertEquals("0109998887776", text(reopened, R.id.acc_num));
        assertEquals("Qurum", text(reopened, R.id.Location));
    }

    @Test
    public void arabicStoredShowsTheFormInArabicRightToLeft() throws Exception {
        // commit, unlike apply, writes the preference synchronously, so the screen opened next
        // reads Arabic when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", "ar").commit();
        Activity bank = openBankDetails(MEMBER_A);
        assertTrue(visibleTexts(bank).toString(), visibleTexts(bank).contains("البيانات المصرفية"));
        // Arabic must also flip the window's layout direction, checked on the decor view rather
        // than on a single widget.
        assertEquals(View.LAYOUT_DIRECTION_RTL, bank.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void eachEmptyFieldIsNamedBeforeAnyRequest() throws Exception {
        Activity bank = openBankDetails(MEMBER_A);
        // fields and warnings pair by index, so the i-th warning must name the i-th field and both
        // arrays must stay the same length.
        int[] fields = {R.id.bank_name, R.id.acc_num, R.id.Location, R.id.iban};
        String[] warnings = {"Please Enter Bank Name", "Please Enter Account Number", "Please Enter Bank Location", "Please Enter IBAN"};
        for (int i = 0; i < fields.length; i++) {
            // Each field is restored after its check so that only one is empty at a time;
            // otherwise an earlier empty field could be the one named instead.
            String kept = text(bank, fields[i]);
            set(bank, fields[i], "");
            bank.findViewById(R.id.updateBankData).performClick();
            waitForAlert(bank, warnings[i]);
            // The warning is dismissed so that it does not stay over the form during the next
            // field's check.
            confirm(warnings[i]);
            set(bank, fields[i], kept);
        }
        // No POST at all proves that every warning came from the app's own checks.
        assertTrue(StubServer.requests("POST", "member/updateMemberBank").isEmpty());
    }

    @Test
    public void aMemberWithNoBankFieldsOpensWithEmptyFields() throws Exception {
        // Member C's record has no bank values, and each field must still read as empty.
        Activity bank = openBankDetails(MEMBER_C);
        assertEquals("", text(bank, R.id.bank_name));
        assertEquals("", text(bank, R.id.acc_num));
        assertEquals("", text(bank, R.id.Location));
        assertEquals("", text(bank, R.id.iban));
    }

    @Test
    public void aDependantsBankDetailsAreLoadedAndUpdated() throws Exception {
        Activity bank = openBankDetails(MEMBER_A);
        // The dependants' screen is reached from the member's bank screen, so the started intent
        // must be DependentBankDetails.
        bank.findViewById(R.id.updateDependantBankData).performClick();
        Activity dependants = open(started(DependentBankDetails.class));
        ((Spinner) dependants.findViewById(R.id.spinner)).setSelection(1);
        // The account field fills only after that load answers, so the test polls for the
        // dependant's number.
        waitFor(() -> text(dependants, R.id.account_no).equals("0101234567891"), 20);
        // The load is keyed by the dependant's empTransId in the request body.
        assertEquals("50012", StubServer.lastRequest("member/load-member").json().getString("empTransId"));

        set(dependants, R.id.account_no, "0105554443332");
        dependants.findViewById(R.id.updateProfileData).performClick();
        waitForAlert(dependants, "Member Details Updated..");
        // The stub's own data for the first dependant must now hold the new number, so later
        // login/me answers carry it.
        JSONObject laila = StubServer.get().policies(MEMBER_A).getJSONObject(0).getJSONArray("dependants").getJSONObject(0);
        assertEquals("0105554443332", laila.getString("empBankAcNo"));
    }

    @Test
    public void aFailedUpdateClosesTheSpinnerWithAnError() throws Exception {
        Activity bank = openBankDetails(MEMBER_A);
        // The endpoint is cut only after the screen has loaded, so its earlier loading calls still
        // succeed.
        StubServer.unreachable("member/updateMemberBank");
        bank.findViewById(R.id.updateBankData).performClick();
        waitForAlert(bank, "Error!");
        // The progress dialog must be dismissed on failure, not left covering the error.
        assertFalse(spinning());
    }

    @Test
    public void aDependantsLoadAndUpdateLogNoToken() throws Exception {
        // A thread-safe list, since OkHttp may log from its own threads while the test reads the
        // list on the main thread.
        List<String> logged = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord r) {
                logged.add(String.valueOf(r.getMessage()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // OkHttp's logging interceptor writes through this logger when not on a device.
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(handler);
        // The handler is removed in finally so that a failing test does not leave it attached to
        // the shared JVM logger for later tests.
        try {
            Activity dependants = openDependants();
            ((Spinner) dependants.findViewById(R.id.spinner)).setSelection(1);
            waitFor(() -> text(dependants, R.id.account_no).equals("0101234567891"), 20);
            dependants.findViewById(R.id.updateProfileData).performClick();
            waitForAlert(dependants, "Member Details Updated..");
        } finally {
            okhttp.removeHandler(handler);
        }
        // Any line with the Bearer scheme would mean an Authorization header was logged; the
        // captured lines are printed if the check fails.
        assertFalse(logged.toString(), logged.toString().contains("Bearer"));
    }

    @Test
    public void aFailedMemberLoadClosesTheLoaderAndShowsNoEarlierDetails() throws Exception {
        Activity dependants = openDependants();
        Spinner members = dependants.findViewById(R.id.spinner);
        members.setSelection(1);
        waitFor(() -> text(dependants, R.id.account_no).equals("0101234567891"), 20);
        // The endpoint is cut after the first load succeeds, so the account field already holds
        // that dependant's number and the test can see it cleared.
        StubServer.unreachable("member/load-member");
        // Position 2 is the second dependant, whose load now fails.
        members.setSelection(2);
        waitForAlert(dependants, "Error!");
        assertFalse(spinning());
        // The field must be emptied, not left showing the previous dependant's number.
        assertEquals("", text(dependants, R.id.account_no));
    }

    @Test
    public void aDependantWithNoBankKeysIsStillListed() throws Exception {
        server();
        storeSession(MEMBER_A);
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("store_details", Context.MODE_PRIVATE);
        // The stored member record is edited here: the first dependant loses both bank keys and
        // the record is written back before the screen opens.
        JSONObject member = new JSONObject(store.getString("active_object", "{}"));
        JSONObject laila = member.getJSONArray("dependants").getJSONObject(0);
        laila.remove("empBankCode");
        laila.remove("empBankAcNo");
        // commit writes synchronously, so the screen opened next reads the edited record.
        store.edit().putString("active_object", member.toString()).commit();
        Activity dependants = open(MenuSteps.intent(DependentBankDetails.class));
        // The hint row and both dependants.
        assertEquals(3, ((Spinner) dependants.findViewById(R.id.spinner)).getCount());
    }
}
