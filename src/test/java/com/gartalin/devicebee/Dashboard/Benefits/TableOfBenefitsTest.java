/*
 * Covers the Table of Benefits entry. TableOfBenifits starts PdfActivity and finishes, so the
 * viewer's back arrow leads to Benefits. For one member the server returns the plan's table as a
 * PDF. For another, it answers 404, and the viewer shows the server's message in a dialog whose OK
 * returns to Benefits. Both tests share openTable, which runs the same launch chain.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.openBenefits;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.started;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.tap;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.gartalin.devicebee.Dashboard.Benefits.Tables.TableOfBenifits;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.stub.Recorded;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Issue 8, jobs 5 and 7: the table of benefits, and a document the server does not have. */
@RunWith(RobolectricTestRunner.class)
public class TableOfBenefitsTest {

    /** Taps Table of Benefits on the member's Benefits screen and opens what it starts. */
    private static Activity openTable(String member) throws Exception {
        // Opens the Benefits screen for the given member; which member it is decides the plan sent
        // to the server.
        Activity benefits = openBenefits(member);
        tap(benefits, "Table of Benefits");
        Activity table = launch(started(TableOfBenifits.class)).get();
        // The intermediate screen has to finish itself, or back from the viewer would return to
        // it, not to Benefits.
        assertTrue(table.isFinishing());
        return launch(started(PdfActivity.class)).get();
    }

    @Test
    public void tableOfBenefitsShowsThePlansBenefitsAndBackGoesToBenefits() throws Exception {
        Activity pdf = openTable(MEMBER_A);
        String doc = text(shownPdf(pdf));
        Recorded sent = StubServer.lastRequest("member/table-of-benefit");
        // The table is looked up by policy transaction id, plan and sub-plan, all sent as query
        // parameters.
        assertEquals("70001", sent.query("empPolTransId"));
        assertEquals("GOLD", sent.query("empPlan"));
        assertEquals("G1", sent.query("empSubPlan"));
        assertTrue(doc, doc.contains("Plan: Gold Family Plan"));
        assertTrue(doc, doc.contains("Maternity: limit 2000.000"));

        // Because the table screen has finished, back from the viewer must start Benefits itself.
        pdf.findViewById(com.gartalin.devicebee.R.id.backArrow).performClick();
        started(Benefits.class);
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void aTableTheServerDoesNotHaveShowsItsMessageAndOkGoesToBenefits() throws Exception {
        // This member's plan has no table on the stub server.
        Activity pdf = openTable(MEMBER_C);
        String message = "No table of benefits for plan SILVER/S1";
        // The server's message text must reach the screen; up to 30 is allowed for the failed
        // request and the dialog.
        waitFor(() -> visibleTexts(pdf).contains(message), 30);
        assertEquals(404, StubServer.lastRequest("member/table-of-benefit").status);
        // Every showing SweetAlertDialog is confirmed, since the test does not pick out which one
        // holds the message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && d.isShowing()) {
                ((SweetAlertDialog) d).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            }
        }
        // Confirming the error must both start Benefits and finish the viewer.
        started(Benefits.class);
        assertTrue(pdf.isFinishing());
    }
}
