/*
 * Builds a provider search form of five spinners (country, city, area, speciality and provider
 * type) whose choices are loaded from web requests, then starts ProviderSubmitResult with the
 * chosen keys. onCreate reads a bearer token and employee fields from shared preferences, starts
 * the country and provider-list requests, and shows an initial area list. Choosing a country
 * requests its cities, and choosing a city requests its areas, so the country, city, area chain
 * runs through the selection listeners. Each list is kept as a display list starting with "All"
 * and a key list without it, so spinner position p maps to key p-1 and position 0 stores an empty
 * ID. Network callbacks parse on OkHttp's thread and build adapters and touch spinners only inside
 * runOnUiThread.
 */
package com.gartalin.devicebee.Dashboard.Providers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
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

public class Providers extends AppCompatActivity {
    ImageView backArrow, goTo;
    TextView textCountry, textCity, textArea, textSpeciality, textProviderType;
    LinearLayout countryLayout, cityLayout, areaLayout, specialityLayout, providerTypeLayout;
    Spinner countrySpinner, citySpinner, areaSpinner, specialitySpinner, providerTypeSpinner, spinner6, spinner7;
    Button submit;
    /**
     * Read once in onCreate; every request below sends it in the Authorization header.
     */
    private String token;
    /**
     * Each display list holds "All" at index 0 followed by the names from a response, while its
     * key list holds only the keys, so the key for spinner position p sits at index p-1. For
     * example, a response with two countries gives display rows ["All", first, second] and keys
     * [firstKey, secondKey], and choosing position 2 reads key index 1.
     */
    List<String> countryListArray = new ArrayList<>();
    List<String> countryListKeyArray = new ArrayList<>();

    /**
     * Cleared by the country listener before each city request, then appended to by the city
     * callback.
     */
    List<String> cityListArray = new ArrayList<>();
    List<String> cityListKeyArray = new ArrayList<>();

    /**
     * These back the area spinner's adapter, so they are only changed on the UI thread: the city
     * listener clears them, invokeAreaListApiOkHttp adds the placeholder row, and the area
     * response replaces their contents.
     */
    List<String> areaListArray = new ArrayList<>();
    List<String> areaListKeyArray = new ArrayList<>();

    /**
     * Filled by the load-provider response, which runs once from onCreate; facility rows feed the
     * speciality spinner and provider-type rows the provider-type spinner, and none of these four
     * lists is cleared.
     */
    List<String> facilityListArray = new ArrayList<>();
    List<String> facilityListKeyArray = new ArrayList<>();

