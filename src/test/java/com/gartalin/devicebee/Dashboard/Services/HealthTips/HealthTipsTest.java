/*
 * Drives a signed-in member from the Services tab's Health Tips card to the tips screen. It checks
 * the three tips listed, in order, and the company field the screen sent to the stub server. It
 * then checks that the back arrow starts the dashboard, finishes the tips screen, and that the
 * relaunched dashboard shows its service cards.
 */
package com.gartalin.devicebee.Dashboard.Services.HealthTips;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.Services.ServiceSteps;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 10, job 4: the health tips, and back to the Services tab. */
@RunWith(RobolectricTestRunner.class)
public class HealthTipsTest {

    @Test
    public void listsTheTipsAndBackReturnsToTheServicesTab() throws Exception {
        // The stub server and the stored session are set up before launch, because the screen's
        // request to the stub is checked below.
        server();
        storeSession(MEMBER_A);
        Activity tips = launch(ServiceSteps.tapCard(ServiceSteps.servicesTab(), "Health Tips")).get();
        LinearLayout list = tips.findViewById(R.id.tipsLayout);
        // The rows can appear after launch, so the test waits, with a bound of 20, until exactly
        // three are present.
        waitFor(() -> list.getChildCount() == 3, 20);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes "title | description", so one list comparison checks both texts and
            // the order of the rows.
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tipTitle)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tipDesc)).getText());
        }
        assertEquals(Arrays.asList(
                "Drink enough water | Drink water through the day, more when it is hot or you exercise.",
                "Walk every day | Thirty minutes of brisk walking most days keeps the heart healthy.",
                "Sleep well | Adults need seven to nine hours of sleep a night."), shown);
        // The body of the last health-tips request must carry "009" as its company.
        assertEquals("009", StubServer.lastRequest("service/health-tips").json().getString("company"));

        tips.findViewById(R.id.backArrow).performClick();
        // The back arrow must start the dashboard, not only finish the screen.
        Intent back = ServiceSteps.started(DashboardActivity.class);
        assertTrue(tips.isFinishing());
        Activity dashboard = launch(back).get();
        // The relaunched dashboard passes once at least one service card is laid out.
        waitFor(() -> ServiceSteps.cards(dashboard) != null && ServiceSteps.cards(dashboard).getChildCount() > 0, 20);
    }
}
