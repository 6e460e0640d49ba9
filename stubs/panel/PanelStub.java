/*
 * Stand-in for the IPTV provider's panel, not the real one: a small HTTP server that reads its
 * accounts and channels from stubs/panel-data.txt and answers player_api.php (user_info) and
 * get.php (M3U playlist) for the account whose username and password match; others get 401.
 * Tests start it on port 8000; by hand: java stubs/panel/PanelStub.java [port]
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelStub {
    private static HttpServer server;
    // username -> {password, created_at, exp_date, max_connections}
    public static final Map<String, String[]> accounts = new HashMap<>();
    // username -> {group-title, name} of each channel
    private static final Map<String, List<String[]>> channels = new HashMap<>();

    /** Starts the panel on port 8000, once. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = start(8000);
        }
    }

    static HttpServer start(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/panel-data.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(" +", 4);
            if (f[0].equals("user")) {
                accounts.put(f[1], (f[2] + " " + f[3]).split(" +"));
                channels.put(f[1], new ArrayList<>());
            } else if (f[0].equals("channel")) {
                channels.get(f[1]).add(new String[]{f[2], f[3]});
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", PanelStub::answer);
        http.start();
        return http;
    }

    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = (pair + "=").split("=", 3);
            query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String user = query.get("username");
        String[] a = accounts.get(user);
        String path = exchange.getRequestURI().getPath();
        StringBuilder body = new StringBuilder();
        if (a == null || !a[0].equals(query.get("password"))) {
            body = null;
        } else if (path.equals("/player_api.php")) {
            boolean active = a[2].equals("null") || Long.parseLong(a[2]) * 1000 > System.currentTimeMillis();
            body.append("{\"user_info\":{\"username\":\"").append(user).append("\",\"password\":\"").append(a[0])
                    .append("\",\"auth\":1,\"status\":\"").append(active ? "Active" : "Expired")
                    .append("\",\"exp_date\":").append(a[2].equals("null") ? "null" : "\"" + a[2] + "\"")
                    .append(",\"created_at\":\"").append(a[1]).append("\",\"max_connections\":\"").append(a[3])
                    .append("\",\"active_cons\":\"0\"}}");
        } else if (path.equals("/get.php")) {
            body.append("#EXTM3U\n");
            int id = 1;
            for (String[] c : channels.get(user)) {
                String group = c[0].equals("-") ? "" : " group-title=\"" + c[0] + "\"";
                body.append("#EXTINF:-1 tvg-name=\"").append(c[1]).append('"').append(group).append(',').append(c[1])
                        .append("\nhttp://iptv.example:8000/live/").append(user).append('/').append(a[0])
                        .append('/').append(id++).append(".ts\n");
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 401 : 200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        start(port);
        System.out.println("Panel stand-in on http://127.0.0.1:" + port + "/");
    }
}
