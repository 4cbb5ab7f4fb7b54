package walletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the wallet server, which can't be had: a small HTTP server on localhost. It keeps
 * registered users in memory, issues a fresh "rendom" token with every reply (a request that sends
 * a token other than the last one issued gets status "9"), and encrypts user and ad fields as hex
 * of AES/CBC/PKCS5Padding under the app's key and IV.
 */
public class WalletServer {
    private static final String[] AD_KINDS = {"banner", "banner2", "banner3", "interstrial"};
    private final HttpServer http;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final Map<String, User> usersByMobile = new HashMap<>();
    private String lastToken = "";
    /** The path of every request, in order. */
    public final List<String> requests = new ArrayList<>();

    public static class User {
        public String userId, uniqueId, mobile, referral, referralKey;
        /** The tasks reported through /work. */
        public final List<String> tasks = new ArrayList<>();
    }

    public WalletServer(int port, String key, String iv) throws IOException {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String sent = exchange.getRequestHeaders().getFirst("rendom");
        JSONObject reply;
        try {
            if (sent != null && !sent.isEmpty() && !sent.equals(lastToken)) {
                reply = reply("9", "Token out of date, send again");
            } else if (path.equals("/check_referral")) {
                reply = findByReferralKey(form.get("referral")) != null
                        ? reply("1", "Valid referral code") : reply("0", "Invalid referral code");
            } else if (path.equals("/ssdfsff_886671fdsd")) {
                reply = register(form);
            } else if (path.equals("/ads")) {
                reply = ads(form);
            } else if (path.equals("/work")) {
                reply = work(form);
            } else {
                send(exchange, 404, "Not found", "text/plain");
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, reply.toString(), "application/json");
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String mobile = form.getOrDefault("mobile", "").trim();
        if (!mobile.matches("\\+?[0-9]+")) {
            return reply("0", mobile.isEmpty() ? "Mobile number is required" : "Invalid mobile number");
        }
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(usersByMobile.size() + 1);
            user.uniqueId = UUID.randomUUID().toString();
            user.mobile = mobile;
            user.referral = form.getOrDefault("referral", "");
            user.referralKey = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            usersByMobile.put(mobile, user);
        }
        JSONObject data = new JSONObject()
                .put("user_id", encrypt(user.userId))
                .put("unique_id", encrypt(user.uniqueId))
                .put("mobile", encrypt(user.mobile))
                .put("referral", encrypt(user.referral))
                .put("refferal_key", encrypt(user.referralKey));
        return reply("1", "Login Successful").put("user_data", data);
    }

    private JSONObject ads(Map<String, String> form) throws JSONException {
        User user = findUser(form);
        if (user == null) {
            return reply("0", "Unknown user");
        }
        JSONObject ads = new JSONObject();
        for (String kind : AD_KINDS) {
            ads.put(kind, encrypt(kind + "-unit-" + user.userId));
        }
        return reply("1", "Ads").put("ads", ads);
    }

    private JSONObject work(Map<String, String> form) throws JSONException {
        User user = findUser(form);
        if (user == null) {
            return reply("0", "Unknown user");
        }
        user.tasks.add(form.get("task"));
        return reply("1", "Task recorded");
    }

    private User findUser(Map<String, String> form) {
        for (User user : usersByMobile.values()) {
            if (user.userId.equals(form.get("user_id")) && user.uniqueId.equals(form.get("unique_id"))) {
                return user;
            }
        }
        return null;
    }

    private User findByReferralKey(String code) {
        for (User user : usersByMobile.values()) {
            if (user.referralKey.equals(code)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject reply(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        lastToken = UUID.randomUUID().toString();
        exchange.getResponseHeaders().set("rendom", lastToken);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
