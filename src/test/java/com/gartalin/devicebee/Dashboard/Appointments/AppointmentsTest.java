/*
 * Drives the appointment screens end to end under Robolectric, each test starting with the server
 * up and MEMBER_A's session stored. Every screen change is checked by taking the next started
 * intent, asserting its target class and only then launching that intent by hand, so each hop is
 * verified before the next screen exists. makeAppointment chains DoctorsDetails into
 * MakeAppointment for the two tests that begin there; the others start at GoTo or straight at
 * Appointments. The Arabic test writes the language preference before any activity is created.
 */
package com.gartalin.devicebee.Dashboard.Appointments;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail.DoctorsDetailsTest.doctorsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Appointments.CreateAppointment.CreateAppointment;
import com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail.DoctorsDetails;
import com.gartalin.devicebee.Dashboard.Appointments.MakeAppointment.MakeAppointment;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Issue 9, job 6: appointments, reached from GoTo and from a doctor's row. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * Runs before every test, starting the server and then storing MEMBER_A's session, so no test
     * depends on another's sign-in.
     */
    @Before
    public void signIn() throws Exception {
        server();
        storeSession(MEMBER_A);
    }

    /** Opens the one doctor of Sadd Family Clinic from DoctorsDetails: MakeAppointment. */
    private Activity makeAppointment() {
        Activity doctors = launch(doctorsOf("P1002", "Sadd Family Clinic", "")).get();
        RecyclerView list = doctors.findViewById(R.id.appointment_recyclerview);
        // Waits for the single row provider P1002 lists; getChildAt(0) would return null if the
        // click came before the list filled.
        waitFor(() -> list.getChildCount() == 1, 30);
        list.getChildAt(0).performClick();
        // The row click only records a started intent; it is launched by hand after its target
        // class is checked.
        Intent next = nextStartedActivity();
        assertEquals(MakeAppointment.class.getName(), next.getComponent().getClassName());
        return launch(next).get();
    }

    @Test
    public void goToOpensAppointmentsWhoseAddButtonOpensCreateAppointment() {
        Activity goTo = launch(new Intent(RuntimeEnvironment.getApplication(), GoTo.class).putExtra("from", "providers")).get();
        goTo.findViewById(R.id.appointments).performClick();
        Intent next = nextStartedActivity();
        assertEquals(Appointments.class.getName(), next.getComponent().getClassName());

        Activity appointments = launch(next).get();
        // Waits until both section headings and both listed doctors have shown, so the list has
        // loaded before the add button is pressed.
        waitFor(() -> visibleTexts(appointments).containsAll(Arrays.asList("Today", "Dr. Alan Moreno", "Upcoming", "Dr. Helen Carter")), 10);
        appointments.findViewById(R.id.fab).performClick();
        Intent create = nextStartedActivity();
        assertEquals(CreateAppointment.class.getName(), create.getComponent().getClassName());
        Activity createScreen = launch(create).get();
        // The create screen is checked through texts from its loaded data, a hospital name and a
        // number, not just its layout.
        waitFor(() -> visibleTexts(createScreen).containsAll(Arrays.asList("Cedar Hospital", "5550100")), 10);
    }

    @Test
    public void arabicStoredShowsAppointmentsAndCreateAppointmentInArabicRightToLeft() {
        // commit() writes synchronously, so "ar" is stored before Appointments is created; apply()
        // could still be writing when the launch happens.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", "ar").commit();
        Activity appointments = launch(new Intent(RuntimeEnvironment.getApplication(), Appointments.class)).get();
        // The visible texts go into the failure message, so a wrong language shows what was
        // actually on screen.
        assertTrue(visibleTexts(appointments).toString(), visibleTexts(appointments).contains("المواعيد"));
        // Direction is read from the window's decor view, the root of the whole screen, rather
        // than from one widget.
        assertEquals(View.LAYOUT_DIRECTION_RTL, appointments.getWindow().getDecorView().getLayoutDirection());

        appointments.findViewById(R.id.fab).performClick();
        // The fab's intent is launched too, to check that the language carries over to
        // CreateAppointment.
        Activity create = launch(nextStartedActivity()).get();
        assertTrue(visibleTexts(create).toString(), visibleTexts(create).contains("إنشاء موعد"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, create.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void bookingADoctorReturnsToAppointments() {
        Activity make = makeAppointment();
        // Booking only has to start Appointments; the started screen is not launched here.
        make.findViewById(R.id.book_appointment).performClick();
        assertEquals(Appointments.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void makeAppointmentsBackArrowReopensTheDoctorsOfThatProvider() {
        Activity make = makeAppointment();
        make.findViewById(R.id.backArrow).performClick();
        Intent back = nextStartedActivity();
        assertEquals(DoctorsDetails.class.getName(), back.getComponent().getClassName());
        // The back intent must carry the same custCode, P1002, that the doctors list was opened
        // with.
        assertEquals("P1002", back.getStringExtra("custCode"));

        Activity doctors = launch(back).get();
        // "1 Doctor(s)" shows that the relaunched list fetched P1002's single doctor again.
        waitFor(() -> ((TextView) doctors.findViewById(R.id.doctorCount)).getText().toString().equals("1 Doctor(s)"), 30);
        assertTrue(visibleTexts(doctors).contains("Sadd Family Clinic"));
    }
}
