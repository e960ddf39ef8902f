/*
 * Posts provider-search criteria taken from the launching intent's extras to a remote endpoint and
 * shows the returned searchList rows in a RecyclerView. onCreate shows a loading dialog, reads the
 * bearer token and the extras, and calls invokeProviderApiOkHttp. The OkHttp callback builds
 * ProviderListData rows plus parallel name/contact/coordinate lists, then installs a
 * ProviderCustomAdapter on the UI thread. Typing in the search box runs the adapter's filter, and
 * setFilteredLists stores filtered lists for the map. The show-on-map button sends either the full
 * lists or the filtered ones to ViewMapActivity.
 */
package com.gartalin.devicebee.Dashboard.Providers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

public class ProviderSubmitResult extends AppCompatActivity {

    /**
     * These IDs are copied from the launching intent's extras; a missing extra is null, and
     * org.json's put with a null value removes the key, so that field is simply absent from the
     * request body.
     */
    String empTransId;
    String countryID;
    String proTypeID;
    String cityID;
    String areaID;
    String Blang;
    String facilityID;
    /**
     * Read from the "TokenApi" preferences in onCreate; if none is stored it is null, and the
     * Authorization header is then built from the string "Bearer null".
     */
    private String token;
    String empPolTransId, empCivilId;
    /**
     * Both lists get one entry per parsed row, with or without coordinates, and only ever grow
     * here.
     */
    List<String> providerListArray = new ArrayList<>();
    List<String> providerListKeyArray = new ArrayList<>();
    /**
     * Full-result coordinates kept as Double, filled only for rows whose latitude and longitude
     * both parse; they are sent to the map when the search box is empty.
     */
    ArrayList<Double> latitude = new ArrayList<>();
    ArrayList<Double> longitude = new ArrayList<>();
    /**
     * Filtered coordinates are Strings because they are whatever lists the caller of
     * setFilteredLists passed in.
     */
    ArrayList<String> filteredLatitude = new ArrayList<>();
    ArrayList<String> filteredLongitude = new ArrayList<>();
    ProviderCustomAdapter adapter;
    TextView noData;
    ImageView backArrow;
    private List<ProviderListData> hospitalList;
    ProgressDialog progress;
    RecyclerView recyclerView;
    EditText search;
    /**
     * Scratch values overwritten for each JSON row in onResponse; the else branches reset them so
     * a missing key never carries over the previous row's value.
     */
    String custName, custEmail, custPhone, custAddr, custProvType, custCode, custWebsite;
    /**
     * Full-result map details, appended in step with latitude and longitude so index i in every
     * list describes the same provider.
     */
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> mailArray = new ArrayList<>();
    ArrayList<String> addressArray = new ArrayList<>();
    ArrayList<String> phoneArray = new ArrayList<>();
    ArrayList<String> proTypeArray = new ArrayList<>();

    /**
     * Filtered map details; setFilteredLists replaces these references wholesale.
     */
    ArrayList<String> fnameArray = new ArrayList<>();
    ArrayList<String> fmailArray = new ArrayList<>();
    ArrayList<String> faddressArray = new ArrayList<>();
    ArrayList<String> fphoneArray = new ArrayList<>();
    ArrayList<String> fproTypeArray = new ArrayList<>();
    ArrayList<String> custCodeArray = new ArrayList<>();
    ArrayList<String> fcustcode = new ArrayList<>();

