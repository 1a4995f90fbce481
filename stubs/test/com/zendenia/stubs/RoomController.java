/*
 * Stand-in for a room controller (a device): one port serves the area menu and the scene-timer
 * path over HTTP and the device WebSocket at /ws, as ../shared/protocol.md part 2 says. The menu
 * comes from stubs/data/controller-menu.json. It keeps each device's state, applies the commands
 * it receives and pushes the changed status back, and records every text it receives.
 */
package com.zendenia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

public class RoomController extends NanoWSD {

    public static final int PORT = 8002;
    public static final String MENU_FILE = "stubs/data/controller-menu.json";

    /** One device of the menu and its state. */
    public static class Device {
        public final String id, type, subType, area;
        public final JsonObject component;
        public String status = "OFF";
        public String value = "0";
        public String fanSpeed = "LOW";
        public String timeOfDay;
        public String lastOpt;

        Device(String area, JsonObject component) {
            this.area = area;
            this.component = component;
            id = component.get("id").getAsString();
            type = component.get("type").getAsString();
            subType = component.has("subType") ? component.get("subType").getAsString() : "";
            timeOfDay = component.has("timeOfDay") ? component.get("timeOfDay").getAsString() : null;
        }
    }

    private final String menu;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> areaTypes = new LinkedHashMap<>();
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public RoomController() throws IOException {
        this(PORT, MENU_FILE);
    }

    public RoomController(int port, String menuFile) throws IOException {
        super("127.0.0.1", port);
        menu = new String(Files.readAllBytes(Paths.get(menuFile)), StandardCharsets.UTF_8);
        reset();
    }

    /** Back to the menu's devices, all off, and nothing received. */
    public synchronized void reset() {
        devices.clear();
        received.clear();
        JsonArray areas = JsonParser.parseString(menu).getAsJsonObject().getAsJsonObject("menus").getAsJsonArray("menu");
        for (JsonElement a : areas) {
            JsonObject area = a.getAsJsonObject();
            String name = area.get("name").getAsString();
            areaTypes.put(name, area.get("type").getAsString());
            addComponents(name, area);
            if (area.has("menu")) {
                for (JsonElement sub : area.getAsJsonArray("menu")) {
                    addComponents(name, sub.getAsJsonObject());
                }
            }
        }
        for (Device d : devices.values()) {
            if (isKind(d, "AIR_CONDITION") || isIrAc(d)) {
                d.value = "24";
            } else if (isKind(d, "CEILING_FAN")) {
                d.value = "LOW";
            }
        }
    }

    private void addComponents(String area, JsonObject holder) {
        if (holder.has("component")) {
            for (JsonElement c : holder.getAsJsonArray("component")) {
                Device d = new Device(area, c.getAsJsonObject());
                devices.put(d.id, d);
            }
        }
    }

    public synchronized Device device(String id) {
        return devices.get(id);
    }

    /** The texts received that contain the given part. */
    public List<String> receivedContaining(String part) {
        List<String> found = new ArrayList<>();
        synchronized (received) {
            for (String text : received) {
                if (text.contains(part)) {
                    found.add(text);
                }
            }
        }
        return found;
    }

    public RoomController begin() throws IOException {
        start(0, false);
        return this;
    }

    @Override
    protected boolean isWebsocketRequested(IHTTPSession session) {
        return "/ws".equals(session.getUri()) && super.isWebsocketRequested(session);
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.endsWith("/menu")) {
            return json(menu);
        }
        if (uri.endsWith("/scenetimer")) {
            String query = session.getQueryParameterString();
            String data = query == null ? "" : query.substring(query.indexOf('=') + 1);
            try {
                data = URLDecoder.decode(data, "UTF-8");
            } catch (Exception ignored) {
            }
            received.add(data);
            return json(sceneTimer(data));
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }

