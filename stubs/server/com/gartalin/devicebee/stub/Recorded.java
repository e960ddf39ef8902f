/* Stand-in for the insurer's servers (compiled with the tests only): a request it received, kept for the tests. */
package com.gartalin.devicebee.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the server stand-in (see StubServer): one request as the insurer's server received it,
 * kept for routes to read and for tests to inspect through {@code StubServer.requests()}.
 */
public final class Recorded {

    public final String method;
    /** The path after /medical-mobile/v2/, or the whole path when it lies outside it. */
    public final String path;
    public final String fullPath;
    public final String host;
    /** The raw query string, or null. */
    public final String query;
    /** Header names are case-insensitive. */
    public final Map<String, List<String>> headers;
    public final byte[] body;
    /** The status the stand-in answered (0 until answered). */
    public volatile int status;

    private List<Part> parts;

    Recorded(String method, String path, String fullPath, String host, String query,
             Map<String, List<String>> headers, byte[] body) {
        this.method = method.toUpperCase();
        this.path = path;
        this.fullPath = fullPath;
        this.host = host;
        this.query = query;
        Map<String, List<String>> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null) h.put(e.getKey(), Collections.unmodifiableList(new ArrayList<>(e.getValue())));
        }
        this.headers = Collections.unmodifiableMap(h);
        this.body = body;
    }

    /** The first value of a header, or null. */
    public String header(String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The body as UTF-8 text. */
    public String bodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object (throws IllegalArgumentException when it is not one). */
    public JSONObject json() {
        return StubServer.json(bodyString());
    }

    /** The body as a JSON array (throws IllegalArgumentException when it is not one). */
    public JSONArray jsonArray() {
        try {
            return new JSONArray(bodyString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON array: " + e.getMessage(), e);
        }
    }

    /** The query parameters, decoded (first value of each name). */
    public Map<String, String> queryParams() {
        return decodeForm(query);
    }

    public String query(String name) {
        return queryParams().get(name);
    }

    /** The fields of a form-urlencoded body, decoded. */
    public Map<String, String> form() {
        return decodeForm(bodyString());
    }

    /** The parts of a multipart/form-data body (empty for any other body). */
    public synchronized List<Part> parts() {
        if (parts == null) parts = Part.parse(body, header("Content-Type"));
        return parts;
    }

    /** The first part of that name, or null. */
    public Part part(String name) {
        for (Part p : parts()) if (name.equals(p.name)) return p;
        return null;
    }

    /** All parts of that name (e.g. every "attachments" part). */
    public List<Part> parts(String name) {
        List<Part> out = new ArrayList<>();
        for (Part p : parts()) if (name.equals(p.name)) out.add(p);
        return out;
    }

    static Map<String, String> decodeForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            k = decode(k);
            if (!out.containsKey(k)) out.put(k, decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return method + " " + fullPath + (query == null ? "" : "?" + query) + " -> " + status
                + (body.length == 0 ? "" : " (" + body.length + " bytes" + (parts().isEmpty()
                ? ")" : ", parts " + Arrays.toString(parts().toArray()) + ")"));
    }
}
