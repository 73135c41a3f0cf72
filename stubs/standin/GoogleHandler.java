// Stand-in for Google's Directions and Street View web services (maps/api/...). Directions plans
// transit trips between the two points of the request on the bus routes and metro lines of
// transit.json: a walk to the stop nearest the origin, the ride, a walk from the stop nearest the
// destination, with vehicles every Headway minutes (none at 0) and times worked out from the
// requested departure or arrival time; a trip short enough to walk is offered as a walk too. Paths
// are Google's encoded polylines. Street View answers a plain placeholder PNG of the asked size.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Sends each request by its path to one of two methods. directions parses and checks the query,
 * makes one Run for each direction of every route and line, and asks ride for the best trip on
 * each. It adds a direct walk when that is short enough, sorts the trips and keeps the first one
 * or three, then fills in their legs. streetView only parses the size and location, then draws the
 * image.
 */
class GoogleHandler implements HttpHandler {
    private static final ZoneId ZONE = ZoneId.of("America/New_York");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    // Speeds in metres a second, and the longest walk to or from a stop in metres.
    private static final double WALK_SPEED = 1.3, BUS_SPEED = 5.5, RAIL_SPEED = 11, MAX_WALK = 1500;

    /** A vehicle's way along one direction of a route or line. */
    private static class Run {
        JsonObject line = new JsonObject();
        String vehicleName, headsign;
        List<JsonObject> stops = new ArrayList<>();
        long headway;
        double speed;
    }