    List<String> providerTypeListArray = new ArrayList<>();
    List<String> providerTypeListKeyArray = new ArrayList<>();
    /**
     * countryID, cityID, areaID, splId and ProTypeId hold each spinner's current choice as a key
     * from the matching key list, an empty string for "All", or null while nothing has set them;
     * submit sends them as they stand. The other fields declared here and on the next lines are
     * scratch values of the response loops.
     */
    String areaKey, acDesc, countryID, acCode, cityID, splId, ProTypeId;
    String cityKey, cityValue;
    String areaValue, areaID;
    String providerDesc, providerCode;
    String paraName, paraSubCode;
    /**
     * Copied from the stored policy JSON in onCreate; empCivilId becomes the userId header of the
     * city and load-provider requests, and the two transaction IDs are passed on by submit.
     */
    String status, getempTransId, getempPolTransId, getempPolTranSrNo, empCivilId;
    JSONObject policyObject;
    String Blang;
    /**
     * selectedItem is overwritten by every spinner listener with the text just chosen; only the
     * country listener reads it back, to compare it with the default country.
     */
    String getResult, selectedItem;
    /**
     * Created by loader() as the first step after setContentView, before any request is enqueued,
     * so the callbacks that dismiss it always find it set.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_providers);
        loader();

        // If no token is stored, this stays null for the whole screen.
        SharedPreferences tokenPrefs = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        token = tokenPrefs.getString("token", null);

        SharedPreferences storeDetails = getSharedPreferences("store_details", Context.MODE_PRIVATE);
        // policy_status selects which stored JSON object the employee fields come from: exactly
        // "Active" reads active_object, and any other value reads in_active_object. Both branches
        // then do the same reads and start the same two requests, so a change to one branch
        // belongs in the other as well.
        status = storeDetails.getString("policy_status", null);
        if (status.equals("Active")) {
            String active = storeDetails.getString("active_object", null);
            try {
                policyObject = new JSONObject(active);
                getempTransId = policyObject.getString("empTransId");
                getempPolTransId = policyObject.getString("empPolTransId");
                getempPolTranSrNo = policyObject.getString("empPolTranSrNo");
                empCivilId = policyObject.getString("empCivilId");

                Log.v("empCivilId", "empCivilId : " + empCivilId);
                Log.v("empTransId", "empTransId : " + getempTransId);
                Log.v("empPolTransId", "empPolTransId : " + getempPolTransId);
                Log.v("empPolTranSrNo", "empPolTranSrNo : " + getempPolTranSrNo);

                // The country and provider lists are requested only when the stored JSON parses
                // and has all four fields. Otherwise the catch skips both requests, and the loader
                // stays up because only the country and city callbacks dismiss it.
                invokeGetCountryListApiOkHttp(empCivilId);
                invokeLoadProviderOkhttp(empCivilId);

            } catch (JSONException err) {
                err.printStackTrace();
            }
        } else {
            String inActive = storeDetails.getString("in_active_object", null);
            try {
                policyObject = new JSONObject(inActive);
                getempTransId = policyObject.getString("empTransId");
                getempPolTransId = policyObject.getString("empPolTransId");
                getempPolTranSrNo = policyObject.getString("empPolTranSrNo");
                empCivilId = policyObject.getString("empCivilId");

                Log.v("empCivilId", "empCivilId : " + empCivilId);
                Log.v("empTransId", "empTransId : " + getempTransId);
                Log.v("empPolTransId", "empPolTransId : " + getempPolTransId);
                Log.v("empPolTranSrNo", "empPolTranSrNo : " + getempPolTranSrNo);

                invokeGetCountryListApiOkHttp(empCivilId);
                invokeLoadProviderOkhttp(empCivilId);

            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
        // Binding the views after the requests are enqueued still comes before their callbacks
        // touch any view, because those callbacks reach the views through runOnUiThread, whose
        // posted work cannot run until onCreate returns on the UI thread.
        findViewById();
        // This must come after findViewById, because its first step uses areaSpinner, textArea and
        // areaLayout on the UI thread.
        invokeAreaListApiOkHttp();

        // The extras carry the IDs as they are at the moment of the tap, so ProviderSubmitResult
        // may receive a key, an empty string for "All", or null for a spinner whose listener never
        // ran or whose list failed to load.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Providers.this, ProviderSubmitResult.class);
                intent.putExtra("empCivilId", empCivilId);
                intent.putExtra("countryID", countryID);
                intent.putExtra("areaID", areaID);
                intent.putExtra("cityID", cityID);
                intent.putExtra("proTypeID", ProTypeId);
                intent.putExtra("facilityID", splId);
                intent.putExtra("empPolTransId", getempPolTransId);
                intent.putExtra("empTransId", getempTransId);
                startActivity(intent);
            }
        });

        SharedPreferences preferences = getSharedPreferences("language", MODE_PRIVATE);
        Blang = preferences.getString("language", "");
        // The default is an empty string, so only a stored value of exactly "ar" mirrors the back
        // arrow for a right-to-left reading direction.
        if (Blang.equals("ar")){
            Log.v("if","if");
            backArrow.setRotationY(180);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts DashboardActivity without finishing this screen, unlike
                // onBackPressed, which also calls finish.
                Intent intent = new Intent(Providers.this, DashboardActivity.class);
                startActivity(intent);
            }
        });
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Providers.this, GoTo.class);
                intent.putExtra("from", "providers");
                startActivity(intent);
            }
        });
    }

    /**
     * Binds every view field used later; the layout ids spinner through spinner5 map in order to
     * country, city, area, speciality and provider type. It is called once, from onCreate.
     */
    public void findViewById() {
        backArrow = findViewById(R.id.backArrow);
        goTo = findViewById(R.id.goTo);

        textCity = findViewById(R.id.textCity);
        textCountry = findViewById(R.id.textCountry);
        textArea = findViewById(R.id.textArea);
        textSpeciality = findViewById(R.id.textSpeciality);
        textProviderType = findViewById(R.id.textProviderType);

        cityLayout = findViewById(R.id.cityLayout);
        countryLayout = findViewById(R.id.countryLayout);
        areaLayout = findViewById(R.id.areaLayout);
        specialityLayout = findViewById(R.id.specialityLayout);
        providerTypeLayout = findViewById(R.id.providerTypeLayout);

        countrySpinner = findViewById(R.id.spinner);
        citySpinner = findViewById(R.id.spinner2);
        areaSpinner = findViewById(R.id.spinner3);
        specialitySpinner = findViewById(R.id.spinner4);
        providerTypeSpinner = findViewById(R.id.spinner5);

        submit = findViewById(R.id.submit);
    }

