package com.gartalin.devicebee.Dashboard.GoTo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.Appointments.Appointments;
import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits.BenefitsLimits;
import com.gartalin.devicebee.Dashboard.Benefits.HealthCertificate.HealthCertificate;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.Home.Claims.Claims;
import com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking.PreApprovalTracking;
import com.gartalin.devicebee.Dashboard.Providers.Providers;
import com.gartalin.devicebee.R;

/**
 * Quick navigation to the main screens. Back returns to the screen named by the "from" extra:
 * most senders stay below this one, but HealthCertificate and BenefitListDescrption finish
 * themselves, so those two are reopened (BenefitListDescrption needs extras, so its list,
 * BenefitsLimits, stands in for it).
 */
public class GoTo extends AppCompatActivity {
    ImageView backArrow;
    TextView home, benefits, claims, providerSearch, preApprovalTracking, appointments, services;
    String from, Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to);
        from = getIntent().getStringExtra("from");

        backArrow = findViewById(R.id.backArrow);
        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (Blang.equals("ar")) {
            // Mirrors the back arrow for right-to-left Arabic layout.
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        home = findViewById(R.id.home);
        benefits = findViewById(R.id.benefits);
        claims = findViewById(R.id.claims);
        providerSearch = findViewById(R.id.providerSearch);
        preApprovalTracking = findViewById(R.id.preApprovalTracking);
        appointments = findViewById(R.id.appointments);
        services = findViewById(R.id.services);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(GoTo.this, DashboardActivity.class));
            }
        });
        benefits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(GoTo.this, Benefits.class));
            }
        });
        claims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(GoTo.this, Claims.class));
            }
        });
        providerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(GoTo.this, Providers.class));
            }
        });
        preApprovalTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(GoTo.this, PreApprovalTracking.class));
            }
        });
        appointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(GoTo.this, Appointments.class));
            }
        });
        services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoTo.this, DashboardActivity.class);
                intent.putExtra("service", "Services");
                open(intent);
            }
        });
    }

    private void open(Intent intent) {
        startActivity(intent);
        finish();
    }

    private void goBack() {
        if ("health_certificate".equals(from)) {
            startActivity(new Intent(GoTo.this, HealthCertificate.class));
        } else if ("benefit_lis_descriptions".equals(from)) {
            startActivity(new Intent(GoTo.this, BenefitsLimits.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
