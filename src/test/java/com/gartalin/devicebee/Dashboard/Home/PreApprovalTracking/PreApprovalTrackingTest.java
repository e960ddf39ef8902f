package com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.column;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.row;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 7: the policy's pre-approvals, searched, and a receipt opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class PreApprovalTrackingTest {

    private static final List<String> NEWEST_FIRST = Arrays.asList("PA-2026-000115", "PA-2026-000113",
            "PA-2026-000112", "PA-2026-000114", "PA-2026-000111", "PA-2026-000116");

    /** Opens the screen with the intent Home's tile builds and waits for the list (or noData). */
    private Activity open(String member) throws Exception {
        server();
        storeSession(member);
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), PreApprovalTracking.class)).get();
        waitFor(() -> StubServer.lastRequest("claims/pre-approval-tracking") != null
                && StubServer.lastRequest("claims/pre-approval-tracking").status != 0, 30);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.pre_approval_recyclerView);
    }

    @Test
    public void listShowsThePoliciesPreApprovalsNewestFirstWithTheirFields() throws Exception {
        Activity screen = open(MEMBER_A);
        RecyclerView list = list(screen);
        waitFor(() -> list.getChildCount() == 6, 30);
        assertEquals(NEWEST_FIRST, column(list, R.id.claimID));

        View first = list.getChildAt(0);
        assertEquals("LAILA SAID AL NASSER", ((TextView) first.findViewById(R.id.memberName)).getText().toString());
        assertEquals("Al Noor Clinic", ((TextView) first.findViewById(R.id.providerName)).getText().toString());
        assertEquals("OMR 60.00", ((TextView) first.findViewById(R.id.claimValue)).getText().toString());
        assertEquals(new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date(1796040000000L)),
                ((TextView) first.findViewById(R.id.submissionDate)).getText().toString());
        TextView status = first.findViewById(R.id.approveStatus);
        assertEquals("Appealed", status.getText().toString());
        assertEquals(Color.parseColor("#323133"), status.getCurrentTextColor());
        assertEquals("OMR 2,300.00", column(list, R.id.claimValue).get(3));
    }

    @Test
    public void searchFiltersByProviderAndByDate() throws Exception {
        Activity screen = open(MEMBER_A);
        RecyclerView list = list(screen);
        waitFor(() -> list.getChildCount() == 6, 30);
        EditText search = screen.findViewById(R.id.search);

        search.setText("sea view");
        waitFor(() -> column(list, R.id.claimID).equals(Arrays.asList("PA-2026-000112", "PA-2026-000116")), 20);

        search.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(1790510400000L)));
        waitFor(() -> column(list, R.id.claimID).equals(Collections.singletonList("PA-2026-000114")), 20);

        search.setText("");
        waitFor(() -> column(list, R.id.claimID).equals(NEWEST_FIRST), 20);
    }

    @Test
    public void decidedRowOpensItsReceiptAndBackReturnsToTheList() throws Exception {
        Activity screen = open(MEMBER_A);
        RecyclerView list = list(screen);
        waitFor(() -> list.getChildCount() == 6, 30);
        assertEquals(View.GONE, row(list, R.id.claimID, "PA-2026-000115").findViewById(R.id.viewDetailLayout).getVisibility());
        assertEquals(View.GONE, row(list, R.id.claimID, "PA-2026-000113").findViewById(R.id.viewDetailLayout).getVisibility());

        row(list, R.id.claimID, "PA-2026-000112").findViewById(R.id.viewDetailLayout).performClick();
        Intent open = started(PdfActivity.class);
        assertEquals("PA-2026-000112", open.getStringExtra("refId"));
        assertEquals("PRV1002", open.getStringExtra("customerCode"));
        Activity pdf = launch(open).get();
        String text = shownPdf(pdf);
        assertTrue(text, text.contains("Pre-Approval PA-2026-000112"));
        assertTrue(text, text.contains("Status: Partial Approved"));
        assertEquals("PRV1002", StubServer.lastRequest("claims/pre-approval/PA-2026-000112/receipt").query("providerId"));

        pdf.findViewById(R.id.backArrow).performClick();
        started(PreApprovalTracking.class);
    }

    @Test
    public void memberWithNoPreApprovalsSeesNoData() throws Exception {
        Activity screen = open(MEMBER_C);
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.GONE, list(screen).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.heading).getVisibility());
    }
}
