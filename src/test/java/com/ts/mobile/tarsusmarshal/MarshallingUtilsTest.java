/*
 * Robolectric tests of MarshallingUtils against the V8 runtime of a fully initialized
 * TarsusEngine, covering several crossings between Java and JS. JS objects tagged with
 * __tarsusInterfaceName become implementations of the Java interface they name. Java interface
 * objects and maps reach JS and come back as the same Java instances. JS promises settle Java
 * futures, and Java futures settle JS promises. A thrown JS value or Java exception turns into an
 * error on the other side, and cleared enum properties read as null in JS. JS values are made with
 * executeObjectScript, and when JS needs Java arguments the call helper evaluates a function
 * expression and invokes it. Futures are checked right after the triggering call without running
 * any looper, so they must settle synchronously.
 */
package com.ts.mobile.tarsusmarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.lanvaria.saapp2499363.Launcher;
import com.ts.common.internal.core.utils.XmaFile;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.DeviceManagementSessionServices;
import com.ts.mobile.sdk.FidoAuthFailureResponse;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.sdk.PromotionInput;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.tarsus.TarsusEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Java and JS meeting in the engine as TarsusEngine sets it up (signed scripts from the build). */
@RunWith(RobolectricTestRunner.class)
public class MarshallingUtilsTest {
    /**
     * Runtime of the engine started in setup. Every test evaluates its JS here.
     */
    private V8 runtime;

    @Before
    public void startEngine() throws Exception {
        // Loads the validation certificate before initializing the engine, so the engine's signed
        // scripts and their marshalling support are in place.
        Context context = RuntimeEnvironment.getApplication();
        try (InputStream certificate = context.getAssets().open("xmaSignCert.der")) {
            XmaFile.loadValidationCert(certificate);
        }
        TarsusEngine engine = new TarsusEngine(context);
        engine.init();
        runtime = engine.getRuntime();
    }

    @Test
    public void jsObjectBecomesTheInterfaceItNames() {
        // The object has no Java class behind it, only a tag naming PasswordInput.
        V8Object js = runtime.executeObjectScript(
                "({__tarsusInterfaceName: 'PasswordInput', getPassword: function() { return 'secret'; }})");
        // Asked for the broader InputResponseType, the marshaller uses the tag and builds a
        // PasswordInput, so the cast and getPassword both work.
        InputResponseType input = MarshallingUtils.marshalJsValueToInterface(js, InputResponseType.class);
        assertEquals("secret", ((PasswordInput) input).getPassword());
    }

    @Test
    public void javaObjectReachesJsThroughItsFactoryAndComesBackAsItself() {
        List<String> logged = new ArrayList<>();
        // Records each call as "level tag message", so the test can see how the JS number arrived
        // as a Java level.
        TransmitSDKLogger logger = (level, tag, message) -> logged.add(level + " " + tag + " " + message);
        Map<String, Object> clientContext = new HashMap<>();
        // Mixes a Java interface object with a list, so the conversion must handle both nested
        // kinds.
        clientContext.put("rc", logger);
        clientContext.put("steps", Arrays.asList(1, "two"));

        // The JS logs once, adds seen from the list's length (2), and returns both arguments in
        // one array so each can be converted back.
        Object result = call("(function(logger, context) { logger.log(3, 'tag', 'hello');"
                + " context.seen = context.steps.length; return [logger, context]; })",
                MarshallingUtils.marshalInterfaceToJsValue(logger, runtime),
                MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime));

