/*
 * Exposes a Java TransportResponse to JavaScript by building a prototype whose V8Functions forward
 * to its getters and setters for status, method, headers and JSON body. createPrototype collects
 * the functions in a map and chains __proto__ to the prototype MarshallingUtils looks up for the
 * TransportResponse name. It then converts the map to a V8Object in the supplied runtime. Each
 * JavaToJsProxyCallback gets the target Java object plus the JS argument array; setters unwrap one
 * argument, turning JS null into Java null, and return 0. Header lists cross in both directions
 * through MarshallingUtils interface marshalling, and each per-element V8 handle is released right
 * after use.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This per-TransportResponse-interface class implements a V8 prototype object for a Java-to-JS proxy for
 * TransportResponse instances in Java space.
 *
 * It binds each JavaScript prototype method to the corresponding Java method.
 *
 * The class does not hold any state.
 */
public class JavaToJsProxyFactoryTransportResponse extends JavaToJsProxyFactory<TransportResponse> {

    /**
     * A new prototype and new functions are made per call for the given runtime. The map keys
     * become the JS method names, so renaming a key changes the API that scripts see.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Create and prepare our prototype object
        final Map<String, Object> prototype = new HashMap<>();

        // Chain to the prototype registered for this interface name.
        prototype.put("__proto__", MarshallingUtils.getPrototypeForClass("TransportResponse", "com.ts.mobile.sdk", runtime));

        prototype.put("getStatus", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                // The Integer is returned as is; a null status is returned as null.
                return _this.getStatus();
            }
        }));

        prototype.put("setStatus", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                Integer status;
                Object marshalledV8Value_status = args.get(0);
                // Status must arrive as a Java Integer, and a value of any other type, such as the
                // string "200", fails the cast with ClassCastException. A JS null becomes a null
                // status.
                status = (MarshallingUtils.isJsNull(marshalledV8Value_status)) ? null : (Integer) marshalledV8Value_status;

                _this.setStatus(status);
 // 0 is what JavaScript receives from every setter here, since the Java setters return nothing.
 return 0; }
        }));

        prototype.put("getMethod", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                return _this.getMethod();
            }
        }));

        prototype.put("setMethod", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                String method;
                Object marshalledV8Value_method = args.get(0);
                // This uses the same null-or-String unwrapping as the other string setters, so a
                // non-string argument throws ClassCastException.
                method = (MarshallingUtils.isJsNull(marshalledV8Value_method)) ? null : (String) marshalledV8Value_method;

                _this.setMethod(method);
 return 0; }
        }));

        prototype.put("getHeaders", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                List<TransportHeader> res;
                
                res = _this.getHeaders();

                V8Array marshalledV8Value_res;
                // The array is created even when getHeaders returns null, so JS receives [] in
                // that case and can't tell it from an empty list.
                marshalledV8Value_res = new V8Array(runtime);
                if (res != null) {
                    for (final TransportHeader entry : res) {
                        V8Value marshalledV8Value_entry;
                        marshalledV8Value_entry = MarshallingUtils.marshalInterfaceToJsValue(entry, runtime);
                        // push stores the entry in the array, so the Java handle is released
                        // straight after. Skipping the release would leave one unreleased handle
                        // per header.
                        marshalledV8Value_res.push(marshalledV8Value_entry);
                        if (marshalledV8Value_entry != null) {
                            marshalledV8Value_entry.release();
                        }
                    }
                }

                // Only the per-entry handles are released; the array itself is handed back as is.
                return marshalledV8Value_res;
            }
        }));

        prototype.put("setHeaders", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                List<TransportHeader> headers;
                Object marshalledV8Value_headers = args.get(0);
                // The list is null by default, so a JS null passes a null list to setHeaders,
                // whereas an empty JS array yields an empty LinkedList.
                headers = null;
                if (!MarshallingUtils.isJsNull(marshalledV8Value_headers)) {
                    headers = new LinkedList<>();
                    V8Array marshalledV8ArrayImpl_headers = (V8Array) marshalledV8Value_headers;
                    // length is read once before the loop. For example, an array of three header
                    // objects gives three TransportHeader entries in the same order.
                    for (int i = 0, length = marshalledV8ArrayImpl_headers.length(); i < length; i++) {
                        Object marshalledV8Array_headers = marshalledV8ArrayImpl_headers.get(i);
                        // Each element is cast to V8Object before interface marshalling, so a
                        // non-object element throws ClassCastException.
                        headers.add(MarshallingUtils.marshalJsValueToInterface((V8Object)marshalledV8Array_headers, TransportHeader.class));
                        // The element handle from get(i) is released once converted, and the null
                        // check skips elements that have no handle to release.
                        if (marshalledV8Array_headers != null) {
                            ((Releasable)marshalledV8Array_headers).release();
                        }
                    }
                }

                _this.setHeaders(headers);
 return 0; }
        }));

        prototype.put("getBodyJson", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                // The body stays a JSON string; nothing here parses it.
                return _this.getBodyJson();
            }
        }));

        prototype.put("setBodyJson", new V8Function(runtime, new JavaToJsProxyCallback<TransportResponse>() { 
            @Override
            public Object invokeOnJavaObject(TransportResponse _this, V8Array args) {
                String bodyJson;
                Object marshalledV8Value_bodyJson = args.get(0);
                bodyJson = (MarshallingUtils.isJsNull(marshalledV8Value_bodyJson)) ? null : (String) marshalledV8Value_bodyJson;

                // The string reaches the setter unchanged; for example, {"a":1} is stored exactly
                // as the script passed it.
                _this.setBodyJson(bodyJson);
 return 0; }
        }));

        // Transfer our Java method object map prototype properties to a V8 prototype object.
        return V8ObjectUtils.toV8Object(runtime, prototype);
    }
}
