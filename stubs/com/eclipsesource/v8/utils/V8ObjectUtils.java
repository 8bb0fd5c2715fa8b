// Stand-in for J2V8's V8ObjectUtils over Rhino: builds a script object from a map. Values are null,
// Boolean, Number, String or V8Value handles (which stay the caller's); the entry "__proto__" becomes
// the new object's prototype.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Map;

public class V8ObjectUtils {

    public static V8Object toV8Object(V8 v8, Map<String, ? extends Object> map) {
        V8Object object = new V8Object(v8);
        for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ("__proto__".equals(key)) {
                if (value != null) {
                    object.setPrototype((V8Object) value);
                }
            } else if (value == null) {
                object.addNull(key);
            } else if (value instanceof V8Value) {
                object.add(key, (V8Value) value);
            } else if (value instanceof Integer) {
                object.add(key, (int) (Integer) value);
            } else if (value instanceof Number) {
                object.add(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                object.add(key, (boolean) (Boolean) value);
            } else {
                object.add(key, (String) value);
            }
        }
        return object;
    }
}
