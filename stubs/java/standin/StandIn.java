package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the three outside servers that the app calls and that can't be had here: the music
 * API (music-api.example), the telco's number look-up (msisdn-lookup.example) and the telco's
 * subscription gateway, a billing service. The app keeps its addresses and reaches this server
 * through the JVM's HTTP proxy setting (http.proxyHost 127.0.0.1, http.proxyPort the port that
 * start() returns); requests are told apart by their path.
 * <ul>
 * <li>Music API (/api/): serves catalogue.tsv of the given folder, a row a line (table, id, and
 * the row's JSON, or for table getsong the song's stream address), in the shapes the app's Sync
 * parsers read, rows with an id above "after" only; and the files of its media/ folder.</li>
 * <li>Number look-up (/usermobileno.php): answers the number it was made with.</li>
 * <li>Subscription gateway (/service/subscriber.php): answers unpaid. "subs" is refused for a
 * number that no test's own call of markPaid has marked paid.</li>
 * </ul>
 */
public class StandIn {
    /** The JSON key of each table whose key is not the table's own name. */
    private static final Map<String, String> KEYS = Map.of("cat", "category", "song", "music");

    private final Path dir;
    private final String msisdn;
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public StandIn(Path dir, String msisdn) {
        this.dir = dir;
        this.msisdn = msisdn;
    }

    /** Starts serving on 127.0.0.1 and returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Marks a number as paid at the gateway: for tests only. */
    public void markPaid(String number) {
        paid.add(number);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        if (path.startsWith("/media/")) {
            Path file = dir.resolve("media").resolve(path.substring("/media/".length()));
            body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } else if (path.equals("/api/")) {
            body = api(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/usermobileno.php")) {
            body = msisdn.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/service/subscriber.php")) {
            body = gateway(query.get("msisdn"), query.get("requestType")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String api(Map<String, String> query) throws IOException {
        String table = query.getOrDefault("table", "");
        int after = Integer.parseInt(query.getOrDefault("after", "0"));
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t", 3);
            if (row.length < 3 || !row[0].equals(table))
                continue;
            boolean wanted = table.equals("getsong") ? row[1].equals(query.get("id")) : Integer.parseInt(row[1]) > after;
            if (wanted)
                rows.add(row[2]);
        }
        if (table.equals("getsong"))
            return String.join("", rows);
        return "{\"state\":\"Success\",\"" + KEYS.getOrDefault(table, table) + "\":[" + String.join(",", rows) + "]}";
    }

    private String gateway(String number, String requestType) {
        if (number == null || requestType == null)
            return "System Error. Parameter Require.";
        if (requestType.equals("subs")) {
            if (!paid.contains(number))
                return "System Error. Requested Telco Not Supported.";
            return subscribed.add(number) ? "New Subscriber Process Done." : "Subscriber Already In Active Mode.";
        }
        if (requestType.equals("unsubs"))
            return subscribed.remove(number) ? "Un-subscription Process Done." : "Subscriber Already In Inactive Mode.";
        return "System Error. Parameter Require.";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
