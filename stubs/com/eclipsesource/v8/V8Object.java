// Stand-in for J2V8's V8Object over Rhino: a handle on a script object. Every value read from it is
// a new handle (V8Function for a function, V8Array for an array) or a boxed primitive: Integer for
// whole numbers in int range, Double for other numbers, Boolean, String; null for script null and the
// shared undefined handle (whose release does nothing) for undefined.
package com.eclipsesource.v8;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8Object extends V8Value {

    public V8Object(V8 v8) {
        this(v8, v8.newObject());
    }

    V8Object(V8 v8, Object js) {
        super(v8, js);
    }

    public Object get(final String key) {
        final Scriptable object = scriptable();
        final int index = arrayIndex(key);
        return v8.enter(cx -> v8.toJava(index >= 0 ? ScriptableObject.getProperty(object, index) : ScriptableObject.getProperty(object, key)));
    }

    public V8Object getObject(String key) {
        Object value = get(key);
        if (value != null && !(value instanceof V8Object)) {
            throw new IllegalStateException("Not an object: " + key);
        }
        return (V8Object) value;
    }

    public String[] getKeys() {
        Object[] ids = scriptable().getIds();
        String[] keys = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            keys[i] = String.valueOf(ids[i]);
        }
        return keys;
    }

    public V8Object add(String key, int value) {
        return put(key, value);
    }

    public V8Object add(String key, double value) {
        return put(key, value);
    }

    public V8Object add(String key, boolean value) {
        return put(key, value);
    }

    public V8Object add(String key, String value) {
        return put(key, value);
    }

    public V8Object add(String key, V8Value value) {
        return put(key, value);
    }

    public V8Object addNull(String key) {
        return put(key, null);
    }

    private V8Object put(final String key, Object value) {
        final Scriptable object = scriptable();
        final Object js = v8.toJs(value);
        final int index = arrayIndex(key);
        v8.enter(cx -> {
            if (index >= 0) {
                ScriptableObject.putProperty(object, index, js);
            } else {
                ScriptableObject.putProperty(object, key, js);
            }
            return null;
        });
        return this;
    }

    // Script code keeps keys like "0" as index slots, which a String lookup does not find.
    private static int arrayIndex(String key) {
        return key.matches("0|[1-9][0-9]{0,8}") ? Integer.parseInt(key) : -1;
    }

    public V8Object setPrototype(V8Object prototype) {
        scriptable().setPrototype(prototype.scriptable());
        return this;
    }

    @Override
    public V8Object twin() {
        return new V8Object(v8, jsValue());
    }

    /** The script value undefined: one shared handle, never released. */
    public static class Undefined extends V8Object {
        Undefined() {
            super(null, org.mozilla.javascript.Undefined.instance);
        }

        @Override
        public boolean isUndefined() {
            return true;
        }

        @Override
        public Undefined twin() {
            return this;
        }

        @Override
        public void release() {
        }
    }
}
