/*
 * Stand-in for the app's backend and for the flight-status service, neither of which can be had
 * here: a small server on the JDK's HTTP server, on this machine, with its state in memory. It is
 * seeded from backend-seed.json (vehicle models, trips) and flights.json (airlines, airports,
 * flights) beside it, and serves placeholder.png for the trips' map and profile images.
 *
 *   /api/index?type=...              the backend: getcoreconfig, driver_signup,
 *                                    driver_upcoming_trips, driver_available_trips,
 *                                    driver_accept_trip
 *   /flightstatus/{carrier}/{number}/arr/{yyyy}/{MM}/{dd}?appId=&appKey=&utc=false
 *                                    flight status, at the address getcoreconfig hands out
 *
 * Run from the project's root: java -cp <gson jar> stubs/BackendStub.java [port]
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {

    /** The port of the app's api_base_url. */
    public static final int PORT = 8097;
    public static final String APP_ID = "ixrolia-driver";
    public static final String APP_KEY = "flight-key-1";

    private static final Path DATA = Paths.get("stubs");
    private static final String[] REQUIRED = {"first_name", "last_name", "mobile_number", "email", "password", "confirm_password",
            "taxi_no", "taxi_model", "taxi_owner_name", "taxi_manufacturer"};
    private static final String[] UNIQUE = {"email", "mobile_number", "taxi_no"};
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<JsonObject> drivers = new ArrayList<>();
    private final List<JsonObject> upcoming = new ArrayList<>();
    private final List<JsonObject> available = new ArrayList<>();
    private final JsonObject flightData;
    private final JsonArray models;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Backend stand-in on port " + port);
    }

    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port);
    }

    private BackendStub(int port) throws IOException {
        JsonObject seed = read("backend-seed.json");
        for (JsonElement trip : seed.getAsJsonArray("upcoming"))
            upcoming.add(trip.getAsJsonObject());
        for (JsonElement trip : seed.getAsJsonArray("available"))
            available.add(trip.getAsJsonObject());
        models = seed.getAsJsonArray("model_details");
        flightData = read("flights.json");
        byte[] image = Files.readAllBytes(DATA.resolve("placeholder.png"));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/index", this::api);
        server.createContext("/flightstatus/", this::flightStatus);
        server.createContext("/images/", exchange -> send(exchange, 200, "image/png", image));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The type of every backend request so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The drivers signed up so far, as the app sent them. */
    public synchronized List<JsonObject> drivers() {
        return new ArrayList<>(drivers);
    }

    private void api(HttpExchange exchange) throws IOException {
        String type = String.valueOf(query(exchange).get("type"));
        JsonObject reply;
        synchronized (this) {
            requests.add(type);
            switch (type) {
                case "getcoreconfig":
                    reply = settings(exchange);
                    break;
                case "driver_signup":
                    reply = signup(body(exchange));
                    break;
                case "driver_upcoming_trips":
                    reply = trips(upcoming, exchange);
                    break;
                case "driver_available_trips":
                    reply = trips(available, exchange);
                    break;
                case "driver_accept_trip":
                    reply = accept(text(body(exchange), "trip_id"));
                    break;
                default:
                    reply = status(-1, "message", "Unknown request " + type);
            }
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject settings(HttpExchange exchange) {
        JsonObject detail = new JsonObject();
        detail.addProperty("skip_flight_stats", "0");
        detail.addProperty("flight_stats_app_id", APP_ID);
        detail.addProperty("flight_stats_app_key", APP_KEY);
        detail.addProperty("flight_stats_url", base(exchange) + "/flightstatus/");
        detail.add("model_details", models);
        JsonObject reply = status(1, "message", "Settings");
        reply.add("detail", detail);
        return reply;
    }

    private JsonObject signup(JsonObject driver) {
        for (String field : REQUIRED)
            if (text(driver, field).isEmpty())
                return status(0, "message", field.replace('_', ' ') + " is required");
        if (!text(driver, "password").equals(text(driver, "confirm_password")))
            return status(0, "message", "Password and confirm password do not match");
        for (String field : UNIQUE)
            for (JsonObject other : drivers)
                if (text(other, field).equalsIgnoreCase(text(driver, field)))
                    return status(-3, "error", "This " + field.replace('_', ' ') + " is already signed up");
        String id = String.valueOf(drivers.size() + 1);
        driver.addProperty("driver_id", id);
        drivers.add(driver);
        JsonObject detail = new JsonObject();
        detail.addProperty("driver_id", id);
        JsonObject reply = status(1, "message", "Signed up. Enter the code sent to " + text(driver, "mobile_number"));
        reply.add("detail", detail);
        return reply;
    }

    /** The trips, with the image paths of the seed made into addresses on this server. */
    private JsonObject trips(List<JsonObject> trips, HttpExchange exchange) {
        JsonArray detail = new JsonArray();
        for (JsonObject trip : trips) {
            JsonObject copy = trip.deepCopy();
            for (String image : new String[]{"map_image", "profile_image"})
                if (text(copy, image).startsWith("/"))
                    copy.addProperty(image, base(exchange) + text(copy, image));
            detail.add(copy);
        }
        JsonObject reply = status(1, "message", "Trips");
        reply.add("detail", detail);
        return reply;
    }

    private JsonObject accept(String tripId) {
        for (JsonObject trip : upcoming)
            if (text(trip, "passengers_log_id").equals(tripId))
                return status(0, "message", "This ride has already been taken");
        for (JsonObject trip : available)
            if (text(trip, "passengers_log_id").equals(tripId)) {
                available.remove(trip);
                trip.addProperty("travel_status", "9");
                trip.addProperty("trip_enroute", "0");
                upcoming.add(trip);
                return status(1, "message", "Ride accepted");
            }
        return status(0, "message", "No ride with trip id " + tripId);
    }

    /**
     * The status of a flight on a date, from flights.json: "S" before its departure on that date,
     * "A" in the air, "L" after its arrival.
     */
    private void flightStatus(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!APP_ID.equals(query.get("appId")) || !APP_KEY.equals(query.get("appKey"))) {
            send(exchange, 403, "text/plain", "Unknown appId or appKey".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring("/flightstatus/".length()).split("/");
        LocalDate date = LocalDate.of(Integer.parseInt(path[3]), Integer.parseInt(path[4]), Integer.parseInt(path[5]));
        JsonArray statuses = new JsonArray();
        for (JsonElement element : flightData.getAsJsonArray("flights")) {
            JsonObject flight = element.getAsJsonObject();
            if (!text(flight, "carrier").equalsIgnoreCase(path[0]) || !text(flight, "number").equals(path[1]))
                continue;
            LocalDateTime departure = date.atTime(LocalTime.parse(text(flight, "departureTime")));
            LocalDateTime arrival = date.atTime(LocalTime.parse(text(flight, "arrivalTime")));
            LocalDateTime now = LocalDateTime.now();
            // The status here comes from this machine's clock compared with the flight's fixed
            // times on the requested date, so the same request can answer "S", "A" or "L"
            // depending on when it runs. A real flight-status service reports what the flight
            // actually did.
            String code = now.isBefore(departure) ? "S" : now.isBefore(arrival) ? "A" : "L";
            JsonObject status = new JsonObject();
            status.addProperty("status", code);
            status.addProperty("arrivalAirportFsCode", text(flight, "arrivalAirport"));
            status.add("arrivalDate", local(arrival));
            JsonObject times = new JsonObject();
            times.add("scheduledGateArrival", local(arrival));
            times.add("estimatedGateArrival", local(arrival));
            if (code.equals("L"))
                times.add("actualRunwayArrival", local(arrival));
            status.add("operationalTimes", times);
            JsonObject resources = new JsonObject();
            resources.addProperty("arrivalTerminal", text(flight, "terminal"));
            resources.addProperty("arrivalGate", text(flight, "gate"));
            status.add("airportResources", resources);
            statuses.add(status);
        }
        JsonObject appendix = new JsonObject();
        appendix.add("airlines", flightData.get("airlines"));
        appendix.add("airports", flightData.get("airports"));
        JsonObject reply = new JsonObject();
        reply.add("appendix", appendix);
        reply.add("flightStatuses", statuses);
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject local(LocalDateTime time) {
        JsonObject date = new JsonObject();
        date.addProperty("dateLocal", LOCAL.format(time));
        return date;
    }

    private static JsonObject status(int status, String key, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty(key, text);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString().trim() : "";
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static JsonObject read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
