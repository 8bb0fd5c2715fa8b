/*
 * Forwards each SDK method of the Java facade to a JS SDK object running in a J2V8 runtime. A
 * method converts its arguments into V8 values on the wrapped object's runtime, pushes them into
 * an argument array, and calls the JS method of the same name. It then releases the array and each
 * temporary handle it made. Synchronous methods convert the JS return value on the spot.
 * Promise-returning ones cast the JS result to V8Object, attach a JsPromiseListener through
 * MarshallingUtils.hookPromiseListener, and return a PromiseFuture that the listener completes or
 * rejects when JS settles. The twinned object and its runtime are the only state, both set in the
 * constructor.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.ClientCryptoSettings;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.InvalidUserRecordRecoveryMode;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.sdk.PushRequestPayload;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.TransportProvider;
import com.ts.mobile.sdk.UIAssetsDownloadMode;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.UserInfo;
import com.ts.mobile.sdk.VersionInfo;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Java view of a JS TransmitSDKXm object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTransmitSDKXm implements TransmitSDKXm, JsMarshallingProxy {
    /**
     * The twin owned by this proxy. Every SDK method calls into it, and getUnderlyingJsObject
     * returns it, so passing this proxy back to JS yields the same JS SDK object.
     */
    private V8Object underlyingObject;
    /**
     * The twin's runtime. All argument arrays and converted values are built on it, so they belong
     * to the same runtime as the object they are passed to.
     */
    private V8 runtime;

    public JsToJavaProxyTransmitSDKXm(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    /**
     * The handler is marshalled into a JS value before the array is built. Releasing that Java
     * handle after the call does not take the handler away from JS, which can keep its own
     * reference.
     */
    @Override
    public void setUiHandler(UIHandler _handler) throws AuthenticationError {
        V8Value _handlerJs = MarshallingUtils.marshalInterfaceToJsValue(_handler, runtime);
        V8Array parameters = new V8Array(runtime).push(_handlerJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setUiHandler", parameters);
        parameters.release();
        // Released after the argument array and after the call, so the pushed value stays valid
        // for the whole JS call.
        if (_handlerJs != null) _handlerJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setTransportProvider(TransportProvider _provider) {
        // Same marshal, push, call and release sequence as setUiHandler, applied to the transport
        // provider.
        V8Value _providerJs = MarshallingUtils.marshalInterfaceToJsValue(_provider, runtime);
        V8Array parameters = new V8Array(runtime).push(_providerJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setTransportProvider", parameters);
        parameters.release();
        if (_providerJs != null) _providerJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setEnabledCollectors(List<CollectorType> _types) {
        V8Array _typesJs = new V8Array(runtime);
        // A null list is sent as an empty JS array rather than null, so JS sees no difference
        // between null and an empty list.
        if (_types != null) {
            for (CollectorType _typesJsItem : _types) {
                // Each collector goes as its ordinal and a null entry as null. For example, a list
                // of the first constant followed by null becomes [0, null].
                _typesJs.push(_typesJsItem == null ? null : _typesJsItem.ordinal());
            }
        }
        V8Array parameters = new V8Array(runtime).push(_typesJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setEnabledCollectors", parameters);
        parameters.release();
        // The collector array is a handle of its own, separate from the argument array that holds
        // it, so both are released.
        if (_typesJs != null) _typesJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setInvalidUserRecordRecoveryMode(InvalidUserRecordRecoveryMode _mode) {
        // The mode crosses as its ordinal, or null when absent. Reordering the constants of
        // InvalidUserRecordRecoveryMode changes the number JS receives.
        V8Array parameters = new V8Array(runtime).push((Object) (_mode == null ? null : _mode.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setInvalidUserRecordRecoveryMode", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void installPlugin(String _identifier, JSONObject _configuration) {
        // The JSONObject is turned into a JS object by jsonToDictionary. It is pushed second,
        // after the identifier string, in the positional order the JS method reads.
        V8Object _configurationJs = MarshallingUtils.jsonToDictionary(_configuration, runtime);
        V8Array parameters = new V8Array(runtime).push(_identifier).push(_configurationJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "installPlugin", parameters);
        parameters.release();
        // The converted configuration is released once installPlugin has returned.
        if (_configurationJs != null) _configurationJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public VersionInfo getVersionInfo() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getVersionInfo", parameters);
        parameters.release();
        // Converted into a VersionInfo while the returned handle is still live; the release
        // follows.
        VersionInfo result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, VersionInfo.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public void setLogLevel(LogLevel _level) {
        // The level is sent as its ordinal, or null, using the same (Object) cast as the other
        // enum setters.
        V8Array parameters = new V8Array(runtime).push((Object) (_level == null ? null : _level.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setLogLevel", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setExternalLogger(TransmitSDKLogger _logger) {
        // The logger is marshalled to a JS value and released after the call, like the UI handler.
        V8Value _loggerJs = MarshallingUtils.marshalInterfaceToJsValue(_logger, runtime);
        V8Array parameters = new V8Array(runtime).push(_loggerJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setExternalLogger", parameters);
        parameters.release();
        if (_loggerJs != null) _loggerJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setConnectionSettings(SDKConnectionSettings _settings) {
        // The settings interface is marshalled and pushed as the only argument. Its JS handle is
        // released after the call.
        V8Value _settingsJs = MarshallingUtils.marshalInterfaceToJsValue(_settings, runtime);
        V8Array parameters = new V8Array(runtime).push(_settingsJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setConnectionSettings", parameters);
        parameters.release();
        if (_settingsJs != null) _settingsJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public List<String> getKnownUserIds() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getKnownUserIds", parameters);
        parameters.release();
        // A JS null gives a null list. Otherwise every array element is copied into a new
        // LinkedList, and JS null elements are kept as null entries.
        List<String> _internalResultList = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<String>();
        if (_internalResultList != null) {
            V8Array _internalResultArray = (V8Array) _internalResult;
            for (int i = 0, length = _internalResultArray.length(); i < length; i++) {
                Object _internalResultItem = _internalResultArray.get(i);
                _internalResultList.add(MarshallingUtils.isJsNull(_internalResultItem) ? null : (String) _internalResultItem);
                // String elements come back as plain Java strings with nothing to release, so only
                // elements that are V8 handles are released.
                if (_internalResultItem instanceof Releasable) ((Releasable) _internalResultItem).release();
            }
        }
        // Released after the loop, which reads every element through this array handle.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultList;
    }

    @Override
    public List<String> getBoundUserIds() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getBoundUserIds", parameters);
        parameters.release();
        // Same array walk as getKnownUserIds, applied to the result of getBoundUserIds.
        List<String> _internalResultList = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<String>();
        if (_internalResultList != null) {
            V8Array _internalResultArray = (V8Array) _internalResult;
            for (int i = 0, length = _internalResultArray.length(); i < length; i++) {
                Object _internalResultItem = _internalResultArray.get(i);
                _internalResultList.add(MarshallingUtils.isJsNull(_internalResultItem) ? null : (String) _internalResultItem);
                if (_internalResultItem instanceof Releasable) ((Releasable) _internalResultItem).release();
            }
        }
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultList;
    }

    @Override
    public Boolean isBoundForUser(String _userId) {
        // The user id is the only argument.
        V8Array parameters = new V8Array(runtime).push(_userId);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "isBoundForUser", parameters);
        parameters.release();
        // A JS null comes back as a null Boolean rather than false, so a caller that unboxes the
        // result must check for null first.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public List<UserInfo> getUsersInfo() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getUsersInfo", parameters);
        parameters.release();
        // Unlike the string lists, each element here is a JS object. It is converted into a
        // UserInfo and then released if non-null.
        List<UserInfo> _internalResultList = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<UserInfo>();
        if (_internalResultList != null) {
            V8Array _internalResultArray = (V8Array) _internalResult;
            for (int i = 0, length = _internalResultArray.length(); i < length; i++) {
                Object _internalResultItem = _internalResultArray.get(i);
                _internalResultList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResultItem, UserInfo.class));
                if (_internalResultItem != null) ((Releasable) _internalResultItem).release();
            }
        }
        // The outer array handle is released last, after all its elements.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultList;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> logout() {
        V8Array parameters = new V8Array(runtime);
        // The JS call returns a promise object at once; the work it stands for finishes later.
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "logout", parameters);
        parameters.release();
        // Created after the JS call returns and handed back before the promise settles. The
        // listener below fills it in later.
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        // The JS result is cast to V8Object and treated as a promise. accept and reject translate
        // its outcome onto retPromise.
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // A settled JS null completes the future with null. Any other value must be a JS
                // boolean.
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                // Released after conversion. A primitive boolean is not a handle and is skipped.
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // The rejection value is marshalled into an AuthenticationError before its handle
                // is released, because the conversion reads it.
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public void clearAllData() throws AuthenticationError {
        V8Array parameters = new V8Array(runtime);
        // Synchronous, with no arguments. Any returned handle is released unread.
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "clearAllData", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void clearDataForUser(String _userId) throws AuthenticationError {
        // The user id is pushed as the only argument. The JS result is dropped after any release.
        V8Array parameters = new V8Array(runtime).push(_userId);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "clearDataForUser", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setPushToken(String _pushToken) {
        // The token string goes over unchanged. Nothing is returned to the caller.
        V8Array parameters = new V8Array(runtime).push(_pushToken);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setPushToken", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setUiAssetsDownloadMode(UIAssetsDownloadMode _mode) {
        // The download mode is sent as its ordinal, or null when none is given.
        V8Array parameters = new V8Array(runtime).push((Object) (_mode == null ? null : _mode.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setUiAssetsDownloadMode", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setClientCryptoSettings(ClientCryptoSettings _settings) {
        // Same marshal-and-release handling as setConnectionSettings, applied to the crypto
        // settings interface.
        V8Value _settingsJs = MarshallingUtils.marshalInterfaceToJsValue(_settings, runtime);
        V8Array parameters = new V8Array(runtime).push(_settingsJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setClientCryptoSettings", parameters);
        parameters.release();
        if (_settingsJs != null) _settingsJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void setClientApiLevel(Integer _level) {
        // The level is pushed exactly as given; no default replaces a null level.
        V8Array parameters = new V8Array(runtime).push(_level);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setClientApiLevel", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public PushRequestPayload pushRequestPayloadFromJSON(JSONObject _json) {
        // The JS copy of the JSON is released right after the call and before the result is
        // converted, since only the returned object is needed from then on.
        V8Object _jsonJs = MarshallingUtils.jsonToDictionary(_json, runtime);
        V8Array parameters = new V8Array(runtime).push(_jsonJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "pushRequestPayloadFromJSON", parameters);
        parameters.release();
        if (_jsonJs != null) _jsonJs.release();
        // The returned JS object becomes a PushRequestPayload before its handle is released.
        PushRequestPayload result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, PushRequestPayload.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfigurationWithToken(String _token, Map<String, Object> _parameters) {
        // The parameter map is turned into a JS value by canonicalMapObjectToJsonValue and pushed
        // after the token. That value is released once the call returns, while the returned
        // promise keeps running.
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_token).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startAuthenticationConfigurationWithToken", parameters);
        parameters.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // Settles with a Boolean, mapped as in logout.
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfiguration(Map<String, Object> _parameters) {
        // Takes only the converted parameter map. It resolves through the same Boolean listener as
        // logout.
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startAuthenticationConfiguration", parameters);
        parameters.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForCurrentSession(Map<String, Object> _parameters) {
        // Same single-map call and Boolean promise as startAuthenticationConfiguration, applied to
        // the approvals session.
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startApprovalsSessionForCurrentSession", parameters);
        parameters.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForPushedRequest(MobileApprovePushRequestPayload _payload, Map<String, Object> _parameters) {
        // Two temporaries are built here, the payload and the parameters. Each is released
        // separately once the call returns.
        V8Value _payloadJs = MarshallingUtils.marshalInterfaceToJsValue(_payload, runtime);
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_payloadJs).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startApprovalsSessionForPushedRequest", parameters);
        parameters.release();
        if (_payloadJs != null) _payloadJs.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> startDeviceManagementSession(Map<String, Object> _parameters) {
        // The converted parameter map is the only argument. The future settles from the JS promise
        // as in logout.
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startDeviceManagementSession", parameters);
        parameters.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> startTotpSessionForUser(String _userId, Boolean _cryptoAvailable, String _challengeData, Map<String, Object> _parameters) {
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        // Four arguments in fixed order: user id, crypto flag, challenge data, then the converted
        // parameters. The Boolean and both strings are pushed directly.
        V8Array parameters = new V8Array(runtime).push(_userId).push(_cryptoAvailable).push(_challengeData).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startTotpSessionForUser", parameters);
        parameters.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> startTotpSessionWithRequest(TotpGenerationRequest _request, Map<String, Object> _parameters) {
        // The request interface is marshalled like other interface arguments. Both it and the
        // parameter value are released after the call.
        V8Value _requestJs = MarshallingUtils.marshalInterfaceToJsValue(_request, runtime);
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_requestJs).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startTotpSessionWithRequest", parameters);
        parameters.release();
        if (_requestJs != null) _requestJs.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public TotpGenerationRequest totpGenerationRequestForUserFromCanonicalString(String _userId, String _canonicalString) throws AuthenticationError {
        // Synchronous: the JS method returns a request object directly, not a promise.
        V8Array parameters = new V8Array(runtime).push(_userId).push(_canonicalString);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(
                underlyingObject, "totpGenerationRequestForUserFromCanonicalString", parameters);
        parameters.release();
        // Converted into a TotpGenerationRequest before the returned handle is released.
        TotpGenerationRequest result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, TotpGenerationRequest.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> initialize() {
        // Takes no arguments and settles through the same Boolean listener as logout.
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "initialize", parameters);
        parameters.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> setLocale(String _locale) {
        // A setter that still returns a PromiseFuture. The JS side answers with a promise whose
        // Boolean outcome completes it.
        V8Array parameters = new V8Array(runtime).push(_locale);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setLocale", parameters);
        parameters.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<AuthenticationResult, AuthenticationError> invokeAnonymousPolicy(String _policyId, JSONObject _policyParameters, Map<String, Object> _actionParameters) {
        // Policy parameters arrive as a JSONObject and go through jsonToDictionary. Action
        // parameters arrive as a map and go through canonicalMapObjectToJsonValue. Both are
        // released after the call.
        V8Object _policyParametersJs = MarshallingUtils.jsonToDictionary(_policyParameters, runtime);
        V8Value _actionParametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_actionParameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_policyId).push(_policyParametersJs).push(_actionParametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "invokeAnonymousPolicy", parameters);
        parameters.release();
        if (_policyParametersJs != null) _policyParametersJs.release();
        if (_actionParametersJs != null) _actionParametersJs.release();
        PromiseFuture<AuthenticationResult, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // Success values here are JS objects marshalled into an AuthenticationResult, not
                // booleans.
                AuthenticationResult value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationResult.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<AuthenticationResult, AuthenticationError> invokePolicy(String _policyId, JSONObject _policyParameters, Map<String, Object> _actionParameters) {
        // Same argument conversion and AuthenticationResult promise as invokeAnonymousPolicy,
        // under the JS name invokePolicy.
        V8Object _policyParametersJs = MarshallingUtils.jsonToDictionary(_policyParameters, runtime);
        V8Value _actionParametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_actionParameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_policyId).push(_policyParametersJs).push(_actionParametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "invokePolicy", parameters);
        parameters.release();
        if (_policyParametersJs != null) _policyParametersJs.release();
        if (_actionParametersJs != null) _actionParametersJs.release();
        PromiseFuture<AuthenticationResult, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                AuthenticationResult value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationResult.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<AuthenticationResult, AuthenticationError> bind(String _userId, JSONObject _policyParameters, Map<String, Object> _actionParameters) {
        // The user id takes the first position where the policy methods put a policy id. The rest
        // follows invokePolicy.
        V8Object _policyParametersJs = MarshallingUtils.jsonToDictionary(_policyParameters, runtime);
        V8Value _actionParametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_actionParameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_userId).push(_policyParametersJs).push(_actionParametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "bind", parameters);
        parameters.release();
        if (_policyParametersJs != null) _policyParametersJs.release();
        if (_actionParametersJs != null) _actionParametersJs.release();
        PromiseFuture<AuthenticationResult, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                AuthenticationResult value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationResult.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<AuthenticationResult, AuthenticationError> authenticate(String _userId, String _policyId, JSONObject _policyParameters, Map<String, Object> _actionParameters) {
        V8Object _policyParametersJs = MarshallingUtils.jsonToDictionary(_policyParameters, runtime);
        V8Value _actionParametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_actionParameters, runtime);
        // Argument order is user id, policy id, policy parameters, action parameters, matching the
        // JS method's positional signature.
        V8Array parameters = new V8Array(runtime)
                .push(_userId)
                .push(_policyId)
                .push(_policyParametersJs)
                .push(_actionParametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "authenticate", parameters);
        parameters.release();
        if (_policyParametersJs != null) _policyParametersJs.release();
        if (_actionParametersJs != null) _actionParametersJs.release();
        PromiseFuture<AuthenticationResult, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // Converted into an AuthenticationResult, then the handle is released.
                AuthenticationResult value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationResult.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public Boolean isTotpProvisionedForUser(String _userId, String _authenticatorId) {
        // Both ids are pushed as strings, user first.
        V8Array parameters = new V8Array(runtime).push(_userId).push(_authenticatorId);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "isTotpProvisionedForUser", parameters);
        parameters.release();
        // A JS null gives a null Boolean, not false.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> generateDebugPinForControlFlow(Map<String, Object> _parameters) {
        // The only promise in this class that settles with a string.
        V8Value _parametersJs = MarshallingUtils.canonicalMapObjectToJsonValue(_parameters, runtime);
        V8Array parameters = new V8Array(runtime).push(_parametersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "generateDebugPinForControlFlow", parameters);
        parameters.release();
        if (_parametersJs != null) _parametersJs.release();
        PromiseFuture<String, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // A JS null completes the future with null. Otherwise the value must be a JS
                // string.
                String value = MarshallingUtils.isJsNull(param) ? null : (String) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public void cancelCurrentRunningControlFlow() {
        // Synchronous, with no arguments. Any result is released and ignored.
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "cancelCurrentRunningControlFlow", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
