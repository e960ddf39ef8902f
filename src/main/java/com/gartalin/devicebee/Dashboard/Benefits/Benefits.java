/*
 * Shows the member's insurance policy summary above a fixed menu of four benefit sections. On
 * creation it applies Arabic resources if the saved language is "ar". It then picks the stored
 * active or inactive policy JSON according to the saved "policy_status" and copies the member id,
 * plan description, coverage dates and policy number into text views. The four menu rows are built
 * from string resources and handed to BenefitsCustomAdapter, whose rows open the matching detail
 * screens. Back navigation, by arrow or system back, leads to the dashboard.
 */
package com.gartalin.devicebee.Dashboard.Benefits;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class Benefits extends AppCompatActivity {

    ImageView backArrow, goTo;
    TextView memberId, planDesc, fromToDate, policyNumber;
    RecyclerView recyclerView;
    /**
     * Set from the stored policy JSON in onCreate; getString throws at the first missing key, so
     * that field and any read after it stay null because the catch only prints the stack trace.
     */
    String status, empFmDt, empToDt, empMemberId, empPlanDesc, polNo;
    JSONObject obj;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language","");

        // Arabic is applied before the layout is inflated, so the layout and the list titles
        // below are read in Arabic.
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_benefits);

        SharedPreferences preferences = getSharedPreferences("store_details", MODE_PRIVATE);
        // The default is null and status is dereferenced on the next line, so "policy_status" must
        // already be stored before this screen opens.
        status = preferences.getString("policy_status", null);

        // Only the exact string "Active" selects "active_object"; any other value, e.g. "Inactive"
        // or "active", reads "in_active_object" instead.
        if (status.equals("Active")) {
            String active_object = preferences.getString("active_object", null);

            try {
                // Expected shape: top-level keys empFmDt, empToDt, empMemberId and empPlanDesc,
                // plus a nested "policy" object holding "polNo".
                obj = new JSONObject(active_object);
                empFmDt = obj.getString("empFmDt");
                empToDt = obj.getString("empToDt");
                empMemberId = obj.getString("empMemberId");
                empPlanDesc = obj.getString("empPlanDesc");

                JSONObject jsonObject = obj.getJSONObject("policy");
                polNo = jsonObject.getString("polNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Same fields and shape as the active branch, read from the inactive policy object.
            String in_active_object = preferences.getString("in_active_object", null);
            try {
                obj = new JSONObject(in_active_object);
                empFmDt = obj.getString("empFmDt");
                empToDt = obj.getString("empToDt");
                empMemberId = obj.getString("empMemberId");
                empPlanDesc = obj.getString("empPlanDesc");

                JSONObject jsonObject = obj.getJSONObject("policy");
                polNo = jsonObject.getString("polNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // View lookups must run before the back arrow is rotated for Arabic.
        findViewById();

        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        // Unlike onBackPressed, the arrow starts DashboardActivity without flags and does not
        // finish this screen, so it stays on the back stack.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Benefits.this, DashboardActivity.class);
                startActivity(i);
            }
        });

        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Benefits.this, GoTo.class);
                // Records this screen's name under the key "from" on the GoTo request.
                i.putExtra("from", "benefits");
                startActivity(i);
            }
        });

        memberId.setText(empMemberId);
        planDesc.setText(empPlanDesc);

        // Both dates must arrive as day/month/year with slashes, e.g. "05/03/2024" becomes "05 Mar
        // 2024"; any other shape makes parseLocalDate throw.
        // Define the date formats
        DateTimeFormatter inputFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
        DateTimeFormatter outputFormatter = DateTimeFormat.forPattern("dd MMM yyyy");

        // Parse and format the dates
        String formattedDate1 = outputFormatter.print(inputFormatter.parseLocalDate(empFmDt));
        String formattedDate2 = outputFormatter.print(inputFormatter.parseLocalDate(empToDt));

        String date = formattedDate1 + " to " + formattedDate2;
        fromToDate.setText(date);
        policyNumber.setText(polNo);

        // Titles come from getString after the locale switch, so they appear in Arabic when "ar"
        // is set. The adapter picks each row's destination by comparing this title text with fixed
        // English and Arabic literals, so these string resources must match those literals
        // exactly.
        BenefitsListData[] listdata = new BenefitsListData[4];

        listdata[0] = new BenefitsListData(getString(R.string.benefit_limit), getString(R.string.view_your_benefit_limits_here), R.drawable.ic_benefit_limit);
        listdata[1] = new BenefitsListData(getString(R.string.health_certificate), getString(R.string.view_your_health_certificate_here), R.drawable.ic_helth_certificate);
        listdata[2] = new BenefitsListData(getString(R.string.insurance_card), getString(R.string.view_your_insurance_card_here), R.drawable.ic_insurance_card);
        listdata[3] = new BenefitsListData(getString(R.string.table_of_benefits), getString(R.string.view_your_table_of_benefits_here), R.drawable.ic_table_of_benefits);

        // Only calls super.onDraw, so this decoration draws nothing extra and adds no offsets.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
            }
        };

        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        BenefitsCustomAdapter adapter = new BenefitsCustomAdapter(listdata);

        // The menu always has exactly four rows, so the list's size never depends on adapter
        // content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Shows a transparent, non-cancelable spinner dialog using the loading_screen layout, then a
     * background thread closes it after 3000 ms if it is still showing.
     */
    public void loader() {
        final ProgressDialog progressDialog = new ProgressDialog(Benefits.this);
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Thread mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The delay is fixed: the dialog closes after 3 s whatever else is happening,
                    // and an interrupt skips the dismiss.
                    sleep(3000);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Takes no arguments, so it overloads rather than overrides the Activity lookup. It binds all
     * seven view fields from activity_benefits and must run after setContentView and before any of
     * them is used.
     */
    public void findViewById() {
        backArrow = findViewById(R.id.backArrow);
        goTo = findViewById(R.id.goTo);
        memberId = findViewById(R.id.memberId);
        planDesc = findViewById(R.id.planDesc);
        fromToDate = findViewById(R.id.fromToDate);
        policyNumber = findViewById(R.id.policyNumber);
        recyclerView = findViewById(R.id.benefit_recyclerView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Brings the dashboard to the front after the default back handling (reusing the one below,
        // if any) and closes this screen so it is not left on the stack.
        Intent i = new Intent(Benefits.this, DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }
}
