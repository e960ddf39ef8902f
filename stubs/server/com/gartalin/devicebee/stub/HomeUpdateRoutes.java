/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Part of the server stand-in (see StubServer): what the dashboard's Home tab posts. The consent
 * sheet's choices (state "consents", read back by GET member/consent-details in HomeRoutes) and a
 * new profile photo (state "photos", served by member/photo/{company}/{civilId}).
 */
final class HomeUpdateRoutes {

    private HomeUpdateRoutes() {
    }

    static void register(StubServer s) {
        s.post("member/consent-details", HomeUpdateRoutes::saveConsents);
        s.post("member/updateMemberPhoto", HomeUpdateRoutes::updatePhoto);
    }

    /**
     * Body: a JSON array of {gcdCivilId, gcdEmailYn, gcdSmsYn, gcdDataProcessYn}, one per person of
     * the caller's family (the member and dependants). Flags are "0" or "1". All rows are checked
     * before any is kept.
     */
    private static void saveConsents(Exchange x) throws Exception {
        String civilId = x.civilId();
        if (x.server().member(civilId) == null) {
            x.reply(401, StubServer.obj("message", "Unauthorized"));
            return;
        }
        JSONArray rows;
        try {
            rows = x.jsonArray();
        } catch (IllegalArgumentException e) {
            x.message(400, "A list of consent details is required", "E");
            return;
        }
        List<String> family = x.server().familyCivilIds(civilId);
        List<JSONObject> given = StubServer.objects(rows);
        if (given.isEmpty()) {
            x.message(400, "A list of consent details is required", "E");
            return;
        }
        for (JSONObject row : given) {
            String id = row.optString("gcdCivilId");
            if (!family.contains(id)) {
                x.message(403, "Civil id " + id + " is not on your policy", "E");
                return;
            }
            for (String flag : new String[]{"gcdEmailYn", "gcdSmsYn", "gcdDataProcessYn"}) {
                String v = row.optString(flag);
                if (!v.equals("0") && !v.equals("1")) {
                    x.message(400, flag + " of " + id + " must be 0 or 1", "E");
                    return;
                }
            }
        }
        for (JSONObject row : given) {
            JSONObject kept = HomeRoutes.consent(x.server(), row.optString("gcdCivilId"));
            for (String flag : new String[]{"gcdEmailYn", "gcdSmsYn", "gcdDataProcessYn"}) {
                StubServer.put(kept, flag, row.optString(flag));
            }
        }
        x.message(200, "Consent details updated", "S");
    }

    /**
     * Multipart: part "data" = {company, empTransId, polTransId, polTransSrNo, civilId} of the
     * caller's own policy, part "attachments" = the photo (JPEG or PNG bytes), kept under civilId.
     */
    private static void updatePhoto(Exchange x) throws Exception {
        String caller = x.civilId();
        if (x.server().member(caller) == null) {
            x.reply(401, StubServer.obj("message", "Unauthorized"));
            return;
        }
        Part dataPart = x.part("data");
        JSONObject data;
        try {
            data = dataPart == null ? null : dataPart.json();
        } catch (IllegalArgumentException e) {
            data = null;
        }
        if (data == null) {
            x.message(400, "The member data is missing", "E");
            return;
        }
        Part photo = x.part("attachments");
        if (photo == null || photo.bytes.length == 0) {
            x.message(400, "The photo is missing", "E");
            return;
        }
        if (!isImage(photo.bytes)) {
            x.message(400, "The photo must be a JPEG or PNG image", "E");
            return;
        }
        if (!x.server().company().equals(data.optString("company"))) {
            x.message(400, "Unknown company " + data.optString("company"), "E");
            return;
        }
        JSONObject policy = x.server().policy(data.optString("empTransId"), data.optString("polTransId"));
        String civilId = data.optString("civilId");
        if (policy == null || !policy.optString("empPolTranSrNo").equals(data.optString("polTransSrNo"))
                || !caller.equals(policy.optString("empCivilId"))
                || !(civilId.equals(policy.optString("empCivilId")) || civilId.equals(policy.optString("empMemberId")))) {
            x.message(403, "The photo can only be changed for your own membership", "E");
            return;
        }
        x.server().putPhoto(civilId, photo.bytes);
        x.message(200, "Photo updated", "S");
    }

    private static boolean isImage(byte[] b) {
        boolean jpeg = b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
        boolean png = b.length > 7 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return jpeg || png;
    }
}
