// Stand-in for WMATA's web API (api.wmata.com): bus routes, route details and bus predictions, metro
// lines, stations and train predictions, rail and bus incidents, answered as WMATA names its fields,
// from the transit data in stubs/standin/transit.json. Arrivals are worked out from the clock: a
// route's or line's vehicles leave its first stop every Headway minutes (0: no service) and take
// MINUTES_PER_STOP to each next stop. An unknown route, stop, line or station gets WMATA's error
// reply, {"Message": "..."} with HTTP 404.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public class WmataHandler implements HttpHandler {
    static final int MINUTES_PER_STOP = 2;

    /** A bus's id: its direction's thousand, then its trip number. */
    static String vehicleId(long trip, int direction) {
        return String.valueOf((direction + 1) * 1000 + Math.floorMod(trip, 1000));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The api_key that WMATA's API requires is never checked here, so a request with no key or
        // a wrong key is answered, while the real service refuses it.
        Map<String, String> query = StandInServer.query(exchange);
        JsonObject data = StandInServer.data;
        long now = System.currentTimeMillis() / 60000;
        JsonObject reply = new JsonObject();
        if (path.endsWith("/jRoutes")) {
            JsonArray routes = new JsonArray();
            for (JsonElement r : data.getAsJsonArray("Routes")) routes.add(pick(r, "RouteID", "Name", "LineDescription"));
            reply.add("Routes", routes);
        } else if (path.endsWith("/jRouteDetails")) {
            JsonObject route = find(data, "Routes", "RouteID", query.get("RouteID"));
            if (route == null) {
                error(exchange, "Route " + query.get("RouteID") + " not found.");
                return;
            }
            reply = pick(route, "RouteID", "Name");
            for (int d = 0; d < 2; d++) {
                JsonObject direction = route.getAsJsonObject("Direction" + d).deepCopy();
                for (JsonElement stop : direction.getAsJsonArray("Stops")) {
                    stop.getAsJsonObject().add("Routes", routesAt(data, stop.getAsJsonObject().get("StopID").getAsString()));
                }
                reply.add("Direction" + d, direction);
            }
        } else if (path.endsWith("/jPredictions")) {
            // Each direction of a route that passes the stop sends its next two buses.
            String stopId = query.get("StopID");
            JsonArray predictions = new JsonArray();
            for (JsonElement r : data.getAsJsonArray("Routes")) {
                JsonObject route = r.getAsJsonObject();
                int headway = route.get("Headway").getAsInt();
                for (int d = 0; d < 2; d++) {
                    JsonObject direction = route.getAsJsonObject("Direction" + d);
                    JsonArray stops = direction.getAsJsonArray("Stops");
                    for (int i = 0; i < stops.size(); i++) {
                        if (!stops.get(i).getAsJsonObject().get("StopID").getAsString().equals(stopId)) continue;
                        reply.add("StopName", stops.get(i).getAsJsonObject().get("Name"));
                        for (int k = 0; headway > 0 && k < 2; k++) {
                            long minutes = Math.floorMod(i * MINUTES_PER_STOP - now, headway) + k * headway;
                            long trip = (now + minutes - i * MINUTES_PER_STOP) / headway;
                            JsonObject bus = pick(route, "RouteID");
                            bus.addProperty("DirectionText", direction.get("DirectionText").getAsString() + " to " + direction.get("TripHeadsign").getAsString());
                            bus.addProperty("DirectionNum", direction.get("DirectionNum").getAsString());
                            bus.addProperty("Minutes", minutes);
                            bus.addProperty("VehicleID", vehicleId(trip, d));
                            bus.addProperty("TripID", trip + "" + d);
                            predictions.add(bus);
                        }
                    }
                }
            }
            if (!reply.has("StopName")) {
                error(exchange, "Stop " + stopId + " not found.");
                return;
            }
            reply.add("Predictions", predictions);
        } else if (path.endsWith("/jLines")) {
            JsonArray lines = new JsonArray();
            for (JsonElement l : data.getAsJsonArray("Lines")) lines.add(pick(l, "LineCode", "DisplayName", "StartStationCode", "EndStationCode"));
            reply.add("Lines", lines);
        } else if (path.endsWith("/jStations")) {
            // A line's stations in their order along it; without LineCode, every station.
            JsonObject line = find(data, "Lines", "LineCode", query.get("LineCode"));
            JsonArray stations = data.getAsJsonArray("Stations");
            if (query.get("LineCode") != null) {
                if (line == null) {
                    error(exchange, "Line " + query.get("LineCode") + " not found.");
                    return;
                }
                stations = new JsonArray();
                for (JsonElement code : line.getAsJsonArray("Stations")) stations.add(find(data, "Stations", "Code", code.getAsString()));
            }
            reply.add("Stations", stations);
        } else if (path.contains("/GetPrediction/")) {
            // For each line through each station asked for, the next train in each direction
            // (Group 1 towards the line's last station, Group 2 towards its first).
            JsonArray trains = new JsonArray();
            // A station code of All gets a 404 here, unlike WMATA, which answers it with
            // predictions for every station.
            for (String code : path.substring(path.lastIndexOf('/') + 1).split(",")) {
                JsonObject station = find(data, "Stations", "Code", code);
                if (station == null) {
                    error(exchange, "Station " + code + " not found.");
                    return;
                }
                for (JsonElement l : data.getAsJsonArray("Lines")) {
                    JsonArray order = l.getAsJsonObject().getAsJsonArray("Stations");
                    int headway = l.getAsJsonObject().get("Headway").getAsInt();
                    int i = -1;
                    for (int j = 0; j < order.size(); j++) if (order.get(j).getAsString().equals(code)) i = j;
                    for (int group = 1; headway > 0 && i >= 0 && group <= 2; group++) {
                        int along = group == 1 ? i : order.size() - 1 - i;
                        if (along == order.size() - 1) continue; // the train ends here
                        JsonObject destination = find(data, "Stations", "Code", order.get(group == 1 ? order.size() - 1 : 0).getAsString());
                        long minutes = Math.floorMod(along * MINUTES_PER_STOP - now, headway);
                        JsonObject train = new JsonObject();
                        // Every train has six cars in this stub, while WMATA reports each train's
                        // own car count.
                        train.addProperty("Car", "6");
                        train.add("Destination", destination.get("Name"));
                        train.add("DestinationCode", destination.get("Code"));
                        train.add("DestinationName", destination.get("Name"));
                        train.addProperty("Group", String.valueOf(group));
                        train.add("Line", l.getAsJsonObject().get("LineCode"));
                        train.add("LocationCode", station.get("Code"));
                        train.add("LocationName", station.get("Name"));
                        // Min is only ever a number or ARR here; WMATA also sends BRD for a train
                        // that is boarding.
                        train.addProperty("Min", minutes == 0 ? "ARR" : String.valueOf(minutes));
                        trains.add(train);
                    }
                }
            }
            reply.add("Trains", trains);
        } else if (path.endsWith("/Incidents")) {
            reply.add("Incidents", data.getAsJsonArray("Incidents"));
        } else if (path.endsWith("/BusIncidents")) {
            // Route narrows the list to the incidents that affect that route.
            JsonArray incidents = new JsonArray();
            for (JsonElement incident : data.getAsJsonArray("BusIncidents")) {
                if (query.get("Route") == null || incident.getAsJsonObject().getAsJsonArray("RoutesAffected").contains(new JsonPrimitive(query.get("Route")))) {
                    incidents.add(incident);
                }
            }
            reply.add("BusIncidents", incidents);
        } else {
            error(exchange, "Resource not found.");
            return;
        }
        StandInServer.json(exchange, 200, reply);
    }

    static void error(HttpExchange exchange, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("Message", message);
        StandInServer.json(exchange, 404, reply);
    }

    /** A new object with only the given members of the given one. */
    static JsonObject pick(JsonElement from, String... names) {
        JsonObject picked = new JsonObject();
        for (String name : names) picked.add(name, from.getAsJsonObject().get(name));
        return picked;
    }

    /** The RouteIDs of the routes that stop at stopId. */
    static JsonArray routesAt(JsonObject data, String stopId) {
        JsonArray ids = new JsonArray();
        for (JsonElement r : data.getAsJsonArray("Routes")) {
            for (int d = 0; d < 2; d++) {
                for (JsonElement stop : r.getAsJsonObject().getAsJsonObject("Direction" + d).getAsJsonArray("Stops")) {
                    if (stop.getAsJsonObject().get("StopID").getAsString().equals(stopId) && !ids.contains(r.getAsJsonObject().get("RouteID"))) {
                        ids.add(r.getAsJsonObject().get("RouteID"));
                    }
                }
            }
        }
        return ids;
    }

    /** The object of the given list whose key has the given value, or null. */
    static JsonObject find(JsonObject data, String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }
}
