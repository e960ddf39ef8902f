/*
 * Drives the dashboard's menu icon and then each side-menu entry in a Robolectric run, and checks
 * which screen each click starts. The stub server and a stored session for MEMBER_A are set up
 * before the dashboard is opened. The SideMenu intent that Home started is captured once and
 * reused by click for every entry. Each entry is therefore tried on a menu opened again from that
 * intent, not on one an earlier click has already left.
 */
package com.gartalin.devicebee.SideMenu;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.QICInsured.QICinsured;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13, job 1: Home's menu icon opens the side menu, whose entries open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /** Clicks an entry of a side menu opened afresh from the intent Home built. */
    private static void click(Intent menu, int entry) {
        // A new menu activity is opened on each call, so one entry's click never runs on a menu
        // that an earlier entry has already navigated away from.
        Activity a = open(menu);
        a.findViewById(entry).performClick();
    }

    @Test
    public void menuEntriesOpenTheirScreensAndCloseReturnsToTheDashboard() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity home = open(intent(DashboardActivity.class));
        home.findViewById(R.id.menuLayout).performClick();
        // Opening the menu finishes Home, so the back arrow must start the dashboard again; that
        // is checked at the end.
        assertTrue(home.isFinishing());
        Intent menu = started(SideMenu.class);

        click(menu, R.id.personalDetails);
        started(PersonalDetails.class);
        click(menu, R.id.bankDetails);
        Intent bank = started(BankDetails.class);
        // The menu must pass a bankDetails extra, and its value must be anything other than
        // updateBankDetail.
        assertNotNull(bank.getStringExtra("bankDetails"));
        assertNotEquals("updateBankDetail", bank.getStringExtra("bankDetails"));
        click(menu, R.id.qicInsured);
        started(QICinsured.class);
        click(menu, R.id.privacyNotice);
        // The PDF screen must be started with activityName set to Privacy Notice; AccountRoutes
        // titles its notice PDF with the same text.
        assertEquals("Privacy Notice", started(PdfActivity.class).getStringExtra("activityName"));
        // Because Home was finished, the back arrow must start a new DashboardActivity rather than
        // just closing the menu.
        click(menu, R.id.backArrow);
        started(DashboardActivity.class);
    }
}
