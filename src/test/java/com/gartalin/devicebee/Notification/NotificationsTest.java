/*
 * Checks the notifications screen against the stub server's "notifications" data for member A.
 * show launches NotificationActivity and settles, rows waits until every adapter item has a
 * laid-out row, and serverList reads the server's copy minus cleared entries; together these let
 * each test compare the screen with the server. Marking or clearing confirms a SweetAlert, which
 * starts a fresh NotificationActivity; homeBadge backs out to the dashboard to read its unread
 * count. Other tests cover unreachable paths, a revoked token, log contents, row recycling, and an
 * empty answer arriving while the main thread is held.
 */
package com.gartalin.devicebee.Notification;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.spinnerShowing;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.stub.StubServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Issue 5: the notifications screen, opened from the Home tab's bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The application instance Robolectric provides for this test, used to build intents and read
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen as the bell opens it (HomeFragment starts it with no extras), its list loaded. */
    private Activity openNotifications() throws Exception {
        // Starts the stub server and stores member A's session before launching, because the
        // screen requests the list with the stored token.
        server();
        storeSession(MEMBER_A);
        return show(new Intent(app, NotificationActivity.class));
    }

    private static Activity show(Intent intent) {
        // Guards that an intent followed from a dialog or button really targets this screen before
        // launching it.
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = launch(intent).get();
        settle(20);
        return screen;
    }

    /** The rows of the "all" list, once laid out. */
    private static List<View> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.all_recyclerview);
        // Waits until the number of child rows equals the adapter's item count, so the returned
        // list covers every notification and not just part of it.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount(), 10);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static View row(Activity screen, String message) {
        for (View row : rows(screen)) {
            // Rows are matched by their message text, so two notifications with the same message
            // would both match and only the first is returned.
            if (((TextView) row.findViewById(R.id.content)).getText().toString().equals(message)) return row;
        }
        // null means no row shows this message, which the clearing test relies on.
        return null;
    }

    /** The caller's notifications the server still lists, in its order. */
    private static List<JSONObject> serverList() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Reads the server's stored array for member A and drops entries whose mnClearYn is "1",
        // giving the list the screen should show.
        for (JSONObject n : StubServer.objects(StubServer.get().map("notifications").getJSONArray(MEMBER_A))) {
            if (!"1".equals(n.optString("mnClearYn"))) out.add(n);
        }
        return out;
    }

    private static JSONObject serverNotification(String mnReadYn) throws Exception {
        // Returns the first notification, in server order, with this read flag ("0" unread, "1"
        // read), or null if none has it.
        for (JSONObject n : serverList()) if (n.getString("mnReadYn").equals(mnReadYn)) return n;
        return null;
    }

    /**
     * A row counts as unread when the markasread1 icon is visible and the markasread icon is not.
     */
    private static boolean unreadIconShown(View row) {
        return row.findViewById(R.id.markasread1).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.markasread).getVisibility() != View.VISIBLE;
    }

    private static SweetAlertDialog waitForSweetAlert() {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The loop does not stop at the first match, so the last showing SweetAlert in the
                // shown-dialogs list wins.
                if (d instanceof SweetAlertDialog && d.isShowing()) found[0] = (SweetAlertDialog) d;
            }
            return found[0] != null;
        }, 20);
        return found[0];
    }

    /**
     * Waits, without running the main looper, until the server has answered the n-th GET of a
     * path, then half a second more for the app's callback to run on OkHttp's thread.
     */
    private static void answeredWhileMainLooperHeld(String path, int n) throws InterruptedException {
        // A 20-second deadline measured with nanoTime, which is not affected by wall-clock
        // changes.
        long end = System.nanoTime() + 20_000_000_000L;
        // Keeps waiting while fewer than n GETs of the path are recorded, or while the n-th still
        // has status 0, meaning it has not yet been answered.
        while (StubServer.requests("GET", path).size() < n || StubServer.requests("GET", path).get(n - 1).status == 0) {
            assertTrue("no answer to GET " + path, System.nanoTime() < end);
            Thread.sleep(10);
        }
        // Sleeps instead of settling so that the main looper stays held while the app's OkHttp
        // callback runs.
        Thread.sleep(500);
    }

    /** Waits for the error dialog and the spinner gone, then confirms the error. */
    private static void errorShownAndSpinnerGone() {
        SweetAlertDialog error = waitForSweetAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlertType());
        // The spinner must close even though the request failed.
        waitFor(() -> !spinnerShowing(), 10);
        error.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        waitFor(() -> !error.isShowing(), 10);
    }

    /** Confirms the dialog and follows the screen it starts next. */
    private static Activity confirmAndReload(SweetAlertDialog dialog) {
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the dialog starts a new NotificationActivity, which is launched and settled
        // here.
        return show(waitForStartedActivity(10));
    }

    /** Goes back to the dashboard by the back arrow and answers its Home badge. */
    private static TextView homeBadge(Activity screen) {
        screen.findViewById(R.id.backArrow).performClick();
        // The back arrow starts DashboardActivity; it is launched so the Home tab badge can be
        // read.
        Intent dashboard = nextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        Activity home = launch(dashboard).get();
        settle(20);
        return home.findViewById(R.id.counttext);
    }

    @Test
    public void listShowsTheMembersNotificationsWithTheUnreadOnesMarked() throws Exception {
        Activity screen = openNotifications();
        List<JSONObject> expected = serverList();
        List<View> rows = rows(screen);
        assertEquals(expected.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(expected.get(i).getString("mnMessage"), ((TextView) rows.get(i).findViewById(R.id.content)).getText().toString());
            // Each row's unread icon must match its server flag: "0" shows the icon, "1" does not.
            assertEquals(expected.get(i).getString("mnReadYn").equals("0"), unreadIconShown(rows.get(i)));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.no_notification).getVisibility());
        // A non-empty list hides the empty message and offers Clear all.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clearAll).getVisibility());
    }

    @Test
    public void markingOneReadShowsItReadInTheListAndOneLessOnTheHomeBadge() throws Exception {
        Activity screen = openNotifications();
        JSONObject unread = serverNotification("0");
        String message = unread.getString("mnMessage");
        int unreadBefore = 0;
        // Counts unread entries before the tap; for example 3 unread means the badge should later
        // read "2".
        for (JSONObject n : serverList()) if (n.getString("mnReadYn").equals("0")) unreadBefore++;

        row(screen, message).findViewById(R.id.markasread1).performClick();
        SweetAlertDialog done = waitForSweetAlert();
        assertEquals("Notification marked as read", done.getTitleText());
        // The body sent to the per-notification read path must carry the same mnId.
        assertEquals(unread.getString("mnId"),
                StubServer.lastRequest("member/notifications/" + unread.getString("mnId") + "/read").json().getString("mnId"));

        Activity reloaded = confirmAndReload(done);
        assertFalse(unreadIconShown(row(reloaded, message)));
        TextView badge = homeBadge(reloaded);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(unreadBefore - 1), badge.getText().toString());
    }

    @Test
    public void markingAllReadShowsNoneUnreadAndNoHomeBadge() throws Exception {
        Activity screen = openNotifications();
        assertNotNull(serverNotification("0"));

        screen.findViewById(R.id.markRead).performClick();
        Activity reloaded = show(waitForStartedActivity(20));
        // The read-all request body must carry readYn "1".
        assertEquals("1", StubServer.lastRequest("member/notifications/read").json().getString("readYn"));
        List<View> rows = rows(reloaded);
        assertEquals(serverList().size(), rows.size());
        for (View row : rows) assertFalse(unreadIconShown(row));
        // With nothing unread, the Home badge is hidden rather than showing 0.
        assertEquals(View.GONE, homeBadge(reloaded).getVisibility());
    }

    @Test
    public void clearingOneRemovesItAfterTheSuccessDialog() throws Exception {
        Activity screen = openNotifications();
        int before = rows(screen).size();
        // A read notification is cleared here, so the expected count is simply one fewer row.
        JSONObject gone = serverNotification("1");
        String message = gone.getString("mnMessage");

        row(screen, message).findViewById(R.id.closeImage).performClick();
        SweetAlertDialog done = waitForSweetAlert();
        assertEquals("Notification cleared", done.getTitleText());
        assertEquals(200, StubServer.lastRequest("member/notifications/" + gone.getString("mnId") + "/clear").status);

        Activity reloaded = confirmAndReload(done);
        assertEquals(before - 1, rows(reloaded).size());
        assertEquals(null, row(reloaded, message));
    }

    @Test
    public void clearingAllLeavesAnEmptyListThatShowsNoNotification() throws Exception {
        Activity screen = openNotifications();
        screen.findViewById(R.id.clearAll).performClick();
        SweetAlertDialog done = waitForSweetAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        assertEquals(200, StubServer.lastRequest("member/notifications/clear").status);

        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent again = waitForStartedActivity(10);
        // Counts the GETs made so far, so the reload's request is number asked + 1.
        int asked = StubServer.requests("GET", "member/notifications").size();
        Activity empty;
        synchronized (StubServer.get()) { // the server answers only once the screen is up
            empty = launch(again).get();
        }
        // The empty answer arrives while the main looper is held: the screen must not change
        // until the main thread runs (Android refuses views touched from OkHttp's thread).
        answeredWhileMainLooperHeld("member/notifications", asked + 1);
        // The empty answer has arrived but the main looper has not run, so the screen must still
        // show its first state.
        assertEquals(View.GONE, empty.findViewById(R.id.no_notification).getVisibility());
        // Running the main looper now lets the queued update show the empty state.
        settle(20);
        assertTrue(serverList().isEmpty());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_notification).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycle_layout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.clearAll).getVisibility());
    }

    @Test
    public void backArrowAndBackKeyReturnToTheDashboard() throws Exception {
        Activity screen = openNotifications();
        screen.findViewById(R.id.backArrow).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        screen.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requestsLogNeitherTheTokenNorTheNotifications() throws Exception {
        // The list is synchronized because log records may be published from OkHttp's thread while
        // the test thread reads them.
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        Handler capture = new Handler() {
            @Override public void publish(LogRecord r) { logged.add(String.valueOf(r.getMessage())); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The root logger receives records from every java.util.logging logger, including the HTTP
        // client's.
        Logger root = Logger.getLogger("");
        root.addHandler(capture);
        try {
            openNotifications();
        } finally {
            root.removeHandler(capture);
        }
        String message = serverList().get(0).getString("mnMessage");
        assertEquals(200, StubServer.lastRequest("member/notifications").status);
        // Iterates over a copy so that late records from another thread cannot disturb the loop.
        for (String line : new ArrayList<>(logged)) {
            // No line may contain a bearer token or the first notification's message text.
            assertFalse(line, line.contains("Bearer") || line.contains(message));
        }
    }

    @Test
    public void openingWithoutNetworkClosesTheSpinnerAndSaysSo() throws Exception {
        server();
        storeSession(MEMBER_A);
        // Only the list path is made unreachable, so the session itself is still valid.
        StubServer.unreachable("member/notifications");
        launch(new Intent(app, NotificationActivity.class));
        errorShownAndSpinnerGone();
    }

    @Test
    public void markingAndClearingWithoutNetworkCloseTheSpinnerAndSaySo() throws Exception {
        Activity screen = openNotifications();
        View unread = row(screen, serverNotification("0").getString("mnMessage"));
        // The path ends in a slash, and the per-item read, read-all and clear-all paths used below
        // all begin with it.
        StubServer.unreachable("member/notifications/");
        unread.findViewById(R.id.markasread1).performClick();
        errorShownAndSpinnerGone();
        screen.findViewById(R.id.markRead).performClick();
        errorShownAndSpinnerGone();
        screen.findViewById(R.id.clearAll).performClick();
        errorShownAndSpinnerGone();
    }

    @Test
    public void markingOneReadAnsweredWithoutMessageTypeClosesTheSpinner() throws Exception {
        Activity screen = openNotifications();
        JSONObject unread = serverNotification("0");
        // Revokes the stored token on the server, so the next request is refused with 401 and
        // "Unauthorized".
        StubServer.get().revoke(app.getSharedPreferences("TokenApi", 0).getString("token", null));
        row(screen, unread.getString("mnMessage")).findViewById(R.id.markasread1).performClick();
        SweetAlertDialog error = waitForSweetAlert();
        assertEquals("Unauthorized", error.getContentText());
        assertEquals(401, StubServer.lastRequest("member/notifications/" + unread.getString("mnId") + "/read").status);
        waitFor(() -> !spinnerShowing(), 10);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsOnlyTheIconOfTheNotificationItNowHolds() throws Exception {
        Activity screen = openNotifications();
        rows(screen);
        RecyclerView list = screen.findViewById(R.id.all_recyclerview);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<JSONObject> items = serverList();
        int unread = -1, read = -1;
        for (int i = 0; i < items.size(); i++) {
            // Leaves unread and read at the last index of each kind; -1 would mean the server data
            // lacks that kind.
            if (items.get(i).getString("mnReadYn").equals("0")) unread = i; else read = i;
        }
        // One holder is created and then bound first to an unread item and then to a read one, as
        // RecyclerView does when it reuses a row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(unread));
        adapter.bindViewHolder(holder, unread);
        assertTrue(unreadIconShown(holder.itemView));
        adapter.bindViewHolder(holder, read);
        // After rebinding to a read item, only the read icon may remain; the unread icon from the
        // earlier binding must be gone.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.markasread1).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.markasread).getVisibility());
    }
}
