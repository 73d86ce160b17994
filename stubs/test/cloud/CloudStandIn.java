package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the room cloud, a server that commands the rooms' machines and is not rebuilt here.
 * It answers the app's REST calls over HTTPS on 127.0.0.1:443 from its own state (the accounts it
 * accepts, the tokens it issued, each room's template, events, settings and target values) and
 * runs Moquette as the MQTT broker, TLS only on 8883, where it publishes a status message whenever
 * a target command changes a value. The JVM's hosts file and trust store (stubs/cloud) point the
 * app's host names here.
 */
public class CloudStandIn {

    private static final String STORE_PASSWORD = "standin";
    private static final Pattern AUTH = Pattern.compile("/rc-auth-api/v1/(auth|renew|check-token/([^/]+))");
    private static final Pattern ROOM = Pattern.compile("/rc-api/v1/([^/]+)/rooms/([^/]+)(/events|/settings|/settings/shabbat|/status|/targets/([^/]+))?");

    private static CloudStandIn running;

    /** user -> password of the accounts the cloud accepts */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** token -> user, and token -> expiry in epoch seconds */
    public final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
    public final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    /** renew id -> the token it renews */
    public final Map<String, String> renewIds = new ConcurrentHashMap<>();
    /** "hotel/room" -> template, events, settings; "hotel/room/target" -> value */
    public final Map<String, String> templates = new ConcurrentHashMap<>();
    public final Map<String, String> events = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> settings = new ConcurrentHashMap<>();
    public final Map<String, String> values = new ConcurrentHashMap<>();
    /** every request, as "METHOD path body" */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public long tokenLifetimeSeconds = 3600;
    /** targets whose devices do not confirm commands with a status message */
    public final Set<String> silentTargets = ConcurrentHashMap.newKeySet();
    /** paths answered with this status and no body; 0 closes the connection unanswered */
    public final Map<String, Integer> bodiless = new ConcurrentHashMap<>();

    private Server broker;

    /** Starts the cloud once per JVM; later calls give it back with its state as new. */
    public static synchronized CloudStandIn start() throws Exception {
        if (running == null) {
            running = new CloudStandIn();
            running.listen();
        }
        running.reset();
        return running;
    }

    private void reset() throws IOException {
        passwords.clear();
        tokenUsers.clear();
        tokenExpiry.clear();
        renewIds.clear();
        templates.clear();
        events.clear();
        settings.clear();
        values.clear();
        requests.clear();
        tokenLifetimeSeconds = 3600;
        silentTargets.clear();
        bodiless.clear();
        passwords.put("guest", "welcome");
        templates.put("HOTEL1/101", new String(Files.readAllBytes(Paths.get("src/main/assets/demo_room.json")), StandardCharsets.UTF_8));
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/cloud/cloud.p12")) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        Properties config = new Properties();
        config.put("host", "127.0.0.1");
        config.put("port", "disabled");
        config.put("ssl_port", "8883");
        config.put("jks_path", "stubs/cloud/cloud.p12");
        config.put("key_store_type", "pkcs12");
        config.put("key_store_password", STORE_PASSWORD);
        config.put("key_manager_password", STORE_PASSWORD);
        config.put("allow_anonymous", "false");
        config.put("persistence_enabled", "false");
        config.put("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config), Collections.emptyList(), null,
                (clientId, user, password) -> user != null && password != null
                        && user.equals(userOf(new String(password, StandardCharsets.UTF_8))),
                new IAuthorizatorPolicy() {
                    public boolean canWrite(Topic topic, String user, String client) {
                        return true;
                    }

                    public boolean canRead(Topic topic, String user, String client) {
                        return true;
                    }
                });
    }

    /** The user a token belongs to, while the token is valid; else null. */
    public String userOf(String token) {
        Long expiry = token == null ? null : tokenExpiry.get(token);
        return expiry != null && expiry > System.currentTimeMillis() / 1000 ? tokenUsers.get(token) : null;
    }

