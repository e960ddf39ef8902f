/*
 * Lists the health records of a policy holder and the holder's dependants, and lets the user add,
 * view, edit or delete them. onCreate reads the stored policy JSON, active or inactive, into two
 * parallel lists of member names and civil ids. It then shows a loading dialog and posts a
 * multipart request for records. The response is handled on an OkHttp thread and goes either to
 * listData, which builds rows and maps each record's civil id to a member name, or to a message
 * path. A delete sends the record id that getSysID last stored, then shows a result dialog whose
 * OK restarts this screen so the list reloads.
 */
package com.gartalin.devicebee.Dashboard.Services.HealthRecords;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecords extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    ImageView backArrow,edit;
    String Blang;
    RecyclerView health_record_recyclerView;
    FloatingActionButton fab;
    LinearLayout fabLayout;
    LinearLayout fullLayout;
    LinearLayout addRecordLayout;
    LinearLayout addRecord;
    /**
     * Rows given to the adapter. listData replaces the list on every array response; a message
     * response of type E empties it, and any other message leaves it as it was.
     */
    private List<HealthRecordListData> recordList;
    /**
     * Set by getSysID and sent by the delete request; it holds whichever record id was stored
     * last.
     */
    String thrSysId;
    String empCivilId, empName, subEmpCivilId, subEmpName;
    /**
     * These two lists are parallel: index k of the names matches index k of the civil ids. Index 0
     * is the main member, whose civil id may be null, and dependants follow only when they have a
     * civil id.
     */
    List<String> subEmpNameArray = new ArrayList<>();
    List<String> subEmpCivilIdArray = new ArrayList<>();
    ProgressDialog progress, progressDialog;
    private String token;
    /**
     * Set only by the delete response; checkLoad treats null as still loading.
     */
    String getResult;
    JSONObject obj;
    /**
     * Member index from the last civil-id match in listData. It keeps its value from one record to
     * the next and starts at 0.
     */
    int getPos;
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records);
        SharedPreferences shared = getSharedPreferences("TokenApi", MODE_PRIVATE);
        token = shared.getString("token", null);
        SharedPreferences details = getSharedPreferences("store_details", MODE_PRIVATE);
        status = details.getString("policy_status", null);
        // Only "Active" reads active_object; every other status reads in_active_object, which is
        // parsed the same way.
        if (status.equals("Active")) {
            String activeObject = details.getString("active_object", null);
            try {
                obj = new JSONObject(activeObject);
                // The main member's civil id is optional and stays null when absent. The request
                // headers then fall back to the stored userId.
                if (obj.has("empCivilId")) {
                    empCivilId = obj.getString("empCivilId");
                } else {
                    empCivilId = null;
                }
                // A missing empName throws, and the catch below skips the rest of the parsing,
                // leaving both lists empty.
                empName = obj.getString("empName");

                subEmpNameArray.add(empName);
                subEmpCivilIdArray.add(empCivilId);

                JSONArray dependant = obj.getJSONArray("dependants");
                for (int i = 0; i < dependant.length(); i++) {
                    JSONObject dependantObject = dependant.getJSONObject(i);

                    subEmpName = dependantObject.getString("empName");

                    if (dependantObject.has("empCivilId")) {
                        subEmpCivilId = dependantObject.getString("empCivilId");
                    } else {
                        subEmpCivilId = null;
                    }

                    // A dependant is listed only with a civil id. A JSON null read through
                    // getString arrives as the text "null", so it is excluded too. Example:
                    // dependants X with id 2 and Y with a null id give names [main, X] and ids
                    // [main id, 2].
                    if (subEmpCivilId != null && !subEmpCivilId.equals("null")) {
                        subEmpNameArray.add(subEmpName);
                        subEmpCivilIdArray.add(subEmpCivilId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Same parsing as the active branch, applied to the inactive policy object.
            String inActiveObject = details.getString("in_active_object", null);
            try {
                obj = new JSONObject(inActiveObject);
                if (obj.has("empCivilId")) {
                    empCivilId = obj.getString("empCivilId");
                } else {
                    empCivilId = null;
                }
                empName = obj.getString("empName");

                subEmpNameArray.add(empName);
                subEmpCivilIdArray.add(empCivilId);

                JSONArray dependant = obj.getJSONArray("dependants");
                for (int i = 0; i < dependant.length(); i++) {
                    JSONObject dependantObject = dependant.getJSONObject(i);

                    subEmpName = dependantObject.getString("empName");

                    if (dependantObject.has("empCivilId")) {
                        subEmpCivilId = dependantObject.getString("empCivilId");
                    } else {
                        subEmpCivilId = null;
                    }

                    if (subEmpCivilId != null && !subEmpCivilId.equals("null")) {
                        subEmpNameArray.add(subEmpName);
                        subEmpCivilIdArray.add(subEmpCivilId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // getResult is still null at this point, so the loading dialog is always shown. It is
        // dismissed by the load response, or by a failed load.
        checkLoad();

        try {
            invokeViewRecordOkhttpApi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The load response reaches these views only through runOnUiThread, which runs after
        // onCreate returns. Finding them after the request starts therefore still works.
        backArrow = findViewById(R.id.backArrow);
        fab = findViewById(R.id.fab);
        fabLayout = findViewById(R.id.fabLayout);
        fullLayout = findViewById(R.id.fullLayout);
        addRecordLayout = findViewById(R.id.addRecordLayout);
        addRecord = findViewById(R.id.addRecord);
        health_record_recyclerView = findViewById(R.id.health_record_recyclerView);

        // commit() writes the cleared card_object synchronously before the add screen starts. The
        // launch is marked plusClick, and this list closes.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sp = getSharedPreferences("store_details", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("card_object", null);
                editor.commit();

                Intent intent = new Intent(HealthRecords.this, AddHealthRecords.class);
                intent.putExtra("clickStatus", "plusClick");
                startActivity(intent);
                finish();
            }
        });

        // Same action as the floating button.
        addRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sp = getSharedPreferences("store_details", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("card_object", null);
                editor.commit();

                Intent intent = new Intent(HealthRecords.this, AddHealthRecords.class);
                intent.putExtra("clickStatus", "plusClick");
                startActivity(intent);
                finish();
            }
        });

        // The language is read here only to mirror the back arrow for right-to-left layout.
        SharedPreferences languagePrefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = languagePrefs.getString("language", "");
        if (Blang.equals("ar")) {
            backArrow.setRotationY(180);
        }
        // Unlike the back key, this leaves the activity on the stack.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HealthRecords.this, DashboardActivity.class);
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
        Intent i = new Intent(this, DashboardActivity.class);
        i.putExtra("service", "Services");
        startActivity(i);
        finish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Delete uses its own dialog, progressDialog, separate from the load dialog, and sends
            // thrSysId. getSysID must therefore have run for the chosen record before this item is
            // picked.
            case R.id.delete:

                progressDialog = new ProgressDialog(HealthRecords.this);
                progressDialog.show();
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setContentView(R.layout.loading_screen);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                invokeDeleteRecordOkhttpApi(thrSysId);

                return true;
            case R.id.view:

                startActivity(new Intent(this, ViewHealthRecord.class));

                return true;
            // Edit leaves card_object as stored, marks the launch as card and does not close this
            // list.
            case R.id.edit:

                Intent intent = new Intent(HealthRecords.this, AddHealthRecords.class);
                intent.putExtra("clickStatus", "card");
                startActivity(intent);
                return true;
            // Returning true marks a click as handled; other items return false so they are passed
            // on.
            default:
                return false;
        }
    }

    /**
     * Shows the loading dialog only while no delete result has been stored.
     */
    public void checkLoad() {
        if (getResult == null) {
            showProgress();
        }
    }

    public void showProgress() {

        // The layout is set after show() so the loading screen replaces the views the dialog
        // builds when first shown. The dialog cannot be cancelled, so only a load callback closes
        // it.
        progress = new ProgressDialog(HealthRecords.this);
        progress.show();
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setContentView(R.layout.loading_screen);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Throws JSONException when thrSysId is missing, and the previously stored id stays in place.
     */
    public void getSysID(JSONObject jsonObject) throws JSONException {
        thrSysId = jsonObject.getString("thrSysId");
    }

    /**
     * Posts the company, the main member's civil id and the record id as JSON text in a single
     * multipart form field named data.
     */
    public void invokeDeleteRecordOkhttpApi(String thrSysId) {
        JSONObject json = new JSONObject();

        try {
            json.put("company", getResources().getString(R.string.company_code_header));
            json.put("thrCivilId", empCivilId);
            json.put("thrSysId", thrSysId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // callTimeout limits the whole call, from connecting through reading the body, to three
        // minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(3, TimeUnit.MINUTES)
                .build();

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", json.toString())
                .build();

        // The userId header is the main member's civil id when known, otherwise the stored userId,
        // or empty when neither exists.
        Request request = new Request.Builder()
                .url("https://www.api.insurer.example/medical-mobile/v2/service/delete-health-record")
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", empCivilId != null ? empCivilId : getSharedPreferences("TokenApi", MODE_PRIVATE).getString("userId", ""))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        // Both callbacks run on an OkHttp worker thread. On failure only the delete dialog closes,
        // and no message is shown.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Storing the body in getResult makes any later checkLoad call skip the loading
                // dialog.
                String res = response.body().string();
                getResult = res;
                progressDialog.dismiss();
                try {
                    final JSONObject jsonObject = new JSONObject(res);
                    // This value is read only as a check: a body without message throws here, and
                    // the catch below then shows no dialog.
                    jsonObject.getString("message");
                    // messageType S shows a success dialog; any other value, or a missing
                    // messageType, shows the same message as a warning. Each OK restarts this
                    // screen and finishes the current one, so the list loads again.
                    if (jsonObject.has("messageType")) {
                        if (jsonObject.getString("messageType").equals("S")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(HealthRecords.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Success!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        Intent intent1 = new Intent(HealthRecords.this, HealthRecords.class);
                                                        startActivity(intent1);
                                                        finish();

                                                    }
                                                });
                                        sweetAlertDialog.show();
                                        sweetAlertDialog.setCancelable(false);
                                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                                        sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(HealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("Error!")
                                                .setContentText(jsonObject.getString("message"))
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        Intent intent1 = new Intent(HealthRecords.this, HealthRecords.class);
                                                        startActivity(intent1);
                                                        finish();

                                                    }
                                                });
                                        sweetAlertDialog.show();
                                        sweetAlertDialog.setCancelable(false);
                                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                                        sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                try {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(HealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Error!")
                                            .setContentText(jsonObject.getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    Intent intent1 = new Intent(HealthRecords.this, HealthRecords.class);
                                                    startActivity(intent1);
                                                    finish();

                                                }
                                            });
                                    sweetAlertDialog.show();
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                                    sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Loads the main member's records. A network failure closes the loading dialog and says so;
     * its OK opens the list afresh, which loads again.
     */
    private void invokeViewRecordOkhttpApi() throws JSONException {
        // The body names only the main member's civil id. listData still maps each returned
        // record's thrCivilId to a member name.
        JSONObject json = new JSONObject();
        try {
            json.put("company", getResources().getString(R.string.company_code_header));
            json.put("thrCivilId", empCivilId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(3, TimeUnit.MINUTES)
                .build();

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", json.toString())
                .build();

        // Same headers as the delete request, including the userId fallback.
        Request request = new Request.Builder()
                .url("https://www.api.insurer.example/medical-mobile/v2/service/load-health-record")
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", empCivilId != null ? empCivilId : getSharedPreferences("TokenApi", MODE_PRIVATE).getString("userId", ""))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        // Unlike the delete path, the failure handler moves to the UI thread before it closes the
        // dialog and shows its alert.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(HealthRecords.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Error!")
                                .setContentText(getString(R.string.hr_not_loaded))
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        Intent intent1 = new Intent(HealthRecords.this, HealthRecords.class);
                                        startActivity(intent1);
                                        finish();
                                    }
                                });
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundResource(R.drawable.alert_box_corner_button);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, and the load dialog from checkLoad is closed before
                // either branch runs.
                String res = response.body().string();
                progress.dismiss();

                // A JSON array holds the records; anything else is a message object
                String firstChar = "" + res.charAt(0);
                if (firstChar.equalsIgnoreCase("[")) {
                    listData(res);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // A message object without messageType throws here, and no adapter is set.
                        String messageType = jsonObject.getString("messageType");


                        // For E the list becomes empty. For any other type recordList keeps its
                        // earlier value, which is what the adapter receives.
                        if (messageType.equals("E")) {
                            recordList = new ArrayList<>();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same adapter, decoration and layout-manager setup as at the end
                                // of listData.
                                HealthRecordCustomAdapter customAdapter = new HealthRecordCustomAdapter(recordList, HealthRecords.this);
                                health_record_recyclerView.setAdapter(customAdapter);

                                // This decoration draws only what the base class draws, and each
                                // response adds another one.
                                RecyclerView.ItemDecoration itemDecoration = new
                                        RecyclerView.ItemDecoration() {
                                            @Override
                                            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                                super.onDraw(c, parent, state);

                                            }
                                        };
                                health_record_recyclerView.addItemDecoration(itemDecoration);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(HealthRecords.this, LinearLayoutManager.VERTICAL, false);
                                // Fixed size lets the RecyclerView skip re-measuring itself when
                                // the adapter's contents change.
                                health_record_recyclerView.setHasFixedSize(true);
                                health_record_recyclerView.setLayoutManager(layoutManager);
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
     * Turns a JSON array of records into rows. Parsing runs on the calling worker thread; view
     * changes are posted to the UI thread in order, visibility first and the adapter last.
     */
    private void listData(String res) {

        Log.i("enter into fun", "" + res);
        try {
            final JSONArray jsonArray = new JSONArray(res);
            // A new list for every response, so rows from an earlier load are not kept.
            recordList = new ArrayList<>();
            // Records show the list and the floating button and hide the add-record prompt; an
            // empty array does the reverse.
            if (jsonArray.length() > 0) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullLayout.setVisibility(View.VISIBLE);
                        fabLayout.setVisibility(View.VISIBLE);
                        addRecordLayout.setVisibility(View.GONE);

                    }
                });


                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // thrProvider is replaced below by the member's name but must still be
                    // present. A missing thrProvider or thrCivilId throws and ends the loop,
                    // keeping the rows already built.
                    String providerName = jsonObject.getString("thrProvider");
                    String recordCivilId = jsonObject.getString("thrCivilId");

                    // Show the name of the member whose civil id owns the record
                    for (int k = 0; k < subEmpCivilIdArray.size(); k++) {
                        // The last matching index wins. With ids [A, B, C] and a record for C,
                        // getPos becomes 2. A civil id found nowhere leaves getPos at the previous
                        // record's value, or at 0 for the first record.
                        if (recordCivilId.equals(subEmpCivilIdArray.get(k))) {
                            getPos = k;
                        }
                    }
                    providerName = subEmpNameArray.get(getPos);

                    String updDate;

                    // Uses thrUpdDt unless it is missing or JSON null, read as the text "null"; in
                    // those cases thrCrDt is used. Example: thrUpdDt null and thrCrDt d1 give d1.
                    if (jsonObject.has("thrUpdDt")) {
                        updDate = jsonObject.getString("thrUpdDt");
                        if (updDate.equals("null")) {
                            updDate = jsonObject.getString("thrCrDt");
                        } else {
                            updDate = jsonObject.getString("thrUpdDt");
                        }
                    } else {
                        updDate = jsonObject.getString("thrCrDt");
                    }


                    HealthRecordListData cardListData = new HealthRecordListData();
                    // The whole record object is kept with the row, alongside the member name and
                    // the chosen date.
                    cardListData.setRecordObj(jsonObject);
                    cardListData.setProvider(providerName);
                    cardListData.setUpdateDate(updDate);
                    recordList.add(cardListData);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullLayout.setVisibility(View.GONE);
                        fabLayout.setVisibility(View.GONE);
                        addRecordLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when parsing stopped on an error, so the adapter shows the rows built before
        // it. With an empty array the adapter gets an empty list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HealthRecordCustomAdapter customAdapter = new HealthRecordCustomAdapter(recordList, HealthRecords.this);
                health_record_recyclerView.setAdapter(customAdapter);

                RecyclerView.ItemDecoration itemDecoration = new
                        RecyclerView.ItemDecoration() {
                            @Override
                            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                super.onDraw(c, parent, state);

                            }
                        };
                health_record_recyclerView.addItemDecoration(itemDecoration);
                LinearLayoutManager layoutManager = new LinearLayoutManager(HealthRecords.this, LinearLayoutManager.VERTICAL, false);
                health_record_recyclerView.setHasFixedSize(true);
                health_record_recyclerView.setLayoutManager(layoutManager);
            }
        });
    }
}
