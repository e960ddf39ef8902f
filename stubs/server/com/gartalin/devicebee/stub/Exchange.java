/* Stand-in for the insurer's servers (compiled with the tests only): one request and its answer, as the routes see them. */
package com.gartalin.devicebee.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (see StubServer): what a route gets, the request (through its
 * {@link Recorded} record) and the ways to answer it.
 */
public final class Exchange {

    private final StubServer server;
    private final HttpExchange ex;
    /** The request as recorded. */
    public final Recorded req;
    Map<String, String> vars = Collections.emptyMap();
    private boolean answered;

    Exchange(StubServer server, HttpExchange ex, Recorded req) {
        this.server = server;
        this.ex = ex;
        this.req = req;
    }

    public StubServer server() {
        return server;
    }

    // ---- request ------------------------------------------------------------------------------

    public String method() {
        return req.method;
    }

    /** The path after /medical-mobile/v2/ (or the whole path outside it). */
    public String path() {
        return req.path;
    }

    /** A {@code {name}} segment of the route's pattern. */
    public String var(String name) {
        return vars.get(name);
    }

    public String query(String name) {
        return req.query(name);
    }

    public Map<String, String> queryParams() {
        return req.queryParams();
    }

    public String header(String name) {
        return req.header(name);
    }

    public byte[] body() {
        return req.body;
    }

    public String bodyString() {
        return req.bodyString();
    }

    public JSONObject json() {
        return req.json();
    }

    public JSONArray jsonArray() {
        return req.jsonArray();
    }

    public Map<String, String> form() {
        return req.form();
    }

    public String form(String name) {
        return req.form().get(name);
    }

    public List<Part> parts() {
        return req.parts();
    }

    public Part part(String name) {
        return req.part(name);
    }

    public List<Part> parts(String name) {
        return req.parts(name);
    }

    /** The token of an {@code Authorization: Bearer <token>} header, or null. */
    public String bearer() {
        String auth = header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return auth.substring(7).trim();
    }

    /**
     * The civil id of the caller: the member the bearer token was issued to, else the
     * {@code userId} header, else null.
     */
    public String civilId() {
        String fromToken = server.civilIdOf(bearer());
        return fromToken != null ? fromToken : header("userId");
    }

    /** The caller's member record (see StubServer.member), or null. */
    public JSONObject member() {
        return server.member(civilId());
    }

    // ---- answers -------------------------------------------------------------------------------

    boolean answered() {
        return answered;
    }

    /** Answers a JSON value (JSONObject, JSONArray, or text already in JSON form). */
    public void reply(int status, Object value) throws IOException {
        send(status, "application/json; charset=utf-8", String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with a JSON value. */
    public void reply(Object value) throws IOException {
        reply(200, value);
    }

    /** The app's common reply {@code {"message": ..., "messageType": ...}} ("S" is success). */
    public void message(int status, String message, String messageType) throws IOException {
        reply(status, StubServer.obj("message", message, "messageType", messageType));
    }

    /** 404 {@code {"message": message}}. */
    public void notFound(String message) throws IOException {
        reply(404, StubServer.obj("message", message));
    }

    public void bytes(int status, String contentType, byte[] bytes) throws IOException {
        send(status, contentType, bytes);
    }

    /** 200 with a PDF document (see Pdf). */
    public void pdf(byte[] pdf) throws IOException {
        send(200, "application/pdf", pdf);
    }

    private void send(int status, String contentType, byte[] bytes) throws IOException {
        if (answered) throw new IllegalStateException("already answered");
        answered = true;
        req.status = status;
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
