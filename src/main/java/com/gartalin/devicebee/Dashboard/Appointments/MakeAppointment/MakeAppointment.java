/*
 * Shows the appointment booking screen: it reads the saved language and, when it is "ar", switches
 * the app resources to Arabic before inflating the layout. It then wires three navigation controls
 * and a horizontal date picker. The back arrow returns to the doctor details screen with this
 * screen's incoming extras. The goTo icon opens the GoTo screen tagged with "makeappointment". The
 * book button opens the appointments list. The picker reports to this activity, whose callback
 * body is empty, so no chosen date is kept or passed on.
 */
package com.gartalin.devicebee.Dashboard.Appointments.MakeAppointment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.gartalin.devicebee.Dashboard.Appointments.Appointments;
import com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail.DoctorsDetails;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;

import java.util.Locale;

import org.joda.time.DateTime;

public class MakeAppointment extends AppCompatActivity implements DatePickerListener {

    Button book_appointment;
    ImageView backArrow, goTo;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        // A missing key yields "", which is not "ar", so the default resources and arrow direction
        // are kept.
        Blang = prefs.getString("language","");

        // Arabic is applied before the layout is inflated.
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_make_appointment);

        book_appointment = findViewById(R.id.book_appointment);
        backArrow = findViewById(R.id.backArrow);
        if (Blang.equals("ar")) {
            // The following code is used to convert the arrow direction
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtras(getIntent()) copies all extras this screen was started with into the
                // new intent, so they travel back to DoctorsDetails.
                Intent i = new Intent(MakeAppointment.this, DoctorsDetails.class).putExtras(getIntent());
                startActivity(i);
            }
        });

        goTo = findViewById(R.id.goTo);

        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MakeAppointment.this, GoTo.class);
                // Records this screen's name under the key "from" on the GoTo request.
                i.putExtra("from","makeappointment");
                startActivity(i);
            }
        });

// On Clicking Book Button
        book_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MakeAppointment.this, Appointments.class);
                // Booking only navigates; nothing from the date picker is attached to this intent.
                startActivity(i);
            }
        });


     //   For Date Selection

        HorizontalPicker picker = findViewById(R.id.datePicker);

        // setListener returns the picker itself, which lets init() be chained after this activity
        // is registered as the listener.
        picker.setListener(this)
                .init();


    }
    @Override
    public void onDateSelected(DateTime dateSelected) {

    }
}
