/*
 * Checks recovery when the server refuses the stored token. The test stores member A's session and
 * overwrites the token with one the stub never issued. It opens the dashboard and expects a 401 on
 * its claims request, followed by a start of LoginActivity. Signing in again must reach the
 * dashboard and replace the stored token.
 */
package com.gartalin.devicebee.Login;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.PASSWORD;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3, job 5: the server refuses the stored token. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {

    @Test
    public void aRefusedTokenLandsOnSignInAndSigningInAgainWorks() throws Exception {
        server();
        storeSession(MEMBER_A);
        SharedPreferences tokens = RuntimeEnvironment.getApplication().getSharedPreferences("TokenApi", Context.MODE_PRIVATE);
        // Replaces only the token in the TokenApi preferences; the rest of the stored session
        // stays as storeSession wrote it.
        tokens.edit().putString("token", "a-token-the-server-never-issued").commit();

        open(intent(DashboardActivity.class));
        // The dashboard's claims/latestes request is the one the stub refuses with 401.
        assertEquals(401, StubServer.lastRequest("claims/latestes").status);
        Activity login = open(started(LoginActivity.class));

        ((EditText) login.findViewById(R.id.civilId)).setText(MEMBER_A);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.signIn).performClick();
        started(DashboardActivity.class);
        // The new sign-in must have written a different token over the refused one.
        assertNotEquals("a-token-the-server-never-issued", tokens.getString("token", null));
    }
}
