// Stand-in for the authentication server that the SDK's script core talks to through the app's
// transport provider: a small HTTP server on loopback that reads its applications, users and
// policies from a JSON data file (data.json beside this file) and keeps bindings, sessions and
// failure counts in memory. Run: java -cp CLASSPATH com.lanvaria.authserver.AuthServer PORT [DATA_FILE]
//
// Protocol: every request is a POST of a JSON body to /api/v1/<op>?aid=<app id>, with the header
// "Authorization: TSToken <token>; tid=<token name>" of that application.
//   init {}                                                        -> {"version"}
//   bind {user_id, params, collection, public_key {key, type}, push_token}  -> flow of policy "bind"
//   login {user_id, policy_id, params}          (signed by the user's bound device) -> flow
//   invoke {policy_id, params}                  (X-TS-Session, signed)              -> flow
//   anonymous_invoke {policy_id, params}        (policies marked "anonymous")       -> flow
//   assert {flow_id, step, action: "authenticate" (authenticator_id, data {password|pin})
//           | "continue" | "cancel"}                                                -> flow
//   logout {}                                   (X-TS-Session, signed)              -> {}
// A flow answer: {"flow_id", "state": "pending", "step", "action": {"type": "authentication",
// "options": [{authenticator_id, locked, length (of a PIN)}]} or {"type": "json_data", "data"}};
// {"state": "rejected", "action": {"type": "reject", title, message, button, data}};
// {"state": "completed", token, device_id, user {user_id, display_name}, data}.
// Signed: "X-TS-Device: <device id>" (none while binding: the key sent with bind signs) and
// "X-TS-Signature: <hex of the signature of the body's UTF-8 bytes>", SHA256withRSA or
// SHA256withECDSA by the key's type. Every request of a flow that has a device key is signed.
// Errors: HTTP 4xx/5xx with {"error": {"code", "message", "data"}}; a wrong secret
// ("wrong_secret") or a locked authenticator ("authenticator_locked") keeps the flow at its step.
package com.lanvaria.authserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class AuthServer {
    public static final String DEFAULT_DATA = "stubs/com/lanvaria/authserver/data.json";

    private final JsonObject data;
    private final int maxFailures;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Flow> flows = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();

    static class Device {
        String id, userId, keyType, pushToken;
        PublicKey key;
        JsonObject collection;
    }

    static class Session {
        String token, userId, deviceId;
    }

    static class Flow {
        String id, policyId, userId, deviceId, sessionToken, keyType;
        PublicKey key;
        JsonObject policy, collection;
        String pushToken;
        int step;
        boolean bind;
    }

    static class Failure extends Exception {
        final int status;
        final String code;
        final JsonObject data;

        Failure(int status, String code, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }

        Failure(int status, String code, String message) {
            this(status, code, message, null);
        }
    }

    public AuthServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        maxFailures = data.has("max_failures") ? data.get("max_failures").getAsInt() : 3;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/v1/", this::handle);
    }

    public AuthServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        AuthServer server = new AuthServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_DATA).start();
        System.out.println("Authentication server on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Failure(405, "invalid_request", "POST only");
            }
            JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String op = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            synchronized (this) {
                checkApplication(exchange);
                answer = dispatch(op, request, body, exchange);
            }
        } catch (Failure f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", f.code);
            error.addProperty("message", f.getMessage());
            if (f.data != null) {
                error.add("data", f.data);
            }
            answer = new JsonObject();
            answer.add("error", error);
        } catch (RuntimeException e) {
            status = 400;
            answer = JsonParser.parseString("{\"error\":{\"code\":\"invalid_request\"}}").getAsJsonObject();
            answer.getAsJsonObject("error").addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject dispatch(String op, JsonObject request, String body, HttpExchange exchange) throws Failure {
        switch (op) {
            case "init": {
                JsonObject answer = new JsonObject();
                answer.addProperty("version", "1");
                return answer;
            }
            case "bind": {
                JsonObject user = user(string(request, "user_id"));
                JsonObject publicKey = request.getAsJsonObject("public_key");
                if (publicKey == null || !request.has("collection")) {
                    throw new Failure(400, "invalid_request", "bind needs a public key and a collection result");
                }
                Flow flow = newFlow("bind", policy("bind"));
                flow.bind = true;
                flow.userId = string(user, "user_id");
                flow.keyType = string(publicKey, "type");
                flow.key = publicKey(flow.keyType, string(publicKey, "key"));
                flow.collection = request.getAsJsonObject("collection");
                flow.pushToken = request.has("push_token") && !request.get("push_token").isJsonNull() ? request.get("push_token").getAsString() : null;
                verify(flow.key, flow.keyType, body, exchange);
                return run(flow);
            }
            case "login": {
                JsonObject user = user(string(request, "user_id"));
                Device device = signedDevice(body, exchange);
                if (!device.userId.equals(string(user, "user_id"))) {
                    throw new Failure(401, "invalid_device_binding", "Device not bound for this user");
                }
                Flow flow = newFlow(string(request, "policy_id"), policy(string(request, "policy_id")));
                flow.userId = device.userId;
                useDevice(flow, device);
                return run(flow);
            }
            case "invoke": {
                Session session = session(exchange);
                Device device = signedDevice(body, exchange);
                if (!device.id.equals(session.deviceId)) {
                    throw new Failure(401, "invalid_device_binding", "Session of another device");
                }
                Flow flow = newFlow(string(request, "policy_id"), policy(string(request, "policy_id")));
                flow.userId = session.userId;
                flow.sessionToken = session.token;
                useDevice(flow, device);
                return run(flow);
            }
            case "anonymous_invoke": {
                JsonObject policy = policy(string(request, "policy_id"));
                if (!policy.has("anonymous") || !policy.get("anonymous").getAsBoolean()) {
                    throw new Failure(401, "session_required", "Policy needs a logged-in user");
                }
                return run(newFlow(string(request, "policy_id"), policy));
            }
            case "assert":
                return assertStep(request, body, exchange);
            case "logout": {
                Session session = session(exchange);
                Device device = signedDevice(body, exchange);
                if (!device.id.equals(session.deviceId)) {
                    throw new Failure(401, "invalid_device_binding", "Session of another device");
                }
                sessions.remove(session.token);
                return new JsonObject();
            }
            default:
                throw new Failure(404, "invalid_request", "Unknown operation " + op);
        }
    }

    private void checkApplication(HttpExchange exchange) throws Failure {
        String query = exchange.getRequestURI().getRawQuery();
        String appId = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("aid=")) {
                try {
                    appId = URLDecoder.decode(pair.substring(4), "UTF-8");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        for (JsonElement element : data.getAsJsonArray("applications")) {
            JsonObject app = element.getAsJsonObject();
            if (string(app, "app_id").equals(appId)
                    && ("TSToken " + string(app, "token") + "; tid=" + string(app, "token_name")).equals(authorization)) {
                return;
            }
        }
        throw new Failure(401, "app_rejected", "Unknown application or token");
    }

    private JsonObject assertStep(JsonObject request, String body, HttpExchange exchange) throws Failure {
        Flow flow = flows.get(string(request, "flow_id"));
        if (flow == null || request.get("step").getAsInt() != flow.step) {
            throw new Failure(410, "flow_expired", "No such flow step");
        }
        if (flow.key != null) {
            verify(flow.key, flow.keyType, body, exchange);
        }
        JsonObject step = flow.policy.getAsJsonArray("steps").get(flow.step).getAsJsonObject();
        switch (string(request, "action")) {
            case "cancel":
                flows.remove(flow.id);
                JsonObject answer = new JsonObject();
                answer.addProperty("state", "cancelled");
                return answer;
            case "continue":
                if (step.has("authenticators")) {
                    throw new Failure(400, "invalid_request", "This step needs an authenticator");
                }
                flow.step++;
                return run(flow);
            case "authenticate":
                authenticate(flow, step, string(request, "authenticator_id"), request.getAsJsonObject("data"));
                flow.step++;
                return run(flow);
            default:
                throw new Failure(400, "invalid_request", "Unknown action");
        }
    }

    private void authenticate(Flow flow, JsonObject step, String authenticatorId, JsonObject input) throws Failure {
        boolean offered = false;
        for (JsonElement id : step.getAsJsonArray("authenticators")) {
            offered |= id.getAsString().equals(authenticatorId);
        }
        JsonObject user = user(flow.userId);
        if (!offered || !user.has(authenticatorId)) {
            throw new Failure(400, "invalid_request", "Authenticator not offered: " + authenticatorId);
        }
        String key = flow.userId + "/" + authenticatorId;
        if (failures.getOrDefault(key, 0) >= maxFailures) {
            throw lockedFailure(flow, step);
        }
        JsonElement given = input == null ? null : input.get(authenticatorId);
        if (given != null && !given.isJsonNull() && given.getAsString().equals(string(user, authenticatorId))) {
            failures.remove(key);
            return;
        }
        int count = failures.getOrDefault(key, 0) + 1;
        failures.put(key, count);
        if (count >= maxFailures) {
            throw lockedFailure(flow, step);
        }
        JsonObject data = new JsonObject();
        data.addProperty("failures", count);
        data.addProperty("remaining", maxFailures - count);
        throw new Failure(401, "wrong_secret", "Wrong " + authenticatorId, data);
    }

    private Failure lockedFailure(Flow flow, JsonObject step) {
        for (JsonElement id : step.getAsJsonArray("authenticators")) {
            if (failures.getOrDefault(flow.userId + "/" + id.getAsString(), 0) < maxFailures) {
                return new Failure(403, "authenticator_locked", "Authenticator locked");
            }
        }
        flows.remove(flow.id);
        return new Failure(403, "all_authenticators_locked", "All authenticators locked");
    }

    /** Answers the flow's current step, or its end when no step is left. */
    private JsonObject run(Flow flow) throws Failure {
        JsonArray steps = flow.policy.has("steps") ? flow.policy.getAsJsonArray("steps") : new JsonArray();
        JsonObject answer = new JsonObject();
        if (flow.step < steps.size()) {
            JsonObject step = steps.get(flow.step).getAsJsonObject();
            JsonObject action = new JsonObject();
            if (step.has("authenticators")) {
                action.addProperty("type", "authentication");
                JsonArray options = new JsonArray();
                for (JsonElement id : step.getAsJsonArray("authenticators")) {
                    JsonObject option = new JsonObject();
                    option.addProperty("authenticator_id", id.getAsString());
                    option.addProperty("locked", failures.getOrDefault(flow.userId + "/" + id.getAsString(), 0) >= maxFailures);
                    if (id.getAsString().equals("pin")) {
                        option.addProperty("length", string(user(flow.userId), "pin").length());
                    }
                    options.add(option);
                }
                action.add("options", options);
            } else if (step.has("json_data")) {
                action.addProperty("type", "json_data");
                action.add("data", step.get("json_data"));
            } else if (step.has("reject")) {
                flows.remove(flow.id);
                action = step.getAsJsonObject("reject").deepCopy();
                action.addProperty("type", "reject");
                answer.addProperty("state", "rejected");
                answer.add("action", action);
                return answer;
            } else {
                throw new Failure(500, "internal", "Unknown step in policy " + flow.policyId);
            }
            answer.addProperty("flow_id", flow.id);
            answer.addProperty("state", "pending");
            answer.addProperty("step", flow.step);
            answer.add("action", action);
            return answer;
        }
        flows.remove(flow.id);
        if (flow.bind) {
            Device device = new Device();
            device.id = randomHex(16);
            device.userId = flow.userId;
            device.key = flow.key;
            device.keyType = flow.keyType;
            device.collection = flow.collection;
            device.pushToken = flow.pushToken;
            devices.put(device.id, device);
            flow.deviceId = device.id;
        }
        String token = flow.sessionToken;
        if (token == null) {
            Session session = new Session();
            session.token = token = randomHex(32);
            session.userId = flow.userId;
            session.deviceId = flow.deviceId;
            if (flow.userId != null) {
                sessions.put(token, session);
            }
        }
        answer.addProperty("state", "completed");
        answer.addProperty("token", token);
        if (flow.deviceId != null) {
            answer.addProperty("device_id", flow.deviceId);
        }
        if (flow.userId != null) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", flow.userId);
            user.addProperty("display_name", string(user(flow.userId), "display_name"));
            answer.add("user", user);
        }
        answer.add("data", flow.policy.has("data") ? flow.policy.get("data") : new JsonObject());
        return answer;
    }

    private Flow newFlow(String policyId, JsonObject policy) {
        Flow flow = new Flow();
        flow.id = randomHex(16);
        flow.policyId = policyId;
        flow.policy = policy;
        flows.put(flow.id, flow);
        return flow;
    }

    private void useDevice(Flow flow, Device device) {
        flow.deviceId = device.id;
        flow.key = device.key;
        flow.keyType = device.keyType;
    }

    private JsonObject user(String userId) throws Failure {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (string(element.getAsJsonObject(), "user_id").equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        throw new Failure(404, "unknown_user", "Unknown user " + userId);
    }

    private JsonObject policy(String policyId) throws Failure {
        JsonObject policies = data.getAsJsonObject("policies");
        if (policyId == null || !policies.has(policyId)) {
            throw new Failure(404, "unknown_policy", "Unknown policy " + policyId);
        }
        return policies.getAsJsonObject(policyId);
    }

    private Session session(HttpExchange exchange) throws Failure {
        Session session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-TS-Session")));
        if (session == null) {
            throw new Failure(401, "session_required", "No such session");
        }
        return session;
    }

    private Device signedDevice(String body, HttpExchange exchange) throws Failure {
        Device device = devices.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-TS-Device")));
        if (device == null) {
            throw new Failure(401, "invalid_device_binding", "Device not bound");
        }
        verify(device.key, device.keyType, body, exchange);
        return device;
    }

    private void verify(PublicKey key, String keyType, String body, HttpExchange exchange) throws Failure {
        String signature = exchange.getRequestHeaders().getFirst("X-TS-Signature");
        boolean valid = false;
        try {
            Signature verifier = Signature.getInstance("EC".equals(keyType) ? "SHA256withECDSA" : "SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(body.getBytes(StandardCharsets.UTF_8));
            valid = signature != null && verifier.verify(fromHex(signature));
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            throw new Failure(401, "invalid_device_binding", "Bad request signature");
        }
    }

    private static PublicKey publicKey(String type, String base64) throws Failure {
        try {
            return KeyFactory.getInstance("EC".equals(type) ? "EC" : "RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
        } catch (Exception e) {
            throw new Failure(400, "invalid_request", "Bad public key");
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder hex = new StringBuilder();
        for (byte b : buffer) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
