/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the server stand-in (see StubServer): claims and pre-approvals. Claims live in state
 * "claims" (the store that claims/latestes reads too): claims/register adds one with its
 * attachments' names, claims/tracking lists a policy's, claims/print and member/claims-experience
 * write them as PDFs. Pre-approvals live in state "preApprovals" [{paRefId, paEmpName,
 * paEmpTransId, paPolTransId, paEstAmount, paAppliedDate, paApprvStatusDesc, paProvider,
 * paCustCode, paCurrency}].
 */
final class ClaimRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu", Locale.US)
            .withResolverStyle(ResolverStyle.STRICT);

    private ClaimRoutes() {
    }

    static void register(StubServer s) {
        s.post("claims/register", ClaimRoutes::registerClaim);
        s.get("claims/tracking", ClaimRoutes::tracking);
        s.get("claims/print", ClaimRoutes::print);
        s.get("member/claims-experience", ClaimRoutes::experience);
        s.get("claims/pre-approval-tracking", ClaimRoutes::preApprovals);
        s.get("claims/pre-approval/{refId}/receipt", ClaimRoutes::receipt);
    }

    /**
     * Multipart: part "data" {company, empTransId, polTransId, civilId, memberName, treatmentDate
     * dd/MM/yyyy, providerName, amount, currency} and one "attachments" part a file. The claim is
     * kept as Intimated now, for the member or dependant of that civil id on the caller's policy.
     */
    private static void registerClaim(Exchange x) throws Exception {
        Part dataPart = x.part("data");
        if (dataPart == null) {
            x.message(400, "Claim details are missing", "E");
            return;
        }
        JSONObject data = dataPart.json();
        JSONObject policy = x.server().policy(data.optString("empTransId"), data.optString("polTransId"));
        if (policy == null || !data.optString("company").equals(x.server().company()) || !holds(x, policy)) {
            x.message(404, "Policy not found", "E");
            return;
        }
        JSONObject person = personOf(policy, data.optString("civilId"));
        if (person == null) {
            x.message(400, "The member is not covered by this policy", "E");
            return;
        }
        try {
            LocalDate.parse(data.optString("treatmentDate"), DAY);
        } catch (DateTimeParseException e) {
            x.message(400, "Invalid treatment date", "E");
            return;
        }
        String provider = data.optString("providerName").trim();
        if (provider.isEmpty()) {
            x.message(400, "Provider name is required", "E");
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(data.optString("amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            x.message(400, "Invalid amount", "E");
            return;
        }
        List<Part> files = x.parts("attachments");
        if (files.isEmpty()) {
            x.message(400, "Please attach at least one file", "E");
            return;
        }
        JSONArray names = new JSONArray();
        for (Part f : files) names.put(f.filename);

        long transId = 900000;
        for (JSONObject c : StubServer.objects(x.server().list("claims"))) {
            try {
                transId = Math.max(transId, Long.parseLong(c.optString("cbTransId")));
            } catch (NumberFormatException ignored) {
                // not a number: not counted
            }
        }
        transId++;
        long now = System.currentTimeMillis();
        String refNo = "CLM-" + Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).getYear() + "-" + transId;
        JSONObject claim = StubServer.obj(
                "cbTransId", String.valueOf(transId),
                "mbRefNo", refNo,
                "cbMemName", person.optString("empName"),
                "cbEmpTransId", person.optString("empTransId"),
                "cbPolTransId", policy.optString("empPolTransId"),
                "cbIntGrossAmtFc", String.format(Locale.US, "%.3f", amount),
                "cbCurrency", data.optString("currency"),
                "cbIntmDt", String.valueOf(now),
                "cbStatusDesc", "Intimated",
                "cbProvName", provider,
                "cbTreatmentDt", data.optString("treatmentDate"),
                "cbAttachments", names);
        x.server().list("claims").put(claim);
        x.reply(StubServer.obj("message", "Your claim has been registered with reference " + refNo,
                "messageType", "S", "mbRefNo", refNo, "cbTransId", String.valueOf(transId)));
    }

    /** Query company, empTransId, polTransId: the claims of that policy's family, newest first. */
    private static void tracking(Exchange x) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject policy = x.server().policy(x.query("empTransId"), x.query("polTransId"));
        if (policy != null && x.server().company().equals(x.query("company")) && holds(x, policy)) {
            for (JSONObject c : HomeRoutes.claimsOf(x.server(), policy)) out.put(c);
        }
        x.reply(out);
    }

    /**
     * Query company, empTransId, polLobCode, code (a cbTransId): that claim as a PDF, when it is a
     * claim of the family of one of the caller's policies of that empTransId and line of business.
     */
    private static void print(Exchange x) throws Exception {
        String code = x.query("code");
        if (x.server().company().equals(x.query("company"))) {
            for (JSONObject policy : callersPolicies(x)) {
                if (!policy.optString("empTransId").equals(x.query("empTransId"))
                        || !policy.optJSONObject("policy").optString("polLobCode").equals(x.query("polLobCode"))) continue;
                for (JSONObject c : HomeRoutes.claimsOf(x.server(), policy)) {
                    if (c.optString("cbTransId").equals(code)) {
                        x.pdf(Pdf.document("Claim " + c.optString("mbRefNo"), claimLines(policy, c)));
                        return;
                    }
                }
            }
        }
        x.notFound("Claim not found");
    }

    private static List<String> claimLines(JSONObject policy, JSONObject c) {
        List<String> lines = new ArrayList<>();
        lines.add("Reference: " + c.optString("mbRefNo"));
        lines.add("Policy: " + policy.optJSONObject("policy").optString("polNo"));
        lines.add("Member: " + c.optString("cbMemName"));
        lines.add("Provider: " + c.optString("cbProvName"));
        if (c.has("cbTreatmentDt")) lines.add("Treatment date: " + c.optString("cbTreatmentDt"));
        lines.add("Intimation date: " + day(c.optString("cbIntmDt")));
        lines.add("Amount: " + c.optString("cbCurrency") + " " + money(c.optString("cbIntGrossAmtFc")));
        lines.add("Status: " + c.optString("cbStatusDesc"));
        JSONArray files = c.optJSONArray("cbAttachments");
        if (files != null) {
            lines.add("Attachments:");
            for (int i = 0; i < files.length(); i++) lines.add("  " + files.optString(i));
        }
        return lines;
    }

    /**
     * Query company, empTransId, polTransId, polLobCode: the policy's claims, one line each, with
     * their count and the totals per currency and per status.
     */
    private static void experience(Exchange x) throws Exception {
        JSONObject policy = x.server().policy(x.query("empTransId"), x.query("polTransId"));
        if (policy == null || !x.server().company().equals(x.query("company")) || !holds(x, policy)
                || !policy.optJSONObject("policy").optString("polLobCode").equals(x.query("polLobCode"))) {
            x.notFound("Policy not found");
            return;
        }
        List<JSONObject> claims = HomeRoutes.claimsOf(x.server(), policy);
        List<String> lines = new ArrayList<>();
        lines.add("Member: " + policy.optString("empName"));
        lines.add("Policy: " + policy.optJSONObject("policy").optString("polNo"));
        lines.add("");
        Map<String, Double> byCurrency = new TreeMap<>();
        Map<String, Integer> byStatus = new TreeMap<>();
        for (JSONObject c : claims) {
            lines.add(c.optString("mbRefNo") + "  " + day(c.optString("cbIntmDt")) + "  " + c.optString("cbMemName")
                    + "  " + c.optString("cbProvName") + "  " + c.optString("cbCurrency") + " "
                    + money(c.optString("cbIntGrossAmtFc")) + "  " + c.optString("cbStatusDesc"));
            byCurrency.merge(c.optString("cbCurrency"), parse(c.optString("cbIntGrossAmtFc")), Double::sum);
            byStatus.merge(c.optString("cbStatusDesc"), 1, Integer::sum);
        }
        if (claims.isEmpty()) lines.add("No claims");
        lines.add("");
        lines.add("Claims: " + claims.size());
        for (Map.Entry<String, Double> e : byCurrency.entrySet()) {
            lines.add("Total claimed: " + e.getKey() + " " + money(String.valueOf(e.getValue())));
        }
        for (Map.Entry<String, Integer> e : byStatus.entrySet()) lines.add(e.getKey() + ": " + e.getValue());
        x.pdf(Pdf.document("Claims Experience", lines));
    }

    /** Query company, empTransId, polTransId: the pre-approvals of that policy's family. */
    private static void preApprovals(Exchange x) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject policy = x.server().policy(x.query("empTransId"), x.query("polTransId"));
        if (policy != null && x.server().company().equals(x.query("company")) && holds(x, policy)) {
            for (JSONObject p : preApprovalsOf(x.server(), policy)) out.put(p);
        }
        x.reply(out);
    }

    /** Path refId, query providerId: the receipt of that pre-approval of the caller's, as a PDF. */
    private static void receipt(Exchange x) throws Exception {
        for (JSONObject policy : callersPolicies(x)) {
            for (JSONObject p : preApprovalsOf(x.server(), policy)) {
                if (p.optString("paRefId").equals(x.var("refId")) && p.optString("paCustCode").equals(x.query("providerId"))) {
                    List<String> lines = new ArrayList<>();
                    lines.add("Reference: " + p.optString("paRefId"));
                    lines.add("Policy: " + policy.optJSONObject("policy").optString("polNo"));
                    lines.add("Member: " + p.optString("paEmpName"));
                    lines.add("Provider: " + p.optString("paProvider") + " (" + p.optString("paCustCode") + ")");
                    lines.add("Applied on: " + day(p.optString("paAppliedDate")));
                    lines.add("Estimated amount: " + p.optString("paCurrency") + " " + money(p.optString("paEstAmount")));
                    lines.add("Status: " + p.optString("paApprvStatusDesc"));
                    x.pdf(Pdf.document("Pre-Approval " + p.optString("paRefId"), lines));
                    return;
                }
            }
        }
        x.notFound("Pre-approval not found");
    }

    private static List<JSONObject> preApprovalsOf(StubServer s, JSONObject policy) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : StubServer.objects(s.list("preApprovals"))) {
            if (p.optString("paPolTransId").equals(policy.optString("empPolTransId"))
                    && StubServer.familyTransIds(policy).contains(p.optString("paEmpTransId"))) {
                found.add(p);
            }
        }
        return found;
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Whether the caller holds the policy (a call without a known caller is let through, as Home's). */
    private static boolean holds(Exchange x, JSONObject policy) {
        String caller = x.civilId();
        return caller == null || caller.equals(policy.optString("empCivilId"));
    }

    private static List<JSONObject> callersPolicies(Exchange x) {
        return StubServer.objects(x.server().policies(x.civilId()));
    }

    /** The member or dependant of a policy element with this civil id (the member id standing in). */
    private static JSONObject personOf(JSONObject policy, String civilId) {
        if (civilId.isEmpty()) return null;
        List<JSONObject> people = new ArrayList<>();
        people.add(policy);
        people.addAll(StubServer.objects(policy.optJSONArray("dependants")));
        for (JSONObject p : people) {
            if (civilId.equals(p.optString("empCivilId")) || civilId.equals(p.optString("empMemberId"))) return p;
        }
        return null;
    }

    private static String day(String millis) {
        try {
            return Instant.ofEpochMilli(Long.parseLong(millis)).atZone(ZoneId.systemDefault()).toLocalDate()
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    private static double parse(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(String amount) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(parse(amount));
    }
}
