package com.gartalin.devicebee.Dashboard.Home;

import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.waitForStartedActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.Home.Claims.Claims;
import com.gartalin.devicebee.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps the claims and pre-approval tests share. */
public final class ClaimSteps {

    /**
     * Only static steps; not meant to be instantiated.
     */
    private ClaimSteps() {
    }

    /** Signs the member in, opens the Claims menu as Home's tile does and taps the row with this title. */
    public static Intent openFromClaimsMenu(String member, int titleRes) throws Exception {
        server();
        storeSession(member);
        Activity claims = launch(new Intent(RuntimeEnvironment.getApplication(), Claims.class)).get();
        String title = claims.getString(titleRes);
        RecyclerView menu = claims.findViewById(R.id.claim_recyclerView);
        // The menu fills after launch, so the row is waited for before it is clicked.
        waitFor(() -> row(menu, R.id.textleave, title) != null, 20);
        // The click goes to card_view2 inside the row, not to the row view itself.
        row(menu, R.id.textleave, title).findViewById(R.id.card_view2).performClick();
        // The intent is returned without being launched, so the caller can check which screen it
        // targets first.
        return waitForStartedActivity(20);
    }

    /** The shown row of a list whose view {@code id} has this text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        // Only children laid out right now are searched. A row scrolled out of view is not found
        // and gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** The texts of view {@code id} in the shown rows of a list, top to bottom. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every shown row must have a TextView with this id, or the cast or call fails the
            // test.
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The texts of the shown TextViews under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view drops its whole subtree, so texts under a GONE or INVISIBLE parent are
        // never collected.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The next activity the app started, checked against the screen expected. */
    public static Intent started(Class<? extends Activity> screen) {
        // Takes the next started intent off the queue. If anything else started first, the check
        // fails; it does not search further.
        Intent next = waitForStartedActivity(30);
        // An intent with no component, such as an implicit one, fails too.
        if (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next + ", not " + screen.getName());
        }
        return next;
    }

    /** No activity started since the last look. */
    public static boolean noneStarted() {
        // Consumes the next started entry, if there is one.
        return nextStartedActivity() == null;
    }

    /** Waits for PdfActivity's viewer to load a document with pages and answers its text. */
    public static String shownPdf(Activity pdf) {
        PDFView view = pdf.findViewById(R.id.pdfView);
        // The document bytes are read only once the viewer reports at least one page.
        waitFor(() -> view.getPageCount() > 0, 30);
        // ISO-8859-1 maps every byte to one char, so binary content cannot fail to decode and
        // plain text in the file can be matched as is.
        return new String(view.getDocument(), StandardCharsets.ISO_8859_1);
    }
}
