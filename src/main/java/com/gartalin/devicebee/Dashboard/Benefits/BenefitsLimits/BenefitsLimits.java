/*
 * Shows benefit limits for the policyholder or one of their dependants. onCreate applies the
 * stored Arabic locale if set, reads the policy JSON from "store_details" into parallel member
 * lists, and fills a member spinner. The spinner's first entry is a disabled placeholder. Submit
 * shows loading dialogs and posts the selected member's identifiers, with the stored bearer token,
 * to the loadBenefit endpoint through OkHttp. benefitLimitData parses the JSON array reply into
 * BenefitCardListData items and gives them to BenefitCardAdapter in a two-column grid on the UI
 * thread. The back arrow and the system back key return to Benefits; the GoTo icon opens GoTo
 * tagged with this screen.
 */
package com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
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

@SuppressWarnings("deprecation")
public class BenefitsLimits extends AppCompatActivity {

    private List<BenefitCardListData> cardList;

    Button submit;
    /**
     * The name list starts with "Select Member", so it is offset by one from the three id lists.
     * With names [Select Member, holder, dep1] and ids [holderId, dep1Id], spinner position 2 maps
     * to id index 1.
     */
    List<String> subEmpNameArray = new ArrayList<>();
    List<String> subEmpTransIdArray = new ArrayList<>();
    List<String> subEmpPolTransIdArray = new ArrayList<>();
    List<String> subEmpPolTranSrNoArray = new ArrayList<>();

    JSONObject obj;

    Spinner spinner;

    ImageView backArrow, goTo;
    private Handler handler;
    private Runnable handlerTask;
    CardView optical_card_view, dental_card_view, maternity_card_view, basic_card_view, wellness_card_view;

    LinearLayout benefitDetailLayout, memberLayout;
    RecyclerView recyclerView;
    BenefitCardListData benefitData;
    String selectedMember;

    TextView textMember;
    /**
     * checkLoad shows the request dialog only while getResult is null.
     */
    String status, getResult;
    String Blang;

    String empName, getempTransId,getempPolTransId,getempPolTranSrNo,subEmpName,subEmpTransId,subEmpPolTransId,subEmpPolTranSrNo;
    /**
     * Member transaction id sent on submit; it starts as the holder's id and is replaced when
     * another member is picked.
     */
    String passID;

    /**
     * Dialog created by showProgress and dismissed by the network callbacks.
     */
    ProgressDialog progress;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing language preference yields "", which is not "ar", so the device locale is
        // kept.
        SharedPreferences pref2=getSharedPreferences("language", MODE_PRIVATE);
        Blang=pref2.getString("language","");
        // Arabic is applied before the layout is inflated, so the screen reads in Arabic.
        if(Blang.equals("ar")){
            Locale locale=new Locale("ar");
            Locale.setDefault(locale);
            Configuration config=getResources().getConfiguration();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_benefits_limits);

        // Used in the Authorization header; null if no token was stored.
        SharedPreferences pref = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token = pref.getString("token", null);

