// Stand-in for the app's server, which cannot be had here: it answers the requests of
// ../shared/api.md (hosts api.example and members-api.example, and /upload/ images of any host)
// from a small data set of its own, computing each answer. Run: java stubs/ApiServer.java [port] [dir]
// - port (default 8089): an HTTP proxy port; the app's http:// URLs reach it through http.proxyHost.
// - 443: https://api.example and https://members-api.example, once a hosts file sends them to 127.0.0.1.
// It writes into dir (default target/stub) its self-signed certificate api.p12 (password changeit),
// that hosts file, and messages.txt, where the contact form's messages are kept.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    static final String PASSWORD = "changeit";
    static final String IMAGES = "http://203.0.113.10/upload/";
    static final int PAGE_SIZE = 20;
    // id, name, members: the first city has more than a page of members, the last none
    static final Object[][] CITIES = {{"1", "Riyadh", 25}, {"2", "Jeddah", 3}, {"3", "Dammam", 2}, {"4", "Abha", 0}};
    static final String[] NAMES = {"Ahmed", "Sara", "Khalid", "Noura", "Fahad"};

    static final List<Map<String, Object>> members = new ArrayList<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, Map<String, Object>> tokens = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static File dir;
    static byte[] png;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        dir = new File(args.length > 1 ? args[1] : "target/stub");
        dir.mkdirs();
        for (Object[] city : CITIES) {
            for (int i = 0; i < (Integer) city[2]; i++) {
                int id = members.size() + 1;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("name", NAMES[id % NAMES.length] + " " + id);
                m.put("photo", id % 3 == 0 ? "" : IMAGES + "members/" + id + ".png");
                m.put("email", "member" + id + "@example.com");
                m.put("facebook", "member" + id);
                m.put("twitter", "member" + id);
                m.put("phone", String.format("05%08d", id));
                m.put("whatsapp", String.format(id % 2 == 0 ? "05%08d" : "9665%08d", id));
                m.put("city_id", city[0]);
                m.put("city_name", city[1]);
                m.put("is_download", id % 2);
                members.add(m);
            }
        }
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ApiServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        File p12 = new File(dir, "api.p12");
        if (!p12.exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "api",
                    "-keyalg", "RSA", "-dname", "CN=api.example", "-ext", "SAN=dns:api.example,dns:members-api.example", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start().waitFor();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ApiServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        Files.write(new File(dir, "hosts").toPath(), "127.0.0.1 api.example\n127.0.0.1 members-api.example\n127.0.0.1 localhost\n".getBytes());
        System.out.println("ApiServer: proxy port " + port + ", https 443, files in " + dir);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST")) {
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/upload/")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/pages/")) {
                send(ex, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + path.substring(7) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                String route = ex.getRequestMethod() + " " + path.replaceFirst("^/api/v1/", "");
                Object[] answer = api(route, params, ex.getRequestHeaders().getFirst("Authorization"));
                send(ex, (Integer) answer[0], "application/json; charset=utf-8",
                        json(answer[1]).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // Returns {HTTP status, body}.
    static synchronized Object[] api(String route, Map<String, String> p, String authorization) throws IOException {
        switch (route) {
            case "GET auth/otp": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\+?\\d+")) {
                    return ok(map("status", 4022, "message", "The phone number is not valid"));
                }
                if (member("phone", phone) == null) {
                    return new Object[]{404, map("status", 4004, "data", map("supports", map(
                            "name1", "App support", "number1", "0500000101",
                            "name2", "Technical support", "number2", "0500000102")))};
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                return ok(map("status", 2001, "data", map("phone", phone, "temp_otp", code)));
            }
            case "POST auth/otp": {
                String phone = p.getOrDefault("phone", "");
                if (!p.getOrDefault("otp", "").equals(codes.get(phone))) {
                    return ok(map("status", 4001, "message", "The code is wrong"));
                }
                Map<String, Object> m = member("phone", phone);
                String token = UUID.randomUUID().toString();
                tokens.put(token, m);
                Map<String, Object> user = map("id", m.get("id"), "name", m.get("name"), "phone", phone,
                        "email", m.get("email"), "city_id", m.get("city_id"), "facebook", m.get("facebook"),
                        "whatsapp", m.get("whatsapp"), "twitter", m.get("twitter"), "photo", m.get("photo"),
                        "city", map("city", m.get("city_name")));
                return ok(map("status", 2001, "data", map("access_token", token, "user", user)));
            }
            case "GET cities": {
                List<Object> results = new ArrayList<>();
                for (Object[] city : CITIES) {
                    int total = 0;
                    for (Map<String, Object> m : members) {
                        total += m.get("city_id").equals(city[0]) ? 1 : 0;
                    }
                    String image = city[0].equals("2") ? "" : IMAGES + "cities/" + city[0] + ".png";
                    results.add(map("id", city[0], "name", city[1], "image", image, "total_members", total));
                }
                return results(results);
            }
            case "GET contact/managers":
                return results(map("app_contact", map("title", "App", "phone", "0500000101"),
                        "technical_contact", map("title", "Technical", "phone", "0500000102"),
                        "invitation_contact", map("title", "Invitations", "phone", "+966500000103")));
            case "GET events":
                return results(Arrays.asList(map("title", "Annual meeting", "details", "In Riyadh, 1 March"),
                        map("title", "Summer trip", "details", "To Abha, 10 July")));
            case "GET pages":
                return results(Arrays.asList(map("title", "About", "description", "https://api.example/pages/about"),
                        map("title", "Terms", "description", "https://api.example/pages/terms")));
            case "GET members": {
                String cityId = p.getOrDefault("city_id", "");
                String q = p.getOrDefault("q", "").toLowerCase();
                int page = Integer.parseInt(p.getOrDefault("page", "1"));
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> m : members) {
                    String text = (m.get("name") + " " + m.get("city_name")).toLowerCase();
                    if ((cityId.isEmpty() || m.get("city_id").equals(cityId)) && text.contains(q)) {
                        Map<String, Object> row = new LinkedHashMap<>(m);
                        row.remove("city_id");
                        found.add(row);
                    }
                }
                int from = Math.min((page - 1) * PAGE_SIZE, found.size());
                return results(found.subList(from, Math.min(from + PAGE_SIZE, found.size())));
            }
            case "POST contact": {
                Map<String, Object> m = tokens.get(authorization == null ? "" : authorization.trim());
                if (m == null) {
                    return new Object[]{404, map("status", 4004, "message", "Unauthenticated")};
                }
                String line = "contact from member " + m.get("id") + ": type=" + p.get("type") + " name="
                        + p.get("name") + " email=" + p.get("email") + " mobile=" + p.get("mobile")
                        + " subject=" + p.get("subject") + " message=" + p.get("message");
                System.out.println(line);
                try (FileWriter writer = new FileWriter(new File(dir, "messages.txt"), StandardCharsets.UTF_8, true)) {
                    writer.write(line + "\n");
                }
                return ok(map("success", map("message", "Your message has been sent")));
            }
            default:
                return new Object[]{404, map("status", 4004, "message", "Not found: " + route)};
        }
    }

    static Map<String, Object> member(String key, String value) {
        for (Map<String, Object> m : members) {
            if (m.get(key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    static Object[] results(Object results) {
        return ok(map("data", map("results", results)));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
