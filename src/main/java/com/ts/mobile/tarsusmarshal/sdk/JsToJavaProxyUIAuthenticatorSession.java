/*
 * Lets Java code drive an authenticator session that lives in a JavaScript object inside a V8
 * runtime. Each call converts its Java arguments to V8 values, calls the JS method, releases every
 * handle it created and converts any result back. Interfaces are converted with
 * marshalInterfaceToJsValue, maps become JSON-like values and enums travel as their ordinal
 * numbers. The two promise methods return a PromiseFuture at once, and a listener hooked onto the
 * JS promise settles it later. The wrapped object and its runtime are the only state, and both are
 * set once in the constructor.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.List;
import java.util.Map;

/**
 * Java view of a JS UIAuthenticatorSession object: each method calls the JS method of the same
 * name.
 */
public class JsToJavaProxyUIAuthenticatorSession<InputType extends InputResponseType> implements UIAuthenticatorSession<InputType>, JsMarshallingProxy {
    /**
     * Handle owned by this proxy and handed out as is by getUnderlyingJsObject, so callers must
     * not release it while the proxy is in use.
     */
    private V8Object underlyingObject;
    /**
     * Runtime of the wrapped object; every V8Array and converted argument is created in it,
     * because J2V8 values belong to a single runtime.
     */
    private V8 runtime;

    public JsToJavaProxyUIAuthenticatorSession(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    /**
     * Arguments reach JS in the order description, mode, action, clientContext. The mode is sent
     * as its ordinal, or as JS null when it is null, and clientContext is sent as the value built
     * by canonicalMapObjectToJsonValue.
     */
    @Override
    public void startSession(AuthenticatorDescription description, AuthenticatorSessionMode mode, PolicyAction action, Map<String, Object> clientContext) {
        V8Value descriptionJs = MarshallingUtils.marshalInterfaceToJsValue(description, runtime);
        V8Value actionJs = MarshallingUtils.marshalInterfaceToJsValue(action, runtime);
        V8Value clientContextJs = MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime);
        V8Array parameters = new V8Array(runtime)
                .push(descriptionJs)
                .push((Object) (mode == null ? null : mode.ordinal()))
                .push(actionJs)
                .push(clientContextJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startSession", parameters);
        // The argument array and each converted value are released only after the JS call returns,
        // because the call reads them; the null checks cover arguments that converted to null.
        parameters.release();
        if (descriptionJs != null) descriptionJs.release();
        if (actionJs != null) actionJs.release();
        if (clientContextJs != null) clientContextJs.release();
        // The JS return value is not used; when it comes back as a handle it is released so no
        // native reference is left open.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    /**
     * Returns an unsettled future straight away; the JS result is taken as a promise object, and
     * the listener below completes the future when that promise resolves.
     */
    @Override
    public PromiseFuture<InputOrControlResponse<InputType>, Void> promiseInput() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "promiseInput", parameters);
        parameters.release();
        PromiseFuture<InputOrControlResponse<InputType>, Void> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The resolved value is converted before its handle is released, since conversion
                // reads from it; the unchecked cast restores the InputType parameter, which a
                // Class token cannot carry.
                InputOrControlResponse<InputType> value = (InputOrControlResponse<InputType>) MarshallingUtils.marshalJsValueToInterface((V8Object) param, InputOrControlResponse.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // The error type is Void: the future settles only through accept.
                if (param instanceof Releasable) ((Releasable) param).release();
            }
        });
        return retPromise;
    }

    /**
     * validRecoveries becomes a JS array of ordinals, so recoveries with ordinals 1 and 3 arrive
     * as [1, 3]. A null list gives an empty array rather than JS null, and a null element gives a
     * JS null entry.
     */
    @Override
    public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(AuthenticationError error, List<AuthenticationErrorRecovery> validRecoveries, AuthenticationErrorRecovery defaultRecovery) {
        V8Value errorJs = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
        V8Array validRecoveriesJs = new V8Array(runtime);
        if (validRecoveries != null) {
            for (AuthenticationErrorRecovery validRecoveriesJsItem : validRecoveries) {
                validRecoveriesJs.push(validRecoveriesJsItem == null ? null : validRecoveriesJsItem.ordinal());
            }
        }
        V8Array parameters = new V8Array(runtime)
                .push(errorJs)
                .push(validRecoveriesJs)
                .push((Object) (defaultRecovery == null ? null : defaultRecovery.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "promiseRecoveryForError", parameters);
        parameters.release();
        if (errorJs != null) errorJs.release();
        if (validRecoveriesJs != null) validRecoveriesJs.release();
        PromiseFuture<AuthenticationErrorRecovery, Void> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // JS answers with an ordinal; JS null maps to a null recovery, and any other value
                // goes through the enum's integer valueOf.
                AuthenticationErrorRecovery value = MarshallingUtils.isJsNull(param) ? null : AuthenticationErrorRecovery.valueOf((Integer) param);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // The error type is Void: the future settles only through accept.
                if (param instanceof Releasable) ((Releasable) param).release();
            }
        });
        return retPromise;
    }

    /**
     * No arguments are sent, but an empty V8Array is still built for the call and released
     * afterwards.
     */
    @Override
    public void changeSessionModeToRegistrationAfterExpiration() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(
                underlyingObject, "changeSessionModeToRegistrationAfterExpiration", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void endSession() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "endSession", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
