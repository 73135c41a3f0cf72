// Stand-in for the app's own backend's publicXMLFeed (a NextBus-style XML feed, answered as
// {"data": "<xml>"}): command=routeConfig&r=<route> gives the route's stops and its two directions
// with their stops, command=vehicleLocations&r=<route> the route's buses, moved along the route by
// the clock. Both are worked out from the routes of stubs/standin/transit.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class FeedHandler implements HttpHandler {
    /** The feed's time (ms since 1970) when a test fixes it; null: the clock's. */
    public static Long clock;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String command = query.get("command");
        JsonObject route = route(query.get("r"));
        StringBuilder xml = new StringBuilder("<body>");
        if (route == null) {
            xml.append(error("Could not get route \"" + query.get("r") + "\""));
        } else if ("routeConfig".equals(command)) {
            routeConfig(route, xml);
        } else if ("vehicleLocations".equals(command)) {
            vehicleLocations(route, clock != null ? clock : System.currentTimeMillis(), xml);
        } else {
            xml.append(error("Unknown command \"" + command + "\""));
        }
        xml.append("</body>");
        JsonObject reply = new JsonObject();
        reply.addProperty("data", xml.toString());
        StandInServer.json(exchange, 200, reply);
    }

    static JsonObject route(String id) {
        for (JsonElement r : StandInServer.data.getAsJsonArray("Routes")) {
            if (r.getAsJsonObject().get("RouteID").getAsString().equals(id)) return r.getAsJsonObject();
        }
        return null;
    }

    static String error(String message) {
        return "<Error shouldRetry=\"false\">" + escape(message) + "</Error>";
    }

    /**
     * The route's stops first (each named in DirectionText, with the headsign of its direction),
     * then each direction listing its stops in order by tag, as the app's parsers read them.
     */
    static void routeConfig(JsonObject route, StringBuilder xml) {
        String id = route.get("RouteID").getAsString();
        xml.append("<route tag=\"").append(escape(id)).append("\" DirectionText=\"")
                .append(escape(route.get("Name").getAsString())).append("\">");
        for (int d = 0; d < 2; d++) {
            JsonObject direction = route.getAsJsonObject("Direction" + d);
            for (JsonElement s : direction.getAsJsonArray("Stops")) {
                JsonObject stop = s.getAsJsonObject();
                xml.append("<stop tag=\"").append(escape(stop.get("StopID").getAsString()))
                        .append("\" DirectionText=\"").append(escape(stop.get("Name").getAsString()))
                        .append("\" TripHeadsign=\"").append(escape(direction.get("TripHeadsign").getAsString()))
                        .append("\" Lat=\"").append(stop.get("Lat").getAsString())
                        .append("\" Lon=\"").append(stop.get("Lon").getAsString())
                        .append("\" stopId=\"").append(escape(stop.get("StopID").getAsString())).append("\"/>");
            }
        }
        for (int d = 0; d < 2; d++) {
            JsonObject direction = route.getAsJsonObject("Direction" + d);
            xml.append("<Direction tag=\"").append(escape(id + "_" + d))
                    .append("\" DirectionText=\"").append(escape(direction.get("DirectionText").getAsString()))
                    .append("\" TripHeadsign=\"").append(escape(direction.get("TripHeadsign").getAsString()))
                    .append("\" DirectionNum=\"").append(d).append("\">");
            for (JsonElement s : direction.getAsJsonArray("Stops")) {
                xml.append("<stop tag=\"").append(escape(s.getAsJsonObject().get("StopID").getAsString())).append("\"/>");
            }
            xml.append("</Direction>");
        }
        xml.append("</route>");
    }

    /**
     * The buses on their way: as WmataHandler counts them for its predictions (and names them, by
     * VehicleID), trip number n of a direction leaves its first stop at minute n * Headway (0: no
     * service) and takes MINUTES_PER_STOP to each next stop; a bus is placed on the line between
     * the two stops it is between.
     */
    static void vehicleLocations(JsonObject route, long now, StringBuilder xml) {
        String id = route.get("RouteID").getAsString();
        int headway = route.get("Headway").getAsInt();
        double minute = now / 60000.0;
        for (int d = 0; headway > 0 && d < 2; d++) {
            JsonArray stops = route.getAsJsonObject("Direction" + d).getAsJsonArray("Stops");
            int length = (stops.size() - 1) * WmataHandler.MINUTES_PER_STOP;
            for (long trip = (long) Math.ceil((minute - length) / headway); trip * headway <= minute; trip++) {
                double along = (minute - trip * headway) / WmataHandler.MINUTES_PER_STOP;
                int i = Math.min((int) along, stops.size() - 2);
                JsonObject from = stops.get(i).getAsJsonObject(), to = stops.get(i + 1).getAsJsonObject();
                xml.append("<vehicle id=\"").append(WmataHandler.vehicleId(trip, d))
                        .append("\" routeTag=\"").append(escape(id)).append("\" dirTag=\"").append(escape(id + "_" + d))
                        .append("\" Lat=\"").append(between(from, to, "Lat", along - i))
                        .append("\" Lon=\"").append(between(from, to, "Lon", along - i))
                        .append("\" secsSinceReport=\"0\"/>");
            }
        }
        xml.append("<lastTime time=\"").append(now).append("\"/>");
    }

    static String between(JsonObject from, JsonObject to, String key, double part) {
        double a = from.get(key).getAsDouble(), b = to.get(key).getAsDouble();
        return String.format(Locale.US, "%.6f", a + (b - a) * part);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
