/*
 * A Robolectric test switches the language from the side menu and walks the Arabic screens. The
 * stored language must be ar, and Home and Benefits must lay out right to left. Tiles found by
 * their Arabic titles must still start InsuranceCard and EmergencyNumber. clickTile finds each
 * tile by waiting for the recycler to bind, matching a label exactly and clicking the card inside
 * it. Switching back to English must restore left-to-right layout.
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

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.Benefits.InsuranceCard.InsuranceCard;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.Services.EmergencyNumber.EmergencyNumber;
import com.gartalin.devicebee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 13, job 5: choosing Arabic lays Home out right to left; the Home, Services and Benefits menus still route. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** Clicks the card of the recycler's tile whose title reads exactly this text. */
    private static void clickTile(RecyclerView list, String title) {
        // Tiles bind after layout, so the test waits for at least one child; only bound children
        // are searched, so a tile scrolled out of view is not found.
        waitFor(() -> list.getChildCount() > 0, 20);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            TextView label = tile.findViewById(R.id.textleave);
            // An exact match is needed; a partial title could click a different tile or none.
            if (label != null && title.equals(label.getText().toString())) {
                View card = tile.findViewById(R.id.card_view2);
                (card != null ? card : tile).performClick();
                return;
            }
        }
        // The error lists every text in the recycler, so a renamed or untranslated title shows
        // what was there instead.
        throw new AssertionError("no tile " + title + " in " + texts(list));
    }

    /**
     * Walks the view tree depth first and appends each TextView's text with a separator; a
     * TextView subclass such as Button counts as text and is not descended into.
     */
    private static String texts(ViewGroup g) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView) b.append(((TextView) v).getText()).append(" | ");
            else if (v instanceof ViewGroup) b.append(texts((ViewGroup) v));
        }
        return b.toString();
    }

    @Test
    public void arabicIsStoredAndTheMenusStillRoute() throws Exception {
        server();
        storeSession(MEMBER_A);
        Activity menu = open(intent(SideMenu.class));
        // Choosing Arabic must store ar at once and restart Home.
        menu.findViewById(R.id.arabic).performClick();
        assertEquals("ar", RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE)
                .getString("language", null));
        Activity dashboard = open(started(DashboardActivity.class));
        assertEquals(View.LAYOUT_DIRECTION_RTL, dashboard.getWindow().getDecorView().getLayoutDirection());

        clickTile(dashboard.findViewById(R.id.homerecyclerView), "منافع");
        Activity benefits = open(started(Benefits.class));
        // In Arabic the back arrow is mirrored by a 180 degree Y rotation, so it points the other
        // way in a right-to-left layout.
        assertEquals(180f, benefits.findViewById(R.id.backArrow).getRotationY(), 0f);
        clickTile(benefits.findViewById(R.id.benefit_recyclerView), "بطاقة التامين");
        started(InsuranceCard.class);

        // Services is a tab inside Home, so its recycler appears in the same activity rather than
        // a new one; the test waits until it is in the view tree.
        dashboard.findViewById(R.id.servicesTab).performClick();
        waitFor(() -> dashboard.findViewById(R.id.service_recyclerView) != null, 10);
        clickTile(dashboard.findViewById(R.id.service_recyclerView), "رقم الطوارئ");
        started(EmergencyNumber.class);

        // A fresh side menu is opened to switch back, and it must again restart Home.
        open(intent(SideMenu.class)).findViewById(R.id.english).performClick();
        Activity english = open(started(DashboardActivity.class));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }
}
