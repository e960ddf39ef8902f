/*
 * Fills the detail screen from two parallel arrays: keys[i] names a field in the stored record and
 * ids[i] the view that shows it, so both arrays must keep the same length and order. The record is
 * parsed once from shared preferences and every field is set in a single loop. A parse error is
 * logged and leaves all fields as the layout defines them.
 */
package com.gartalin.devicebee.Dashboard.Services.HealthRecords;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the record stored as store_details "card_object" read-only; "null" values show as empty.
 */
public class ViewHealthRecord extends AppCompatActivity {

    ImageView backArrow;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_health_record);
        backArrow = (ImageView) findViewById(R.id.backArrow);

        // The order matters: for example, thrDocName goes to the attachments view and thrProvider
        // to the clinic view.
        String[] keys = {"thrVisitDt", "thrProvider", "thrDoctor", "thrDoctorRemarks", "thrDiagnosis",
                "thrBp", "thrTemp", "thrWeight", "thrHeartRate", "thrRespRate", "thrMedication",
                "thrGlucose", "thrInvestigation", "thrProcedures", "thrPersonalRemarks", "thrDocName"};
        int[] ids = {R.id.visitDate, R.id.clinic, R.id.doctorName, R.id.doctorRemarks, R.id.diagnosis,
                R.id.bloodPressure, R.id.temperature, R.id.weight, R.id.heartRate, R.id.respiratoryRate,
                R.id.medication, R.id.glucose, R.id.investigation, R.id.procedures, R.id.personalRemarks,
                R.id.attachments};

        SharedPreferences details = getSharedPreferences("store_details", 0);
        try {
            JSONObject record = new JSONObject(details.getString("card_object", null));
            for (int i = 0; i < keys.length; i++) {
                // optString gives "" for a missing key, and a JSON null reads back as the text
                // "null", which the next line shows as empty.
                String value = record.optString(keys[i]);
                ((TextView) findViewById(ids[i])).setText(value.equals("null") ? "" : value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences languagePrefs = getSharedPreferences("language", 0);
        Blang = languagePrefs.getString("language", "");
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
