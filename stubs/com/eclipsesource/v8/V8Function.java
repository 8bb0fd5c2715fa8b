// Stand-in for J2V8's V8Function over Rhino: a handle on a script function, or a new function whose
// calls go to a JavaCallback (through V8.callObjectJavaMethod).
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class V8Function extends V8Object {

    public V8Function(V8 v8, JavaCallback callback) {
        this(v8, v8.newFunction(callback));
    }

    V8Function(V8 v8, Object js) {
        super(v8, js);
    }

    /** Calls the function with receiver as "this" (the global object when null) and the arguments (none when null). */
    public Object call(V8Object receiver, V8Array parameters) {
        final Function function = (Function) scriptable();
        final Scriptable self = receiver == null || receiver.isUndefined() ? v8.scriptable() : receiver.scriptable();
        final Object[] args = parameters == null ? new Object[0] : v8.toArgs(parameters);
        return v8.enter(cx -> v8.toJava(function.call(cx, v8.scriptable(), self, args)));
    }

    @Override
    public V8Function twin() {
        return new V8Function(v8, jsValue());
    }
}
