/*
 * Tests EmergencyNumber, which lists emergency numbers for the SIM's country. The first test sets
 * the SIM country, opens the screen from the Services tab and reads each row as department and
 * number. It then checks that the country and company were sent in the request. The second test
 * stores Arabic as the language and opens the screen directly. It expects Arabic text and a
 * right-to-left list, and the locale the Arabic test changes is reset after each test.
 */
package com.gartalin.devicebee.Dashboard.Services.EmergencyNumber;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Services.ServiceSteps;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.Recorded;
import com.gartalin.devicebee.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Issue 10, job 3: the emergency numbers of the SIM's country. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyNumbersTest {

    /**
     * The default locale is saved before a test can change it, and restoreLocale puts it back
     * afterwards.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void listsTheNumbersOfTheSimsCountry() throws Exception {
        server();
        storeSession(MEMBER_A);
        // The SIM country is set in lower case as "qa", and the request below carries "QA", so the
        // screen upper-cases it before sending.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("qa");
        Activity numbers = launch(ServiceSteps.tapCard(ServiceSteps.servicesTab(), "Emergency Numbers")).get();
        RecyclerView list = numbers.findViewById(R.id.emergencynumber_recyclerView);
        // The list is ready once it has laid out the stub's two entries.
        waitFor(() -> list.getChildCount() == 2, 20);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.department)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.number)).getText());
        }
        // Each row is the department, then " | ", then the number.
        assertEquals(Arrays.asList("Police, Ambulance and Fire | 999", "Medical Helpline (24 hours) | 80070019"), rows);
        Recorded sent = StubServer.lastRequest("common/app-codes/EMERGENCY");
        JSONObject body = sent.json();
        assertEquals("QA", body.getString("country"));
        assertEquals("009", body.getString("company"));
        // The company "009" is sent both in the request body and as a header.
        assertEquals("009", sent.header("company"));
    }

    @Test
    public void arabicMemberGetsTheScreenInArabic() throws Exception {
        server();
        // The language is stored after server() and before the session and launch, so the screen
        // opens already in Arabic.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE)
                .edit().putString("language", "ar").commit();
        storeSession(MEMBER_A);
        // The screen is launched directly instead of through its card, since the card's title
        // would be in Arabic.
        Activity numbers = launch(new Intent(RuntimeEnvironment.getApplication(), EmergencyNumber.class)).get();
        RecyclerView list = numbers.findViewById(R.id.emergencynumber_recyclerView);
        waitFor(() -> list.getChildCount() == 2, 20);
        List<String> shown = visibleTexts(numbers);
        assertTrue(shown.toString(), shown.contains("رقم الطوارئ"));
        // The list's layout direction follows the Arabic locale.
        assertEquals(View.LAYOUT_DIRECTION_RTL, list.getLayoutDirection());
    }
}