    /** A planned route with the times it starts and ends. */
    private static class Trip {
        long departure, arrival;
        JsonObject leg = new JsonObject();
        JsonArray steps = new JsonArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Neither service reads a key parameter, unlike Google's, which refuses a request without
        // a valid key.
        Map<String, String> query = StandInServer.query(exchange);
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/maps/api/directions/json")) {
            directions(exchange, query);
        } else if (path.equals("/maps/api/streetview")) {
            streetView(exchange, query);
        } else {
            StandInServer.reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void directions(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        reply.add("routes", routes);
        boolean arriving = query.containsKey("arrival_time");
        double[] from, to;
        long time;
        try {
            // Google also takes an address or a place ID here. In this stub only lat,lng parses,
            // and anything else, or a missing value, ends in INVALID_REQUEST.
            from = point(query.get("origin"));
            to = point(query.get("destination"));
            String when = query.get(arriving ? "arrival_time" : "departure_time");
            time = when == null || when.equals("now") ? System.currentTimeMillis() / 1000 : Long.parseLong(when);
            // Google also plans driving, walking and bicycling, and plans driving when mode is
            // missing. Here any mode but transit, a missing one included, gives INVALID_REQUEST.
            if (!"transit".equals(query.get("mode"))) {
                throw new IllegalArgumentException("the stand-in plans mode=transit only");
            }
        } catch (RuntimeException e) {
            reply.addProperty("status", "INVALID_REQUEST");
            reply.addProperty("error_message", "origin and destination as lat,lng, mode=transit and a time in seconds: " + e.getMessage());
            StandInServer.json(exchange, 200, reply);
            return;
        }

        List<Trip> trips = new ArrayList<>();
        for (Run run : runs()) {
            Trip trip = ride(run, from, to, arriving, time);
            if (trip != null) {
                trips.add(trip);
            }
        }
        double direct = metres(from, to);
        if (direct <= MAX_WALK) {
            Trip walk = new Trip();
            long seconds = Math.round(direct / WALK_SPEED);
            walk.departure = arriving ? time - seconds : time;
            walk.arrival = walk.departure + seconds;
            walk.steps.add(walkStep(from, to, "your destination", seconds));
            trips.add(walk);
        }
        // The soonest arrival first, or when arriving by a time, the latest departure first.
        Collections.sort(trips, new Comparator<Trip>() {
            @Override
            public int compare(Trip a, Trip b) {
                return arriving ? Long.compare(b.departure, a.departure) : Long.compare(a.arrival, b.arrival);
            }
        });
        // Here alternatives=true gives at most three routes and anything else gives one, whereas
        // Google decides for itself how many alternatives it returns.
        int wanted = "true".equals(query.get("alternatives")) ? 3 : 1;
        for (Trip trip : trips.subList(0, Math.min(wanted, trips.size()))) {
            trip.leg.add("duration", duration(trip.arrival - trip.departure));
            trip.leg.add("start_location", location(from));
            trip.leg.add("end_location", location(to));
            trip.leg.add("steps", trip.steps);
            JsonObject route = new JsonObject();
            JsonArray legs = new JsonArray();
            legs.add(trip.leg);
            route.add("legs", legs);
            route.add("warnings", new JsonArray());
            routes.add(route);
        }
        reply.addProperty("status", trips.isEmpty() ? "ZERO_RESULTS" : "OK");
        StandInServer.json(exchange, 200, reply);
    }

    /** Both directions of every bus route and metro line that has service. */
    private static List<Run> runs() {
        List<Run> runs = new ArrayList<>();
        for (JsonElement element : StandInServer.data.getAsJsonArray("Routes")) {
            JsonObject route = element.getAsJsonObject();
            for (String direction : new String[]{"Direction0", "Direction1"}) {
                JsonObject way = route.getAsJsonObject(direction);
                Run run = new Run();
                run.line.addProperty("name", route.get("LineDescription").getAsString());
                run.line.addProperty("short_name", route.get("RouteID").getAsString());
                run.line.add("vehicle", vehicle("BUS", "Bus"));
                run.vehicleName = "Bus";
                run.headsign = way.get("TripHeadsign").getAsString();
                for (JsonElement stop : way.getAsJsonArray("Stops")) {
                    run.stops.add(stop.getAsJsonObject());
                }
                run.headway = route.get("Headway").getAsLong() * 60;
                run.speed = BUS_SPEED;
                runs.add(run);
            }
        }
        for (JsonElement element : StandInServer.data.getAsJsonArray("Lines")) {
            JsonObject line = element.getAsJsonObject();
            List<JsonObject> stations = new ArrayList<>();
            for (JsonElement code : line.getAsJsonArray("Stations")) {
                for (JsonElement station : StandInServer.data.getAsJsonArray("Stations")) {
                    if (station.getAsJsonObject().get("Code").equals(code)) {
                        stations.add(station.getAsJsonObject());
                    }
                }
            }
            for (int direction = 0; direction < 2; direction++) {
                Run run = new Run();
                run.line.addProperty("name", line.get("DisplayName").getAsString() + " Line");
                run.line.add("color", line.get("Color"));
                run.line.add("text_color", line.get("TextColor"));
                run.line.add("vehicle", vehicle("SUBWAY", "Subway"));
                run.vehicleName = "Subway";
                run.stops.addAll(stations);
                if (direction == 1) {
                    Collections.reverse(run.stops);
                }
                run.headsign = run.stops.get(run.stops.size() - 1).get("Name").getAsString();
                run.headway = line.get("Headway").getAsLong() * 60;
                run.speed = RAIL_SPEED;
                runs.add(run);
            }
        }
        return runs;
    }

    /**
     * The trip on this run with the least walking, both walks within MAX_WALK and less than walking
     * all the way, on the first vehicle after the departure time or the last before the arrival
     * time; null when there is none.
     */
    private static Trip ride(Run run, double[] from, double[] to, boolean arriving, long time) {
        if (run.headway == 0) {
            return null;
        }
        int board = -1, alight = -1;
        double least = metres(from, to);
        for (int i = 0; i < run.stops.size(); i++) {
            for (int j = i + 1; j < run.stops.size(); j++) {
                double in = metres(from, at(run.stops.get(i))), out = metres(at(run.stops.get(j)), to);
                if (in <= MAX_WALK && out <= MAX_WALK && in + out < least) {
                    least = in + out;
                    board = i;
                    alight = j;
                }
            }
        }
        if (board < 0) {
            return null;
        }
        // Seconds from the start of the run to each stop; vehicles leave the first stop every headway.
        long[] offset = new long[run.stops.size()];
        for (int i = 1; i < offset.length; i++) {
            offset[i] = offset[i - 1] + Math.round(metres(at(run.stops.get(i - 1)), at(run.stops.get(i))) / run.speed);
        }
        double[] boardAt = at(run.stops.get(board)), alightAt = at(run.stops.get(alight));
        long walkIn = Math.round(metres(from, boardAt) / WALK_SPEED), walkOut = Math.round(metres(alightAt, to) / WALK_SPEED);
        long vehicle = arriving ? Math.floorDiv(time - walkOut - offset[alight], run.headway)
                : -Math.floorDiv(-(time + walkIn - offset[board]), run.headway);
        long boards = vehicle * run.headway + offset[board], alights = vehicle * run.headway + offset[alight];

        Trip trip = new Trip();
        trip.departure = boards - walkIn;
        trip.arrival = alights + walkOut;
        trip.leg.add("departure_time", time(trip.departure));
        trip.leg.add("arrival_time", time(trip.arrival));
        String boardName = run.stops.get(board).get("Name").getAsString();
        if (walkIn > 0) {
            trip.steps.add(walkStep(from, boardAt, boardName, walkIn));
        }
        JsonObject step = new JsonObject();
        step.addProperty("travel_mode", "TRANSIT");
        step.addProperty("html_instructions", run.vehicleName + " towards " + run.headsign);
        step.add("duration", duration(alights - boards));
        step.add("start_location", location(boardAt));
        step.add("end_location", location(alightAt));
        List<double[]> path = new ArrayList<>();
        for (JsonObject stop : run.stops.subList(board, alight + 1)) {
            path.add(at(stop));
        }
        step.add("polyline", polyline(path));
        JsonObject details = new JsonObject();
        details.add("departure_stop", stop(boardName, boardAt));
        details.add("arrival_stop", stop(run.stops.get(alight).get("Name").getAsString(), alightAt));
        details.add("departure_time", time(boards));
        details.add("arrival_time", time(alights));
        details.addProperty("headsign", run.headsign);
        details.addProperty("num_stops", alight - board);
        details.add("line", run.line);
        step.add("transit_details", details);
        trip.steps.add(step);
        if (walkOut > 0) {
            trip.steps.add(walkStep(alightAt, to, "your destination", walkOut));
        }
        return trip;
    }

    private static JsonObject walkStep(double[] from, double[] to, String toName, long seconds) {
        JsonObject step = new JsonObject();
        step.addProperty("travel_mode", "WALKING");
        step.addProperty("html_instructions", "Walk to " + toName);
        step.add("duration", duration(seconds));
        step.add("start_location", location(from));
        step.add("end_location", location(to));
        List<double[]> path = new ArrayList<>();
        path.add(from);
        path.add(to);
        step.add("polyline", polyline(path));
        return step;
    }

    private static JsonObject vehicle(String type, String name) {
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("type", type);
        vehicle.addProperty("name", name);
        return vehicle;
    }

    private static JsonObject stop(String name, double[] at) {
        JsonObject stop = new JsonObject();
        stop.addProperty("name", name);
        stop.add("location", location(at));
        return stop;
    }

    private static JsonObject location(double[] at) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", at[0]);
        location.addProperty("lng", at[1]);
        return location;
    }

