/*
 * Fills Add's reminder form through ReminderSteps and checks what saving schedules in
 * Robolectric's alarm manager. A Daily routine gets one alarm per dose per day and a Weekly
 * routine one per week. A missing dose time gets none, and a second save adds its own alarms
 * beside the first. Expected trigger times come from ReminderSteps.daily and are compared with
 * alarmTimes, both sorted ascending. One test fires the earliest alarm to check the notification
 * it posts, and another repeats the flow under the Arabic language preference.
 */
package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.MEMBER_A_NAME;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.alarmManager;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.alarmTimes;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.alarms;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.daily;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.fill;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.next;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.openListFromServicesTab;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.save;
import static com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.ReminderSteps.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.gartalin.devicebee.MainActivity;
import com.gartalin.devicebee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Issue 12 job 3 (and issue 13 job 5's note): saving a reminder schedules its notifications. */
@RunWith(RobolectricTestRunner.class)
public class AddMedicineReminderTest {

    /**
     * 8:30 is the earliest dose, so the first alarm fired below is the morning one, and its text
     * reads "8:30 AM".
     */
    private static final LocalTime MORNING = LocalTime.of(8, 30), EVENING = LocalTime.of(21, 15);
    /**
     * Starting tomorrow puts every expected dose time after the moment the test runs.
     */
    private final LocalDate start = LocalDate.now().plusDays(1);
    /**
     * Captured per test instance so restoreLocale can put it back; a default locale changed during
     * one test would otherwise carry into later tests in the same JVM.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Opens Add directly by intent, skipping the list, after the stub server and MEMBER_A's
     * session are in place.
     */
    private Activity addForm() throws Exception {
        server();
        storeSession(MEMBER_A);
        return launch(new Intent(RuntimeEnvironment.getApplication(), AddMedicineRemainder.class)).get();
    }

    /**
     * Three days of two doses give six alarms, one for each day at 8:30 and one at 21:15.
     */
    @Test
    public void eachDoseOfEachDayIsScheduledAndPostsTheReminder() throws Exception {
        Activity add = addForm();
        fill(add, "Panadol", start, 3, MORNING, EVENING);
        save(add);

        assertEquals(daily(start, 3, MORNING, EVENING), alarmTimes());

        // alarms() is sorted, so index 0 is the first day at 8:30; idling the main looper lets the
        // fired broadcast run before the notifications are read.
        shadowOf(alarmManager()).fireAlarm(alarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the fired alarm may have posted, so exactly one notification is expected.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Medication Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi " + MEMBER_A_NAME + ", Please take Panadol at 8:30 AM", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("View", n.actions[0].title.toString());
        // The "View" action's pending intent must open MainActivity.
        Intent view = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
    }

    /**
     * Five days are typed before the routine switches to Weekly with 2 weeks, so the saved
     * schedule must ignore the days.
     */
    @Test
    public void weeklyAfterTypedDaysKeepsOnlyTheWeeks() throws Exception {
        Activity add = addForm();
        fill(add, "Panadol", start, 5, MORNING);
        // Spinner position 2 is Weekly; the wait ends once the weeks field is shown.
        select(add, R.id.spinner1, 2, R.id.noofweekslayout); // Weekly
        ((EditText) add.findViewById(R.id.textnoofweeks)).setText("2");
        save(add);

        // Two weeks give two alarms: the start day and seven days later, both at 8:30, instead of
        // five daily ones.
        List<Long> weekly = daily(start, 1, MORNING);
        weekly.addAll(daily(start.plusDays(7), 1, MORNING));
        assertEquals(weekly, alarmTimes());
        Cursor row = new DBManager(RuntimeEnvironment.getApplication()).open().fetch();
        row.moveToFirst();
        // The stored row keeps the weeks and leaves the typed days empty.
        assertEquals("", row.getString(row.getColumnIndex("NoOfDays")));
        assertEquals("2", row.getString(row.getColumnIndex("NoOfWeeks")));
        row.close();
    }

    @Test
    public void aMissingDoseTimeIsNamed() throws Exception {
        Activity add = addForm();
        fill(add, "Panadol", start, 3, MORNING);
        // Two doses a day are chosen but only the first time was picked in fill.
        select(add, R.id.spinner2, 2, R.id.l2); // 2 times a day, the second time not picked
        add.findViewById(R.id.reminderAdd).performClick();
        // Idling lets the click's posted work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(visibleTexts(add).toString(), visibleTexts(add).contains("Please Select Time for Dose 2"));
        // A failed save starts no activity and schedules nothing.
        assertNull(nextStartedActivity());
        assertTrue(alarmTimes().isEmpty());
    }

    @Test
    public void savingInArabicWorks() throws Exception {
        server();
        // commit writes the preference synchronously, so it is in place before the dashboard
        // launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE)
                .edit().putString("language", "ar").commit();
        storeSession(MEMBER_A);
        // The card title is matched in Arabic, which shows that the preference took effect.
        Activity list = openListFromServicesTab("التذكير بالدواء");
        list.findViewById(R.id.addReminder).performClick();
        Activity add = next(AddMedicineRemainder.class);
        fill(add, "Panadol", start, 3, MORNING, EVENING);
        List<String> shown = visibleTexts(save(add));

        assertTrue(shown.toString(), shown.contains("Panadol"));
        // The schedule must match the English case exactly: six alarms over three days.
        assertEquals(daily(start, 3, MORNING, EVENING), alarmTimes());
    }

    @Test
    public void aSecondSaveOnTheOpenFormSchedulesOnlyItsOwnDoses() throws Exception {
        Activity add = addForm();
        fill(add, "Panadol", start, 3, MORNING, EVENING);
        save(add);
        ((EditText) add.findViewById(R.id.medicineName)).setText("Brufen");
        save(add);

        List<Long> both = daily(start, 3, MORNING, EVENING);
        both.addAll(daily(start, 3, MORNING, EVENING));
        // Concatenation leaves two ascending runs, and sorting merges them into the order
        // alarmTimes returns: twelve times, each one twice.
        Collections.sort(both);
        assertEquals(both, alarmTimes());
    }
}
