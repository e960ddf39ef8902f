/*
 * Validates the two fields on the UI thread, then runs two chained asynchronous requests.
 * invokeTokenApi posts a password grant, and only a successful reply carrying access_token leads
 * to invokeLoginMeApi, which reads the policy list with that token. One ProgressDialog, created by
 * showLoader before the first request, stays up across both calls and is dismissed on each exit
 * path; showAlert then reports any error. Preferences are written only after login/me parses, so a
 * failure at either step stores nothing.
 */
package com.gartalin.devicebee.Login;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.Guest.Help.GuestHelp;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Register.RegisterActivity;
import com.gartalin.devicebee.Variables.Constant;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with civil id and password. A token is obtained by an OAuth password grant, then
 * login/me gives the member's policies; the token, the civil id and the first policy are stored
 * for every other screen before the dashboard opens.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Read on each tap: the civil id is trimmed, and the password is sent as typed.
     */
    EditText civilId, password;
    Button signIn;
    TextView register, privacyNotice, help;
    /**
     * Assigned by showLoader on each sign-in attempt and dismissed from the callbacks; it is null
     * before the first attempt.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        civilId = findViewById(R.id.civilId);
        password = findViewById(R.id.password);
        signIn = findViewById(R.id.signIn);
        register = findViewById(R.id.register);
        privacyNotice = findViewById(R.id.privacyNotice);
        help = findViewById(R.id.help);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a civil id of only spaces counts as empty.
                String getCivilId = civilId.getText().toString().trim();
                String getPassword = password.getText().toString();
                // The first empty field is named and no request is sent.
                if (getCivilId.isEmpty()) {
                    showAlert(SweetAlertDialog.WARNING_TYPE, "Warning!", "Please Enter Civil ID");
                } else if (getPassword.isEmpty()) {
                    showAlert(SweetAlertDialog.WARNING_TYPE, "Warning!", "Please Enter Password");
                } else {
                    // The loader goes up before the request; it is modal and cannot be cancelled,
                    // so the fields cannot be tapped again while the calls run.
                    showLoader();
                    invokeTokenApi(getCivilId, getPassword);
                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration opens above sign-in, which stays in the back stack.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        privacyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PdfActivity only finishes on back for this name, so this screen stays below it.
                Intent intent = new Intent(LoginActivity.this, PdfActivity.class);
                intent.putExtra("activityName", "Privacy Notice1");
                startActivity(intent);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, GuestHelp.class));
            }
        });
    }

    /**
     * OAuth password grant against Constant.Token with the qlm client, the flavor the other
     * screens are fixed to.
     */
    private void invokeTokenApi(final String getCivilId, String getPassword) {
        // Each request builds its own client with five-minute timeouts, so a stalled connection
        // keeps the loader up that long before onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        // Form-encoded body, as the password grant expects; the client id and secret travel in the
        // body, not in an Authorization header.
        RequestBody body = new FormBody.Builder()
                .add("grant_type", "password")
                .add("username", getCivilId)
                .add("password", getPassword)
                .add("client_id", Constant.qlmUser)
                .add("client_secret", Constant.qlmPassword)
                .build();
        Request request = new Request.Builder()
                .url(Constant.Token)
                .addHeader("company", getString(R.string.company_code_header))
                .post(body)
                .build();
        // Callbacks run on an OkHttp thread, so every UI change below is posted with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("CallBackResponse", "onFailure() Request was: " + call.request());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of failing.
                        showAlert(SweetAlertDialog.ERROR_TYPE, "Error!", String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is consumed here, off the UI thread, and the status is captured in a
                // final so the posted runnable can use both.
                final String res = response.body().string();
                final boolean successful = response.isSuccessful();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // Success needs a 2xx status and an access_token field. A 2xx reply
                            // without that field throws, passes through the catch and is reported
                            // like a refusal.
                            if (successful) {
                                invokeLoginMeApi(getCivilId, jsonObject.getString("access_token"));
                                // Returns with the loader still shown; invokeLoginMeApi dismisses
                                // it.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A refused sign-in answers an error status with a JSON message.
                        progressDialog.dismiss();
                        showAlert(SweetAlertDialog.ERROR_TYPE, "Error!", getMessage(res));
                    }
                });
            }
        });
    }

    /**
     * login/me answers one array element per policy. The first one is stored as the current
     * policy; HomeFragment offers the choice when there are more.
     */
    private void invokeLoginMeApi(final String getCivilId, final String accessToken) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        // The civil id is also sent as the userId header, alongside the bearer token.
        Request request = new Request.Builder()
                .url(Constant.Login)
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("userId", getCivilId)
                .addHeader("Authorization", "Bearer " + accessToken)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("CallBackResponse", "onFailure() Request was: " + call.request());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showAlert(SweetAlertDialog.ERROR_TYPE, "Error!", String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is not checked; an error reply fails to parse as an array and
                // lands in the catch.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first, so every outcome below, whether navigation or alert,
                        // runs without the loader.
                        progressDialog.dismiss();
                        try {
                            // Only element 0 is used. An empty array makes getJSONObject(0) throw,
                            // so a member with no policies gets the error path.
                            JSONObject policy = new JSONArray(res).getJSONObject(0);
                            // empStatus "1" maps to "Active"; any other value, e.g. "0", maps to
                            // "In-Active", and a missing empStatus throws.
                            String policyStatus = policy.getString("empStatus").equals("1") ? "Active" : "In-Active";

                            SharedPreferences.Editor tokenEditor = getSharedPreferences("TokenApi", MODE_PRIVATE).edit();
                            tokenEditor.putString("token", accessToken);
                            tokenEditor.putString("userId", getCivilId);
                            // commit writes synchronously, so the token is stored before the
                            // dashboard starts.
                            tokenEditor.commit();

                            SharedPreferences language = getSharedPreferences("language", MODE_PRIVATE);
                            // The null default tells a never-set language apart from a chosen one;
                            // English is set only when no language exists yet.
                            if (language.getString("language", null) == null) {
                                language.edit().putString("language", "en").commit();
                            }

                            SharedPreferences.Editor editor = getSharedPreferences("store_details", MODE_PRIVATE).edit();
                            editor.putString("policy_status", policyStatus);
                            // Only the key matching the status is written; the other key keeps
                            // whatever an earlier sign-in stored.
                            if (policyStatus.equals("Active")) {
                                editor.putString("active_object", String.valueOf(policy));
                            } else {
                                editor.putString("in_active_object", String.valueOf(policy));
                            }
                            editor.putString("multiple_policy", "false");
                            editor.commit();

                            startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                            // Finishing removes sign-in from the back stack, so back from the
                            // dashboard does not return here.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not an array, e.g. a JSON error object, is shown
                            // through its message field.
                            showAlert(SweetAlertDialog.ERROR_TYPE, "Error!", getMessage(res));
                        }
                    }
                });
            }
        });
    }

    /**
     * The "message" of a JSON error reply, or the reply itself when it has none.
     */
    private String getMessage(String res) {
        try {
            // Non-JSON text and a JSON object without "message" both throw here, so both take the
            // fallback.
            return new JSONObject(res).getString("message");
        } catch (JSONException e) {
            return res;
        }
    }

    /**
     * Must run on the UI thread; every caller here does, either from the click handler or through
     * runOnUiThread.
     */
    private void showAlert(int type, String title, String message) {
        SweetAlertDialog sweetalert = new SweetAlertDialog(LoginActivity.this, type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
        // The cancel flags and the button style are applied after show(), once the dialog has
        // created its views.
        sweetalert.show();
        sweetalert.setCancelable(false);
        sweetalert.setCanceledOnTouchOutside(false);
        Button btn = (Button) sweetalert.getButton(SweetAlertDialog.BUTTON_CONFIRM);
        btn.setBackgroundResource(R.drawable.alert_box_corner_button);
    }

    /**
     * Each sign-in attempt replaces the field with a fresh dialog; the callbacks dismiss whichever
     * one is current.
     */
    public void showLoader() {
        progressDialog = new ProgressDialog(LoginActivity.this);
        // Shown first, then its content is replaced by the loading layout on a transparent window;
        // back presses and outside taps cannot cancel it.
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
