/*
 * Part of the REST API stand-in (see ApiServer): the walking routes of the map and the course.
 *   GET route?loc[]={"lat":..,"lng":..}&loc[]=...&profile=&lang=   a route through the points in order
 *   GET distances?loc[]=<from>&loc[]=<to 1>&...&profile=            from the first point to each other one
 * Routes follow straight lines between the points (great-circle distances). route.json holds the
 * walking speed of each profile (m/s) and the instruction texts of each language: one instruction per
 * leg, with its length, heading and turn sign (0 straight on, -2 left, 2 right, 4 arrived).
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapApi implements ApiArea {

    private static final double EARTH_RADIUS_M = 6371000.0;

    @Override
    public void register(ApiServer server) {
        server.on("GET", "route", MapApi::route);
        server.on("GET", "distances", MapApi::distances);
    }

    private static JsonElement route(ApiServer.Request request) throws IOException, ApiServer.Failure {
        List<double[]> points = points(request, 2);
        double speed = speed(request);
        JsonObject texts = texts(request);
        JsonArray pointsJson = new JsonArray();
        JsonArray instructions = new JsonArray();
        double meters = 0;
        double previousHeading = 0;
        for (int i = 0; i < points.size(); i++) {
            JsonObject point = new JsonObject();
            point.addProperty("lat", points.get(i)[0]);
            point.addProperty("lng", points.get(i)[1]);
            pointsJson.add(point);
            if (i + 1 < points.size()) {
                double leg = distance(points.get(i), points.get(i + 1));
                double heading = heading(points.get(i), points.get(i + 1));
                int sign = i == 0 ? 0 : turnSign(heading - previousHeading);
                instructions.add(instruction(leg, heading, sign, texts));
                meters += leg;
                previousHeading = heading;
            }
        }
        instructions.add(instruction(0, previousHeading, 4, texts));
        JsonObject route = new JsonObject();
        route.addProperty("distance", meters / 1000.0);
        route.addProperty("time", meters / speed);
        route.add("points", pointsJson);
        route.add("instructions", instructions);
        return route;
    }

    private static JsonElement distances(ApiServer.Request request) throws IOException, ApiServer.Failure {
        List<double[]> points = points(request, 2);
        double speed = speed(request);
        JsonArray kilometers = new JsonArray();
        JsonArray seconds = new JsonArray();
        for (int i = 1; i < points.size(); i++) {
            double meters = distance(points.get(0), points.get(i));
            kilometers.add(meters / 1000.0);
            seconds.add(meters / speed);
        }
        JsonObject distance = new JsonObject();
        distance.add("distance", kilometers);
        distance.add("time", seconds);
        return distance;
    }

    private static List<double[]> points(ApiServer.Request request, int least) throws ApiServer.Failure {
        List<String> values = request.query.get("loc[]");
        if (values == null || values.size() < least) {
            throw new ApiServer.Failure(0, "at least " + least + " loc[] needed");
        }
        List<double[]> points = new ArrayList<>();
        for (String value : values) {
            try {
                JsonObject point = JsonParser.parseString(value).getAsJsonObject();
                points.add(new double[]{point.get("lat").getAsDouble(), point.get("lng").getAsDouble()});
            } catch (RuntimeException e) {
                throw new ApiServer.Failure(0, "bad loc[] " + value);
            }
        }
        return points;
    }

    private static double speed(ApiServer.Request request) throws IOException, ApiServer.Failure {
        JsonObject speeds = request.json("route.json").getAsJsonObject().getAsJsonObject("walking_speeds");
        String profile = request.required("profile");
        if (!speeds.has(profile)) {
            throw new ApiServer.Failure(0, "unknown profile " + profile);
        }
        return speeds.get(profile).getAsDouble();
    }

    /** The texts of the call's language, French when it has none or another one. */
    private static JsonObject texts(ApiServer.Request request) throws IOException {
        JsonObject all = request.json("route.json").getAsJsonObject().getAsJsonObject("texts");
        String lang = request.param("lang");
        return all.getAsJsonObject(lang != null && all.has(lang) ? lang : "fr");
    }

    private static JsonObject instruction(double meters, double heading, int sign, JsonObject texts) {
        JsonObject instruction = new JsonObject();
        instruction.addProperty("distance", meters);
        instruction.addProperty("heading", heading);
        instruction.addProperty("sign", sign);
        String key = sign == 4 ? "arrive" : sign < 0 ? "left" : sign > 0 ? "right" : "continue";
        instruction.addProperty("text", texts.get(key).getAsString());
        return instruction;
    }

    /** A change of heading under 30 degrees either way goes straight on. */
    static int turnSign(double change) {
        double turn = ((change % 360) + 540) % 360 - 180;
        return Math.abs(turn) < 30 ? 0 : turn < 0 ? -2 : 2;
    }

    static double distance(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Initial bearing from one point to the other, degrees clockwise from north, 0 to 360. */
    static double heading(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
