/*
 * A stand-in for the app's API (post_page.php), a server that can't be had here: a small HTTP
 * server on loopback that answers the app's verify_login and forgot_mobile posts from the users
 * file stubs/users.csv. Run it alone with: java stubs/brinoria/rig/management/ApiServer.java PORT
 */
package brinoria.rig.management;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    public static final String PATH = "/rig/api/post_page.php";
    static final String[] FIELDS = {"id", "manager_id", "role", "companyname", "company_id", "ownerusername", "ownername", "image", "usergroup"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs", "users.csv"));
        System.out.println("API stand-in at " + url(server));
    }

    /** Starts the server on loopback; port 0 takes a free port. */
    public static HttpServer start(int port, Path usersFile) throws IOException {
        final List<Map<String, String>> users = readUsers(usersFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer(users, parseForm(form)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    static String answer(List<Map<String, String>> users, Map<String, String> form) {
        String action = form.getOrDefault("action", "");
        for (Map<String, String> user : users) {
            if (action.equals("verify_login") && user.get("username").equals(form.get("username"))
                    && user.get("password").equals(form.get("password"))) {
                StringBuilder json = new StringBuilder("[{\"status\":\"success\"");
                for (String field : FIELDS) {
                    json.append(",\"").append(field).append("\":\"").append(escape(user.get(field))).append('"');
                }
                return json.append("}]").toString();
            }
            if (action.equals("forgot_mobile") && user.get("mobile").equals(form.get("mobile"))) {
                // Stands in for the text message that carries the password.
                System.out.println("SMS to " + user.get("mobile") + ": your password is " + user.get("password"));
                return "[{\"status\":\"success\"}]";
            }
        }
        return "[{\"status\":\"failed\"}]";
    }

    static List<Map<String, String>> readUsers(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] names = lines.get(0).split(",");
        List<Map<String, String>> users = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> user = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                user.put(names[i], i < values.length ? values[i] : "");
            }
            users.add(user);
        }
        return users;
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
