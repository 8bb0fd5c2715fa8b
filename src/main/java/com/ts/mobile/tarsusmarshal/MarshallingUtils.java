package com.ts.mobile.tarsusmarshal;

import android.location.Location;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Moves values between Java and the JS runtime.
 * <p>
 * A type com.ts.mobile.X.Name pairs with com.ts.mobile.tarsusmarshal.X.JsToJavaProxyName (the type
 * implemented by calling a JS object) and com.ts.mobile.tarsusmarshal.X.JavaToJsProxyFactoryName
 * (the JS prototype whose functions call a Java object); both are found by name. A JS object names
 * its own concrete type in its "__tarsusInterfaceName" property. A Java object shown to JS is a JS
 * object carrying "__javaObjectId", the key of its entry in this runtime's table; it keeps the Java
 * object alive for as long as JS holds it, and comes back to Java as that same object.
 */
public class MarshallingUtils {
    private static final String INTERFACE_NAME_KEY = "__tarsusInterfaceName";
    private static final String JAVA_OBJECT_ID_KEY = "__javaObjectId";
    private static final String JAVA_OBJECT_HOLDER_KEY = "__javaObject";
    private static final String RUNTIME_STATE_KEY = "com.ts.mobile.tarsusmarshal";
    private static final String TYPES_PACKAGE = "com.ts.mobile.";
    private static final String MARSHAL_PACKAGE = "com.ts.mobile.tarsusmarshal.";
    private static final String[] SUB_PACKAGES = {"sdk", "sdkhost", "tarsusplugin"};

    // Helper functions run in the runtime: a call that returns [threw, value] instead of throwing, a
    // promise hook, and a promise with its resolve and reject functions.
    private static final String HELPERS_SCRIPT = "(function() { return ["
            + "function(target, name, args) { try {"
            + " if (typeof target[name] !== 'function') { throw new TypeError(name + ' is not a function'); }"
            + " return [false, target[name].apply(target, args)]; } catch (e) { return [true, e]; } },"
            + "function(promise, onFulfilled, onRejected) { Promise.resolve(promise).then(onFulfilled, onRejected); },"
            + "function() { var d = []; d[0] = new Promise(function(resolve, reject) { d[1] = resolve; d[2] = reject; }); return d; }"
            + "]; })()";

    private static final Map<String, Class<?>> sClassesByName = new HashMap<>();
    private static final Map<Class<?>, Class<?>> sFactoriesByClass = new HashMap<>();

    private static class RuntimeState {
        V8Function call;
        V8Function hook;
        V8Function deferred;
        final Map<Class<?>, V8Object> prototypes = new HashMap<>();
        final Map<Integer, WeakReference<Object>> javaObjects = new HashMap<>();
        int lastJavaObjectId;
        int purgeAt = 64;
    }

    /**
     * Holds a Java object from inside the JS object that stands for it; never called.
     */
    private static class JavaObjectHolder implements JavaCallback {
        private final Object javaObject;

        JavaObjectHolder(Object javaObject) {
            this.javaObject = javaObject;
        }

        @Override
        public Object invoke(V8Object receiver, V8Array parameters) {
            return null;
        }
    }

    /**
     * True for Java null and for JS undefined.
     */
    public static boolean isJsNull(Object value) {
        return value == null || (value instanceof V8Value && ((V8Value) value).isUndefined());
    }

    /**
     * Calls target[functionName](...args) with target as "this". Returns a primitive, null, the
     * undefined handle, or a new handle that the caller releases. A JS exception is thrown as an
     * AuthenticationError: the same error when JS threw one, else an Internal error holding the JS
     * message and stack.
     */
    public static Object executeRaisingJSFunction(V8Object target, String functionName, V8Array args) {
        V8 runtime = target.getRuntime();
        V8Array callArgs = new V8Array(runtime).push(target).push(functionName);
        if (args != null) {
            callArgs.push(args);
        }
        V8Array outcome = (V8Array) state(runtime).call.call(null, callArgs);
        callArgs.release();
        Object threw = outcome.get(0);
        Object value = outcome.get(1);
        outcome.release();
        if (Boolean.TRUE.equals(threw)) {
            throw authenticationErrorFromJs(value);
        }
        return value;
    }

