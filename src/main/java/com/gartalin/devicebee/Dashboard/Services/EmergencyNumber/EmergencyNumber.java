/*
 * Shows a list of emergency phone numbers fetched from a remote service. onCreate applies the
 * stored Arabic locale when chosen, shows a blocking loading dialog, reads the bearer token and
 * starts an asynchronous POST carrying the company code and the SIM's country code. The OkHttp
 * callback closes the dialog and hands the body to showData, which parses a JSON array and posts
 * each entry to the UI thread for the RecyclerView. The on-screen back arrow and the system back
 * key both open the dashboard on its services section.
 */
package com.gartalin.devicebee.Dashboard.Services.EmergencyNumber;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyNumber extends AppCompatActivity {

    /**
     * Rebuilt by each showData call and filled only on the UI thread, one entry per posted
     * runnable.
     */
    List<EmergencyNumberListData> emergencyNumberListData;
    RecyclerView recyclerView;
    EmergencyNumberCustomAdapter adapter;

    private String token;
    String Blang;
    ImageView backArrow;
    ProgressDialog progressDialog;
    private String cntry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences languagePrefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = languagePrefs.getString("language","");
        // Only the stored value "ar" changes the locale; any other value, or a missing preference,
        // keeps the system locale.
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            // Applied to this activity's resources before the layout is inflated, so its strings
            // and layout direction follow the stored language.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_emergency_number);
        progressDialog = new ProgressDialog(EmergencyNumber.this);
        // The layout is set after show() so the loading screen replaces the views the dialog
        // builds when first shown. The cancel settings keep it up until the request callback
        // dismisses it.
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences pref = getSharedPreferences("TokenApi", MODE_PRIVATE);
        // Null when no token is stored; the value is sent as the bearer credential.
        token = pref.getString("token", null);

        // This runs before recyclerView is looked up below. That works because the response
        // arrives later and showData posts its view changes to the UI thread, which runs them only
        // after onCreate returns.
        invokeEmergencyContactsOkhttp();

        recyclerView = findViewById(R.id.emergencynumber_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backArrow = findViewById(R.id.backArrow);

        if (Blang.equals("ar")) {
            // Mirrors the arrow horizontally for right-to-left layout.
            backArrow.setRotationY(180);
        }
        // Unlike the back key, this leaves the activity on the stack.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EmergencyNumber.this, DashboardActivity.class);
                i.putExtra("service", "Services");
                startActivity(i);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity. The dashboard is then started explicitly so it opens on its
        // services section.
        super.onBackPressed();

        Intent i = new Intent(EmergencyNumber.this, DashboardActivity.class);
        i.putExtra("service", "Services");
        startActivity(i);
        finish();
    }

    private void invokeEmergencyContactsOkhttp() 
    {
        // Upper-cased ISO country code of the SIM, sent with the company code as the JSON body.
        final String country = (((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase());
        cntry = country;

        JSONObject json = new JSONObject();

        try {
            json.put("company",getResources().getString(R.string.company_code_header));
            json.put("country",country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Connect, write and read each get a five-minute limit.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, json.toString());
        Request request = new Request.Builder()
                .url("https://www.api.insurer.example/medical-mobile/v2/common/app-codes/EMERGENCY")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        // Both callbacks run on an OkHttp worker thread, not the UI thread. A failure only closes
        // the loading dialog, so the list stays empty and no message is shown.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               progressDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. It is read before the dialog closes and the text
                // is passed on for parsing.
                String res = response.body().string();
               progressDialog.dismiss();
                showData(res);
            }
        });
    }

    private void showData(String json) {

       emergencyNumberListData=new ArrayList<>();
        try {
            // The response must be a JSON array; anything else throws here and nothing is listed.
            // A missing acValue or acDesc ends the loop at that entry, and the entries already
            // posted are kept.
            JSONArray array=new JSONArray(json);
            for (int i=0;i<array.length();i++)
            {
                final String number = array.getJSONObject(i).getString("acValue");
                final String department = array.getJSONObject(i).getString("acDesc");


                // Each entry posts its own runnable, and the runnables run in order, each
                // appending one row and installing a new adapter over the growing list. With three
                // entries, three adapters are set and the last shows all three rows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        emergencyNumberListData.add(new EmergencyNumberListData(
                                department,
                                number,
                                ""
                        ));
                        adapter = new EmergencyNumberCustomAdapter(emergencyNumberListData);
                        recyclerView.setAdapter(adapter);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
