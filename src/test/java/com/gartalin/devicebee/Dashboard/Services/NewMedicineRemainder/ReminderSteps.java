package com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder;

import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A member's steps on the reminder screens, shared by this package's tests. */
final class ReminderSteps {

    /** MEMBER_A's name as the reminders carry it (the seed has it upper case; Add title-cases it). */
    static final String MEMBER_A_NAME = "Omar Khalid Al Nasser";

    /**
     * Holds static steps only, so it is never instantiated.
     */
    private ReminderSteps() {
    }

    /** From the dashboard: taps the Services tab, then the card with this title; answers the list. */
    static Activity openListFromServicesTab(String cardTitle) {
        Activity dashboard = launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).get();
        // Lets the dashboard finish loading before the tab is tapped.
        settle(20);
        dashboard.findViewById(R.id.servicesTab).performClick();
        // A lambda can only capture effectively final locals, so this one-slot array carries the
        // found view out of the wait.
        View[] card = new View[1];
        waitFor(() -> (card[0] = withText(dashboard.getWindow().getDecorView(), cardTitle)) != null, 20);
        View v = card[0];
        while (v.getId() != R.id.card_view2) v = (View) v.getParent();
        v.performClick();
        return next(NewMedicineRemainder.class);
    }

    /** Launches the activity the app started last, checking its class. */
    static Activity next(Class<? extends Activity> expected) {
        Intent intent = nextStartedActivity();
        // A missing intent compares as null, so the check fails with both class names instead of a
        // NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return launch(intent).get();
    }

    /**
     * Fills Add's (or Update's) form: medicine, diagnosis, units, start date, routine Daily with
     * this many days, one dose row per time given, each time picked.
     */
    static void fill(Activity form, String medicine, LocalDate start, int days, LocalTime... doses) {
        ((EditText) form.findViewById(R.id.medicineName)).setText(medicine);
        ((EditText) form.findViewById(R.id.diagnosis)).setText("Fever");
        ((EditText) form.findViewById(R.id.units)).setText("2");
        pickDate(form, start);
        select(form, R.id.spinner1, 1, R.id.textMedicineRoutine); // Daily
        ((EditText) form.findViewById(R.id.textnoofdays)).setText(String.valueOf(days));
        // The spinner position equals the number of doses, so 2 times selects position 2. At most
        // four doses fit, one per picker id below.
        select(form, R.id.spinner2, doses.length, R.id.textRemindMe); // "N time(s) a day"
        int[] pickers = {R.id.i1, R.id.i2, R.id.i3, R.id.i4};
        for (int i = 0; i < doses.length; i++) pickTime(form, pickers[i], doses[i]);
    }

    /** Chooses a spinner item and waits until its listener has shown the given label. */
    static void select(Activity form, int spinnerId, int position, int shownLabelId) {
        ((Spinner) form.findViewById(spinnerId)).setSelection(position);
        // The spinner's listener runs later, so wait up to 10 for the label it reveals.
        waitFor(() -> form.findViewById(shownLabelId).getVisibility() == View.VISIBLE, 10);
    }

    static void pickDate(Activity form, LocalDate date) {
        form.findViewById(R.id.startDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so June (6) is
        // passed as 5.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button runs the form's date listener. Idling runs whatever it posted before
        // the next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(Activity form, int pickerId, LocalTime time) {
        form.findViewById(pickerId).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are passed in 24-hour form, so 21:15 stays 21, 15.
        dialog.updateTime(time.getHour(), time.getMinute());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Add's save button and answers the list screen it opens. */
    static Activity save(Activity form) {
        // The click saves and starts the list screen. The looper is idled first so next() sees
        // that start.
        form.findViewById(R.id.reminderAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(NewMedicineRemainder.class);
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarms scheduled now, earliest first. */
    static List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> out = new ArrayList<>(shadowOf(alarmManager()).getScheduledAlarms());
        // Sorting makes the result independent of the order in which the app scheduled the alarms.
        Collections.sort(out);
        return out;
    }

    static List<Long> alarmTimes() {
        List<Long> out = new ArrayList<>();
        for (ScheduledAlarm a : alarms()) out.add(a.getTriggerAtMs());
        return out;
    }

    /** The times a Daily reminder must fire at: each dose on each of the days from start, sorted. */
    static List<Long> daily(LocalDate start, int days, LocalTime... doses) {
        List<Long> out = new ArrayList<>();
        for (int d = 0; d < days; d++) {
            for (LocalTime t : doses) {
                // Times are taken in the system default zone as epoch millis. For example, 3 days
                // with 8:30 and 21:15 give 6 values.
                out.add(start.plusDays(d).atTime(t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }
        // The doses may be given out of time order, so the list is sorted to match alarmTimes().
        Collections.sort(out);
        return out;
    }

    /** The first shown view (depth first) whose text is exactly this. */
    static View withText(View v, String text) {
        // A hidden view and all of its children are skipped, so a hidden copy of the title never
        // matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Only an exact text match counts; a longer text that contains this one does not.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
