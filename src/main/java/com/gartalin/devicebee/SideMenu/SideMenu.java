package com.gartalin.devicebee.SideMenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.Login.LoginActivity;
import com.gartalin.devicebee.QICInsured.QICinsured;
import com.gartalin.devicebee.R;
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

/**
 * The side menu opened from Home, which finishes the dashboard as it opens it: close and back
 * therefore start the dashboard again.
 */
public class SideMenu extends AppCompatActivity {
    ImageView backArrow;
    TextView personalDetails, bankDetails, qicInsured, privacyNotice, english, arabic, signOut;
    ProgressDialog progressDialog;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);

        backArrow = findViewById(R.id.backArrow);
        personalDetails = findViewById(R.id.personalDetails);
        bankDetails = findViewById(R.id.bankDetails);
        qicInsured = findViewById(R.id.qicInsured);
        privacyNotice = findViewById(R.id.privacyNotice);
        english = findViewById(R.id.english);
        arabic = findViewById(R.id.arabic);
        signOut = findViewById(R.id.signOut);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        Blang = prefs.getString("language", "");
        if (Blang.equals("ar")) {
            // Mirrors the back arrow for right-to-left Arabic layout.
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDashboard();
            }
        });

        // PersonalDetails and BankDetails return to the dashboard themselves.
        personalDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SideMenu.this, PersonalDetails.class));
                finish();
            }
        });
        bankDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than "updateBankDetail" (the claim path) opens the plain update.
                Intent intent = new Intent(SideMenu.this, BankDetails.class);
                intent.putExtra("bankDetails", "sideMenu");
                startActivity(intent);
                finish();
            }
        });
        // Unlike the other entries, this one does not finish, so this menu stays below QICinsured.
        qicInsured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SideMenu.this, QICinsured.class));
            }
        });
        privacyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PdfActivity only finishes on back for this name, so this screen stays below it.
                Intent intent = new Intent(SideMenu.this, PdfActivity.class);
                intent.putExtra("activityName", "Privacy Notice");
                startActivity(intent);
            }
        });
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLanguage("en");
            }
        });
        arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLanguage("ar");
            }
        });
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader stays up until either callback clears the session.
                showLoader();
                invokeRevokeTokenApi();
            }
        });
    }

    /**
     * Stores the language that every screen reads and starts the dashboard afresh, dropping the
     * screens drawn in the old language.
     */
    private void changeLanguage(String language) {
        SharedPreferences.Editor editor = getSharedPreferences("language", MODE_PRIVATE).edit();
        editor.putString("language", language);
        // commit() writes synchronously, before the restart, rather than in the background.
        editor.commit();
        Intent intent = new Intent(SideMenu.this, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, not just this one. This
        // leaves no screen showing the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void invokeRevokeTokenApi() {
        SharedPreferences preferences = getSharedPreferences("TokenApi", MODE_PRIVATE);
        String token = preferences.getString("token", null);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        // Form-encoded, not JSON. The token is sent both as a form field and as the bearer header.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("client_id", Constant.qlmUser)
                .add("client_secret", Constant.qlmPassword)
                .build();
        Request request = new Request.Builder()
                .url(Constant.RevokeToken)
                .addHeader("company", getString(R.string.company_code_header))
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();
        // The local session ends whatever the server answers.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("CallBackResponse", "onFailure() Request was: " + call.request());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSession();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body. Here it is used only for the log.
                Log.i("CallBackResponse", "onResponse(): " + response.body().string());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSession();
                    }
                });
            }
        });
    }

    /**
     * Forgets the token, the stored policy and the cached photos, deletes the reminders database
     * (as PdfActivity does on an expired session) and opens the sign-in screen.
     */
    private void clearSession() {
        // Each commit() clears the file synchronously, so nothing of the session is left when the
        // sign-in screen starts.
        getSharedPreferences("TokenApi", MODE_PRIVATE).edit().clear().commit();
        getSharedPreferences("store_details", MODE_PRIVATE).edit().clear().commit();
        getSharedPreferences("Details", MODE_PRIVATE).edit().clear().commit();
        // Returns false, which is ignored, when no such database exists.
        deleteDatabase("New_Medicine_Remainder.DB");
        // signOut calls showLoader before the request, and this runs only from that request's
        // callbacks, so progressDialog is set here.
        progressDialog.dismiss();
        Intent intent = new Intent(SideMenu.this, LoginActivity.class);
        // Clearing the task means back from the sign-in screen cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void goToDashboard() {
        startActivity(new Intent(SideMenu.this, DashboardActivity.class));
        finish();
    }

    public void showLoader() {
        progressDialog = new ProgressDialog(SideMenu.this);
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Replaces the default finish, which would leave no dashboard below this menu.
     */
    @Override
    public void onBackPressed() {
        goToDashboard();
    }
}
