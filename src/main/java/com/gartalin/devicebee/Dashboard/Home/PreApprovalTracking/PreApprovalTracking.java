/*
 * Lists a member's medical pre-approval requests, newest first, with a search box that filters
 * them. onCreate applies the Arabic locale if stored and shows a blocking spinner. It then reads
 * the bearer token and the member's empTransId and empPolTransId from SharedPreferences and sends
 * one asynchronous OkHttp GET. The callback parses the JSON array off the main thread, sorts and
 * converts it into PreApprovalTrackingListData, then posts the adapter setup or the no-data view
 * back to the UI thread. The progress dialog, adapter and views are shared between onCreate, the
 * network callback and the search watcher.
 */
package com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in a fixed order: progress in checkLoad, the views later in onCreate, and
 * adapter and approvalList only once the response has been parsed.
 */
public class PreApprovalTracking extends AppCompatActivity {
    ImageView backArrow, goTo;
    RecyclerView recyclerView;
    private String token;
    String civilId;
    private List<PreApprovalTrackingListData> approvalList;
    String status;
    JSONObject member;
    String getempTransId;
    String getempPolTransId;
    ProgressDialog progress;
    String getResult;
    String polLobCode;

    PreApprovalTrackingCustomAdapter adapter;
    String Blang;
    EditText search;
    TextView noData;
    LinearLayout heading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        // Arabic is applied before the layout is inflated.
        if (Blang.equals("ar"))
        {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_pre_approval_tracking);

        // Called before the request is sent, so progress exists by the time either network
        // callback dismisses it.
        checkLoad();
        SharedPreferences savedDataPrefs = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token = savedDataPrefs.getString("token", null);

        SharedPreferences sharedPreferences = getSharedPreferences("store_details", MODE_PRIVATE);

        status = sharedPreferences.getString("policy_status", null);

        // Only the exact value "Active" selects the active member object; any other status reads
        // the stored inactive one, and both paths send the same request.
        if (status.equals("Active"))
        {
            String active_obj = sharedPreferences.getString("active_object", null);
            try {
                member = new JSONObject(active_obj);

                getempTransId = member.getString("empTransId");
                getempPolTransId = member.getString("empPolTransId");

                // The request runs asynchronously, so the views found below are assigned before
                // its results reach them. Results are posted with runOnUiThread from a background
                // thread, and they run only after onCreate returns.
                invokePreApprovalTrackApiOkHttp(getempTransId, getempPolTransId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            String in_active_obj = sharedPreferences.getString("in_active_object", null);
            try {
                member = new JSONObject(in_active_obj);

                getempTransId = member.getString("empTransId");
                getempPolTransId = member.getString("empPolTransId");

                invokePreApprovalTrackApiOkHttp(getempTransId, getempPolTransId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        noData = findViewById(R.id.noData);

        backArrow = findViewById(R.id.backArrow);
        search  = findViewById(R.id.search);
        heading = findViewById(R.id.heading);

        if (Blang.equals("ar"))
        {
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PreApprovalTracking.this,DashboardActivity.class);
                startActivity(intent);
            }
        });

        goTo = findViewById(R.id.goTo);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PreApprovalTracking.this, GoTo.class);
                intent.putExtra("from", "pre_approval_tracking");
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.pre_approval_recyclerView);

        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Before the response arrives the adapter is null, so typing in the search box has
                // no effect until the list is shown.
                if(adapter!=null)
                    adapter.getFilter().filter(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity, and the dashboard is then started
        // as a new launch.
        super.onBackPressed();
        Intent intent = new Intent(PreApprovalTracking.this,DashboardActivity.class);
        startActivity(intent);
        finish();
    }


    public void checkLoad() {
        // On a new activity getResult is still null, so the spinner is always shown at start.
        if (getResult == null) {
            showProgress();
        }
    }

