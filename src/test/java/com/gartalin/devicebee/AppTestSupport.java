package com.gartalin.devicebee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.devicebee.Variables.Constant;
import com.gartalin.devicebee.stub.StubServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the tests share: the server stand-in, waiting for the app's answers under Robolectric's
 * paused main looper, following the activities the app starts, a stored session, and the screen
 * (its texts, a PNG of it).
 */
public final class AppTestSupport {

    /** Seeded members (stubs/seed.json), all with the password {@link #PASSWORD}. */
    public static final String MEMBER_A = "28701010001"; // two dependants, bank details, claims
    public static final String MEMBER_B = "28704040004"; // two policies: Active, then In-Active
    public static final String MEMBER_C = "29005050005"; // no bank fields, data-processing consent 0, no claims
    public static final String PASSWORD = "Member@123";

    private AppTestSupport() {
    }

    // ---- the server stand-in --------------------------------------------------------------------

    /** Starts the server stand-in (once per JVM) and reloads its seed; call it before each test. */
    public static StubServer server() {
        // reset() reloads the seed, so what one test changed at the server does not reach the
        // next.
        StubServer s = StubServer.start();
        StubServer.reset();
        return s;
    }

    // ---- waiting ----------------------------------------------------------------------------------

    private static long lastStep;

