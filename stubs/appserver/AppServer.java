// Stand-in for the app server behind Definition.COMMON_URL (the real one can't be had): a small HTTP server on
// 127.0.0.1 answering the two calls RetrofitManager makes, POST /app/info and POST /fcm/register, from its
// settings (latest_version, update_msg, update_url, notice_enable, notice_msg) and the request.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    // Definition.ERR_MISSING_PARAMETER of the app
    static final int ERR_MISSING_PARAMETER = 1000;
    private static final String[] SETTINGS = {"latest_version", "update_msg", "update_url", "notice_enable", "notice_msg"};

    private final HttpServer server;
    private final Properties settings;
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();

    private AppServer(HttpServer server, Properties settings) {
        this.server = server;
        this.settings = settings;
    }

    public static AppServer start(int port, Properties settings) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final AppServer appServer = new AppServer(httpServer, settings);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                appServer.handle(exchange);
            }
        };
        httpServer.createContext("/app/info", handler);
        httpServer.createContext("/fcm/register", handler);
        httpServer.start();
        return appServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public int requestCount(String path) {
        Integer count = requestCounts.get(path);
        return count == null ? 0 : count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestCounts.merge(path, 1, Integer::sum);
        int status = 200;
        JsonObject param = null;
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "");
        try {
            JsonObject body = new Gson().fromJson(readBody(exchange.getRequestBody()), JsonObject.class);
            if (body == null) {
                body = new JsonObject();
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (path.equals("/app/info")) {
                param = appInfo(text(body, "app_version"));
            } else if (path.equals("/fcm/register")) {
                param = new JsonObject();
                boolean hasToken = !text(body, "fcm").isEmpty();
                if (!hasToken) {
                    result.addProperty("code", ERR_MISSING_PARAMETER);
                    result.addProperty("msg", "fcm token missing");
                }
                param.addProperty("complete_flag", hasToken ? 1 : 0);
            } else {
                status = 404;
            }
        } catch (JsonParseException e) {
            status = 400;
        }
        byte[] out = new byte[0];
        if (param != null) {
            JsonObject response = new JsonObject();
            response.add("result", result);
            response.add("param", param);
            out = response.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject appInfo(String appVersion) {
        String latest = settings.getProperty("latest_version", "");
        boolean newer = !latest.isEmpty() && compareVersions(appVersion, latest) < 0;
        JsonObject param = new JsonObject();
        param.addProperty("latest_version", newer ? latest : "");
        param.addProperty("update_msg", newer ? settings.getProperty("update_msg", "") : "");
        param.addProperty("update_url", newer ? settings.getProperty("update_url", "") : "");
        param.addProperty("notice_enable", "1".equals(settings.getProperty("notice_enable", "0").trim()) ? 1 : 0);
        param.addProperty("notice_msg", settings.getProperty("notice_msg", ""));
        return param;
    }

    // Compares dotted versions number by number ("1.10.0" is after "1.9.2"); a missing part counts as 0.
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Long.compare(number(pa, i), number(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        for (String name : SETTINGS) {
            String value = System.getProperty("appserver." + name);
            if (value != null) {
                settings.setProperty(name, value);
            }
        }
        AppServer appServer = start(Integer.getInteger("appserver.port", 8080), settings);
        System.out.println("App server stand-in on http://127.0.0.1:" + appServer.getPort() + "/");
    }
}
