/*
 * Reads the chosen policy from the store_details preferences, shows the member's name from it and
 * keeps the member, policy and line-of-business ids it carries. The view button passes those ids,
 * with the claim_experience title, to PdfActivity. Which stored policy is read depends on
 * policy_status: only "Active" picks active_object, and any other or missing status picks
 * in_active_object. Both the arrow and the system back go through onBackPressed, which returns to
 * Claims instead of just popping this screen.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimExperience;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.Home.Claims.Claims;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the member's name and opens the claims-experience document (the member's claims and
 * totals) in PdfActivity.
 */
public class ClaimExperience extends AppCompatActivity {
    ImageView backArrow;
    TextView memberName;
    Button viewClaimExperience;
    String Blang, status;
    String getempTransId, getempPolTransId, polLobCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_experience);

        backArrow = findViewById(R.id.backArrow);
        memberName = findViewById(R.id.memberName);
        viewClaimExperience = findViewById(R.id.viewClaimExperience);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        // The arrow is mirrored only for Arabic so that it points the right-to-left way; any other
        // language, or none saved (the empty default), leaves it as drawn.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("store_details", MODE_PRIVATE);
        status = sharedPreferences.getString("policy_status", null);
        String policy = "Active".equals(status)
                ? sharedPreferences.getString("active_object", null)
                : sharedPreferences.getString("in_active_object", null);
        // The keys are read in order, so a missing key throws at that point and every id read
        // after it stays null; those nulls are then passed on as PdfActivity extras.
        try {
            JSONObject obj = new JSONObject(policy);
            memberName.setText(obj.getString("empName"));
            getempTransId = obj.getString("empTransId");
            getempPolTransId = obj.getString("empPolTransId");
            polLobCode = obj.getJSONObject("policy").getString("polLobCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewClaimExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClaimExperience.this, PdfActivity.class);
                intent.putExtra("activityName", getString(R.string.claim_experience));
                intent.putExtra("empTransId", getempTransId);
                intent.putExtra("polTransId", getempPolTransId);
                intent.putExtra("polLobCode", polLobCode);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ClaimExperience.this, Claims.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing Claims instance and removes the screens
        // above it, so going back never stacks a second Claims; finish() also closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
