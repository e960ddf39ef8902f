/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.List;
import java.util.Locale;

/**
 * Part of the server stand-in (see StubServer): the Services tab. Emergency numbers per country
 * (state "emergencyNumbers": {home, byCountry: {ISO: [{acValue, acDesc}]}}), health tips (state
 * "healthTips": [{htTitle, htDesc}]) and health records (state "healthRecords": one list, each
 * record belonging to the family of the civil id in its thrCivilId, with its thrSysId,
 * thrCrDt/thrUpdDt and the names of the attachments it was sent in thrDocName).
 */
final class ServicesRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu", Locale.US)
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.US);

    /** The record's fields as the app sends them (besides company, thrCivilId and thrSysId). */
    private static final String[] FIELDS = {"thrVisitDt", "thrProvider", "thrDoctor", "thrDoctorRemarks",
            "thrDiagnosis", "thrBp", "thrTemp", "thrWeight", "thrHeartRate", "thrRespRate", "thrMedication",
            "thrGlucose", "thrInvestigation", "thrProcedures", "thrPersonalRemarks"};

    private ServicesRoutes() {
    }

    static void register(StubServer s) {
        s.post("common/app-codes/EMERGENCY", ServicesRoutes::emergencyNumbers);
        s.post("service/health-tips", ServicesRoutes::healthTips);
        s.post("service/load-health-record", ServicesRoutes::loadRecords);
        s.post("service/save-health-record", ServicesRoutes::saveRecord);
        s.post("service/update-health-record", ServicesRoutes::updateRecord);
        s.post("service/delete-health-record", ServicesRoutes::deleteRecord);
    }

    /**
     * Body {company, country}: the numbers of that country (ISO, any case); an empty or unknown
     * country gets the home country's. Another company has none.
     */
    private static void emergencyNumbers(Exchange x) throws Exception {
        JSONObject body = x.json();
        JSONObject codes = x.server().map("emergencyNumbers");
        JSONObject byCountry = codes.optJSONObject("byCountry");
        JSONArray out = new JSONArray();
        if (body.optString("company").equals(x.server().company()) && byCountry != null) {
            String country = body.optString("country").trim().toUpperCase(Locale.ROOT);
            if (!byCountry.has(country)) country = codes.optString("home");
            JSONArray numbers = byCountry.optJSONArray(country);
            if (numbers != null) out = numbers;
        }
        x.reply(out);
    }

    /** Body {company}: the company's health tips, in the seed's order. */
    private static void healthTips(Exchange x) throws Exception {
        boolean ours = x.json().optString("company").equals(x.server().company());
        x.reply(ours ? x.server().list("healthTips") : new JSONArray());
    }

    /**
     * Multipart "data" {company, thrCivilId}: the records of that member's family (the member's and
     * the dependants'), oldest first; an empty array when there are none. Only the member may ask.
     */
    private static void loadRecords(Exchange x) throws Exception {
        JSONObject data = data(x);
        if (data == null) return;
        String civilId = data.optString("thrCivilId");
        if (!civilId.equals(x.civilId()) || x.server().member(civilId) == null) {
            x.message(403, "You may only see your own family's health records", "E");
            return;
        }
        List<String> family = x.server().familyCivilIds(civilId);
        JSONArray out = new JSONArray();
        for (JSONObject r : StubServer.objects(x.server().list("healthRecords"))) {
            if (family.contains(r.optString("thrCivilId"))) out.put(r);
        }
        x.reply(out);
    }

    /**
     * Multipart "data" {company, thrCivilId (the member or a dependant), the record's fields} and
     * one "attachments" part a file: keeps a new record for that person.
     */
    private static void saveRecord(Exchange x) throws Exception {
        JSONObject data = data(x);
        if (data == null || !valid(x, data)) return;
        long sysId = 1000;
        for (JSONObject r : StubServer.objects(x.server().list("healthRecords"))) {
            try {
                sysId = Math.max(sysId, Long.parseLong(r.optString("thrSysId")));
            } catch (NumberFormatException ignored) {
                // not a number: not counted
            }
        }
        JSONObject record = new JSONObject();
        StubServer.put(record, "thrCivilId", data.optString("thrCivilId"));
        fill(record, data);
        StubServer.put(record, "thrDocName", names(null, x.parts("attachments")));
        StubServer.put(record, "thrSysId", String.valueOf(sysId + 1));
        StubServer.put(record, "thrCrDt", STAMP.format(LocalDateTime.now()));
        StubServer.put(record, "thrUpdDt", JSONObject.NULL);
        x.server().list("healthRecords").put(record);
        x.message(200, "Health record saved successfully", "S");
    }

    /**
     * As save, with thrSysId naming a record of the caller's family: its fields and person are
     * replaced, the attachments sent are added to its own.
     */
    private static void updateRecord(Exchange x) throws Exception {
        JSONObject data = data(x);
        if (data == null || !valid(x, data)) return;
        JSONObject record = familyRecord(x, data.optString("thrSysId"));
        if (record == null) {
            x.message(404, "Health record not found", "E");
            return;
        }
        StubServer.put(record, "thrCivilId", data.optString("thrCivilId"));
        fill(record, data);
        StubServer.put(record, "thrDocName", names(record.isNull("thrDocName") ? null
                : record.optString("thrDocName"), x.parts("attachments")));
        StubServer.put(record, "thrUpdDt", STAMP.format(LocalDateTime.now()));
        x.message(200, "Health record updated successfully", "S");
    }

    /** Multipart "data" {company, thrCivilId (the member), thrSysId}: removes that record of the family. */
    private static void deleteRecord(Exchange x) throws Exception {
        JSONObject data = data(x);
        if (data == null) return;
        JSONObject record = data.optString("thrCivilId").equals(x.civilId())
                ? familyRecord(x, data.optString("thrSysId")) : null;
        if (record == null) {
            x.message(404, "Health record not found", "E");
            return;
        }
        JSONArray all = x.server().list("healthRecords");
        for (int i = 0; i < all.length(); i++) {
            if (all.opt(i) == record) {
                all.remove(i);
                break;
            }
        }
        x.message(200, "Health record deleted successfully", "S");
    }

    /** The "data" part of the company's request as JSON, or null after answering an error. */
    private static JSONObject data(Exchange x) throws Exception {
        JSONObject data = x.part("data") == null ? null : x.part("data").json();
        if (data == null || !data.optString("company").equals(x.server().company())) {
            x.message(400, "Invalid request", "E");
            return null;
        }
        return data;
    }

    /** Checks a record to keep: a person of the caller's family, a clinic, a diagnosis, a visit day. */
    private static boolean valid(Exchange x, JSONObject data) throws Exception {
        String caller = x.civilId();
        if (x.server().member(caller) == null
                || !x.server().familyCivilIds(caller).contains(data.optString("thrCivilId"))) {
            x.message(403, "The member is not on your policy", "E");
            return false;
        }
        if (data.optString("thrProvider").trim().isEmpty() || data.optString("thrDiagnosis").trim().isEmpty()) {
            x.message(400, "Clinic and diagnosis are required", "E");
            return false;
        }
        try {
            LocalDate.parse(data.optString("thrVisitDt"), DAY);
        } catch (DateTimeParseException e) {
            x.message(400, "Invalid visit date", "E");
            return false;
        }
        return true;
    }

    /** Copies the record's fields from the request, an empty value as null. */
    private static void fill(JSONObject record, JSONObject data) {
        for (String f : FIELDS) {
            String v = data.isNull(f) ? "" : data.optString(f).trim();
            StubServer.put(record, f, v.isEmpty() ? JSONObject.NULL : v);
        }
    }

    /** The names already kept followed by those of the files sent, ", "-joined; null when none. */
    private static Object names(String kept, List<Part> files) {
        StringBuilder sb = new StringBuilder(kept == null ? "" : kept);
        for (Part f : files) {
            if (f.filename == null) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(f.filename);
        }
        return sb.length() == 0 ? JSONObject.NULL : sb.toString();
    }

    /** The record with this thrSysId that belongs to the caller's family, or null. */
    private static JSONObject familyRecord(Exchange x, String sysId) {
        String caller = x.civilId();
        if (x.server().member(caller) == null) return null;
        List<String> family = x.server().familyCivilIds(caller);
        for (JSONObject r : StubServer.objects(x.server().list("healthRecords"))) {
            if (r.optString("thrSysId").equals(sysId) && family.contains(r.optString("thrCivilId"))) return r;
        }
        return null;
    }
}
