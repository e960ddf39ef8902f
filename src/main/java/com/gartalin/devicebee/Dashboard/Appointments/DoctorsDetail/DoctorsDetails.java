/*
 * Loads the doctors of one facility from a remote service and lists them with a count label and a
 * search filter. onCreate applies the stored locale, reads the token, shows a blocking progress
 * dialog, reads the caller's extras and starts an asynchronous POST before binding the views. The
 * OkHttp callback runs off the main thread: it parses "doctorsList" into DoctorsDetailsListData
 * objects and posts every view change through runOnUiThread, where the adapter is created. Search
 * text is sent to the adapter's filter only once that adapter exists, and filterCount lets a
 * caller overwrite the count label.
 */
package com.gartalin.devicebee.Dashboard.Appointments.DoctorsDetail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

public class DoctorsDetails extends AppCompatActivity {

    ImageView backArrow, goTo;
    /**
     * Values from the intent extras and the per-doctor strings reused by the parsing loop; the
     * doc* fields hold only the entry most recently parsed.
     */
    String Blang, getCountry, getCivilId, getCode, docName, getHosName, docLicenceType, docFacilityDesc, getFacilityId;
    /**
     * Bearer token read from the "TokenApi" preferences; null if none was stored.
     */
    private String token;
    /**
     * Number of entries in the last parsed "doctorsList", shown as the count label.
     */
    int count;
    TextView noData, textHead, doctorCount;
    RecyclerView recyclerView;
    EditText search;
    /**
     * Collects every parsed doctor name; it is appended to and never cleared.
     */
    List<String> doctorListArray = new ArrayList<>();
    List<String> doctorListKeyArray = new ArrayList<>();
    ProgressDialog progress;
    /**
     * Rebuilt on each successful parse and handed to the adapter.
     */
    private List<DoctorsDetailsListData> doctorsList;
    /**
     * Stays null until the response has been parsed; the search watcher checks it before use.
     */
    DoctorsDetailsCustomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        // Arabic is applied before the layout is inflated.
        if (Blang.equals("ar")) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_doctors_details);

        SharedPreferences PrefToken = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token = PrefToken.getString("token", null);

        // Shown before the request starts. It cannot be cancelled by back or by touching outside,
        // so it stays until a request callback dismisses it.
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(
        new ColorDrawable(Color.TRANSPARENT));

        Intent intent = getIntent();
        getCode = intent.getStringExtra("custCode");
        getCountry = intent.getStringExtra("getCountryCode");
        getCivilId = intent.getStringExtra("civilId");
        getHosName = intent.getStringExtra("hosName");
        // facilityId is read from the extras bundle directly; the getStringExtra calls above
        // return null for any missing key.
        getFacilityId = intent.getExtras().getString("facilityId");

        // The request starts before recyclerView and noData are looked up. This works because the
        // callback changes them only through runOnUiThread, whose posted work runs on the main
        // thread after onCreate has returned.
        invokeDoctorsListApiOkHttp(getCivilId, getCountry, getCode, getFacilityId);
        backArrow = findViewById(R.id.backArrow);
        noData = findViewById(R.id.noData);
        doctorCount = findViewById(R.id.doctorCount);
        textHead = findViewById(R.id.textHead);
        search = findViewById(R.id.search);

        textHead.setText(getHosName);

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                        // While the response is still pending, adapter is null and typed text is
                        // ignored; after that, each change filters with the full current text.
                        if (adapter != null){
                            adapter.getFilter().filter(s);
                        }
                }
            });

        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever activity opened it.
                finish();
            }
        });

        recyclerView = findViewById(R.id.appointment_recyclerview);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void filterCount(int size) {
        // Builds the label from the size, e.g. 3 gives "3 Doctor(s)".
        doctorCount.setText(size + " Doctor(s)");
    }

    /**
     * Separate spinner from progress that, unlike progress, can be cancelled. A background thread
     * closes it after 3000 ms if it is still showing; if that thread is interrupted, it stays
     * open.
     */
    public void loader() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    public void invokeDoctorsListApiOkHttp(String civilId, String getCountryCode, String custCode, String facilityId) {

        SharedPreferences prefs = getSharedPreferences("TokenApi", MODE_PRIVATE);
        // userId comes from the same "TokenApi" preferences as the token and is sent as a header.
        String userId = prefs.getString("userId", null);

        // The JSON body carries the company code from resources plus the country, customer code
        // and facility passed in; a failed put is only printed, and the body is sent with whatever
        // was added.
        JSONObject object = new JSONObject();
        try {
            object.put("company", getResources().getString(R.string.company_code_header));
            object.put("country", getCountryCode);
            object.put("code", custCode);
            object.put("facility", facilityId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new client per call, with connect, write and read limits of five minutes each.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, object.toString());
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://api.medicalapp.example/medical-mobile/v2/service/doctors-search-provider")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization", "Bearer " + token)
                .post(body).build();
        // enqueue returns at once; onFailure and onResponse run later on an OkHttp background
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // On a network failure, only the progress dialog is closed; the list stays empty
                // and no message is shown.
                progress.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; responseData keeps it for logging and parsing.
                String responseData = response.body().string();
                Log.v("apiData", "apiData : " + responseData);
                progress.dismiss();

                try {
                    JSONObject obj = new JSONObject(responseData);
                    // If the response has no "doctorsList" array, a JSONException is thrown; it is
                    // only printed, progress is already dismissed and no adapter is set.
                    JSONArray arry = obj.getJSONArray("doctorsList");
                    // Set before the loop from the array length, so the label shows the number of
                    // entries in the response.
                    count = arry.length();
                    doctorsList = new ArrayList<>();
                    if (arry.length() > 0) {
                        for (int i = 0; i<arry.length(); i++) {
                            // A missing key becomes the literal string "null", so a doctor with no
                            // name is shown as "null".
                            if (arry.getJSONObject(i).has("docName")) {
                                docName = arry.getJSONObject(i).getString("docName");
                            } else {
                                docName = "null";
                            }
                            if (arry.getJSONObject(i).has("docFacilityDesc")) {
                                docFacilityDesc = arry.getJSONObject(i).getString("docFacilityDesc");
                            } else {
                                docFacilityDesc = "null";
                            }
                            if (arry.getJSONObject(i).has("docLicenceType")) {
                                docLicenceType = arry.getJSONObject(i).getString("docLicenceType");
                            } else {
                                docLicenceType = "null";
                            }

                            doctorListArray.add(docName);
                            DoctorsDetailsListData data = new DoctorsDetailsListData();
                            data.setProName(docName);
                            data.setSpecialist(docLicenceType);
                            data.setProDest(docFacilityDesc);
                            doctorsList.add(data);
                        }
                    } else {
                        // Empty list: shows noData, hides the list and opens an error dialog whose
                        // OK button also finishes this activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                final SweetAlertDialog pDialog = new SweetAlertDialog(DoctorsDetails.this, SweetAlertDialog.ERROR_TYPE)
                                        .setContentText(getResources().getString(R.string.no_doctors_found))
                                        .setConfirmText(getResources().getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog pDialog) {
                                                pDialog.dismissWithAnimation();
                                                finish();
                                            }
                                        });
                                pDialog.show();
                                pDialog.setCancelable(false);
                                pDialog.setCanceledOnTouchOutside(false);
                                // The confirm button gets its corner background after show().
                                pDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.alert_box_corner_button);
                            }
                        });
                    }
                    // This runs for both empty and non-empty results; it is posted after the
                    // empty-case runnable, so that one runs first. Then the label reads "0
                    // Doctor(s)" and an empty adapter is set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doctorCount.setText(count + " Doctor(s)");
                            // A new adapter is built from the freshly parsed list; from now on,
                            // search text reaches its filter.
                            adapter = new DoctorsDetailsCustomAdapter(doctorsList, DoctorsDetails.this);
                            recyclerView.setAdapter(adapter);
                            RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                                @Override
                                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                    super.onDraw(c, parent, state);
                                }
                            };
                            recyclerView.addItemDecoration(decoration);
                            // The layout manager is set after the adapter; RecyclerView lays out
                            // its items only once both are present.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DoctorsDetails.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(linearLayoutManager);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
