package com.gartalin.devicebee.Register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration with civil id, mobile number, email and password. It is opened from the sign-in
 * screen, which stays below it, so both success and back simply finish.
 */
public class RegisterActivity extends AppCompatActivity {
    EditText civilId, mobileNo, emailId, password;
    Button registerButton;
    TextView privacyNotice;
    ImageView backArrow;
    ProgressDialog progressDialog;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        civilId = findViewById(R.id.civilId);
        mobileNo = findViewById(R.id.mobileNo);
        emailId = findViewById(R.id.emailId);
        password = findViewById(R.id.password);
        registerButton = findViewById(R.id.registerButton);
        privacyNotice = findViewById(R.id.privacyNotice);
        backArrow = findViewById(R.id.backArrow);

        // A missing language reads as empty, which keeps the default left-to-right arrow.
        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (Blang.equals("ar")) {
            // Mirrors the back arrow for right-to-left Arabic layout.
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        privacyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PdfActivity's back arrow starts this screen again for "Privacy Notice2", so this
                // one closes.
                Intent intent = new Intent(RegisterActivity.this, PdfActivity.class);
                intent.putExtra("activityName", "Privacy Notice2");
                startActivity(intent);
                finish();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getCivilId = civilId.getText().toString().trim();
                String getMobileNo = mobileNo.getText().toString().trim();
                String getEmailId = emailId.getText().toString().trim();
                // Unlike the other fields, the password is not trimmed, so leading or trailing
                // spaces are part of it.
                String getPassword = password.getText().toString();
                // The first empty field is named and no request is sent.
                if (getCivilId.isEmpty()) {
                    showAlert(SweetAlertDialog.WARNING_TYPE, "Warning!", "Please Enter Civil ID", false);
                } else if (getMobileNo.isEmpty()) {
                    showAlert(SweetAlertDialog.WARNING_TYPE, "Warning!", "Please Enter Mobile Number", false);
                } else if (getEmailId.isEmpty()) {
                    showAlert(SweetAlertDialog.WARNING_TYPE, "Warning!", "Please Enter Email", false);
                } else if (getPassword.isEmpty()) {
                    showAlert(SweetAlertDialog.WARNING_TYPE, "Warning!", "Please Enter Password", false);
                } else {
                    // The loader cannot be cancelled. It stays up until one of the two callbacks
                    // dismisses it.
                    showLoader();
                    invokeRegisterApi(getCivilId, getMobileNo, getEmailId, getPassword);
                }
            }
        });
    }

    private void invokeRegisterApi(String getCivilId, String getMobileNo, String getEmailId, String getPassword) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("civilId", getCivilId);
            jsonBody.put("mobileNo", getMobileNo);
            jsonBody.put("emailId", getEmailId);
            jsonBody.put("password", getPassword);
            // The company code goes both into the body and into the header below.
            jsonBody.put("company", getString(R.string.company_code_header));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Connect, write and read may each take up to five minutes before onFailure runs and the
        // loader goes away.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        RequestBody body = RequestBody.create(Constant.CONTENT_TYPE_JSON, jsonBody.toString());
        Request request = new Request.Builder()
                .url(Constant.Register)
                .addHeader("company", getString(R.string.company_code_header))
                .post(body)
                .build();
        // OkHttp runs these callbacks on a worker thread, so each switches to the main thread
        // before touching dialogs.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("CallBackResponse", "onFailure() Request was: " + call.request());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        showAlert(SweetAlertDialog.ERROR_TYPE, "Error!", String.valueOf(e.getMessage()), false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, before the switch to the main
                // thread.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // Only messageType "S" counts as success, and the HTTP status is not
                            // looked at. Any other or missing value shows the server's message as
                            // an error.
                            if (jsonObject.optString("messageType").equals("S")) {
                                // OK returns to the sign-in screen below.
                                showAlert(SweetAlertDialog.SUCCESS_TYPE, "Success!", jsonObject.getString("message"), true);
                            } else {
                                showAlert(SweetAlertDialog.ERROR_TYPE, "Error!", jsonObject.getString("message"), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showAlert(SweetAlertDialog.ERROR_TYPE, "Error!", res, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows an alert with one OK button that back and outside taps cannot close. With finishOnOk
     * set, OK also closes this screen.
     */
    private void showAlert(int type, String title, String message, final boolean finishOnOk) {
        SweetAlertDialog sweetalert = new SweetAlertDialog(RegisterActivity.this, type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        if (finishOnOk) {
                            finish();
                        }
                    }
                });
        sweetalert.show();
        sweetalert.setCancelable(false);
        sweetalert.setCanceledOnTouchOutside(false);
        // Styled after show(), once the dialog has built its buttons.
        Button btn = (Button) sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
    }

    /**
     * Replaces progressDialog with a new spinner that back and outside taps cannot close. The
     * callbacks dismiss whichever spinner is current.
     */
    public void showLoader() {
        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The custom layout replaces the default progress view. The transparent window background
        // drops the dialog frame around it.
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
