package com.xd.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the account server, a sign-in service: users in memory (one per TapTap kid, guest
 * device or web login entry), every endpoint the SDK calls. Pages redirect to xdsdk://, the pay
 * page always unpaid; encrypted_data is the real-name JSON in Base64. start() binds 127.0.0.1 on a
 * free port and returns the base URL for the xd.api.host setting.
 */
public class AccountServer implements HttpHandler {
    private static final List<String> WEB_ENTRIES = Arrays.asList("WX", "QQ", "APPLE", "VC");
    private static final String[] WEB_SITES = {"8", "3", "10", "1"};

    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, JSONObject> tapTokens = new HashMap<>();

    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new AccountServer());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        params.putAll(parse(body.hasNext() ? body.next() : ""));
        int status = 200;
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), params);
            if (answer.startsWith("xdsdk:")) {
                status = 302;
                exchange.getResponseHeaders().set("Location", answer);
            }
        } catch (Exception e) {
            status = e instanceof Refused ? ((Refused) e).status : 500;
            answer = String.valueOf(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) throws Exception {
        JSONObject user = tokens.get(p.get("access_token"));
        switch (path) {
            case "/v2/login/taptap":
                user = user("tap:" + require(p, "kid"), "9");
                tapTokens.put(user.getString("id"), tapToken(p));
                return new JSONObject().put("access_token", token(user)).toString();
            case "/v2/login/guest":
                user = user("guest:" + require(p, "device_id"), "");
                return new JSONObject().put("access_token", token(user)).toString();
            case "/v2/login/web":
                int entry = WEB_ENTRIES.indexOf(p.get("entry"));
                if (entry < 0) {
                    throw new Refused(400, "unknown entry");
                }
                return "xdsdk://login?access_token=" + token(user("web:" + entry, WEB_SITES[entry]));
            case "/v2/page/pay":
                known(user);
                return "xdsdk://result?code=18&msg=unpaid";
            case "/v2/user":
                return known(user).toString();
            case "/v2/user/realName":
                return known(user).put("fullName", require(p, "name")).put("idCardNumber", require(p, "id_card")).toString();
            case "/v2/user/bindTapTap":
                JSONObject bound = tapToken(p);
                bound.remove("access_token");
                tapTokens.put(known(user).getString("id"), bound);
                return user.toString();
            case "/v2/user/getTapToken":
                return tapTokenOf(user).toString();
            case "/v2/user/validate_bind_user":
                JSONObject tapToken = tapTokenOf(user);
                if (!tapToken.optString("mac_key").equals(p.get("mac_key")) || !tapToken.optString("kid").equals(p.get("kid"))) {
                    throw new Refused(400, "TapTap token does not match");
                }
                return new JSONObject().put("valid", true).toString();
            case "/v2/user/getShimingInfo":
                String realName = new JSONObject().put("full_name", known(user).optString("fullName")).put("id_card_number", user.optString("idCardNumber")).toString();
                return new JSONObject().put("encrypted_data", Base64.getEncoder().encodeToString(realName.getBytes(StandardCharsets.UTF_8)))
                        .put("mobile", user.optString("mobile")).toString();
            case "/v2/user/getTapIdByUserId":
                for (JSONObject each : users.values()) {
                    if (each.getString("id").equals(p.get("user_id"))) {
                        JSONObject bind = tapTokens.get(each.getString("id"));
                        return new JSONObject().put("status", 1).put("id", bind == null ? each.getString("id") : bind.getString("kid")).put("type", bind == null ? 2 : 1).toString();
                    }
                }
                return new JSONObject().put("status", 0).put("msg", "unknown user").toString();
            default:
                throw new Refused(404, "no such endpoint");
        }
    }

    /**
     * The user of a login key, created on its first login.
     */
    private JSONObject user(String key, String site) throws Exception {
        JSONObject user = users.get(key);
        if (user == null) {
            user = new JSONObject().put("id", String.valueOf(users.size() + 1)).put("name", "player" + (users.size() + 1))
                    .put("site", site).put("mobile", "").put("idCardNumber", "").put("fullName", "");
            users.put(key, user);
        }
        return user;
    }

    private String token(JSONObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private JSONObject tapTokenOf(JSONObject user) throws Exception {
        JSONObject tapToken = tapTokens.get(known(user).getString("id"));
        if (tapToken == null) {
            throw new Refused(404, "no TapTap token");
        }
        return tapToken;
    }

    private static JSONObject tapToken(Map<String, String> p) throws Exception {
        JSONObject tapToken = new JSONObject();
        for (String key : new String[]{"mac_key", "kid", "token_type", "access_token", "mac_algorithm"}) {
            tapToken.put(key, require(p, key));
        }
        return tapToken;
    }

    private static JSONObject known(JSONObject user) throws Refused {
        if (user == null) {
            throw new Refused(401, "unknown access token");
        }
        return user;
    }

    private static String require(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, key + " is required");
        }
        return value;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
