// Stand-in for the app's outside servers: WMATA's web API, the app's own backend and Google's web
// services. One HTTP server on 127.0.0.1 answers their paths from the transit data in
// stubs/standin/transit.json; start() points the app's Settings at it.
package standin;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    static HttpServer server;
    static JsonObject data;

    /** Starts the server once (its data read from stubs/standin/transit.json) and returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            data = new JsonParser().parse(new InputStreamReader(Files.newInputStream(Paths.get("stubs/standin/transit.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            // Each part of the stand-in registers its paths here.
            server.createContext("/maps/api/", new GoogleHandler());
            // WmataHandler answers these paths without looking for an api_key, unlike WMATA's API,
            // which rejects a request that lacks a valid key.
            for (String wmata : new String[]{"/Bus.svc/", "/NextBusService.svc/", "/Rail.svc/", "/StationPrediction.svc/", "/Incidents.svc/"}) server.createContext(wmata, new WmataHandler());
            BackendHandler backend = new BackendHandler();
            server.createContext("/users/", backend);
            server.createContext("/" + Settings.LOGOUT, backend);
            server.createContext("/upload", backend);
            server.createContext("/publicXMLFeed", new FeedHandler());
            server.start();
        }
        // The address is plain HTTP on a port the system picks when the server is created, so
        // every outside server the app calls resolves to this one local address instead of its own
        // HTTPS host.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Settings.WMATA_URL = url;
        Settings.BASE_URL = url;
        Settings.GOOGLE_URL = url;
        Settings.IMAGE_URL = url.substring(0, url.length() - 1);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The query string's parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void json(HttpExchange exchange, int status, Object json) throws IOException {
        reply(exchange, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
