/*
 * Checks that the help link on the sign-in screen opens GuestHelp. The test then confirms that
 * GuestHelp's WebView last loaded the URL held in the help_en string resource, and that the back
 * arrow finishes the screen.
 */
package com.gartalin.devicebee.Guest.Help;

import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.gartalin.devicebee.Login.LoginActivity;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3, job 4: guest help from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestHelpTest {

    @Test
    public void helpLinkLoadsTheHelpPageAndBackFinishes() {
        server();
        Activity login = open(intent(LoginActivity.class));
        login.findViewById(R.id.help).performClick();
        Activity help = open(started(GuestHelp.class));
        WebView web = help.findViewById(R.id.webView);
        // Robolectric's shadow records the last URL handed to the WebView, so this checks the
        // requested address without any page loading.
        assertEquals(help.getString(R.string.help_en), shadowOf(web).getLastLoadedUrl());
        help.findViewById(R.id.backArrow).performClick();
        assertTrue(help.isFinishing());
    }
}
