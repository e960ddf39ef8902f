package com.gartalin.devicebee.SideMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.gartalin.devicebee.AppTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Steps the side-menu and session tests share: opening screens as their callers do, answering alerts. */
public final class MenuSteps {

    /**
     * Static steps only; no instances.
     */
    private MenuSteps() {
    }

    /** The intent a caller builds for a screen of the app, with no extras. */
    public static Intent intent(Class<? extends Activity> screen) {
        // Carries no extras or flags; callers add any the screen expects.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Launches a screen as its caller opens it and lets its calls answer. */
    public static Activity open(Intent intent) {
        Activity a = AppTestSupport.launch(intent).get();
        // Lets pending calls and main-thread work run, so the screen has its data when returned.
        AppTestSupport.settle(20);
        return a;
    }

    /** Waits until an alert with this title or text shows over the activity. */
    public static void waitForAlert(Activity activity, String text) {
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(activity).contains(text), 30);
    }

    /** Clicks the confirm button (OK) of the showing alert with this title or text. */
    public static void confirm(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed alerts stay in the shown list, so only those still showing are matched.
            if (d instanceof SweetAlertDialog && d.isShowing()) {
                SweetAlertDialog s = (SweetAlertDialog) d;
                if (text.equals(s.getTitleText()) || text.equals(s.getContentText())) {
                    s.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
                    // Lets the click's follow-up run: dismissal, finishing or the next screen
                    // starting.
                    AppTestSupport.step();
                    return;
                }
            }
        }
        throw new AssertionError("no alert showing " + text);
    }

    /** The next activity the app starts (waiting for it), checked against the screen expected. */
    public static Intent started(Class<? extends Activity> screen) {
        // Waits up to 30 for the next started activity; the class is compared by name.
        Intent next = AppTestSupport.waitForStartedActivity(30);
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + screen.getName());
        }
        return next;
    }
}
