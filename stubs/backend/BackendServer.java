// Stand-in for the loyalty backend, which cannot be had here.
// A small in-memory HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 only,
// serving the endpoints the app calls and doing the work from the app's input (Endpoints.java),
// on state seeded from stubs/backend/seed.json (system property backend.seed; Store.java).
//
// URL layout (PORT = port()):
//   http://127.0.0.1:PORT/api/  loyalty API base (baseUrl()); every relative Retrofit path below
//   http://127.0.0.1:PORT/      host root (rootUrl()): /SessionKey (the app's own leading slash),
//                               the app-control host (appControlBaseUrl()) and the payment gateway
//
// Paths the app does not give, chosen here (use the same ones in the Retrofit interfaces):
//   App control (api.ApiService.getAppControl(packageName)), base appControlBaseUrl():
//     GET  appControl/{packageName}       -> app-control answer (both the AppControlResponse keys
//                                            version/forceUpdateDialog/newUpdateDialog/
//                                            underMaintenance/scheduledMaintenance and the
//                                            appstatus.AppStatusResponse keys)
//   Sales (api.SalesApi), base baseUrl(), header token:
//     GET  sales?page={int, 0-based}      -> List<SalesOrder>, newest first, 20 a page
//     GET  sales/{salesId}                -> SalesInvoice
//   Top-up payments (*PaymentService, model.PaymentResult), base baseUrl(), header token:
//     POST payments/{gateway}             gateway = ipay88 | bravedex | revenuemonster;
//                                         body {cardNumber, amount} -> payment result
//                                         {referenceNo, gateway, cardNumber, amount, currency,
//                                          paymentStatus ("00" paid, "0" declined),
//                                          paymentMessage, createdOn}
//     GET  payments/{referenceNo}         -> the same payment result
//   BraveDex SDK gateway (host given in the SDK: {host}/payment/pay), base rootUrl():
//     POST payment/pay                    header Authorization: Bearer <developerKey>
//   Payments are declined unless a test calls setPaymentsApproved(true).
//
// Errors: {"errorCode": ..., "errorMessage": ...}; 401 only for a missing/invalid/expired token
// header. Empty successes answer 204. accounts/Logout answers 500 after signing out, which is what
// the app takes as success (app/auth/mapping/ServerErrorHandler).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request as the endpoints see it. */
    static final class Req {
        final String method, path, rawBody;
        final Map<String, String> query, params;
        final Headers headers;
        Store.Token token;
        private JsonObject body;

        Req(String method, String path, Map<String, String> query, Map<String, String> params, Headers headers, String rawBody) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.params = params;
            this.headers = headers;
            this.rawBody = rawBody;
        }

        /** The JSON body; an empty object when there is none, 400 when it is not a JSON object. */
        JsonObject body() {
            if (body == null) {
                if (rawBody.isBlank()) return body = new JsonObject();
                try {
                    body = JsonParser.parseString(rawBody).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw ApiError.badRequest("The request body is not a JSON object.");
                }
            }
            return body;
        }

        String q(String name) { return query.get(name); }

        String p(String name) { return params.get(name); }

        String header(String name) { return headers.getFirst(name); }

        Store.Member member() { return token.member(); }
    }

    interface Handler {
        Object handle(Req r);
    }

    /** An answer with a status other than 200 (a JsonElement answers 200, null answers 204). */
    record Reply(int status, JsonElement body) {
    }

    record Route(String method, Pattern pattern, List<String> names, boolean auth, Handler handler) {
        static Route of(String method, String template, boolean auth, Handler handler) {
            List<String> names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            return new Route(method, Pattern.compile(regex.toString()), names, auth, handler);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Endpoints endpoints;
    private Map<String, List<String>> lastHeaders = Map.of();
    private String lastRequestLine;

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.endpoints = new Endpoints(store);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** The seed file: system property backend.seed, by default stubs/backend/seed.json under the working dir. */
    public static Path defaultSeed() {
        return Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the default seed. */
    public static BackendServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static BackendServer start(int port, Path seed) throws IOException {
        Store store = new Store(Store.loadSeed(seed));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer server = new BackendServer(http, store);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The loyalty API base, e.g. http://127.0.0.1:PORT/api/ */
    public String baseUrl() {
        return rootUrl() + "api/";
    }

    /** The host root, e.g. http://127.0.0.1:PORT/ (SessionKey, payment gateway). */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The app-control base (the app's app-version host), e.g. http://127.0.0.1:PORT/ */
    public String appControlBaseUrl() {
        return rootUrl();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks (all run under the same lock as the requests) -----------------------------

    private <T> T locked(java.util.function.Supplier<T> action) {
        synchronized (store) {
            return action.get();
        }
    }

    private void locked(Runnable action) {
        synchronized (store) {
            action.run();
        }
    }

    /** The last OTP code issued for this username, as the SMS would deliver it; null if none. */
    public String lastOtpCode(String username) {
        return locked(() -> store.lastOtpCode.get(Store.key(username)));
    }

    /** Headers of the last request (names case-insensitive). */
    public Map<String, List<String>> lastRequestHeaders() {
        return locked(() -> lastHeaders);
    }

    /** Method and path of the last request, e.g. "GET /api/accounts". */
    public String lastRequestLine() {
        return locked(() -> lastRequestLine);
    }

    /** Signs the account in without the HTTP flow and returns the token. */
    public String issueToken(String username) {
        return locked(() -> store.issueToken(store.requireAccount(username)).value());
    }

    /** Makes every token of this account expired. */
    public void expireTokens(String username) {
        locked(() -> {
            Store.Member m = store.requireAccount(username);
            store.tokens.replaceAll((k, t) -> t.member() == m ? new Store.Token(k, m, Instant.now().minusSeconds(1)) : t);
        });
    }

    /** Lifetime of tokens issued from now on (the seed gives 24 hours). */
    public void setTokenLifetime(Duration lifetime) {
        locked(() -> store.tokenLifetime = lifetime);
    }

    /** Points on the account's primary member card. */
    public double points(String username) {
        return locked(() -> {
            JsonObject card = store.primaryCard(store.requireAccount(username));
            return card == null ? 0.0 : card.get("currentPoint").getAsDouble();
        });
    }

    public void setPoints(String username, double points) {
        locked(() -> {
            Store.Member m = store.requireAccount(username);
            if (store.primaryCard(m) == null) m.cards.add(store.newCard(m));
            store.primaryCard(m).addProperty("currentPoint", points);
            store.primaryCard(m).addProperty("currentOrdinaryPoint", points);
        });
    }

    /** Whether payments are paid (true) or declined (false, the default). */
    public void setPaymentsApproved(boolean approved) {
        locked(() -> store.paymentsApproved = approved);
    }

    public void setAppVersions(String packageName, long minVersion, long latestVersion) {
        locked(() -> {
            appControl(packageName).addProperty("minVersion", minVersion);
            appControl(packageName).addProperty("latestVersion", latestVersion);
        });
    }

    /** block: "underMaintenance" or "scheduledMaintenance". */
    public void setMaintenance(String packageName, String block, boolean active) {
        locked(() -> {
            JsonObject cfg = appControl(packageName);
            if (!cfg.has(block)) cfg.add(block, new JsonObject());
            cfg.getAsJsonObject(block).addProperty("active", active);
        });
    }

    /** The last mail the backend sent to this account: "RESET_PASSWORD", "VERIFY_EMAIL" or null. */
    public String lastMail(String username) {
        return locked(() -> store.requireAccount(username).lastMail);
    }

    public boolean hasAccount(String username) {
        return locked(() -> store.account(username) != null);
    }

    private JsonObject appControl(String packageName) {
        return store.appControl.computeIfAbsent(packageName, p -> Endpoints.obj("packageName", p));
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            String rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = decodeQuery(ex.getRequestURI().getRawQuery());
            int status;
            JsonElement out;
            synchronized (store) {
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                ex.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
                lastHeaders = Collections.unmodifiableMap(headers);
                lastRequestLine = method + " " + path;
                try {
                    Object result = dispatch(method, path, query, ex.getRequestHeaders(), rawBody);
                    if (result instanceof Reply reply) {
                        status = reply.status();
                        out = reply.body();
                    } else {
                        status = result == null ? 204 : 200;
                        out = (JsonElement) result;
                    }
                } catch (ApiError e) {
                    status = e.status;
                    out = error(e.code, e.getMessage());
                } catch (RuntimeException e) {
                    status = 500;
                    out = error("INTERNAL_ERROR", String.valueOf(e));
                }
            }
            if (out == null) {
                ex.sendResponseHeaders(status, -1);
            } else {
                byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(status, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Object dispatch(String method, String path, Map<String, String> query, Headers headers, String rawBody) {
        boolean pathKnown = false;
        for (Route route : endpoints.routes) {
            Matcher m = route.pattern().matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(method)) continue;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < route.names().size(); i++) {
                params.put(route.names().get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            Req req = new Req(method, path, query, params, headers, rawBody);
            if (route.auth()) req.token = store.checkToken(headers.getFirst("token"));
            return route.handler().handle(req);
        }
        if (pathKnown) throw new ApiError(405, "METHOD_NOT_ALLOWED", method + " is not allowed on " + path + ".");
        throw ApiError.notFound("NOT_FOUND", "No endpoint at " + path + ".");
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    private static Map<String, String> decodeQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Runs the stand-in until killed: java backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        server.store.sms = (user, code) -> System.out.println("SMS to " + user + ": verification code " + code);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Loyalty backend stand-in: API " + server.baseUrl() + ", app control " + server.appControlBaseUrl());
        new CountDownLatch(1).await();
    }
}
