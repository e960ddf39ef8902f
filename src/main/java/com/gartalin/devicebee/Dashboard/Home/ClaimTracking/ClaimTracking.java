/*
 * Loads the member's claims from the claims tracking endpoint and shows them in a vertical list,
 * or a no-data text when there are none. onCreate reads the token and the chosen policy. Only when
 * the policy JSON yields the member, policy and line-of-business ids does it show a blocking
 * spinner and start the request. The OkHttp callback parses and sorts the reply on a worker
 * thread, then hands the list to listData on the UI thread, where the spinner is dismissed. A
 * network failure or a reply that is not a JSON array both end in an empty list and the no-data
 * text. The member id and line-of-business code go to every row so that it can open its print.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimTracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.Dashboard.Home.Claims.Claims;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists the member's claims from claims/tracking, newest intimation first; a row opens the claim's
 * print.
 */
public class ClaimTracking extends AppCompatActivity {
    ImageView backArrow, goTo;
    RecyclerView recyclerView;
    TextView noData;
    ProgressDialog progress;
    String token, Blang, status;
    String getempTransId, getempPolTransId, polLobCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_tracking);

        backArrow = findViewById(R.id.backArrow);
        goTo = findViewById(R.id.goTo);
        noData = findViewById(R.id.noData);
        recyclerView = findViewById(R.id.claim_tracking_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClaimTracking.this, GoTo.class);
                intent.putExtra("from", "claim_tracking");
                startActivity(intent);
            }
        });

        SharedPreferences savedDataPrefs = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token = savedDataPrefs.getString("token", null);

        SharedPreferences sharedPreferences = getSharedPreferences("store_details", MODE_PRIVATE);
        status = sharedPreferences.getString("policy_status", null);
        String policy = "Active".equals(status)
                ? sharedPreferences.getString("active_object", null)
                : sharedPreferences.getString("in_active_object", null);
        // The spinner and the request sit inside the try, so a policy that lacks any of the three
        // keys shows neither a spinner, a list nor the no-data text.
        try {
            JSONObject obj = new JSONObject(policy);
            getempTransId = obj.getString("empTransId");
            getempPolTransId = obj.getString("empPolTransId");
            polLobCode = obj.getJSONObject("policy").getString("polLobCode");
            showProgress();
            invokeClaimTrackingApiOkHttp();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a new dialog and overwrites progress, so only the latest one is reached by
     * the callbacks and onDestroy. It cannot be cancelled, which keeps the screen blocked until
     * the request ends.
     */
    public void showProgress() {
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void invokeClaimTrackingApiOkHttp() {
        // The base address goes in as an already encoded path, and the three query values are
        // appended percent-encoded. For example, ids 12 and 34 give a URL ending in
        // "?company=<code>&empTransId=12&polTransId=34".
        Uri.Builder builder = new Uri.Builder().encodedPath(Constant.ClaimTracking);
        builder.appendQueryParameter("company", getString(R.string.company_code_header));
        builder.appendQueryParameter("empTransId", getempTransId);
        builder.appendQueryParameter("polTransId", getempPolTransId);

        // A fresh client is built for each call with five-minute connect, write and read timeouts,
        // so a server that never answers can hold the spinner up for minutes before onFailure
        // runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        Request request = new Request.Builder()
                .url(builder.toString())
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();

        // enqueue runs the call off the main thread, and both callbacks touch views only through
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        listData(new ArrayList<JSONObject>());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read completely here, on the worker thread; OkHttp allows string()
                // to be read only once.
                final String apiData = response.body().string();
                Log.v("apiData", "apiData : " + apiData);
                final List<JSONObject> claims = new ArrayList<>();
                try {
                    JSONArray resultArray = new JSONArray(apiData);
                    // Every element must be an object. A non-object element throws, and the claims
                    // read before it are kept and still shown.
                    for (int i = 0; i < resultArray.length(); i++) {
                        claims.add(resultArray.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    // Anything but an array (an error reply) lists nothing.
                    e.printStackTrace();
                }
                // Newest first, by cbIntmDt (epoch ms) compared as numbers.
                Collections.sort(claims, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        // Comparing b before a gives descending order. optLong returns 0 for a
                        // missing or non-numeric date, so those claims sink below every dated one.
                        // For example, 1700000000000 sorts ahead of 1600000000000.
                        return Long.compare(b.optLong("cbIntmDt"), a.optLong("cbIntmDt"));
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        listData(claims);
                    }
                });
            }
        });
    }

    private void listData(List<JSONObject> claims) {
        // An empty list hides the RecyclerView and shows noData. Otherwise a new adapter replaces
        // any earlier one, using the ids captured in onCreate.
        if (claims.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new ClaimTrackingCustomAdapter(claims, ClaimTracking.this, getempTransId, polLobCode));
        }
    }

    /**
     * Back to the Claims menu, clearing the list (and any copies PdfActivity's back started).
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ClaimTracking.this, Claims.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // progress is null when no request was started. Dismissing here stops a running spinner
        // from outliving this activity's window if the screen closes mid-request.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }
}
