/*
 * Robolectric tests drive the policy chooser for a member who holds two policies. The first test
 * opens Home with a stored session, whose login/me check routes to PolicyStatusActivity. Clicking
 * a card must save that policy's status and JSON under store_details. Reopened Home then shows the
 * expiry date, picks its tiles and sends the chosen policy's id to claims/latestes. The second
 * test makes login/me unreachable and checks that the list screen reports the failure and
 * dismisses its progress dialog. Each test starts the stub and stores the session before any
 * screen opens, because open lets the screen's calls answer before it returns.
 */
package com.gartalin.devicebee.PolicyStatus;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_B;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3, job 1: a member with two policies chooses one after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePolicyTest {

    @Test
    public void choosingTheSecondPolicyShowsItOnHome() throws Exception {
        server();
        storeSession(MEMBER_B);
        // Home's login/me check finds two policies and opens the list.
        open(intent(DashboardActivity.class));
        // Home does not show the list itself; it starts PolicyStatusActivity, so the test takes
        // that started intent and launches it as the app would.
        Activity list = open(started(PolicyStatusActivity.class));
        RecyclerView cards = list.findViewById(R.id.policy_recyclerView);
        // Cards bind only after the stub answers, so the test polls until both are laid out,
        // within the bound passed to waitFor.
        waitFor(() -> cards.getChildCount() == 2, 20);
        // Index 1 is the second policy, the in-active one, which is why the status and the stored
        // key checked below read In-Active and in_active_object.
        View second = cards.getChildAt(1);
        assertEquals("In-Active", ((TextView) second.findViewById(R.id.policyStatus)).getText().toString());
        assertEquals("MED-2025-0404", ((TextView) second.findViewById(R.id.policyValue)).getText().toString());

        // The click must leave policy_status and the chosen policy's JSON in store_details;
        // reopened Home reads them below.
        second.findViewById(R.id.policyCard).performClick();
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("store_details", Context.MODE_PRIVATE);
        assertEquals("In-Active", store.getString("policy_status", null));
        assertEquals("60004", new JSONObject(store.getString("in_active_object", "{}")).getString("empPolTransId"));

        // The choice leads back to Home, so the next started activity must be DashboardActivity.
        Activity home = open(started(DashboardActivity.class));
        TextView expiry = home.findViewById(R.id.expiryDate);
        assertTrue(expiry.getText().toString(), expiry.getText().toString().endsWith("30 Jun 2026"));
        // That policy allows no reimbursement claims, so Home lists no Claims tile.
        assertFalse(visibleTexts(home).toString(), visibleTexts(home).contains("Claims"));
        assertTrue(visibleTexts(home).contains("Benefits"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.switchPolicy).getVisibility());
        // The claims request must carry the chosen policy's empPolTransId, showing that Home used
        // the stored second policy and not the first.
        assertEquals("60004", StubServer.lastRequest("claims/latestes").json().getString("polTransId"));

        // Home's switch link reopens the list.
        home.findViewById(R.id.switchPolicy).performClick();
        // started throws if the next activity is not the list, so no assertion is needed here.
        started(PolicyStatusActivity.class);
    }

    @Test
    public void aFailedPolicyLoadClosesTheSpinnerWithAnError() throws Exception {
        server();
        storeSession(MEMBER_B);
        // Only login/me fails; the stored session still lets the list screen open and try the
        // call.
        StubServer.unreachable("login/me");
        Activity list = open(intent(PolicyStatusActivity.class));
        waitFor(() -> visibleTexts(list).contains("Error!"), 30);
        // progress is read straight from the activity, so this test relies on that field staying
        // visible to this package.
        assertFalse(((PolicyStatusActivity) list).progress.isShowing());
    }
}
