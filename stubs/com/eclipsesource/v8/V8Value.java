// Stand-in for J2V8's V8Value over Rhino: a handle on one script value. Each handle is released on
// its own (twin() makes another handle on the same value); a released handle can no longer be used.
package com.eclipsesource.v8;

import org.mozilla.javascript.Scriptable;

public abstract class V8Value implements Releasable {
    protected V8 v8;
    Object js;
    private boolean released;

    V8Value(V8 v8, Object js) {
        this.v8 = v8;
        this.js = js;
    }

    Object jsValue() {
        if (released) {
            throw new IllegalStateException("Object released");
        }
        return js;
    }

    Scriptable scriptable() {
        Object value = jsValue();
        if (!(value instanceof Scriptable)) {
            throw new IllegalStateException("Not an object: undefined");
        }
        return (Scriptable) value;
    }

    public V8 getRuntime() {
        return v8;
    }

    public boolean isUndefined() {
        return false;
    }

    public abstract V8Value twin();

    @Override
    public void release() {
        released = true;
    }
}
