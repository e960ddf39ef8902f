/*
 * Tests the claim tracking list. It shows the member's claims newest first, with claimant, amount
 * and intimation date, and a tapped row opens that claim's print in PdfActivity. A member with no
 * claims sees the no-data view instead of the list. A print request that fails or is refused ends
 * in an error dialog without a loader. The tall screen qualifier lets all four rows be laid out,
 * which the column helpers need because they read only child views that exist.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimTracking;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.column;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.openFromClaimsMenu;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.AppTestSupport;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Issue 6, job 2: the member's claims, newest first, each opening its print. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ClaimTrackingTest {

    /** The intent a claim row opens, for the claim {@code code} of MEMBER_A's policy. */
    private static Intent print(String code) {
        // Builds the viewer intent a claim row would start, so print failures can be tested
        // without going through the list.
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, PdfActivity.class).putExtra("activityName", app.getString(R.string.claim_tracking))
                .putExtra("empTransId", "50011").putExtra("polLobCode", "MED").putExtra("cbTransId", code);
    }

    /**
     * Goes through the Claims menu, checks that the row started ClaimTracking, then launches it.
     */
    private Activity openTracking(String member) throws Exception {
        Intent open = openFromClaimsMenu(member, R.string.claim_tracking);
        assertEquals(ClaimTracking.class.getName(), open.getComponent().getClassName());
        return launch(open).get();
    }

    @Test
    public void claimsShowNewestFirstAndARowOpensItsPrintWhoseBackReturnsHere() throws Exception {
        Activity tracking = openTracking(MEMBER_A);
        RecyclerView list = tracking.findViewById(R.id.claim_tracking_recyclerView);
        // Exactly four rows must be present before the columns are read.
        waitFor(() -> list.getChildCount() == 4, 30);
        // Claim references are expected in descending order, newest first.
        assertEquals(Arrays.asList("CLM-2026-000104", "CLM-2026-000103", "CLM-2026-000102", "CLM-2026-000101"),
                column(list, R.id.claimID));
        // The claimant differs per row, so a policy's claims include those of other covered
        // members.
        assertEquals(Arrays.asList("OMAR KHALID AL NASSER", "YOUSEF OMAR AL NASSER", "LAILA SAID AL NASSER", "OMAR KHALID AL NASSER"),
                column(list, R.id.memberName));
        // The amount is formatted with currency code, thousands separator and two decimals.
        assertEquals("OMR 1,250.00", column(list, R.id.claimValue).get(0));
        // The expected date is computed with the same pattern in Locale.US from a fixed instant,
        // in the test JVM's default time zone.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(1796119200000L)),
                column(list, R.id.intimationDate).get(0));

        // The second row is the claim ending in 103, so its intent must carry that claim's
        // transaction id.
        list.getChildAt(1).findViewById(R.id.claimCard).performClick();
        Intent open = started(PdfActivity.class);
        assertEquals("900103", open.getStringExtra("cbTransId"));
        Activity pdf = launch(open).get();
        String text = shownPdf(pdf);
        assertTrue(text, text.contains("Claim CLM-2026-000103"));
        assertTrue(text, text.contains("Status: In Progress"));

        // Back from a claim print must start the tracking screen again.
        pdf.findViewById(R.id.backArrow).performClick();
        started(ClaimTracking.class);
    }

    @Test
    public void memberWithNoClaimsSeesNoData() throws Exception {
        // This member has no claims, so the no-data view must become visible.
        Activity tracking = openTracking(MEMBER_C);
        waitFor(() -> tracking.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.GONE, tracking.findViewById(R.id.claim_tracking_recyclerView).getVisibility());
    }

    @Test
    public void aPrintThatCannotBeFetchedClosesTheLoaderAndShowsAnError() throws Exception {
        server();
        storeSession(MEMBER_A);
        // Every request to the print path fails, so the viewer must close its loader and show an
        // error.
        StubServer.unreachable("claims/print");
        launch(print("900103"));
        waitFor(AppTestSupport::errorShownAndLoaderGone, 30);
    }

    @Test
    public void aPrintTheServerRefusesShowsItsErrorAndNoDocument() throws Exception {
        server();
        storeSession(MEMBER_A);
        // No claim has this id, so the server refuses the print request.
        Activity pdf = launch(print("999999")).get();
        waitFor(AppTestSupport::errorShownAndLoaderGone, 30);
        // The dialog text starts with the HTTP status the server returned.
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText().startsWith("404"));
        // After a refusal the viewer must hold no pages.
        assertEquals(0, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());
    }
}
