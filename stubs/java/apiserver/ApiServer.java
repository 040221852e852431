/*
 * Stand-in for the app's own API server (api.service.example:8080), its static web pages
 * (api.example:8080) and its media host (media.example:8080): one HTTP server on 127.0.0.1:8080
 * answering from the catalog file stubs/catalog.json. The host names reach it through the hosts
 * file stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final int PORT = 8080;
    /** Number of results on one search page. */
    public static final int PAGE_SIZE = 5;
    private static final String MEDIA_URL = "http://media.example:" + PORT;
    private static final int SAMPLE_RATE = 8000;

    private static HttpServer server = null;
    private static JsonObject catalog;
    private static final Map<String, JsonObject> tracks = new HashMap<>();
    private static final Gson gson = new Gson();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API server on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM. A port already held by a running instance counts as started.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            String path = System.getProperty("musico.catalog", "stubs/catalog.json");
            catalog = gson.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), JsonObject.class);
            for (JsonElement track : catalog.getAsJsonArray("tracks")) {
                tracks.put(track.getAsJsonObject().get("id").getAsString(), track.getAsJsonObject());
            }
            HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            created.createContext("/", ApiServer::handle);
            created.setExecutor(Executors.newCachedThreadPool());
            created.start();
            server = created;
        } catch (BindException e) {
            if (!isRunningElsewhere()) {
                throw new UncheckedIOException(e);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * True when the port answers the version request the way this server does.
     */
    private static boolean isRunningElsewhere() {
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/version/").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("android_latest_version");
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // A trailing slash is optional.
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

            if (path.equals("/version")) {
                JsonObject body = new JsonObject();
                body.add("android_latest_version", catalog.get("android_latest_version"));
                sendJson(exchange, body);
            } else if (path.equals("/chart-v2")) {
                sendJson(exchange, result("charts", summaries(catalog.getAsJsonArray("charts"))));
            } else if (path.equals("/tracks")) {
                sendJson(exchange, result("tracks", tracksOf(find("charts", query.get("id")))));
            } else if (path.equals("/playlist")) {
                sendJson(exchange, result("tracks", tracksOf(find("playlists", query.get("id")))));
            } else if (path.equals("/playlist-cover-image")) {
                sendJson(exchange, result("covers", catalog.getAsJsonArray("covers")));
            } else if (path.equals("/search")) {
                search(exchange, query);
            } else if (path.equals("/streaming-url")) {
                String id = query.get("track");
                if (id == null || !tracks.containsKey(id)) {
                    sendText(exchange, 404, "Unknown track");
                } else {
                    JsonObject body = new JsonObject();
                    body.addProperty("status", "302");
                    body.addProperty("location", MEDIA_URL + "/audio/" + id + ".wav");
                    sendJson(exchange, body);
                }
            } else if (path.startsWith("/audio/") && path.endsWith(".wav")) {
                JsonObject track = tracks.get(path.substring("/audio/".length(), path.length() - ".wav".length()));
                if (track == null) {
                    sendText(exchange, 404, "Unknown track");
                } else {
                    send(exchange, 200, "audio/wav", silentWav(track.get("duration").getAsLong()));
                }
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", solidPng(path));
            } else if (path.equals("/notice/notice.html")) {
                sendPage(exchange, "Notice");
            } else if (path.equals("/faq/faq.html")) {
                sendPage(exchange, "FAQ");
            } else if (path.equals("/privacypolicy/privacypolicy.html")) {
                sendPage(exchange, "Privacy Policy");
            } else {
                sendText(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            sendText(exchange, 400, "Bad request: " + e);
        }
    }

    /**
     * Tracks (type=track) or playlists (type=playlist) whose title or user holds the query,
     * ignoring case, one page of PAGE_SIZE at a time; pages start at 1.
     */
    private static void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String type = query.get("type");
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        boolean isTrack = "track".equals(type);
        if (!isTrack && !"playlist".equals(type)) {
            sendText(exchange, 400, "Unknown type");
            return;
        }

        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray(isTrack ? "tracks" : "playlists")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)
                    || item.get("user").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                matches.add(item);
            }
        }

        JsonArray pageItems = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); page >= 1 && i < matches.size() && i < from + PAGE_SIZE; i++) {
            pageItems.add(isTrack ? matches.get(i) : summary(matches.get(i)));
        }
        sendJson(exchange, result(isTrack ? "tracks" : "playlist", pageItems));
    }

    /**
     * The chart or playlist of the given id in the catalog list, or null.
     */
    private static JsonObject find(String list, String id) {
        for (JsonElement element : catalog.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The tracks a chart or playlist names; empty for null.
     */
    private static JsonArray tracksOf(JsonObject owner) {
        JsonArray result = new JsonArray();
        if (owner != null) {
            for (JsonElement id : owner.getAsJsonArray("tracks")) {
                result.add(tracks.get(id.getAsString()));
            }
        }
        return result;
    }

    private static JsonArray summaries(JsonArray owners) {
        JsonArray result = new JsonArray();
        for (JsonElement owner : owners) {
            result.add(summary(owner.getAsJsonObject()));
        }
        return result;
    }

    /**
     * A chart or playlist as the app reads it: its track id list replaced by track_count.
     */
    private static JsonObject summary(JsonObject owner) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : owner.entrySet()) {
            if (!entry.getKey().equals("tracks")) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        result.addProperty("track_count", owner.getAsJsonArray("tracks").size());
        return result;
    }

    private static JsonObject result(String key, JsonArray items) {
        JsonObject body = new JsonObject();
        body.add(key, items);
        return body;
    }

    /**
     * A silent 8 kHz mono 16-bit PCM WAV file of the given length.
     */
    private static byte[] silentWav(long durationMs) {
        int dataSize = (int) (durationMs * SAMPLE_RATE / 1000) * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
        wav.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        wav.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2);
        wav.putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return wav.array();
    }

    /**
     * A 100x100 PNG of one colour taken from the path; the "large" and "t500x500" forms of an
     * artwork URL get the same colour.
     */
    private static byte[] solidPng(String path) throws IOException {
        int color = path.replace("t500x500", "large").hashCode() & 0xFFFFFF;
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendPage(HttpExchange exchange, String title) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1><p>Placeholder page.</p></body></html>\n";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
