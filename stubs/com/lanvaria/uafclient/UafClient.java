// Stand-in for the FIDO UAF client: another app on the device, which answers the intent
// org.fidoalliance.intent.FIDO_OPERATION (application/fido.uaf_client+json) that FidoCommActivity
// sends. No such app runs on the JVM, so the launcher and the tests play it through this class, as
// the device would deliver the intent to it. It has one authenticator (AAID), makes a P-256 key at
// each registration (kept in memory by key id) and signs the final challenge parameters, which carry
// the server's challenge, with it. Its assertions are a plain JSON of its own ("STANDIN_JSON", read
// by the server stand-in, stubs/com/lanvaria/authserver), not the UAF TLV format.
package com.lanvaria.uafclient;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UafClient {
    public static final String AAID = "FFFF#5A01";
    static final short USER_CANCELLED = 3;
    static final short NO_SUITABLE_AUTHENTICATOR = 5;

    /** What the user does at the client's prompt: sign as asked, cancel, or sign over another challenge. */
    public enum Answer { SIGN, CANCEL, ANOTHER_CHALLENGE }

    public Answer answer = Answer.SIGN;
    /** The response codes of the completion statuses received, in order. */
    public final List<Integer> completions = new ArrayList<>();
    private final Map<String, KeyPair> keys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The result of a request sent to the client; null for a completion status, which has none. */
    public Intent answer(Intent request) throws Exception {
        String type = request.getStringExtra("UAFIntentType");
        Intent result = new Intent();
        if ("UAF_OPERATION_COMPLETION_STATUS".equals(type)) {
            completions.add(request.getIntExtra("responseCode", 0));
            return null;
        }
        if ("DISCOVER".equals(type)) {
            JSONObject authenticator = new JSONObject().put("aaid", AAID).put("title", "Stand-in authenticator").put("assertionScheme", "STANDIN_JSON");
            return result.putExtra("UAFIntentType", "DISCOVER_RESULT").putExtra("errorCode", (short) 0).putExtra("discoveryData",
                    new JSONObject().put("clientVendor", "Lanvaria").put("availableAuthenticators", new JSONArray().put(authenticator)).toString());
        }
        result.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
        if (answer == Answer.CANCEL) {
            return result.putExtra("errorCode", USER_CANCELLED);
        }
        JSONObject message = new JSONArray(new JSONObject(request.getStringExtra("message")).getString("uafProtocolMessage")).getJSONObject(0);
        JSONObject header = message.getJSONObject("header");
        String challenge = answer == Answer.ANOTHER_CHALLENGE ? hex(bytes(32)) : message.getString("challenge");
        String fcParams = base64Url(new JSONObject().put("appID", header.optString("appID")).put("challenge", challenge)
                .put("facetID", header.optString("appID")).put("channelBinding", new JSONObject(request.getStringExtra("channelBindings"))).toString());
        JSONObject assertion = new JSONObject().put("aaid", AAID);
        KeyPair key = null;
        if ("Reg".equals(header.getString("op"))) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            key = generator.generateKeyPair();
            String keyId = hex(bytes(16));
            keys.put(keyId, key);
            assertion.put("key_id", keyId).put("public_key", Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        } else {
            JSONArray keyIds = message.getJSONObject("policy").getJSONArray("accepted").getJSONArray(0).getJSONObject(0).optJSONArray("keyIDs");
            for (int i = 0; keyIds != null && i < keyIds.length() && key == null; i++) {
                key = keys.get(keyIds.getString(i));
                assertion.put("key_id", keyIds.getString(i));
            }
            if (key == null) {
                return result.putExtra("errorCode", NO_SUITABLE_AUTHENTICATOR);
            }
        }
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(key.getPrivate());
        signer.update(fcParams.getBytes(StandardCharsets.UTF_8));
        assertion.put("signature", hex(signer.sign()));
        JSONObject response = new JSONObject().put("header", header).put("fcParams", fcParams).put("assertions",
                new JSONArray().put(new JSONObject().put("assertionScheme", "STANDIN_JSON").put("assertion", base64Url(assertion.toString()))));
        return result.putExtra("errorCode", (short) 0)
                .putExtra("message", new JSONObject().put("uafProtocolMessage", new JSONArray().put(response).toString()).toString());
    }

    private byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String base64Url(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
