/*
 * Stand-in for the hotel's web services (authentication_service_url and cms_service_url), as
 * ../shared/protocol.md part 1 says: GetControllerDetails.php checks an access code, GetAllCms.php
 * gives the room's banner, background and welcome, UpdateMessageStatus.php sets a message's read
 * flag, and /images/ serves the CMS images. The rooms come from stubs/data/hotel-rooms.json, the
 * images from stubs/data/images.
 */
package com.zendenia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class HotelServices extends NanoHTTPD {

    public static final int PORT = 8090;
    public static final String ROOMS_FILE = "stubs/data/hotel-rooms.json";
    public static final Path IMAGES = Paths.get("stubs/data/images");

    private final Map<String, JsonObject> rooms = new HashMap<>();

    public HotelServices() throws IOException {
        this(PORT, ROOMS_FILE);
    }

    public HotelServices(int port, String roomsFile) throws IOException {
        super("127.0.0.1", port);
        String data = new String(Files.readAllBytes(Paths.get(roomsFile)), StandardCharsets.UTF_8);
        for (JsonElement r : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("rooms")) {
            rooms.put(r.getAsJsonObject().get("access_code").getAsString(), r.getAsJsonObject());
        }
    }

    public HotelServices begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, false);
        return this;
    }

    /** The message with this id in the room of this access code, or null. */
    public synchronized JsonObject message(String accessCode, String id) {
        JsonObject room = rooms.get(accessCode);
        if (room != null) {
            for (JsonElement m : room.getAsJsonArray("messages")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        Map<String, String> p = session.getParms();
        String uri = session.getUri();
        if (uri.endsWith("/GetControllerDetails.php")) {
            return json("controller_details", controllerDetails(p.get("access_code")));
        }
        if (uri.endsWith("/GetAllCms.php")) {
            return json("cms", cms(p.get("access"), p.get("roomno")));
        }
        if (uri.endsWith("/UpdateMessageStatus.php")) {
            return json("response", updateMessageStatus(p.get("access"), p.get("room"), p.get("msgid"), p.get("status")));
        }
        Path image = IMAGES.resolve(uri.substring(uri.lastIndexOf('/') + 1));
        if (uri.startsWith("/images/") && Files.isRegularFile(image)) {
            try {
                byte[] png = Files.readAllBytes(image);
                return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(png), png.length);
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    private JsonObject controllerDetails(String accessCode) {
        JsonObject room = rooms.get(accessCode);
        if (room == null) {
            return error("Invalid Access Code");
        }
        JsonObject answer = error("");
        answer.addProperty("error_code", "0");
        answer.addProperty("controller_ip", room.get("controller_ip").getAsString());
        answer.addProperty("roomno", room.get("room_no").getAsString());
        answer.addProperty("guest_name", room.get("guest_name").getAsString());
        return answer;
    }

    private JsonObject cms(String accessCode, String roomNo) {
        JsonObject room = rooms.get(accessCode);
        if (room == null || !room.get("room_no").getAsString().equals(roomNo)) {
            return error("No content for this room");
        }
        JsonObject cms = room.getAsJsonObject("cms");
        JsonObject answer = error("");
        answer.addProperty("error_code", "0");
        for (String part : new String[] {"banner", "background", "welcome"}) {
            JsonObject image = new JsonObject();
            image.addProperty("image", "http://127.0.0.1:" + getListeningPort() + "/images/" + cms.get(part).getAsString());
            answer.add(part, image);
        }
        answer.getAsJsonObject("welcome").addProperty("message", cms.get("message").getAsString());
        return answer;
    }

    private synchronized JsonObject updateMessageStatus(String accessCode, String roomNo, String id, String status) {
        JsonObject room = rooms.get(accessCode);
        JsonObject message = message(accessCode, id);
        if (message == null || !room.get("room_no").getAsString().equals(roomNo) || status == null || !status.matches("[01]")) {
            return error("No such message");
        }
        message.addProperty("read", Integer.parseInt(status));
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", "0");
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", "1");
        answer.addProperty("error_message", message);
        return answer;
    }

    private static Response json(String key, JsonObject value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }
}
