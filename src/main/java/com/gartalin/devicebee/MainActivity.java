package com.gartalin.devicebee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Login.LoginActivity;

/**
 * The launcher. A stored token opens the dashboard, otherwise the sign-in screen; this screen
 * then closes, so back from either leaves the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("TokenApi", MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token != null) {
            startActivity(new Intent(MainActivity.this, DashboardActivity.class));
        } else {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
        finish();
    }
}
