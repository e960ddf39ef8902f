/*
 * Follows a claim from submission to its later views. The form is reached through the Claims menu
 * and filled with a treatment date, provider and amount, and a file is attached through the
 * gallery option. Submitting sends a multipart request whose JSON data part and attachment part
 * are checked. The new claim must then head the tracking list as Intimated, open a print naming
 * the attachment, and appear on Home's first card. Other tests check that a missing attachment
 * blocks sending. They also check that a member without a bank account goes to BankDetails first
 * and returns to a new form after saving it.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.column;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.openFromClaimsMenu;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.started;
import static com.gartalin.devicebee.Dashboard.Home.ClaimSteps.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.Home.ClaimTracking.ClaimTracking;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.SideMenu.BankDetails;
import com.gartalin.devicebee.stub.Part;
import com.gartalin.devicebee.stub.Recorded;
import com.gartalin.devicebee.stub.StubServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** Issue 6, job 1: a claim with an attachment, from the Claims menu to tracking and Home. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSubmissionTest {

    /**
     * Bytes start with a PDF header; ISO_8859_1 maps each character to one byte, so the array can
     * be compared exactly with the uploaded part.
     */
    private static final byte[] RECEIPT = "%PDF-1.4 pharmacy receipt".getBytes(StandardCharsets.ISO_8859_1);

    /**
     * Storage and camera permissions are granted before the form launches, so any check it makes
     * finds them held.
     */
    private Activity openForm(String member) throws Exception {
        Intent open = openFromClaimsMenu(member, R.string.claim_submission);
        assertEquals(ClaimsSubmission.class.getName(), open.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return fill(launch(open).get());
    }

    /**
     * Fills the three required fields and returns the same activity so calls can be chained.
     */
    private Activity fill(Activity form) {
        form.findViewById(R.id.treatmentDate).performClick();
        // The date field opens a DatePickerDialog, taken as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so NOVEMBER is 10; the claim must send this date as
        // 20/11/2026.
        picker.updateDate(2026, Calendar.NOVEMBER, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog's confirm before the text fields
        // are set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.providerName)).setText("Al Noor Clinic");
        ((EditText) form.findViewById(R.id.amount)).setText("42.5");
        return form;
    }

    /** Attaches a file as a member would: the attach link, "choose file", a file picked in the picker. */
    private void attach(Activity form, String name) throws Exception {
        // The receipt is written to the app's own files directory, so the form can read it back
        // from its file URI.
        File file = new File(form.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(RECEIPT);
        }
        form.findViewById(R.id.attachFile).performClick();
        // The attach link opens an AlertDialog; its gallery view is the choose-file option.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.ic_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The file picker is requested with GET_CONTENT and request code 10; the result below is
        // delivered for that request.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(10, pick.requestCode);
        // Emptying the queue keeps a later started() check from seeing the picker's intent instead
        // of the next screen.
        while (nextStartedActivity() != null) {
            // the picker's intent is also in the queue of started activities
        }
        // Delivers the picked file's URI as a successful result, as a real picker would.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The form lists the attached file by name once it has taken the file.
        waitFor(() -> visibleTexts(form).contains(name), 10);
    }

    @Test
    public void submittedClaimIsTrackedAsIntimatedWithItsPdfAndShownOnHome() throws Exception {
        Activity form = openForm(MEMBER_A);
        attach(form, "receipt.pdf");
        form.findViewById(R.id.submitClaim).performClick();
        // The success dialog text marks the end of the register call; up to 30 is allowed.
        waitFor(() -> visibleTexts(form).contains("Success!"), 30);

        Recorded sent = StubServer.lastRequest("claims/register");
        // The request is multipart: the claim fields travel as JSON in the data part and the file
        // in the attachments part.
        JSONObject data = sent.part("data").json();
        assertEquals(MEMBER_A, data.getString("civilId"));
        assertEquals("OMAR KHALID AL NASSER", data.getString("memberName"));
        assertEquals("20/11/2026", data.getString("treatmentDate"));
        assertEquals("Al Noor Clinic", data.getString("providerName"));
        // The amount is sent as typed, 42.5, not reformatted.
        assertEquals("42.5", data.getString("amount"));
        assertEquals("OMR", data.getString("currency"));
        Part file = sent.part("attachments");
        assertEquals("receipt.pdf", file.filename);
        assertArrayEquals(RECEIPT, file.bytes);
        JSONArray claims = StubServer.get().list("claims");
        // The stub assigns the reference; the newest claim is the last in its list, and that
        // reference must be shown to the member.
        String ref = claims.getJSONObject(claims.length() - 1).getString("mbRefNo");
        assertTrue(visibleTexts(form).toString(), visibleTexts(form).toString().contains(ref));

        // Tracking is launched directly, so the list comes fresh from the server.
        Activity tracking = launch(new Intent(form, ClaimTracking.class)).get();
        RecyclerView list = tracking.findViewById(R.id.claim_tracking_recyclerView);
        waitFor(() -> list.getChildCount() > 0, 30);
        assertEquals(ref, column(list, R.id.claimID).get(0));
        TextView status = list.getChildAt(0).findViewById(R.id.approveStatus);
        assertEquals("Intimated", status.getText().toString());
        // Intimated claims show their status in this grey.
        assertEquals(Color.parseColor("#767479"), status.getCurrentTextColor());
        // The amount typed as 42.5 is shown with two decimals as OMR 42.50.
        assertEquals("OMR 42.50", column(list, R.id.claimValue).get(0));

        list.getChildAt(0).findViewById(R.id.claimCard).performClick();
        // The print of the new claim must name it and list the attached file.
        String pdf = shownPdf(launch(started(PdfActivity.class)).get());
        assertTrue(pdf, pdf.contains("Claim " + ref));
        assertTrue(pdf, pdf.contains("receipt.pdf"));

        Activity home = launch(new Intent(form, DashboardActivity.class)).get();
        // Home loads several sections; settling first lets them finish before the cards are read.
        settle(20);
        RecyclerView cards = home.findViewById(R.id.noti_recylcerview);
        waitFor(() -> cards.getChildCount() > 0, 20);
        // The first Home card must carry the new claim's reference and its Intimated status.
        assertTrue(texts(cards.getChildAt(0)).toString(), texts(cards.getChildAt(0)).contains(ref));
        assertTrue(texts(cards.getChildAt(0)).toString(), texts(cards.getChildAt(0)).contains("Intimated"));
    }

    @Test
    public void missingAttachmentIsNamedAndNothingIsSent() throws Exception {
        Activity form = openForm(MEMBER_A);
        form.findViewById(R.id.submitClaim).performClick();
        // Without an attachment, the form must show the attachment warning instead of sending.
        waitFor(() -> visibleTexts(form).contains(form.getString(R.string.claims_warning_attachment)), 10);
        settle(2);
        // After a short settle, still no register request may have reached the stub.
        assertNull(StubServer.lastRequest("claims/register"));
    }

    @Test
    public void memberWithoutBankAccountIsSentToBankDetailsFirst() throws Exception {
        // This member has no bank account on record, so submitting must detour to BankDetails.
        Activity form = openForm(MEMBER_C);
        attach(form, "receipt.pdf");
        form.findViewById(R.id.submitClaim).performClick();
        // The extra tells BankDetails it was opened to update the account.
        Intent next = started(BankDetails.class);
        assertEquals("updateBankDetail", next.getStringExtra("bankDetails"));
        // The form finishes, so returning from BankDetails opens a new, empty form.
        assertTrue(form.isFinishing());
        settle(2);
        // The claim must not have been sent before the account is saved.
        assertNull(StubServer.lastRequest("claims/register"));

        // BankDetails brings the member back to a new form once the account is saved.
        Activity bank = launch(next).get();
        ((EditText) bank.findViewById(R.id.bank_name)).setText("Harbour Bank");
        ((EditText) bank.findViewById(R.id.acc_num)).setText("0505556667778");
        ((EditText) bank.findViewById(R.id.Location)).setText("Seeb");
        ((EditText) bank.findViewById(R.id.iban)).setText("OM12HRBR0000505556667778");
        // Saving the account must report success before the dialog is confirmed.
        bank.findViewById(R.id.updateBankData).performClick();
        waitFor(() -> visibleTexts(bank).contains("Update Success!"), 30);
        // Every showing SweetAlertDialog is confirmed; confirming success is what starts the new
        // claim form.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && d.isShowing()) ((SweetAlertDialog) d).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        }
        // The new form starts empty, so it is filled and given an attachment again.
        Activity again = fill(launch(started(ClaimsSubmission.class)).get());
        attach(again, "receipt.pdf");
        again.findViewById(R.id.submitClaim).performClick();
        waitFor(() -> visibleTexts(again).contains("Success!"), 30);
        // The resubmitted claim reaches the server under this member's civil id.
        assertEquals(MEMBER_C, StubServer.lastRequest("claims/register").part("data").json().getString("civilId"));
    }
}
