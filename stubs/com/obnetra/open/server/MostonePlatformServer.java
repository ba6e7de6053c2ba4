// Plain stand-in for the Mostone open platform (a sign-in service): GET /ts and /appInfo on 127.0.0.1.
package com.obnetra.open.server;

import com.obnetra.open.sdk.util.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MostonePlatformServer {
    private final HttpServer server;
    private final Map<String, Integer> versions = new ConcurrentHashMap<>();
    private final Map<String, String> infos = new ConcurrentHashMap<>();

    public MostonePlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ts", ex -> {
            Map<String, String> q = query(ex);
            Integer cv = versions.get(String.valueOf(q.get("ak")));
            if (cv == null) {
                answer(ex, 404, "{\"code\":404,\"msg\":\"unknown ak\"}");
            } else {
                answer(ex, 200, "{\"ts\":" + System.currentTimeMillis() + ",\"cv\":" + cv + "}");
            }
        });
        server.createContext("/appInfo", ex -> {
            Map<String, String> q = query(ex);
            String info = infos.get(String.valueOf(q.get("ak")));
            String sign = SignUtil.sign("ak=" + q.get("ak") + "&os=" + q.get("os") + "&sv=" + q.get("sv") + "&ts=" + q.get("ts"));
            if (info == null) {
                answer(ex, 404, "{\"code\":404,\"msg\":\"unknown ak\"}");
            } else if (q.get("ts") == null || !sign.equals(q.get("sign"))) {
                answer(ex, 403, "{\"code\":403,\"msg\":\"bad sign\"}");
            } else {
                answer(ex, 200, info);
            }
        });
    }

    // Adding an app key again replaces its data and raises its config version (cv starts at 1).
    public MostonePlatformServer addApp(String ak, String appName, String icon, String androidPackage, String androidDownload,
                                        String androidScheme, String iosBundle, String iosDownload, String iosScheme) {
        int cv = versions.containsKey(ak) ? versions.get(ak) + 1 : 1;
        infos.put(ak, "{\"appName\":" + quote(appName) + ",\"icon\":" + quote(icon) + ",\"cv\":" + cv
                + ",\"android\":{\"packetName\":" + quote(androidPackage) + ",\"downloadUrl\":" + quote(androidDownload) + ",\"scheme\":" + quote(androidScheme)
                + "},\"ios\":{\"bundleId\":" + quote(iosBundle) + ",\"downloadUrl\":" + quote(iosDownload) + ",\"scheme\":" + quote(iosScheme) + "}}");
        versions.put(ak, cv);
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void answer(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
