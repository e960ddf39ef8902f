/*
 * Checks which URL the web screens load, through Robolectric's WebView shadow, which records the
 * last URL passed to the view. One test reaches QICinsured from the side menu with no language
 * stored and expects the English insured-page string resource. The other stores "ar" under
 * language before the session and dashboard exist, taps the help tab, and expects the Arabic help
 * string.
 */
package com.gartalin.devicebee.SideMenu;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.QICInsured.QICinsured;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 13, job 4: the web pages, in the stored language. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void theInsuredPageLoadsFromTheSideMenu() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity menu = open(intent(SideMenu.class));
        menu.findViewById(R.id.qicInsured).performClick();
        // The started intent is opened as a real activity so that its WebView can be looked up and
        // inspected.
        Activity page = open(started(QICinsured.class));
        WebView web = page.findViewById(R.id.webView);
        assertEquals(page.getString(R.string.qicinsured_en), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theHelpTabLoadsTheArabicHelpPageInArabic() throws Exception {
        server();
        // Written with commit() so the value is already stored when the dashboard is opened below.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE)
                .edit().putString("language", "ar").commit();
        storeSession(MEMBER_A);
        Activity dashboard = open(intent(DashboardActivity.class));
        dashboard.findViewById(R.id.helpTab).performClick();
        // The help tab's WebView is looked up only after the click has been handled, so the test
        // polls for it, passing 10 to waitFor as its limit, before reading the URL.
        waitFor(() -> dashboard.findViewById(R.id.webView) != null, 10);
        WebView web = dashboard.findViewById(R.id.webView);
        assertEquals(dashboard.getString(R.string.help_ar), shadowOf(web).getLastLoadedUrl());
    }
}
