/*
 * Checks the Download button of the PDF viewer on the insurance card. It asks the storage access
 * framework to create a PDF named after the document, and writes the exact bytes shown to the
 * location returned. The card screen is launched directly with a stored session, skipping the
 * Benefits menu. One test grants the legacy write permission; the other grants none and still
 * expects the save picker to open.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gartalin.devicebee.Dashboard.Benefits.InsuranceCard.InsuranceCard;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Issue 8, job 6: saving the document shown. */
@RunWith(RobolectricTestRunner.class)
public class SaveDocumentTest {

    @Test
    public void downloadWritesTheShownPdfWhereTheMemberChose() throws Exception {
        server();
        storeSession(MEMBER_A);
        // Launched straight from an intent; the stored session is what lets the screen load the
        // member's card.
        Activity card = launch(new Intent(RuntimeEnvironment.getApplication(), InsuranceCard.class)).get();
        card.findViewById(R.id.submit).performClick();
        // Submit only records the viewer's intent; the viewer is launched from it.
        Activity pdf = launch(started(PdfActivity.class)).get();
        // The loaded bytes are kept so the saved file can be compared with them byte for byte.
        byte[] shown = shownPdf(pdf);
        // With the write permission already held, a click can only lead to the save picker, not to
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        pdf.findViewById(R.id.download).performClick();
        // ShadowActivity records startActivityForResult calls, so the picker request can be
        // inspected without a real picker.
        ShadowActivity.IntentForResult ask = shadowOf(pdf).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, ask.intent.getAction());
        assertEquals("application/pdf", ask.intent.getType());
        assertEquals("Insurance_Card.pdf", ask.intent.getStringExtra(Intent.EXTRA_TITLE));

        // A fresh temp file is the destination returned to the viewer, so what it writes can be
        // read back afterwards.
        File place = File.createTempFile("Insurance_Card", ".pdf");
        // receiveResult delivers RESULT_OK with the file URI to the viewer, as the picker would on
        // a confirmed save.
        shadowOf(pdf).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(place)));
        // The confirmation text marks the end of the write; up to 10 is allowed before failing.
        waitFor(() -> visibleTexts(pdf).contains("File downloaded."), 10);
        assertArrayEquals(shown, Files.readAllBytes(place.toPath()));
    }

    @Test
    public void downloadAsksForNoStoragePermissionOnAndroid10AndLater() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity card = launch(new Intent(RuntimeEnvironment.getApplication(), InsuranceCard.class)).get();
        card.findViewById(R.id.submit).performClick();
        Activity pdf = launch(started(PdfActivity.class)).get();
        // Called only to wait until the document has loaded, so Download has bytes to save.
        shownPdf(pdf);

        pdf.findViewById(R.id.download).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(pdf).getNextStartedActivityForResult();
        // No permission is granted in this test, so a null result means the click stopped short of
        // the picker.
        assertNotNull("no save picker opened", ask);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, ask.intent.getAction());
    }
}
