/*
 * Saves a reminder through Add, reopens it from the list's edit action, changes it on the update
 * form and saves again. The first test checks three things after the update. The alarm manager
 * holds only the new schedule, the database keeps one row with the new start date, and the row's
 * KeyValue1 is the first dose's time in the shown pattern. The second test checks that the update
 * form finishes after saving.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.alarmTimes;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.daily;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.fill;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.next;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.pickDate;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.pickTime;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Issue 12 job 5: an update replaces the row and moves the reminder's notifications. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMedicineReminderTest {

    @Test
    public void anUpdateMovesTheNotificationsAndCancelsTheOldOnes() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddMedicineRemainder.class)).get();
        // Evening becomes night on update, so the second dose moves from 21:15 to 22:45.
        LocalTime morning = LocalTime.of(8, 30), evening = LocalTime.of(21, 15), night = LocalTime.of(22, 45);
        // Three days of two doses schedule six alarms before the update.
        fill(add, "Panadol", LocalDate.now().plusDays(1), 3, morning, evening);
        Activity list = save(add);

        // The edit action opens the form filled from the row; the member moves the start and the second dose.
        ((ViewGroup) list.findViewById(R.id.reminderList)).getChildAt(0).findViewById(R.id.rowEdit).performClick();
        Activity update = next(UpdateMedicineReminder.class);
        // The form is filled from the row; the dose label becoming visible shows that the
        // dose-count spinner has been applied.
        waitFor(() -> update.findViewById(R.id.textRemindMe).getVisibility() == View.VISIBLE, 10);
        // Four days from today moves the start three days past the original one.
        LocalDate moved = LocalDate.now().plusDays(4);
        pickDate(update, moved);
        // Picker i2 belongs to the second dose; the first stays at 8:30.
        pickTime(update, R.id.i2, night);
        update.findViewById(R.id.reminderAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving returns to the list, which is checked to be the next started activity.
        next(NewMedicineRemainder.class);

        // The old six are gone; each dose fires once a day from the new start, the first at its saved time.
        assertEquals(daily(moved, 3, morning, night), alarmTimes());
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        Cursor rows = db.fetch();
        // One row shows that the update replaced the saved reminder instead of adding a second
        // one.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // Start_Date is stored in LocalDate's ISO form.
        assertEquals(moved.toString(), rows.getString(rows.getColumnIndex("Start_Date")));
        // The row's key, which its notifications are filed under, names its first dose's time as Add's does.
        Calendar first = new GregorianCalendar(moved.getYear(), moved.getMonthValue() - 1, moved.getDayOfMonth(), 8, 30);
        // Calendar months count from 0, hence the minus one above: a month value of 3 becomes 2.
        assertEquals(DateFormat.format("dd MMM yyyy HH:mm aa", first).toString(), rows.getString(rows.getColumnIndex("KeyValue1")));
        rows.close();
    }

    /** The update replaced the row the form was opened on, so the form closes with it. */
    @Test
    public void theFormClosesAfterTheUpdate() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddMedicineRemainder.class)).get();
        // Two days of two doses are enough here, since only the form's closing is checked.
        fill(add, "Panadol", LocalDate.now().plusDays(1), 2, LocalTime.of(8, 30), LocalTime.of(21, 15));
        Activity list = save(add);
        ((ViewGroup) list.findViewById(R.id.reminderList)).getChildAt(0).findViewById(R.id.rowEdit).performClick();
        Activity update = next(UpdateMedicineReminder.class);
        waitFor(() -> update.findViewById(R.id.textRemindMe).getVisibility() == View.VISIBLE, 10);
        // Saving without changes still replaces the row.
        update.findViewById(R.id.reminderAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(NewMedicineRemainder.class);
        // The update form must be finishing once the list has been started.
        assertTrue(update.isFinishing());
    }
}
