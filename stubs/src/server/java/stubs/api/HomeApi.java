/*
 * Part of the REST API stand-in (see ApiServer): what the home and programme screens ask for besides
 * the programme itself (StartApi answers horaires).
 *   GET pivot/pdf/calvaza?lang=     the crowd-data show id ("pdfid") of each show of the programme
 *                                   ("wzid"), from pivot.json
 * pivot.json maps each show id to its crowd-data id; the answer lists the pairs of the shows that
 * horaires.json schedules, in that order.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HomeApi implements ApiArea {

    @Override
    public void register(ApiServer server) {
        server.on("GET", "pivot/pdf/calvaza", HomeApi::pivots);
    }

    private static JsonElement pivots(ApiServer.Request request) throws IOException, ApiServer.Failure {
        request.required("lang");
        JsonObject pdfIds = request.json("pivot.json").getAsJsonObject();
        Set<String> showIds = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> day : request.json("horaires.json").getAsJsonObject().getAsJsonObject("days").entrySet()) {
            for (JsonElement show : day.getValue().getAsJsonObject().getAsJsonArray("evenements")) {
                showIds.add(show.getAsJsonObject().get("wzid").getAsString());
            }
        }
        JsonArray pivots = new JsonArray();
        for (String showId : showIds) {
            if (pdfIds.has(showId)) {
                JsonObject pivot = new JsonObject();
                pivot.addProperty("wzid", showId);
                pivot.add("pdfid", pdfIds.get(showId));
                pivots.add(pivot);
            }
        }
        return pivots;
    }
}
