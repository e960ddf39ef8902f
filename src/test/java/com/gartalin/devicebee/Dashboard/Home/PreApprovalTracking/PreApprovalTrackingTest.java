/*
 * Robolectric tests for the pre-approval tracking screen: its list order and fields, Arabic
 * layout, search filtering, opening a receipt, and the no-data states. Most tests go through
 * open(), which prepares the stub server and session, launches the screen, and waits until the
 * pre-approval request has a status. They then wait for rows and read them through the column and
 * row helpers. The tall screen qualifier lets all six rows lay out at once, which the
 * getChildCount() == 6 waits rely on. Tests that alter server data or the token do so between
 * server() and launch.
 */
package com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.column;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.row;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 7: the policy's pre-approvals, searched, and a receipt opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class PreApprovalTrackingTest {

    /**
     * Expected screen order of member A's six pre-approvals, newest first, which is not the order
     * of their reference numbers.
     */
    private static final List<String> NEWEST_FIRST = Arrays.asList("PA-2026-000115", "PA-2026-000113",
            "PA-2026-000112", "PA-2026-000114", "PA-2026-000111", "PA-2026-000116");

    /** Opens the screen with the intent Home's tile builds and waits for the list (or noData). */
    private Activity open(String member) throws Exception {
        server();
        storeSession(member);
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), PreApprovalTracking.class)).get();
        // A recorded request with a non-zero status counts as answered; rows may still be unlaid
        // out when this returns, so callers wait for them.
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
        // Waits for exactly six attached rows, the full list.
        waitFor(() -> list.getChildCount() == 6, 30);
        assertEquals(NEWEST_FIRST, column(list, R.id.claimID));

        View first = list.getChildAt(0);
        assertEquals("LAILA SAID AL NASSER", ((TextView) first.findViewById(R.id.memberName)).getText().toString());
        assertEquals("Al Noor Clinic", ((TextView) first.findViewById(R.id.providerName)).getText().toString());
        assertEquals("OMR 60.00", ((TextView) first.findViewById(R.id.claimValue)).getText().toString());
        // Submission time shows the epoch-millisecond value in the default time zone as day, short
        // US month, year and 12-hour time with AM/PM.
        assertEquals(new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date(1796040000000L)),
                ((TextView) first.findViewById(R.id.submissionDate)).getText().toString());
        TextView status = first.findViewById(R.id.approveStatus);
        assertEquals("Appealed", status.getText().toString());
        // The status colour is checked as the same int Color.parseColor gives for the expected hex
        // value.
        assertEquals(Color.parseColor("#323133"), status.getCurrentTextColor());
        // The fourth row's amount shows the thousands separator and two decimals.
        assertEquals("OMR 2,300.00", column(list, R.id.claimValue).get(3));
    }

    @Test
    public void arabicStoredShowsTheListInArabicRightToLeft() throws Exception {
        // The language choice is written to the "language" preferences before launch, so the
        // screen reads it when created.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", "ar").commit();
        Activity screen = open(MEMBER_A);
        // The list of visible texts is the failure message, showing what the screen did display.
        assertTrue(visibleTexts(screen).toString(), visibleTexts(screen).contains("تتبع الموافقة"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, screen.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void searchFiltersByProviderAndByDate() throws Exception {
        Activity screen = open(MEMBER_A);
        RecyclerView list = list(screen);
        waitFor(() -> list.getChildCount() == 6, 30);
        EditText search = screen.findViewById(R.id.search);

        // This lowercase query keeps only the two matching rows, in their original relative order.
        search.setText("sea view");
        waitFor(() -> column(list, R.id.claimID).equals(Arrays.asList("PA-2026-000112", "PA-2026-000116")), 20);

        // A date typed in the list's dd MMM yyyy form selects the one pre-approval with that
        // submission day.
        search.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(1790510400000L)));
        waitFor(() -> column(list, R.id.claimID).equals(Collections.singletonList("PA-2026-000114")), 20);

        // Clearing the query restores the full list in newest-first order.
        search.setText("");
        waitFor(() -> column(list, R.id.claimID).equals(NEWEST_FIRST), 20);
    }

    @Test
    public void decidedRowOpensItsReceiptAndBackReturnsToTheList() throws Exception {
        Activity screen = open(MEMBER_A);
        RecyclerView list = list(screen);
        waitFor(() -> list.getChildCount() == 6, 30);
        // These two rows show no view-detail link, unlike 000112 below.
        assertEquals(View.GONE, row(list, R.id.claimID, "PA-2026-000115").findViewById(R.id.viewDetailLayout).getVisibility());
        assertEquals(View.GONE, row(list, R.id.claimID, "PA-2026-000113").findViewById(R.id.viewDetailLayout).getVisibility());

        row(list, R.id.claimID, "PA-2026-000112").findViewById(R.id.viewDetailLayout).performClick();
        // The receipt intent carries the reference and the provider code, which reaches the
        // receipt request as its providerId query.
        Intent open = started(PdfActivity.class);
        assertEquals("PA-2026-000112", open.getStringExtra("refId"));
        assertEquals("PRV1002", open.getStringExtra("customerCode"));
        Activity pdf = launch(open).get();
        String text = shownPdf(pdf);
        assertTrue(text, text.contains("Pre-Approval PA-2026-000112"));
        assertTrue(text, text.contains("Status: Partial Approved"));
        assertEquals("PRV1002", StubServer.lastRequest("claims/pre-approval/PA-2026-000112/receipt").query("providerId"));

        // Back from the receipt must start the tracking screen again.
        pdf.findViewById(R.id.backArrow).performClick();
        started(PreApprovalTracking.class);
    }

    @Test
    public void memberWithNoPreApprovalsSeesNoData() throws Exception {
        Activity screen = open(MEMBER_C);
        // For a member without pre-approvals the no-data view replaces both the list and its
        // heading.
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.GONE, list(screen).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.heading).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void undatedPreApprovalsListWithoutADateAndARecycledRowShowsTheNextDate() throws Exception {
        server();
        // Edited after server() and before launch, so the response gives one empty-string date and
        // one JSON null date; both rows must hide their date layout.
        for (JSONObject p : StubServer.objects(StubServer.get().list("preApprovals"))) {
            if (p.getString("paRefId").equals("PA-2026-000111")) p.put("paAppliedDate", "");
            if (p.getString("paRefId").equals("PA-2026-000112")) p.put("paAppliedDate", JSONObject.NULL);
        }
        storeSession(MEMBER_A);
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), PreApprovalTracking.class)).get();
        RecyclerView list = list(screen);
        waitFor(() -> list.getChildCount() == 6, 30);
        for (String undated : Arrays.asList("PA-2026-000111", "PA-2026-000112")) {
            assertEquals(View.GONE, row(list, R.id.claimID, undated).findViewById(R.id.submissionDateLayout).getVisibility());
        }

        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // One holder is bound first to an undated row, then to a dated one, so the recycled row
        // must show its date again.
        adapter.bindViewHolder(holder, column(list, R.id.claimID).indexOf("PA-2026-000111"));
        adapter.bindViewHolder(holder, column(list, R.id.claimID).indexOf("PA-2026-000115"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.submissionDateLayout).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.submissionDate).getVisibility());

        ((EditText) screen.findViewById(R.id.search)).setText("omar");
        // The undated row still matches the search and the list shrinks, so a missing date does
        // not break filtering.
        waitFor(() -> column(list, R.id.claimID).contains("PA-2026-000111") && list.getChildCount() < 6, 20);
    }

    @Test
    public void searchThatFailsOnAnItemKeepsTheListShown() throws Exception {
        Activity screen = open(MEMBER_A);
        List<PreApprovalTrackingListData> items = new ArrayList<>();
        // One epoch-millisecond string and one dashed date string, so filtering meets a date that
        // is not in milliseconds.
        for (String applied : Arrays.asList("1793016000000", "2026-01-05")) {
            PreApprovalTrackingListData item = new PreApprovalTrackingListData();
            item.setClaimID("PA-" + applied);
            item.setMemberName("LAILA SAID AL NASSER");
            item.setApproveStatus("Approved");
            item.setProviderName("Sea View Hospital");
            item.setClaimValue("OMR 1.00");
            item.setSubmissionDate(applied);
            items.add(item);
        }
        PreApprovalTrackingCustomAdapter adapter = new PreApprovalTrackingCustomAdapter(items, screen);
        // Array so the filter callback lambda can record that filtering finished.
        boolean[] done = {false};
        // Filtering runs asynchronously and reports through the callback; after it runs both items
        // are still listed, which shows a failure on an item leaves the full list.
        adapter.getFilter().filter("clinic", count -> done[0] = true);
        waitFor(() -> done[0], 20);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void errorAnswerShowsNoData() throws Exception {
        server();
        storeSession(MEMBER_A);
        // Revoking the stored token makes the stub answer the tracking request with 401, the error
        // case this test covers.
        StubServer.get().revoke(RuntimeEnvironment.getApplication().getSharedPreferences("TokenApi", 0).getString("token", null));
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), PreApprovalTracking.class)).get();
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 30);
        // The 401 answer leads to the no-data view with the list hidden.
        assertEquals(401, StubServer.lastRequest("claims/pre-approval-tracking").status);
        assertEquals(View.GONE, list(screen).getVisibility());
    }
}