        // The JS level number 3 reaches Java as a level whose string form is Warning.
        assertEquals(Arrays.asList("Warning tag hello"), logged);
        V8Array both = (V8Array) result;
        // assertSame: the JS wrapper unwraps to the original Java logger, not to a new proxy
        // around it.
        assertSame(logger, MarshallingUtils.marshalJsValueToInterface((V8Object) both.get(0), TransmitSDKLogger.class));
        // Converting back keeps the logger's identity, turns the JS array into a list of 1 and
        // "two", and keeps the seen property that JS added as the Integer 2.
        Map<String, Object> back = MarshallingUtils.canonicalMapJsValueToObject((V8Object) both.get(1));
        assertSame(logger, back.get("rc"));
        assertEquals(Arrays.asList(1, "two"), back.get("steps"));
        assertEquals(2, back.get("seen"));
    }

    @Test
    public void jsPromisesSettleJavaFuturesBeforeControlReturns() {
        // Three outcomes: a resolved promise, a rejection with a tagged error object whose code is
        // 7, and a rejection with a plain Error.
        DeviceManagementSessionServices services = MarshallingUtils.marshalJsValueToInterface(runtime.executeObjectScript(
                "({requestRefreshDevices: function() { return Promise.resolve(true); },"
                + " removeCurrentDeviceAndFinishSession: function() { return Promise.reject("
                + "{__tarsusInterfaceName: 'AuthenticationError', getErrorCode: function() { return 7; }}); },"
                + " identifyDevice: function() { return new Promise(function(resolve, reject) { reject(new Error('offline')); }); }})"),
                DeviceManagementSessionServices.class);

        Outcome<Boolean> refreshed = new Outcome<>();
        // Checked right after addListener with no looper pump, so the future is already settled
        // when the Java call returns.
        services.requestRefreshDevices().addListener(refreshed);
        assertEquals(Boolean.TRUE, refreshed.result);

        Outcome<Boolean> removed = new Outcome<>();
        services.removeCurrentDeviceAndFinishSession(null).addListener(removed);
        // The number 7 from the JS error object's getErrorCode is read back as UserCanceled.
        assertEquals(AuthenticationErrorCode.UserCanceled, removed.error.getErrorCode());

        Outcome<Boolean> identified = new Outcome<>();
        services.identifyDevice(null, null).addListener(identified);
        // A plain JS Error carries no tag, so it becomes an Internal error whose message begins
        // with the error's JS string form, "Error: offline".
        assertEquals(AuthenticationErrorCode.Internal, identified.error.getErrorCode());
        assertTrue(identified.error.getMessage().startsWith("Error: offline"));
    }

    @Test
    public void javaFuturesSettleJsPromises() {
        // Stay unsettled until the test completes or rejects them. Key hands them to JS as encrypt
        // and decrypt results.
        PromiseFuture<String, AuthenticationError> encrypted = new PromiseFuture<>();
        PromiseFuture<String, AuthenticationError> decrypted = new PromiseFuture<>();
        // The JS attaches a fulfil handler to encrypt and a reject handler to decrypt, and both
        // write into out, which is returned for inspection.
        V8Object out = (V8Object) call("(function(key) { var out = {};"
                + " key.encrypt('00').then(function(value) { out.value = value; });"
                + " key.decrypt('00', '01').then(null, function(e) { out.code = e.getErrorCode(); }); return out; })",
                MarshallingUtils.marshalInterfaceToJsValue(new Key(encrypted, decrypted), runtime));
        // No handler has run yet, so value is missing from out and isJsNull accepts it.
        assertTrue(MarshallingUtils.isJsNull(out.get("value")));

        // Settling the Java futures runs the JS handlers at once, before the asserts below.
        encrypted.complete("ff");
        decrypted.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, "no"));
        assertEquals("ff", out.get("value"));
        // The rejection reaches JS as an object whose getErrorCode returns the Java enum's
        // ordinal.
        assertEquals(AuthenticationErrorCode.UserCanceled.ordinal(), out.get("code"));
    }

    @Test
    public void jsThrowBecomesAnAuthenticationError() {
        // One getter throws a built-in TypeError, the other a tagged error object with code 1.
        SDKConnectionSettings settings = MarshallingUtils.marshalJsValueToInterface(runtime.executeObjectScript(
                "({getServerAddress: function() { throw new TypeError('no server'); },"
                + " getRealm: function() { throw {__tarsusInterfaceName: 'AuthenticationError', getErrorCode: function() { return 1; }}; }})"),
                SDKConnectionSettings.class);

        // A synchronous JS throw from an interface method surfaces in Java as AuthenticationError.
        // An untagged error maps to Internal, with its JS string form leading the message.
        AuthenticationError thrown = assertThrows(AuthenticationError.class, settings::getServerAddress);
        assertEquals(AuthenticationErrorCode.Internal, thrown.getErrorCode());
        assertTrue(thrown.getMessage(), thrown.getMessage().startsWith("TypeError: no server"));
        // The tagged object's code 1 is read as InvalidInput.
        assertEquals(AuthenticationErrorCode.InvalidInput, assertThrows(AuthenticationError.class, settings::getRealm).getErrorCode());
    }

    @Test
    public void javaExceptionReachesJsWithItsMessageAndTrace() {
        // Logger that always throws, so the Java exception must cross into JS.
        TransmitSDKLogger failing = (level, tag, message) -> {
            throw new IllegalStateException("disk full");
        };
        // The JS catches the exception and returns only its message.
        Object caught = call("(function(logger) { try { logger.log(2, 't', 'm'); return 'none'; } catch (e) { return e.message; } })",
                MarshallingUtils.marshalInterfaceToJsValue(failing, runtime));
        // That message is the Java message followed by a newline and the stack trace text, which
        // starts with the exception class and message and then an indented frame line.
        assertTrue((String) caught, ((String) caught).startsWith("disk full\njava.lang.IllegalStateException: disk full\n\tat "));
    }

    @Test
    public void clearedEnumsReachJsAsNull() {
        // The request and form setters are given null, while promotion and fido never set their
        // enum. All four getters must still give null, which JSON.stringify shows as null.
        Object types = call("(function(request, promotion, form, fido) { request.setUserHandleType(null);"
                + " form.setControlRequest(null); return JSON.stringify([request.getUserHandleType(),"
                + " promotion.getControlRequest(), form.getControlRequest(), fido.getRegistrationStatus()]); })",
                MarshallingUtils.marshalInterfaceToJsValue(Launcher.request(TotpGenerationRequest.class, new JSONObject()), runtime),
                MarshallingUtils.marshalInterfaceToJsValue(PromotionInput.createAuthenticatorDescription(null), runtime),
                MarshallingUtils.marshalInterfaceToJsValue(FormInput.createFormCancellationRequest(), runtime),
                MarshallingUtils.marshalInterfaceToJsValue(new FidoAuthFailureResponse() {}, runtime));
        assertEquals("[null,null,null,null]", types);
    }

    /**
     * Pushes the arguments in order into a V8Array and evaluates the expression to a V8Function.
     * It calls that function with a null receiver and returns whatever V8 hands back, such as a
     * V8Object, String or Integer.
     */
    private Object call(String function, Object... args) {
        V8Array parameters = new V8Array(runtime);
        for (Object arg : args) {
            parameters.push(arg);
        }
        return ((V8Function) runtime.executeObjectScript(function)).call(null, parameters);
    }

    /**
     * Keeps whichever callback fires. The other field stays null, which the tests do not check.
     */
    private static class Outcome<T> implements ObservableFuture.Listener<T, AuthenticationError> {
        T result;
        AuthenticationError error;

        @Override
        public void onComplete(T result) {
            this.result = result;
        }

        @Override
        public void onReject(AuthenticationError error) {
            this.error = error;
        }
    }

    /**
     * SymmetricKey whose encrypt and decrypt ignore their hex arguments and return the futures
     * passed in, so the test decides when and how they settle.
     */
    private static class Key implements SymmetricKey {
        private final PromiseFuture<String, AuthenticationError> encrypted;
        private final PromiseFuture<String, AuthenticationError> decrypted;

        Key(PromiseFuture<String, AuthenticationError> encrypted, PromiseFuture<String, AuthenticationError> decrypted) {
            this.encrypted = encrypted;
            this.decrypted = decrypted;
        }

        @Override public KeyClass getKeyClass() { return KeyClass.StdEncryptionKey; }
        @Override public String getTag() { return "key"; }
        @Override public KeyBiometricProtectionMode getBioProtected() { return KeyBiometricProtectionMode.None; }
        @Override public PromiseFuture<String, AuthenticationError> encrypt(String hexData) { return encrypted; }
        @Override public PromiseFuture<String, AuthenticationError> decrypt(String hexData, String hexIv) { return decrypted; }
    }
}
