/* Stand-in for the insurer's servers (compiled with the tests only): a part of a multipart request. */
package com.gartalin.devicebee.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Part of the server stand-in (see StubServer): one part of a multipart/form-data body, as the
 * app's uploads send them (a text part "data" holding JSON, file parts "attachments").
 */
public final class Part {

    public final String name;
    /** The file name, or null for a plain field. */
    public final String filename;
    /** The part's Content-Type, or null. */
    public final String contentType;
    public final byte[] bytes;

    Part(String name, String filename, String contentType, byte[] bytes) {
        this.name = name;
        this.filename = filename;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /** The part as UTF-8 text. */
    public String text() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The part as a JSON object (throws IllegalArgumentException when it is not one). */
    public JSONObject json() {
        return StubServer.json(text());
    }

    @Override
    public String toString() {
        return name + (filename == null ? "" : "=" + filename) + "(" + bytes.length + ")";
    }

    /** Splits a multipart body on the boundary of its Content-Type (or of its first line). */
    static List<Part> parse(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return parts;
        String boundary = param(contentType, "boundary");
        if (boundary == null) {
            // No boundary named: the body's first line is "--boundary".
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (eol < 2 || body[0] != '-' || body[1] != '-') return parts;
            boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headEnd = indexOf(body, blank, start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String name = null, filename = null, type = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String v = line.substring(colon + 1).trim();
                if (h.equals("content-disposition")) {
                    name = param(v, "name");
                    filename = param(v, "filename");
                } else if (h.equals("content-type")) {
                    type = v;
                }
            }
            parts.add(new Part(name, filename, type, Arrays.copyOfRange(body, headEnd + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    /** A parameter of a header value such as {@code form-data; name="data"; filename="a.jpg"}. */
    static String param(String headerValue, String key) {
        int i = 0, n = headerValue.length();
        while (i < n) {
            int semi = headerValue.indexOf(';', i);
            if (semi < 0) return null;
            i = semi + 1;
            while (i < n && headerValue.charAt(i) == ' ') i++;
            int eq = headerValue.indexOf('=', i);
            if (eq < 0) return null;
            String k = headerValue.substring(i, eq).trim();
            String v;
            int j = eq + 1;
            if (j < n && headerValue.charAt(j) == '"') {
                StringBuilder sb = new StringBuilder();
                j++;
                while (j < n && headerValue.charAt(j) != '"') {
                    if (headerValue.charAt(j) == '\\' && j + 1 < n) j++;
                    sb.append(headerValue.charAt(j++));
                }
                v = sb.toString();
                j++;
            } else {
                int end = headerValue.indexOf(';', j);
                if (end < 0) end = n;
                v = headerValue.substring(j, end).trim();
                j = end;
            }
            if (k.equalsIgnoreCase(key)) return v;
            i = j;
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
