package com.gartalin.devicebee.Dashboard.Benefits;

import static com.gartalin.devicebee.AppTestSupport.launch;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.storeSession;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.AppTestSupport.waitForStartedActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartalin.devicebee.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Steps the benefits tests share: opening Benefits as the Home tile does, tapping rows, reading the PDF shown. */
final class BenefitSteps {

    /**
     * Holds static helpers only.
     */
    private BenefitSteps() {
    }

    /** Signs the member in and opens Benefits with the intent the Home tile builds. */
    static Activity openBenefits(String member) throws Exception {
        server();
        storeSession(member);
        return launch(new Intent(RuntimeEnvironment.getApplication(), Benefits.class)).get();
    }

    /** The shown TextView under a view with exactly this text, or null. */
    static TextView findText(View v, String text) {
        // Hidden subtrees are skipped, so a hidden copy of the same text is never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact and case-sensitive, and the search is depth-first, so the first match
        // in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for a text to show under a view, then taps the view around it that listens for taps. */
    static void tap(View root, String text) {
        TextView[] found = new TextView[1];
        // The one-element array carries the result out of the lambda, which can only capture
        // effectively final locals.
        waitFor(() -> (found[0] = findText(root, text)) != null, 20);
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The loop above climbs from the label to the nearest ancestor with a click listener,
        // since rows often listen on the row rather than on its text.
        v.performClick();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The next activity the app starts (waiting for it), checked against the screen expected. */
    static Intent started(Class<? extends Activity> screen) {
        Intent next = waitForStartedActivity(30);
        // Compares class names because the intent holds only a component name.
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + screen.getName());
        }
        return next;
    }

    /** Waits for PdfActivity's viewer to load a document and answers its bytes. */
    static byte[] shownPdf(Activity pdf) {
        PDFView view = pdf.findViewById(R.id.pdfView);
        waitFor(() -> view.getDocument() != null, 30);
        return view.getDocument();
    }

    /** The text of a PDF the server stand-in wrote (its content streams are plain). */
    static String text(byte[] pdf) {
        // ISO-8859-1 maps every byte to one char, so any byte array converts without loss and
        // plain text in the content streams can be searched.
        return new String(pdf, StandardCharsets.ISO_8859_1);
    }
}
