/*
 * Shows the health tips screen. onCreate puts up a blocking spinner, reads the stored bearer token
 * and language, and calls invokeHealthTipsOkhttp, which posts the company code asynchronously. The
 * OkHttp callback reads the reply on its worker thread, dismisses the spinner and passes the body
 * to showData on the UI thread. showData inflates one row per array element into tipsLayout. Back,
 * by the arrow or by the system key, starts DashboardActivity on its Services tab and closes this
 * screen.
 */
package com.gartalin.devicebee.Dashboard.Services.HealthTips;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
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

/**
 * Loads the health tips and lists each one's title and description.
 */
public class HealthTips extends AppCompatActivity {

    /**
     * Container that showData appends tip rows to; it is filled only from the single request made
     * in onCreate.
     */
    LinearLayout tipsLayout;
    ImageView backArrow;
    /**
     * Spinner shown from onCreate until the request fails or answers; it cannot be cancelled, so
     * the screen stays blocked until then.
     */
    ProgressDialog progressDialog;
    /**
     * Bearer token that sign-in saved under TokenApi; it is null when none is stored.
     */
    private String token;
    /**
     * Language code from the language preferences; it is an empty string when unset, and only "ar"
     * changes anything here.
     */
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_tips);
        progressDialog = new ProgressDialog(HealthTips.this);
        // The dialog is shown first, then its content is swapped for the loading layout on a
        // transparent window. Back presses and outside taps cannot dismiss it.
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences pref = getSharedPreferences("TokenApi", 0);
        token = pref.getString("token", null);

        tipsLayout = (LinearLayout) findViewById(R.id.tipsLayout);
        backArrow = (ImageView) findViewById(R.id.backArrow);

        SharedPreferences languagePrefs = getSharedPreferences("language", 0);
        Blang = languagePrefs.getString("language", "");
        // For Arabic the arrow is mirrored around its vertical axis, so it points the other way in
        // a right-to-left layout.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HealthTips.this, DashboardActivity.class);
                // The extra tells DashboardActivity which tab to show; NewMedicineRemainder sends
                // the same value.
                i.putExtra("service", "Services");
                startActivity(i);
                finish();
            }
        });

        // Called last, so tipsLayout and the dialog are ready before any reply can arrive.
        invokeHealthTipsOkhttp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(HealthTips.this, DashboardActivity.class);
        i.putExtra("service", "Services");
        startActivity(i);
        finish();
    }

    /**
     * Posts the company code to the health-tips endpoint and lists the JSON array it returns.
     */
    private void invokeHealthTipsOkhttp() {
        JSONObject json = new JSONObject();
        try {
            // The company code goes both in the JSON body and, below, as a header.
            json.put("company", getResources().getString(R.string.company_code_header));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new client is built per call with five-minute connect, write and read timeouts, so a
        // stalled server keeps the spinner up for minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, json.toString());
        Request request = new Request.Builder()
                .url(Constant.HealthTips)
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        // enqueue runs the call off the main thread; both callbacks arrive on an OkHttp worker
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure nothing is listed and no message is shown, so the screen stays empty.
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread whatever the HTTP status. An error reply
                // therefore also reaches showData, where it fails to parse as an array.
                final String res = response.body().string();
                progressDialog.dismiss();
                // Views may only be touched on the UI thread, hence the hop before showData.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showData(res);
                    }
                });
            }
        });
    }

    /**
     * Adds one row per tip, each object holding "htTitle" and "htDesc".
     */
    private void showData(String json) {
        try {
            // Anything that is not a JSON array, including an empty body, throws here, so no rows
            // are added.
            JSONArray array = new JSONArray(json);
            // A missing htTitle or htDesc throws and ends the loop; rows added before it stay in
            // place.
            for (int i = 0; i < array.length(); i++) {
                // With attachToRoot false the row takes tipsLayout's layout params without being
                // attached; addView below attaches it.
                View row = LayoutInflater.from(this).inflate(R.layout.health_tips_row, tipsLayout, false);
                ((TextView) row.findViewById(R.id.tipTitle)).setText(array.getJSONObject(i).getString("htTitle"));
                ((TextView) row.findViewById(R.id.tipDesc)).setText(array.getJSONObject(i).getString("htDesc"));
                tipsLayout.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