    private static JsonObject time(long seconds) {
        JsonObject time = new JsonObject();
        time.addProperty("text", CLOCK.format(Instant.ofEpochSecond(seconds).atZone(ZONE)));
        time.addProperty("time_zone", ZONE.getId());
        time.addProperty("value", seconds);
        return time;
    }

    /** "1 min", "25 mins", "1 hour 5 mins". */
    private static JsonObject duration(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String text = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        if (minutes >= 60) {
            text = minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + text;
        }
        JsonObject duration = new JsonObject();
        duration.addProperty("text", text);
        duration.addProperty("value", seconds);
        return duration;
    }

    /** Google's encoded polyline: each point's change in 1e-5 degrees, 5 bits a character. */
    private static JsonObject polyline(List<double[]> path) {
        StringBuilder points = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] at : path) {
            long lat = Math.round(at[0] * 1e5), lng = Math.round(at[1] * 1e5);
            for (long value : new long[]{lat - lastLat, lng - lastLng}) {
                value = value < 0 ? ~(value << 1) : value << 1;
                while (value >= 0x20) {
                    points.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                points.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", points.toString());
        return polyline;
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static double[] at(JsonObject stop) {
        return new double[]{stop.get("Lat").getAsDouble(), stop.get("Lon").getAsDouble()};
    }

    /** Distance in metres, on a plane, which is close enough across a city. */
    private static double metres(double[] a, double[] b) {
        double north = (b[0] - a[0]) * 110540;
        double east = (b[1] - a[1]) * 111320 * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
        return Math.sqrt(north * north + east * east);
    }

    /** A plain placeholder image of the asked size (at most 640x640, as Google's). */
    private void streetView(HttpExchange exchange, Map<String, String> query) throws IOException {
        int width, height;
        try {
            String[] size = query.get("size").split("x");
            width = Math.min(640, Integer.parseInt(size[0]));
            height = Math.min(640, Integer.parseInt(size[1]));
            // The result is dropped; the call only rejects a location that is not lat,lng, where
            // Google also takes an address.
            point(query.get("location"));
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "text/plain",
                    ("size=WIDTHxHEIGHT and location=lat,lng are required: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Google answers with imagery taken at the location and shaped by heading, fov and pitch.
        // In this stub those parameters are never read, and every answer is the same single
        // grey-blue fill.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x78, 0x90, 0x9C));
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServer.reply(exchange, 200, "image/png", png.toByteArray());
    }
}
