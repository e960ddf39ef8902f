/*
 * Shows the help page in a WebView, choosing the Arabic or English page from the saved language
 * and switching the app locale for Arabic. A non-cancelable spinner dialog covers the page while
 * it loads. When loading finishes, the WebView client runs a script that passes the page markup to
 * the JavaScript bridge, then dismisses the dialog. onDestroyView also dismisses the dialog, which
 * covers a view that goes away before the page finishes.
 */
package com.gartalin.devicebee.Dashboard.Help;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartalin.devicebee.R;

import java.util.Locale;

public class HelpFragment extends Fragment {
    ImageView backArrow,goTo;
    private static final String Locale_Preference = "Locale Preference";
    private static final String Locale_KeyValue = "Saved Locale";
    private HelpFragment myContext;
    TabLayout tabLayout;
    ViewPager viewpager;
    private static Locale myLocale;
    String Blang;
    private static SharedPreferences.Editor editor;
    WebView webView;
    String url;
    WebViewClient client;
    ProgressDialog progressDialog;




    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_help, viewGroup, false);
        SharedPreferences pref = getContext().getSharedPreferences("language", Context.MODE_PRIVATE);
        // This is empty when no language has been saved. Only the exact code "ar" selects the
        // Arabic page; any other value, empty included, loads the English page.
        Blang = pref.getString("language", "");

        progressDialog=new ProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The spinner cannot be dismissed by the user; onPageFinished or onDestroyView dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading_screen);
        // A transparent window background lets the loading_screen layout show without the dialog's
        // own backdrop.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

         webView = view.findViewById(R.id.webView);
        if (Blang.equals("ar")) {
            url=getResources().getString(R.string.help_ar);
            // The help URL string is read before the locale switch, so it does not depend on the
            // new configuration.
            changeLocale();
        }else
        {
            url=getResources().getString(R.string.help_en);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript has to be on for the page and also for the script run in onPageFinished. The
        // bridge is visible to page scripts as window.HTMLOUT.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Wraps the inner markup of the html element in head tags and passes it to
                // processHTML through the HTMLOUT name.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                progressDialog.dismiss();
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);

        return view;

    }

    @Override
    public void onDestroyView() {
        // The dialog goes with the view if the page has not finished loading by then.
        progressDialog.dismiss();
        super.onDestroyView();
    }
    /**
     * Sets the JVM default locale and pushes a configuration with that locale and its layout
     * direction into the context's resources, so an Arabic locale lays out right to left. It then
     * calls this fragment's onConfigurationChanged directly with the same configuration.
     */
    private void changeLocale() {
        myLocale = new Locale(Blang);
        Locale.setDefault(myLocale);

        Configuration configuration = new Configuration();
        configuration.locale = myLocale;
        configuration.setLayoutDirection(new Locale(Blang));
        getContext().getResources().updateConfiguration(configuration, getContext().getResources().getDisplayMetrics());

        onConfigurationChanged(configuration);
    }

    class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void processHTML(String html)
        {
        }
    }

}
