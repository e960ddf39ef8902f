/*
 * Checks benefit limits for the member and for one dependant, a benefit's detail screen, and two
 * failure paths. limitsOf walks from Benefits to BenefitsLimits, picks a spinner position, submits
 * and returns once the card grid holds the expected number of cards, after which the request sent
 * is read back from StubServer. A card tap is checked through the extras of the started intent
 * before the detail screen is launched with them. The last two tests make StubServer fail a path
 * and check that the screen recovers.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.spinnerShowing;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.openBenefits;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.started;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.gartalin.devicebee.Dashboard.Benefits.BenefitListDescription.BenefitListDescrption;
import com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits.BenefitsLimits;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 8, job 2: benefit limits, for the member and for a dependant, and a benefit's detail. */
@RunWith(RobolectricTestRunner.class)
public class BenefitLimitsTest {

    /** Opens Benefit Limit from Benefits, picks a spinner entry (1 = the member), submits and waits for the grid. */
    private static Activity limitsOf(int spinnerPosition, int cards) throws Exception {
        // openBenefits also signs MEMBER_A in, which is why this class has no @Before.
        Activity benefits = openBenefits(MEMBER_A);
        tap(benefits, "Benefit Limit");
        Activity limits = launch(started(BenefitsLimits.class)).get();
        ((Spinner) limits.findViewById(R.id.spinner)).setSelection(spinnerPosition);
        // Lets the spinner selection take effect before submit is pressed.
        settle(3);
        limits.findViewById(R.id.submit).performClick();
        RecyclerView grid = limits.findViewById(R.id.card_recyclerView);
        // The adapter is null until the answer arrives, so it is checked before counting; cards is
        // 6 for the member and 3 for the dependant.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == cards, 30);
        return limits;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void membersCardsCarryTheSeededAmountsAndTheDetailLoadsSubBenefits() throws Exception {
        Activity limits = limitsOf(1, 6);
        JSONObject sent = StubServer.lastRequest("policy/loadBenefit").json();
        // Position 1 sends the member's ids, empTransId 50011 and polTransId 70001.
        assertEquals("50011", sent.getString("empTransId"));
        assertEquals("70001", sent.getString("polTransId"));

        tap(limits.findViewById(R.id.card_recyclerView), "Basic");
        Intent card = started(BenefitListDescrption.class);
        // Amounts travel as three-decimal strings, and the balance is limit minus used: 5000.000 −
        // 1375.500 = 3624.500.
        assertEquals("5000.000", card.getStringExtra("benLimit"));
        assertEquals("1375.500", card.getStringExtra("benUtilizedAmt"));
        assertEquals("3624.500", card.getStringExtra("benBalanceLimit"));

        Activity detail = launch(card).get();
        assertEquals("Basic", text(detail, R.id.textHeading));
        // The detail screen shows them with thousands separators and two decimals, so 3624.500
        // becomes "3,624.50".
        assertEquals("3,624.50", text(detail, R.id.balanceValue));
        assertEquals("5,000.00", text(detail, R.id.limitValue));
        assertEquals("1,375.50", text(detail, R.id.utilizedValue));
        // 1375.5 of 5000 is 27.51 percent; the indicator must hold 28.0, the whole number that
        // rounds to.
        assertEquals(28.0, ((CircularProgressIndicator) detail.findViewById(R.id.circular_progresss)).getProgress(), 0);

        RecyclerView subs = detail.findViewById(R.id.benefit_recyclerView);
        waitFor(() -> subs.getAdapter() != null && subs.getAdapter().getItemCount() == 3, 30);
        // Sub-benefits are fetched with the tapped card's code, B01 for Basic.
        assertEquals("B01", StubServer.lastRequest("policy/loadSubBenefit").json().getString("benCode"));
        // The first commit's flavor "qlm" keeps the sub-benefit list hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.limitlistlayout).getVisibility());
    }

    @Test
    public void aDependantsLimitsAreThatDependants() throws Exception {
        // Position 2 is a dependant, whose request carries empTransId 50012 and polTransSrNo "2"
        // instead of the member's ids.
        Activity limits = limitsOf(2, 3);
        JSONObject sent = StubServer.lastRequest("policy/loadBenefit").json();
        assertEquals("50012", sent.getString("empTransId"));
        assertEquals("2", sent.getString("polTransSrNo"));

        tap(limits.findViewById(R.id.card_recyclerView), "Maternity");
        Activity detail = launch(started(BenefitListDescrption.class)).get();
        assertEquals("Maternity", text(detail, R.id.textHeading));
        // The same arithmetic for Maternity: 2000 − 600 = 1400, shown as "1,400.00".
        assertEquals("1,400.00", text(detail, R.id.balanceValue));
        assertEquals("2,000.00", text(detail, R.id.limitValue));
        assertEquals("600.00", text(detail, R.id.utilizedValue));
    }

    @Test
    public void noNetworkOnSubmitClosesTheDialogAndTellsTheUser() throws Exception {
        Activity benefits = openBenefits(MEMBER_A);
        tap(benefits, "Benefit Limit");
        Activity limits = launch(started(BenefitsLimits.class)).get();
        // Only loadBenefit is made unreachable, and only after the screen has opened.
        StubServer.unreachable("policy/loadBenefit");
        limits.findViewById(R.id.submit).performClick();
        // Any toast text will do; after it the progress spinner must close.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30);
        waitFor(() -> !spinnerShowing(), 10);
        settle(2);
        // Exactly one POST shows that the failed submit is not sent again.
        assertEquals(1, StubServer.requests("POST", "policy/loadBenefit").size());
    }

    @Test
    public void anEmptyErrorAnswerForTheSubBenefitsDoesNotCrash() throws Exception {
        openBenefits(MEMBER_A);
        // The stand-in answers this path with an error status and no body.
        StubServer.override("POST", "policy/loadSubBenefit", x -> x.bytes(500, "application/json", new byte[0]));
        // Throwables from threads without their own handler go into crashes instead of ending the
        // run; the previous default is restored in finally so later tests keep it.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // The detail screen is launched straight from extras matching the member's Basic card,
            // so the limit screens play no part.
            Intent card = new Intent(RuntimeEnvironment.getApplication(), BenefitListDescrption.class)
                    .putExtra("empTransId", "50011").putExtra("polTransId", "70001").putExtra("polTransSrNo", "1")
                    .putExtra("benCode", "B01").putExtra("benBalanceLimit", "3624.500").putExtra("benLimit", "5000.000")
                    .putExtra("benUtilizedAmt", "1375.500").putExtra("benCodeDesc", "Basic");
            launch(card);
            // Waits until the failing request has been made, then settles so its answer is handled
            // before crashes is checked.
            waitFor(() -> StubServer.lastRequest("policy/loadSubBenefit") != null, 30);
            settle(3);
            assertTrue("no crash: " + crashes, crashes.isEmpty());
            assertFalse("the spinner is closed", spinnerShowing());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
