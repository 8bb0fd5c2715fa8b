// Stand-in for J2V8's V8Array over Rhino: a handle on a script array. push adds at the end; get(i)
// reads like V8Object.get (a new handle or a boxed primitive; undefined past the end).
package com.eclipsesource.v8;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8Array extends V8Object {

    public V8Array(V8 v8) {
        this(v8, v8.newArray(new Object[0]));
    }

    V8Array(V8 v8, Object js) {
        super(v8, js);
    }

    public int length() {
        return (int) ScriptRuntime.toNumber(ScriptableObject.getProperty(scriptable(), "length"));
    }

    public Object get(final int index) {
        final Scriptable array = scriptable();
        return v8.enter(cx -> v8.toJava(ScriptableObject.getProperty(array, index)));
    }

    public V8Array push(int value) {
        return add(value);
    }

    public V8Array push(String value) {
        return add(value);
    }

    public V8Array push(V8Value value) {
        return add(value);
    }

    /** Any of null, Boolean, Number, String or a V8Value. */
    public V8Array push(Object value) {
        return add(value);
    }

    public V8Array pushNull() {
        return add(null);
    }

    private V8Array add(Object value) {
        final Scriptable array = scriptable();
        final Object js = v8.toJs(value);
        final int index = length();
        v8.enter(cx -> {
            ScriptableObject.putProperty(array, index, js);
            return null;
        });
        return this;
    }

    @Override
    public V8Array twin() {
        return new V8Array(v8, jsValue());
    }
}
