/*
 * Stand-in for the Swing API server and the app's own server, which can't be had: one small
 * in-memory HTTP server on 127.0.0.1 answers both, from what it was told (put..., addNotification)
 * and what the app sent it. SwingServerStandIn.start() starts one on a free port; point
 * SwingVariable.MOBILE_CONTEXT_SERVER_URL at getHost(); the mobile context names this same
 * server ("http://" + getHost()) as the app server. Repeated slashes in a path count as one;
 * parameters come from the query (GET) or an urlencoded body (POST); errors answer
 * {"error": "..."} with 400 (missing parameter), 401, 404 or 409.
 *
 * Swing API server
 *   GET  /mobile/mobile_context_path     app_id -> {"server_url","app_name","app_url","admin_image_url"} (404: app not put)
 *   GET  /mobile/version-check           platform, currentVersion, appId
 *        -> {"version":{"version_value","update_flag","product_type","version_id"}} as put for appId,
 *           else {currentVersion, "I", "P", ""}: nothing newer
 *   GET  /maker/version-download-apk     versionCode -> 302 to /maker/apk/<versionCode>.apk
 *   GET  any path given to putFile       -> that file
 * App server (the cookie SWING_LOGIN names a client's login; user ids are unique, app_id is not checked)
 *   GET  /user/get-count-user            user_string_id, app_id -> {"count": 0 or 1}
 *   POST /user/create-client-user        user_string_id, user_name, password, app_id -> {"user_info":{...}} (409: taken)
 *   POST /user/login-client-user         user_string_id, password, app_id
 *        -> {"user_info":{"userStringId","userName","userDbId"}}, now that cookie's user (401: wrong id/password)
 *   GET  /user/logout-client-user        -> ends that cookie's login: {"user_info":{"userStringId":"GUEST","userName":"손님"}}
 *   POST /log/insert-web-route-log       url, device_token, user_id -> {"result":"success"}
 *   POST /device/update-device-token     device_token, user_id -> the token belongs to that user ("" = none)
 *   GET  /notification/get-count-unread  device_token, user_id -> {"count": unread}
 *   GET  /notification/get-list          page (from 1), device_token, user_id
 *        -> {"list":[{"notifyId","notifyObjectType","notifyLinkUrl" (when it has one),"content","read",
 *           "registrationDateTime"}]}, newest first, 10 a page
 *   POST /notification/update-stat       notify_id -> marks it read (404: unknown)
 *   POST /push/update-receive-success    receive_id (a notification's id is its push receive id) -> recorded (404: unknown)
 *   POST /push/send-push                 user_list (comma-separated user ids), content, image_url, link_url
 *        -> one "MESSAGE" notification per user: {"count": users}
 * Notifications belong to user_id; a request without user_id reads the device's own list, the
 * owner "device:" + device_token (a device with no token yet has none). Ids (users' db ids, notifications) come from one counter.
 */
