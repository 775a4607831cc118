/*
 * Every request enters through handle. It serves manual.pdf without a login. Any other path needs
 * Basic credentials that match the stored SHA-256 of the password plus the user's salt, and an
 * account whose subscription is not expired (levels 1 and 6 pass anyway). The path then selects
 * cache, upload, search or one of the inline cases. saveAccount, setSubscription and file resolve
 * their paths against the root that start sets. upload numbers each report by counting the
 * existing .info files, and search reads them back counting down from that number.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the inspection cloud server that the app reaches over HTTPS at the host and port of
 * its server settings (cloud cache download, report and image upload, report search, view and
 * signatures, raw inspections, tire history, work orders, initial-login and password updates, and
 * the manual). A JDK HttpsServer on 127.0.0.1:8443 with a self-signed key that keytool makes on the
 * first start (next to the data folder); this JVM's HttpsURLConnection trusts it. Accounts and what
 * they upload are files in the data folder: accounts/<subscriber>.json (metadata, users with salt
 * and hash, and the cache tables), reports/, images/, logs/ and manual.pdf. An account is unpaid
 * and expired until setSubscription says otherwise.
 */
public final class CloudServer {
    private static final String PASS = "changeit";
    private static final String[] PAGED = {"carrier_info", "users", "trailers", "inspections", "option_entries", "work_orders"};
    private static final String[] WHOLE = {"site_info", "unit_types_info", "thresholds", "tire_sizes", "lists"};
    private static HttpsServer server;
    private static File root;

    private CloudServer() {
    }

