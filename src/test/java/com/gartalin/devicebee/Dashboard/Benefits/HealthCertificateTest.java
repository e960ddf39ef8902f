/*
 * Checks the health certificate for MEMBER_A: name and photo on screen, the dependant list and its
 * ticks, the PDF requested for the chosen dependants, and a stored record lacking its policy. The
 * first test puts a photo in StubServer, ticks one dependant, submits and reads the PDF bytes
 * PdfActivity loads, comparing them with the request sent. The second binds adapter rows by hand
 * to check a reused row holder. The third edits the stored session record before launching.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.spinnerShowing;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.findText;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.openBenefits;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.shownPdf;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.started;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.tap;
import static com.gartalin.devicebee.Dashboard.Benefits.BenefitSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate.HealthAdapter;
import com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate.HealthCertificate;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Issue 8, job 3: the health certificate for the member and the chosen dependants. */
@RunWith(RobolectricTestRunner.class)
public class HealthCertificateTest {

    @Test
    public void certificateShowsThePhotoAndNamesTheChosenDependant() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7×5 PNG gives a width, 7, that the ImageView's bitmap can be matched on once this
        // photo has loaded.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Activity benefits = openBenefits(MEMBER_A);
        // The photo is put after sign-in and before the screen opens.
        StubServer.get().putPhoto(MEMBER_A, png.toByteArray());
        tap(benefits, "Health Certificate");
        Activity hc = launch(started(HealthCertificate.class)).get();

        assertEquals("OMAR KHALID AL NASSER", ((TextView) hc.findViewById(R.id.employee_name)).getText().toString());
        ImageView photo = hc.findViewById(R.id.profile_image);
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 7, 30);
        // The photo is requested with MEMBER_A as the civilId query.
        assertEquals(MEMBER_A, StubServer.lastRequest("member/photo").query("civilId"));
        // The screen must also save an entry under MEMBER_A's key in the "Details" preferences.
        waitFor(() -> hc.getSharedPreferences("Details", Context.MODE_PRIVATE).contains(MEMBER_A), 10);

        View list = hc.findViewById(R.id.attachment_list);
        // One dependant's name showing means the list has loaded; another dependant's row is then
        // taken.
        waitFor(() -> findText(list, "LAILA SAID AL NASSER") != null, 20);
        // Climbs from the name's TextView through its parents until one holds the dep_check box,
        // which is the whole row.
        View row = findText(list, "YOUSEF OMAR AL NASSER");
        while (row.findViewById(R.id.dep_check) == null) row = (View) row.getParent();
        row.findViewById(R.id.dep_check).performClick();
        hc.findViewById(R.id.submit).performClick();

        Intent open = started(PdfActivity.class);
        // Only YOUSEF is ticked, so the "so" extra and the certificate request's dependentTransIds
        // both hold his id, 50013.
        assertEquals("50013", open.getStringExtra("so"));
        String pdf = text(shownPdf(launch(open).get()));
        assertEquals("50013", StubServer.lastRequest("member/health-certificate").query("dependentTransIds"));
        assertTrue(pdf, pdf.contains("OMAR KHALID AL NASSER, Principal"));
        assertTrue(pdf, pdf.contains("YOUSEF OMAR AL NASSER, Son"));
        // The principal is listed with the ticked son, and the unticked LAILA must not appear.
        assertFalse(pdf, pdf.contains("LAILA"));
    }

    @Test
    public void aRecycledRowShowsItsOwnDependantsTick() throws Exception {
        Activity benefits = openBenefits(MEMBER_A);
        tap(benefits, "Health Certificate");
        Activity hc = launch(started(HealthCertificate.class)).get();
        RecyclerView list = hc.findViewById(R.id.attachment_list);
        HealthAdapter adapter = (HealthAdapter) list.getAdapter();
        // One holder is bound to position 0, ticked, rebound to 1 and back to 0, as RecyclerView
        // does when it reuses a row while scrolling.
        HealthAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        row.checkBox.performClick();
        adapter.onBindViewHolder(row, 1);
        // The tick must follow the bound position, not the view: clear for position 1, set again
        // for position 0.
        assertFalse("the second dependant is not chosen", row.checkBox.isChecked());
        adapter.onBindViewHolder(row, 0);
        assertTrue("the first dependant is chosen", row.checkBox.isChecked());
    }

    @Test
    public void aStoredRecordWithoutItsPolicyClosesTheSpinnerAndSaysSo() throws Exception {
        server();
        storeSession(MEMBER_A);
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("store_details", Context.MODE_PRIVATE);
        // Reads the stored active_object JSON, removes its "policy" key and commits it back before
        // the screen opens.
        JSONObject record = new JSONObject(store.getString("active_object", null));
        record.remove("policy");
        store.edit().putString("active_object", record.toString()).commit();

        // With no policy in the record, the screen must close its progress spinner and show a
        // toast.
        launch(new Intent(RuntimeEnvironment.getApplication(), HealthCertificate.class));
        assertFalse("the spinner is closed", spinnerShowing());
        assertNotNull("the user is told", ShadowToast.getTextOfLatestToast());
    }
}
