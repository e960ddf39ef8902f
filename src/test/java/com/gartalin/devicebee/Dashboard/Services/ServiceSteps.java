package com.gartalin.devicebee.Dashboard.Services;

import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A member's steps on the Services tab, shared by the services tests. */
public final class ServiceSteps {

    /**
     * Holds only static steps and is never instantiated.
     */
    private ServiceSteps() {
    }

    /** Opens the dashboard, taps its Services tab and answers the dashboard once the cards show. */
    public static Activity servicesTab() {
        Activity dashboard = launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).get();
        // Lets the dashboard's startup work run before the tab is tapped.
        settle(20);
        dashboard.findViewById(R.id.servicesTab).performClick();
        // Returns only once the list has a child, so callers can read titles straight away.
        waitFor(() -> cards(dashboard).getChildCount() > 0, 20);
        return dashboard;
    }

    /** The Services tab's list of cards. */
    public static RecyclerView cards(Activity dashboard) {
        return dashboard.findViewById(R.id.service_recyclerView);
    }

    /** The title shown on each card, in order (scrolling the list to each). */
    public static List<String> cardTitles(Activity dashboard) {
        RecyclerView list = cards(dashboard);
        List<String> titles = new ArrayList<>();
        // Counts adapter items, not children, because RecyclerView lays out only the rows in view.
        // title scrolls each row into view first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(title(list, i).getText().toString());
        return titles;
    }

    /** Taps the card showing this title and answers the intent the app started. */
    public static Intent tapCard(Activity dashboard, String title) {
        RecyclerView list = cards(dashboard);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView shown = title(list, i);
            if (title.equals(shown.getText().toString())) {
                // Drains the started-activity queue so the intent returned below comes from this
                // tap alone.
                while (nextStartedActivity() != null) {
                    // forget what was started before the tap
                }
                View card = shown;
                while (card.getId() != R.id.card_view2) card = (View) card.getParent();
                card.performClick();
                // Null when the tap started nothing.
                return nextStartedActivity();
            }
        }
        // Lists the titles actually shown so a renamed card is easy to spot.
        throw new AssertionError("no card " + title + " in " + cardTitles(dashboard));
    }

    private static TextView title(RecyclerView list, int position) {
        // A holder exists only for a laid-out position, so the list scrolls to it and then waits.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textleave);
    }

    /** Waits for the app to start an activity of this class (skipping others) and answers its intent. */
    public static Intent started(Class<? extends Activity> expected) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Intents for other classes are dropped from the queue, not put back.
            while ((next = nextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 20);
        // Stays null only if waitFor returns without a match.
        return found[0];
    }

    /** Taps OK on the SweetAlert showing now. */
    public static void confirmAlert() {
        // Dismissed dialogs remain in getShownDialogs, hence the isShowing check. The first one
        // still showing is confirmed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && d.isShowing()) {
                ((SweetAlertDialog) d).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
                return;
            }
        }
        throw new AssertionError("no alert showing");
    }
}
