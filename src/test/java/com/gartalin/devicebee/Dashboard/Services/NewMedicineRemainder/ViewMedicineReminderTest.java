/*
 * Checks that tapping a saved medicine reminder opens ViewMedicineReminder showing that reminder's
 * stored values. The test signs member A in against the stub server and fills AddMedicineRemainder
 * with a three-day daily course and two dose times. It saves, taps the first row of the resulting
 * list, and reads each field of the view screen.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.MEMBER_A_NAME;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.fill;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.next;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.save;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;

/** Issue 12 job 4: a listed reminder opens ViewMedicineReminder, which shows the stored row. */
@RunWith(RobolectricTestRunner.class)
public class ViewMedicineReminderTest {

    @Test
    public void aListedReminderShowsItsStoredRow() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddMedicineRemainder.class)).get();
        // Tomorrow's date is used, and startDate is compared with LocalDate.toString, which gives
        // the ISO form yyyy-MM-dd.
        LocalDate start = LocalDate.now().plusDays(1);
        fill(add, "Panadol", start, 3, LocalTime.of(8, 30), LocalTime.of(21, 15));
        Activity list = save(add);

        ((ViewGroup) list.findViewById(R.id.reminderList)).getChildAt(0).performClick();
        Activity view = next(ViewMedicineReminder.class);

        assertEquals("Panadol", text(view, R.id.medicineName));
        assertEquals(MEMBER_A_NAME, text(view, R.id.employee_name));
        // Diagnosis and units are not arguments to fill here, so these values come from whatever
        // fill or the stored row supplies.
        assertEquals("Fever", text(view, R.id.diagnosis));
        assertEquals("2", text(view, R.id.units));
        assertEquals(start.toString(), text(view, R.id.startDate));
        assertEquals("Daily", text(view, R.id.textMedicineRoutine));
        assertEquals("3", text(view, R.id.textnoofdays));
        // Two dose times were given, so the screen reads "2 times a day".
        assertEquals("2 times a day", text(view, R.id.textRemindMe));
        // Times show in 12-hour form: 08:30 gives "08:30 AM" and 21:15 gives "09:15 PM".
        assertEquals("08:30 AM", text(view, R.id.dose_1));
        assertEquals("09:15 PM", text(view, R.id.dose_2));
        // The second dose row (l2) is shown and the third (l3) is hidden, because only two doses
        // exist; the weeks field stays hidden for a Daily routine.
        assertEquals(View.VISIBLE, view.findViewById(R.id.l2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.l3).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.noofweekslayout).getVisibility());
    }

    /**
     * Reads the text of the TextView with this id; a view of another type would throw
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
