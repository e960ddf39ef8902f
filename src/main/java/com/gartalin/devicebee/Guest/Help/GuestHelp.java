/*
 * Loads a help page in a WebView, choosing the Arabic or English URL from string resources
 * according to the stored "language" preference. An uncancellable loading dialog covers the screen
 * while the page loads. After each finished load, injected script sends the page markup back to
 * the Java object registered as HTMLOUT. The back arrow and back press both close the activity
 * when the framework fragment back stack is empty.
 */
package com.gartalin.devicebee.Guest.Help;

import android.app.ProgressDialog;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartalin.devicebee.R;

import java.util.Locale;

public class GuestHelp extends AppCompatActivity {
    ViewPager viewpager;
    ImageView backArrow;
    TabLayout tabLayout;
    WebView webView;
    WebViewClient client;
    String Blang;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_help);

        backArrow=findViewById(R.id.backArrow);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });

        String url="";

        SharedPreferences getSharePrefs = this.getSharedPreferences("language", MODE_PRIVATE);
        Blang = getSharePrefs.getString("language", "");

        if(Blang.equals("ar")){
            backArrow.setRotationY(180);


            changeLocale();

            // The URL is picked by branch from help_ar or help_en, not by a locale lookup.
            // changeLocale runs first in both branches with the stored code.
            url=getResources().getString(R.string.help_ar);
        }else {

            changeLocale();

            url=getResources().getString(R.string.help_en);
        }

        progressDialog = new ProgressDialog(this);
        // The dialog is shown before its content view is set; it cannot be cancelled, so it stays
        // up until onPageFinished or onDestroy dismisses it.
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading_screen);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // Registers the object under the name HTMLOUT, which the script injected in onPageFinished
        // calls.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url){
                // Runs a javascript: URL that reads the html element's inner markup, wraps it in
                // '<head>' and '</head>', and passes that string to HTMLOUT.processHTML.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                progressDialog.dismiss();
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the activity if the page has not finished loading by then.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Uses the framework fragment manager, not the support one. With no back-stack entries the
        // activity finishes, and otherwise the default back handling runs.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a fresh Configuration holding only the locale and its layout direction and applies it
     * to the base context's resources. It then calls onConfigurationChanged directly with that
     * configuration.
     */
    private void changeLocale() {
        Locale locale = new Locale(Blang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        config.setLayoutDirection(new Locale(Blang));
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        onConfigurationChanged(config);
    }


    class MyJavaScriptInterface
    {

        @JavascriptInterface
        public void processHTML(String html)
        {
        }
    }
}
