/*
 * Opens the reminder list from the Services tab and checks its empty state. It then adds a
 * reminder through the list's add button, saves it, and checks the list screen that opens. The
 * saved reminder must show its medicine, the member's name, the routine summary and the start
 * date, and the empty-state text must be gone.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.MEMBER_A_NAME;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.fill;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.next;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.openListFromServicesTab;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.save;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

/** Issue 12 jobs 1-2: the Services tab's card opens the list, whose add button leads to a saved, listed reminder. */
@RunWith(RobolectricTestRunner.class)
public class ListMedicineRemindersTest {

    @Test
    public void aSavedReminderIsListed() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity list = openListFromServicesTab("Medication Reminder");
        // A freshly seeded member has no reminders, so the empty-state text shows first.
        assertTrue(visibleTexts(list).contains("No reminders"));

        list.findViewById(R.id.addReminder).performClick();
        Activity add = next(AddMedicineRemainder.class);
        // Tomorrow's date keeps the start in the future.
        LocalDate start = LocalDate.now().plusDays(1);
        fill(add, "Panadol", start, 3, LocalTime.of(8, 30), LocalTime.of(21, 15));
        // save returns the list screen opened after saving, and every visible text on it is
        // collected.
        List<String> shown = visibleTexts(save(add));

        assertTrue(shown.toString(), shown.contains("Panadol"));
        assertTrue(shown.toString(), shown.contains(MEMBER_A_NAME));
        // The summary combines the Daily routine with the two picked dose times.
        assertTrue(shown.toString(), shown.contains("Daily, 2 times a day"));
        // The start date shows in LocalDate's ISO form, year-month-day.
        assertTrue(shown.toString(), shown.contains(start.toString()));
        assertFalse(shown.toString(), shown.contains("No reminders"));
    }
}
