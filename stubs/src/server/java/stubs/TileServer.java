/*
 * Stand-in for the park's map tile server that PdfMapTileSource asks for tiles: an HTTP server on
 * this machine that answers GET /?z=<zoom>&x=<column>&y=<row counted from the bottom> with a 256 px
 * PNG tile, drawn from a data file of areas (each a polygon of [latitude, longitude] points with a
 * colour) over a background colour, in the web Mercator projection that osmdroid uses. Zoom levels
 * outside 16-20 and malformed requests get 404.
 *
 *   java ... stubs.TileServer [port] [areas.json]     (port 0: any free port; default data:
 *                                                      stubs/data/map/park.json)
 *
 * The app asks it for tiles when the system property "tiles.url" holds its url().
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class TileServer implements AutoCloseable {

    public static final int TILE_SIZE = 256;
    public static final int MIN_ZOOM = 16;
    public static final int MAX_ZOOM = 20;

    private final HttpServer server;
    private final JsonObject map;

    public TileServer(int port, Path areas) throws IOException {
        map = JsonParser.parseString(new String(Files.readAllBytes(areas), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give to the app as the system property "tiles.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] png = null;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            int zoom = Integer.parseInt(query.get("z"));
            int x = Integer.parseInt(query.get("x"));
            int y = Integer.parseInt(query.get("y"));
            int count = 1 << zoom;
            if ("GET".equals(exchange.getRequestMethod()) && zoom >= MIN_ZOOM && zoom <= MAX_ZOOM
                    && x >= 0 && x < count && y >= 0 && y < count) {
                // Rows are counted from the bottom (TMS); the drawing counts them from the top.
                png = draw(zoom, x, count - 1 - y);
            }
        } catch (RuntimeException e) {
            png = null;
        }
        if (png == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        }
        exchange.close();
    }

    private byte[] draw(int zoom, int column, int row) throws IOException {
        BufferedImage image = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(Color.decode(map.get("background").getAsString()));
        graphics.fillRect(0, 0, TILE_SIZE, TILE_SIZE);
        double worldSize = (double) TILE_SIZE * (1L << zoom);
        for (JsonElement element : map.getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            Path2D.Double polygon = new Path2D.Double();
            JsonArray points = area.getAsJsonArray("points");
            for (int i = 0; i < points.size(); i++) {
                JsonArray point = points.get(i).getAsJsonArray();
                double px = worldX(point.get(1).getAsDouble(), worldSize) - (double) column * TILE_SIZE;
                double py = worldY(point.get(0).getAsDouble(), worldSize) - (double) row * TILE_SIZE;
                if (i == 0) {
                    polygon.moveTo(px, py);
                } else {
                    polygon.lineTo(px, py);
                }
            }
            polygon.closePath();
            graphics.setColor(Color.decode(area.get("color").getAsString()));
            graphics.fill(polygon);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static double worldX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    static double worldY(double latitude, double worldSize) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return values;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path areas = Paths.get(args.length > 1 ? args[1] : "stubs/data/map/park.json");
        TileServer server = new TileServer(port, areas);
        System.out.println(server.url());
    }
}
