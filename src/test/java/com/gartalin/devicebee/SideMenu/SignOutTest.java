/*
 * Checks that signing out from the side menu revokes the session's token at the stub server and
 * wipes the app's local state. The test seeds that state itself: the token preferences, a photo
 * entry stored under the member in Details, and the medicine reminder database. Each later
 * assertion therefore checks something that existed before the click. After the menu starts
 * LoginActivity, the revoke request's form must carry the old token. A direct call to
 * Constant.Login with that token must then get 401.
 */
package com.gartalin.devicebee.SideMenu;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.gartalin.devicebee.Login.LoginActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Variables.Constant;
import com.gartalin.devicebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Issue 13, job 6: signing out. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signOutRevokesTheTokenAndClearsTheSession() throws Exception {
        server();
        storeSession(MEMBER_A);
        Context app = RuntimeEnvironment.getApplication();
        // The token is read before sign-out because sign-out empties TokenApi, and both the revoke
        // check and the later request need the old value.
        String token = app.getSharedPreferences("TokenApi", Context.MODE_PRIVATE).getString("token", null);
        app.getSharedPreferences("Details", Context.MODE_PRIVATE).edit().putString(MEMBER_A, "cGhvdG8=").commit();
        // Creates an empty database file only so that its deletion by sign-out can be checked.
        app.openOrCreateDatabase("New_Medicine_Remainder.DB", Context.MODE_PRIVATE, null).close();

        Activity menu = open(intent(SideMenu.class));
        menu.findViewById(R.id.signOut).performClick();
        started(LoginActivity.class);

        // The revoke form's token field is compared with the token stored before the click, so a
        // revoke sent with any other or missing token fails here.
        assertEquals(token, StubServer.lastRequest("/auth/oauth/v2/token/revoke").form().get("token"));
        assertTrue(app.getSharedPreferences("TokenApi", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("store_details", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("Details", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(app.getDatabasePath("New_Medicine_Remainder.DB").exists());

        // The revoked token is refused afterwards.
        Request me = new Request.Builder().url(Constant.Login)
                .addHeader("company", "009").addHeader("userId", MEMBER_A)
                .addHeader("Authorization", "Bearer " + token).get().build();
        // The request goes through a plain OkHttpClient rather than the app, so the 401 reflects
        // the server's own refusal of the revoked token; try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(me).execute()) {
            assertEquals(401, r.code());
        }
    }
}
