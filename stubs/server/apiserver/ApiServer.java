/*
 * Stand-in for DrawAnime's API server (RequestClient.API_URL), for the start and the tests: an HTTP
 * server on loopback over videos.json beside this file. GET /apps/{app} gives that app's config,
 * GET /categories/{category}?sortby={field} that category's videos, most {field} first, and
 * POST /items/{id}/like|view|share counts one more like, view or share of that video (404 if unknown).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ApiServer {

    private static final Map<String, String> COUNTERS = Map.of("like", "likes", "view", "views", "share", "shares");

    private final JsonObject mData;
    private final HttpServer mServer;

    public ApiServer() throws IOException {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("videos.json"), StandardCharsets.UTF_8)) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }

    public synchronized int count(String id, String field) {
        return find(id).get(field).getAsInt();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String[] path = uri.getPath().split("/");
        boolean get = exchange.getRequestMethod().equals("GET");
        JsonElement body = null;
        if (get && path.length == 3 && path[1].equals("apps")) {
            body = mData.getAsJsonObject("apps").get(path[2]);
        } else if (get && path.length == 3 && path[1].equals("categories")) {
            body = category(path[2], uri.getQuery());
        } else if (!get && path.length == 4 && path[1].equals("items") && COUNTERS.containsKey(path[3])) {
            JsonObject video = find(path[2]);
            if (video != null) {
                String field = COUNTERS.get(path[3]);
                video.addProperty(field, video.get(field).getAsInt() + 1);
                body = video;
            }
        }
        byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonArray category(String category, String query) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement video : mData.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("category").getAsString().equals(category)) {
                videos.add(video.getAsJsonObject());
            }
        }
        if (query != null && query.startsWith("sortby=")) {
            String field = query.substring("sortby=".length());
            videos.sort(Comparator.comparingInt((JsonObject video) -> video.get(field).getAsInt()).reversed());
        }
        JsonArray array = new JsonArray();
        for (JsonObject video : videos) {
            array.add(video);
        }
        return array;
    }

    private JsonObject find(String id) {
        for (JsonElement video : mData.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return video.getAsJsonObject();
            }
        }
        return null;
    }
}
