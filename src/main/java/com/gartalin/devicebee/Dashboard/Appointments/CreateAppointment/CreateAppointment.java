/*
 * Screen that lists places where an appointment can be made. It applies the stored Arabic locale
 * before inflating, wires the back arrow to the appointment list and goTo to GoTo with a caller
 * tag. It then builds a fixed array of CreateAppointmentListData rows and shows them through
 * CreateAppointmentCustomAdapter in a vertical RecyclerView. No data is loaded from elsewhere; the
 * rows are the array literals in onCreate.
 */
package com.gartalin.devicebee.Dashboard.Appointments.CreateAppointment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Appointments.Appointments;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;

import java.util.Locale;

public class CreateAppointment extends AppCompatActivity{

    /**
     * Language code read from the "language" preferences, or "" when nothing has been stored.
     */
    String Blang;
    ImageView backArrow, goTo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        // Arabic is applied only when the stored language is exactly "ar", before the layout is
        // inflated; the arrow is flipped for right-to-left.
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_create_appointment);

        backArrow = findViewById(R.id.backArrow);
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting a new Appointments activity, not by finishing this one.
                Intent intent = new Intent(CreateAppointment.this, Appointments.class);
                startActivity(intent);

            }
        });

        goTo = findViewById(R.id.goTo);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateAppointment.this, GoTo.class);
                // The tag "createappointments" tells GoTo which screen opened it, so it differs
                // from the list screen's "appointments".
                intent.putExtra("from", "createappointments");
                startActivity(intent);
            }
        });

        // Each entry takes three strings and is passed to the adapter as is, in the order shown.
        CreateAppointmentListData[] data = new CreateAppointmentListData[]{

                new CreateAppointmentListData("Cedar Hospital", "12 Example St. PO Box 00000 ", "5550100"),
                new CreateAppointmentListData("Cedar Healthcare", "12 Example St.  ", "5550100"),
                new CreateAppointmentListData("Cedar ", "12 Example St. PO Box 00000 ", "5550100"),
                new CreateAppointmentListData("Cedar Clinic", "12 Example St. PO Box 00000  ", "5550100"),
        };

        RecyclerView mRecyclerView = findViewById(R.id.appointment_recyclerview);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        // Initialize a LinearLayoutManager for mRecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        CreateAppointmentCustomAdapter adapter = new CreateAppointmentCustomAdapter(data);
        // The items' content does not change the RecyclerView's own size, so adapter updates don't
        // force it to measure itself again.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is set after the layout manager, so the first layout has both.
        mRecyclerView.setAdapter(adapter);

    }
}