    /**
     * Shows a modal spinner that the user cannot cancel. It is dismissed after a city list
     * response, see invokeCityListApiOkHttp, or when the country or city list request fails.
     */
    public void loader(){
        progress = new ProgressDialog(this);
        progress.show();
        // The style, cancel flags and content view are set after show(); setContentView swaps the
        // dialog's own layout for loading_screen, and the transparent window background leaves
        // only that layout visible.
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** On the UI thread, dismisses the spinner and shows why the country or city list failed. */
    private void showFailure(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                new SweetAlertDialog(Providers.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error!")
                        .setContentText(e.getLocalizedMessage())
                        .setConfirmText(getResources().getString(R.string.ok))
                        .show();
            }
        });
    }

    //region Call get country-list API
    public void invokeGetCountryListApiOkHttp(String empCivilId) {

        // The body carries only the company code, which is also sent as a header.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company", getResources().getString(R.string.company_code_header));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new client is built for each call, with five-minute connect, write and read timeouts,
        // so a stalled country request can keep the loader up until a timeout reaches onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        final Request request = new Request.Builder()
                .url("https://www.api.medical.example/medical-mobile/v2/common/country")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, which is why every view step
        // below is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                showFailure(e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read whatever the HTTP status is; a reply without a countryList
                // array ends in the JSONException branch below.
                final String apiData = response.body().string();

                    try {
                        JSONObject json = new JSONObject(apiData);
                        // The "All" row is added before the array is parsed, so it is always
                        // display index 0 and the key list stays one shorter.
                        countryListArray.add("All");
                        JSONArray jsonArray1 = json.getJSONArray("countryList");
                        for (int i = 0; i < jsonArray1.length(); i += 1) {
                            acDesc = jsonArray1.getJSONObject(i).getString("acDesc");
                            acCode = jsonArray1.getJSONObject(i).getString("acCode");
                            countryListArray.add(acDesc);
                            countryListKeyArray.add(acCode);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The "All" row is disabled and drawn gray in the dropdown, so
                                // tapping it there does not choose it.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Providers.this,
                                        android.R.layout.simple_spinner_item, countryListArray) {
                                    @Override
                                    public boolean isEnabled(int position){
                                        if(position == 0)
                                        {
                                            //Disabling first item
                                            return false;
                                        }
                                        else
                                        {
                                            return true;
                                        }
                                    }

                                    @Override
                                    public View getDropDownView(int position, View convertView,
                                                                ViewGroup parent) {
                                        View view = super.getDropDownView(position, convertView, parent);
                                        TextView tv = (TextView) view;
                                        if(position == 0){
                                            // gray (for first)
                                            tv.setTextColor(Color.GRAY);
                                        }
                                        else {
                                            tv.setTextColor(Color.BLACK);
                                        }
                                        return view;
                                    }
                                };

                                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                countrySpinner.setAdapter(dataAdapter);

                                //getting the index value
                                String defaultCountry = getResources().getString(R.string.provider_default_country); //the value you want the position for

                                ArrayAdapter<String> countryAdapter = (ArrayAdapter<String>) countrySpinner.getAdapter();
                                // getPosition returns the index of the first row equal to the
                                // default country string from resources. For example, with display
                                // rows ["All", X, Y] and Y as the default, spinnerPosition is 2
                                // and countryID becomes key index 1.
                                int spinnerPosition = countryAdapter.getPosition(defaultCountry);

                                //Select the default country
                                countrySpinner.setSelection(spinnerPosition);
                                // countryID is set here directly so it holds the default key
                                // before the listener attached below reports any selection.
                                countryID = countryListKeyArray.get(spinnerPosition-1);

                                //If item is selected in spinner
                                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Position 0 only clears countryID; any other position
                                        // records the key and loads that country's cities, and
                                        // this listener is the only caller of the city request.
                                        if (i == 0){
                                            countryID = "";
                                        } else {
                                            selectedItem = adapterView.getItemAtPosition(i).toString();
                                            // The speciality spinner is only usable
                                            // while the default country is selected. Picking any
                                            // other country disables it, but splId keeps whatever
                                            // value it held before.
                                            if (selectedItem.equals(defaultCountry)){
                                                specialitySpinner.setEnabled(true);
                                            } else {
                                                specialitySpinner.setEnabled(false);
                                            }

                                            // The label is shown, the spinner's margins are zeroed
                                            // and the frame turns red to mark a concrete choice;
                                            // the other listeners repeat these steps and use the
                                            // grey frame when "All" is chosen.
                                            textCountry.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) countrySpinner.getLayoutParams();
                                            spinnerParams.setMargins(0,0,0,0);
                                            countrySpinner.setLayoutParams(spinnerParams);
                                            countryLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                                            countryID = countryListKeyArray.get(i-1);
                                            cityListArray.clear();
                                            cityListKeyArray.clear();
                                            // The city lists are emptied before the request, so
                                            // the city callback can append "All" to an empty list.
                                            // The area lists back the area spinner, so they stay
                                            // until the new cities' listener reloads them. The
                                            // city spinner is not rebuilt until that response arrives.
                                            invokeCityListApiOkHttp(empCivilId, countryID);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An answer without the country list, such as an error, closes the loader
                        // and is shown.
                        showFailure(e);
                    }
            }
        });
    }
    //endregion

    //region Call get city-list API
    public void invokeCityListApiOkHttp(String empCivilId, String country) {

        // The chosen country key goes in the body and the employee civil ID in the userId header,
        // which the country and area requests do not send.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company", getResources().getString(R.string.company_code_header));
            jsonObject.put("country", country);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        final Request request = new Request.Builder()
                .url("https://www.api.medical.example/medical-mobile/v2/service/city-search-provider")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", empCivilId)
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                showFailure(e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String apiData = response.body().string();

                // This is the point where the loading dialog opened in onCreate is closed, so it
                // stays up until the first city response arrives, or a country or city request
                // fails.
                progress.dismiss();

                // A parse error here is only printed, with no alert, unlike the country request.
                try {
                    JSONObject json = new JSONObject(apiData);
                    cityListArray.add("All");
                    JSONArray jsonArray1 = json.getJSONArray("cityList");
                    for (int i = 0; i < jsonArray1.length(); i += 1) {
                        cityKey = jsonArray1.getJSONObject(i).getString("key");
                        cityValue = jsonArray1.getJSONObject(i).getString("value");
                        cityListArray.add(cityValue);
                        cityListKeyArray.add(cityKey);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the country adapter, every row including "All" is enabled and
                            // black, so the user can go back to all cities.
                            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(Providers.this,
                                    android.R.layout.simple_spinner_item, cityListArray) {

                                @Override
                                public View getDropDownView(int position, View convertView,
                                                            ViewGroup parent) {
                                    View view = super.getDropDownView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    if(position == 0){
                                        tv.setTextColor(Color.BLACK);
                                    }
                                    else {
                                        tv.setTextColor(Color.BLACK);
                                    }
                                    return view;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    return true;
                                }
                            };

                            dataAdapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            citySpinner.setAdapter(dataAdapter1);

                            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Both branches reset the area spinner and reload areas;
                                    // position 0 stores an empty cityID, which is what the area
                                    // request then sends as the city.
                                    if (i == 0){
                                        selectedItem = adapterView.getItemAtPosition(i).toString();
                                        textCity.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) citySpinner.getLayoutParams();
                                        spinnerParams.setMargins(0,0,0,0);
                                        citySpinner.setLayoutParams(spinnerParams);
                                        cityLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                                        cityID = "";
                                        // Selecting position 0 and clearing both area lists before
                                        // invokeAreaListApiOkHttp matters: that method's first
                                        // step runs at once on this UI thread and appends "All" to
                                        // the cleared list, so the area spinner shows only "All"
                                        // until the response arrives.
                                        areaSpinner.setSelection(0);
                                        areaListArray.clear();
                                        areaListKeyArray.clear();
                                        invokeAreaListApiOkHttp();
                                    } else {
                                        selectedItem = adapterView.getItemAtPosition(i).toString();
                                        textCity.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) citySpinner.getLayoutParams();
                                        spinnerParams.setMargins(0,0,0,0);
                                        citySpinner.setLayoutParams(spinnerParams);
                                        cityLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                                        cityID = cityListKeyArray.get(i-1);

                                        areaSpinner.setSelection(0);
                                        areaListArray.clear();
                                        areaListKeyArray.clear();

                                        invokeAreaListApiOkHttp();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //endregion

    //region get area-list API
    public void invokeAreaListApiOkHttp() {

        // Both callers, onCreate and the city listener, run on the UI thread, so runOnUiThread
        // runs this block at once instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From onCreate the list is still empty and from the city listener it was just
                // cleared, so the spinner gets ["All"] as its only row, and areaID is reset to ""
                // to match.
                areaListArray.add("All");
                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(Providers.this,
                        android.R.layout.simple_spinner_item, areaListArray);

                dataAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
                areaSpinner.setAdapter(dataAdapter2);

                textArea.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) areaSpinner.getLayoutParams();
                spinnerParams.setMargins(0,0,0,0);
                areaSpinner.setLayoutParams(spinnerParams);
                areaLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                areaID = "";
            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company", getResources().getString(R.string.company_code_header));
            // On the first call from onCreate, countryID and cityID are still null, because the
            // country response sets countryID only later on the UI thread; org.json's put removes
            // a key given null, so that body carries only the company.
            jsonObject.put("country", countryID);
            jsonObject.put("city", cityID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        final Request request = new Request.Builder()
                .url("https://www.api.medical.example/medical-mobile/v2/service/area-search-provider")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        // Failures are ignored, leaving the area spinner with its single "All" row from the first
        // step.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String apiData = response.body().string();

                Log.v("apiData", "apiData : " + apiData);
                if (apiData != null){
                    try {
                        // The response is read into lists of its own here, off the UI thread; the
                        // area lists back the live spinner, so they are only rebuilt from these on
                        // the UI thread below.
                        final List<String> areaRows = new ArrayList<>();
                        final List<String> areaKeys = new ArrayList<>();
                        // Keys again lack the "All" row, so a response with three areas gives four
                        // display rows and three keys.
                        areaRows.add("All");
                        JSONObject json = new JSONObject(apiData);
                        JSONArray jsonArray1 = json.getJSONArray("areaList");
                        for (int i = 0; i < jsonArray1.length(); i += 1) {
                            areaKey = jsonArray1.getJSONObject(i).getString("key");
                            if (jsonArray1.getJSONObject(i).getString("value") != null){
                                areaValue = jsonArray1.getJSONObject(i).getString("value");
                                areaRows.add(areaValue);
                            } else {
                                areaRows.add(null);
                            }

                            areaKeys.add(areaKey);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The response rebuilds the area lists from scratch, so stale rows
                                // from an earlier country or city never mix with the new ones. The
                                // key and display lists are replaced together to keep the i-1
                                // pairing between them.
                                areaListArray.clear();
                                areaListKeyArray.clear();
                                areaListArray.addAll(areaRows);
                                areaListKeyArray.addAll(areaKeys);
                                // A new adapter over the refilled list replaces the placeholder
                                // adapter set in the first step, with every row enabled.
                                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(Providers.this,
                                        android.R.layout.simple_spinner_item, areaListArray){

                                    @Override
                                    public View getDropDownView(int position, View convertView,
                                                                ViewGroup parent) {
                                        View view = super.getDropDownView(position, convertView, parent);
                                        TextView tv = (TextView) view;
                                        if(position == 0){
                                            tv.setTextColor(Color.BLACK);
                                        }
                                        else {
                                            tv.setTextColor(Color.BLACK);
                                        }
                                        return view;
                                    }

                                    @Override
                                    public boolean isEnabled(int position) {
                                        return true;
                                    }
                                };

                                dataAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                areaSpinner.setAdapter(dataAdapter2);

                                areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (i == 0){
                                            selectedItem = adapterView.getItemAtPosition(i).toString();
                                            textArea.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) areaSpinner.getLayoutParams();
                                            spinnerParams.setMargins(0,0,0,0);
                                            areaSpinner.setLayoutParams(spinnerParams);
                                            areaLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                                            areaID = "";
                                        } else {
                                            selectedItem = adapterView.getItemAtPosition(i).toString();
                                            textArea.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) areaSpinner.getLayoutParams();
                                            spinnerParams.setMargins(0,0,0,0);
                                            areaSpinner.setLayoutParams(spinnerParams);
                                            areaLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                                            // For example, choosing position 2 of ["All", first,
                                            // second] reads areaListKeyArray index 1, the second
                                            // area's key.
                                            areaID = areaListKeyArray.get(i-1);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    //endregion

    //region On Back pressed
    @Override
    public void onBackPressed() {
        // After the default back handling, DashboardActivity is started and this screen finished,
        // so back leads to the dashboard.
        super.onBackPressed();
        Intent intent = new Intent(Providers.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }
    //endregion

    //region Call load-provider API
    public void invokeLoadProviderOkhttp(String empCivilId) {

        // The body sends only the company code; the civil ID goes in the userId header.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company", getResources().getString(R.string.company_code_header));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonObject.toString());
        final Request request = new Request.Builder()
                .url("https://www.api.medical.example/medical-mobile/v2/service/load-search-provider")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", empCivilId)
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        // Failures are ignored, and nothing else sets adapters on the speciality and provider-type
        // spinners, so they then stay empty.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String apiData = response.body().string();

                try {
                    JSONObject json = new JSONObject(apiData);

                    // Both "All" rows are added before either array is parsed; if providerTypeList
                    // is missing, the facility rows are already filled but no adapter is set,
                    // because the exception skips the runOnUiThread block.
                    facilityListArray.add("All");
                    providerTypeListArray.add("All");

                    JSONArray array = json.getJSONArray("facilitiesList");
                    for (int i = 0; i < array.length(); i += 1) {
                        providerDesc = array.getJSONObject(i).getString("acDesc");
                        providerCode = array.getJSONObject(i).getString("acCode");
                        facilityListArray.add(providerDesc);
                        facilityListKeyArray.add(providerCode);
                    }

                    JSONArray array1 = json.getJSONArray("providerTypeList");
                    for (int i = 0; i < array1.length(); i += 1) {
                        paraName = array1.getJSONObject(i).getString("paraName");
                        paraSubCode = array1.getJSONObject(i).getString("paraSubCode");
                        providerTypeListArray.add(paraName);
                        providerTypeListKeyArray.add(paraSubCode);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both adapters below enable every row, so choosing "All" clears splId
                            // or ProTypeId back to an empty string.
                            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(Providers.this,
                                    android.R.layout.simple_spinner_item, facilityListArray){
                                @Override
                                public View getDropDownView(int position, View convertView,
                                                            ViewGroup parent) {
                                    View view = super.getDropDownView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    if(position == 0){
                                        tv.setTextColor(Color.BLACK);
                                    }
                                    else {
                                        tv.setTextColor(Color.BLACK);
                                    }
                                    return view;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    return true;
                                }
                            };
                            dataAdapter3.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            specialitySpinner.setAdapter(dataAdapter3);
                            specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (i == 0){
                                        selectedItem = adapterView.getItemAtPosition(i).toString();
                                        textSpeciality.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) specialitySpinner.getLayoutParams();
                                        spinnerParams.setMargins(0,0,0,0);
                                        specialitySpinner.setLayoutParams(spinnerParams);
                                        specialityLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                                        splId = "";
                                    } else {
                                        selectedItem = adapterView.getItemAtPosition(i).toString();
                                        textSpeciality.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) specialitySpinner.getLayoutParams();
                                        spinnerParams.setMargins(0,0,0,0);
                                        specialitySpinner.setLayoutParams(spinnerParams);
                                        specialityLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                                        // splId follows the same position-to-key rule, reading
                                        // facilityListKeyArray at i-1.
                                        splId = facilityListKeyArray.get(i-1);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(Providers.this,
                                    android.R.layout.simple_spinner_item, providerTypeListArray){
                                @Override
                                public View getDropDownView(int position, View convertView,
                                                            ViewGroup parent) {
                                    View view = super.getDropDownView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    if(position == 0){
                                        tv.setTextColor(Color.BLACK);
                                    }
                                    else {
                                        tv.setTextColor(Color.BLACK);
                                    }
                                    return view;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    return true;
                                }
                            };
                            dataAdapter4.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            providerTypeSpinner.setAdapter(dataAdapter4);
                            providerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (i == 0){
                                        selectedItem = adapterView.getItemAtPosition(i).toString();
                                        textProviderType.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) providerTypeSpinner.getLayoutParams();
                                        spinnerParams.setMargins(0,0,0,0);
                                        providerTypeSpinner.setLayoutParams(spinnerParams);
                                        providerTypeLayout.setBackgroundResource(R.drawable.spinner_grey_bg);
                                        ProTypeId = "";
                                    } else {
                                        selectedItem = adapterView.getItemAtPosition(i).toString();
                                        textProviderType.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) providerTypeSpinner.getLayoutParams();
                                        spinnerParams.setMargins(0,0,0,0);
                                        providerTypeSpinner.setLayoutParams(spinnerParams);
                                        providerTypeLayout.setBackgroundResource(R.drawable.spinner_red_bg);
                                        // ProTypeId reads providerTypeListKeyArray at i-1, the
                                        // list filled from paraSubCode values.
                                        ProTypeId = providerTypeListKeyArray.get(i-1);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    // Parse errors here are only printed; no alert is shown, and this request
                    // never touches the loader.
                    e.printStackTrace();
                }
            }
        });
    }
    //endregion
}
