package com.gartalin.devicebee.Dashboard.Services;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.gartalin.devicebee.Dashboard.Services.BMI.BMI;
import com.gartalin.devicebee.Dashboard.Services.EmergencyNumber.EmergencyNumber;
import com.gartalin.devicebee.Dashboard.Services.HealthRecords.HealthRecords;
import com.gartalin.devicebee.Dashboard.Services.HealthTips.HealthTips;
import com.gartalin.devicebee.Dashboard.Services.NewMedicineRemainder.NewMedicineRemainder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Issue 10, job 1: the Services tab's five cards, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesMenuTest {

    @Test
    public void eachCardOpensItsScreen() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity dashboard = ServiceSteps.servicesTab();
        assertEquals(Arrays.asList("Medication Reminder", "BMI Calculator", "Health Records", "Emergency Numbers",
                "Health Tips"), ServiceSteps.cardTitles(dashboard));

        Object[][] cards = {{"Medication Reminder", NewMedicineRemainder.class}, {"BMI Calculator", BMI.class},
                {"Health Records", HealthRecords.class}, {"Emergency Numbers", EmergencyNumber.class},
                {"Health Tips", HealthTips.class}};
        for (Object[] card : cards) {
            Intent opened = ServiceSteps.tapCard(dashboard, (String) card[0]);
            assertEquals((String) card[0], ((Class<?>) card[1]).getName(),
                    opened == null ? null : opened.getComponent().getClassName());
        }
    }
}
