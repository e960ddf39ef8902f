/* Stand-in for the insurer's servers (compiled with the tests only): the HTTPS server on 127.0.0.1:443 and its routing and state. */
package com.gartalin.devicebee.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the insurer's servers that the app calls (every host it names, see stubs/hosts):
 * one HTTPS server on 127.0.0.1:443, compiled with the tests only. It routes on the path after
 * {@code /medical-mobile/v2/} whatever the host, starts from the seed file (system property
 * {@code stub.seed}) and keeps in memory what the app posts, until {@link #reset()}.
 *
 * <p>Each part of the app registers its endpoints in its own {@code XxxRoutes.register(StubServer)};
 * {@link #registerAll} is the one list of them. A part adds a class such as
 * <pre>
 * final class ClaimRoutes {
 *     static void register(StubServer s) {
 *         s.post("claims/register", x -&gt; { ... x.part("data").json() ... x.message(200, "Claim registered", "S"); });
 *         s.get("claims/print", x -&gt; x.pdf(Pdf.document("Claim " + x.query("code"), lines)));
 *     }
 * }
 * </pre>
 * one line in registerAll, and its data under a top-level key of its own in the seed, read and
 * changed through {@link #list}/{@link #map}/{@link #data}. Any call that carries
 * {@code Authorization: Bearer} with a token this server did not issue gets 401 before its route.
 */
public final class StubServer {

    /** The app's base path; patterns without a leading slash are relative to it. */
    public static final String BASE = "/medical-mobile/v2/";

    /** A route's work: read the request from the exchange and answer through it. */
    public interface Handler {
        void handle(Exchange x) throws Exception;
    }

    /** Every part's routes; a later part adds its class here. */
    private static void registerAll(StubServer s) {
        SessionRoutes.register(s);
        HomeRoutes.register(s);
        BenefitRoutes.register(s);
        AccountRoutes.register(s);
        ProfileRoutes.register(s);
        NotificationRoutes.register(s);
        HomeUpdateRoutes.register(s);
        ProviderRoutes.register(s);
        ClaimRoutes.register(s);
        ServicesRoutes.register(s);
    }

    // ---------------------------------------------------------------------------------------------
    // Start, reset and what tests inspect

    /** Key under which the running HttpsServer is kept in the JVM's system properties (see start). */
    private static final String HOLDER = "com.gartalin.devicebee.stub.server";

    private static StubServer instance;

    /**
     * Starts the server once per JVM and answers the running instance. A test sandbox with its own
     * class loader that calls this again takes over the same listening socket with its own routes
     * and state (fresh from the seed).
     */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        try {
            StubServer s = new StubServer();
            registerAll(s);
            HttpServer http;
            Object running = System.getProperties().get(HOLDER);
            if (running instanceof HttpServer) {
                http = (HttpServer) running;
                http.removeContext("/");
            } else {
                http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 64);
                ((HttpsServer) http).setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                System.getProperties().put(HOLDER, http);
            }
            http.createContext("/", s::serve);
            instance = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start: " + e, e);
        }
    }

    /** The running instance (started if need be). */
    public static StubServer get() {
        return start();
    }

    /** Reloads the state from the seed and forgets tokens and recorded requests. */
    public static void reset() {
        StubServer s = start();
        synchronized (s) {
            s.data = json(s.seedText);
            s.tokens.clear();
            s.requests.clear();
            s.unreachable.clear();
            s.overrides.clear();
        }
    }

    /** Until the next reset, requests that match the pattern get this handler before the registered route. */
    public static void override(String method, String pattern, Handler handler) {
        StubServer s = start();
        synchronized (s) {
            s.overrides.add(new Route(method, pattern, handler));
        }
    }

    /**
     * Until the next reset, requests whose path (after the base, or absolute) starts with the
     * prefix are closed unanswered, so that the app's call fails as it would with no network.
     */
    public static void unreachable(String pathPrefix) {
        StubServer s = start();
        synchronized (s) {
            s.unreachable.add(pathPrefix);
        }
    }

    /** The requests received since the last reset, oldest first. */
    public static List<Recorded> requests() {
        StubServer s = start();
        synchronized (s) {
            return new ArrayList<>(s.requests);
        }
    }

    /** The requests of one method and path (relative to /medical-mobile/v2/, or absolute with a leading slash). */
    public static List<Recorded> requests(String method, String path) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : requests()) {
            if (r.method.equalsIgnoreCase(method) && r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** The last request to a path (any method), or null. */
    public static Recorded lastRequest(String path) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) return all.get(i);
        }
        return null;
    }

    /** Requests being answered right now. */
    public static int inFlight() {
        return start().inFlight.get();
    }

    /** Milliseconds since a request last began or ended. */
    public static long millisSinceActivity() {
        return (System.nanoTime() - start().lastActivity) / 1_000_000L;
    }

    // ---------------------------------------------------------------------------------------------
    // Routes

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean absolute;
        final int vars;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method.toUpperCase();
            this.absolute = pattern.startsWith("/");
            this.segments = split(pattern);
            int n = 0;
            for (String seg : segments) if (seg.startsWith("{")) n++;
            this.vars = n;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String seg = segments[i];
                if (seg.startsWith("{") && seg.endsWith("}")) {
                    vars.put(seg.substring(1, seg.length() - 1), path[i]);
                } else if (!seg.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<Route> overrides = new ArrayList<>();

    /**
     * Registers a route. The pattern is the path after /medical-mobile/v2/ (e.g.
     * {@code member/photo/{company}/{civilId}}), or an absolute path when it starts with a slash
     * (e.g. {@code /auth/oauth/v2/token}). Where two routes match, the one with fewer variables wins.
     */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public void get(String pattern, Handler handler) {
        route("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        route("POST", pattern, handler);
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    // ---------------------------------------------------------------------------------------------
    // State

    private final String seedText;
    private JSONObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Recorded> requests = new ArrayList<>();
    private final Set<String> unreachable = new LinkedHashSet<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity = System.nanoTime();
    private final SecureRandom random = new SecureRandom();

    private StubServer() throws IOException {
        String seed = System.getProperty("stub.seed", "stubs/seed.json");
        seedText = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
        data = json(seedText);
    }

    /** The live state: the seed's top-level keys, changed by what the app posts. */
    public synchronized JSONObject data() {
        return data;
    }

    /** The array under a top-level key of the state, created empty when missing. */
    public synchronized JSONArray list(String key) {
        JSONArray a = data.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(data, key, a);
        }
        return a;
    }

    /** The object under a top-level key of the state, created empty when missing. */
    public synchronized JSONObject map(String key) {
        JSONObject o = data.optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            put(data, key, o);
        }
        return o;
    }

    /** The seed's company code ("009"). */
    public synchronized String company() {
        return data.optString("company", "009");
    }

    /** A member's record {civilId, password, policies[]}, or null. */
    public synchronized JSONObject member(String civilId) {
        if (civilId == null) return null;
        for (JSONObject m : objects(list("members"))) {
            if (civilId.equals(m.optString("civilId"))) return m;
        }
        return null;
    }

    /** A member's policies, one element each, as login/me answers them; null for an unknown member. */
    public synchronized JSONArray policies(String civilId) {
        JSONObject m = member(civilId);
        return m == null ? null : m.optJSONArray("policies");
    }

    /** The policy element (of any member) with this empTransId and empPolTransId, or null. */
    public synchronized JSONObject policy(String empTransId, String polTransId) {
        for (JSONObject m : objects(list("members"))) {
            for (JSONObject p : objects(m.optJSONArray("policies"))) {
                if (p.optString("empTransId").equals(empTransId)
                        && p.optString("empPolTransId").equals(polTransId)) return p;
            }
        }
        return null;
    }

    /** The member or dependant element with this empTransId (the member first), or null. */
    public synchronized JSONObject person(String empTransId) {
        for (JSONObject m : objects(list("members"))) {
            for (JSONObject p : objects(m.optJSONArray("policies"))) {
                if (p.optString("empTransId").equals(empTransId)) return p;
                for (JSONObject d : objects(p.optJSONArray("dependants"))) {
                    if (d.optString("empTransId").equals(empTransId)) return d;
                }
            }
        }
        return null;
    }

    /** The empTransIds of a policy element's member and dependants. */
    public static Set<String> familyTransIds(JSONObject policy) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(policy.optString("empTransId"));
        for (JSONObject d : objects(policy.optJSONArray("dependants"))) ids.add(d.optString("empTransId"));
        return ids;
    }

    /** The civil ids of a member and of the dependants on any of the member's policies, the member first. */
    public synchronized List<String> familyCivilIds(String civilId) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(civilId);
        JSONArray pols = policies(civilId);
        for (JSONObject p : objects(pols)) {
            for (JSONObject d : objects(p.optJSONArray("dependants"))) {
                String id = d.optString("empCivilId", "null");
                if (!id.equals("null") && !id.isEmpty()) ids.add(id);
            }
        }
        return new ArrayList<>(ids);
    }

    /** A new random bearer token for a member. */
    public synchronized String issueToken(String civilId) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, civilId);
        return token;
    }

    /** The civil id a token was issued for, or null if this server did not issue it (or revoked it). */
    public synchronized String civilIdOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Forgets a token, so that later calls carrying it get 401. */
    public synchronized void revoke(String token) {
        tokens.remove(token);
    }

    /** The photo posted for a civil id, or null. */
    public synchronized byte[] photo(String civilId) {
        String b64 = map("photos").optString(civilId, null);
        return b64 == null ? null : Base64.getDecoder().decode(b64);
    }

    public synchronized void putPhoto(String civilId, byte[] bytes) {
        put(map("photos"), civilId, Base64.getEncoder().encodeToString(bytes));
    }

    /** The JSONObjects of an array (skipping anything else); empty for null. */
    public static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a == null) return out;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    /** A JSON object parsed from text, without the checked exception. */
    public static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + e.getMessage(), e);
        }
    }

    /** JSONObject.put without the checked exception. */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JSON object from alternating keys and values. */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Serving

    private void serve(HttpExchange ex) {
        inFlight.incrementAndGet();
        lastActivity = System.nanoTime();
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String fullPath = ex.getRequestURI().getPath();
            String path = fullPath.startsWith(BASE) ? fullPath.substring(BASE.length()) : fullPath;
            Recorded r = new Recorded(ex.getRequestMethod(), path, fullPath,
                    ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body);
            Exchange x = new Exchange(this, ex, r);
            synchronized (this) {
                requests.add(r);
                for (String prefix : unreachable) if (path.startsWith(prefix)) return;
                try {
                    dispatch(x, fullPath.startsWith(BASE), path);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!x.answered()) x.reply(500, obj("message", "Stub error: " + e));
                }
                if (!x.answered()) x.reply(500, obj("message", "Stub route gave no answer"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
            inFlight.decrementAndGet();
            lastActivity = System.nanoTime();
        }
    }

    private void dispatch(Exchange x, boolean underBase, String path) throws Exception {
        String[] segs = split(path);
        Route best = null;
        boolean pathKnown = false;
        List<Route> all = new ArrayList<>(overrides);
        all.addAll(routes);
        for (Route r : all) {
            if (r.absolute == underBase) continue;
            Map<String, String> vars = r.match(segs);
            if (vars == null) continue;
            pathKnown = true;
            if (!r.method.equals(x.method())) continue;
            if (best == null || r.vars < best.vars) {
                best = r;
                x.vars = vars;
            }
        }
        if (best == null) {
            if (pathKnown) x.reply(405, obj("message", "Method Not Allowed"));
            else x.reply(404, obj("message", "Not Found"));
            return;
        }
        String token = x.bearer();
        if (token != null && civilIdOf(token) == null) {
            x.reply(401, obj("message", "Unauthorized"));
            return;
        }
        best.handler.handle(x);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // Under Robolectric, Conscrypt is the first security provider and the app's OkHttp speaks
        // TLS through it; the JDK's own TLS then fails to start (its EC set-up asks Conscrypt for
        // curves it lacks), so the server uses Conscrypt too when it is there.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