package com.belvirio.swing_module.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingServerStandIn {
    private static final String COOKIE = "SWING_LOGIN";
    private final HttpServer server;
    private final Map<String, String[]> apps = new HashMap<>(), versions = new HashMap<>(); // by app id, as put
    private final Map<String, Object[]> files = new HashMap<>();
    private final Map<String, String[]> users = new LinkedHashMap<>(); // id -> name, password, db id
    private final Map<String, String> logins = new LinkedHashMap<>(), deviceTokens = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> notifications = new HashMap<>(); // owner -> newest first
    private final List<String> routeLog = new ArrayList<>(), receipts = new ArrayList<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private int nextId = 1;

    private SwingServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a new, empty server on a free loopback port. */
    public static SwingServerStandIn start() throws IOException {
        return new SwingServerStandIn();
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** "127.0.0.1:PORT", the value for SwingVariable.MOBILE_CONTEXT_SERVER_URL. */
    public String getHost() { return "127.0.0.1:" + getPort(); }

    public void stop() { server.stop(0); }

    public synchronized void putApp(String appId, String appName, String appUrl, String adminImageUrl) {
        apps.put(appId, new String[]{appName, appUrl, adminImageUrl});
    }

    public synchronized void putVersion(String appId, String versionValue, String updateFlag, String productType, String versionId) {
        versions.put(appId, new String[]{versionValue, updateFlag, productType, versionId});
    }

    public synchronized void putFile(String path, byte[] body, String contentType) {
        files.put(path, new Object[]{body, contentType});
    }

    /** Adds an unread notification for a user id (or "device:" + token); returns its id. */
    public synchronized String addNotification(String userId, String type, String content, String linkUrl) {
        String id = String.valueOf(nextId++);
        list(userId).add(0, json("notifyId", id, "notifyObjectType", type, "content", content, "read", false,
                "notifyLinkUrl", linkUrl == null || linkUrl.isEmpty() ? null : linkUrl,
                "registrationDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        return id;
    }

    public synchronized List<String> getRouteLog() { return new ArrayList<>(routeLog); }

    /** device token -> the user id it belongs to ("" = none). */
    public synchronized Map<String, String> getDeviceTokens() { return new LinkedHashMap<>(deviceTokens); }

    public synchronized List<String> getReceipts() { return new ArrayList<>(receipts); }

    /** user id -> user name. */
    public synchronized Map<String, String> getUsers() {
        Map<String, String> copy = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> user : users.entrySet()) copy.put(user.getKey(), user.getValue()[0]);
        return copy;
    }

    /** login cookie -> logged-in user id. */
    public synchronized Map<String, String> getLogins() { return new LinkedHashMap<>(logins); }

    /** Copies of an owner's notifications (as served, with "read"), newest first. */
    public synchronized List<JSONObject> getNotifications(String owner) {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject n : list(owner)) copy.add(json(n.toString()));
        return copy;
    }

    /** Each push sent: its parameters. */
    public synchronized List<Map<String, String>> getPushes() { return new ArrayList<>(pushes); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new HashMap<>());
        form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String login = cookie == null || !cookie.contains(COOKIE + "=") ? null : cookie.replaceAll(".*" + COOKIE + "=([^;]*).*", "$1");
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        synchronized (this) {
            try {
                Object[] file = files.get(path);
                if (file != null) {
                    body = (byte[]) file[0];
                    type = (String) file[1];
                } else if (path.equals("/maker/version-download-apk")) {
                    ex.getResponseHeaders().add("Location", "http://" + getHost() + "/maker/apk/" + need(p, "versionCode") + ".apk");
                    status = 302;
                    body = new byte[0];
                } else {
                    body = answer(ex, path, p, login).toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = e instanceof Refused ? ((Refused) e).status : 400;
                body = json("error", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private JSONObject answer(HttpExchange ex, String path, Map<String, String> p, String login) throws Exception {
        switch (path) {
            case "/mobile/mobile_context_path": {
                String[] app = apps.get(need(p, "app_id"));
                if (app == null) throw new Refused(404, "unknown app " + p.get("app_id"));
                return json("server_url", "http://" + getHost(), "app_name", app[0], "app_url", app[1], "admin_image_url", app[2]);
            }
            case "/mobile/version-check": {
                String[] v = versions.get(p.get("appId"));
                if (v == null) v = new String[]{need(p, "currentVersion"), "I", "P", ""};
                return json("version", json("version_value", v[0], "update_flag", v[1], "product_type", v[2], "version_id", v[3]));
            }
            case "/user/get-count-user":
                return json("count", users.containsKey(need(p, "user_string_id")) ? 1 : 0);
            case "/user/create-client-user": {
                String id = need(p, "user_string_id");
                if (users.containsKey(id)) throw new Refused(409, "user " + id + " exists");
                users.put(id, new String[]{p.getOrDefault("user_name", id), need(p, "password"), String.valueOf(nextId++)});
                return userInfo(id);
            }
            case "/user/login-client-user": {
                String[] user = users.get(need(p, "user_string_id"));
                if (user == null || !user[1].equals(p.get("password"))) throw new Refused(401, "wrong user id or password");
                if (login == null) {
                    login = "c" + nextId++;
                    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + login + "; Path=/");
                }
                logins.put(login, p.get("user_string_id"));
                return userInfo(p.get("user_string_id"));
            }
            case "/user/logout-client-user":
                logins.remove(login);
                return json("user_info", json("userStringId", "GUEST", "userName", "손님"));
            case "/log/insert-web-route-log":
                routeLog.add(need(p, "url"));
                return json("result", "success");
            case "/device/update-device-token":
                deviceTokens.put(need(p, "device_token"), p.getOrDefault("user_id", ""));
                return json("result", "success");
            case "/notification/get-count-unread": {
                int count = 0;
                for (JSONObject n : list(owner(p))) if (!n.getBoolean("read")) count++;
                return json("count", count);
            }
            case "/notification/get-list": {
                List<JSONObject> all = list(owner(p));
                int from = Math.min(all.size(), Math.max(0, Integer.parseInt(p.getOrDefault("page", "1")) - 1) * 10);
                return json("list", new JSONArray(all.subList(from, Math.min(all.size(), from + 10))));
            }
            case "/notification/update-stat":
                find(need(p, "notify_id")).put("read", true);
                return json("result", "success");
            case "/push/update-receive-success":
                receipts.add(find(need(p, "receive_id")).getString("notifyId"));
                return json("result", "success");
            case "/push/send-push": {
                String content = need(p, "content");
                int count = 0;
                for (String userId : need(p, "user_list").split(",")) {
                    if (userId.trim().isEmpty()) continue;
                    addNotification(userId.trim(), "MESSAGE", content, p.get("link_url"));
                    count++;
                }
                pushes.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
                return json("count", count);
            }
            default:
                throw new Refused(404, "no " + path);
        }
    }

    private JSONObject userInfo(String id) {
        String[] user = users.get(id);
        return json("user_info", json("userStringId", id, "userName", user[0], "userDbId", user[2]));
    }

    private List<JSONObject> list(String owner) {
        return notifications.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    private JSONObject find(String notifyId) throws Refused {
        for (List<JSONObject> owned : notifications.values())
            for (JSONObject n : owned) if (notifyId.equals(n.optString("notifyId"))) return n;
        throw new Refused(404, "unknown notification " + notifyId);
    }

    private static String owner(Map<String, String> p) {
        String userId = p.get("user_id");
        return userId != null && !userId.isEmpty() ? userId : "device:" + p.getOrDefault("device_token", "");
    }

    private static String need(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Refused(400, "missing " + key);
        return value;
    }

    private static Map<String, String> form(String encoded, Map<String, String> into) {
        if (encoded == null) return into;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return into;
    }

    /** A JSON object from name, value pairs (a null value leaves the name out), or parsed from one string. */
    private static JSONObject json(Object... namesAndValues) {
        try {
            if (namesAndValues.length == 1) return new JSONObject((String) namesAndValues[0]);
            JSONObject o = new JSONObject();
            for (int i = 0; i < namesAndValues.length; i += 2) o.put((String) namesAndValues[i], namesAndValues[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
