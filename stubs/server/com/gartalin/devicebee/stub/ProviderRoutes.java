/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): the provider search and the doctors of a provider.
 * State: "providerCountries" [{acCode, acDesc}], "providerCities" [{key, value, country}],
 * "providerAreas" [{key, value, city}], "providerFacilities" [{acCode, acDesc}], "providerTypes"
 * [{paraSubCode, paraName}] and "providers" [{custCode, custName, custAddr01?, custWebsite?,
 * custEmail?, custPhone?, custLattitude, custLongitude, city, area, type, facilities[],
 * doctors[{docName, docLicenceType, facility}]}]. A filter that is absent or "" means all.
 */
final class ProviderRoutes {

    private ProviderRoutes() {
    }

    static void register(StubServer s) {
        s.post("common/country", ProviderRoutes::countries);
        s.post("service/city-search-provider", ProviderRoutes::cities);
        s.post("service/area-search-provider", ProviderRoutes::areas);
        s.post("service/load-search-provider", ProviderRoutes::load);
        s.post("service/process-search-provider", ProviderRoutes::search);
        s.post("service/doctors-search-provider", ProviderRoutes::doctors);
    }

    /** Body {company}: every country. */
    private static void countries(Exchange x) throws Exception {
        x.reply(StubServer.obj("countryList", x.server().list("providerCountries")));
    }

    /** Body {company, country}: the cities of that country. */
    private static void cities(Exchange x) throws Exception {
        String country = x.json().optString("country");
        JSONArray out = new JSONArray();
        for (JSONObject c : StubServer.objects(x.server().list("providerCities"))) {
            if (matches(country, c.optString("country"))) out.put(StubServer.obj("key", c.optString("key"), "value", c.optString("value")));
        }
        x.reply(StubServer.obj("cityList", out));
    }

    /** Body {company, country?, city?}: the areas of that city, or of the country's cities. */
    private static void areas(Exchange x) throws Exception {
        JSONObject body = x.json();
        String country = body.optString("country"), city = body.optString("city");
        JSONArray out = new JSONArray();
        for (JSONObject a : StubServer.objects(x.server().list("providerAreas"))) {
            if (matches(city, a.optString("city")) && matches(country, countryOf(x.server(), a.optString("city")))) {
                out.put(StubServer.obj("key", a.optString("key"), "value", a.optString("value")));
            }
        }
        x.reply(StubServer.obj("areaList", out));
    }

    /** Body {company}: the facilities (specialities) and provider types to search by. */
    private static void load(Exchange x) throws Exception {
        x.reply(StubServer.obj("facilitiesList", x.server().list("providerFacilities"),
                "providerTypeList", x.server().list("providerTypes")));
    }

    /**
     * Body {company, country, polTransId, empTransId, city?, area?, providerType?, facility?}: the
     * providers that match every filter given, for a policy the caller holds (none otherwise).
     */
    private static void search(Exchange x) throws Exception {
        JSONObject body = x.json();
        JSONObject policy = x.server().policy(body.optString("empTransId"), body.optString("polTransId"));
        String caller = x.civilId();
        JSONArray out = new JSONArray();
        if (policy != null && (caller == null || caller.equals(policy.optString("empCivilId")))) {
            for (JSONObject p : StubServer.objects(x.server().list("providers"))) {
                if (matches(body.optString("country"), countryOf(x.server(), p.optString("city")))
                        && matches(body.optString("city"), p.optString("city"))
                        && matches(body.optString("area"), p.optString("area"))
                        && matches(body.optString("providerType"), p.optString("type"))
                        && (body.optString("facility").isEmpty() || contains(p.optJSONArray("facilities"), body.optString("facility")))) {
                    out.put(row(x.server(), p));
                }
            }
        }
        x.reply(StubServer.obj("searchList", out));
    }

    /** The provider as the search answers it: its cust* fields (those it has) and its type's name. */
    private static JSONObject row(StubServer s, JSONObject p) {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"custName", "custCode", "custAddr01", "custWebsite", "custEmail", "custPhone", "custLattitude", "custLongitude"}) {
            if (p.has(k)) StubServer.put(r, k, p.optString(k));
        }
        String type = name(s.list("providerTypes"), "paraSubCode", p.optString("type"), "paraName");
        if (type != null) StubServer.put(r, "custProvType", type);
        return r;
    }

    /** Body {company, country, code, facility?}: the doctors of provider {@code code} in that facility. */
    private static void doctors(Exchange x) throws Exception {
        JSONObject body = x.json();
        String facility = body.optString("facility");
        JSONArray out = new JSONArray();
        for (JSONObject p : StubServer.objects(x.server().list("providers"))) {
            if (!p.optString("custCode").equals(body.optString("code"))
                    || !matches(body.optString("country"), countryOf(x.server(), p.optString("city")))) continue;
            for (JSONObject d : StubServer.objects(p.optJSONArray("doctors"))) {
                if (!matches(facility, d.optString("facility"))) continue;
                out.put(StubServer.obj("docName", d.optString("docName"), "docLicenceType", d.optString("docLicenceType"),
                        "docFacilityDesc", name(x.server().list("providerFacilities"), "acCode", d.optString("facility"), "acDesc")));
            }
        }
        x.reply(StubServer.obj("doctorsList", out));
    }

    /** True when the filter is empty (all) or equals the value. */
    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }

    private static String countryOf(StubServer s, String city) {
        return name(s.list("providerCities"), "key", city, "country");
    }

    /** The {@code field} of the element whose {@code keyField} is {@code key}, or null. */
    private static String name(JSONArray list, String keyField, String key, String field) {
        for (JSONObject o : StubServer.objects(list)) {
            if (o.optString(keyField).equals(key)) return o.optString(field);
        }
        return null;
    }

    private static boolean contains(JSONArray a, String value) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (value.equals(a.optString(i))) return true;
        }
        return false;
    }
}
