/*
 * Checks the Services tab of the dashboard through the shared ServiceSteps helpers. One test reads
 * the five card titles in order, then taps each card and compares the activity class the tap
 * started. The other stores Arabic in the "language" preferences and reads the first title. It
 * then switches to English and re-taps the tab, showing that the titles follow the language stored
 * at the moment the tab is shown.
 */
package com.gartalin.devicebee.Dashboard.Services;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gartalin.devicebee.Dashboard.Services.BMI.BMI;
import com.gartalin.devicebee.Dashboard.Services.EmergencyNumber.EmergencyNumber;
import com.gartalin.devicebee.Dashboard.Services.HealthRecords.HealthRecords;
import com.gartalin.devicebee.Dashboard.Services.HealthTips.HealthTips;
import com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.NewMedicineRemainder;
import com.gartalin.devicebee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

/** Issue 10, job 1: the Services tab's five cards, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesMenuTest {

    /**
     * Captures the JVM default locale when the test instance is built, so restoreLocale can put it
     * back after each test and a language switch does not leak into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void eachCardOpensItsScreen() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity dashboard = ServiceSteps.servicesTab();
        assertEquals(Arrays.asList("Medication Reminder", "BMI Calculator", "Health Records", "Emergency Numbers",
                "Health Tips"), ServiceSteps.cardTitles(dashboard));

        // Each row pairs a card title with the activity class its tap should start.
        Object[][] cards = {{"Medication Reminder", NewMedicineRemainder.class}, {"BMI Calculator", BMI.class},
                {"Health Records", HealthRecords.class}, {"Emergency Numbers", EmergencyNumber.class},
                {"Health Tips", HealthTips.class}};
        for (Object[] card : cards) {
            Intent opened = ServiceSteps.tapCard(dashboard, (String) card[0]);
            // The title is the assertion message, so a failure names the card; the null guard
            // turns "nothing started" into a plain mismatch instead of a NullPointerException.
            assertEquals((String) card[0], ((Class<?>) card[1]).getName(),
                    opened == null ? null : opened.getComponent().getClassName());
        }
    }

    @Test
    public void cardsFollowTheLanguageStoredWhenTheTabIsShown() throws Exception {
        server();
        SharedPreferences language = RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE);
        // commit writes synchronously, so the choice is stored before the dashboard reads it.
        language.edit().putString("language", "ar").commit();
        storeSession(MEMBER_A);
        Activity dashboard = ServiceSteps.servicesTab();
        assertEquals("التذكير بالدواء", ServiceSteps.cardTitles(dashboard).get(0));

        language.edit().putString("language", "en").commit();
        // Taps the tab again after the preference changes and idles the main looper, so the cards
        // are rebuilt under the new language before their titles are read.
        dashboard.findViewById(R.id.servicesTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Medication Reminder", "BMI Calculator", "Health Records", "Emergency Numbers",
                "Health Tips"), ServiceSteps.cardTitles(dashboard));
    }
}
