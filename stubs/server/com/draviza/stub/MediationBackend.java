// Stand-in for the mediation back end (an ad service, not rebuilt): a small HTTP server on a loopback port.
// Tests and the example start it in-process; `java -cp target/test-classes com.draviza.stub.MediationBackend PORT [FOLDER]`
// runs it by itself. It serves the files of FOLDER on GET and the SDK's analytics calls on POST under /admin/analytics/.
package com.draviza.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

public class MediationBackend {

    /**
     * loadAutoMediation's table: a placement's sceneID and adType to the adIDs (network ids) of its sequence.
     */
    static final Map<String, String[]> SEQUENCES = Map.of(
            "Default/interstitial", new String[]{"3", "1", "2"},
            "Default/rewarded", new String[]{"4", "2"},
            "MainMenu/interstitial", new String[]{"2", "4"});

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("Stand-in back end on http://127.0.0.1:" + server.getAddress().getPort() + "/admin");
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(folder, path);
            if (folder != null && file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                error(exchange, 404, "No such file: " + path);
            }
            return;
        }
        String prefix = "/admin/analytics/";
        if (!path.startsWith(prefix)) {
            error(exchange, 404, "No such service: " + path);
            return;
        }
        Headers headers = exchange.getRequestHeaders();
        if (headers.getFirst("DATE") == null || headers.getFirst("SIGNATURE") == null) {
            error(exchange, 401, "The request is not signed");
            return;
        }
        String json = readAppJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        switch (path.substring(prefix.length())) {
            case "syncUserDevice": {
                String packageName = value(json, "package");
                String deviceId = value(json, "uniqueDeviceID");
                String token = UUID.nameUUIDFromBytes((packageName + ":" + deviceId).getBytes(StandardCharsets.UTF_8)).toString();
                send(exchange, 200, ("{\"package\":\"" + packageName + "\",\"uniqueDeviceID\":\"" + deviceId
                        + "\",\"sessionToken\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "saveNetworkStats": {
                String stats = value(json, "adsQueueEventStats");
                send(exchange, 200, (stats == null ? "" : stats).getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "loadAutoMediation": {
                String adType = value(json, "adType");
                String[] adIDs = SEQUENCES.get(value(json, "sceneID") + "/" + adType);
                String answer = adIDs == null ? "{\"message\":\"no fill\"}"
                        : "{\"message\":\"auto mediation completed\",\"sequences\":[{\"" + adType + "Ads\":["
                        + Arrays.stream(adIDs).map(adID -> "{\"adID\":\"" + adID + "\"}").collect(Collectors.joining(","))
                        + "]}]}";
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
                break;
            }
            default:
                error(exchange, 404, "No such service: " + path);
        }
    }

    /**
     * The form field appJson as HttpRequest writes it: URL-encoded Base64 of gzipped JSON.
     */
    private static String readAppJson(String form) throws IOException {
        String encoded = URLDecoder.decode(form.substring(form.indexOf('=') + 1), StandardCharsets.UTF_8);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(encoded)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The value of a key of ApiRequest.buildBody's flat JSON: a quoted string's text, else the raw JSON value.
     */
    static String value(String json, String key) {
        int start = json.indexOf("\"" + key + "\":");
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        if (json.charAt(start) == '"') {
            return json.substring(start + 1, json.indexOf('"', start + 1));
        }
        int depth = 0;
        int end = start;
        for (; end < json.length(); end++) {
            char c = json.charAt(end);
            if (depth == 0 && (c == ',' || c == '}')) {
                break;
            }
            if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            }
        }
        return json.substring(start, end);
    }

    /**
     * An error body with only the keys ApiResponse reads.
     */
    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, ("{\"status\":false,\"errorMessage\":\"" + message + "\",\"errorCode\":" + code
                + ",\"errorDescription\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
