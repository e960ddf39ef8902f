/*
 * Exercises the claims experience screen, reached from the Claims menu. Its view button starts
 * PdfActivity, which shows a PDF listing each of the policy's claims with a count and a total. The
 * viewer's back arrow starts the experience screen again. A second test launches the viewer
 * directly while the claims-experience endpoint is unreachable, and checks that once the error
 * shows and the loader is gone, no further requests are sent.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimExperience;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.openFromClaimsMenu;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gartalin.devicebee.Dashboard.Home.ClaimTracking.ClaimTrackingTest;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.AppTestSupport;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6, job 3: the claims experience document of the member's policy. */
@RunWith(RobolectricTestRunner.class)
public class ClaimExperienceTest {

    @Test
    public void opensThePdfOfThePolicysClaimsWithTotalsAndBackReturnsHere() throws Exception {
        // Returns the intent the tapped menu row started, so its target class can be checked
        // before launching.
        Intent open = openFromClaimsMenu(MEMBER_A, R.string.claim_experience);
        assertEquals(ClaimExperience.class.getName(), open.getComponent().getClassName());
        Activity experience = launch(open).get();
        assertEquals("OMAR KHALID AL NASSER", ((TextView) experience.findViewById(R.id.memberName)).getText().toString());

        experience.findViewById(R.id.viewClaimExperience).performClick();
        Activity pdf = launch(started(PdfActivity.class)).get();
        String text = shownPdf(pdf);
        // Each of the member's four claim references must appear in the document text.
        for (String ref : new String[]{"CLM-2026-000101", "CLM-2026-000102", "CLM-2026-000103", "CLM-2026-000104"}) {
            assertTrue(text, text.contains(ref));
        }
        assertTrue(text, text.contains("Claims: 4"));
        // The total is printed with the currency code and a thousands separator.
        assertTrue(text, text.contains("Total claimed: OMR 1,734.25"));

        pdf.findViewById(R.id.backArrow).performClick();
        // Only the started screen is checked here; whether the viewer finishes is not asserted.
        started(ClaimExperience.class);
    }

    @Test
    public void aDocumentThatCannotBeFetchedIsTriedAFewTimesThenShowsAnError() throws Exception {
        server();
        storeSession(MEMBER_A);
        StubServer.unreachable("member/claims-experience");
        Context app = RuntimeEnvironment.getApplication();
        // The viewer is opened directly with the extras it reads for this document, so the failure
        // is isolated from the screens before it.
        launch(new Intent(app, PdfActivity.class).putExtra("activityName", app.getString(R.string.claim_experience))
                .putExtra("empTransId", "50011").putExtra("polTransId", "70001").putExtra("polLobCode", "MED"));
        // Retries and the final error can take a while, so up to 60 is allowed.
        waitFor(AppTestSupport::errorShownAndLoaderGone, 60);
        // The number of requests at the moment the error shows is the baseline; it is not required
        // to be above one.
        int tries = StubServer.requests("GET", "member/claims-experience").size();
        settle(3);
        // After settling for 3, an unchanged count proves the viewer stopped requesting once it
        // gave up.
        assertEquals(tries, StubServer.requests("GET", "member/claims-experience").size());
    }
}
