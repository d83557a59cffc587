/*
 * Stand-in for the app's servers API (remote/Api.kt, under /api/v1/): list, get-ip and
 * get-setting?key=last_update, answered on 127.0.0.1 from a JSON data file that holds the servers
 * array. It is not the real service. JDK only.
 *
 * Run from the repo root: java stubs/server/apiserver/ApiServer.java PORT [DATA_FILE] [ACCEPTED_KEY_HASHES...]
 * With accepted key hashes given, a list call whose keyHash is none of them gets an "error" text.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class ApiServer {

    /**
     * Starts the server on 127.0.0.1:{@code port} (0 picks a free port) and returns it running.
     * {@code acceptedKeyHashes} null accepts every key hash; they are compared with the keyHash sent,
     * URL-decoded and trimmed (the app's Base64 hash ends with a line break).
     */
    public static HttpServer start(int port, Path dataFile, Set<String> acceptedKeyHashes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String json;
                if (path.equals("/api/v1/list")) {
                    String servers = Files.readString(dataFile).trim();
                    String keyHash = query.getOrDefault("keyHash", "").trim();
                    json = "{\"last_update\": \"" + lastUpdate(dataFile) + "\", \"servers\": " + servers
                            + (acceptedKeyHashes != null && !acceptedKeyHashes.contains(keyHash)
                            ? ", \"error\": \"This version of the app is no longer supported\"" : "") + "}";
                } else if (path.equals("/api/v1/get-ip")) {
                    json = "{\"data\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}";
                } else if (path.equals("/api/v1/get-setting") && "last_update".equals(query.get("key"))) {
                    json = "{\"data\": \"" + lastUpdate(dataFile) + "\"}";
                } else {
                    send(exchange, 404, "{\"error\": \"not found\"}");
                    return;
                }
                send(exchange, 200, json);
            } catch (IOException e) {
                send(exchange, 500, "{\"error\": \"cannot read the data file\"}");
            }
        });
        server.start();
        return server;
    }

    /** The data file's CRC32 in hex, so any edit of the list moves last_update. */
    private static String lastUpdate(Path dataFile) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(dataFile));
        return Long.toHexString(crc.getValue());
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/apiserver/servers.json");
        Set<String> accepted = args.length > 2 ? new HashSet<>(Arrays.asList(args).subList(2, args.length)) : null;
        HttpServer server = start(port, dataFile, accepted);
        System.out.println("Servers API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/");
    }
}