    /**
     * Starts serving the data folder (made if absent). The running server is kept in the system properties, since
     * Robolectric may load this class once per sandbox: a start from another class loader replaces it.
     */
    public static synchronized void start(File dir) throws Exception {
        root = dir;
        new File(dir, "reports").mkdirs();
        if (server != null && server == System.getProperties().get(CloudServer.class.getName())) {
            return;
        }
        stop();
        File keys = new File(dir.getAbsolutePath() + ".p12");
        if (!keys.exists()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                    "-storepass", PASS, "-keypass", PASS).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // another run on this machine may hold the port for a while: wait for it (up to a minute)
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
            } catch (java.net.BindException e) {
                if (tries == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", CloudServer::handle);
        server.start();
        System.getProperties().put(CloudServer.class.getName(), server);
    }

    public static synchronized void stop() {
        HttpsServer running = (HttpsServer) System.getProperties().remove(CloudServer.class.getName());
        if (running != null) {
            running.stop(0);
        }
        server = null;
    }

    /** Stores an account; users given with a "password" get a salt and hash instead. */
    public static void saveAccount(JSONObject account) throws Exception {
        JSONObject meta = account.getJSONObject("metadata");
        if (!meta.has("sub_level")) {
            meta.put("sub_level", 0).put("sub_expired", true).put("authorized", false).put("products", 0);
        }
        JSONArray users = account.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.has("password")) {
                setPassword(user, (String) user.remove("password"));
            }
        }
        write(new File(root, "accounts/" + meta.getLong("subscriber_id") + ".json"), account.toString(1).getBytes(StandardCharsets.UTF_8));
    }

    /** A test's own call: the subscription of the user's account. */
    public static void setSubscription(String username, int level, boolean expired, boolean authorized) throws Exception {
        JSONObject account = findAccount(username);
        account.getJSONObject("metadata").put("sub_level", level).put("sub_expired", expired).put("authorized", authorized);
        saveAccount(account);
    }

    public static File file(String name) {
        return new File(root, name);
    }

    private static void setPassword(JSONObject user, String password) throws JSONException {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        String saltText = hex(salt);
        user.put("salt", saltText).put("hash", hex(digest("SHA-256", (password + saltText).getBytes(StandardCharsets.UTF_8))));
    }

    private static JSONObject findAccount(String username) throws Exception {
        File[] files = new File(root, "accounts").listFiles();
        for (File f : files == null ? new File[0] : files) {
            JSONObject account = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (findUser(account, username) != null) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject findUser(JSONObject account, String username) throws JSONException {
        JSONArray users = account.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("username").equalsIgnoreCase(username)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("manual.pdf")) {
                manual(ex);
                return;
            }
            String[] login = new String[2];
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Basic ")) {
                login = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            }
            JSONObject account = login.length == 2 && login[0] != null ? findAccount(login[0]) : null;
            JSONObject user = account == null ? null : findUser(account, login[0]);
            if (user == null || !user.getString("hash").equals(hex(digest("SHA-256", (login[1] + user.getString("salt")).getBytes(StandardCharsets.UTF_8))))) {
                send(ex, 401, "invalid-credentials", null);
                return;
            }
            JSONObject meta = account.getJSONObject("metadata");
            int level = meta.getInt("sub_level");
            if (meta.getBoolean("sub_expired") && level != 1 && level != 6) {
                send(ex, 401, "expired-subscription", null);
                return;
            }
            switch (path) {
                case "r2131886223":
                    cache(ex, account, Integer.parseInt(q.get("results_per_page")), Integer.parseInt(q.get("page_number")));
                    break;
                case "r2131887054":
                    upload(ex, account, user, q.get("report_type"), body);
                    break;
                case "get-report-image":
                    File image = new File(root, "images/" + q.get("image_guid") + ".jpg");
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(image.length()));
                    ex.sendResponseHeaders(image.exists() ? 200 : 404, -1);
                    ex.close();
                    break;
                case "":
                    search(ex, meta, q);
                    break;
                case "report":
                case "raw-inspection-api":
                    File report = new File(root, "reports/" + q.getOrDefault("id", q.get("report_id")) + ".json");
                    JSONObject info = report.exists() ? new JSONObject(read(new File(report.getPath() + ".info"))) : null;
                    if (info == null || info.getLong("subscriber") != meta.getLong("subscriber_id")) {
                        send(ex, 404, "no-such-report", null);
                    } else if (path.equals("report")) {
                        ex.getResponseHeaders().set("Content-Type", "text/html");
                        send(ex, 200, null, ("<html><body><h1>" + info.getString("inspection_kind_name") + " " + info.getString("trailer_id")
                                + "</h1><p>" + info.getString("end_time") + "</p><pre>" + read(report).replace("<", "&lt;") + "</pre></body></html>").getBytes(StandardCharsets.UTF_8));
                    } else {
                        JSONObject content = new JSONObject().put("inspection_content", new JSONObject(read(report)));
                        send(ex, 200, null, new JSONObject().put("inspections", new JSONArray().put(content)).toString().getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                case "report-signature-api":
                    JSONObject signature = new JSONObject(new String(body, StandardCharsets.ISO_8859_1));
                    File signed = new File(root, "reports/" + signature.getLong("report_id") + ".json.info");
                    if (!signed.exists()) {
                        send(ex, 404, "no-such-report", null);
                    } else {
                        write(signed, new JSONObject(read(signed)).put("signature", signature.get("signature")).toString().getBytes(StandardCharsets.UTF_8));
                        send(ex, 200, null, null);
                    }
                    break;
                case "r2131886990":
                    JSONObject trailer = findTrailer(account, q.get("trailer_id"));
                    JSONObject history = account.optJSONObject("tires");
                    JSONArray tires = trailer == null || history == null ? null : history.optJSONArray(trailer.getString("trailer_id"));
                    String carrier = q.getOrDefault("carrier", "");
                    if (tires == null || !carrier.isEmpty() && !carrier.equals(carrierName(account, trailer.getLong("owner_id")))) {
                        send(ex, 404, "no-tire-data", null);
                    } else {
                        send(ex, 200, null, tires.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                case "work-order-request-api":
                    JSONObject unit = findTrailer(account, q.get("unit_id"));
                    JSONArray orders = new JSONArray();
                    JSONArray all = account.getJSONArray("work_orders");
                    for (int i = 0; unit != null && i < all.length(); i++) {
                        if (all.getJSONObject(i).getLong("unit_id") == unit.getLong("internal_id")) {
                            orders.put(all.getJSONObject(i));
                        }
                    }
                    send(ex, 200, null, new JSONObject().put("work_orders", orders).toString().getBytes(StandardCharsets.UTF_8));
                    break;
                case "update-initial-login":
                    user.put("initial_tablet_login", new JSONObject(new String(body, StandardCharsets.UTF_8)).getBoolean("initial_tablet_login"));
                    saveAccount(account);
                    send(ex, 200, null, "{}".getBytes(StandardCharsets.UTF_8));
                    break;
                case "user-password-reset":
                    JSONObject change = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    String password = change.getString("new_password");
                    JSONArray errors = new JSONArray();
                    if (password.isEmpty()) {
                        errors.put("The password must not be empty.");
                    }
                    if (!password.equals(change.getString("confirm_password"))) {
                        errors.put("Passwords do not match.");
                    }
                    if (errors.length() == 0) {
                        setPassword(user, password);
                        saveAccount(account);
                    }
                    send(ex, errors.length() == 0 ? 200 : 422, null, new JSONObject().put("errors", errors).toString().getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    send(ex, 404, "unknown-path", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, e.getClass().getSimpleName(), null);
        }
    }

    /** One page of the cloud cache: the paged tables sliced, the others whole, metadata stamped now. */
    private static void cache(HttpExchange ex, JSONObject account, int perPage, int page) throws Exception {
        JSONObject out = new JSONObject();
        JSONObject meta = new JSONObject(account.getJSONObject("metadata").toString());
        // the app sends this back unencoded as start_date, so it holds no spaces
        meta.put("cache_timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        JSONArray unsigned = new JSONArray();
        File[] infos = new File(root, "reports").listFiles((d, n) -> n.endsWith(".info"));
        for (File f : infos == null ? new File[0] : infos) {
            JSONObject info = new JSONObject(read(f));
            if (info.getLong("subscriber") == meta.getLong("subscriber_id") && !info.has("signature")) {
                unsigned.put(info);
            }
        }
        if (unsigned.length() > 0) {
            meta.put("need_sig", new JSONObject().put("results", unsigned).toString());
        }
        out.put("metadata", meta);
        for (String table : WHOLE) {
            out.put(table, account.getJSONArray(table));
        }
        for (String table : PAGED) {
            JSONArray rows = account.getJSONArray(table);
            JSONArray slice = new JSONArray();
            for (int i = (page - 1) * perPage; i < Math.min(rows.length(), page * perPage); i++) {
                slice.put(rows.get(i));
            }
            out.put(table, slice);
        }
        JSONArray ids = new JSONArray();
        JSONArray inspections = account.getJSONArray("inspections");
        for (int i = 0; i < inspections.length(); i++) {
            ids.put(inspections.getJSONObject(i).getLong("id"));
        }
        out.put("inspection_ids", ids);
        ex.getResponseHeaders().set("subscriber_id", String.valueOf(meta.getLong("subscriber_id")));
        send(ex, 200, null, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Stores one multipart file: images and logs as they are, reports after the account's checks. */
    private static void upload(HttpExchange ex, JSONObject account, JSONObject user, String type, byte[] body) throws Exception {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        byte[] data = text.substring(start, text.lastIndexOf(new String(boundary, StandardCharsets.ISO_8859_1))).getBytes(StandardCharsets.ISO_8859_1);
        String name = new File(ex.getRequestHeaders().getFirst("uploaded_file")).getName();
        JSONObject meta = account.getJSONObject("metadata");
        if (!meta.getBoolean("authorized")) {
            send(ex, 552, "device-not-authorized", null);
            return;
        }
        if (type.equals("image") || type.equals("log")) {
            write(new File(root, (type.equals("image") ? "images/" : "logs/") + name), data);
            send(ex, 200, null, null);
            return;
        }
        if (meta.getBoolean("tires_only") && !type.equals("tire")) {
            send(ex, 553, "tires-only", null);
            return;
        }
        JSONObject report = new JSONObject(new String(data, StandardCharsets.UTF_8));
        JSONObject vehicle = report.getJSONObject("inspection").getJSONObject("info").getJSONObject("trailer");
        JSONObject trailer = findTrailer(account, vehicle.getString("trailer_id"));
        if (trailer != null && trailer.getInt("axles") != vehicle.getInt("axles")) {
            ex.getResponseHeaders().set("X-mismatch", "Axles: " + trailer.getInt("axles") + " on the server, " + vehicle.getInt("axles") + " in the report");
            send(ex, 550, "configuration-mismatch", null);
            return;
        }
        if (trailer == null && !meta.getBoolean("add_from_tablet")) {
            send(ex, 551, "unknown-unit", null);
            return;
        }
        File[] known = new File(root, "reports").listFiles((d, n) -> n.endsWith(".info"));
        for (File f : known) {
            if (report.has("original_id") && report.get("original_id").toString().equals(new JSONObject(read(f)).optString("original_id"))) {
                send(ex, 409, "duplicate-report", null);
                return;
            }
        }
        if (trailer == null) {
            account.getJSONArray("trailers").put(new JSONObject(vehicle.toString()).put("internal_id", account.getJSONArray("trailers").length() + 1)
                    .put("owner_id", meta.getLong("subscriber_carrier_id")).put("discs", vehicle.getBoolean("disc")).put("active", true)
                    .put("tractor", false).put("trunnion", vehicle.getBoolean("trunnion_axles")).put("unit_type", "")
                    .remove("axleinfo"));
            saveAccount(account);
        }
        int id = known.length + 1;
        write(new File(root, "reports/" + id + ".json"), data);
        JSONObject info = new JSONObject().put("id", id).put("subscriber", meta.getLong("subscriber_id")).put("user_id", user.getLong("user_id"))
                .put("inspection_kind_name", type).put("trailer_id", vehicle.getString("trailer_id")).put("status", "Filed")
                .put("carrier_id", report.getJSONObject("inspection").getJSONObject("info").getJSONObject("carrier").optLong("carrier_id"))
                .put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("original_id", report.opt("original_id"));
        write(new File(root, "reports/" + id + ".json.info"), info.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("X-report-id", String.valueOf(id));
        send(ex, 200, null, null);
    }

    /** The account's reports of one unit (verbatim match on trailer_id, and the carrier if given), newest first. */
    private static void search(HttpExchange ex, JSONObject meta, Map<String, String> q) throws Exception {
        JSONArray results = new JSONArray();
        File[] infos = new File(root, "reports").listFiles((d, n) -> n.endsWith(".info"));
        for (int id = infos.length; id > 0 && results.length() < Integer.parseInt(q.get("results_per_page")); id--) {
            JSONObject info = new JSONObject(read(new File(root, "reports/" + id + ".json.info")));
            if (info.getLong("subscriber") == meta.getLong("subscriber_id") && info.getString("trailer_id").equals(q.get("search_query"))
                    && (!q.containsKey("carrier_id") || q.get("carrier_id").equals(String.valueOf(info.getLong("carrier_id"))))) {
                results.put(info);
            }
        }
        send(ex, 200, null, new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The manual with its ETag (a hash of its bytes); 304 when the client's copy matches. */
    private static void manual(HttpExchange ex) throws Exception {
        File manual = new File(root, "manual.pdf");
        if (!manual.exists()) {
            send(ex, 404, "no-manual", null);
            return;
        }
        byte[] data = Files.readAllBytes(manual.toPath());
        String etag = "\"" + hex(digest("SHA-256", data)) + "\"";
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        boolean same = etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"));
        send(ex, same ? 304 : 200, null, same ? null : data);
    }

    private static JSONObject findTrailer(JSONObject account, String trailerId) throws JSONException {
        JSONArray trailers = account.getJSONArray("trailers");
        for (int i = 0; i < trailers.length(); i++) {
            if (trailers.getJSONObject(i).getString("trailer_id").equals(trailerId)) {
                return trailers.getJSONObject(i);
            }
        }
        return null;
    }

    private static String carrierName(JSONObject account, long carrierId) throws JSONException {
        JSONArray carriers = account.getJSONArray("carrier_info");
        for (int i = 0; i < carriers.length(); i++) {
            if (carriers.getJSONObject(i).getLong("id") == carrierId) {
                return carriers.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String error, byte[] body) throws IOException {
        if (error != null) {
            ex.getResponseHeaders().set("X-Error-Description", error);
        }
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
