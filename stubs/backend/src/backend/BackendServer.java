/*
 * Backend stand-in: stands in for the app's servers (table service, sign-in and password API,
 * offer API, order simulation gateway, images) on this machine, all on one port of 127.0.0.1.
 * Everything is kept in memory; writes are not saved. JDK only (com.sun.net.httpserver).
 *
 *   GET    /tables/{table}?$filter=..&$orderby=..&$top=..&$skip=..   rows as a JSON array
 *   POST   /tables/{table}                  insert (201; 409 when the id exists)
 *   PATCH  /tables/{table}/{id}             merge fields (200; 404)
 *   DELETE /tables/{table}/{id}             204; 404
 *   POST   /api/login                       form username, password
 *   POST   /api/changepassword              JSON customerId, userId, password, confirmPassword
 *   POST   /api/calculateOffer              JSON customerId, userType, userId, offerList
 *   POST   /ordersimulation                 the app's order simulation XML
 *   GET    /images/{name}                   a small placeholder PNG
 *
 * Start: java -cp <classes> backend.BackendServer [port (8089)] [data dir (stubs/backend/data)]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4cekOVsQwtCQAhVudgcA2GfgAAAAASUVORK5CYII=");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Accounts accounts;
    private final OfferCalculator offers;
    private final SimulationGateway simulation;
    private volatile boolean log;

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.accounts = new Accounts(store);
        this.offers = new OfferCalculator(store, accounts);
        this.simulation = new SimulationGateway(store);
        this.pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/tables/", wrap(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                tables(ex);
            }
        }));
        server.createContext("/api/", wrap(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                api(ex);
            }
        }));
        server.createContext("/ordersimulation", wrap(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!ex.getRequestMethod().equals("POST")) {
                    send(ex, 405, "text/plain", new byte[0]);
                    return;
                }
                send(ex, 200, "text/xml; charset=utf-8", simulation.simulate(body(ex)).getBytes(StandardCharsets.UTF_8));
            }
        }));
        server.createContext("/images/", wrap(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, 200, "image/png", PLACEHOLDER_PNG);
            }
        }));
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the seed files of dataDir. */
    public static BackendServer start(int port, Path dataDir) {
        try {
            Store store = Store.load(dataDir);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer backend = new BackendServer(http, store);
            http.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
        BackendServer backend = start(port, data);
        backend.log = true;
        System.out.println("backend stand-in on " + backend.url() + " (data " + data.toAbsolutePath() + ")");
    }

    private void tables(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getRawPath().substring("/tables/".length());
        String[] parts = rest.split("/");
        String table = decode(parts[0]);
        String id = parts.length > 1 ? decode(parts[1]) : null;
        String method = ex.getRequestMethod();
        if (table.isEmpty()) {
            sendJson(ex, 404, error("no table"));
        } else if (id == null && method.equals("GET")) {
            // Only $filter, $orderby, $top and $skip are passed on; other query options such as
            // $select are ignored here, whereas an Azure Mobile Apps table service applies them.
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            List<Map<String, Object>> rows;
            try {
                rows = store.query(table, q.get("$filter"), q.get("$orderby"),
                        q.containsKey("$top") ? Integer.valueOf(q.get("$top")) : null,
                        q.containsKey("$skip") ? Integer.valueOf(q.get("$skip")) : null);
            } catch (IllegalArgumentException e) {
                sendJson(ex, 400, error(e.getMessage()));
                return;
            }
            rows.forEach(BackendServer::withoutPassword);
            sendJson(ex, 200, rows);
        } else if (id == null && method.equals("POST")) {
            Map<String, Object> row = store.insert(table, withoutPassword(Json.parseObject(body(ex))));
            if (row == null) {
                sendJson(ex, 409, error("id already exists"));
            } else {
                sendJson(ex, 201, row);
            }
        } else if (id != null && method.equals("PATCH")) {
            Map<String, Object> row = withoutPassword(store.update(table, id, withoutPassword(Json.parseObject(body(ex)))));
            if (row == null) {
                sendJson(ex, 404, error("not found"));
            } else {
                sendJson(ex, 200, row);
            }
        } else if (id != null && method.equals("DELETE")) {
            if (store.delete(table, id)) {
                send(ex, 204, null, null);
            } else {
                sendJson(ex, 404, error("not found"));
            }
        } else {
            // A GET of one row by id (GET /tables/{table}/{id}) ends here with 405, unlike an
            // Azure Mobile Apps table service, which answers such a lookup with that row.
            sendJson(ex, 405, error("method not allowed"));
        }
    }

    // The password belongs to the sign-in and password API: the table service neither serves nor takes it.
    private static Map<String, Object> withoutPassword(Map<String, Object> row) {
        if (row != null) {
            row.remove("password");
        }
        return row;
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("POST")) {
            sendJson(ex, 405, error("method not allowed"));
        } else if (path.equals("/api/login")) {
            Accounts.Reply r = accounts.login(params(body(ex)));
            sendJson(ex, r.status, r.body);
        } else if (path.equals("/api/changepassword")) {
            Accounts.Reply r = accounts.changePassword(Json.parseObject(body(ex)));
            sendJson(ex, r.status, r.body);
        } else if (path.equals("/api/calculateOffer")) {
            sendJson(ex, 200, offers.calculate(Json.parseObject(body(ex))));
        } else {
            sendJson(ex, 404, error("not found"));
        }
    }

    /** Runs a handler; a bad request body answers 400, anything else 500, and every exchange is closed. */
    private HttpHandler wrap(final HttpHandler h) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    h.handle(ex);
                } catch (IllegalArgumentException e) {
                    sendJson(ex, 400, error(e.getMessage()));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendJson(ex, 500, error(String.valueOf(e)));
                } finally {
                    if (log) {
                        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
                    }
                    ex.close();
                }
            }
        };
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", message);
        return m;
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** name=value pairs of a query string or form body, URL-decoded. */
    private static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                out.put(decode(pair), "");
            } else {
                out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