    /** Publishes a target's status, as the room does when a device changes. */
    public void publish(String hotel, String room, String targetId, JsonElement value) {
        JsonObject target = findTarget(templates.get(hotel + "/" + room), targetId);
        JsonObject capability = target.getAsJsonArray("capabilities").get(0).getAsJsonObject();
        String topic = "rc/" + hotel + "/status/" + room + "/" + target.get("device_id").getAsString() + "/"
                + target.get("component_id").getAsString() + "/" + capability.get("id").getAsString() + "/"
                + capability.getAsJsonArray("attributes").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject message = new JsonObject();
        message.add("value", value);
        message.addProperty("datetime", System.currentTimeMillis() / 1000);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(message.toString(), StandardCharsets.UTF_8)).build(), "cloud");
    }

    /** Drops every client's broker connection, as a lost network does. */
    public void dropClients() {
        for (ClientDescriptor client : broker.listConnectedClients())
            broker.disconnectClient(client.getClientID());
    }

    private static JsonObject findTarget(String template, String targetId) {
        for (JsonElement target : JsonParser.parseString(template).getAsJsonObject().getAsJsonArray("targets"))
            if (target.getAsJsonObject().get("id").getAsString().equals(targetId))
                return target.getAsJsonObject();
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + path + " " + body);
        if (bodiless.containsKey(path)) {
            if (bodiless.get(path) > 0)
                exchange.sendResponseHeaders(bodiless.get(path), -1);
            exchange.close();
            return;
        }
        try {
            Matcher auth = AUTH.matcher(path);
            Matcher room = ROOM.matcher(path);
            if (auth.matches()) {
                answerAuth(exchange, auth, body);
            } else if (room.matches()) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || userOf(authorization.replace("Token ", "")) == null)
                    send(exchange, 401, "{\"error\":\"invalid token\"}");
                else
                    answerRoom(exchange, method, room.group(1) + "/" + room.group(2), room, body);
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":\"" + e + "\"}");
        }
    }

    private void answerAuth(HttpExchange exchange, Matcher auth, String body) throws IOException {
        if (auth.group(2) != null) {
            String user = userOf(auth.group(2));
            if (user == null)
                send(exchange, 401, "{\"error\":\"invalid token\"}");
            else
                send(exchange, 200, "{\"username\":\"" + user + "\",\"expire_ts\":" + tokenExpiry.get(auth.group(2)) + "}");
            return;
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String user = request.get("username").getAsString();
        String oldToken = auth.group(1).equals("renew") ? renewIds.remove(string(request, "renew_id")) : null;
        boolean accepted = auth.group(1).equals("auth")
                ? string(request, "password") != null && string(request, "password").equals(passwords.get(user))
                : oldToken != null && oldToken.equals(string(request, "token")) && user.equals(userOf(oldToken));
        if (!accepted) {
            send(exchange, 401, "{\"error\":\"" + (auth.group(1).equals("auth") ? "wrong user or password" : "renew refused") + "\"}");
            return;
        }
        if (oldToken != null)
            tokenExpiry.remove(oldToken);
        String token = UUID.randomUUID().toString();
        // a session keeps its renew id across renewals
        String renewId = oldToken != null ? string(request, "renew_id") : UUID.randomUUID().toString();
        tokenUsers.put(token, user);
        tokenExpiry.put(token, System.currentTimeMillis() / 1000 + tokenLifetimeSeconds);
        renewIds.put(renewId, token);
        send(exchange, 200, "{\"token\":\"" + token + "\",\"renew_id\":\"" + renewId + "\"}");
    }

    private void answerRoom(HttpExchange exchange, String method, String room, Matcher path, String body) throws IOException {
        String part = path.group(3) == null ? "" : path.group(3);
        if (!templates.containsKey(room)) {
            send(exchange, 404, "{\"error\":\"unknown room\"}");
        } else if (part.isEmpty()) {
            send(exchange, 200, templates.get(room));
        } else if (part.equals("/events")) {
            if (method.equals("POST"))
                events.put(room, JsonParser.parseString(body).getAsJsonArray().toString());
            send(exchange, 200, method.equals("POST") ? "{\"ok\":true}" : events.getOrDefault(room, "[]"));
        } else if (part.equals("/settings")) {
            send(exchange, 200, settingsOf(room).toString());
        } else if (part.equals("/settings/shabbat")) {
            settingsOf(room).add("shabbat", JsonParser.parseString(body).getAsJsonObject());
            send(exchange, 200, "{\"ok\":true}");
        } else if (part.equals("/status")) {
            JsonParser.parseString(body).getAsJsonObject();
            send(exchange, 200, "{\"ok\":true}");
        } else {
            String targetId = path.group(4);
            if (findTarget(templates.get(room), targetId) == null) {
                send(exchange, 404, "{\"ok\":false}");
                return;
            }
            JsonObject command = JsonParser.parseString(body).getAsJsonObject();
            JsonElement value = command.has("value") ? command.get("value") : command.get("command");
            values.put(room + "/" + targetId, value.getAsString());
            send(exchange, 200, "{\"ok\":true}");
            if (!silentTargets.contains(targetId))
                publish(path.group(1), path.group(2), targetId, value);
        }
    }

    private JsonObject settingsOf(String room) {
        return settings.computeIfAbsent(room, r -> JsonParser.parseString(
                "{\"shabbat\":{\"mode\":\"none\",\"candle_lighting_offset\":18,\"havdalah_offset\":50},"
                        + "\"geolocation\":{\"latitude\":32.08,\"longitude\":34.78}}").getAsJsonObject());
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