        SharedPreferences sharedPreferences=getSharedPreferences("store_details", MODE_PRIVATE);
        status = sharedPreferences.getString("policy_status", null);
        // Both branches build the same lists and differ only in which stored JSON they parse:
        // "active_object" when the status is "Active", otherwise "in_active_object".
        if(status.equals("Active") ) {
            subEmpNameArray.add("Select Member");
            String active_data = sharedPreferences.getString("active_object", null);
            try {
                obj = new JSONObject(active_data);
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");

                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);

                // Dependants are appended after the holder in array order, keeping all four lists
                // aligned index by index.
                JSONArray jsonArray =  obj.getJSONArray("dependants");
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    subEmpName = json.getString("empName");
                    subEmpTransId = json.getString("empTransId");
                    subEmpPolTransId = json.getString("empPolTransId");
                    subEmpPolTranSrNo = json.getString("empPolTranSrNo");

                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            subEmpNameArray.add("Select Member");

            String in_active_data = sharedPreferences.getString("in_active_object", null);
            try {
                obj = new JSONObject(in_active_data);
                empName = obj.getString("empName");
                getempTransId = obj.getString("empTransId");
                getempPolTransId = obj.getString("empPolTransId");
                getempPolTranSrNo = obj.getString("empPolTranSrNo");

                subEmpNameArray.add(empName);
                subEmpTransIdArray.add(getempTransId);
                subEmpPolTransIdArray.add(getempPolTransId);
                subEmpPolTranSrNoArray.add(getempPolTranSrNo);

                JSONArray jsonArray =  obj.getJSONArray("dependants");
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    subEmpName = json.getString("empName");
                    subEmpTransId = json.getString("empTransId");
                    subEmpPolTransId = json.getString("empPolTransId");
                    subEmpPolTranSrNo = json.getString("empPolTranSrNo");

                    subEmpNameArray.add(subEmpName);
                    subEmpTransIdArray.add(subEmpTransId);
                    subEmpPolTransIdArray.add(subEmpPolTransId);
                    subEmpPolTranSrNoArray.add(subEmpPolTranSrNo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Must run before the spinner and the click handlers are set up, because those view fields
        // are null until assigned here.
        findViewById();

        //code for spinner
        ArrayAdapter myAdapter = new ArrayAdapter<String>(BenefitsLimits.this, android.R.layout.simple_spinner_item, subEmpNameArray){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) view;
                if(position == 0){
                    textView.setTextColor(Color.GRAY);
                }
                else if(position == 1){
                    textView.setTextColor(getResources().getColor(R.color.colorRed));
                }
                else {
                    textView.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if(position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(myAdapter);
        // getPosition returns the first entry equal to empName; the holder was added before any
        // dependant, so it wins even if a dependant shares the name.
        int spinnerPosition = myAdapter.getPosition(empName);
        spinner.setSelection(spinnerPosition);

        // Defaults to the holder so submit works without a spinner choice.
        passID = getempTransId;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is ignored. Any other choice shows the member label, clears the
                // spinner margins, switches to the red background, and reads the ids at position-1
                // to undo the placeholder offset.
                if(position != 0) {
                    selectedMember = adapterView.getItemAtPosition(position).toString();
                    textMember.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spinner.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    spinner.setLayoutParams(params);
                    memberLayout.setBackgroundResource(R.drawable.spinner_red_bg);

                    getempTransId = subEmpTransIdArray.get(position-1);
                    getempPolTransId = subEmpPolTransIdArray.get(position-1);
                    getempPolTranSrNo = subEmpPolTranSrNoArray.get(position-1);

                    passID = getempTransId;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // code for submit button
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loader shows a dialog that closes itself after 3 seconds. checkLoad may open a
                // second dialog that stays until the request finishes. The request is sent only
                // when passID is non-null.
                loader();
                if (passID != null) {
                    checkLoad();
                    invokeBenefitLimitApiOkhttp(passID);
                }
            }
        });

        // The back arrow is mirrored for Arabic.
        if(Blang.equals("ar")){
            // Rotating 180 degrees about the Y axis flips the arrow horizontally.
            backArrow.setRotationY(180);
        }

        // Starts Benefits without finishing this activity, unlike onBackPressed.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(BenefitsLimits.this, Benefits.class);
                startActivity(intent);
            }
        });
        //code for GoTo icon
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goto_intent = new Intent(BenefitsLimits.this, GoTo.class);
                goto_intent.putExtra("from","benefit_limit");
                startActivity(goto_intent);
            }
        });
    }

    //functions for finding view
    public void findViewById() {
        submit = findViewById(R.id.submit);
        benefitDetailLayout = findViewById(R.id.benefitDetailLayout);
        backArrow = findViewById(R.id.backArrow);
        goTo = findViewById(R.id.goTo);
        recyclerView = findViewById(R.id.card_recyclerView);
        spinner = findViewById(R.id.spinner);
        textMember = findViewById(R.id.textMember);
        memberLayout = findViewById(R.id.memberLayout);
    }

    /**
     * Uses a local dialog, separate from the progress field. A background thread sleeps 3 seconds
     * and then dismisses the dialog if it is still showing. If the thread is interrupted, the
     * stack trace is printed and the dialog stays open.
     */
    public void loader(){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Thread mRun=new Thread(){
            @Override
            public void run() {
                super.run();

                try {
                    sleep(3 * 1000);
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };
        mRun.start();
    }

    public void checkLoad(){
        if(getResult==null) {
            showProgress();
        }
    }

    public void showProgress(){
        // Stored in the field so the network callbacks can dismiss it; a later call replaces the
        // reference.
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    @Override
    public void onBackPressed() {
        // After starting Benefits, finish removes this screen so it is not left behind in the back
        // stack.
        super.onBackPressed();
        Intent backToBenefits=new Intent(this, Benefits.class);
        startActivity(backToBenefits);
        finish();
    }

    /**
     * The body carries the company code, the empTransId passed in, and the policy ids currently
     * held in the fields, which the last spinner choice set. A JSONException while building it is
     * only printed. Connect, write and read timeouts are 5 minutes each.
     */
    private void invokeBenefitLimitApiOkhttp(final String empID) {
        JSONObject json = new JSONObject();
        try {
            json.put("company", getString(R.string.company_code_header));
            json.put("empTransId", empID);
            json.put("polTransId", getempPolTransId);
            json.put("polTransSrNo", getempPolTranSrNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        final RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, json.toString());
        // The company code goes both in a header and in the body; the token is sent as a bearer
        // credential.
        Request request = new Request.Builder()
                .url("https://www.api.insurer.example/medical-mobile/v2/policy/loadBenefit")
                .addHeader("Content-Type", " application/json")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        // enqueue runs the call asynchronously, so both callbacks arrive off the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // On the UI thread the loading dialog is closed and the user is told the cause.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(BenefitsLimits.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read as a string before the dialog is dismissed and the reply
                // is parsed.
                final String responseData = response.body().string();
                progress.dismiss();
                benefitLimitData(responseData);
            }
        });
    }

    // code for adding card view with recyclerview
    private void benefitLimitData(final String response) {

        // The reply must be a top-level JSON array, and each element needs all five string keys.
        // Any missing key throws JSONException before the grid is set, so nothing is displayed. An
        // empty array produces an empty card list.
        Log.i("enter into fun",""+response);

        try {
            JSONArray jsonArray = new JSONArray(response);
            cardList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject json = jsonArray.getJSONObject(i);

                String benCode = json.getString("benCode");
                Log.v("beneficiaryCode","beneficiaryCode : "+ benCode);

                String benLimit = json.getString("benLimit");
                String benCodeDesc = json.getString("benCodeDesc");
                String benUtilizedAmt = json.getString("benUtilizedAmt");
                String benBalanceLimit = json.getString("benBalanceLimit");

                benefitData= new BenefitCardListData();
                benefitData.setBenCodeDesc(benCodeDesc);
                benefitData.setBenBalanceLimit(benBalanceLimit);
                benefitData.setBenCode(benCode);
                benefitData.setBenUtilizedAmt(benUtilizedAmt);
                benefitData.setBenLimit(benLimit);
                //add data into list
                cardList.add(benefitData);
            }
            //print list
            Log.v("cardList","list data : "+ cardList.toString());
            // benefitData holds the last parsed item; with an empty array it can still hold an
            // item from an earlier submit.
            if (benefitData != null) {
                Log.v("cardList","getBenCodeDesc data : "+ benefitData.getBenCodeDesc());
            }
                // The views are updated on the UI thread. Each submit adds another decoration and
                // a new adapter, which replaces the previous one. The decoration only calls super
                // and draws nothing extra.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //recyclerView
                        RecyclerView.ItemDecoration itemDecoration = new
                                RecyclerView.ItemDecoration() {
                                    @Override
                                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                        super.onDraw(c, parent, state);
                                    }
                                };
                        //set decoration
                        recyclerView.addItemDecoration(itemDecoration);
                        //set grid recyclerView
                        recyclerView.setLayoutManager(new GridLayoutManager(BenefitsLimits.this,2));
                        recyclerView.setHasFixedSize(true);
                        //set adpter
                        BenefitCardAdapter benefitCardAdapter=new BenefitCardAdapter(cardList,BenefitsLimits.this);
                        recyclerView.setAdapter(benefitCardAdapter);
                    }
                });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
