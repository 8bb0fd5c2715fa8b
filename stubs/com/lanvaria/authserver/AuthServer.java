// Stand-in for the authentication server that the SDK's script core talks to through the app's
// transport provider: a small HTTP server on loopback that reads its applications, users and
// policies (and pending approvals) from a JSON data file (data.json beside this file) and keeps
// bindings, sessions, failure counts, approvals and TOTP generators in memory. Run: java -cp CLASSPATH com.lanvaria.authserver.AuthServer PORT [DATA_FILE]
//
// Protocol: every request is a POST of a JSON body to /api/v1/<op>?aid=<app id>, with the header
// "Authorization: TSToken <token>; tid=<token name>" of that application, and "Accept-Language" with
// the client's locale.
//   init {}                                                        -> {"version"}
//   bind {user_id, params, collection, public_key {key, type}, push_token}  -> flow of policy "bind"
//   login {user_id, policy_id, params}          (signed by the user's bound device) -> flow
//   invoke {policy_id, params}                  (X-TS-Session, signed)              -> flow
//   anonymous_invoke {policy_id, params}        (policies marked "anonymous")       -> flow
//   assert {flow_id, step, action: "authenticate" (authenticator_id, data {password|pin|...})
//           | "continue" | "cancel" | "register" (authenticator_id, public_key {key, type})
//           | "unregister" (authenticator_id) | "send" (authenticator_id "otp", channel: the code is
//           made and printed on the console, standing for the gateway) | "poll" (mobile approve,
//           ticket wait)}                           -> flow, or {"waiting": true} (code sent, still pending)
//   logout {}                                   (X-TS-Session, signed)              -> {}
//   approvals {user_id}                         (signed by the user's device)       -> {"approvals": [approval]}
//   approval_reply {approval_id, decision: "approve"|"deny"}  (signed) -> approval (+ token, data when approved)
//   create_approval {user_id, title, details, source, ttl_seconds}   -> approval, pushed to the user's
//           devices that have a push token (printed: "Push to <token>: <message>")
//   resolve_approval {approval_id, decision: "approve"|"deny", code}  -> approval (the approving
//           party's answer, for a login's approval or a ticket too; approving one that has a code needs it)
//   debug_pin {}                                -> {"pin"}: the application's next flow runs under it (printed)
//   configuration {}                            (X-TS-Session)                      -> {"user_id"}
//   devices {}                                  (X-TS-Session, signed)              -> {"devices": [device]}
//   device_action {device_id, action: "rename" (name) | "identify" | "remove"} (X-TS-Session, signed) -> {}
//   totp_challenge {user_id, generator}     (a challenge-based generator's next challenge) -> {challenge,
//           canonical_string ("totp:<generator>:<challenge>", the SDK's TOTP request as text)}
// An approval: {approval_id, title, details, source, status: pending|approved|denied|expired, created,
// expires, finished} (times in epoch ms, 0 for none). A device (the requesting one first): {device_id,
// name, model, os_type, os_version, status, registered, last_access, last_bind, use_count,
// push_supported, current, actions: [remove|rename|identify]}. A push message: {"type": "mobile_approve",
// user_id, title, body (the details), source, ticket (the approval id)}; an OTP one would be {"type":
// "otp", user_id, title, body} (this server sends none).
// A flow answer: {"flow_id", "state": "pending", "step", "action": {"type": "authentication",
// "options": [{authenticator_id, locked, length (of a PIN)}]} or {"type": "json_data", "data"}};
// {"type": "confirmation"|"information", title, message, button, cancel_button} (answered by assert
// "respond" {choice}: a confirmation's choice other than 0 cancels the flow) or {"type": "provision_totp",
// options (when the step also names authenticators)}; the answer that follows a provision_totp step
// carries "provisioned": {generator, type ("time", "challenge", or a plugin's TOTP type, checked as a time-based
// one), seed (hex), digits, period}.
// Options may carry: questions [{id, text}] and min_answers; passphrase and step_tag (voice);
// generators [{generator, description, challenge (of a challenge-based one)}] (totp); challenge (hex)
// for the device's biometric authenticators (fingerprint, device_biometrics, native_face), offered only
// once the flow's device registered them; targets [{channel: sms|email, description}] and length
// (otp); min_length and max_length (pattern); placeholder {title, subtitle, message, style_hint, data};
// approval_id, code and targets [device names] (mobile_approve: the step's approval, made for the
// login); form {form_id, title, fields [{id, label}]}. Inputs: {questions: [{id, answer}]}, {voice:
// {sample: base64 of 16 kHz mono 16-bit PCM}}, {totp: {generator, code}} (HMAC-SHA1 truncated as RFC
// 4226: of the time step, RFC 6238, one step of drift; or of the challenge's UTF-8 bytes),
// {<biometric id>: {signature}} (hex, of the challenge's bytes by the registered key), {otp: code},
// {pattern: "cell,cell,..."}, {placeholder: token}, {form: {field id: answer}}.
// A TOTP challenge stays issued until a code for it is accepted; the data file's "totp_challenges"
// [{user_id, generator, challenge}] are issued (and printed) at the start. {"type": "registration", authenticator_id}
// registers a biometric authenticator of the flow's device (assert "register"); assert "unregister"
// drops one (its key was invalidated on the device) and answers the flow's step again.
// A pattern outside the step's length bounds answers "input_rejected". A {"type": "ticket_wait",
// ticket_id} step waits for its ticket (an approval with source "Ticket"). A poll of a denied or expired
// approval answers "approval_denied" / "approval_expired" (with data {option}: the retry's new approval)
// and ends a ticket's flow. An approval that a flow makes is named ap-N, N being 1001 plus the number
// of approvals the server holds (ap-1003 first, with the data's two).
// A voice sample outside the passphrase's duration or level answers "input_rejected" with data {step_tag}.
// {"state": "rejected", "action": {"type": "reject", title, message, button, data}};
// {"state": "completed", token, device_id, user {user_id, display_name}, data}.
// Further actions: {"type": "scan_qr", title} (answered by assert "scan" {code}: the QR code's text,
// refused as "input_rejected" unless the step's); {"type": "promotion", title, options} (the user's
// choice registers by assert "register" {authenticator_id, data} as an authentication would; "continue"
// skips); {"type": "redirect", redirect_type: bind|authenticate|bind_or_authenticate, policy_id, title}
// (the app then logs in to that policy); {"type": "mobile_key", operation: enroll|sign|refresh|delete,
// data (hex to sign)} (done by the device's Dyadic engine with its own service, which this server is
// not: it refuses "continue" there, as at a QR or redirect step).
// Options may also carry: challenges [{type, ...}] and step_tag (face: the data's face_challenges;
// input {face: {type: "jpeg_v0", sample: base64 JPEG}}, accepted as a decodable image of at least the
// challenge's min_width x min_height, as no face engine compares faces here); uaf_request (fido: a FIDO
// UAF 1.0 "Reg" or "Auth" request {header {upv, op, appID, serverData}, challenge, username (Reg), policy
// (the data's fido_policy, with the registered key's keyIDs for Auth)}; input {fido: the UAF response
// {header, fcParams (base64url of {appID, challenge, facetID, channelBinding}), assertions
// [{assertionScheme: "STANDIN_JSON", assertion: base64url of {aaid, key_id, public_key (X.509 base64,
// Reg), signature (hex SHA256withECDSA over the fcParams text)}}]}}, accepted when it carries the
// challenge and is signed by the registered key, or for Reg by its own); request {challenge} (fido2).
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AuthServer {
    public static final String DEFAULT_DATA = "stubs/com/lanvaria/authserver/data.json";
    private static final List<String> BIOMETRICS = Arrays.asList("fingerprint", "device_biometrics", "native_face");

    private final JsonObject data;
    private final int maxFailures;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Flow> flows = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Approval> approvals = new LinkedHashMap<>();
    private final Map<String, Totp> totps = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();
    private String debugPin;
    /** Registered face and FIDO authenticators by user/authenticator: {} or {key_id, public_key}. */
    private final Map<String, JsonObject> registrations = new HashMap<>();

    static class Device {
        String id, userId, keyType, pushToken, name, model, osType, osVersion;
        PublicKey key;
        JsonObject collection;
        long registered, lastAccess;
        int useCount, identifyRequests;
        final Map<String, JsonObject> biometrics = new HashMap<>();
    }

    static class Approval {
        String id, userId, title, details, source, status = "pending", token, code;
        long created, expires, finished;
    }

    static class Totp {
        String userId, generator, deviceId;
        byte[] seed;
        int digits, period;
        boolean challenge;
    }

    static class Session {
        String token, userId, deviceId;
    }

    static class Flow {
        String id, policyId, userId, deviceId, sessionToken, keyType, otp, approvalId;
        PublicKey key;
        JsonObject policy, collection;
        String pushToken, fidoChallenge;
        int step;
        boolean bind;
        final Map<String, String> challenges = new HashMap<>();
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
        if (data.has("approvals")) {
            for (JsonElement element : data.getAsJsonArray("approvals")) {
                JsonObject approval = element.getAsJsonObject();
                addApproval(string(approval, "approval_id"), approval);
            }
        }
        if (data.has("totp_challenges")) {
            for (JsonElement element : data.getAsJsonArray("totp_challenges")) {
                JsonObject challenge = element.getAsJsonObject();
                challenges.put(string(challenge, "user_id") + "/" + string(challenge, "generator"), string(challenge, "challenge"));
                printChallenge(string(challenge, "user_id"), string(challenge, "generator"), string(challenge, "challenge"));
            }
        }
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
            case "approvals": {
                JsonObject user = user(string(request, "user_id"));
                Device device = signedDevice(body, exchange);
                if (!device.userId.equals(string(user, "user_id"))) {
                    throw new Failure(401, "invalid_device_binding", "Device not bound for this user");
                }
                JsonArray list = new JsonArray();
                for (Approval approval : approvals.values()) {
                    if (approval.userId.equals(device.userId)) {
                        list.add(approvalJson(approval));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("approvals", list);
                return answer;
            }
            case "approval_reply": {
                Device device = signedDevice(body, exchange);
                Approval approval = approvals.get(string(request, "approval_id"));
                if (approval == null || !approval.userId.equals(device.userId)) {
                    throw new Failure(404, "unknown_approval", "Unknown approval " + string(request, "approval_id"));
                }
                if (!"pending".equals(status(approval))) {
                    throw new Failure(409, "expired".equals(status(approval)) ? "approval_expired" : "approval_wrong_state",
                            "Approval is " + status(approval));
                }
                boolean approve = "approve".equals(string(request, "decision"));
                approval.status = approve ? "approved" : "denied";
                approval.finished = System.currentTimeMillis();
                System.out.println("Approval " + approval.id + " " + approval.status);
                JsonObject answer = approvalJson(approval);
                if (approve) {
                    approval.token = randomHex(32);
                    answer.addProperty("token", approval.token);
                    JsonObject result = new JsonObject();
                    result.addProperty("approval_id", approval.id);
                    result.addProperty("status", approval.status);
                    answer.add("data", result);
                }
                return answer;
            }
            case "create_approval": {
                user(string(request, "user_id"));
                Approval approval = addApproval(randomHex(8), request);
                JsonObject push = new JsonObject();
                push.addProperty("type", "mobile_approve");
                push.addProperty("user_id", approval.userId);
                push.addProperty("title", approval.title);
                push.addProperty("body", approval.details);
                push.addProperty("source", approval.source);
                push.addProperty("ticket", approval.id);
                for (Device device : devices.values()) {
                    if (device.userId.equals(approval.userId) && device.pushToken != null) {
                        System.out.println("Push to " + device.pushToken + ": " + push);
                    }
                }
                return approvalJson(approval);
            }
            case "debug_pin": {
                debugPin = String.format("%06d", random.nextInt(1000000));
                JsonObject answer = new JsonObject();
                answer.addProperty("pin", debugPin);
                return answer;
            }
            case "configuration": {
                JsonObject answer = new JsonObject();
                answer.addProperty("user_id", session(exchange).userId);
                return answer;
            }
            case "totp_challenge": {
                user(string(request, "user_id"));
                Totp totp = totps.get(string(request, "user_id") + "/" + string(request, "generator"));
                if (totp == null || !totp.challenge) {
                    throw new Failure(404, "totp_not_provisioned", "No such challenge-based TOTP generator");
                }
                String challenge = issueChallenge(totp);
                JsonObject answer = new JsonObject();
                answer.addProperty("challenge", challenge);
                answer.addProperty("canonical_string", canonicalString(totp.generator, challenge));
                return answer;
            }
            case "resolve_approval": {
                Approval approval = approvals.get(string(request, "approval_id"));
                if (approval == null) {
                    throw new Failure(404, "unknown_approval", "Unknown approval " + string(request, "approval_id"));
                }
                boolean approve = "approve".equals(string(request, "decision"));
                if (approve && approval.code != null && !approval.code.equals(string(request, "code"))) {
                    throw new Failure(403, "wrong_secret", "Wrong approval code");
                }
                if (!"pending".equals(status(approval))) {
                    throw new Failure(409, "approval_wrong_state", "Approval is " + status(approval));
                }
                approval.status = approve ? "approved" : "denied";
                approval.finished = System.currentTimeMillis();
                System.out.println("Approval " + approval.id + " " + approval.status);
                return approvalJson(approval);
            }
            case "devices": {
                Device device = sessionDevice(body, exchange);
                JsonArray list = new JsonArray();
                list.add(deviceJson(device, true));
                for (Device other : devices.values()) {
                    if (other.userId.equals(device.userId) && other != device) {
                        list.add(deviceJson(other, false));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("devices", list);
                return answer;
            }
            case "device_action": {
                Device device = sessionDevice(body, exchange);
                Device target = devices.get(string(request, "device_id"));
                if (target == null || !target.userId.equals(device.userId)) {
                    throw new Failure(404, "device_not_found", "No such device");
                }
                switch (String.valueOf(string(request, "action"))) {
                    case "rename":
                        target.name = string(request, "name");
                        break;
                    case "identify":
                        if (target.pushToken == null) {
                            throw new Failure(400, "invalid_request", "The device takes no push notifications");
                        }
                        target.identifyRequests++;
                        System.out.println("Identify request pushed to " + target.pushToken);
                        break;
                    case "remove":
                        devices.remove(target.id);
                        sessions.values().removeIf(s -> target.id.equals(s.deviceId));
                        totps.values().removeIf(t -> target.id.equals(t.deviceId));
                        break;
                    default:
                        throw new Failure(400, "invalid_request", "Unknown device action");
                }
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
        if ("continue".equals(string(request, "action")) && (step.has("scan_qr") || step.has("redirect") || step.has("mobile_key"))) {
            throw new Failure(400, "invalid_request", "This step can't be skipped");
        }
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
                return next(flow, step);
            case "authenticate":
                authenticate(flow, step, string(request, "authenticator_id"), request.getAsJsonObject("data"));
                return next(flow, step);
            case "register": {
                if (step.has("promote")) {
                    register(flow, step, string(request, "authenticator_id"), request.getAsJsonObject("data"));
                    return next(flow, step);
                }
                if (!step.has("register") || !step.get("register").getAsString().equals(string(request, "authenticator_id"))) {
                    throw new Failure(400, "invalid_request", "This step registers no such authenticator");
                }
                JsonObject publicKey = request.getAsJsonObject("public_key");
                publicKey(string(publicKey, "type"), string(publicKey, "key"));
                devices.get(flow.deviceId).biometrics.put(string(request, "authenticator_id"), publicKey);
                return next(flow, step);
            }
            case "unregister":
                if (devices.get(flow.deviceId).biometrics.remove(string(request, "authenticator_id")) == null) {
                    throw new Failure(400, "invalid_request", "No such authenticator registered");
                }
                System.out.println("Authenticator " + string(request, "authenticator_id") + " unregistered from device " + flow.deviceId);
                return run(flow);
            case "send":
                return sendOtp(flow, step, string(request, "channel"));
            case "poll":
                return poll(flow, step);
            case "respond":
                if (!step.has("confirmation") && !step.has("information")) {
                    throw new Failure(400, "invalid_request", "This step takes no response");
                }
                if (step.has("confirmation") && request.get("choice").getAsInt() != 0) {
                    flows.remove(flow.id);
                    JsonObject declined = new JsonObject();
                    declined.addProperty("state", "cancelled");
                    return declined;
                }
                return next(flow, step);
            case "scan":
                if (!step.has("scan_qr") || !string(step.getAsJsonObject("scan_qr"), "code").equals(string(request, "code"))) {
                    throw new Failure(422, "input_rejected", "Wrong QR code");
                }
                return next(flow, step);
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
        if (!offered || !enrolled(flow, user, authenticatorId)) {
            throw new Failure(400, "invalid_request", "Authenticator not offered: " + authenticatorId);
        }
        String key = flow.userId + "/" + authenticatorId;
        if (failures.getOrDefault(key, 0) >= maxFailures) {
            throw lockedFailure(flow, step);
        }
        JsonElement given = input == null ? null : input.get(authenticatorId);
        if (given != null && !given.isJsonNull() && accepts(flow, step, user, authenticatorId, given)) {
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
            if (step.has("authenticators") || step.has("provision_totp")) {
                action.addProperty("type", step.has("provision_totp") ? "provision_totp" : "authentication");
                JsonArray options = new JsonArray();
                for (JsonElement id : step.has("authenticators") ? step.getAsJsonArray("authenticators") : new JsonArray()) {
                    if (BIOMETRICS.contains(id.getAsString()) && !enrolled(flow, null, id.getAsString())) {
                        continue;
                    }
                    JsonObject option = new JsonObject();
                    option.addProperty("authenticator_id", id.getAsString());
                    option.addProperty("locked", failures.getOrDefault(flow.userId + "/" + id.getAsString(), 0) >= maxFailures);
                    if (id.getAsString().equals("pin")) {
                        option.addProperty("length", string(user(flow.userId), "pin").length());
                    }
                    describe(option, flow, step, id.getAsString());
                    options.add(option);
                }
                action.add("options", options);
            } else if (step.has("confirmation") || step.has("information")) {
                String type = step.has("confirmation") ? "confirmation" : "information";
                action = step.getAsJsonObject(type).deepCopy();
                action.addProperty("type", type);
            } else if (step.has("register")) {
                if (flow.deviceId == null) {
                    throw new Failure(400, "invalid_request", "A biometric authenticator is registered on a bound device");
                }
                action.addProperty("type", "registration");
                action.add("authenticator_id", step.get("register"));
            } else if (step.has("ticket_wait")) {
                action.addProperty("type", "ticket_wait");
                action.addProperty("ticket_id", flowApproval(flow, step.getAsJsonObject("ticket_wait"), "Ticket").id);
                System.out.println("Ticket " + flow.approvalId + " of " + flow.userId + " waits");
            } else if (step.has("scan_qr") || step.has("redirect")) {
                String type = step.has("scan_qr") ? "scan_qr" : "redirect";
                action = step.getAsJsonObject(type).deepCopy();
                action.remove("code");
                action.addProperty("type", type);
            } else if (step.has("mobile_key")) {
                action.addProperty("type", "mobile_key");
                action.addProperty("operation", string(step, "mobile_key"));
                action.addProperty("data", randomHex(32));
            } else if (step.has("promote")) {
                action.addProperty("type", "promotion");
                action.addProperty("title", string(step.getAsJsonObject("promote"), "title"));
                JsonArray options = new JsonArray();
                for (JsonElement id : step.getAsJsonObject("promote").getAsJsonArray("authenticators")) {
                    JsonObject option = new JsonObject();
                    option.addProperty("authenticator_id", id.getAsString());
                    describe(option, flow, step, id.getAsString());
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
            JsonObject details = flow.collection.has("device_details") ? flow.collection.getAsJsonObject("device_details") : new JsonObject();
            device.model = string(details, "model");
            device.name = string(details, "manufacturer") + " " + device.model;
            device.osType = string(details, "os_type");
            device.osVersion = string(details, "os_version");
            device.registered = device.lastAccess = System.currentTimeMillis();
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
        if (debugPin != null) {
            System.out.println("Flow " + flow.id + " of policy " + policyId + " runs under debug PIN " + debugPin);
            debugPin = null;
        }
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
        device.lastAccess = System.currentTimeMillis();
        device.useCount++;
        return device;
    }

    /** The signed device of the request's session. */
    private Device sessionDevice(String body, HttpExchange exchange) throws Failure {
        Session session = session(exchange);
        Device device = signedDevice(body, exchange);
        if (!device.id.equals(session.deviceId)) {
            throw new Failure(401, "invalid_device_binding", "Session of another device");
        }
        return device;
    }

    /** Moves the flow past its step; the answer after a provision_totp step carries the generator. */
    private JsonObject next(Flow flow, JsonObject step) throws Failure {
        JsonObject provisioned = step.has("provision_totp") ? provision(flow, step.getAsJsonObject("provision_totp")) : null;
        flow.step++;
        JsonObject answer = run(flow);
        if (provisioned != null) {
            answer.add("provisioned", provisioned);
        }
        return answer;
    }

    private JsonObject provision(Flow flow, JsonObject config) throws Failure {
        if (flow.deviceId == null) {
            throw new Failure(400, "invalid_request", "TOTP is provisioned to a bound device");
        }
        Totp totp = new Totp();
        totp.userId = flow.userId;
        totp.deviceId = flow.deviceId;
        totp.generator = string(config, "generator");
        totp.digits = config.has("digits") ? config.get("digits").getAsInt() : 6;
        totp.period = config.has("period") ? config.get("period").getAsInt() : 30;
        totp.challenge = "challenge".equals(string(config, "type"));
        totp.seed = new byte[20];
        random.nextBytes(totp.seed);
        totps.put(totp.userId + "/" + totp.generator, totp);
        JsonObject answer = new JsonObject();
        answer.addProperty("generator", totp.generator);
        answer.addProperty("type", config.has("type") ? string(config, "type") : "time");
        answer.addProperty("seed", toHex(totp.seed));
        answer.addProperty("digits", totp.digits);
        answer.addProperty("period", totp.period);
        return answer;
    }

    private boolean enrolled(Flow flow, JsonObject user, String authenticatorId) {
        if (BIOMETRICS.contains(authenticatorId)) {
            return flow.deviceId != null && devices.get(flow.deviceId).biometrics.containsKey(authenticatorId);
        }
        if (!authenticatorId.equals("totp")) {
            return user.has(authenticatorId) || registrations.containsKey(string(user, "user_id") + "/" + authenticatorId);
        }
        for (Totp totp : totps.values()) {
            if (totp.userId.equals(string(user, "user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** What the session of an authenticator shows: the questions, the passphrase, the generators. */
    private void describe(JsonObject option, Flow flow, JsonObject step, String authenticatorId) throws Failure {
        JsonObject user = authenticatorId.equals("questions") || authenticatorId.equals("voice") ? user(flow.userId) : null;
        if (authenticatorId.equals("questions") && user.has("questions")) {
            JsonArray questions = new JsonArray();
            for (JsonElement element : user.getAsJsonArray("questions")) {
                JsonObject question = new JsonObject();
                question.addProperty("id", string(element.getAsJsonObject(), "id"));
                question.addProperty("text", string(element.getAsJsonObject(), "question"));
                questions.add(question);
            }
            option.add("questions", questions);
            option.addProperty("min_answers", minAnswers(step, user));
        } else if (authenticatorId.equals("voice")) {
            option.addProperty("passphrase", string(user, "voice"));
            option.addProperty("step_tag", "voice_000");
        } else if (authenticatorId.equals("totp")) {
            JsonArray generators = new JsonArray();
            for (Totp totp : totps.values()) {
                if (totp.userId.equals(flow.userId)) {
                    JsonObject generator = new JsonObject();
                    generator.addProperty("generator", totp.generator);
                    generator.addProperty("description", devices.get(totp.deviceId).name + " (" + totp.generator + ")");
                    if (totp.challenge) {
                        String challenge = challenges.get(totp.userId + "/" + totp.generator);
                        generator.addProperty("challenge", challenge != null ? challenge : issueChallenge(totp));
                    }
                    generators.add(generator);
                }
            }
            option.add("generators", generators);
        } else if (BIOMETRICS.contains(authenticatorId)) {
            flow.challenges.put(authenticatorId, randomHex(32));
            option.addProperty("challenge", flow.challenges.get(authenticatorId));
        } else if (authenticatorId.equals("otp")) {
            JsonObject channels = user(flow.userId).has("otp") ? user(flow.userId).getAsJsonObject("otp") : new JsonObject();
            JsonArray targets = new JsonArray();
            for (String channel : channels.keySet()) {
                JsonObject target = new JsonObject();
                target.addProperty("channel", channel);
                target.addProperty("description", (channel.equals("sms") ? "SMS " : "E-mail ") + string(channels, channel));
                targets.add(target);
            }
            option.add("targets", targets);
            option.add("length", step.get("otp_length"));
        } else if (authenticatorId.equals("pattern")) {
            option.add("min_length", step.get("min_length"));
            option.add("max_length", step.get("max_length"));
        } else if (authenticatorId.equals("placeholder") || authenticatorId.equals("form")) {
            option.add(authenticatorId, step.get(authenticatorId));
        } else if (authenticatorId.equals("mobile_approve")) {
            Approval approval = flowApproval(flow, step.getAsJsonObject("approval"), "Mobile approve");
            approval.code = digits(6);
            JsonArray targets = new JsonArray();
            for (Device device : devices.values()) {
                if (device.userId.equals(flow.userId) && !device.id.equals(flow.deviceId)) {
                    targets.add(device.name);
                }
            }
            option.addProperty("approval_id", approval.id);
            option.addProperty("code", approval.code);
            option.add("targets", targets);
            System.out.println("Approval " + approval.id + " of " + flow.userId + " pushed to " + targets + ", code " + approval.code);
        } else if (authenticatorId.equals("face")) {
            option.add("challenges", data.get("face_challenges"));
            option.addProperty("step_tag", "face_000");
        } else if (authenticatorId.equals("fido")) {
            option.add("uaf_request", uafRequest(flow, step.has("promote")));
        } else if (authenticatorId.equals("fido2")) {
            JsonObject request = new JsonObject();
            request.addProperty("challenge", randomHex(32));
            option.add("request", request);
        }
    }

    /** A new approval that the flow waits for: a login's mobile approve or a ticket. */
    private Approval flowApproval(Flow flow, JsonObject config, String source) {
        JsonObject values = config.deepCopy();
        values.addProperty("user_id", flow.userId);
        values.addProperty("source", source);
        Approval approval = addApproval("ap-" + (1001 + approvals.size()), values);
        flow.approvalId = approval.id;
        return approval;
    }

    /** Makes the flow's code and "sends" it to the user's target: the console stands for the gateway. */
    private JsonObject sendOtp(Flow flow, JsonObject step, String channel) throws Failure {
        JsonObject channels = user(flow.userId).getAsJsonObject("otp");
        if (!step.has("otp_length") || channels == null || !channels.has(channel)) {
            throw new Failure(400, "invalid_request", "No OTP target " + channel);
        }
        flow.otp = digits(step.get("otp_length").getAsInt());
        System.out.println("OTP for " + flow.userId + " by " + channel + " to " + string(channels, channel) + ": " + flow.otp);
        return waiting();
    }

    /** A poll of the flow's approval or ticket: waiting while pending, the next step once approved. */
    private JsonObject poll(Flow flow, JsonObject step) throws Failure {
        Approval approval = approvals.get(String.valueOf(flow.approvalId));
        if (approval == null) {
            throw new Failure(400, "invalid_request", "Nothing to wait for");
        }
        String status = status(approval);
        if (status.equals("pending")) {
            return waiting();
        }
        flow.approvalId = null;
        if (status.equals("approved")) {
            return next(flow, step);
        }
        JsonObject data = null;
        if (step.has("authenticators")) {
            data = new JsonObject();
            JsonObject option = new JsonObject();
            describe(option, flow, step, "mobile_approve");
            data.add("option", option);
        } else {
            flows.remove(flow.id);
        }
        throw new Failure(409, "approval_" + status, (step.has("ticket_wait") ? "Ticket " : "Approval ") + status, data);
    }

    private static JsonObject waiting() {
        JsonObject answer = new JsonObject();
        answer.addProperty("waiting", true);
        return answer;
    }

    private String digits(int length) {
        StringBuilder code = new StringBuilder();
        while (code.length() < length) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** A UAF registration or authentication request over a new challenge of the flow. */
    private JsonObject uafRequest(Flow flow, boolean register) {
        flow.fidoChallenge = randomHex(32);
        JsonObject request = new JsonObject();
        JsonObject header = JsonParser.parseString("{\"upv\":{\"major\":1,\"minor\":0},\"appID\":\"security\"}").getAsJsonObject();
        header.addProperty("op", register ? "Reg" : "Auth");
        header.addProperty("serverData", flow.id);
        request.add("header", header);
        request.addProperty("challenge", flow.fidoChallenge);
        JsonObject policy = data.getAsJsonObject("fido_policy").deepCopy();
        JsonObject registered = registrations.get(flow.userId + "/fido");
        if (register) {
            request.addProperty("username", flow.userId);
        } else if (registered != null) {
            JsonArray keyIds = new JsonArray();
            keyIds.add(string(registered, "key_id"));
            policy.getAsJsonArray("accepted").get(0).getAsJsonArray().get(0).getAsJsonObject().add("keyIDs", keyIds);
        }
        request.add("policy", policy);
        return request;
    }

    /**
     * The assertion of a UAF response whose final challenge parameters carry the flow's challenge
     * and that the registered key signed (for a registration, the key it carries); else null.
     */
    private static JsonObject fidoAssertion(Flow flow, JsonObject response, JsonObject registered) {
        try {
            String fcParams = string(response, "fcParams");
            JsonObject fc = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(fcParams), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject assertion = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(
                    string(response.getAsJsonArray("assertions").get(0).getAsJsonObject(), "assertion")), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject key = registered != null ? registered : assertion;
            if (!flow.fidoChallenge.equals(string(fc, "challenge")) || !string(key, "key_id").equals(string(assertion, "key_id"))) {
                return null;
            }
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(publicKey("EC", string(key, "public_key")));
            verifier.update(fcParams.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(fromHex(string(assertion, "signature"))) ? assertion : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a face sample answers the image-sample challenge: a decodable image of at least its size. */
    private boolean faceFits(JsonObject given) {
        for (JsonElement element : data.getAsJsonArray("face_challenges")) {
            JsonObject challenge = element.getAsJsonObject();
            if ("jpeg_v0".equals(string(challenge, "type")) && "jpeg_v0".equals(string(given, "type"))) {
                try {
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(string(given, "sample"))));
                    return image != null && image.getWidth() >= challenge.get("min_width").getAsInt()
                            && image.getHeight() >= challenge.get("min_height").getAsInt();
                } catch (IOException | RuntimeException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /** Registers a promoted authenticator: a FIDO key its response proves, or a face that fits. */
    private void register(Flow flow, JsonObject step, String authenticatorId, JsonObject input) throws Failure {
        boolean offered = false;
        for (JsonElement id : step.has("promote") ? step.getAsJsonObject("promote").getAsJsonArray("authenticators") : new JsonArray()) {
            offered |= id.getAsString().equals(authenticatorId);
        }
        JsonElement given = input == null ? null : input.get(authenticatorId);
        if (!offered || given == null || !given.isJsonObject()) {
            throw new Failure(400, "invalid_request", "Authenticator not offered for registration: " + authenticatorId);
        }
        JsonObject registration = new JsonObject();
        if (authenticatorId.equals("fido")) {
            JsonObject assertion = fidoAssertion(flow, given.getAsJsonObject(), null);
            if (assertion == null) {
                throw new Failure(422, "input_rejected", "FIDO registration not valid");
            }
            registration.add("key_id", assertion.get("key_id"));
            registration.add("public_key", assertion.get("public_key"));
        } else if (!faceFits(given.getAsJsonObject())) {
            throw new Failure(422, "input_rejected", "The face sample is not an image of the size asked for");
        }
        registrations.put(flow.userId + "/" + authenticatorId, registration);
        System.out.println("Registered " + authenticatorId + " for " + flow.userId);
    }

    private static int minAnswers(JsonObject step, JsonObject user) {
        return step.has("min_answers") ? step.get("min_answers").getAsInt() : user.getAsJsonArray("questions").size();
    }

    /** Whether the input proves the authenticator; input that cannot be judged is refused. */
    private boolean accepts(Flow flow, JsonObject step, JsonObject user, String authenticatorId, JsonElement given) throws Failure {
        switch (authenticatorId) {
            case "questions": {
                Map<String, String> answers = new HashMap<>();
                for (JsonElement element : user.getAsJsonArray("questions")) {
                    answers.put(string(element.getAsJsonObject(), "id"), string(element.getAsJsonObject(), "answer"));
                }
                Map<String, String> replies = new HashMap<>();
                for (JsonElement element : given.getAsJsonArray()) {
                    JsonObject reply = element.getAsJsonObject();
                    if (answers.containsKey(string(reply, "id"))) {
                        replies.put(string(reply, "id"), String.valueOf(string(reply, "answer")).trim());
                    }
                }
                if (replies.size() < minAnswers(step, user)) {
                    throw new Failure(400, "too_few_answers", "At least " + minAnswers(step, user) + " answers are needed");
                }
                for (Map.Entry<String, String> reply : replies.entrySet()) {
                    if (!reply.getValue().equalsIgnoreCase(answers.get(reply.getKey()))) {
                        return false;
                    }
                }
                return true;
            }
            case "voice": {
                String tag = voiceTag(Base64.getDecoder().decode(string(given.getAsJsonObject(), "sample")), string(user, "voice"));
                if (tag != null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("step_tag", tag);
                    throw new Failure(422, "input_rejected", "Voice sample rejected: " + tag, data);
                }
                return true;
            }
            case "totp": {
                Totp totp = totps.get(flow.userId + "/" + string(given.getAsJsonObject(), "generator"));
                if (totp == null) {
                    throw new Failure(404, "totp_not_provisioned", "No such TOTP generator");
                }
                String code = string(given.getAsJsonObject(), "code");
                if (totp.challenge) {
                    String key = totp.userId + "/" + totp.generator;
                    boolean right = challenges.containsKey(key) && totpCode(totp, challenges.get(key).getBytes(StandardCharsets.UTF_8)).equals(code);
                    if (right) {
                        challenges.remove(key);
                    }
                    return right;
                }
                long counter = System.currentTimeMillis() / 1000 / totp.period;
                for (long c = counter - 1; c <= counter + 1; c++) {
                    if (totpCode(totp, java.nio.ByteBuffer.allocate(8).putLong(c).array()).equals(code)) {
                        return true;
                    }
                }
                return false;
            }
            case "fingerprint":
            case "device_biometrics":
            case "native_face": {
                JsonObject key = devices.get(flow.deviceId).biometrics.get(authenticatorId);
                String challenge = flow.challenges.get(authenticatorId);
                try {
                    Signature verifier = Signature.getInstance("EC".equals(string(key, "type")) ? "SHA256withECDSA" : "SHA256withRSA");
                    verifier.initVerify(publicKey(string(key, "type"), string(key, "key")));
                    verifier.update(fromHex(challenge));
                    return verifier.verify(fromHex(string(given.getAsJsonObject(), "signature")));
                } catch (Exception e) {
                    return false;
                }
            }
            case "otp":
                return given.getAsString().equals(flow.otp);
            case "pattern": {
                int cells = given.getAsString().split(",").length;
                int min = step.get("min_length").getAsInt(), max = step.get("max_length").getAsInt();
                if (cells < min || cells > max) {
                    throw new Failure(422, "input_rejected", "The pattern needs " + min + " to " + max + " cells");
                }
                return given.getAsString().replace(" ", "").equals(string(user, "pattern"));
            }
            case "form": {
                JsonObject expected = user.getAsJsonObject("form");
                for (String field : expected.keySet()) {
                    JsonElement answer = given.getAsJsonObject().get(field);
                    if (answer == null || !answer.getAsString().trim().equalsIgnoreCase(string(expected, field))) {
                        return false;
                    }
                }
                return true;
            }
            case "face":
                return faceFits(given.getAsJsonObject());
            case "fido":
                return fidoAssertion(flow, given.getAsJsonObject(), registrations.get(flow.userId + "/fido")) != null;
            default:
                return given.getAsString().equals(string(user, authenticatorId));
        }
    }

    /**
     * The step tag of a voice sample (16 kHz mono 16-bit little-endian PCM) that does not fit its
     * passphrase: 0.25 to 1 second a word (and a second to spare), a root mean square level of 500
     * to 16000; null when it fits.
     */
    private static String voiceTag(byte[] pcm, String passphrase) {
        int samples = pcm.length / 2;
        int words = passphrase.trim().split("\\s+").length;
        long ms = samples * 1000L / 16000;
        if (ms < words * 250L) {
            return "voice_tooShort";
        }
        if (ms > words * 1000L + 1000) {
            return "voice_tooLong";
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        return rms < 500 ? "voice_tooSoft" : rms > 16000 ? "voice_tooLoud" : null;
    }

    /** A new challenge (eight digits) for a challenge-based generator, printed as the page that shows its QR would. */
    private String issueChallenge(Totp totp) {
        String challenge = String.format("%08d", random.nextInt(100000000));
        challenges.put(totp.userId + "/" + totp.generator, challenge);
        printChallenge(totp.userId, totp.generator, challenge);
        return challenge;
    }

    private static void printChallenge(String userId, String generator, String challenge) {
        System.out.println("TOTP challenge for " + userId + " (" + generator + "): " + challenge
                + ", canonical string " + canonicalString(generator, challenge));
    }

    /** The text of a TOTP request that the page would show as its QR: "totp:<generator>:<challenge>". */
    private static String canonicalString(String generator, String challenge) {
        return "totp:" + generator + ":" + challenge;
    }

    private static String totpCode(Totp totp, byte[] message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(totp.seed, "HmacSHA1"));
            byte[] hash = mac.doFinal(message);
            int offset = hash[hash.length - 1] & 0xf;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return String.format("%0" + totp.digits + "d", binary % (int) Math.pow(10, totp.digits));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Approval addApproval(String id, JsonObject values) {
        Approval approval = new Approval();
        approval.id = id;
        approval.userId = string(values, "user_id");
        approval.title = string(values, "title");
        approval.details = string(values, "details");
        approval.source = string(values, "source");
        approval.created = System.currentTimeMillis();
        approval.expires = values.has("ttl_seconds") ? approval.created + values.get("ttl_seconds").getAsLong() * 1000 : 0;
        approvals.put(id, approval);
        return approval;
    }

    private static String status(Approval approval) {
        return "pending".equals(approval.status) && approval.expires > 0 && System.currentTimeMillis() > approval.expires ? "expired" : approval.status;
    }

    private static JsonObject approvalJson(Approval approval) {
        JsonObject json = new JsonObject();
        json.addProperty("approval_id", approval.id);
        json.addProperty("title", approval.title);
        json.addProperty("details", approval.details);
        json.addProperty("source", approval.source);
        json.addProperty("status", status(approval));
        json.addProperty("created", approval.created);
        json.addProperty("expires", approval.expires);
        json.addProperty("finished", approval.finished);
        return json;
    }

    private static JsonObject deviceJson(Device device, boolean current) {
        JsonObject json = new JsonObject();
        json.addProperty("device_id", device.id);
        json.addProperty("name", device.name);
        json.addProperty("model", device.model);
        json.addProperty("os_type", device.osType);
        json.addProperty("os_version", device.osVersion);
        json.addProperty("status", "active");
        json.addProperty("registered", device.registered);
        json.addProperty("last_access", device.lastAccess);
        json.addProperty("last_bind", device.registered);
        json.addProperty("use_count", device.useCount);
        json.addProperty("push_supported", device.pushToken != null);
        json.addProperty("current", current);
        JsonArray actions = new JsonArray();
        if (!current) {
            actions.add("remove");
        }
        actions.add("rename");
        if (device.pushToken != null) {
            actions.add("identify");
        }
        json.add("actions", actions);
        return json;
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
        return toHex(buffer);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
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
