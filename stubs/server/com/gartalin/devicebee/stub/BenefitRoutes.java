/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (see StubServer): benefits. A member's or dependant's benefit
 * limits and sub-benefits (state "benefits": {empTransId: [{benCode, benCodeDesc, benLimit,
 * benUtilizedAmt, subBenefits: [{sbenCodeDesc, sbenBalanceLimit}]}]}), the photo by query, and
 * the documents: health certificate, insurance card and table of benefits, written from the
 * request's member, dependants and policy.
 *
 * <p>The app shows a document's 404 body as the error text, so those answer plain text.
 */
final class BenefitRoutes {

    private BenefitRoutes() {
    }

    static void register(StubServer s) {
        s.post("policy/loadBenefit", BenefitRoutes::benefits);
        s.post("policy/loadSubBenefit", BenefitRoutes::subBenefits);
        s.get("member/photo", BenefitRoutes::photo);
        s.get("member/health-certificate", BenefitRoutes::healthCertificate);
        s.get("member/health-card", BenefitRoutes::healthCard);
        s.get("member/table-of-benefit", BenefitRoutes::tableOfBenefits);
    }

    /**
     * The policy element (the member's) that holds the person with this empTransId on this
     * policy, as member or dependant; null when there is none or it is not the caller's.
     */
    private static JSONObject policyOf(Exchange x, String empTransId, String polTransId) {
        String caller = x.civilId();
        for (JSONObject m : StubServer.objects(x.server().list("members"))) {
            for (JSONObject p : StubServer.objects(m.optJSONArray("policies"))) {
                if (!p.optString("empPolTransId").equals(polTransId)) continue;
                if (caller != null && !caller.equals(p.optString("empCivilId"))) continue;
                if (StubServer.familyTransIds(p).contains(empTransId)) return p;
            }
        }
        return null;
    }

    /** The member or a dependant of a policy element, by empTransId. */
    private static JSONObject personOf(JSONObject policy, String empTransId) {
        if (policy.optString("empTransId").equals(empTransId)) return policy;
        for (JSONObject d : StubServer.objects(policy.optJSONArray("dependants"))) {
            if (d.optString("empTransId").equals(empTransId)) return d;
        }
        return null;
    }

    /** The person a loadBenefit/loadSubBenefit body names (empTransId, polTransId, polTransSrNo), or null. */
    private static JSONObject insured(Exchange x, JSONObject body) {
        String empTransId = body.optString("empTransId");
        JSONObject policy = policyOf(x, empTransId, body.optString("polTransId"));
        if (policy == null || !x.server().company().equals(body.optString("company"))) return null;
        JSONObject person = personOf(policy, empTransId);
        return person.optString("empPolTranSrNo").equals(body.optString("polTransSrNo")) ? person : null;
    }

    private static List<JSONObject> benefitsOf(StubServer s, String empTransId) {
        return StubServer.objects(s.map("benefits").optJSONArray(empTransId));
    }

    /** Body {company, empTransId, polTransId, polTransSrNo}: that person's benefits with their balance. */
    private static void benefits(Exchange x) throws Exception {
        JSONObject person = insured(x, x.json());
        if (person == null) {
            x.notFound("Member not found");
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject b : benefitsOf(x.server(), person.optString("empTransId"))) {
            BigDecimal limit = new BigDecimal(b.optString("benLimit"));
            BigDecimal used = new BigDecimal(b.optString("benUtilizedAmt"));
            out.put(StubServer.obj("benCode", b.optString("benCode"), "benLimit", b.optString("benLimit"),
                    "benCodeDesc", b.optString("benCodeDesc"), "benUtilizedAmt", b.optString("benUtilizedAmt"),
                    "benBalanceLimit", limit.subtract(used).setScale(3).toPlainString()));
        }
        x.reply(out);
    }

    /**
     * Body {company, empTransId, polTransId, polTransSrNo, benCode}: the sub-benefits of that
     * benefit [{sbenCodeDesc, sbenBalanceLimit}], or {messageType "E"} when it has none.
     */
    private static void subBenefits(Exchange x) throws Exception {
        JSONObject body = x.json();
        JSONObject person = insured(x, body);
        if (person == null) {
            x.notFound("Member not found");
            return;
        }
        for (JSONObject b : benefitsOf(x.server(), person.optString("empTransId"))) {
            if (!b.optString("benCode").equals(body.optString("benCode"))) continue;
            JSONArray out = new JSONArray();
            for (JSONObject sb : StubServer.objects(b.optJSONArray("subBenefits"))) {
                out.put(StubServer.obj("sbenCodeDesc", sb.optString("sbenCodeDesc"),
                        "sbenBalanceLimit", sb.optString("sbenBalanceLimit")));
            }
            if (out.length() == 0) x.message(200, "No sub-benefits", "E");
            else x.reply(out);
            return;
        }
        x.message(200, "No sub-benefits", "E");
    }

