/* Stand-in for the learning server (api.example, learnapi.learning.example): a small stateful HTTP server on this
   machine. Sign-ins, watch positions, done lessons, collections, comments, verify tokens and pushed certification
   results, kept per accessToken; an unknown accessToken answers status -99. Any *.png / *.jpg path answers a small
   image (lesson previews, avatars, pictures). The messages of doSigin, cerfificateList and backDone, which the app reads
   through UnicodeUtil, come in the \\uXXXX form; all others in plain text. */
package com.example.learnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class LearnServer {

    /** known users' accessTokens */
    public final Set<String> users = ConcurrentHashMap.newKeySet();
    /** keys "accessToken/curriculumId/fragmentId" */
    public final Set<String> signins = ConcurrentHashMap.newKeySet();
    public final Map<String, Integer> positions = new ConcurrentHashMap<>();
    public final Set<String> done = ConcurrentHashMap.newKeySet();
    /** keys "accessToken/curriculumId" */
    public final Set<String> collections = ConcurrentHashMap.newKeySet();
    /** "accessToken/curriculumId/text" */
    public final List<String> comments = new CopyOnWriteArrayList<>();
    /** verifyToken -> accessToken */
    public final Map<String, String> verifyTokens = new ConcurrentHashMap<>();
    /** verifyToken -> "isPass/msg" */
    public final Map<String, String> results = new ConcurrentHashMap<>();

    private final AtomicInteger counter = new AtomicInteger();
    private final HttpServer http;

    /** port 0: a free port */
    public LearnServer(int port, String... accessTokens) throws IOException {
        users.addAll(java.util.Arrays.asList(accessTokens));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    /** "http://127.0.0.1:port", the value for the app's webcamera.server setting */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            reply(ex, 200, "image/png", image());
            return;
        }
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        if (name.equals("pushUserRealNameAuthMsg")) {
            String vt = p.get("token");
            if (vt == null || !verifyTokens.containsKey(vt)) {
                json(ex, "0", "认证Token无效");
            } else {
                results.put(vt, p.get("isPass") + "/" + p.get("msg"));
                json(ex, "99", "上报成功");
            }
            return;
        }
        String token = ex.getRequestHeaders().getFirst("accessToken");
        if (token == null) token = p.get("accessToken");
        String lesson = token + "/" + p.get("curriculumId") + "/" + p.get("fragmentId");
        if (!users.contains(token)) {
            String msg = "登录已失效，请重新登录";
            json(ex, "-99", name.equals("doSigin") || name.equals("cerfificateList") || name.equals("backDone") ? unicode(msg) : msg);
            return;
        }
        switch (name) {
            case "getAliAppToken":
                String vt = "vt" + counter.incrementAndGet();
                verifyTokens.put(vt, token);
                json(ex, "99", vt);
                break;
            case "doSigin":
                signins.add(lesson);
                json(ex, "99", unicode("签到成功"));
                break;
            case "cerfificateList":
                positions.put(lesson, Integer.valueOf(p.get("position")));
                json(ex, "99", unicode("记录成功"));
                break;
            case "backDone":
                done.add(lesson);
                json(ex, "99", unicode("本课时已完成"));
                break;
            case "joinCollection":
                String course = token + "/" + p.get("curriculumId");
                boolean added = collections.add(course);
                if (!added) collections.remove(course);
                json(ex, "99", added ? "收藏成功" : "取消收藏");
                break;
            case "add":
                comments.add(token + "/" + p.get("curriculumId") + "/" + p.get("text"));
                json(ex, "99", "发表成功");
                break;
            default:
                reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** text with every non-ASCII character written as \\uXXXX (kept so inside the JSON string) */
    private static String unicode(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) sb.append(c < 128 ? String.valueOf(c) : String.format("\\\\u%04x", (int) c));
        return sb.toString();
    }

    private static void json(HttpExchange ex, String status, String msg) throws IOException {
        String body = "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\"}";
        reply(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] image() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(0x3F7FBF));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** args: [port] [accessToken...]; defaults 8080 and "demo-token" */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String[] tokens = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[]{"demo-token"};
        LearnServer server = new LearnServer(port, tokens);
        System.out.println("learning server stand-in at " + server.address() + ", users " + server.users);
    }
}
