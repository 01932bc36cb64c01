/*
 * Stand-in for the OTT backend the app talks to (the real server can't be had here). It keeps
 * users, channels, programmes, recordings, promotions and videos in memory, loaded from
 * data.json beside this file, checks credentials, issues tokens and refuses requests whose token
 * it did not issue, builds each channel's guide for the date asked, and deletes and renames
 * recordings. Paths and reply shapes follow the app's parsers.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class StandInBackend {
    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, JSONObject> tokens = new HashMap<>();

    /** Serves http://localhost:PORT/api/ with fresh data; a second call only reloads the data. */
    public static synchronized void start(int port) throws IOException, JSONException {
        try (InputStream in = StandInBackend.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        tokens.clear();
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", StandInBackend::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String method = exchange.getRequestMethod();
            JSONObject user = tokens.get(query.get("token"));
            if (method.equals("POST") && path[0].equals("login")) {
                body = login(form.get("username"), form.get("password"));
                if (body == null) {
                    status = 401;
                    body = new JSONArray().put(message("Wrong username or password.")).toString();
                }
            } else if (user == null) {
                status = 401;
                body = message("Invalid token.").toString();
            } else {
                body = route(method, path, query, form, user);
                if (body == null) {
                    status = 404;
                    body = message("Not found.").toString();
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{\"message\":\"Bad request.\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String login(String username, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(username) && user.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                return JSONObject.quote(token);
            }
        }
        return null;
    }

    private static String route(String method, String[] path, Map<String, String> query, Map<String, String> form, JSONObject user)
            throws JSONException {
        String resource = method + " " + path[0] + (path.length > 1 ? "/id" : "");
        switch (resource) {
            case "GET me":
                JSONObject me = new JSONObject().put("profile", new JSONObject()
                        .put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name")));
                if (user.has("language"))
                    me.put("defaultUserLanguage", new JSONObject().put("name", user.getString("language")));
                return me.toString();
            case "GET channels":
                return channels(Integer.parseInt(query.get("page")), Integer.parseInt(query.get("per_page")), query.get("token"));
            case "GET epg/id":
                return guide(Integer.parseInt(path[1]), query.get("date"));
            case "GET records":
            case "GET torecord":
                return recordings(path[0].equals("records"));
            case "DELETE records/id":
            case "PUT records/id":
                JSONArray recordings = data.getJSONArray("recordings");
                for (int i = 0; i < recordings.length(); i++) {
                    if (recordings.getJSONObject(i).getInt("id") != Integer.parseInt(path[1])) continue;
                    if (method.equals("DELETE")) recordings.remove(i);
                    else recordings.getJSONObject(i).put("name", form.get("name"));
                    return new JSONObject().put("id", Integer.parseInt(path[1])).toString();
                }
                return null;
            case "GET promotions":
                JSONArray promotions = new JSONArray();
                for (int i = 0; i < data.getJSONArray("promotions").length(); i++) {
                    JSONObject promotion = new JSONObject(data.getJSONArray("promotions").getJSONObject(i).toString());
                    promotions.put(promotion.put("image", image("promo", i)).put("thumb", image("promo-thumb", i)));
                }
                return items(promotions);
            case "GET vod":
                JSONArray videos = new JSONArray();
                for (int i = 0; i < data.getJSONArray("vod").length(); i++)
                    videos.put(new JSONObject().put("title", data.getJSONArray("vod").getString(i)).put("image", image("vod", i)));
                return items(videos);
            default:
                return null;
        }
    }

    private static String channels(int page, int perPage, String token) throws JSONException {
        JSONArray channels = data.getJSONArray("channels");
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(channels.length(), page * perPage); i++) {
            JSONObject channel = channels.getJSONObject(i);
            String streamName = channel.getString("stream_name");
            items.put(new JSONObject().put("id", channel.getInt("id")).put("name", channel.getString("name"))
                    .put("media", new JSONObject().put("thumb", image("channel", channel.getInt("id"))))
                    .put("providerResources", new JSONArray().put(new JSONObject()
                            .put("url", base() + "live/" + streamName + ".m3u8").put("stream_name", streamName)))
                    .put("watchingToken", Integer.toHexString((token + streamName).hashCode()))
                    .put("isFavorite", channel.getBoolean("isFavorite")));
        }
        return items(items);
    }

    /** The date's programmes, one every programme_minutes from midnight; the last ends at 23:59:59. */
    private static String guide(int channelID, String date) throws JSONException {
        JSONObject channel = null;
        for (int i = 0; i < data.getJSONArray("channels").length(); i++)
            if (data.getJSONArray("channels").getJSONObject(i).getInt("id") == channelID)
                channel = data.getJSONArray("channels").getJSONObject(i);
        if (channel == null) return null;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
                clock = new SimpleDateFormat("HH:mm"), id = new SimpleDateFormat("yyyyMMdd-HHmm");
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(day.parse(date));
        } catch (java.text.ParseException e) {
            throw new JSONException("bad date " + date);
        }
        Calendar dayEnd = (Calendar) start.clone();
        dayEnd.add(Calendar.DAY_OF_MONTH, 1);
        dayEnd.add(Calendar.SECOND, -1);
        JSONArray titles = data.getJSONArray("programmes");
        JSONArray items = new JSONArray();
        for (int slot = 0; start.before(dayEnd); slot++) {
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MINUTE, data.getInt("programme_minutes"));
            if (end.after(dayEnd)) end = dayEnd;
            items.put(new JSONObject().put("title", titles.getString((slot + channelID) % titles.length()))
                    .put("shortStartTime", clock.format(start.getTime())).put("shortEndTime", clock.format(end.getTime()))
                    .put("starttime", full.format(start.getTime())).put("endtime", full.format(end.getTime()))
                    .put("catchup_tv_url", base() + "catchup/" + channel.getString("stream_name") + "/" + id.format(start.getTime()) + ".m3u8")
                    .put("channel_id", channelID));
            start.add(Calendar.MINUTE, data.getInt("programme_minutes"));
        }
        return items(items);
    }

    private static String recordings(boolean recorded) throws JSONException {
        JSONArray recordings = data.getJSONArray("recordings");
        JSONArray items = new JSONArray();
        for (int i = 0; i < recordings.length(); i++) {
            JSONObject recording = recordings.getJSONObject(i);
            if (recording.getBoolean("recorded") == recorded)
                items.put(new JSONObject().put("id", recording.getInt("id")).put("name", recording.getString("name"))
                        .put("url", base() + "recordings/" + recording.getInt("id") + ".m3u8"));
        }
        return items(items);
    }

    private static String items(JSONArray items) throws JSONException {
        return new JSONObject().put("items", items).toString();
    }

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("message", text);
    }

    private static String base() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static String image(String kind, int number) {
        return base() + "images/" + kind + "-" + number + ".png";
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }
}
