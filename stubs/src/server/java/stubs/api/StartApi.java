/*
 * Part of the REST API stand-in (see ApiServer): what the app's start asks for.
 *   GET config                          the app's settings, from config.json
 *   GET horaires?last_update=&lang=     the programme of shows, from horaires.json
 * horaires.json holds the programme's last_update, its season and next_opening, "days_ahead" and the
 * day schedules ("days"): one under "default" and others under a date "yyyy-MM-dd" that they replace.
 * The answer's "grille" has a day schedule for each date from today on, days_ahead of them. A client
 * that already has the last update gets a partial programme with no day ("complet": false).
 */
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

public class StartApi implements ApiArea {

    @Override
    public void register(ApiServer server) {
        server.on("GET", "config", request -> request.json("config.json"));
        server.on("GET", "horaires", StartApi::program);
    }

    private static JsonElement program(ApiServer.Request request) throws IOException, ApiServer.Failure {
        long clientUpdate;
        try {
            clientUpdate = Long.parseLong(request.required("last_update"));
        } catch (NumberFormatException e) {
            throw new ApiServer.Failure(0, "last_update is not a number");
        }
        request.required("lang");
        JsonObject stored = request.json("horaires.json").getAsJsonObject();
        long lastUpdate = stored.get("last_update").getAsLong();

        JsonObject days = stored.getAsJsonObject("days");
        JsonObject schedule = new JsonObject();
        if (clientUpdate < lastUpdate) {
            LocalDate date = LocalDate.now();
            for (int i = 0; i < stored.get("days_ahead").getAsInt(); i++, date = date.plusDays(1)) {
                String key = date.toString();
                schedule.add(key, days.has(key) ? days.get(key) : days.get("default"));
            }
        }
        JsonObject program = new JsonObject();
        program.add("grille", schedule);
        program.add("season", stored.get("season"));
        program.addProperty("complet", clientUpdate < lastUpdate);
        program.add("next_opening", stored.get("next_opening"));
        program.addProperty("last_update", lastUpdate);
        return program;
    }
}
