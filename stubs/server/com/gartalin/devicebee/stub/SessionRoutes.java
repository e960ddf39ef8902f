/* Stand-in for the insurer's servers (compiled with the tests only): the routes of one part of the app. */
package com.gartalin.devicebee.stub;

import com.gartalin.devicebee.Variables.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Part of the server stand-in (see StubServer): sign-in. The OAuth2 password grant at
 * Constant.Token's path, and {@code login/me}, the member's policies.
 */
final class SessionRoutes {

    private SessionRoutes() {
    }

    static void register(StubServer s) {
        s.post(URI.create(Constant.Token).getPath(), SessionRoutes::token);
        s.get("login/me", SessionRoutes::me);
    }

    /**
     * Form fields grant_type=password, username (civil id), password, client_id and client_secret
     * (Constant.qlmUser/qlmPassword; also taken from a Basic Authorization header).
     */
    private static void token(Exchange x) throws Exception {
        String clientId = x.form("client_id");
        String clientSecret = x.form("client_secret");
        String auth = x.header("Authorization");
        if (clientId == null && auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon >= 0) {
                clientId = pair.substring(0, colon);
                clientSecret = pair.substring(colon + 1);
            }
        }
        if (!Constant.qlmUser.equals(clientId) || !Constant.qlmPassword.equals(clientSecret)) {
            x.reply(401, StubServer.obj("error", "invalid_client", "message", "Unknown client"));
            return;
        }
        if (!"password".equals(x.form("grant_type"))) {
            x.reply(400, StubServer.obj("error", "unsupported_grant_type", "message", "Only the password grant is supported"));
            return;
        }
        String civilId = x.form("username");
        String password = x.form("password");
        JSONObject member = x.server().member(civilId);
        if (member == null || password == null || !password.equals(member.optString("password"))) {
            x.reply(401, StubServer.obj("error", "invalid_grant", "message", "Invalid civil id or password"));
            return;
        }
        String token = x.server().issueToken(civilId);
        x.reply(StubServer.obj("access_token", token, "token_type", "bearer", "expires_in", 3600));
    }

    /** The caller's policies: one element per policy, with the member's fields, dependants and policy. */
    private static void me(Exchange x) throws Exception {
        String civilId = x.civilId();
        if (civilId == null) {
            x.reply(401, StubServer.obj("message", "Unauthorized"));
            return;
        }
        JSONArray policies = x.server().policies(civilId);
        if (policies == null) {
            x.notFound("Member not found");
            return;
        }
        x.reply(policies);
    }
}
