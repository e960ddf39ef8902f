/*
 * Appointment overview screen. It applies the Arabic locale when the stored language is "ar",
 * inflates the layout, and wires three buttons: back to the dashboard, GoTo with a caller tag, and
 * the floating button to CreateAppointment. It then builds a fixed list of header and appointment
 * entries in code and shows it through AppointmentCustomAdapter in a vertical RecyclerView. The
 * header and row types in that list must match what the adapter expects.
 */
package com.gartalin.devicebee.Dashboard.Appointments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gartalin.devicebee.Dashboard.Appointments.CreateAppointment.CreateAppointment;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;

import java.util.ArrayList;
import java.util.Locale;

public class Appointments extends AppCompatActivity {

    ImageView backArrow, goTo;
    FloatingActionButton fab;
    /**
     * Language code read once in onCreate; it is checked twice, once for the locale and once for
     * flipping the arrow.
     */
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the stored value "ar" switches to Arabic; an empty or missing value keeps the
        // default locale. It is applied before the layout is inflated, so the screen is in Arabic.
        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_appointments);

        backArrow = findViewById(R.id.backArrow);
        if (Blang.equals("ar")) {
            // Mirrors the back arrow horizontally so it points the right way in right-to-left
            // layout.
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new DashboardActivity without calling finish() on this one.
                Intent intent = new Intent(Appointments.this, DashboardActivity.class);
                startActivity(intent);

            }
        });

        goTo = findViewById(R.id.goTo);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Appointments.this, GoTo.class);
                // The "from" extra carries "appointments" as this screen's tag for GoTo.
                intent.putExtra("from", "appointments");
                startActivity(intent);
            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Appointments.this, CreateAppointment.class);
                startActivity(intent);
            }
        });

        // List order is display order, so each type-0 header must come right before the type-1
        // entries under it. Headers leave the last three strings empty because a type-0 row binds
        // only one text field.
        ArrayList<AppointmentGroupModel> list = new ArrayList<AppointmentGroupModel>();
        list.add(new AppointmentGroupModel(0,"Today","","",""));
        list.add(new AppointmentGroupModel(1,"Dr. Alan Moreno","Consultant","Neurology, General","Jul 11, 12:30pm"));
        list.add(new AppointmentGroupModel(0,"Upcoming","","",""));
        list.add(new AppointmentGroupModel(1,"Dr. Helen Carter","Specialist","Neurology","Jul 21, 12:30pm"));

        AppointmentCustomAdapter adapter = new AppointmentCustomAdapter(list, this);
        // Vertical and not reversed, so the first entry appears at the top.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        final RecyclerView recyclerView = findViewById(R.id.appointment_recyclerview);
        recyclerView.setLayoutManager(mLayoutManager);
        // Animates inserts, removals and moves with the default item animations.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


    }
}