    /** Query company, civilId: the photo posted for that civil id (state "photos"), else 404. */
    private static void photo(Exchange x) throws Exception {
        byte[] photo = x.server().company().equals(x.query("company")) ? x.server().photo(x.query("civilId")) : null;
        if (photo == null) {
            x.notFound("No photo");
            return;
        }
        x.bytes(200, photo.length > 3 && photo[0] == (byte) 0x89 && photo[1] == 'P' ? "image/png" : "image/jpeg", photo);
    }

    private static void missing(Exchange x, String message) throws IOException {
        x.bytes(404, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    /** The policy element named by query company, empTransId (the member), polTransId and polLobCode, or null. */
    private static JSONObject memberPolicy(Exchange x) {
        JSONObject p = policyOf(x, x.query("empTransId"), x.query("polTransId"));
        if (p == null || !x.server().company().equals(x.query("company"))
                || !p.optString("empTransId").equals(x.query("empTransId"))
                || !p.optJSONObject("policy").optString("polLobCode").equals(x.query("polLobCode"))) return null;
        return p;
    }

    private static List<String> policyLines(JSONObject p) {
        JSONObject pol = p.optJSONObject("policy");
        List<String> lines = new ArrayList<>();
        lines.add("Policy number: " + pol.optString("polNo"));
        lines.add("Plan: " + p.optString("empPlanDesc"));
        lines.add("Period: " + p.optString("empFmDt") + " to " + p.optString("empToDt"));
        lines.add("");
        return lines;
    }

    private static String personLine(JSONObject person) {
        return person.optString("empName") + ", " + person.optString("empRelationDesc")
                + ", member id " + person.optString("empMemberId") + ", civil id " + person.optString("empCivilId");
    }

    /**
     * Query company, empTransId, polTransId, polLobCode and, optionally, dependentTransIds (comma
     * separated): a certificate naming the member and those dependants.
     */
    private static void healthCertificate(Exchange x) throws Exception {
        JSONObject p = memberPolicy(x);
        if (p == null) {
            missing(x, "Member not found");
            return;
        }
        List<String> lines = policyLines(p);
        lines.add("This certifies that the following persons are insured under the policy above:");
        lines.add(personLine(p));
        String ids = x.query("dependentTransIds");
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                JSONObject d = personOf(p, id.trim());
                if (d == null || d == p) {
                    missing(x, "Dependant " + id.trim() + " not found on this policy");
                    return;
                }
                lines.add(personLine(d));
            }
        }
        x.pdf(Pdf.document("Health Certificate", lines));
    }

    /** Query company, empTransId, polTransId, polLobCode: the member's insurance card. */
    private static void healthCard(Exchange x) throws Exception {
        JSONObject p = memberPolicy(x);
        if (p == null) {
            missing(x, "Member not found");
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Name: " + p.optString("empName"));
        lines.add("Member id: " + p.optString("empMemberId"));
        lines.add("Civil id: " + p.optString("empCivilId"));
        lines.addAll(policyLines(p));
        lines.add("Line of business: " + p.optJSONObject("policy").optString("polLobCode"));
        x.pdf(Pdf.document("Insurance Card", lines));
    }

    /**
     * Query company, empPolTransId, empPlan, empSubPlan: the plan's benefits and limits (those of
     * the caller's policy element on that policy and plan); 404 when there is none.
     */
    private static void tableOfBenefits(Exchange x) throws Exception {
        String caller = x.civilId();
        JSONObject p = null;
        if (x.server().company().equals(x.query("company"))) {
            for (JSONObject m : StubServer.objects(x.server().list("members"))) {
                for (JSONObject e : StubServer.objects(m.optJSONArray("policies"))) {
                    if (e.optString("empPolTransId").equals(x.query("empPolTransId"))
                            && e.optString("empPlan").equals(x.query("empPlan"))
                            && e.optString("empSubPlan").equals(x.query("empSubPlan"))
                            && (caller == null || caller.equals(e.optString("empCivilId")))) p = e;
                }
            }
        }
        if (p == null) {
            missing(x, "Policy not found");
            return;
        }
        List<JSONObject> benefits = benefitsOf(x.server(), p.optString("empTransId"));
        if (benefits.isEmpty()) {
            missing(x, "No table of benefits for plan " + x.query("empPlan") + "/" + x.query("empSubPlan"));
            return;
        }
        List<String> lines = policyLines(p);
        lines.add("Plan code: " + p.optString("empPlan") + "/" + p.optString("empSubPlan"));
        for (JSONObject b : benefits) {
            lines.add(b.optString("benCodeDesc") + ": limit " + b.optString("benLimit"));
            for (JSONObject sb : StubServer.objects(b.optJSONArray("subBenefits"))) {
                lines.add("    " + sb.optString("sbenCodeDesc"));
            }
        }
        x.pdf(Pdf.document("Table of Benefits", lines));
    }
}
