// Server stand-in: the account service (session check / renew / user info / logout, avatar image),
// the frequent-locations query and the carbon-trade feedback, plus an echo for pages' own requests.
// Not the real services: it answers from what it is sent and from the sessions it issued itself.
// HTTPS on 127.0.0.1 (the code builds "https://" URLs) with a certificate made by the JDK's keytool
// on first start; start() makes this JVM trust it and points the navi.server.host setting here.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalServer {
    /** The one setting that names the server host ("host:port") the code builds its URLs with. */
    private static final String HOST_PROPERTY = "navi.server.host";
    /** Name of the session cookie it issues. */
    private static final String SESSION_COOKIE = "session_id";
    /** The API paths and the method each takes. */
    private static final Map<String, String> METHODS = Map.of(
            "/v5/account/session/check", "GET",
            "/v5/account/session/renew", "POST",
            "/v5/account/userinfo", "GET",
            "/v5/account/logout", "POST",
            "/v5/account/frequent-locations/query", "POST",
            "/rest/feedback/carbon_trade", "POST");
    private static final char[] PASSWORD = "localserver".toCharArray();
    private static SSLContext tls;

    private final HttpsServer server;
    /** Session id -> user name, for sessions issued and not logged out. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Session id -> favoriteCode -> points ({id, name, location "lon,lat"}). */
    private final Map<String, Map<String, JSONArray>> locations = new ConcurrentHashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private LocalServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port, trusts its certificate and sets navi.server.host to it. */
    public static LocalServer start() throws Exception {
        LocalServer localServer = new LocalServer();
        System.setProperty(HOST_PROPERTY, localServer.host());
        return localServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** "127.0.0.1:port". */
    public String host() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://" + host();
    }

    /** Issues a session for the user, as the login page would; returns its cookie ("session_id=..."). */
    public String login(String user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user);
        return SESSION_COOKIE + "=" + id;
    }

    /** Stores a frequent location of the session given by its cookie, under a favoriteCode. */
    public void putLocation(String cookie, String favoriteCode, String poiId, String name, double lon, double lat)
            throws Exception {
        locations.computeIfAbsent(sessionId(cookie), k -> new ConcurrentHashMap<>())
                .computeIfAbsent(favoriteCode, k -> new JSONArray())
                .put(new JSONObject().put("id", poiId).put("name", name).put("location", lon + "," + lat));
    }

    /** "METHOD path" of every request received, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            received.add(method + " " + path);
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            if (path.equals("/echo")) {
                Map<String, String> headers = new HashMap<>();
                exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
                reply(exchange, 200, new JSONObject().put("method", method).put("path", path)
                        .put("params", new JSONObject(params)).put("headers", new JSONObject(headers))
                        .put("body", body));
            } else if (path.startsWith("/avatar/") && method.equals("GET")) {
                String user = path.substring("/avatar/".length()).replace(".png", "");
                if (!sessions.containsValue(user)) {
                    reply(exchange, 404, status("0", "NOT_FOUND", "40400"));
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, avatarPng());
            } else {
                api(exchange, method, path, params, body);
            }
        } catch (Exception e) {
            reply(exchange, 500, status("0", String.valueOf(e), "50000"));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String method, String path, Map<String, String> params, String body)
            throws Exception {
        String expected = METHODS.get(path);
        if (expected == null) {
            reply(exchange, 404, status("0", "NOT_FOUND", "40400"));
            return;
        }
        if (!method.equals(expected)) {
            reply(exchange, 405, status("0", "METHOD_NOT_ALLOWED", "40500"));
            return;
        }
        // Every call is signed: key (empty when the app has none), ts and scode must be there (the
        // signature itself is not recomputed).
        if (!params.containsKey("key") || isEmpty(params.get("ts")) || isEmpty(params.get("scode"))) {
            reply(exchange, 200, status("0", "INVALID_PARAMS", "20000"));
            return;
        }
        if (path.equals("/rest/feedback/carbon_trade")) {
            reply(exchange, 200, status("1", "OK", "10000"));
            return;
        }
        String sessionId = sessionId(exchange.getRequestHeaders().getFirst("Cookie"));
        String user = sessionId == null ? null : sessions.get(sessionId);
        if (user == null) {
            reply(exchange, 200, status("0", "INVALID_SESSION", "30008"));
            return;
        }
        switch (path) {
            case "/v5/account/session/check":
                reply(exchange, 200, "check_login".equals(params.get("type"))
                        ? status("1", "OK", "10000") : status("0", "INVALID_PARAMS", "20000"));
                break;
            case "/v5/account/session/renew":
                reply(exchange, 200, status("1", "OK", "10000"));
                break;
            case "/v5/account/userinfo":
                reply(exchange, 200, status("1", "OK", "10000").put("data",
                        new JSONObject().put("name", user).put("avatar", baseUrl() + "/avatar/" + user + ".png")));
                break;
            case "/v5/account/logout":
                sessions.remove(sessionId);
                reply(exchange, 200, status("1", "OK", "10000"));
                break;
            case "/v5/account/frequent-locations/query":
                String code = new JSONObject(body.isEmpty() ? "{}" : body).optString("favoriteCode");
                JSONArray points = locations.getOrDefault(sessionId, Collections.emptyMap()).get(code);
                reply(exchange, 200, points == null ? status("0", "LOCATION_NOT_SET", "30007")
                        : status("1", "OK", "10000").put("data", new JSONObject().put("points", points)));
                break;
        }
    }

    /** The value of the session cookie in a Cookie header ("a=1; session_id=..."), or null. */
    private static String sessionId(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String item : cookie.split(";")) {
            String pair = item.trim();
            if (pair.startsWith(SESSION_COOKIE + "=")) {
                return pair.substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!name.isEmpty()) {
                into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static JSONObject status(String status, String info, String infocode) {
        return new JSONObject(Map.of("status", status, "info", info, "infocode", infocode));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void reply(HttpExchange exchange, int code, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A 32x32 solid PNG. */
    private static byte[] avatarPng() throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, 0x2E7D32);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * One TLS context for the server and this JVM's HttpsURLConnection: a key pair for 127.0.0.1 and
     * localhost, made once by keytool into a temporary PKCS12 store.
     */
    private static synchronized SSLContext context() throws Exception {
        if (tls == null) {
            File dir = Files.createTempDirectory("localserver").toFile();
            dir.deleteOnExit();
            File store = new File(dir, "tls.p12");
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "local", "-keyalg", "EC", "-dname", "CN=localhost",
                    "-ext", "san=ip:127.0.0.1,dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            tls = context;
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }
}
