package com.gartalin.devicebee.Dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gartalin.devicebee.Dashboard.Help.HelpFragment;
import com.gartalin.devicebee.Dashboard.Home.HomeFragment;
import com.gartalin.devicebee.Dashboard.Services.ServicesFragment;
import com.gartalin.devicebee.R;

import java.util.Locale;

/**
 * The dashboard: the Home, Services and Help tabs above a bottom bar. Home is shown first, or
 * Services when the intent carries service = "Services" (BMI, EmergencyNumber and HealthRecords
 * send that on their way back).
 */
public class DashboardActivity extends AppCompatActivity {
    Button homeTab, servicesTab, helpTab;
    String Blang;
    private static Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before the bar is inflated, so its labels follow it.
        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (!Blang.equals("")) {
            changeLocale();
        }
        setContentView(R.layout.activity_dashboard);

        homeTab = findViewById(R.id.homeTab);
        servicesTab = findViewById(R.id.servicesTab);
        helpTab = findViewById(R.id.helpTab);

        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new HomeFragment(), homeTab);
            }
        });
        servicesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new ServicesFragment(), servicesTab);
            }
        });
        helpTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new HelpFragment(), helpTab);
            }
        });

        String service = getIntent().getStringExtra("service");
        if ("Services".equals(service)) {
            loadFragment(new ServicesFragment(), servicesTab);
        } else {
            loadFragment(new HomeFragment(), homeTab);
        }
    }

    private void loadFragment(Fragment fragment, Button selected) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        for (Button tab : new Button[]{homeTab, servicesTab, helpTab}) {
            tab.setTextColor(ContextCompat.getColor(this, tab == selected ? R.color.colorPrimary : R.color.colorGrey));
        }
    }

    /**
     * CropImage (HomeFragment's photo) delivers its result to this activity, which does not pass
     * such results on by itself; the hosted fragments get it here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void changeLocale() {
        myLocale = new Locale(Blang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        config.setLayoutDirection(myLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
