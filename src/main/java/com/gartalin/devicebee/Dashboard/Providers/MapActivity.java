/*
 * Shows one provider from the Intent extras and offers two actions. onCreate reads name, lat and
 * lng into fields that the map button's listener later uses to build a geo Uri. It also keeps the
 * launching Intent, so the doctors button can pass on its custCode, countryId, civilId and
 * facilityId extras under the names the next screen reads. The map button is hidden unless both
 * coordinates are non-empty, and the back arrow is mirrored for Arabic.
 */
package com.gartalin.devicebee.Dashboard.Providers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail.DoctorsDetails;
import com.gartalin.devicebee.R;

/**
 * One provider, opened from a ProviderCustomAdapter row: its details, its location in the device's
 * map app (a geo: Uri), and its doctors in DoctorsDetails.
 */
public class MapActivity extends AppCompatActivity {

    ImageView backArrow;
    TextView providerName, providerType, providerAddress, providerPhone, providerMail, providerWebsite;
    Button openMap, doctors;
    /**
     * name, lat and lng are read once in onCreate and used later by the click listeners; Blang
     * holds the saved language code.
     */
    String name, lat, lng, Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Final so the anonymous listeners below can still read the original extras when tapped.
        final Intent intent = getIntent();
        name = intent.getStringExtra("name");
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");

        backArrow = findViewById(R.id.backArrow);
        providerName = findViewById(R.id.providerName);
        providerType = findViewById(R.id.providerType);
        providerAddress = findViewById(R.id.providerAddress);
        providerPhone = findViewById(R.id.providerPhone);
        providerMail = findViewById(R.id.providerMail);
        providerWebsite = findViewById(R.id.providerWebsite);
        openMap = findViewById(R.id.openMap);
        doctors = findViewById(R.id.doctors);

        // A missing address or website arrives as the text "null" (ProviderSubmitResult).
        providerName.setText(name);
        providerType.setText(intent.getStringExtra("proType"));
        // The extra is looked up a second time for the display value, and an extra that is absent
        // also leaves the text empty.
        providerAddress.setText("null".equals(intent.getStringExtra("address")) ? null : intent.getStringExtra("address"));
        providerPhone.setText(intent.getStringExtra("phone"));
        providerMail.setText(intent.getStringExtra("mail"));
        providerWebsite.setText("null".equals(intent.getStringExtra("website")) ? null : intent.getStringExtra("website"));
        // Both coordinates must be non-null and non-empty for the map button to stay; GONE also
        // removes its space from the layout.
        if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) {
            openMap.setVisibility(View.GONE);
        }

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        // Arabic screens read right to left, so the arrow is flipped around its vertical axis to
        // point the other way.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For lat "29.37", lng "47.97" and name "Clinic" this gives
                // geo:29.37,47.97?q=29.37,47.97(Clinic), which centres the map there and whose q
                // part asks the map app for a marker with that label.
                Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        // DoctorsDetails reads the country as "getCountryCode" and the facility name as "hosName".
        doctors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MapActivity.this, DoctorsDetails.class);
                i.putExtra("custCode", intent.getStringExtra("custCode"));
                i.putExtra("getCountryCode", intent.getStringExtra("countryId"));
                i.putExtra("civilId", intent.getStringExtra("civilId"));
                // The name read in onCreate is passed on as the facility name.
                i.putExtra("hosName", name);
                i.putExtra("facilityId", intent.getStringExtra("facilityId"));
                startActivity(i);
            }
        });
    }
}
