/*
 * Stand-in for the app's PHP backend, which can't be had: a small HTTP server that answers each
 * script by the last segment of the request path, on in-memory tables loaded from
 * stubs/backend/data/*.json. Requests reach it through the JVM's http proxy setting.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Backend {

    /** One PHP script: answers a form with an object that goes back as JSON (a String goes as is). */
    public interface Script {
        Object answer(Form form);
    }

    /** A missing or wrong parameter: answered with HTTP 400. */
    public static class BadRequest extends RuntimeException {
        public BadRequest(String message) {
            super(message);
        }
    }

    /** The fields of one request, from the query string and a form-urlencoded body. */
    public static class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final String host;

        Form(String host) {
            this.host = host;
        }

        public String get(String name) {
            return fields.get(name);
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }

        public String require(String name) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                throw new BadRequest(name + " is required");
            }
            return value;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpServer server;
    private final Map<String, Script> scripts = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/backend/data"), "*.json")) {
            for (Path file : files) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    List<Map<String, Object>> rows = GSON.fromJson(reader, new TypeToken<List<LinkedHashMap<String, Object>>>() {
                    }.getType());
                    tables.put(file.getFileName().toString().replace(".json", ""), rows);
                }
            }
        }
        PtwScripts.register(this);
        AttendanceScripts.register(this);
        VehicleScripts.register(this);
        LoginScripts.register(this);
        ProjectScripts.register(this);
        AdvanceScripts.register(this);
        RequestScripts.register(this);
    }

    public Backend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void script(String name, Script script) {
        scripts.put(name, script);
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose column equals the value, compared as text. */
    public List<Map<String, Object>> rows(String table, String column, String value) {
        return table(table).stream().filter(row -> String.valueOf(row.get(column)).equals(value))
                .collect(Collectors.toList());
    }

    /** The next id of a table: one past the largest numeric "id" it holds. */
    public long nextId(String table) {
        return table(table).stream().mapToLong(row -> Long.parseLong(String.valueOf(row.get("id")))).max().orElse(0) + 1;
    }

    /** Decodes a Base64 image, keeps it, and answers the URL it is served back under. */
    public synchronized String saveImage(Form form, String base64) {
        String name = "img" + (uploads.size() + 1);
        uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return "http://" + form.host + "/uploads/" + name + ".jpg";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/uploads/")) {
            body = uploads.get(path.substring("/uploads/".length()).replace(".jpg", ""));
            type = "image/jpeg";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            Script script = scripts.get(path.substring(path.lastIndexOf('/') + 1));
            Object answer;
            if (script == null) {
                status = 404;
                answer = error("no such script: " + path);
            } else {
                Form form = new Form(exchange.getRequestHeaders().getFirst("Host"));
                String requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                try {
                    parse(exchange.getRequestURI().getRawQuery(), form);
                    parse(requestBody, form);
                    answer = script.answer(form);
                } catch (BadRequest e) {
                    status = 400;
                    answer = error(e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    answer = error(String.valueOf(e));
                }
            }
            body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", true);
        answer.put("error_msg", message);
        return answer;
    }

    private static void parse(String encoded, Form form) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
