/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Part of the server stand-in (see StubServer): what the dashboard's Home tab asks for when it
 * opens. Notifications, consents, the profile photo and the latest claims, from the state.
 */
final class HomeRoutes {

    /** How many claims {@code claims/latestes} answers, newest first. */
    static final int LATEST_CLAIMS = 5;

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.get("member/notifications", HomeRoutes::notifications);
        s.get("member/consent-details", HomeRoutes::consents);
        s.get("member/photo/{company}/{civilId}", HomeRoutes::photo);
        s.post("claims/latestes", HomeRoutes::latestClaims);
    }

    /**
     * The caller's notifications (state "notifications": {civilId: [{mnId, mnMessage, mnReadYn,
     * mnUserId?}]}), without those marked cleared ({@code mnClearYn} "1").
     */
    private static void notifications(Exchange x) throws Exception {
        String civilId = x.civilId();
        if (x.server().member(civilId) == null) {
            x.reply(401, StubServer.obj("message", "Unauthorized"));
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject n : StubServer.objects(x.server().map("notifications").optJSONArray(civilId))) {
            if (!"1".equals(n.optString("mnClearYn"))) out.put(n);
        }
        x.reply(out);
    }

    /**
     * One consent row per person (the member, then the dependants) from state "consents"
     * [{gcdCivilId, gcdEmailYn, gcdSmsYn, gcdDataProcessYn}]; a person with no row has given none.
     */
    private static void consents(Exchange x) throws Exception {
        String civilId = x.civilId();
        if (x.server().member(civilId) == null) {
            x.reply(401, StubServer.obj("message", "Unauthorized"));
            return;
        }
        JSONArray out = new JSONArray();
        for (String id : x.server().familyCivilIds(civilId)) out.put(consent(x.server(), id));
        x.reply(out);
    }

    /** The consent row of a civil id, created with no consent given when there is none. */
    static JSONObject consent(StubServer s, String civilId) {
        for (JSONObject c : StubServer.objects(s.list("consents"))) {
            if (civilId.equals(c.optString("gcdCivilId"))) return c;
        }
        JSONObject c = StubServer.obj("gcdCivilId", civilId, "gcdEmailYn", "0", "gcdSmsYn", "0", "gcdDataProcessYn", "0");
        s.list("consents").put(c);
        return c;
    }

    /** The photo posted for the civil id (state "photos": {civilId: base64}), else 404. */
    private static void photo(Exchange x) throws Exception {
        byte[] photo = x.var("company").equals(x.server().company()) ? x.server().photo(x.var("civilId")) : null;
        if (photo == null) {
            x.notFound("No photo");
            return;
        }
        x.bytes(200, photo.length > 3 && photo[0] == (byte) 0x89 && photo[1] == 'P' ? "image/png" : "image/jpeg", photo);
    }

    /**
     * Body {company, polTransId, empTransId}: the latest claims (state "claims", matched on
     * cbPolTransId and the cbEmpTransId of the member or a dependant of that policy), newest first.
     * A policy the caller does not hold has none.
     */
    private static void latestClaims(Exchange x) throws Exception {
        JSONObject body = x.json();
        String polTransId = body.optString("polTransId");
        JSONObject policy = x.server().policy(body.optString("empTransId"), polTransId);
        String caller = x.civilId();
        List<JSONObject> found = new ArrayList<>();
        if (policy != null && (caller == null || caller.equals(policy.optString("empCivilId")))) {
            found = claimsOf(x.server(), policy);
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < found.size() && i < LATEST_CLAIMS; i++) out.put(found.get(i));
        x.reply(out);
    }

    /** The claims of a policy element's member and dependants, newest intimation first. */
    static List<JSONObject> claimsOf(StubServer s, JSONObject policy) {
        Set<String> family = StubServer.familyTransIds(policy);
        String polTransId = policy.optString("empPolTransId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : StubServer.objects(s.list("claims"))) {
            if (polTransId.equals(c.optString("cbPolTransId")) && family.contains(c.optString("cbEmpTransId"))) {
                found.add(c);
            }
        }
        found.sort((a, b) -> Long.compare(millis(b), millis(a)));
        return found;
    }

    private static long millis(JSONObject claim) {
        try {
            return Long.parseLong(claim.optString("cbIntmDt"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
