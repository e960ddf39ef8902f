/*
 * Checks the privacy notice reached from sign-in and from registration. openNotice taps the
 * privacyNotice link and checks the activityName extra that PdfActivity receives. It waits for the
 * PDF to load and confirms the stub served member/privacy-notice with status 200 and no
 * Authorization header. Each test then presses the back arrow and checks where the app goes next.
 */
package com.gartalin.devicebee.Login;

import static com.gartalin.devicebee.AppTestSupport.nextStartedActivity;
import static com.gartalin.devicebee.AppTestSupport.server;
import static com.gartalin.devicebee.AppTestSupport.waitFor;
import static com.gartalin.devicebee.SideMenu.MenuSteps.intent;
import static com.gartalin.devicebee.SideMenu.MenuSteps.open;
import static com.gartalin.devicebee.SideMenu.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gartalin.devicebee.Dashboard.PDFViewer.PdfActivity;
import com.gartalin.devicebee.R;
import com.gartalin.devicebee.Register.RegisterActivity;
import com.gartalin.devicebee.stub.Recorded;
import com.gartalin.devicebee.stub.StubServer;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3, job 3 (and job 2's link): the privacy notice before sign-in, from sign-in and from registration. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyNoticeTest {

    /** Opens the notice from a screen's privacyNotice link and waits for the document. */
    private Activity openNotice(Activity from, String activityName) {
        from.findViewById(R.id.privacyNotice).performClick();
        Intent pdf = started(PdfActivity.class);
        // The extra tells the notice which screen opened it: "Privacy Notice1" from sign-in and
        // "Privacy Notice2" from registration.
        assertEquals(activityName, pdf.getStringExtra("activityName"));
        Activity notice = open(pdf);
        PDFView view = notice.findViewById(R.id.pdfView);
        waitFor(() -> view.getDocument() != null, 20);
        assertTrue(view.getPageCount() >= 1);
        Recorded request = StubServer.lastRequest("member/privacy-notice");
        assertEquals(200, request.status);
        // The notice is fetched before sign-in, so the request must carry no bearer token.
        assertNull(request.header("Authorization"));
        return notice;
    }

    @Test
    public void theNoticeLoadsFromSignInAndBackReturnsThere() {
        server();
        Activity login = open(intent(LoginActivity.class));
        Activity notice = openNotice(login, "Privacy Notice1");
        notice.findViewById(R.id.backArrow).performClick();
        assertTrue(notice.isFinishing());
        // From sign-in, back only finishes the notice and starts nothing new.
        assertNull(nextStartedActivity());
    }

    @Test
    public void theNoticeLoadsFromRegistrationAndBackReturnsThere() {
        server();
        Activity login = open(intent(LoginActivity.class));
        login.findViewById(R.id.register).performClick();
        Activity register = open(started(RegisterActivity.class));
        Activity notice = openNotice(register, "Privacy Notice2");
        notice.findViewById(R.id.backArrow).performClick();
        // From registration, back starts RegisterActivity again instead of just finishing.
        started(RegisterActivity.class);
    }
}
