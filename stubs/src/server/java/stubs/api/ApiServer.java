/*
 * Stand-in for the park's REST API (the app's BaseApi, https://api.mobile.themepark.example/): an HTTP
 * server on this machine. Each area of the app adds its endpoints in an own class (an ApiArea, listed
 * in AREAS below); they answer from the data files in the data folder (stubs/src/server/data/api by default).
 * Every answer is wrapped the way the app's ApiResponse reads it: {"status": 1, "message": "", "data": ...};
 * a failed call answers {"status": <code>, "message": <why>, "data": null}. Requests need the basic
 * authentication that the app sends; an unknown path gets HTTP 404.
 *
 *   java ... stubs.api.ApiServer [port] [data folder]     (port 0: any free port)
 * The app is pointed at it with the system property api.urlbase=<url()>.
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer implements AutoCloseable {

    /** The endpoints of each area. Add yours here. */
    static final List<ApiArea> AREAS = Arrays.asList(
            new StartApi(),
            new HomeApi(),
            new ServicesApi(),
            new MapApi());

    /** What the app's BaseApi sends. */
    static final String USER = "android";
    static final String PASSWORD = "YOUR_API_PASSWORD";

    public static final Path DEFAULT_DATA = Paths.get("stubs/src/server/data/api");

    /** One call: its query (each name with all its values), its body, and the data folder. */
    public static class Request {
        public final String method;
        public final Map<String, List<String>> query;
        public final String body;
        private final Path data;

        Request(String method, Map<String, List<String>> query, String body, Path data) {
            this.method = method;
            this.query = query;
            this.body = body;
            this.data = data;
        }

        /** The first value of a query parameter, or null. */
        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A parameter that the call must have; else the call fails with the API's ERROR status. */
        public String required(String name) throws Failure {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(0, "missing parameter " + name);
            }
            return value;
        }

        /** A JSON data file of the data folder. */
        public JsonElement json(String file) throws IOException {
            try (Reader reader = Files.newBufferedReader(data.resolve(file), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            }
        }
    }

    /** Answers one method and path. */
    public interface Handler {
        JsonElement handle(Request request) throws IOException, Failure;
    }

    /** A call that the API refuses: the status code (ResponseStatus of the app) and a message. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A page or a file rather than an API answer; a location makes it a redirect (302). */
    public static class Page {
        final String contentType;
        final byte[] body;
        final String location;

        public Page(String contentType, byte[] body, String location) {
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    /** Answers one method and path with a page; null gives HTTP 404. */
    public interface PageHandler {
        Page handle(Request request) throws IOException;
    }

    private final HttpServer server;
    private final UriFront front;
    private final Path data;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, PageHandler> pages = new LinkedHashMap<>();

    public ApiServer(int port, Path data) throws IOException {
        this.data = data;
        for (ApiArea area : AREAS) {
            area.register(this);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        front = new UriFront(port, server.getAddress());
    }

    /** Adds an endpoint: method ("GET", "POST"...) and path below the API's root, e.g. "config". */
    public void on(String method, String path, Handler handler) {
        handlers.put(method + " " + path, handler);
    }

    /** Adds a page (HTML, picture, redirect), served as is, outside the API's envelope and authentication. */
    public void page(String method, String path, PageHandler handler) {
        pages.put(method + " " + path, handler);
    }

    /** The data folder. */
    public Path data() {
        return data;
    }

    /** The root URL to give to the app (system property api.urlbase). */
    public String url() {
        return "http://127.0.0.1:" + front.port() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            PageHandler pageHandler = pages.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1));
            if (pageHandler != null) {
                Page page = pageHandler.handle(new Request(exchange.getRequestMethod(), query(exchange.getRequestURI().getRawQuery()), "", data));
                if (page == null) {
                    send(exchange, 404, null);
                    return;
                }
                if (page.location != null) {
                    exchange.getResponseHeaders().set("Location", page.location);
                }
                exchange.getResponseHeaders().set("Content-Type", page.contentType);
                exchange.sendResponseHeaders(page.location != null ? 302 : 200, page.body.length == 0 ? -1 : page.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page.body);
                }
                return;
            }
            String expected = "Basic " + Base64.getEncoder()
                    .encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.ISO_8859_1));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, null);
                return;
            }
            String method = exchange.getRequestMethod();
            Handler handler = handlers.get(method + " " + exchange.getRequestURI().getPath().substring(1));
            if (handler == null) {
                send(exchange, 404, null);
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject answer = new JsonObject();
            try {
                JsonElement result = handler.handle(new Request(method, query(exchange.getRequestURI().getRawQuery()), body, data));
                answer.addProperty("status", 1);
                answer.addProperty("message", "");
                answer.add("data", result == null ? JsonNull.INSTANCE : result);
            } catch (Failure failure) {
                answer.addProperty("status", failure.status);
                answer.addProperty("message", failure.getMessage());
                answer.add("data", JsonNull.INSTANCE);
            }
            send(exchange, 200, new Gson().toJson(answer));
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, null);
        }
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        System.out.println("API stand-in at " + new ApiServer(port, data).url());
    }
}
