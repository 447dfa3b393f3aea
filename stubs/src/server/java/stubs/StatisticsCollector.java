/*
 * Stand-in for the usage-statistics collect API that CalvazaStatistics posts to: an HTTP server on
 * this machine that takes POST <path> with a text/plain body of CSV event lines, keeps every line it
 * receives (in memory, and appended to a file when one is given) and answers 204. Other methods get 405.
 *
 *   java ... stubs.StatisticsCollector [port] [file]     (port 0: any free port)
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class StatisticsCollector implements AutoCloseable {

    public static final String PATH = "/rest/collect";

    private final HttpServer server;
    private final List<String> lines = new ArrayList<>();
    private final Path file;

    public StatisticsCollector(int port, Path file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<String> received = new ArrayList<>();
            for (String line : body.split("\n")) {
                if (!line.isEmpty()) {
                    received.add(line);
                }
            }
            synchronized (lines) {
                lines.addAll(received);
                if (this.file != null && !received.isEmpty()) {
                    Files.write(this.file, received, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    /** The collect URL to give to CalvazaStatistics. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Every line received so far, in order. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = args.length > 1 ? Paths.get(args[1]) : null;
        StatisticsCollector collector = new StatisticsCollector(port, file);
        System.out.println("statistics collector at " + collector.url());
    }
}