    ArrayList<ProviderListData> dataList;
    ArrayList<ProviderListData> filteredDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_submit_result);


        // This field dialog stays up until the request callback dismisses it on failure or on
        // response; it cannot be cancelled by back or an outside touch.
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        SharedPreferences prefs = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token = prefs.getString("token", null);

        Intent intent = getIntent();
        empCivilId = intent.getStringExtra("empCivilId");
        countryID = intent.getStringExtra("countryID");
        areaID = intent.getStringExtra("areaID");
        cityID = intent.getStringExtra("cityID");
        proTypeID = intent.getStringExtra("proTypeID");
        facilityID = intent.getStringExtra("facilityID");
        empPolTransId = intent.getStringExtra("empPolTransId");
        empTransId = intent.getStringExtra("empTransId");

        // The request is enqueued before the views below are looked up; the callback reaches
        // noData and recyclerView only through runOnUiThread, which queues behind onCreate on the
        // main thread, so they are assigned by then.
        invokeProviderApiOkHttp(empCivilId, countryID, empPolTransId, empTransId, cityID, areaID, proTypeID, facilityID);

        search = findViewById(R.id.search);
        final TextView showOnMap = findViewById(R.id.show_on_map);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // adapter stays null until the first parsed response, so text typed earlier
                // filters nothing until the box changes again.
                if (adapter != null)
                    adapter.getFilter().filter(editable);
            }
        });

        nameArray.clear();
        phoneArray.clear();
        mailArray.clear();
        addressArray.clear();
        proTypeArray.clear();
        custCodeArray.clear();

        fnameArray.clear();
        fphoneArray.clear();
        fmailArray.clear();
        faddressArray.clear();
        fproTypeArray.clear();
        fcustcode.clear();

        filteredLongitude.clear();
        filteredLatitude.clear();

        latitude.clear();
        longitude.clear();

        recyclerView = findViewById(R.id.appointment_recyclerview);
        backArrow = findViewById(R.id.backArrow);
        noData = findViewById(R.id.noData);

        SharedPreferences prefer_lang = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefer_lang.getString("language", "");      //second agrument is the default value.

        // For Arabic the back arrow is mirrored by a 180-degree Y rotation so it points the other
        // way.
        if (Blang.equals("ar")) {
            Log.v("if", "if");
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and opens the Providers screen in place of returning through
                // the back stack.
                finish();
                Intent intent = new Intent(ProviderSubmitResult.this, Providers.class);
                startActivity(intent);
            }
        });

        showOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search box sends the full result lists; otherwise it sends the filtered
                // lists last passed to setFilteredLists, which may be stale or empty if the adapter
                // never called it.
                if (search.getText().toString().isEmpty()) {

                    // Full branch: "lat" and "long" carry Double lists, and all eight lists have
                    // the same length because onResponse appends to them together.
                    Intent intent = new Intent(ProviderSubmitResult.this, ViewMapActivity.class);
                    intent.putExtra("status", "all");
                    intent.putExtra("lat", latitude);
                    intent.putExtra("long", longitude);
                    intent.putExtra("name", nameArray);
                    intent.putExtra("mail", mailArray);
                    intent.putExtra("phone", phoneArray);
                    intent.putExtra("address", addressArray);
                    intent.putExtra("proType", proTypeArray);
                    intent.putExtra("custCode", custCodeArray);

                    intent.putExtra("civilId", empCivilId);
                    intent.putExtra("countryId", countryID);
                    startActivity(intent);
                } else {
                    // Filter branch: the same extra keys, but "lat" and "long" carry the String
                    // lists stored by setFilteredLists.
                    Intent intent = new Intent(ProviderSubmitResult.this, ViewMapActivity.class);
                    intent.putExtra("status", "filter");
                    intent.putExtra("lat", filteredLatitude);
                    intent.putExtra("long", filteredLongitude);
                    intent.putExtra("name", fnameArray);
                    intent.putExtra("mail", fmailArray);
                    intent.putExtra("phone", fphoneArray);
                    intent.putExtra("address", faddressArray);
                    intent.putExtra("proType", fproTypeArray);
                    intent.putExtra("custCode", fcustcode);

                    intent.putExtra("civilId", empCivilId);
                    intent.putExtra("countryId", countryID);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows its own local loading dialog, separate from the progress field, and closes it after a
     * fixed delay from a background thread; nothing in this file waits on it.
     */
    public void loader() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.show();

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);

        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // Fixed 3000 ms pause, after which the dialog is dismissed only if it is still
                    // showing.
                    Thread.sleep(3000);
                    if (progress.isShowing()) {
                        progress.dismiss();

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();

    }

    /**
     * super.onBackPressed finishes this activity; DashboardActivity is then started, so back
     * always lands on the dashboard instead of the previous screen.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        finish();
        Intent intent = new Intent(ProviderSubmitResult.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the JSON search body from the given IDs, posts it with the stored bearer token, and
     * handles the result asynchronously on OkHttp's thread, updating views via runOnUiThread.
     */
    public void invokeProviderApiOkHttp(String empCivilId, String countryID, String empPolTransId, String empTransId,
                                        String cityID, String areaID, String proTypeID, String facilityID) {
        // The company code from resources goes both in the body and in the "company" header.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company", getResources().getString(R.string.company_code_header));
            jsonObject.put("country", countryID);
            jsonObject.put("polTransId", empPolTransId);
            jsonObject.put("empTransId", empTransId);
            jsonObject.put("city", cityID);
            jsonObject.put("area", areaID);
            jsonObject.put("providerType", proTypeID);
            jsonObject.put("facility", facilityID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Connect, write and read each allow up to five minutes, so a stalled server can keep the
        // undismissable spinner up for that long per phase.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        // Constant.CONTENT_TYPE_JSON sets the media type of the serialized body.
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url("https://www.api.medical-portal.example/medical-mobile/v2/service/process-search-provider")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

// Callback response handling
        client.newCall(request).enqueue(new Callback() {
            // A network failure closes the loading dialog set up in onCreate and shows the error.
            @Override
            public void onFailure(Call call, final IOException e) {
                ProviderSubmitResult.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progress.dismiss();
                        new SweetAlertDialog(ProviderSubmitResult.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error!")
                                .setContentText(e.getLocalizedMessage())
                                .setConfirmText(getResources().getString(R.string.ok))
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read in full whatever the HTTP status code; an error page that is
                // not JSON fails at the JSONObject constructor and goes to the catch below.
                final String responseText = response.body().string();
                Log.v("apiData", "apiData : " + responseText);

                // This runs on the OkHttp worker thread, not the UI thread; the loading dialog is
                // dismissed before parsing, so a parse error leaves the screen with no spinner, no
                // list and the error shown.
                progress.dismiss();
                try {
                    JSONObject json = new JSONObject(responseText);
                    // A new list for each response, so rows never mix between requests.
                    hospitalList = new ArrayList<>();
                    // getJSONArray throws when searchList is missing or not an array; that is
                    // caught below, which shows the error in place of the list.
                    JSONArray jsonArray = json.getJSONArray("searchList");

                    // An empty searchList takes the no-data branch; otherwise each element becomes
                    // one ProviderListData row.
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProviderListData model = new ProviderListData();
                            // custName and custCode are required: getString throws JSONException
                            // when either is missing, which ends the loop, skips the adapter setup
                            // and shows the error dialog, so rows already parsed are not
                            // displayed.
                            custName = jsonArray.getJSONObject(i).getString("custName");
                            custCode = jsonArray.getJSONObject(i).getString("custCode");
                            // Address and website fall back to the literal text "null" when
                            // absent, whereas email, provider type and phone leave the model field
                            // unset and store a Java null in the map arrays.
                            if (jsonArray.getJSONObject(i).has("custAddr01")) {
                                custAddr = jsonArray.getJSONObject(i).getString("custAddr01");

                                model.setHos_addr(custAddr);
                            } else {
                                custAddr = "null";
                                model.setHos_addr(custAddr);
                            }
                            if (jsonArray.getJSONObject(i).has("custWebsite")) {
                                custWebsite = jsonArray.getJSONObject(i).getString("custWebsite");
                                model.setHostWebsite(custWebsite);
                            } else {
                                custWebsite = "null";
                                model.setHostWebsite(custWebsite);
                            }
                            if (jsonArray.getJSONObject(i).has("custEmail")) {
                                custEmail = jsonArray.getJSONObject(i).getString("custEmail");

                                model.setHos_mail(custEmail);
                            } else {
                                // No setter is called here, so the model keeps whatever default
                                // ProviderListData gives hos_mail.
                                custEmail = null;
                            }

                            if (jsonArray.getJSONObject(i).has("custProvType")) {
                                custProvType = jsonArray.getJSONObject(i).getString("custProvType");

                                model.setHos_ProvType(custProvType);
                            } else {
                                custProvType = null;
                            }

                            if (jsonArray.getJSONObject(i).has("custPhone")) {
                                custPhone = jsonArray.getJSONObject(i).getString("custPhone");

                                model.setHos_phone(custPhone);
                            } else {
                                custPhone = null;
                            }
                            // Stays null unless custLattitude is present, non-empty and numeric; a
                            // null here keeps the row off the map lists below.
                            Double rowLatitude = null;
                            if (jsonArray.getJSONObject(i).has("custLattitude")) {
                                String lat = jsonArray.getJSONObject(i).getString("custLattitude");
                                model.setLatitude(lat);

                                // An empty string is skipped before parsing; a non-numeric value
                                // throws inside the try and is only logged, so that row still
                                // appears in the list but not on the map.
                                if (lat.length() > 0) {
                                    try {
                                        rowLatitude = Double.parseDouble(lat);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Example: custLattitude "29.37" and custLongitude "47.97" append one
                            // entry to each map list; "29.37" with an empty or missing longitude
                            // leaves the row in the list only, though setLatitude still stores the
                            // text.
                            if (jsonArray.getJSONObject(i).has("custLongitude")) {
                                String lon = jsonArray.getJSONObject(i).getString("custLongitude");
                                model.setLongitude(lon);

                                // The map lists (latitude, longitude and the
                                // name/mail/phone/address/type/code arrays) grow together only
                                // here, for a row with both coordinates usable, so they stay
                                // index-aligned with each other.
                                if (lon.length() > 0 && rowLatitude != null) {
                                    try {
                                        // Longitude is parsed before any add, so a non-numeric
                                        // longitude throws before the lists change and they stay
                                        // equal in length.
                                        longitude.add(Double.parseDouble(lon));
                                        latitude.add(rowLatitude);
                                        nameArray.add(custName);
                                        mailArray.add(custEmail);
                                        phoneArray.add(custPhone);
                                        addressArray.add(custAddr);
                                        proTypeArray.add(custProvType);
                                        custCodeArray.add(custCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Every row reaches here, whether or not it had coordinates, so the
                            // recycler list can be longer than the map lists.
                            providerListArray.add(custName);
                            providerListKeyArray.add(custCode);
                            model.setHos_name(custName);
                            // Country and facility come from the intent rather than the response,
                            // so all rows share them.
                            model.setCountry_code(countryID);
                            model.setFacility_code(facilityID);
                            model.setHos_code(custCode);

                            hospitalList.add(model);
                        }
                    } else {
                        // Empty result: shows the no-data text, hides the list, and opens a
                        // non-cancellable alert whose OK button opens the Providers screen.
                        ProviderSubmitResult.this.runOnUiThread(new Runnable() {
                            public void run() {
                                progress.dismiss();
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                SweetAlertDialog pDialog = new SweetAlertDialog(ProviderSubmitResult.this, SweetAlertDialog.ERROR_TYPE)
                                        .setContentText(getResources().getString(R.string.no_hospitals_found))
                                        .setConfirmText(getResources().getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                Intent intent = new Intent(ProviderSubmitResult.this, Providers.class);
                                                startActivity(intent);
                                            }

                                        });
                                pDialog.show();
                                pDialog.setCancelable(false);
                                pDialog.setCanceledOnTouchOutside(false);
                                // The button background is restyled after show(), once the
                                // dialog's views exist.
                                pDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                            }
                        });
                    }

                    // Runs for every parsed response, the empty case included; there it is posted
                    // after the no-data runnable, so on the UI thread it runs second with an empty
                    // hospitalList.
                    ProviderSubmitResult.this.runOnUiThread(new Runnable() {
                        public void run() {

                            noData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // The adapter gets the activity itself, and hospitalList is passed
                            // directly as its data.
                            adapter = new ProviderCustomAdapter(hospitalList, ProviderSubmitResult.this);

                            recyclerView.setAdapter(adapter);

                            // This decoration only calls the default onDraw, so it adds no
                            // drawing; each parsed response adds another one.
                            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                                @Override
                                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                    super.onDraw(c, parent, state);
                                }
                            };
                            recyclerView.addItemDecoration(itemDecoration);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(ProviderSubmitResult.this, LinearLayoutManager.VERTICAL, false);



                            // Item changes are not expected to change the RecyclerView's own size,
                            // letting it skip relayout of itself.
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(layoutManager);


                        }
                    });

                } catch (final JSONException e) {
                    e.printStackTrace();
                    ProviderSubmitResult.this.runOnUiThread(new Runnable() {
                        public void run() {
                            new SweetAlertDialog(ProviderSubmitResult.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!")
                                    .setContentText(e.getLocalizedMessage())
                                    .setConfirmText(getResources().getString(R.string.ok))
                                    .show();
                        }
                    });
                }

            }
        });
    }

    /**
     * Receives the filtered details and coordinates for the map; every argument is a parallel list
     * and should share one index order with the others.
     */
    public void setFilteredLists(ArrayList<String> mail, ArrayList<String> phone, ArrayList<String> providerType,
                                 ArrayList<String> address, ArrayList<String> filteredLat, ArrayList<String> filteredLong,
                                 ArrayList<String> fname, ArrayList<String> fcode) {

        // The references are stored, not copied, so later changes the caller makes to these lists
        // are what the map intent sends.
        filteredLatitude = filteredLat;
        filteredLongitude = filteredLong;
        fnameArray = fname;
        fphoneArray = phone;
        fproTypeArray = providerType;
        fmailArray = mail;
        faddressArray = address;
        fcustcode = fcode;
    }
}
