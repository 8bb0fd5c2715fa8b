package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;

import org.json.JSONObject;

/**
 * Java view of a JS plugin object: initialize calls the JS method of the same name, and the object
 * goes back to JS as itself.
 */
public class JsToJavaProxyTarsusPlugin implements TarsusPlugin, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTarsusPlugin(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public void initialize(TarsusPluginHost host, JSONObject configuration) {
        V8Value hostJs = MarshallingUtils.marshalInterfaceToJsValue(host, runtime);
        V8Object configurationJs = MarshallingUtils.jsonToDictionary(configuration, runtime);
        V8Array parameters = new V8Array(runtime).push(hostJs).push(configurationJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "initialize", parameters);
        parameters.release();
        if (hostJs != null) hostJs.release();
        if (configurationJs != null) configurationJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
