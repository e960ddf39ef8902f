/*
 * Shows a web page in a WebView, picking the Arabic or English address from string resources
 * according to the stored language setting. For "ar" it also mirrors the back arrow and switches
 * the base context's locale and layout direction before loading. JavaScript is enabled and an
 * HTMLOUT bridge is registered. After a page finishes, its html markup is passed through the
 * bridge to processHTML and the spinner shown in onCreate is dismissed. The back arrow opens
 * SideMenu, while the system back button finishes the activity when the fragment back stack is
 * empty.
 */
package com.gartalin.devicebee.QICInsured;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartalin.devicebee.R;
import com.gartalin.devicebee.SideMenu.SideMenu;

import java.util.Locale;

public class QICinsured extends AppCompatActivity {
    String Blang;
    ImageView backArrow;
    ProgressDialog progressDialog;
    WebView webView;
    String url;

    WebViewClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qicinsured);

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        backArrow = findViewById(R.id.backArrow);
        webView = findViewById(R.id.webView);

        SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
        // Defaults to an empty string, so a missing setting takes the English branch below.
        Blang = sharedPreferences.getString("language", "");
        if (Blang.equals("ar")) {
            // Mirrored so the arrow points the other way in the right-to-left layout.
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts SideMenu without finishing this activity, so this screen stays on the
                // back stack.
                Intent intent = new Intent(QICinsured.this, SideMenu.class);
                startActivity(intent);
                }
        });

        if(Blang.equals("ar")){
            changeLocale();
            url = getResources().getString(R.string.qicinsured_ar);
        }else{
            url = getResources().getString(R.string.qicinsured_en);
        }


        client = new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
        };

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes MyJavaScriptInterface to page scripts as window.HTMLOUT; only its methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        // This client replaces the one stored in the client field, and its onPageFinished runs for
        // every page that finishes, including pages reached through links.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                // Hands the loaded page markup to the HTMLOUT interface
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                progressDialog.dismiss();
            }
        });

        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);

    }

    class MyJavaScriptInterface
    {
        /**
         * Called by the script injected in onPageFinished, with the page markup wrapped in head
         * tags; nothing is returned to the page.
         */
        @JavascriptInterface
        public void processHTML(String html)
        {

        }
    }


    private static final String Locale_Preference= "Locale Preference";
    private static final String Locale_KeyValue = "Saved Locale";
    /**
     * Static, so the locale last set by changeLocale is shared by all instances of this activity.
     */
    private static Locale myLocale;

    private static android.content.SharedPreferences.Editor editor;

    /**
     * Builds a fresh Configuration holding only the stored language as both locale and layout
     * direction. It makes that locale the JVM default, applies the configuration to the base
     * context's resources, then passes it directly to onConfigurationChanged.
     */
    private void changeLocale() {

        myLocale = new Locale(Blang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        config.setLayoutDirection(new Locale(Blang));

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        onConfigurationChanged(config);
    }

    @Override
    public void onBackPressed() {
        // Uses the platform fragment manager, not the support one; when its back stack is empty
        // the activity finishes instead of taking the default back handling.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
