/*
 * Robolectric tests that drive the dashboard's Home tab against the stub server and check what the
 * member sees and what the app sends. Each test prepares the server and a member session, launches
 * DashboardActivity, and lets its calls be answered. It then compares the visible views and the
 * intents the screen starts with data read back from the stub server and the requests it recorded.
 * The StubServer singleton and the application's shared preferences persist within a test. A
 * second dashboard() call therefore sees what earlier steps changed, such as an uploaded photo,
 * saved consent or a switched session.
 */
package com.gartalin.devicebee.Dashboard.Home;

import static com.gartalin.devicebee.AppTestSupport.MEMBER_A;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_B;
import static com.gartalin.devicebee.AppTestSupport.MEMBER_C;
import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.settle;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.AppTestSupport;
import com.gartalin.devicebee.Dashboard.Benefits.Benefits;
import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.Home.Claims.Claims;
import com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking.PreApprovalTracking;
import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.Dashboard.Providers.Providers;
import com.gartalin.devicebee.Notification.NotificationActivity;
import com.gartalin.devicebee.PolicyStatus.PolicyStatusActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.SideMenu.SideMenu;
import com.gartalin.devicebee.stub.Part;
import com.gartalin.devicebee.stub.Recorded;
import com.gartalin.devicebee.stub.StubServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 4: the dashboard's Home tab (HomeFragment in DashboardActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Tag of the consent sheet in the support fragment manager; consentSheet looks it up by this
     * tag and gets null until the dashboard adds the sheet or after it is removed.
     */
    private static final String GDPR_TAG = "gdpr_dialog_fragment";

    /**
     * Context for every intent launched here; its "Details" shared preferences are cleared in the
     * photo test to drop locally kept state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The dashboard as the member lands on it after signing in, its calls answered. */
    private Activity dashboard() {
        Activity dashboard = launch(new Intent(app, DashboardActivity.class)).get();
        // Lets the dashboard's requests to the stub server be answered and their callbacks run
        // before any assertion reads the views.
        settle(20);
        return dashboard;
    }

    /**
     * Prepares the server before storing the session, so the dashboard's first calls are made for
     * this member; later dashboard() calls in the same test skip this and reuse the server as
     * earlier steps left it.
     */
    private Activity signedInDashboard(String civilId) throws Exception {
        server();
        storeSession(civilId);
        return dashboard();
    }

    private static List<View> rows(RecyclerView list) {
        // Polls up to the given limit until an adapter is set and at least one row is laid out;
        // only attached children are returned, so rows scrolled out of view are missing from the
        // result.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 10);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Tile labels in layout order, read from the textleave view of each Home grid row.
     */
    private static List<String> tiles(Activity dashboard) {
        List<String> out = new ArrayList<>();
        for (View row : rows(dashboard.findViewById(R.id.homerecyclerView))) out.add(text(row, R.id.textleave));
        return out;
    }

    private static String expiry(JSONObject policy) throws Exception {
        // polToDt is parsed as day/month/year in the default locale, then re-formatted with
        // English month abbreviations to build the exact sentence the expiry label must show.
        Date to = new SimpleDateFormat("dd/MM/yyyy").parse(policy.getJSONObject("policy").getString("polToDt"));
        return "Insurance expires on " + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(to);
    }

    private static SweetAlertDialog sweetAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from the last one back, so the newest SweetAlertDialog still
        // showing is returned; alerts already dismissed fail isShowing and are skipped, and null
        // comes back when none is open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof SweetAlertDialog && shown.get(i).isShowing()) return (SweetAlertDialog) shown.get(i);
        }
        return null;
    }

    private static SweetAlertDialog waitForSweetAlert() {
        waitFor(() -> sweetAlert() != null, 20);
        return sweetAlert();
    }

    private static DialogFragment consentSheet(Activity dashboard) {
        // Cast needed because the sheet lives in the support fragment manager, which only
        // AppCompatActivity exposes; yields null while no sheet is added.
        return (DialogFragment) ((AppCompatActivity) dashboard).getSupportFragmentManager().findFragmentByTag(GDPR_TAG);
    }

    private static Bitmap shownPhoto(Activity dashboard) {
        ImageView photo = dashboard.findViewById(R.id.profileimg);
        // Null when the image view holds no drawable or a non-bitmap one, so callers can tell "no
        // photo shown" from a loaded picture.
        return photo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
    }

    @Test
    public void pageShowsTheMemberAndPolicyAndItsTilesBellAndMenuOpenTheirScreens() throws Exception {
        Activity dashboard = signedInDashboard(MEMBER_A);
        // Member A's first policy is the one the dashboard shows; its reimbClaimYn of "1" is what
        // keeps the Claims tile in the list below.
        JSONObject policy = StubServer.get().policies(MEMBER_A).getJSONObject(0);

        assertEquals("Omar Khalid Al Nasser", ((TextView) dashboard.findViewById(R.id.userName)).getText().toString());
        assertEquals(expiry(policy), ((TextView) dashboard.findViewById(R.id.expiryDate)).getText().toString());
        assertEquals("1", policy.getJSONObject("policy").getString("reimbClaimYn"));

        // Screens expected in the same order as the tile labels; each click's intent is taken at
        // once with nextStartedActivity, so every assertion sees the intent of its own click.
        Class<?>[] opened = {Benefits.class, Claims.class, Providers.class, PreApprovalTracking.class};
        assertEquals(List.of("Benefits", "Claims", "Provider Search", "Pre-Approval Tracking"), tiles(dashboard));
        List<View> rows = rows(dashboard.findViewById(R.id.homerecyclerView));
        for (int i = 0; i < opened.length; i++) {
            rows.get(i).findViewById(R.id.card_view2).performClick();
            Intent next = nextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
        }

        dashboard.findViewById(R.id.imgbell).performClick();
        assertEquals(NotificationActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Opening the side menu also finishes the dashboard, which the isFinishing check confirms.
        dashboard.findViewById(R.id.menuLayout).performClick();
        assertEquals(SideMenu.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void inActivePolicyChosenOnPolicyStatusHasNoClaimsTile() throws Exception {
        // Member B holds two policies, so the dashboard starts the policy picker instead of
        // showing one.
        signedInDashboard(MEMBER_B);
        // Two policies: the dashboard sends the member to pick one.
        Intent pick = waitForStartedActivity(20);
        assertEquals(PolicyStatusActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric only records started intents, so the picker is launched by hand from the
        // recorded intent, and the same is done for the dashboard it sends back.
        Activity policies = launch(pick).get();
        settle(20);
        View inActive = null;
        for (View row : rows(policies.findViewById(R.id.policy_recyclerView))) {
            // Keeps the last row whose status reads In-Active; the assertion below fails if the
            // list had none.
            if (text(row, R.id.policyStatus).equals("In-Active")) inActive = row;
        }
        assertNotNull(inActive);
        inActive.findViewById(R.id.policyCard).performClick();
        Intent back = nextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), back.getComponent().getClassName());

        Activity dashboard = launch(back).get();
        settle(20);
        // The second policy is the in-active one; its reimbClaimYn of "0" is why the Claims tile
        // must be missing while the other three stay in order.
        JSONObject policy = StubServer.get().policies(MEMBER_B).getJSONObject(1);
        assertEquals("0", policy.getJSONObject("policy").getString("reimbClaimYn"));
        assertEquals(expiry(policy), ((TextView) dashboard.findViewById(R.id.expiryDate)).getText().toString());
        assertEquals(List.of("Benefits", "Provider Search", "Pre-Approval Tracking"), tiles(dashboard));
        // The latest-claims call must carry the chosen policy's ids, not those of member B's first
        // policy.
        JSONObject asked = StubServer.lastRequest("claims/latestes").json();
        assertEquals(policy.getString("empPolTransId"), asked.getString("polTransId"));
        assertEquals(policy.getString("empTransId"), asked.getString("empTransId"));
    }

    @Test
    public void latestClaimsShowNewestFirstAndViewDetailOpensTheClaimDocument() throws Exception {
        Activity dashboard = signedInDashboard(MEMBER_A);
        JSONObject policy = StubServer.get().policies(MEMBER_A).getJSONObject(0);
        JSONObject asked = StubServer.lastRequest("claims/latestes").json();
        // Company code sent with the claims request; the same code appears in the photo path
        // below.
        assertEquals("009", asked.getString("company"));
        assertEquals(policy.getString("empPolTransId"), asked.getString("polTransId"));
        assertEquals(policy.getString("empTransId"), asked.getString("empTransId"));

        // The server's claims of this policy, newest intimation first.
        List<JSONObject> claims = new ArrayList<>();
        for (JSONObject c : StubServer.objects(StubServer.get().list("claims"))) {
            if (c.getString("cbPolTransId").equals(policy.getString("empPolTransId"))) claims.add(c);
        }
        // Sorts newest intimation first; optLong gives 0 for a missing date, so undated claims
        // fall to the end, matching the order the card list is expected to use.
        claims.sort((a, b) -> Long.compare(b.optLong("cbIntmDt"), a.optLong("cbIntmDt")));
        assertTrue(claims.size() > 1);

        RecyclerView cards = dashboard.findViewById(R.id.noti_recylcerview);
        // Only waits for the list to fill; every position is then bound by hand through the
        // adapter, so claims whose cards are not laid out are checked too.
        rows(cards);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) cards.getAdapter();
        assertEquals(claims.size(), adapter.getItemCount());
        // Locale.ENGLISH fixes the separators, so 1234.5 formats as "1,234.50" under this pattern,
        // prefixed with the currency and a space.
        DecimalFormat amount = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        amount.applyPattern("#,###,###,##0.00");
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        for (int i = 0; i < claims.size(); i++) {
            JSONObject c = claims.get(i);
            RecyclerView.ViewHolder holder = adapter.createViewHolder(cards, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View card = holder.itemView;
            assertEquals(c.getString("mbRefNo"), text(card, R.id.claimID));
            assertEquals(c.getString("cbMemName"), text(card, R.id.memberName));
            assertEquals(c.getString("cbCurrency") + " " + amount.format(c.getDouble("cbIntGrossAmtFc")), text(card, R.id.claimValue));
            assertEquals(c.getString("cbStatusDesc"), text(card, R.id.approveStatus));
            // cbIntmDt is epoch milliseconds, formatted in the default time zone as day, short US
            // month and year, the same way the card must show it.
            assertEquals(day.format(new Date(c.getLong("cbIntmDt"))), text(card, R.id.intimationDate));
        }

        // The first row is the newest claim after sorting, so its detail intent must carry
        // claims.get(0)'s cbTransId along with the policy ids.
        rows(cards).get(0).findViewById(R.id.viewDetailLayout).performClick();
        Intent detail = nextStartedActivity();
        assertEquals(PdfActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Claims Tracking", detail.getStringExtra("activityName"));
        assertEquals(policy.getString("empTransId"), detail.getStringExtra("empTransId"));
        assertEquals(policy.getJSONObject("policy").getString("polLobCode"), detail.getStringExtra("polLobCode"));
        assertEquals(claims.get(0).getString("cbTransId"), detail.getStringExtra("cbTransId"));
    }

    @Test
    public void badgeCountsUnreadNotificationsAndHidesWhenNoneIsUnread() throws Exception {
        Activity dashboard = signedInDashboard(MEMBER_A);
        // A notification counts as unread when mnReadYn is "0"; the badge must show exactly this
        // count.
        int unread = 0;
        for (JSONObject n : StubServer.objects(StubServer.get().map("notifications").getJSONArray(MEMBER_A))) {
            if (n.getString("mnReadYn").equals("0")) unread++;
        }
        assertTrue(unread > 0);
        TextView badge = dashboard.findViewById(R.id.counttext);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(unread), badge.getText().toString());

        // Switches the stored session to member C on the same server; the 200 status shows the
        // notifications call succeeded, so the hidden badge comes from having no unread items
        // rather than from a failed call.
        storeSession(MEMBER_C);
        Activity other = dashboard();
        assertEquals(200, StubServer.lastRequest("member/notifications").status);
        assertEquals(View.GONE, other.findViewById(R.id.counttext).getVisibility());
    }

    @Test
    public void profilePhotoPickedThroughTheCropperIsUploadedShownAndServedFromThenOn() throws Exception {
        Activity dashboard = signedInDashboard(MEMBER_A);
        // Photo URL built from company code and civil id; the 404 shows no photo is stored for
        // member A before the upload.
        String photoPath = "member/photo/009/" + MEMBER_A;
        assertEquals(404, StubServer.lastRequest(photoPath).status);
        // Permissions are granted before the click, so tapping the photo leads straight to the
        // cropper.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        dashboard.findViewById(R.id.profileimg).performClick();
        // The result request is kept because its intent is needed later to hand the cropper's
        // result back to the dashboard.
        ShadowActivity.IntentForResult crop = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        // The cropper asks the system for an image; the member picks a 64x48 picture.
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        // The cropper's own request for content, answered below with a file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(cropper.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A real PNG file in the cache directory lets the cropper read the picked image from a
        // file Uri.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the pick makes the cropper finish; its result code and intent are then passed
        // to the dashboard as the answer to crop.intent, which triggers the upload.
        shadowOf(cropper.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.get().isFinishing());
        shadowOf(dashboard).receiveResult(crop.intent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());

        SweetAlertDialog done = waitForSweetAlert();
        assertEquals("Update Success!", done.getTitleText());
        Recorded upload = StubServer.lastRequest("member/updateMemberPhoto");
        // The multipart "data" part carries the member and policy ids; the "attachments" part
        // carries the file, whose bytes must match what the server now stores for member A.
        JSONObject data = upload.part("data").json();
        JSONObject policy = StubServer.get().policies(MEMBER_A).getJSONObject(0);
        assertEquals(MEMBER_A, data.getString("civilId"));
        assertEquals(policy.getString("empTransId"), data.getString("empTransId"));
        assertEquals(policy.getString("empPolTransId"), data.getString("polTransId"));
        assertEquals(policy.getString("empPolTranSrNo"), data.getString("polTransSrNo"));
        Part sent = upload.part("attachments");
        assertEquals("me.png", sent.filename);
        assertArrayEquals(sent.bytes, StubServer.get().photo(MEMBER_A));

        // Confirming the success alert, then settling briefly, lets the picture reach the image
        // view; 64 by 48 shows the picked image is the one displayed.
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        settle(2);
        assertEquals(64, shownPhoto(dashboard).getWidth());
        assertEquals(48, shownPhoto(dashboard).getHeight());

        // On another device (nothing cached), the dashboard shows the photo the server now holds.
        app.getSharedPreferences("Details", Context.MODE_PRIVATE).edit().clear().commit();
        Activity later = dashboard();
        assertEquals(200, StubServer.lastRequest(photoPath).status);
        Bitmap served = shownPhoto(later);
        assertNotNull(served);
        // A recycled bitmap would fail when drawn, so the served bitmap must still be usable, not
        // only present.
        assertFalse(served.isRecycled());
        assertEquals(64, served.getWidth());
        assertEquals(48, served.getHeight());
    }

    @Test
    public void consentSheetShowsWithoutDataProcessingConsentAndSavingStopsItComingBack() throws Exception {
        // Member C's consent record lacks data processing consent, which is what brings up the
        // sheet.
        Activity dashboard = signedInDashboard(MEMBER_C);
        // Waits until the fragment is added and its dialog is actually showing, not just created.
        waitFor(() -> consentSheet(dashboard) != null && consentSheet(dashboard).getDialog().isShowing(), 20);
        DialogFragment sheet = consentSheet(dashboard);
        ViewGroup members = sheet.getView().findViewById(R.id.memberLayout);
        assertEquals(1, members.getChildCount());
        View row = members.getChildAt(0);
        JSONObject consent = null;
        // Keeps the last consent record for member C; the email and SMS checkboxes must mirror its
        // "1"/other flags.
        for (JSONObject c : StubServer.objects(StubServer.get().list("consents"))) {
            if (c.getString("gcdCivilId").equals(MEMBER_C)) consent = c;
        }
        assertEquals(consent.getString("gcdEmailYn").equals("1"), ((CheckBox) row.findViewById(R.id.emailCheck)).isChecked());
        assertEquals(consent.getString("gcdSmsYn").equals("1"), ((CheckBox) row.findViewById(R.id.smsCheck)).isChecked());
        assertFalse(((CheckBox) row.findViewById(R.id.dataProcessCheck)).isChecked());

        ((CheckBox) row.findViewById(R.id.dataProcessCheck)).setChecked(true);
        sheet.getView().findViewById(R.id.save).performClick();
        SweetAlertDialog saved = waitForSweetAlert();
        assertEquals("Consent details updated", saved.getTitleText());
        // The consent save posts a JSON array with one entry per member row, here only member C's;
        // untouched flags such as SMS are sent back as they were.
        JSONArray posted = StubServer.lastRequest("member/consent-details").jsonArray();
        assertEquals(1, posted.length());
        assertEquals(MEMBER_C, posted.getJSONObject(0).getString("gcdCivilId"));
        assertEquals("1", posted.getJSONObject(0).getString("gcdDataProcessYn"));
        assertEquals(consent.getString("gcdSmsYn"), posted.getJSONObject(0).getString("gcdSmsYn"));
        // The record read before saving now reads "1", so the stub server changed the same object
        // in place.
        assertEquals("1", consent.getString("gcdDataProcessYn"));

        saved.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The sheet is removed once the success alert is confirmed; the wait fails if it stays.
        waitFor(() -> consentSheet(dashboard) == null, 10);

        // A fresh dashboard gets a 200 for the consent lookup and, with consent now given, adds no
        // sheet.
        Activity next = dashboard();
        assertEquals(200, StubServer.lastRequest("member/consent-details").status);
        assertNull(consentSheet(next));
    }

    @Test
    public void memberWithEveryConsentGivenSeesNoSheet() throws Exception {
        Activity dashboard = signedInDashboard(MEMBER_A);
        // The consent lookup is a GET that succeeded, so the missing sheet reflects complete
        // consent rather than a failed call.
        Recorded asked = StubServer.lastRequest("member/consent-details");
        assertEquals("GET", asked.method);
        assertEquals(200, asked.status);
        assertNull(consentSheet(dashboard));
    }

    @Test
    public void aRecycledClaimCardShowsTheDateOfTheClaimItNowHolds() throws Exception {
        Activity dashboard = signedInDashboard(MEMBER_A);
        RecyclerView cards = dashboard.findViewById(R.id.noti_recylcerview);
        List<DashboardNotiCardListData> claims = new ArrayList<>();
        // One claim whose intimation date is the literal string "null" and one with an
        // epoch-millisecond string.
        for (String intimated : new String[]{"null", "1790510400000"}) {
            DashboardNotiCardListData claim = new DashboardNotiCardListData();
            claim.setClaimID("CLM-" + intimated);
            claim.setApproveStatus("Approved");
            claim.setIntimationDate(intimated);
            claims.add(claim);
        }
        DashboardNotiCustomAdapter adapter = new DashboardNotiCustomAdapter(claims, dashboard);
        DashboardNotiCustomAdapter.ViewHolder card = adapter.createViewHolder(cards, 0);
        // The same holder is bound to the undated claim and then to the dated one, so the second
        // bind must show again what the first bind hid.
        adapter.bindViewHolder(card, 0);
        assertEquals(View.GONE, card.intimationLayout.getVisibility());
        adapter.bindViewHolder(card, 1);
        assertEquals(View.VISIBLE, card.intimationLayout.getVisibility());
        assertEquals(View.VISIBLE, card.intimationDate.getVisibility());
        // Expected text uses the default time zone and a US short month, as in the claims list
        // test.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(1790510400000L)), card.intimationDate.getText().toString());
    }

    @Test
    public void screenGoneBeforeTheSignInDetailsArriveDoesNotCrash() throws Exception {
        // Set up by hand because the launch must happen while the server's monitor is held.
        server();
        storeSession(MEMBER_A);
        // Number of sign-in detail requests before this launch; the wait below looks at the
        // request at this index, the one this launch makes.
        int asked = StubServer.requests("GET", "login/me").size();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread; the previous handler is restored in the
        // finally block so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The launch and the full pause, stop and destroy happen while the lock is held; the
            // pending request can only complete after the block releases it.
            synchronized (StubServer.get()) { // the server answers only once the screen is gone
                ActivityController<? extends Activity> home = launch(new Intent(app, DashboardActivity.class));
                home.pause().stop().destroy();
            }
            // Waits for the new request to be recorded with a 200, then settles so its callback
            // runs against the destroyed activity.
            waitFor(() -> StubServer.requests("GET", "login/me").size() > asked
                    && StubServer.requests("GET", "login/me").get(asked).status == 200, 20);
            settle(20);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Compared with an empty list so a failure prints the collected exceptions.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
