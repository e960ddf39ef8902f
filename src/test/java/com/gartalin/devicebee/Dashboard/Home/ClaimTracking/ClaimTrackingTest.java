package com.gartalin.devicebee.Dashboard.Home.ClaimTracking;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.column;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.openFromClaimsMenu;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Issue 6, job 2: the member's claims, newest first, each opening its print. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ClaimTrackingTest {

    private Activity openTracking(String member) throws Exception {
        Intent open = openFromClaimsMenu(member, R.string.claim_tracking);
        assertEquals(ClaimTracking.class.getName(), open.getComponent().getClassName());
        return launch(open).get();
    }

    @Test
    public void claimsShowNewestFirstAndARowOpensItsPrintWhoseBackReturnsHere() throws Exception {
        Activity tracking = openTracking(MEMBER_A);
        RecyclerView list = tracking.findViewById(R.id.claim_tracking_recyclerView);
        waitFor(() -> list.getChildCount() == 4, 30);
        assertEquals(Arrays.asList("CLM-2026-000104", "CLM-2026-000103", "CLM-2026-000102", "CLM-2026-000101"),
                column(list, R.id.claimID));
        assertEquals(Arrays.asList("OMAR KHALID AL NASSER", "YOUSEF OMAR AL NASSER", "LAILA SAID AL NASSER", "OMAR KHALID AL NASSER"),
                column(list, R.id.memberName));
        assertEquals("OMR 1,250.00", column(list, R.id.claimValue).get(0));
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(1796119200000L)),
                column(list, R.id.intimationDate).get(0));

        list.getChildAt(1).findViewById(R.id.claimCard).performClick();
        Intent open = started(PdfActivity.class);
        assertEquals("900103", open.getStringExtra("cbTransId"));
        Activity pdf = launch(open).get();
        String text = shownPdf(pdf);
        assertTrue(text, text.contains("Claim CLM-2026-000103"));
        assertTrue(text, text.contains("Status: In Progress"));

        pdf.findViewById(R.id.backArrow).performClick();
        started(ClaimTracking.class);
    }

    @Test
    public void memberWithNoClaimsSeesNoData() throws Exception {
        Activity tracking = openTracking(MEMBER_C);
        waitFor(() -> tracking.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.GONE, tracking.findViewById(R.id.claim_tracking_recyclerView).getVisibility());
    }
}
