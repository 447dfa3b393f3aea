package com.bratero.android.stubs.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;

/**
 * Stand-in for the content server behind the manifest's service.urlbase (and the TourML server of the
 * legacy downloads): serves the files of a data folder by their path, for GET and HEAD. Each answer carries
 * the file's md5 (X-Checksum-md5, and as ETag, with If-None-Match answered 304) and its size, computed from
 * the file. A path with no file is tried with ".xml" appended (the TourML documents, e.g.
 * /object/asset/<id>.xml or /object/<id>/tourset?assetprofile_pid=...). The build fills
 * target/content-server from the app's shipped files, stubs/src/server/data and a newer tour database.
 *
 * Run: java ... ContentServer [data folder, default target/content-server] [port, default 8780]; then start
 * the app with -Dcalvaza.urlbase=http://127.0.0.1:PORT/calvaza-ui/
 */
public final class ContentServer {

    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json", "sqlite", "application/x-sqlite3", "png", "image/png",
            "pdf", "application/pdf", "xml", "text/xml");

    private final Path root;
    private final HttpServer server;

    private ContentServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
    }

    /** Serves the data folder on the loopback address; port 0 takes a free port. */
    public static ContentServer start(Path root, int port) throws IOException {
        ContentServer contentServer = new ContentServer(root, port);
        contentServer.server.start();
        return contentServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL of a path below the data folder, e.g. url("calvaza-ui/") for the manifest's urlbase. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                answer(exchange, method, 405, null);
                return;
            }
            Path file = fileFor(exchange.getRequestURI().getRawPath());
            if (file == null) {
                answer(exchange, method, 404, null);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String md5 = md5(body);
            String name = file.getFileName().toString();
            String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.getResponseHeaders().set("X-Checksum-md5", md5);
            exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            if (ifNoneMatch != null && ifNoneMatch.replace("\"", "").equals(md5)) {
                answer(exchange, method, 304, null);
                return;
            }
            answer(exchange, method, 200, body);
        }
    }

    private Path fileFor(String rawPath) {
        String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8).replaceFirst("^/+", "");
        for (String candidate : new String[]{path, path + ".xml"}) {
            Path file = root.resolve(candidate).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String method, int code, byte[] body) throws IOException {
        System.out.println("content server: " + method + " " + exchange.getRequestURI() + " " + code
                + (body == null ? "" : " " + body.length + " bytes"));
        if (body == null || "HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body == null ? 0 : body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] body) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        Path root = Path.of(args.length > 0 ? args[0] : "target/content-server");
        ContentServer contentServer = start(root, args.length > 1 ? Integer.parseInt(args[1]) : 8780);
        System.out.println("content server: serving " + contentServer.root + " at " + contentServer.url("calvaza-ui/"));
    }
}
