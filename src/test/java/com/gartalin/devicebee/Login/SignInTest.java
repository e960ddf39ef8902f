/*
 * Checks signing in from the app's start. signIn starts the stub server and follows the launch
 * from MainActivity until it reaches LoginActivity. It then types the civil id and password and
 * taps sign-in. The happy path expects DashboardActivity to start, the civil id stored as userId,
 * and the member's name shown. A wrong password must start nothing and show the server's error
 * text on the sign-in screen.
 */
package com.gartalin.devicebee.Login;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.PASSWORD;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.visibleTexts;
import static com.gartalin.devicebee.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.devicebee.AppTestSupport;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: signing in from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Activity signIn(String civilId, String password) {
        server();
        // Follows the activities started from MainActivity, up to the count given, and returns the
        // one reached; the next line asserts that it is the sign-in screen.
        Activity login = AppTestSupport.follow(new Intent(RuntimeEnvironment.getApplication(),
                com.gartalin.devicebee.MainActivity.class), 2);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.civilId)).setText(civilId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signIn).performClick();
        return login;
    }

    @Test
    public void signInReachesHomeTabWithTheMembersName() {
        signIn(MEMBER_A, PASSWORD);
        Intent next = waitForStartedActivity(20);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // userId in the TokenApi preferences is expected to hold the civil id used to sign in.
        assertEquals(MEMBER_A, RuntimeEnvironment.getApplication()
                .getSharedPreferences("TokenApi", Context.MODE_PRIVATE).getString("userId", null));

        // The started intent is only recorded, so the test launches it itself and settles to let
        // the dashboard's requests answer before reading the name.
        Activity dashboard = AppTestSupport.launch(next).get();
        settle(20);
        TextView name = dashboard.findViewById(R.id.userName);
        assertEquals("Omar Khalid Al Nasser", name.getText().toString());
    }

    @Test
    public void wrongPasswordStaysOnSignInWithTheServersMessage() {
        Activity login = signIn(MEMBER_A, "wrong");
        settle(20);
        // No activity started, so the app stayed on sign-in.
        assertNull(AppTestSupport.nextStartedActivity());
        assertFalse(login.isFinishing());
        // The visible texts are the assertion message, so a failure shows what the screen did
        // show.
        assertTrue(visibleTexts(login).toString(), visibleTexts(login).contains("Invalid civil id or password"));
    }
}
