// Stand-in for J2V8's V8 (J2V8 needs Android's native V8 libraries, which no JVM here loads): one
// script runtime on Mozilla Rhino (ES6 language level, interpreted, as it must be on Android), whose
// handle is the global object. Promise jobs that scripts queue run before control returns to Java.
// A script's call to a JavaCallback goes through callObjectJavaMethod, so a subclass can wrap it; an
// exception thrown there reaches the script as an Error carrying the exception's message. As with
// J2V8, the runtime belongs to the thread that made it.
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class V8 extends V8Object {
    private static final V8Object.Undefined UNDEFINED = new V8Object.Undefined();

    private final ContextFactory contextFactory = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setInterpretedMode(true);
            return cx;
        }
    };
    // The function holds its callback; this table only finds it by id, as long as the function lives.
    private final Map<Long, WeakReference<JavaCallback>> callbacks = new HashMap<>();
    private final Map<String, Object> data = new HashMap<>();
    private final Thread thread = Thread.currentThread();
    private long lastMethodId;
    private int purgeAt = 64;
    private int depth;

    public static V8 createV8Runtime() {
        return new V8(null);
    }

    public static V8Object.Undefined getUndefined() {
        return UNDEFINED;
    }

    protected V8(String globalAlias) {
        super(null, null);
        v8 = this;
        js = enter(cx -> cx.initSafeStandardObjects());
        if (globalAlias != null) {
            ScriptableObject.putProperty(scriptable(), globalAlias, js);
        }
    }

    public void executeVoidScript(final String script, final String scriptName, final int lineNumber) {
        enter(cx -> cx.evaluateString(scriptable(), script, scriptName, lineNumber, null));
    }

    public V8Object executeObjectScript(final String script) {
        return (V8Object) enter(cx -> toJava(cx.evaluateString(scriptable(), script, "script", 1, null)));
    }

    /**
     * J2V8 passes this to V8 as a hint to collect garbage; this stub instead asks the JVM for a
     * collection with System.gc() and then drops table entries whose callbacks have been
     * collected.
     */
    public void lowMemoryNotification() {
        System.gc();
        callbacks.values().removeIf(ref -> ref.get() == null);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public void setData(String key, Object value) {
        data.put(key, value);
    }

    protected Object callObjectJavaMethod(long methodID, V8Object receiver, V8Array parameters) throws Throwable {
        return callbacks.get(methodID).get().invoke(receiver, parameters);
    }

    // J2V8 calls this for callbacks that return nothing; every callback here returns a value.
    protected void callVoidJavaMethod(long methodID, V8Object receiver, V8Array parameters) throws Throwable {
        callbacks.get(methodID).get().invoke(receiver, parameters);
    }

    /** Runs action in this runtime's context; the outermost entry then runs the queued promise jobs. */
    <T> T enter(java.util.function.Function<Context, T> action) {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Invalid V8 thread access: the runtime belongs to thread " + thread.getName());
        }
        Context cx = contextFactory.enterContext();
        depth++;
        try {
            return action.apply(cx);
        } finally {
            try {
                if (depth == 1) {
                    cx.processMicrotasks();
                }
            } finally {
                depth--;
                Context.exit();
            }
        }
    }

    Scriptable newObject() {
        return enter(cx -> cx.newObject(scriptable()));
    }

    Scriptable newArray(final Object[] elements) {
        return enter(cx -> cx.newArray(scriptable(), elements));
    }

    Object[] toArgs(V8Array parameters) {
        Object[] args = new Object[parameters.length()];
        for (int i = 0; i < args.length; i++) {
            Object arg = ScriptableObject.getProperty(parameters.scriptable(), i);
            args[i] = arg == Scriptable.NOT_FOUND ? org.mozilla.javascript.Undefined.instance : arg;
        }
        return args;
    }

    Function newFunction(final JavaCallback callback) {
        if (callbacks.size() >= purgeAt) {
            callbacks.values().removeIf(ref -> ref.get() == null);
            purgeAt = Math.max(64, 2 * callbacks.size());
        }
        final long methodId = ++lastMethodId;
        callbacks.put(methodId, new WeakReference<>(callback));
        Scriptable global = scriptable();
        return new BaseFunction(global, ScriptableObject.getFunctionPrototype(global)) {
            private final JavaCallback target = callback;

            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                V8Object receiver = (V8Object) toJava(thisObj);
                V8Array parameters = new V8Array(V8.this, newArray(args.clone()));
                Object result = null;
                try {
                    result = callObjectJavaMethod(methodId, receiver, parameters);
                    return toJs(result);
                } catch (Throwable t) {
                    String message = t.getMessage() != null ? t.getMessage() : t.toString();
                    throw new JavaScriptException(cx.newObject(V8.this.scriptable(), "Error", new Object[]{message}), null, 0);
                } finally {
                    if (receiver != null) {
                        receiver.release();
                    }
                    parameters.release();
                    if (result instanceof Releasable) {
                        ((Releasable) result).release();
                    }
                }
            }
        };
    }

    Object toJava(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof org.mozilla.javascript.Undefined || value == Scriptable.NOT_FOUND) {
            return UNDEFINED;
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number && !(value instanceof BigInteger)) {
            double number = ((Number) value).doubleValue();
            int whole = (int) number;
            return whole == number ? (Object) whole : (Object) number;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Function) {
            return new V8Function(this, value);
        }
        if (ScriptRuntime.isArrayObject(value)) {
            return new V8Array(this, value);
        }
        if (value instanceof Scriptable) {
            return new V8Object(this, value);
        }
        return value.toString();
    }

    Object toJs(Object value) {
        if (value instanceof V8Value) {
            return ((V8Value) value).jsValue();
        }
        if (value == null || value instanceof Integer || value instanceof Double || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        throw new IllegalArgumentException("Not a script value: " + value.getClass().getName());
    }
}
