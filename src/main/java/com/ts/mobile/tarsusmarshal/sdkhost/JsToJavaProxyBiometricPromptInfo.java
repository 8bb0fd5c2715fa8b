/*
 * Backs a BiometricPromptInfo with a JavaScript object, so the title, subtitle, prompt text and
 * two button titles are held in JS. These overrides never touch any state in the superclass. Each
 * of the five properties has a getter, which calls the JS getter and turns JS null into Java null,
 * and a setter, which sends the new value and ignores what JS returns. Nothing is stored on the
 * Java side, so every read asks JS again.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS BiometricPromptInfo object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyBiometricPromptInfo extends BiometricPromptInfo implements JsMarshallingProxy {
    /**
     * Handle owned by this proxy and returned as is by getUnderlyingJsObject; all ten accessors
     * call through it.
     */
    private V8Object underlyingObject;
    /**
     * Runtime in which every argument array is created.
     */
    private V8 runtime;

    public JsToJavaProxyBiometricPromptInfo(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    /**
     * The JS result must be a string or null; null comes back as Java null.
     */
    @Override
    public String getLocalizedTitle() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLocalizedTitle", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    /**
     * The value is the only argument, and J2V8 pushes a null String as JS null, so clearing a
     * title sends null.
     */
    @Override
    public void setLocalizedTitle(String _value) {
        V8Array parameters = new V8Array(runtime).push(_value);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setLocalizedTitle", parameters);
        parameters.release();
        // A setter's JS return value is not used; it is released when it is a handle.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    /**
     * Same null handling as getLocalizedTitle.
     */
    @Override
    public String getLocalizedSubtitle() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLocalizedSubtitle", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    /**
     * Like every setter here, it sends one argument and does not read the value back.
     */
    @Override
    public void setLocalizedSubtitle(String _value) {
        V8Array parameters = new V8Array(runtime).push(_value);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setLocalizedSubtitle", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public String getLocalizedPrompt() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLocalizedPrompt", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setLocalizedPrompt(String _value) {
        V8Array parameters = new V8Array(runtime).push(_value);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setLocalizedPrompt", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    /**
     * Same null handling as getLocalizedTitle.
     */
    @Override
    public String getFallbackButtonTitle() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFallbackButtonTitle", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setFallbackButtonTitle(String _value) {
        V8Array parameters = new V8Array(runtime).push(_value);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setFallbackButtonTitle", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    /**
     * Same null handling as getLocalizedTitle.
     */
    @Override
    public String getCancelButtonTitle() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getCancelButtonTitle", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setCancelButtonTitle(String _value) {
        V8Array parameters = new V8Array(runtime).push(_value);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setCancelButtonTitle", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
