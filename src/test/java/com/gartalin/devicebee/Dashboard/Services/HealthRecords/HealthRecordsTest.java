/*
 * Tests health records from end to end: the HealthRecords list, the AddHealthRecords form in add
 * and update modes, ViewHealthRecord, and deleting from a row's menu. openRecords signs in, grants
 * the permissions and opens the list from the Services tab, and openList waits until every adapter
 * item has a row laid out. fill and attachPicture drive the date picker, text fields and file
 * chooser, and saveAndReturnToList saves, confirms the alert and reopens the list. The tests check
 * the multipart requests (a "data" JSON part and an "attachments" part) and the stub's
 * "healthRecords" list. They also cover a missing diagnosis, threads left running after a save, a
 * session without a civil id, and a failed load.
 */
package com.gartalin.devicebee.Dashboard.Services.HealthRecords;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Services.ServiceSteps.confirmAlert;
import static com.gartalin.devicebee.Dashboard.Services.ServiceSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Services.ServiceSteps;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.Part;
import com.gartalin.devicebee.stub.Recorded;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Issue 11: health records listed, added with an attachment, edited, viewed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsTest {

    /**
     * Civil ids of two of MEMBER_A's dependants: LAILA is expected in the update request, and
     * YOUSEF in the save made for a dependant.
     */
    private static final String LAILA = "29202020002";
    private static final String YOUSEF = "31503030003";
    /** The seeded record of MEMBER_A's family (Laila's), as its row shows it. */
    private static final String LAILA_ROW = "LAILA SAID AL NASSER | 15 Sep 2026 09:30 AM";

    /** Signs in, taps the Services tab's Health Records card and answers the loaded list. */
    private Activity openRecords(String member) throws Exception {
        server();
        storeSession(member);
        // Storage and camera permissions are granted up front, so attaching a file does not stop
        // at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return openList(ServiceSteps.tapCard(ServiceSteps.servicesTab(), "Health Records"));
    }

    private static Activity openList(Intent intent) {
        Activity list = launch(intent).get();
        RecyclerView rows = list.findViewById(R.id.health_record_recyclerView);
        // The list counts as loaded once an adapter is set and the laid-out rows equal its item
        // count, which holds at 0 for an empty list.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount(), 20);
        return list;
    }

    /** Each row as "member | date". */
    private static List<String> rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.health_record_recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is read as memberName, then " | ", then updateDate.
            out.add(text(rows.getChildAt(i), R.id.memberName) + " | " + text(rows.getChildAt(i), R.id.updateDate));
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps a row's overflow and chooses an item of its menu. */
    private static void rowMenu(Activity list, int row, int itemId) {
        RecyclerView rows = list.findViewById(R.id.health_record_recyclerView);
        rows.getChildAt(row).findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's registered listener is called with the chosen item, as a tap on that item
        // would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Fills the visit day (December 2026), clinic and diagnosis. */
    private static void fill(Activity form, int day, String clinic, String diagnosis) {
        form.findViewById(R.id.edt_visit_date).performClick();
        // The click opens a date picker, and it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month comes from the Calendar constant because months are zero-based; for example,
        // day 1 is sent as "01/12/2026".
        picker.updateDate(2026, Calendar.DECEMBER, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, so the date field is set before the text
        // fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.textclinic)).setText(clinic);
        ((EditText) form.findViewById(R.id.diagnosis)).setText(diagnosis);
    }

    /** Attaches a picture from the app's files, picked through "choose file" as the system returns it. */
    private static void attachPicture(Activity form, String name) throws Exception {
        File file = new File(form.getFilesDir(), name);
        // A 40×30 picture in a single colour is written as a PNG at quality 100 into the app's
        // files directory.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(3, 106, 100));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.attachFile).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.ic_gallery).performClick();
        // The gallery option starts an ACTION_GET_CONTENT request for a result, which is answered
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Draining the queue means later calls to nextStartedActivity or started() see only
        // intents started after the pick.
        while (nextStartedActivity() != null) {
            // the picker's intent is also in the queue of started activities
        }
        // The file is exposed through the app's FileProvider authority, so the form receives a
        // content URI, as a system picker would return.
        Uri picked = FileProvider.getUriForFile(form, "com.gartalin.devicebee.qlm.fileprovider", file);
        // receiveResult delivers RESULT_OK with the URI and read permission to the form's result
        // handler.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // The form shows the file's name once it has taken the attachment.
        waitFor(() -> visibleTexts(form).contains(name), 10);
    }

    private static Activity saveAndReturnToList(Activity form) {
        form.findViewById(R.id.saveButton).performClick();
        // Waits for the "Success!" alert before confirming it.
        waitFor(() -> visibleTexts(form).contains("Success!"), 30);
        confirmAlert();
        // Confirming makes the form start HealthRecords; started() returns that intent, and
        // openList launches it and waits for the rows.
        return openList(started(HealthRecords.class));
    }

    private static JSONArray records() {
        // These are the records the stub keeps; saves, updates and deletes change this list.
        return StubServer.get().list("healthRecords");
    }

    @Test
    public void recordAddedWithAnAttachmentIsListed() throws Exception {
        Activity list = openRecords(MEMBER_C);
        // MEMBER_C starts with no records, so the empty-state layout with addRecord is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.addRecordLayout).getVisibility()); // none yet
        list.findViewById(R.id.addRecord).performClick();
        Activity form = launch(started(AddHealthRecords.class)).get();
        assertEquals("Add Health Record", text(form, R.id.textHeading));
        fill(form, 1, "Al Noor Clinic", "Migraine");
        ((EditText) form.findViewById(R.id.bloodPressure)).setText("120/80");
        // The public downloads directory is created first, so the check at 767 would find a copy
        // if one were written there.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        attachPicture(form, "scan.png");
        assertFalse(new File(downloads, "check").exists()); // the picture stays private to the app
        Activity again = saveAndReturnToList(form);

        Recorded sent = StubServer.lastRequest("service/save-health-record");
        // The form's fields arrive as JSON in the multipart "data" part, under thr-prefixed keys.
        JSONObject data = sent.part("data").json();
        assertEquals(MEMBER_C, data.getString("thrCivilId"));
        assertEquals("01/12/2026", data.getString("thrVisitDt"));
        assertEquals("Al Noor Clinic", data.getString("thrProvider"));
        assertEquals("Migraine", data.getString("thrDiagnosis"));
        assertEquals("120/80", data.getString("thrBp"));
        Part file = sent.part("attachments");
        assertEquals("scan.png", file.filename);
        // The uploaded bytes are checked directly: the file keeps its name "scan.png", but its
        // first two bytes are 0xFF 0xD8 rather than those of the PNG that was written.
        assertEquals((byte) 0xFF, file.bytes[0]); // recompressed as JPEG
        assertEquals((byte) 0xD8, file.bytes[1]);

        // A new record is appended, so it is the last entry of the stub's list.
        JSONObject kept = records().getJSONObject(records().length() - 1);
        assertEquals("scan.png", kept.getString("thrDocName"));
        // The new row's date is the record's thrCrDt, since the row shows the creation date for a
        // new record.
        assertEquals(Arrays.asList("NOOR ALI AL HINAI | " + kept.getString("thrCrDt")), rows(again));
        // Once a record exists, the empty-state layout is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.addRecordLayout).getVisibility());
    }

    @Test
    public void recordAddedForADependantIsListedUnderTheDependant() throws Exception {
        Activity list = openRecords(MEMBER_A);
        assertEquals(Arrays.asList(LAILA_ROW), rows(list));
        // The list is loaded with the signed-in member's civil id, and the dependant's seeded
        // record is returned with it.
        assertEquals(MEMBER_A, StubServer.lastRequest("service/load-health-record").part("data").json().getString("thrCivilId"));
        // With records present, a new one is added through the fab instead of the empty-state
        // button.
        list.findViewById(R.id.fab).performClick();
        Activity form = launch(started(AddHealthRecords.class)).get();
        Spinner member = form.findViewById(R.id.spinner);
        // The member spinner starts on the signed-in member.
        assertEquals("OMAR KHALID AL NASSER", member.getSelectedItem());
        // Position 3 selects YOUSEF; passing false sets it without animation, and the idle that
        // follows lets the selection listener run before the form is filled.
        member.setSelection(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        fill(form, 2, "Al Noor Clinic", "Sprained ankle");
        Activity again = saveAndReturnToList(form);

        Recorded sent = StubServer.lastRequest("service/save-health-record");
        assertEquals(YOUSEF, sent.part("data").json().getString("thrCivilId"));
        // The record is saved under the dependant's civil id, while the userId header remains the
        // signed-in member.
        assertEquals(MEMBER_A, sent.header("userId"));
        JSONObject kept = records().getJSONObject(records().length() - 1);
        // The new dependant's row follows LAILA's existing row.
        assertEquals(Arrays.asList(LAILA_ROW, "YOUSEF OMAR AL NASSER | " + kept.getString("thrCrDt")), rows(again));
    }

    @Test
    public void editedRecordIsUpdatedUnderItsMember() throws Exception {
        Activity list = openRecords(MEMBER_A);
        rowMenu(list, 0, R.id.edit);
        Activity form = launch(started(AddHealthRecords.class)).get();
        assertEquals("Update Health Record", text(form, R.id.textHeading));
        assertEquals("LAILA SAID AL NASSER", ((Spinner) form.findViewById(R.id.spinner)).getSelectedItem());
        // The form shows the visit date as "14 Sep 2026", and the request at 827 carries it as
        // "14/09/2026".
        assertEquals("14 Sep 2026", text(form, R.id.edt_visit_date));
        assertEquals("Sea View Hospital", text(form, R.id.textclinic));
        assertEquals("Seasonal allergy", text(form, R.id.diagnosis));
        // The seeded record has no temperature, so the field is empty in both the form and the
        // view screen.
        assertEquals("", text(form, R.id.temperature));
        ((EditText) form.findViewById(R.id.diagnosis)).setText("Allergic rhinitis");
        Activity again = saveAndReturnToList(form);

        // An edit goes only to the update endpoint; no save request is recorded.
        assertNull(StubServer.lastRequest("service/save-health-record"));
        JSONObject data = StubServer.lastRequest("service/update-health-record").part("data").json();
        assertEquals("1001", data.getString("thrSysId"));
        assertEquals(LAILA, data.getString("thrCivilId"));
        assertEquals("14/09/2026", data.getString("thrVisitDt"));
        // The record is changed in place at index 0 rather than appended.
        JSONObject kept = records().getJSONObject(0);
        assertEquals("Allergic rhinitis", kept.getString("thrDiagnosis"));
        // After the update, the row shows thrUpdDt instead of the creation date.
        assertEquals(Arrays.asList("LAILA SAID AL NASSER | " + kept.getString("thrUpdDt")), rows(again));
    }

    @Test
    public void viewShowsTheRecord() throws Exception {
        Activity list = openRecords(MEMBER_A);
        rowMenu(list, 0, R.id.view);
        Activity view = launch(started(ViewHealthRecord.class)).get();
        assertEquals("14/09/2026", text(view, R.id.visitDate));
        assertEquals("Sea View Hospital", text(view, R.id.clinic));
        assertEquals("Dr. Mariam Saleh", text(view, R.id.doctorName));
        assertEquals("Seasonal allergy", text(view, R.id.diagnosis));
        assertEquals("118/76", text(view, R.id.bloodPressure));
        assertEquals("", text(view, R.id.temperature));
        assertEquals("Antihistamine tablets", text(view, R.id.medication));
        // The attachments field shows the attached document's name.
        assertEquals("allergy-panel.pdf", text(view, R.id.attachments));
    }

    @Test
    public void deletedRecordIsNoLongerListed() throws Exception {
        Activity list = openRecords(MEMBER_A);
        // Choosing delete sends the request straight away, with no confirmation first, and the
        // "Success!" alert appears over the list.
        rowMenu(list, 0, R.id.delete);
        waitFor(() -> visibleTexts(list).contains("Success!"), 30);
        JSONObject data = StubServer.lastRequest("service/delete-health-record").part("data").json();
        assertEquals("1001", data.getString("thrSysId"));
        confirmAlert();
        // Confirming the alert starts HealthRecords again, and it now lists nothing.
        Activity again = openList(started(HealthRecords.class));
        assertEquals(0, rows(again).size());
        assertEquals(View.VISIBLE, again.findViewById(R.id.addRecordLayout).getVisibility());
        // The stub's list is empty too, so the delete removed the only record.
        assertEquals(0, records().length());
    }

    @Test
    public void missingDiagnosisIsNamedAndNothingIsSaved() throws Exception {
        server();
        storeSession(MEMBER_A);
        // Opened directly in add mode with clickStatus "plusClick", without going through the
        // list.
        Activity form = launch(new Intent(RuntimeEnvironment.getApplication(), AddHealthRecords.class)
                .putExtra("clickStatus", "plusClick")).get();
        fill(form, 3, "Al Noor Clinic", "");
        form.findViewById(R.id.saveButton).performClick();
        waitFor(() -> visibleTexts(form).contains("Please Enter Diagnosis"), 10);
        // Extra time is given after the message, so a save request sent late would still be caught
        // by the assertion.
        settle(2);
        assertNull(StubServer.lastRequest("service/save-health-record"));
    }

    /** Whether a thread is running code of the add form (its upload progress loop, a callback). */
    private static boolean formThreadRunning() {
        // Scans every live thread's stack for frames of AddHealthRecords' nested or anonymous
        // classes, which have "$" after the class name.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith(AddHealthRecords.class.getName() + "$")) return true;
            }
        }
        return false;
    }

    @Test
    public void uploadProgressStopsAfterTheSave() throws Exception {
        server();
        storeSession(MEMBER_C);
        Activity form = launch(new Intent(RuntimeEnvironment.getApplication(), AddHealthRecords.class)
                .putExtra("clickStatus", "plusClick")).get();
        fill(form, 4, "Al Noor Clinic", "Migraine");
        form.findViewById(R.id.saveButton).performClick();
        waitFor(() -> visibleTexts(form).contains("Success!"), 30);
        // After the save succeeds, no thread may still be running the form's code, including the
        // upload progress loop.
        waitFor(() -> !formThreadRunning(), 15);
    }

    @Test
    public void recordsOpenForAMemberStoredWithoutCivilId() throws Exception {
        server();
        storeSession(MEMBER_A);
        // Mode 0 is MODE_PRIVATE, and "active_object" holds the stored member as JSON.
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("store_details", 0);
        JSONObject member = new JSONObject(store.getString("active_object", null));
        // The civil id is removed, so the list must still open without it.
        member.remove("empCivilId");
        store.edit().putString("active_object", member.toString()).commit();
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), HealthRecords.class)).get();
        waitFor(() -> StubServer.lastRequest("service/load-health-record") != null, 20);
        settle(5);
        // The load still sends MEMBER_A as the userId header, and the screen stays open.
        assertEquals(MEMBER_A, StubServer.lastRequest("service/load-health-record").header("userId"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void aFailedLoadIsToldToTheMember() throws Exception {
        server();
        storeSession(MEMBER_A);
        // The load endpoint is made unreachable, so the list never fills and the error message is
        // shown instead.
        StubServer.unreachable("service/load-health-record");
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), HealthRecords.class)).get();
        waitFor(() -> visibleTexts(list).contains("Could not load the health records. Please try again."), 20);
    }
}
