/*
 * Drives the insurance card flow under Robolectric: the Benefits entry starts InsuranceCard, its
 * submit button starts PdfActivity, which fetches the card from the stub server and shows it as a
 * PDF, and the viewer's back arrow starts InsuranceCard again while finishing itself. Under
 * Robolectric a started activity is only recorded, so each screen is launched from the intent the
 * previous one started, and the steps must run in this order.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.openBenefits;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.started;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.tap;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.gartalin.devicebee.Dashboard.Benefits.InsuranceCard.InsuranceCard;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.Recorded;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8, job 4: the insurance card. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceCardTest {

    @Test
    public void insuranceCardOpensTheMembersCardAndBackReturnsToIt() throws Exception {
        Activity benefits = openBenefits(MEMBER_A);
        tap(benefits, "Insurance Card");
        // The tap only records the intent; launching it is what creates the card screen, after its
        // class is checked.
        Activity card = launch(started(InsuranceCard.class)).get();
        assertEquals("OMAR KHALID AL NASSER", ((TextView) card.findViewById(R.id.employee_name)).getText().toString());

        card.findViewById(R.id.submit).performClick();
        Activity pdf = launch(started(PdfActivity.class)).get();
        String doc = text(shownPdf(pdf));
        // The last request to this path must carry the member's employee, policy and
        // line-of-business ids as query parameters.
        Recorded sent = StubServer.lastRequest("member/health-card");
        assertEquals("50011", sent.query("empTransId"));
        assertEquals("70001", sent.query("polTransId"));
        assertEquals("MED", sent.query("polLobCode"));
        // Passing the PDF text as the message makes a failing check print what the document
        // actually held.
        assertTrue(doc, doc.contains("Name: OMAR KHALID AL NASSER"));
        assertTrue(doc, doc.contains("Policy number: MED-2026-0101"));
        assertEquals("Insurance Card", ((TextView) pdf.findViewById(R.id.attachmentName)).getText().toString());

        pdf.findViewById(R.id.backArrow).performClick();
        // Back must start InsuranceCard again as well as finish the viewer.
        started(InsuranceCard.class);
        assertTrue(pdf.isFinishing());
    }
}