    public static <T> T marshalJsValueToInterface(V8Object jsValue, Class<T> type) {
        return marshalJsValueToInterface(jsValue, type, type.getSimpleName(), false);
    }

    /**
     * Gives the Java view of a JS value: null for null or undefined; the Java object itself when the
     * JS object stands for one of the type; else a new JsToJavaProxy (which takes its own handle).
     * The proxy is the one named by the JS object's "__tarsusInterfaceName" when that names a
     * subtype of type, else the one for typeName; exactType takes typeName without asking the JS
     * object (an object seen as several types, or of a JS class of any name).
     */
    public static <T> T marshalJsValueToInterface(V8Object jsValue, Class<T> type, String typeName, boolean exactType) {
        if (isJsNull(jsValue)) {
            return null;
        }
        Object javaObject = javaObjectOf(jsValue);
        if (type.isInstance(javaObject)) {
            return type.cast(javaObject);
        }
        Class<?> proxyClass = null;
        if (!exactType) {
            String ownName = interfaceNameOf(jsValue);
            if (ownName != null) {
                proxyClass = marshalClass(type, "JsToJavaProxy" + ownName);
            }
        }
        if (proxyClass == null || !type.isAssignableFrom(proxyClass)) {
            proxyClass = marshalClass(type, "JsToJavaProxy" + typeName);
        }
        if (proxyClass == null || !type.isAssignableFrom(proxyClass)) {
            throw new IllegalArgumentException("No JS proxy for " + type.getName() + " named " + typeName);
        }
        try {
            return type.cast(proxyClass.getConstructor(V8Object.class).newInstance(jsValue));
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + proxyClass.getName(), e);
        }
    }

    /**
     * Gives the JS value for a Java object, as a new handle the caller releases: null for null; the
     * JS object itself for a JsMarshallingProxy; else a new JS object standing for the Java object,
     * whose prototype comes from the factory of its class, a superclass or an interface.
     */
    public static V8Object marshalInterfaceToJsValue(Object javaObject, V8 runtime) {
        if (javaObject == null) {
            return null;
        }
        if (javaObject instanceof JsMarshallingProxy) {
            return ((JsMarshallingProxy) javaObject).getUnderlyingJsObject().twin();
        }
        V8Object prototype = prototypeFor(javaObject.getClass(), runtime);
        if (prototype == null) {
            throw new IllegalArgumentException("No JS proxy factory for " + javaObject.getClass().getName());
        }
        return bindJavaObject(javaObject, prototype, runtime);
    }

    /**
     * The prototype of the JS class javaPackage.simpleName (the global path, e.g.
     * com.ts.mobile.sdk.FormInput), for a factory to chain its prototype to.
     */
    public static V8Object getPrototypeForClass(String simpleName, String javaPackage, V8 runtime) {
        V8Object current = runtime;
        for (String name : (javaPackage + "." + simpleName + ".prototype").split("\\.")) {
            Object next = current.get(name);
            if (current != runtime) {
                current.release();
            }
            if (!(next instanceof V8Object) || isJsNull(next)) {
                throw new IllegalStateException("JS class " + javaPackage + "." + simpleName + " is not defined");
            }
            current = (V8Object) next;
        }
        return current;
    }

    /**
     * Hooks a listener to a JS promise (a plain value counts as fulfilled). The listener gets a
     * handle or a primitive. A rejection that is not an AuthenticationError reaches it as an
     * Internal one. This takes over the promise handle.
     */
    public static void hookPromiseListener(V8Object promise, final JsPromiseListener listener) {
        if (isJsNull(promise)) {
            listener.accept(promise);
            return;
        }
        final V8 runtime = promise.getRuntime();
        V8Function onFulfilled = new V8Function(runtime, new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                listener.accept(parameters.get(0));
                return null;
            }
        });
        V8Function onRejected = new V8Function(runtime, new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                Object error = parameters.get(0);
                if (!isJsAuthenticationError(error)) {
                    error = javaToJs(authenticationErrorFromJs(error), runtime);
                }
                listener.reject(error);
                return null;
            }
        });
        V8Array args = new V8Array(runtime).push(promise).push(onFulfilled).push(onRejected);
        state(runtime).hook.call(null, args);
        args.release();
        onFulfilled.release();
        onRejected.release();
        promise.release();
    }

    /**
     * A JS object (an action's or a client context's map) as a Java map: arrays become lists, JS
     * objects maps, JS objects standing for Java objects those Java objects; undefined entries and
     * functions are left out. null for null or undefined.
     */
    public static Map<String, Object> canonicalMapJsValueToObject(V8Object jsValue) {
        return isJsNull(jsValue) ? null : (Map<String, Object>) jsToJava(jsValue.twin(), false);
    }

    /**
     * A Java map as a new JS object: maps and JSONObjects become objects, collections and JSONArrays
     * arrays, enums their ordinal, Calendars epoch milliseconds, other Java objects JS objects that
     * stand for them (through their factory where there is one). null for null.
     */
    public static V8Object canonicalMapObjectToJsonValue(Map<String, Object> map, V8 runtime) {
        if (map == null) {
            return null;
        }
        Map<String, Object> jsValues = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            jsValues.put(entry.getKey(), javaValueToJs(entry.getValue(), runtime));
        }
        V8Object jsObject = V8ObjectUtils.toV8Object(runtime, jsValues);
        releaseAll(jsValues.values());
        return jsObject;
    }

    /**
     * A deep copy of a JS object as JSON. null for null or undefined.
     */
    public static JSONObject dictionaryToJson(V8Object jsValue) {
        return isJsNull(jsValue) ? null : (JSONObject) jsToJava(jsValue.twin(), true);
    }

    /**
     * A deep copy of JSON as a new JS object. null for null.
     */
    public static V8Object jsonToDictionary(JSONObject json, V8 runtime) {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return canonicalMapObjectToJsonValue(map, runtime);
    }

    /**
     * A JS location {latitude, longitude} (degrees) as an android Location. null for null or
     * undefined. Takes over the handle.
     */
    public static Location locationFromJsValue(Object jsValue) {
        if (isJsNull(jsValue)) {
            return null;
        }
        V8Object jsLocation = (V8Object) jsValue;
        Location location = new Location("tarsus");
        location.setLatitude(((Number) jsLocation.get("latitude")).doubleValue());
        location.setLongitude(((Number) jsLocation.get("longitude")).doubleValue());
        jsLocation.release();
        return location;
    }

    /**
     * The Java object a JS object stands for, or null.
     */
    static Object javaObjectOf(V8Object jsObject) {
        Object id = jsObject.get(JAVA_OBJECT_ID_KEY);
        if (!(id instanceof Integer)) {
            return null;
        }
        WeakReference<Object> reference = state(jsObject.getRuntime()).javaObjects.get(id);
        return reference == null ? null : reference.get();
    }

    /**
     * [promise, resolve, reject] for a new JS promise.
     */
    static Object newDeferred(V8 runtime) {
        return state(runtime).deferred.call(null, null);
    }

    private static RuntimeState state(V8 runtime) {
        RuntimeState state = (RuntimeState) runtime.getData(RUNTIME_STATE_KEY);
        if (state == null) {
            state = new RuntimeState();
            V8Array helpers = (V8Array) runtime.executeObjectScript(HELPERS_SCRIPT);
            state.call = (V8Function) helpers.get(0);
            state.hook = (V8Function) helpers.get(1);
            state.deferred = (V8Function) helpers.get(2);
            helpers.release();
            runtime.setData(RUNTIME_STATE_KEY, state);
        }
        return state;
    }

    private static V8Object bindJavaObject(Object javaObject, V8Object prototype, V8 runtime) {
        RuntimeState state = state(runtime);
        if (state.javaObjects.size() >= state.purgeAt) {
            state.javaObjects.values().removeIf(reference -> reference.get() == null);
            state.purgeAt = Math.max(64, 2 * state.javaObjects.size());
        }
        int id = ++state.lastJavaObjectId;
        state.javaObjects.put(id, new WeakReference<>(javaObject));
        V8Object jsObject = new V8Object(runtime);
        if (prototype != null) {
            jsObject.setPrototype(prototype);
        }
        jsObject.add(JAVA_OBJECT_ID_KEY, id);
        V8Function holder = new V8Function(runtime, new JavaObjectHolder(javaObject));
        jsObject.add(JAVA_OBJECT_HOLDER_KEY, holder);
        holder.release();
        return jsObject;
    }

    private static V8Object prototypeFor(Class<?> javaClass, V8 runtime) {
        Class<?> factoryClass;
        synchronized (sFactoriesByClass) {
            if (!sFactoriesByClass.containsKey(javaClass)) {
                sFactoriesByClass.put(javaClass, findFactoryClass(javaClass));
            }
            factoryClass = sFactoriesByClass.get(javaClass);
        }
        if (factoryClass == null) {
            return null;
        }
        RuntimeState state = state(runtime);
        V8Object prototype = state.prototypes.get(factoryClass);
        if (prototype == null) {
            try {
                prototype = ((JavaToJsProxyFactory<?>) factoryClass.getConstructor().newInstance()).createPrototype(runtime);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + factoryClass.getName(), e);
            }
            state.prototypes.put(factoryClass, prototype);
        }
        return prototype;
    }

    /**
     * The factory of the class, else of the nearest superclass, else of an interface (nearest
     * first).
     */
    private static Class<?> findFactoryClass(Class<?> javaClass) {
        List<Class<?>> candidates = new ArrayList<>();
        for (Class<?> c = javaClass; c != null; c = c.getSuperclass()) {
            candidates.add(c);
        }
        for (int i = 0; i < candidates.size(); i++) {
            for (Class<?> implemented : candidates.get(i).getInterfaces()) {
                if (!candidates.contains(implemented)) {
                    candidates.add(implemented);
                }
            }
        }
        for (Class<?> candidate : candidates) {
            String subPackage = subPackageOf(candidate);
            if (subPackage != null) {
                Class<?> factoryClass = classForName(MARSHAL_PACKAGE + subPackage + ".JavaToJsProxyFactory" + candidate.getSimpleName());
                if (factoryClass != null && JavaToJsProxyFactory.class.isAssignableFrom(factoryClass)) {
                    return factoryClass;
                }
            }
        }
        return null;
    }

    /**
     * The marshalling class of that simple name, looked for first beside type's own proxies.
     */
    private static Class<?> marshalClass(Class<?> type, String simpleName) {
        String ownSubPackage = subPackageOf(type);
        if (ownSubPackage != null) {
            Class<?> found = classForName(MARSHAL_PACKAGE + ownSubPackage + "." + simpleName);
            if (found != null) {
                return found;
            }
        }
        for (String subPackage : SUB_PACKAGES) {
            Class<?> found = classForName(MARSHAL_PACKAGE + subPackage + "." + simpleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String subPackageOf(Class<?> type) {
        String packageName = type.getName().substring(0, Math.max(0, type.getName().lastIndexOf('.')));
        if (!packageName.startsWith(TYPES_PACKAGE)) {
            return null;
        }
        String subPackage = packageName.substring(TYPES_PACKAGE.length());
        return subPackage.contains(".") ? null : subPackage;
    }

    private static Class<?> classForName(String name) {
        synchronized (sClassesByName) {
            if (!sClassesByName.containsKey(name)) {
                Class<?> found;
                try {
                    found = Class.forName(name, true, MarshallingUtils.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    found = null;
                }
                sClassesByName.put(name, found);
            }
            return sClassesByName.get(name);
        }
    }

    private static String interfaceNameOf(V8Object jsObject) {
        Object name = jsObject.get(INTERFACE_NAME_KEY);
        if (name instanceof Releasable) {
            ((Releasable) name).release();
        }
        return name instanceof String ? (String) name : null;
    }

    private static boolean isJsAuthenticationError(Object jsValue) {
        if (!(jsValue instanceof V8Object) || isJsNull(jsValue)) {
            return false;
        }
        V8Object jsObject = (V8Object) jsValue;
        return javaObjectOf(jsObject) instanceof AuthenticationError
                || AuthenticationError.class.getSimpleName().equals(interfaceNameOf(jsObject));
    }

    /**
     * The AuthenticationError for something JS threw or rejected with; takes over the handle.
     */
    private static AuthenticationError authenticationErrorFromJs(Object jsError) {
        try {
            if (isJsAuthenticationError(jsError)) {
                return marshalJsValueToInterface((V8Object) jsError, AuthenticationError.class);
            }
            String message;
            if (jsError instanceof V8Object && !isJsNull(jsError)) {
                V8Object jsObject = (V8Object) jsError;
                Object name = jsObject.get("name");
                Object text = jsObject.get("message");
                Object stack = jsObject.get("stack");
                message = (name instanceof String ? name + ": " : "") + (text instanceof String ? text : "JS exception")
                        + (stack instanceof String ? "\n" + stack : "");
                releaseAll(Arrays.asList(name, text, stack));
            } else {
                message = String.valueOf(jsError);
            }
            return new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, message);
        } finally {
            if (jsError instanceof Releasable) {
                ((Releasable) jsError).release();
            }
        }
    }

    /**
     * A Java object as a new JS handle: through its factory where it has one, else a JS object that
     * only stands for it.
     */
    private static V8Object javaToJs(Object javaObject, V8 runtime) {
        if (javaObject instanceof JsMarshallingProxy) {
            return ((JsMarshallingProxy) javaObject).getUnderlyingJsObject().twin();
        }
        V8Object prototype = prototypeFor(javaObject.getClass(), runtime);
        return bindJavaObject(javaObject, prototype, runtime);
    }

    /**
     * A Java value as a JS one: a primitive, null, or a new handle.
     */
    @SuppressWarnings("unchecked")
    private static Object javaValueToJs(Object value, V8 runtime) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof V8Value) {
            return ((V8Value) value).twin();
        }
        if (value instanceof JSONObject) {
            return jsonToDictionary((JSONObject) value, runtime);
        }
        if (value instanceof Map) {
            return canonicalMapObjectToJsonValue((Map<String, Object>) value, runtime);
        }
        if (value instanceof Collection || value instanceof JSONArray) {
            List<Object> elements = new ArrayList<>();
            if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    elements.add(((JSONArray) value).opt(i));
                }
            } else {
                elements.addAll((Collection<Object>) value);
            }
            V8Array array = new V8Array(runtime);
            for (Object element : elements) {
                Object jsElement = javaValueToJs(element, runtime);
                array.push(jsElement);
                if (jsElement instanceof Releasable) {
                    ((Releasable) jsElement).release();
                }
            }
            return array;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        }
        if (value instanceof Calendar) {
            return (double) ((Calendar) value).getTimeInMillis();
        }
        return javaToJs(value, runtime);
    }

    /**
     * A JS value as Java: as maps and lists, or as JSONObjects and JSONArrays when json. Takes over
     * the handle. Functions and undefined give undefined's handle, which callers leave out.
     */
    private static Object jsToJava(Object value, boolean json) {
        if (!(value instanceof V8Object)) {
            return value == null && json ? JSONObject.NULL : value;
        }
        V8Object jsObject = (V8Object) value;
        if (jsObject.isUndefined() || jsObject instanceof V8Function) {
            jsObject.release();
            return V8.getUndefined();
        }
        try {
            Object javaObject = javaObjectOf(jsObject);
            if (javaObject != null) {
                return javaObject;
            }
            if (jsObject instanceof V8Array) {
                V8Array array = (V8Array) jsObject;
                List<Object> list = json ? null : new LinkedList<>();
                JSONArray jsonArray = json ? new JSONArray() : null;
                for (int i = 0; i < array.length(); i++) {
                    Object element = jsToJava(array.get(i), json);
                    element = isJsNull(element) ? (json ? JSONObject.NULL : null) : element;
                    if (json) {
                        jsonArray.put(element);
                    } else {
                        list.add(element);
                    }
                }
                return json ? jsonArray : list;
            }
            Map<String, Object> map = json ? null : new HashMap<String, Object>();
            JSONObject jsonObject = json ? new JSONObject() : null;
            for (String key : jsObject.getKeys()) {
                Object element = jsToJava(jsObject.get(key), json);
                if (element instanceof V8Value) {
                    continue;
                }
                if (json) {
                    jsonObject.put(key, element);
                } else {
                    map.put(key, element);
                }
            }
            return json ? jsonObject : map;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        } finally {
            jsObject.release();
        }
    }

    private static void releaseAll(Collection<?> values) {
        for (Object value : values) {
            if (value instanceof Releasable) {
                ((Releasable) value).release();
            }
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new IllegalStateException(t);
    }
}
