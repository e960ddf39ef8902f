/*
 * Loads the signed-in user's policies from a remote endpoint and lists them in a RecyclerView.
 * onCreate reads the stored token, sets the multiple_policy flag in store_details, shows a
 * blocking spinner and sends one asynchronous GET. Its headers carry the company code, the stored
 * userId and a bearer token. The callback parses a JSON array into PolicyStatusListData rows on
 * the OkHttp thread, then switches to the UI thread to attach the adapter and layout manager.
 * Network failures and unparsable bodies both end with the spinner closed and an error dialog
 * shown.
 */
package com.gartalin.devicebee.PolicyStatus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyStatusActivity extends AppCompatActivity {

    TextView act_memberValue , in_act_memberValue, act_validityDate, act_policyValue,
            in_act_validityDate, in_act_policyValue;
    CardView active_card, inactive_card;
    ProgressDialog progress;
    private String token;
    String act_empMemberId, act_polNo, act_polToDt, in_act_empMemberId, in_act_polNo, in_act_polToDt;
    JSONObject active, inActive;

    RecyclerView policy_recyclerView;
    /**
     * Rebuilt from scratch on each response and handed to the adapter on the UI thread.
     */
    private List<PolicyStatusListData> policyList;
    /**
     * Holds the row being built in the parse loop and is reassigned for every array element.
     */
    PolicyStatusListData policyListData;
    PolicyStatusCustomAdapter policy_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_status);

        // Read once here and used later by invokeLoginApiOkHttp for the Authorization header.
        SharedPreferences pref = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        token = pref.getString("token", null);

        // commit writes synchronously, so the flag is stored before the request is sent.
        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
        editor.putString("multiple_policy", "true");
        editor.commit();

        // Order matters: progress must exist before the request, since the callbacks dismiss it,
        // and the RecyclerView must be looked up before the UI-thread block sets its adapter.
        loader();
        findViewById();
        invokeLoginApiOkHttp();

    }

    /**
     * Overloads Activity.findViewById with a no-argument version that only caches the list view.
     */
    public void findViewById(){
        policy_recyclerView = findViewById(R.id.policy_recyclerView);
    }

    /**
     * The dialog is shown first, then its content is replaced by loading_screen and its window
     * background made transparent, so only the custom layout is visible. Back presses and outside
     * touches cannot cancel it, so only the request callbacks close it.
     */
    public void loader(){
        progress = new ProgressDialog(this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void invokeLoginApiOkHttp(){
        // Five-minute connect, write and read timeouts, so a stalled server keeps the spinner up
        // for up to that long before onFailure runs.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        SharedPreferences preferences = getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        Request request = new Request.Builder()
                .url("https://www.api.insurer.example/medical-mobile/v2/login/me")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", userId)
                .addHeader("Authorization","Bearer " + token)
                .get()
                .build();

        // On failure the spinner is closed and the error is shown.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks on a background thread, so the dialog work is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of throwing.
                        new SweetAlertDialog(PolicyStatusActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(String.valueOf(e.getMessage())).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs for every HTTP response, including non-2xx statuses, before the body is
                // parsed; the JSONException branch below relies on this and does not dismiss
                // again.
                progress.dismiss();
                // string() reads the whole body at once and closes it, so the body can be read
                // only once.
                String myResponse = response.body().string();

                try {
                    // The body must be a top-level JSON array. Anything else, such as an error
                    // object, goes to the JSONException branch, which leaves the list unset and
                    // shows the error.
                    JSONArray jsonArray = new JSONArray(myResponse);
                    // Set to i + 1 on each pass, so labels are 1-based: the third element (i = 2)
                    // is labelled with the Policy string followed by " 3".
                    int policyNumber = 0;
                    policyList = new ArrayList<>();
                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Writes the same flag that onCreate already set, once for each element.
                        SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                        editor.putString("multiple_policy", "true");
                        editor.commit();

                        // getString and getJSONObject throw JSONException when empStatus,
                        // empMemberId, policy, polNo or polToDt is missing, which abandons the
                        // whole list, not just this entry.
                        String polStatus = jsonObject.getString("empStatus");
                        String empMemberId = jsonObject.getString("empMemberId");

                        policyNumber = i + 1;
                        String policy = getResources().getString(R.string.Policy);
                        String policyCount = policy + " " + policyNumber;

                        JSONObject policyObject = jsonObject.getJSONObject("policy");
                        String polNo = policyObject.getString("polNo");
                        String polToDt = policyObject.getString("polToDt");

                        policyListData = new PolicyStatusListData();
                        // The raw element is kept on the row alongside the display fields derived
                        // from it.
                        policyListData.setPolicyObject(jsonObject);

                        // Only the exact string "1" counts as active; any other value, such as "0"
                        // or "2", is shown as In-Active.
                        if (polStatus.equals("1")){
                            policyListData.setPolicyStatus("Active");
                        }else {
                            policyListData.setPolicyStatus("In-Active");
                        }
                        // Every row gets the same green claim icon whatever its status.
                        policyListData.setClaimImage(R.drawable.ic_green_claim);
                        policyListData.setMemberValue(empMemberId);
                        policyListData.setPolicyCount(policyCount);

                        // polToDt is read as day/month/year with slashes; day and year keep their
                        // digits and the month number is printed as its short name in the default
                        // locale.
                        DateTimeFormatter parser = DateTimeFormat.forPattern("dd/MM/yyyy");
                        String validity = DateTimeFormat.forPattern("dd MMM yyyy").print(parser.parseLocalDate(polToDt));
                        policyListData.setValidity(validity);

                        policyListData.setPolicyValue(polNo);

                        policyList.add(policyListData);
                    }

                    // The adapter is attached only after the whole array has been parsed, so one
                    // bad element leaves the screen without a list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            policy_adapter = new PolicyStatusCustomAdapter(policyList, PolicyStatusActivity.this);
                            policy_recyclerView.setAdapter(policy_adapter);

                            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                                @Override
                                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                    super.onDraw(c, parent, state);
                                }
                            };
                            policy_recyclerView.addItemDecoration(itemDecoration);

                            // setHasFixedSize tells RecyclerView that changes to its items do not
                            // change its own size, so it can skip re-measuring itself on updates.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(PolicyStatusActivity.this, RecyclerView.VERTICAL, false);
                            policy_recyclerView.setHasFixedSize(true);
                            policy_recyclerView.setLayoutManager(mLayoutManager);

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here e is the JSONException, so the dialog shows the parser's own message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SweetAlertDialog(PolicyStatusActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error!").setContentText(String.valueOf(e.getMessage())).show();
                        }
                    });
                }

            }
        });
    }

}