    private static Response json(String body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body);
    }

    private synchronized String sceneTimer(String data) {
        JsonObject answer = new JsonObject();
        try {
            JsonObject timer = JsonParser.parseString(data).getAsJsonObject();
            Device scene = devices.get(timer.get("id").getAsString());
            if (scene != null && isKind(scene, "MOOD")) {
                scene.timeOfDay = timer.has("timeOfDay") && !timer.get("timeOfDay").isJsonNull()
                        ? timer.get("timeOfDay").getAsString() : null;
                answer.addProperty("status", "SUCCESS");
            } else {
                answer.addProperty("status", "UNKNOWN_SCENE");
            }
        } catch (Exception e) {
            answer.addProperty("status", "BAD_REQUEST");
        }
        return answer.toString();
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
                sendText(this, "Welcome to the room controller");
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            }

            @Override
            protected void onMessage(WebSocketFrame message) {
                String text = message.getTextPayload();
                received.add(text);
                String answer = answer(text);
                if (answer != null) {
                    sendText(this, answer);
                }
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException exception) {
            }
        };
    }

    private static void sendText(WebSocket socket, String text) {
        try {
            socket.send(text);
        } catch (IOException ignored) {
        }
    }

    /** The reply to one received text, or null when it needs none. */
    synchronized String answer(String text) {
        JsonObject command;
        try {
            command = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception notJson) {
            return null;
        }
        String comp = string(command, "comp");
        String opt = string(command, "opt");
        String id = string(command, "id");
        if ("SERVICE_API".equals(opt)) {
            return menu;
        }
        if ("STATUS".equals(opt)) {
            return status(comp);
        }
        Device device = find(comp, id, opt);
        if (device == null) {
            return null;
        }
        apply(device, comp, opt, string(command, "val"));
        return statusOf(device);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private Device find(String comp, String id, String opt) {
        Device device = devices.get(id);
        if (device != null) {
            return device;
        }
        for (Device d : devices.values()) {
            if (d.subType.equalsIgnoreCase(id) && !d.subType.isEmpty()) {
                return d;
            }
            if (d.id.equalsIgnoreCase("master") && (buttonOpt(d, "on-button").equals(opt) || buttonOpt(d, "off-button").equals(opt))) {
                return d;
            }
        }
        return null;
    }

    private static String buttonOpt(Device d, String button) {
        return d.component.has(button) ? d.component.getAsJsonObject(button).get("opt").getAsString() : "";
    }

    private void apply(Device d, String comp, String opt, String val) {
        d.lastOpt = opt;
        if (d.id.equalsIgnoreCase("master")) {
            boolean on = opt.equals("ON") || opt.equals(buttonOpt(d, "on-button"));
            for (Device light : devices.values()) {
                if (isKind(light, "Light") && light.area.equals(d.area) && light != d) {
                    setLight(light, on ? "ON" : "OFF", null);
                }
            }
            d.status = on ? "ON" : "OFF";
        } else if (isKind(d, "Light")) {
            setLight(d, opt, val);
        } else if (isKind(d, "CEILING_FAN")) {
            if (opt.equals("SPEED")) {
                d.value = val;
                d.status = "ON";
            } else {
                d.status = opt;
            }
        } else if (isKind(d, "AIR_CONDITION") || isIrAc(d)) {
            if (opt.equals("ON") || opt.endsWith("_ON")) {
                d.status = "ON";
            } else if (opt.equals("OFF") || opt.endsWith("_OFF")) {
                d.status = "OFF";
            } else if (opt.contains("INC")) {
                d.value = String.valueOf(Integer.parseInt(d.value) + 1);
            } else if (opt.contains("DEC")) {
                d.value = String.valueOf(Integer.parseInt(d.value) - 1);
            } else if (opt.equals("FAN_SPEED")) {
                d.fanSpeed = val;
            }
        } else if (opt.equals("TOGGLE")) {
            d.status = d.status.equals("ON") ? "OFF" : "ON";
        } else {
            d.status = opt;
        }
    }

    private static void setLight(Device light, String opt, String val) {
        if (opt.equals("ON")) {
            light.status = "ON";
            light.value = "100";
        } else if (opt.equals("OFF")) {
            light.status = "OFF";
            light.value = "0";
        } else if (val != null && !val.isEmpty()) {
            light.value = val;
            light.status = Integer.parseInt(val) > 0 ? "ON" : "OFF";
        }
    }

    private static boolean isKind(Device d, String type) {
        return d.type.equalsIgnoreCase(type);
    }

    private static boolean isIrAc(Device d) {
        return isKind(d, "Ac") && d.subType.equalsIgnoreCase("IR_BLASTER");
    }

    private boolean isService(Device d) {
        return "2".equals(areaTypes.get(d.area));
    }

    private boolean isSecurity(Device d) {
        return "3".equals(areaTypes.get(d.area));
    }

    /** The status array that the screens parse after a command to this device. */
    private String statusOf(Device d) {
        if (d.id.equalsIgnoreCase("master") || isKind(d, "Light")) {
            return status("STATUS_LIGHT");
        } else if (isKind(d, "AIR_CONDITION")) {
            return status("STATUS_AIR_CONDITION");
        } else if (isIrAc(d)) {
            return status("STATUS_AIR_CONDITION_IR");
        } else if (isKind(d, "CEILING_FAN")) {
            return status("STATUS_CEILING_FAN");
        } else if (isService(d)) {
            return status(d.type);
        } else if (isSecurity(d)) {
            return status("STATUS_SECURITY_ALL");
        }
        return null;
    }

    /** The answer to {"comp":comp,"opt":"STATUS"}. */
    private String status(String comp) {
        JsonArray entries = new JsonArray();
        for (Device d : devices.values()) {
            if (comp.equals("STATUS_LIGHT") && isKind(d, "Light") && !d.id.equalsIgnoreCase("master")) {
                entries.add(entry(comp, d.id, d.status, d.value, null));
            } else if (comp.equals("STATUS_AIR_CONDITION") && isKind(d, "AIR_CONDITION")) {
                entries.add(entry(comp, d.id, d.status, d.value, d.fanSpeed));
            } else if (comp.equals("STATUS_AIR_CONDITION_IR") && isIrAc(d)) {
                entries.add(entry(comp, d.id, d.status, "", d.fanSpeed));
                entries.add(entry(comp, d.id, "TEMP", d.value, d.fanSpeed));
                entries.add(entry(comp, d.id, "FAN_SPEED", d.fanSpeed, d.fanSpeed));
            } else if (comp.equals("STATUS_CEILING_FAN") && isKind(d, "CEILING_FAN")) {
                entries.add(entry(comp, d.id, d.status, d.value, null));
            } else if (isService(d) && d.type.equalsIgnoreCase(comp)) {
                entries.add(entry(d.subType, d.subType, d.status, null, null));
            } else if (comp.equals("STATUS_SECURITY_ALL") && isSecurity(d)) {
                entries.add(entry(comp, d.id, d.status, null, null));
            }
        }
        return entries.toString();
    }

    private static JsonObject entry(String comp, String id, String status, String val, String fanSpeed) {
        JsonObject o = new JsonObject();
        o.addProperty("comp", comp);
        o.addProperty("status", status);
        o.addProperty("id", id);
        if (val != null) {
            o.addProperty("val", val);
        }
        if (fanSpeed != null) {
            o.addProperty("fanSpeed", fanSpeed);
        }
        return o;
    }
}
