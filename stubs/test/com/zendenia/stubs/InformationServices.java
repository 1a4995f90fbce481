/*
 * Stand-in for the hotel's information services (a server): the currency rates at /currency and
 * the flight information under /flights/, as ../shared/protocol.md part 4 says. It answers from
 * stubs/data/currency-rates.json and stubs/data/flights.json: the airports, and the departures or
 * arrivals of the airport code asked, "{}" for an airport with none.
 */
package com.zendenia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import fi.iki.elonen.NanoHTTPD;

public class InformationServices extends NanoHTTPD {

    /** The port that the strings currency_url and server_address name. */
    public static final int PORT = 8091;

    private final String currency;
    private final JsonObject flights;

    public InformationServices() throws IOException {
        this(PORT);
    }

    public InformationServices(int port) throws IOException {
        super("127.0.0.1", port);
        currency = read("stubs/data/currency-rates.json");
        flights = JsonParser.parseString(read("stubs/data/flights.json")).getAsJsonObject();
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    public InformationServices begin() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        return this;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String[] path = session.getUri().replaceAll("^/+", "").split("/");
        if (path.length == 1 && path[0].equals("currency")) {
            return json(currency);
        }
        if (path.length == 2 && path[0].equals("flights") && path[1].equals("airports")) {
            JsonObject answer = new JsonObject();
            answer.add("airports", flights.get("airports"));
            return json(answer.toString());
        }
        if (path.length == 3 && path[0].equals("flights") && path[2].matches("departures|arrivals")) {
            return json(board(path[1], path[2].equals("arrivals")).toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    private static Response json(String body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body);
    }

    /** The departures or arrivals of one airport in the shape the flight screen reads. */
    private JsonObject board(String code, boolean arrivals) {
        JsonObject answer = new JsonObject();
        JsonObject byAirport = flights.getAsJsonObject(arrivals ? "arrivals" : "departures");
        if (!byAirport.has(code) || !flights.getAsJsonObject("airports").has(code)) {
            return answer;
        }
        String here = arrivals ? "arrival" : "departure";
        String there = arrivals ? "departure" : "arrival";
        JsonObject airport = new JsonObject();
        airport.addProperty("name", flights.getAsJsonObject("airports").get(code).getAsString());
        answer.add(here + "Airport", airport);
        JsonArray list = new JsonArray();
        for (JsonElement f : byAirport.getAsJsonArray(code)) {
            JsonObject flight = f.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty(here + "FlightNumber", flight.get("flight").getAsString());
            JsonObject carrier = new JsonObject();
            carrier.addProperty(here + "CarrierName", flight.get("carrier").getAsString());
            row.add(here + "Carrier", carrier);
            JsonObject city = new JsonObject();
            city.addProperty(there + "AirportCity", flight.get("city").getAsString());
            row.add(there + "Airport", city);
            row.addProperty(arrivals ? "scheduledArrival" : "scheduledDeparture", flight.get("time").getAsString());
            list.add(row);
        }
        JsonObject holder = new JsonObject();
        holder.add(here + "Flight", list);
        answer.add(here + "Flights", holder);
        return answer;
    }
}
