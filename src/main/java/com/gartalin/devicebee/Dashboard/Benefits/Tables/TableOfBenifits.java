package com.gartalin.devicebee.Dashboard.Benefits.Tables;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the table of benefits of the stored policy in PdfActivity and finishes; PdfActivity's back
 * arrow goes to Benefits.
 */
public class TableOfBenifits extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences shared = getSharedPreferences("store_details", MODE_PRIVATE);
        String status = shared.getString("policy_status", null);
        Intent intent = new Intent(TableOfBenifits.this, PdfActivity.class);
        intent.putExtra("activityName", getString(R.string.table_of_benefits));
        try {
            JSONObject obj = new JSONObject(shared.getString(status.equals("Active") ? "active_object" : "in_active_object", null));
            intent.putExtra("empPolTransId", obj.getString("empPolTransId"));
            intent.putExtra("empPlan", obj.getString("empPlan"));
            intent.putExtra("empSubPlan", obj.getString("empSubPlan"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
        finish();
    }
}
