// Stand-in for the YSDK backend (/ysdk/auth/check, /ysdk/relation/person) and the pool login server
// (/pool/verify): a loopback HTTP server, JDK only, one file so it also runs with `java StandInServer.java`.
// Usage: java stubs/server/com/prinetro/standin/StandInServer.java <port> <usersFile> <signKey>
package com.prinetro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path usersFile;
    private final String signKey;

    private StandInServer(int port, Path usersFile, String signKey) throws IOException {
        this.usersFile = usersFile;
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. The users file (UTF-8 Properties) is re-read per request. */
    public static StandInServer start(int port, Path usersFile, String signKey) throws IOException {
        StandInServer s = new StandInServer(port, usersFile, signKey);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: StandInServer <port> <usersFile> <signKey>");
            System.exit(2);
        }
        StandInServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]), args[2]);
        System.out.println("StandInServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Properties users = loadUsers();
            String path = ex.getRequestURI().getPath();
            if (path.equals("/ysdk/auth/check")) {
                body = authCheck(users, form);
            } else if (path.equals("/ysdk/relation/person")) {
                body = person(users, form);
            } else if (path.equals("/pool/verify")) {
                body = poolVerify(users, form);
            } else {
                status = 404;
                body = "{\"ret\":404,\"msg\":\"not found\"}";
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"ret\":-1,\"msg\":" + q(e.toString()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String authCheck(Properties users, Map<String, String> form) {
        String openid = form.get("openid");
        if (!tokenOk(users, openid, form.get("token"))) {
            return "{\"ret\":100103,\"msg\":\"token invalid\"}";
        }
        return "{\"ret\":0,\"msg\":\"ok\",\"is_first\":" + Integer.parseInt(user(users, openid, "is_first", "0"))
                + ",\"pf\":" + q(user(users, openid, "pf", ""))
                + ",\"pf_key\":" + q(user(users, openid, "pf_key", ""))
                + ",\"reg_channel\":" + q(user(users, openid, "reg_channel", ""))
                + ",\"anti_addict\":" + antiAddict(user(users, openid, "state", "ok"))
                + ",\"anti_addict_extra\":" + q(openid + "-" + System.currentTimeMillis()) + "}";
    }

    private static String antiAddict(String state) {
        if (state.equals("ok")) {
            return "{}";
        } else if (state.equals("visitor")) {
            return "{\"visitor\":true}";
        } else if (state.equals("realname_unregistered")) {
            return "{\"realname\":1}";
        } else if (state.equals("realname_needed")) {
            return "{\"realname\":2}";
        } else if (state.startsWith("retry:")) {
            return "{\"retry\":" + Integer.parseInt(state.substring(6).trim()) + "}";
        } else if (state.startsWith("instruction:")) {
            String[] p = state.split(":", 5);
            if (p.length == 5) {
                return "{\"instruction\":{\"type\":" + Integer.parseInt(p[1].trim()) + ",\"modal\":"
                        + Integer.parseInt(p[2].trim()) + ",\"title\":" + q(p[3]) + ",\"content\":" + q(p[4]) + "}}";
            }
        }
        throw new IllegalArgumentException("bad state in users file: " + state);
    }

    private String person(Properties users, Map<String, String> form) {
        String openid = form.get("openid");
        String error = openid == null ? null : users.getProperty(openid + ".person_error");
        if (error != null) {
            return "{\"ret\":" + Integer.parseInt(error.trim()) + ",\"msg\":\"person query failed\"}";
        }
        if (!tokenOk(users, openid, form.get("token"))) {
            return "{\"ret\":100103,\"msg\":\"token invalid\"}";
        }
        StringBuilder sb = new StringBuilder("{\"ret\":0,\"msg\":\"ok\",\"person\":{\"openid\":").append(q(openid))
                .append(",\"user_id\":").append(q(openid));
        for (String key : new String[] {"nickname", "gender", "picture", "country", "province", "city"}) {
            sb.append(",\"").append(key).append("\":").append(q(user(users, openid, key, "")));
        }
        return sb.append("}}").toString();
    }

    private String poolVerify(Properties users, Map<String, String> form) throws Exception {
        String openid = form.get("open_id");
        if (!tokenOk(users, openid, form.get("token"))) {
            return "{\"ret\":1,\"msg\":\"channel login refused\"}";
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] sig = mac.doFinal((form.getOrDefault("app_id", "") + openid + timestamp).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sig) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return "{\"ret\":0,\"msg\":\"ok\",\"openId\":" + q(openid) + ",\"userType\":" + q(user(users, openid, "user_type", "1"))
                + ",\"timestamp\":" + q(timestamp) + ",\"serverSign\":" + q(hex.toString()) + "}";
    }

    private static boolean tokenOk(Properties users, String openid, String token) {
        String expected = openid == null || openid.isEmpty() ? null : users.getProperty(openid + ".token");
        return expected != null && expected.equals(token);
    }

    private static String user(Properties users, String openid, String key, String def) {
        return users.getProperty(openid + "." + key, def);
    }

    private Properties loadUsers() throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(usersFile, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** JSON string literal with escaping. */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
