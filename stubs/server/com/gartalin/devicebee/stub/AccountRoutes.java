/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import com.gartalin.devicebee.Variables.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (see StubServer): the account around a session. Registration of
 * an insured person as an app member, the privacy notice (no sign-in needed) and the revoking
 * of a token at sign-out.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.post("login/register", AccountRoutes::register);
        s.get("member/privacy-notice", AccountRoutes::privacyNotice);
        s.post(URI.create(Constant.RevokeToken).getPath(), AccountRoutes::revoke);
    }

    /**
     * Body {civilId, mobileNo, emailId, password, company}. A person insured on a policy but not
     * yet a member of the app (state "insured": [{civilId, policies[]}]) becomes one: the
     * password is kept, the mobile number and email go on the person's policy records, and the
     * civil id and password then sign in. A civil id already registered, or unknown, is refused.
     */
    private static void register(Exchange x) throws Exception {
        JSONObject body = x.json();
        String civilId = body.optString("civilId");
        if (!x.server().company().equals(body.optString("company"))) {
            x.message(400, "Unknown company", "E");
            return;
        }
        if (x.server().member(civilId) != null) {
            x.message(409, "Civil ID " + civilId + " is already registered", "E");
            return;
        }
        JSONArray insured = x.server().list("insured");
        for (int i = 0; i < insured.length(); i++) {
            JSONObject person = insured.optJSONObject(i);
            if (person == null || !civilId.equals(person.optString("civilId"))) continue;
            for (JSONObject policy : StubServer.objects(person.optJSONArray("policies"))) {
                StubServer.put(policy, "empMobileNo", body.optString("mobileNo"));
                StubServer.put(policy, "empEmailId", body.optString("emailId"));
            }
            StubServer.put(person, "password", body.optString("password"));
            insured.remove(i);
            x.server().list("members").put(person);
            x.message(200, "Registration successful. Please sign in.", "S");
            return;
        }
        x.message(404, "Civil ID " + civilId + " is not insured with us", "E");
    }

    /**
     * The privacy notice of the company the {@code company} header names (state "privacyNotice":
     * the lines of the notice), as a PDF; 404 for another company.
     */
    private static void privacyNotice(Exchange x) throws Exception {
        String company = x.header("company");
        if (!x.server().company().equals(company)) {
            x.notFound("No privacy notice for company " + company);
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Company " + company);
        lines.add("");
        JSONArray text = x.server().list("privacyNotice");
        for (int i = 0; i < text.length(); i++) lines.add(text.optString(i));
        x.pdf(Pdf.document("Privacy Notice", lines));
    }

    /**
     * Form fields token, client_id and client_secret (as for Constant.Token): the token is
     * forgotten, so later calls carrying it get 401. A token this server did not issue is
     * answered the same way, as OAuth revocation does.
     */
    private static void revoke(Exchange x) throws Exception {
        if (!Constant.qlmUser.equals(x.form("client_id")) || !Constant.qlmPassword.equals(x.form("client_secret"))) {
            x.reply(401, StubServer.obj("error", "invalid_client", "message", "Unknown client"));
            return;
        }
        String token = x.form("token");
        if (token == null || token.isEmpty()) {
            x.reply(400, StubServer.obj("error", "invalid_request", "message", "No token to revoke"));
            return;
        }
        x.server().revoke(token);
        x.message(200, "Token revoked", "S");
    }
}
