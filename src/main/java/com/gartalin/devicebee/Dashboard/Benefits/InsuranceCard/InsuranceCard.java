package com.gartalin.devicebee.Dashboard.Benefits.InsuranceCard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the member's name and opens the member's insurance card in PdfActivity, whose back arrow
 * returns here.
 */
public class InsuranceCard extends AppCompatActivity {

    ImageView backArrow;
    TextView employeeName;
    Button submit;
    String status, empName, getempTransId, getempPolTransId, polLobCode, Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_card);

        SharedPreferences shared = getSharedPreferences("store_details", MODE_PRIVATE);
        status = shared.getString("policy_status", null);
        try {
            JSONObject obj = new JSONObject(shared.getString(status.equals("Active") ? "active_object" : "in_active_object", null));
            empName = obj.getString("empName");
            getempTransId = obj.getString("empTransId");
            getempPolTransId = obj.getString("empPolTransId");
            polLobCode = obj.getJSONObject("policy").getString("polLobCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        backArrow = findViewById(R.id.backArrow);
        employeeName = findViewById(R.id.employee_name);
        submit = findViewById(R.id.submit);
        employeeName.setText(empName);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InsuranceCard.this, Benefits.class));
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InsuranceCard.this, PdfActivity.class);
                intent.putExtra("activityName", getString(R.string.insurance_card));
                intent.putExtra("empTransId", getempTransId);
                intent.putExtra("polTransId", getempPolTransId);
                intent.putExtra("polLobCode", polLobCode);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(InsuranceCard.this, Benefits.class));
        finish();
    }
}