    public void showProgress() {
        progress = new ProgressDialog(this);
        // The dialog is shown before its content view is replaced with loading_screen, and the
        // window background is made transparent so only that layout appears.
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // The spinner cannot be cancelled by the user. It closes only when the request fails, when
        // a body arrives, or in onDestroy.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }


    public void invokePreApprovalTrackApiOkHttp(String getempTransId, String polTransID) {
        // appendQueryParameter encodes each value, so toString() gives the base path plus a query
        // such as "?company=X&empTransId=12&polTransId=34".
        Uri.Builder builder = new Uri.Builder().encodedPath("https://www.api.medportal.example/medical-mobile/v2/claims/pre-approval-tracking");

        builder.appendQueryParameter("company", getResources().getString(R.string.company_code_header));
        builder.appendQueryParameter("empTransId", getempTransId);
        builder.appendQueryParameter("polTransId",polTransID);

        // Each call builds its own client, and the 5*60 gives 300-second limits for connecting,
        // writing and reading.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5*60, TimeUnit.SECONDS)
                .writeTimeout(5*60, TimeUnit.SECONDS)
                .readTimeout(5*60, TimeUnit.SECONDS)
                .build();


        Request request = new Request.Builder()
                .url(builder.toString())
                .addHeader("company",  getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On a network failure only the spinner is removed; the list and the no-data
                // message stay as inflated.
                progress.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the whole body into memory. The HTTP status is not checked, so an
                // error body goes to listData like a normal one.
                final String apiData = response.body().string();
                Log.v("apiData", "apiData : " + apiData);

                getResult = apiData;
                if (getResult != null)
                {
                    progress.dismiss();
                }
                // This runs on OkHttp's background thread, which is why listData uses
                // runOnUiThread for every view change.
                listData(apiData);
            }
        });
    }

    private void listData(String reponseData) {
        try {

           final JSONArray resultArray = new JSONArray(reponseData);

            JSONArray sorted_result_array = new JSONArray();
            List<JSONObject> contents = new ArrayList<JSONObject>();
            // The items are copied into a List because JSONArray cannot be sorted in place.
            for (int i = 0; i < resultArray.length(); i++) {
                contents.add(resultArray.getJSONObject(i));
            }

            //Sorting the pre-approval array
            Collections.sort(contents, new Comparator<JSONObject>() {

                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String strA = new String();
                    String strB = new String();
                    try {
                        // A missing "paAppliedDate" leaves that side empty, and the empty string
                        // sorts before any date.
                        strA = a.get("paAppliedDate").toString();
                        strB = b.get("paAppliedDate").toString();
                    } catch (JSONException e) {
                    }
                    // The comparison is lexicographic on the date text, so it is chronological
                    // only when the text sorts that way, such as a year-first form. For example,
                    // "01", "03", "02" sorts to "01", "02", "03".
                    return strA.compareTo(strB);
                }
            });

            // An empty array shows the no-data view and never creates an adapter.
            if (resultArray.length() == 0) {
                showNoData();
            } else {

                for (int i = 0; i < resultArray.length(); i++) {
                    sorted_result_array.put(contents.get(i));
                }

                //Reversing the contents of sorted array
                JSONArray reversedArray = new JSONArray();

                // Walking the sorted array backwards turns the ascending order into descending.
                // Continuing the example, "01", "02", "03" becomes "03", "02", "01", so the newest
                // appears first.
                for (int j = sorted_result_array.length() - 1; j >= 0; j--) {
                    reversedArray.put(sorted_result_array.get(j));
                }

                approvalList = new ArrayList<>();
                for (int k = 0; k < reversedArray.length(); k++) {
                    final JSONObject jsonObject = reversedArray.getJSONObject(k);

                    PreApprovalTrackingListData prelistData = new PreApprovalTrackingListData();
                    // These keys are required: getString throws JSONException for a missing key,
                    // which abandons the whole list and shows the no-data view.
                    final String member_name = jsonObject.getString("paEmpName");
                    final String claim_id = jsonObject.getString("paRefId");
                    String claim_value = jsonObject.getString("paEstAmount");
                    final String submission_date = jsonObject.getString("paAppliedDate");
                    final String approve_status = jsonObject.getString("paApprvStatusDesc");
                    final String provider_name = jsonObject.getString("paProvider");
                    String customer_code = "";
                    String ref_id = "";

                    // paCustCode and paRefId are optional and default to the empty string when
                    // absent.
                    if (jsonObject.has("paCustCode")) {
                        customer_code = jsonObject.getString("paCustCode");
                    }

                    if (jsonObject.has("paRefId")) {
                        ref_id = jsonObject.getString("paRefId");
                    }

                    //Formatting the estimated amount
                    DecimalFormat dec = (DecimalFormat)
                            DecimalFormat.getInstance(Locale.ENGLISH);
                    dec.applyPattern("#,###,###,##0.00");
                    final String formattedAmount = dec.format(Double.parseDouble(claim_value));

                    final String currency = jsonObject.getString("paCurrency");

                    // A JSON null currency comes back from getString as the text "null", which
                    // shows the bare amount. Any other value is prefixed with a space, as in "XYZ
                    // 1,234.50".
                    if (currency.equals("null") || currency.equals(null)) {
                        prelistData.setClaimValue(formattedAmount);
                    } else {
                        prelistData.setClaimValue(currency + " " + formattedAmount);
                    }
                    prelistData.setMemberName(member_name);
                    prelistData.setClaimID(claim_id);
                    prelistData.setApproveStatus(approve_status);
                    prelistData.setSubmissionDate(submission_date);
                    prelistData.setCustomerCode(customer_code);
                    prelistData.setProviderName(provider_name);
                    prelistData.setRefId(ref_id);
                    approvalList.add(prelistData);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The adapter is created here, and the search watcher filters through this
                        // instance from now on.
                        if (approvalList != null) {
                            adapter = new PreApprovalTrackingCustomAdapter(approvalList, PreApprovalTracking.this);
                            recyclerView.setAdapter(adapter);
                            // A new decoration is added each time this runs; it draws nothing
                            // beyond the default.
                            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                    super.onDraw(c, parent, state);
                                }
                            });
                            LinearLayoutManager manager = new LinearLayoutManager(PreApprovalTracking.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(manager);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a list (an error answer) shows the no-data message too.
            showNoData();
        }
    }

    /**
     * Shows the no-data message and hides the list and heading.
     */
    private void showNoData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The heading is hidden together with the list, so only the message stays visible.
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                heading.setVisibility(View.GONE);
            }
        });
    }



    @Override
    protected void onDestroy () {
        // progress is always set during onCreate by checkLoad. Dismissing it here keeps the dialog
        // window from outliving the activity, and dismissing an already closed dialog has no
        // effect.
        progress.dismiss();
        super.onDestroy();
    }


}