    /**
     * Runs what is due on the main looper, moving its clock on by the real time since the last
     * step (at most 100 ms), as a device's clock would move while the app waits.
     */
    public static void step() {
        long now = System.nanoTime();
        // The first step after lastStep is reset to 0 only idles. Later steps advance the clock by
        // the real gap, capped at 100 ms: a 250 ms gap between steps moves it 100 ms.
        long ms = lastStep == 0 ? 0 : Math.min(100, (now - lastStep) / 1_000_000L);
        lastStep = now;
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        else shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper in a short loop until the condition holds; fails after the time limit.
     * A condition that throws (a view not there yet) counts as not yet.
     */
    public static void waitFor(BooleanSupplier condition, double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        RuntimeException last = null;
        // Reset so that time spent before this wait is not replayed as looper time.
        lastStep = 0;
        while (true) {
            step();
            try {
                if (condition.getAsBoolean()) return;
                // A condition that returns false clears the saved cause, so a failure reports only
                // a throw from the last tries.
                last = null;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within " + seconds + " s", last);
            }
            sleep(10);
        }
    }

    /**
     * Idles the main looper until the server stand-in has had no request going for a second
     * (the app's calls answered and their callbacks run), or the time limit passes.
     */
    public static void settle(double maxSeconds) {
        long start = System.nanoTime();
        long end = start + (long) (maxSeconds * 1e9);
        lastStep = 0;
        while (System.nanoTime() < end) {
            step();
            // All three must hold: no request open, none for over a second, and at least a second
            // since this call began. The last rule means a request the app sends just after launch
            // is still awaited.
            boolean quiet = StubServer.inFlight() == 0 && StubServer.millisSinceActivity() > 1000
                    && System.nanoTime() - start > 1_000_000_000L;
            if (quiet) break;
            sleep(10);
        }
        // Reaching the limit does not fail. This last step runs callbacks posted by the final
        // answer, and the caller checks the outcome.
        step();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    // ---- activities -------------------------------------------------------------------------------

    /** The next activity the app started (from any context), or null; taking it off the queue. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and answers its intent. */
    public static Intent waitForStartedActivity(double seconds) {
        Intent[] found = new Intent[1];
        // The array hands the intent out of the lambda. It is taken off the queue inside the
        // condition, so it is read only once.
        waitFor(() -> (found[0] = nextStartedActivity()) != null, seconds);
        return found[0];
    }

    /** The app's activity class an intent names, or null when it names none of this app. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            // Implicit intents are resolved. A match in another package counts as none.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) return null;
        try {
            Class<?> c = Class.forName(name, true, AppTestSupport.class.getClassLoader());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Creates, starts and resumes the activity an intent names, as a device would. */
    public static ActivityController<? extends Activity> launch(Intent intent) {
        Class<? extends Activity> c = activityClass(intent);
        if (c == null) throw new AssertionError("no activity of this app for " + intent);
        // setup() runs create, start, postCreate, resume and visible, in that order.
        return Robolectric.buildActivity(c, intent).setup();
    }

    /**
     * Follows the app from an intent as a device would: launches it, lets its calls answer, then
     * launches the activity it started next (pausing and stopping the one below, destroying it
     * when it finished), up to {@code maxHops} activities. Answers the activity left on screen.
     */
    public static Activity follow(Intent first, int maxHops) {
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        Intent next = first;
        while (next != null && stack.size() < maxHops) {
            // An intent outside this app, such as a browser or a share sheet, ends the walk.
            if (activityClass(next) == null) break;
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                try {
                    // Lifecycle errors of the screen left behind are printed, not thrown, so the
                    // walk goes on.
                    below.pause().stop();
                    if (below.get().isFinishing()) below.destroy();
                } catch (RuntimeException e) {
                    System.err.println("while leaving " + below.get() + ": " + e);
                }
            }
            stack.add(launch(next));
            // Up to 20 s for the new screen's calls to answer before looking for the next start.
            settle(20);
            next = nextStartedActivity();
            if (next == null) {
                // A screen may start the next one after a delay (a splash): give it a few seconds.
                long end = System.nanoTime() + 5_000_000_000L;
                while (next == null && System.nanoTime() < end) {
                    step();
                    next = nextStartedActivity();
                    sleep(20);
                }
                if (next != null) settle(5);
            }
        }
        // The topmost unfinished activity is the one showing, because a finished one on top is
        // leaving anyway. If every activity finished, the last launched is answered.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    // ---- a stored session -------------------------------------------------------------------------

    /** {@link #storeSession(String, String)} with the seeded password. */
    public static void storeSession(String civilId) throws Exception {
        storeSession(civilId, PASSWORD);
    }

    /**
     * Signs in at the server stand-in over HTTP (Constant.Token, then Constant.Login) and writes
     * what LoginActivity writes: TokenApi token and userId, language "en" (unless one is set), and
     * store_details policy_status ("Active" when the first policy's empStatus is "1", else
     * "In-Active"), active_object or in_active_object (that policy) and multiple_policy "false".
     */
    public static void storeSession(String civilId, String password) throws Exception {
        OkHttpClient client = new OkHttpClient();
        Request tokenRequest = new Request.Builder().url(Constant.Token)
                .post(new FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", civilId)
                        .add("password", password)
                        .add("client_id", Constant.qlmUser)
                        .add("client_secret", Constant.qlmPassword)
                        .build())
                .build();
        String token;
        try (Response r = client.newCall(tokenRequest).execute()) {
            String body = r.body().string();
            if (r.code() != 200) throw new IOException("sign-in refused: " + r.code() + " " + body);
            token = new JSONObject(body).getString("access_token");
        }
        Request meRequest = new Request.Builder().url(Constant.Login)
                .addHeader("company", StubServer.get().company())
                .addHeader("userId", civilId)
                .addHeader("Authorization", "Bearer " + token)
                .get().build();
        JSONObject first;
        try (Response r = client.newCall(meRequest).execute()) {
            String body = r.body().string();
            if (r.code() != 200) throw new IOException("login/me refused: " + r.code() + " " + body);
            // Only the first element of the login/me array is stored, and multiple_policy is
            // "false" even for a member with two policies (MEMBER_B).
            first = new JSONArray(body).getJSONObject(0);
        }
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("TokenApi", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("userId", civilId).commit();
        SharedPreferences language = app.getSharedPreferences("language", Context.MODE_PRIVATE);
        // An existing language choice is kept, so a test can set Arabic first.
        if (language.getString("language", null) == null) language.edit().putString("language", "en").commit();
        // Any empStatus other than "1", a missing one included, means In-Active.
        boolean active = "1".equals(first.optString("empStatus"));
        SharedPreferences.Editor store = app.getSharedPreferences("store_details", Context.MODE_PRIVATE).edit();
        store.putString("policy_status", active ? "Active" : "In-Active");
        store.putString(active ? "active_object" : "in_active_object", first.toString());
        store.putString("multiple_policy", "false");
        store.commit();
    }

    // ---- the screen -------------------------------------------------------------------------------

    /** The texts of the shown TextViews (Buttons, EditTexts: their text, else their hint), dialogs last. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        for (Dialog d : shownDialogs(activity)) collectTexts(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            // An empty EditText is listed by its hint in square brackets.
            if ((s == null || s.length() == 0) && t instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** Whether a loading spinner (ProgressDialog) is showing. */
    public static boolean spinnerShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** An error alert shows and no loading spinner is left up. */
    public static boolean errorShownAndLoaderGone() {
        boolean error = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any showing spinner fails at once, whatever alerts are up.
            if (d instanceof ProgressDialog && d.isShowing()) return false;
            if (d instanceof SweetAlertDialog && d.isShowing()
                    && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.ERROR_TYPE) error = true;
        }
        return error;
    }

    /** The dialogs showing over an activity (those of another activity left out). */
    private static List<Dialog> shownDialogs(Activity activity) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && (!(c instanceof Activity) || c == activity)) out.add(d);
        }
        return out;
    }

    /** Draws the activity's window, and any dialog showing over it, into a PNG file. */
    public static File saveScreen(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        // When the window has no layout at the display size, it is laid out here, so draw has
        // something to fill.
        if (decor.getWidth() != w || decor.getHeight() != h) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog d : shownDialogs(activity)) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0 || dv.getHeight() == 0) {
                // A dialog not yet laid out gets at most nine tenths of the width. At 360dp and
                // xhdpi the screen is 720 px wide, so the dialog gets up to 648 px.
                dv.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            // Half-transparent black dims everything drawn so far, as behind a real dialog. Each
            // further dialog dims again.
            canvas.drawColor(0x80000000);
            canvas.save();
            // Centres the dialog on the screen.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = png.getAbsoluteFile().getParentFile();
        // The result of mkdirs is ignored. If it fails, the FileOutputStream below throws.
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
