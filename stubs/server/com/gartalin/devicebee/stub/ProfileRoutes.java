/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): the side menu's personal and bank details. The
 * cities of a country, and the member's and dependants' records, changed in the state so that
 * login/me answers the changes.
 */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(StubServer s) {
        s.post("common/state", ProfileRoutes::states);
        s.post("member/updateMember", ProfileRoutes::updateMember);
        s.post("member/updateMemberBank", ProfileRoutes::updateMemberBank);
        s.post("member/load-member", ProfileRoutes::loadMember);
    }

    /** Body {company, country}: the country's cities [{acCode, acDesc}] (state "states": {country: [...]}). */
    private static void states(Exchange x) throws Exception {
        JSONObject body = x.json();
        JSONArray cities = x.server().map("states").optJSONArray(body.optString("country"));
        x.reply(cities == null ? new JSONArray() : cities);
    }

    /**
     * Multipart part {@code data} {company, empTransId, polTransId, polTransSrNo, civilId, mobileNo,
     * city, poBox, address, emailId}: the contact details of that person (the caller or a
     * dependant on the caller's policy).
     */
    private static void updateMember(Exchange x) throws Exception {
        Part data = x.part("data");
        if (data == null) {
            x.message(400, "No member data", "E");
            return;
        }
        JSONObject d = data.json();
        JSONObject[] found = find(x, d.optString("empTransId"), d.optString("polTransId"));
        if (found == null) {
            x.message(404, "Member not found", "E");
            return;
        }
        JSONObject person = found[1];
        StubServer.put(person, "empMobileNo", d.optString("mobileNo"));
        StubServer.put(person, "empEmailId", d.optString("emailId"));
        StubServer.put(person, "empPoBox", d.optString("poBox"));
        StubServer.put(person, "empAddr01", d.optString("address"));
        if (d.has("city")) StubServer.put(person, "empCity", d.optString("city"));
        x.message(200, "Member Details Updated", "S");
    }

    /**
     * Body {company, empTransId, polTransId, polTransSrNo, bankCode, bankAcNo, bankBranch,
     * bankSwiftCode}: the bank details of that person (the caller or a dependant). The answer is
     * the updated member record, the policy's element as login/me gives it (BankDetails stores it
     * as the current policy), with {@code message} and {@code messageType}.
     */
    private static void updateMemberBank(Exchange x) throws Exception {
        JSONObject body = x.json();
        JSONObject[] found = find(x, body.optString("empTransId"), body.optString("polTransId"));
        if (found == null) {
            x.message(404, "Member not found", "E");
            return;
        }
        JSONObject person = found[1];
        StubServer.put(person, "empBankCode", body.optString("bankCode"));
        StubServer.put(person, "empBankAcNo", body.optString("bankAcNo"));
        StubServer.put(person, "empBankBranch", body.optString("bankBranch"));
        StubServer.put(person, "empBankSwiftCode", body.optString("bankSwiftCode"));
        JSONObject reply = new JSONObject(found[0].toString());
        StubServer.put(reply, "message", "Bank Details Updated");
        StubServer.put(reply, "messageType", "S");
        x.reply(reply);
    }

    /**
     * Body {company, empTransId, polTransId, polTransSrNo}: that person's record (the caller or a
     * dependant), its bank fields "null" where none are kept.
     */
    private static void loadMember(Exchange x) throws Exception {
        JSONObject body = x.json();
        JSONObject[] found = find(x, body.optString("empTransId"), body.optString("polTransId"));
        if (found == null) {
            x.message(404, "Member not found", "E");
            return;
        }
        JSONObject reply = new JSONObject(found[1].toString());
        reply.remove("dependants");
        for (String key : new String[]{"empBankCode", "empBankAcNo", "empBankBranch", "empBankSwiftCode"}) {
            if (!reply.has(key)) StubServer.put(reply, key, "null");
        }
        x.reply(reply);
    }

    /**
     * Among the caller's policies, the element of policy polTransId and the person on it with
     * that empTransId (the member or a dependant): {element, person}, or null.
     */
    private static JSONObject[] find(Exchange x, String empTransId, String polTransId) {
        JSONObject member = x.member();
        if (member == null) return null;
        for (JSONObject policy : StubServer.objects(member.optJSONArray("policies"))) {
            if (!polTransId.equals(policy.optString("empPolTransId"))) continue;
            if (empTransId.equals(policy.optString("empTransId"))) return new JSONObject[]{policy, policy};
            for (JSONObject d : StubServer.objects(policy.optJSONArray("dependants"))) {
                if (empTransId.equals(d.optString("empTransId"))) return new JSONObject[]{policy, d};
            }
        }
        return null;
    }
}
