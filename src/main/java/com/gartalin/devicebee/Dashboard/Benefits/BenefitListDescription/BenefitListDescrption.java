/*
 * Shows one benefit's balance, limit and utilized amount, with a circular indicator coloured by
 * how much of the limit is used, and loads that benefit's sub-benefits from a server into a list.
 * onCreate reads policy ids and a limit-hide flag from stored preferences and the benefit figures
 * from the launching intent. It shows a blocking loading dialog and posts the sub-benefit request
 * before filling the views. The OkHttp callback runs off the main thread, dismisses the dialog,
 * then either parses an array through listData or reads an error object; both paths build the
 * adapter inside runOnUiThread.
 */
package com.gartalin.devicebee.Dashboard.Benefits.BenefitListDescription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits.BenefitsLimits;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
import java.text.DecimalFormat;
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

public class BenefitListDescrption extends AppCompatActivity {
    ImageView backArrow,goTo;
    LinearLayout circleLayout,balanceLayout,limitLayout,limitlistlayout;
    TextView textHeading, balanceValue,utilizedValue,limitValue;
    CircularProgressIndicator circularProgress;
    ProgressDialog progress;
    String getBenLimit,getBenUtilizedAmt;
    String getBenCodeDesc,getBenBalanceLimit, getBenCode;
    String getResult, getPolTransSrNo, getPolTransId,getEmpTransId;
    private String token;
    /**
     * getLimitHideStatus defaults to "0" and is replaced by the policy's limitsHideYn only when
     * the stored policy JSON parses that far.
     */
    String getempTransId,getempPolTransId,getempPolTranSrNo,Blang,flavor,getLimitHideStatus="0";
    RecyclerView recyclerView;
    /**
     * Replaced as a whole by each response; null until listData or an "E" message assigns it.
     */
    private List<BenefitDescriptionListData>  subBenefitList;
    BenefitDescriptionListData subBenefitData;
    JSONObject obj;
    String status;
    /**
     * rangeValue keeps the unrounded percentage that benefitRange returns.
     */
    Float rangeValue,utilizedAmt,benLimitAmt;


