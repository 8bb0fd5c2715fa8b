package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

/**
 * A prototype function of a JavaToJsProxyFactory: finds the Java object behind the JS receiver
 * ("this") and runs the Java method on it. The result goes back to JS: 0 for a void method, a
 * primitive, null, or a new handle.
 */
public abstract class JavaToJsProxyCallback<T> implements JavaCallback {

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(V8Object receiver, V8Array parameters) {
        Object javaObject = receiver == null ? null : MarshallingUtils.javaObjectOf(receiver);
        if (javaObject == null) {
            throw new IllegalStateException("Function called on an object that does not stand for a Java object");
        }
        return invokeOnJavaObject((T) javaObject, parameters);
    }

    public abstract Object invokeOnJavaObject(T javaObject, V8Array parameters);
}
