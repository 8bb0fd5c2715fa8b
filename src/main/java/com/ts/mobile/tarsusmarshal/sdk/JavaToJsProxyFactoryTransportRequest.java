/*
 * Builds the JavaScript prototype through which script code reads and writes a Java
 * TransportRequest. Each property is a V8Function whose JavaToJsProxyCallback receives the target
 * Java object and the JS argument array, converts the arguments, calls the matching getter or
 * setter and hands a value back. createPrototype first fills a plain map, with __proto__ chained
 * to the prototype MarshallingUtils returns for the TransportRequest name, and only at the end
 * turns that map into a V8 object in the given runtime. Strings pass straight through, while
 * header lists are converted element by element through interface marshalling in both directions.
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
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This per-TransportRequest-interface class implements a V8 prototype object for a Java-to-JS proxy for
 * TransportRequest instances in Java space.
 *
 * It binds each JavaScript prototype method to the corresponding Java method.
 *
 * The class does not hold any state.
 */
public class JavaToJsProxyFactoryTransportRequest extends JavaToJsProxyFactory<TransportRequest> {

    /**
     * Every call builds a new prototype with new V8Function instances bound to the given runtime.
     * The map keys become the method names that script code sees.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Create and prepare our prototype object
        final Map<String, Object> prototype = new HashMap<>();

        // Chain to the prototype registered for this interface name.
        prototype.put("__proto__", MarshallingUtils.getPrototypeForClass("TransportRequest", "com.ts.mobile.sdk", runtime));

        prototype.put("getUrl", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                return _this.getUrl();
            }
        }));

        prototype.put("setUrl", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                String url;
                Object marshalledV8Value_url = args.get(0);
                // Whatever isJsNull reports as null becomes a Java null. Any other value is cast
                // to String, so passing a number throws ClassCastException instead of converting
                // it.
                url = (MarshallingUtils.isJsNull(marshalledV8Value_url)) ? null : (String) marshalledV8Value_url;

                _this.setUrl(url);
 // JavaScript gets 0 back from each setter, since the Java setter has no result.
 return 0; }
        }));

        prototype.put("getMethod", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                return _this.getMethod();
            }
        }));

        prototype.put("setMethod", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                String method;
                Object marshalledV8Value_method = args.get(0);
                // The value is not checked against any set of HTTP method names here.
                method = (MarshallingUtils.isJsNull(marshalledV8Value_method)) ? null : (String) marshalledV8Value_method;

                _this.setMethod(method);
 return 0; }
        }));

        prototype.put("getHeaders", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                List<TransportHeader> res;
                
                res = _this.getHeaders();

                V8Array marshalledV8Value_res;
                // The array is always created, so a null header list reaches JavaScript as an
                // empty array, indistinguishable from a list with zero headers.
                marshalledV8Value_res = new V8Array(runtime);
                if (res != null) {
                    for (final TransportHeader entry : res) {
                        V8Value marshalledV8Value_entry;
                        marshalledV8Value_entry = MarshallingUtils.marshalInterfaceToJsValue(entry, runtime);
                        // After push the entry lives in the JS array, so the local Java handle is
                        // released to avoid keeping one handle per header. A null marshalling
                        // result is still pushed but has nothing to release.
                        marshalledV8Value_res.push(marshalledV8Value_entry);
                        if (marshalledV8Value_entry != null) {
                            marshalledV8Value_entry.release();
                        }
                    }
                }

                // The array itself is returned unreleased; only the per-entry handles are released
                // in this method.
                return marshalledV8Value_res;
            }
        }));

        prototype.put("setHeaders", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                List<TransportHeader> headers;
                Object marshalledV8Value_headers = args.get(0);
                // headers stays null for a JS null argument, so setHeaders can receive null as
                // distinct from an empty list; passing [] yields an empty LinkedList.
                headers = null;
                if (!MarshallingUtils.isJsNull(marshalledV8Value_headers)) {
                    headers = new LinkedList<>();
                    V8Array marshalledV8ArrayImpl_headers = (V8Array) marshalledV8Value_headers;
                    for (int i = 0, length = marshalledV8ArrayImpl_headers.length(); i < length; i++) {
                        Object marshalledV8Array_headers = marshalledV8ArrayImpl_headers.get(i);
                        // Each element is cast to V8Object and converted to a TransportHeader, so
                        // a non-object element throws ClassCastException. A two-element array
                        // yields a two-entry list in the same order.
                        headers.add(MarshallingUtils.marshalJsValueToInterface((V8Object)marshalledV8Array_headers, TransportHeader.class));
                        // The handle returned by get(i) is released right after conversion, so it
                        // must not be used past this point.
                        if (marshalledV8Array_headers != null) {
                            ((Releasable)marshalledV8Array_headers).release();
                        }
                    }
                }

                _this.setHeaders(headers);
 return 0; }
        }));

        prototype.put("getBodyJson", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                // The body crosses as a JSON string; nothing in this class parses it.
                return _this.getBodyJson();
            }
        }));

        prototype.put("setBodyJson", new V8Function(runtime, new JavaToJsProxyCallback<TransportRequest>() { 
            @Override
            public Object invokeOnJavaObject(TransportRequest _this, V8Array args) {
                String bodyJson;
                Object marshalledV8Value_bodyJson = args.get(0);
                bodyJson = (MarshallingUtils.isJsNull(marshalledV8Value_bodyJson)) ? null : (String) marshalledV8Value_bodyJson;

                _this.setBodyJson(bodyJson);
 return 0; }
        }));

        // Transfer our Java method object map prototype properties to a V8 prototype object.
        return V8ObjectUtils.toV8Object(runtime, prototype);
    }
}