    /**
     * Overwritten in onCreate with the rounded utilization percentage as text.
     */
    String benefitVal = "20";
    DecimalFormat decimalFormatter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_list_descrption);
        flavor = "qlm";

        // If no token was stored it is null, and the header is then sent as "Bearer null".
        SharedPreferences getTokenAuthorization = getSharedPreferences("TokenApi", MODE_PRIVATE);
        // When get data from local
        token = getTokenAuthorization.getString("token", null);
        // The loading dialog must exist before the request below is sent. Both the failure
        // and response callbacks, and onDestroy, dismiss it without a null check.
        checkLoad();
        // policy_status selects which stored policy object is read; if the key is missing, status
        // is null and the equals call below throws.
        SharedPreferences pref = getSharedPreferences("store_details", MODE_PRIVATE);
        status = pref.getString("policy_status", null);
        if (status.equals("Active")){
            String active = pref.getString("active_object", null);
            // The stored text must be a JSON object with the three ids and a nested
            // policy.limitsHideYn. If parsing or a key fails, fields set before the failure keep
            // their values, later ones stay null, and getLimitHideStatus stays "0".
            try {
                obj = new JSONObject(active);
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                JSONObject pol = obj.getJSONObject("policy");
                getLimitHideStatus = pol.getString("limitsHideYn");
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        else{
            // Same parsing as the active branch, but from the inactive policy object.
            String in_active = pref.getString("in_active_object", null);
            try {
                obj = new JSONObject(in_active);
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");
                JSONObject pol = obj.getJSONObject("policy");
                getLimitHideStatus = pol.getString("limitsHideYn");
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        getEmpTransId = intent.getStringExtra("empTransId");
        getPolTransId = intent.getStringExtra("polTransId");
        // getExtras() returns null when the intent carries no extras, so these reads depend on the
        // launching screen having put them.
        getPolTransSrNo = intent.getExtras().getString("polTransSrNo");
        getBenCode = intent.getExtras().getString("benCode");
        // The three amounts must be numeric strings; Double.parseDouble and Float.parseFloat below
        // throw on null or non-numeric text.
        getBenBalanceLimit = intent.getExtras().getString("benBalanceLimit");
        getBenLimit = intent.getExtras().getString("benLimit");
        getBenUtilizedAmt = intent.getExtras().getString("benUtilizedAmt");
        getBenCodeDesc= intent.getExtras().getString("benCodeDesc");

        // The request uses the ids parsed from preferences and only benCode from the intent. It is
        // queued on OkHttp's threads and onCreate carries on at once. UI work in the callbacks
        // goes through runOnUiThread, which posts to the main thread and so runs after onCreate
        // returns.
        invokeBenefitLimitDescApiOkhttp(getempTransId,getempPolTransId,getempPolTranSrNo,getBenCode );

        // Binds the view fields; every view reference below depends on it.
        findViewById();

        // Locale.ENGLISH fixes comma grouping and a dot decimal point whatever the device locale,
        // so 12345.6 formats as "12,345.60". listData reuses this same formatter.
        decimalFormatter = (DecimalFormat)
                DecimalFormat.getInstance(Locale.ENGLISH);
        decimalFormatter.applyPattern("#,###,###,##0.00");
        String balanceString = decimalFormatter.format(Double.parseDouble(getBenBalanceLimit));
        String limitString = decimalFormatter.format(Double.parseDouble(getBenLimit));
        String utilizedString = decimalFormatter.format(Double.parseDouble(getBenUtilizedAmt));

        int lowUtilization = Color.parseColor("#036A64");
        int mediumUtilization = Color.parseColor("#F8B00D");
        int highUtilization = Color.parseColor("#AA0535");

        utilizedAmt = Float.parseFloat(getBenUtilizedAmt);
        benLimitAmt = Float.parseFloat(getBenLimit);

        // benefitRange reads benLimitAmt, so this line must follow its assignment. For example,
        // utilized 250 against a limit of 1000 gives 25. A zero limit divides by zero: Math.round
        // of NaN gives 0, and of Infinity gives Integer.MAX_VALUE.
        benefitVal = String.valueOf(Math.round(rangeValue = benefitRange(utilizedAmt)));
        // The whole percent chooses the colour below; utilization above the limit gives a value
        // over 100.
        int percent = Integer.parseInt(benefitVal);

        // getBenCodeDesc must be non-null. A description matching none of these leaves the heading
        // as the layout defines it.
        if (getBenCodeDesc.equals("Basic")) {
            textHeading.setText(getResources().getString(R.string.basic));
        } else if (getBenCodeDesc.equals("Dental")) {
            textHeading.setText(getResources().getString(R.string.dental));
        }
        else if (getBenCodeDesc.equals("Optical")) {
            textHeading.setText(getResources().getString(R.string.optical));
        }
        else if (getBenCodeDesc.equals("Maternity")) {
            textHeading.setText(getResources().getString(R.string.maternity));
        }

        else if (getBenCodeDesc.equals("Wellness")) {
            textHeading.setText(getResources().getString(R.string.wellness));
        }
        else if (getBenCodeDesc.equals("Assistance")) {
            textHeading.setText(getString(R.string.assistance));
        }

        // Thresholds: up to 30 is low, 31 to 70 medium, above 70 high; for example 25 is low, 50
        // medium and 85 high. Each branch passes 100 as the maximum.
        if (percent <= 30  ){
            circularProgress.setProgress(Double.parseDouble(benefitVal),100);
            circularProgress.setProgressColor(lowUtilization);
            circularProgress.setDotColor(lowUtilization);
        }  else if (percent <= 70  ){
            circularProgress.setProgress(Double.parseDouble(benefitVal),100);
            circularProgress.setProgressColor(mediumUtilization);
            circularProgress.setDotColor(mediumUtilization);
        }
        else{
            circularProgress.setProgress(Double.parseDouble(benefitVal),100);
            circularProgress.setProgressColor(highUtilization);
            circularProgress.setDotColor(highUtilization);
        }
        // Sets the same progress again after the colour branch, so the value shown does not depend
        // on which branch ran.
        circularProgress.setProgress(Double.parseDouble(benefitVal),100);
        // flavor is set to "qlm" above, so this hides the sub-benefit list and the "oqic"
        // branch below does not apply.
        if (flavor.equalsIgnoreCase("qlm")  ){
            limitlistlayout.setVisibility(View.GONE);
        }
        // Hides every figure and the list only when the policy's limitsHideYn is "1" and the
        // flavor is "oqic".
        if (getLimitHideStatus.equalsIgnoreCase("1") && flavor.equalsIgnoreCase("oqic")) {
            balanceLayout.setVisibility(View.GONE);
            limitLayout.setVisibility(View.GONE);
            circleLayout.setVisibility(View.GONE);
            limitlistlayout.setVisibility(View.GONE);
        }
        // The texts are set even when their layouts are hidden.
        balanceValue.setText(balanceString);
        limitValue.setText(limitString);
        utilizedValue.setText(utilizedString);
        SharedPreferences getPrefer = BenefitListDescrption.this.getSharedPreferences("language", MODE_PRIVATE);
        Blang = getPrefer.getString("language", "");
        // For Arabic, the back arrow is mirrored so it points the right way in a right-to-left
        // layout.
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }

        // Opens BenefitsLimits as a new activity and finishes this one, rather than returning down
        // the back stack.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BenefitListDescrption.this, BenefitsLimits.class);
                startActivity(intent);
                finish();
            }
        });

        // Passes a "from" extra carrying this screen's tag, then finishes this activity.
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BenefitListDescrption.this, GoTo.class);
                intent.putExtra("from", "benefit_lis_descriptions");
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * A no-argument overload beside Activity.findViewById(int). It must run after setContentView
     * so the lookups find the views of activity_benefit_list_descrption.
     */
    public void findViewById() {
        circularProgress = findViewById(R.id.circular_progresss);
        recyclerView = findViewById(R.id.benefit_recyclerView);
        balanceValue = findViewById(R.id.balanceValue);
        utilizedValue = findViewById(R.id.utilizedValue);
        limitValue = findViewById(R.id.limitValue);
        textHeading = findViewById(R.id.textHeading);
        goTo = findViewById(R.id.goTo);
        backArrow = findViewById(R.id.backArrow);
        circleLayout = findViewById(R.id.circleLayout);
        balanceLayout = findViewById(R.id.balanceLayout);
        limitLayout = findViewById(R.id.limitLayout);
        limitlistlayout =findViewById(R.id.limitlistlayout);

    }



    @Override
    public void onBackPressed() {
        // After the default back handling, BenefitsLimits is started explicitly and this activity
        // finished.
        super.onBackPressed();
        startActivity(new Intent(BenefitListDescrption.this, BenefitsLimits.class));
        finish();
    }

    /**
     * Shows its own dialog, separate from progress; a worker thread dismisses it after 3000 ms if
     * it is still showing.
     */
    public void loader() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // To dismiss the dialog
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        };

        thread.start();

    }
    /**
     * Working values for benefitRange, kept as fields and overwritten on each call.
     */
    float old_value, old_min, old_max, new_min, new_max, new_value;
    // Maps the utilized amount from 0..benefit limit onto 0..100
    public float benefitRange(float utilized) {
        old_value = utilized;
        old_min = 0;
        old_max = benLimitAmt;
        new_min = 0;
        new_max = 100;
        // With both minimums at zero this reduces to utilized / limit * 100; for example 250
        // against 1000 gives 0.25 * 100 = 25.0.
        new_value = ((old_value - old_min) / (old_max - old_min)) * (new_max - new_min) + new_min;
        return new_value;
    }
    public void checkLoad() {
        // getResult is null until a response arrives, so the call from onCreate shows the dialog.
        // That gives progress a value before any callback or onDestroy uses it.
        if (getResult == null) {
            showProgress();
        }
    }
    public void showProgress(){
        // Each call creates a new dialog and replaces the field; only the latest one can be
        // dismissed through it.
        progress = new ProgressDialog(this);
        // show comes before setContentView. The loading_screen layout then replaces the dialog's
        // content, and the transparent window background leaves only that layout visible.
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Neither back nor an outside touch cancels it, so it stays until a callback or onDestroy
        // dismisses it.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));



    }


    private void invokeBenefitLimitDescApiOkhttp(String empTransId, String polTransId,
                                                 String polTransSrNo,
                                                 String benCode ) {
        // Create JSON object to send on server
        JSONObject json = new JSONObject();
        try {
            // The company code comes from a string resource and is sent both in the body and as a
            // header.
            json.put("company", getResources().getString(R.string.company_code_header));

            json.put("empTransId", empTransId);
            json.put("polTransId", polTransId);
            json.put("polTransSrNo", polTransSrNo);
            json.put("benCode", benCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new client is built for each call. With five-minute connect, write and read timeouts,
        // a stalled server keeps the dialog up that long before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        // String.valueOf serialises the JSON object into the request body text.
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, String.valueOf(json));

        Request request = new Request.Builder()
                .url("https://api.insurer.example/medical-mobile/v2/policy/loadSubBenefit")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        // enqueue runs the call on OkHttp's dispatcher; both callbacks run on that thread, not the
        // main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the dialog is dismissed; the list is left without an
                // adapter.
                progress.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body. onResponse runs for any HTTP status, since OkHttp
                // reports error codes here too.
                final String data = response.body().string();
                getResult = data;
                // data is never null here, so the dialog is dismissed once a body has been read.
                if (getResult != null){

                    progress.dismiss();
                }
                // A body starting with '[' is the sub-benefit array; anything else, an empty body
                // included, is read as an object with a messageType.
                String firstChar=data.isEmpty() ? "" : String.valueOf(data.charAt(0));
                if (firstChar.equalsIgnoreCase("[")) {
                    listData(data);
                } else {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(data);

                        // A missing messageType throws JSONException and no adapter is set. "E"
                        // gives an empty list; any other value keeps subBenefitList as it was.
                        String messageType = obj.getString("messageType");
                        if (messageType.equals("E")) {
                            subBenefitList = new ArrayList<>();

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                BenefitListDescriptionCustomAdapter adapter = new BenefitListDescriptionCustomAdapter(subBenefitList,  getLimitHideStatus);
                                recyclerView.setAdapter(adapter);

                                // The decoration only calls the default onDraw, so it draws
                                // nothing extra; a new one is added each time this runs.
                                RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                                    @Override
                                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                        super.onDraw(c, parent, state);
                                    }
                                };
                                recyclerView.addItemDecoration(itemDecoration);
                                // Horizontal
                                LinearLayoutManager layoutManager = new LinearLayoutManager(BenefitListDescrption.this, LinearLayoutManager.HORIZONTAL, false);
                                // Fixed size tells the RecyclerView that adapter changes will not
                                // change its own dimensions.
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);


                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Parses the response array into subBenefitList, then sets the adapter on the main thread.
     * Each item needs sbenCodeDesc and a numeric sbenBalanceLimit. The limit goes through the
     * shared decimalFormatter, so "1500" becomes "1,500.00". A JSONException stops the loop, but
     * the items added so far are still shown.
     */
    private void listData(String data){

        try {
            JSONArray jsonArray = new JSONArray(data);
            // A fresh list each time, so a repeated call does not append to earlier results.
            subBenefitList = new ArrayList<>();
            for (int i = 0; i<jsonArray.length();i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                String sbenCodeDesc= obj.getString("sbenCodeDesc");
                String sbenBalanceLimit = obj.getString("sbenBalanceLimit");
                Log.v("DEsc",""+sbenCodeDesc);
                String result_Limit = decimalFormatter.format(Double.parseDouble(sbenBalanceLimit));
                subBenefitData = new BenefitDescriptionListData();
                subBenefitData.setDescription(sbenCodeDesc);
                subBenefitData.setLimit(result_Limit);
                subBenefitList.add(subBenefitData);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adapter setup touches views, so it is posted from the OkHttp thread to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BenefitListDescriptionCustomAdapter adapter = new BenefitListDescriptionCustomAdapter(subBenefitList, getLimitHideStatus);
                recyclerView.setAdapter(adapter);

                RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                    }
                };
                recyclerView.addItemDecoration(itemDecoration);
                // Vertical
                LinearLayoutManager layoutManager = new LinearLayoutManager(BenefitListDescrption.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);




            }
        });
    }
    @Override
    protected void onDestroy() {
       // progress was created by checkLoad in onCreate, and dismissing it here removes its window
       // along with the activity.
       progress.dismiss();
       super.onDestroy();
    }

}
