/*
 * Checks the Benefits overview: reached from the dashboard's Benefits tile, it shows the member's
 * policy details, and each of its four cards starts its own screen. Started intents are only
 * checked, never launched, so the same Benefits activity takes all four taps. A second test stores
 * Arabic first and follows Benefits into Benefit Limit. Each test signs in itself, as the class
 * has no @Before.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.started;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits.BenefitsLimits;
import com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate.HealthCertificate;
import com.gartalin.devicebee.Dashboard.Benefits.InsuranceCard.InsuranceCard;
import com.gartalin.devicebee.Dashboard.Benefits.Tables.TableOfBenifits;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8, job 1: the Benefits overview. */
@RunWith(RobolectricTestRunner.class)
public class BenefitsOverviewTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void benefitsTileShowsThePolicyAndItsFourCardsRoute() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity dashboard = launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).get();
        // Lets the dashboard load its tiles before its list is searched for the Benefits tile.
        settle(20);
        // Empties the started-intent queue, so the started() check below sees the tile's intent
        // and not one the dashboard issued while loading.
        while (nextStartedActivity() != null) {
            // only what the Benefits tile starts counts
        }
        tap(dashboard.findViewById(R.id.homerecyclerView), "Benefits");
        Activity benefits = launch(started(Benefits.class)).get();

        // The four header fields must read as MEMBER_A's policy: member id, plan, period and
        // policy number.
        assertEquals("MB1000101", text(benefits, R.id.memberId));
        assertEquals("Gold Family Plan", text(benefits, R.id.planDesc));
        assertEquals("01 Jul 2026 to 30 Jun 2027", text(benefits, R.id.fromToDate));
        assertEquals("MED-2026-0101", text(benefits, R.id.policyNumber));

        // started() takes the next queued intent, so each tap must start the screen named after
        // it, in the order tapped.
        tap(benefits, "Benefit Limit");
        started(BenefitsLimits.class);
        tap(benefits, "Health Certificate");
        started(HealthCertificate.class);
        tap(benefits, "Insurance Card");
        started(InsuranceCard.class);
        tap(benefits, "Table of Benefits");
        started(TableOfBenifits.class);
    }

    @Test
    public void arabicStoredShowsBenefitsAndBenefitLimitInArabicRightToLeft() throws Exception {
        server();
        storeSession(MEMBER_A);
        // commit() writes "ar" at once, before Benefits is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", "ar").commit();
        Activity benefits = launch(new Intent(RuntimeEnvironment.getApplication(), Benefits.class)).get();
        assertTrue(visibleTexts(benefits).toString(), visibleTexts(benefits).contains("المنافع"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, benefits.getWindow().getDecorView().getLayoutDirection());

        // The card is found by its Arabic label, so the tap fails if that label is not translated;
        // the same text is then expected on BenefitsLimits.
        tap(benefits, "حد تغطية المنافع");
        Activity limits = launch(started(BenefitsLimits.class)).get();
        assertTrue(visibleTexts(limits).toString(), visibleTexts(limits).contains("حد تغطية المنافع"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, limits.getWindow().getDecorView().getLayoutDirection());
    }
}
