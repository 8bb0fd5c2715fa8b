package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

/**
 * Builds the JS prototype through which JS calls a Java object of type T. Each JS object made for a
 * Java object inherits this prototype; its functions are JavaToJsProxyCallbacks. The prototype is
 * built once per runtime. Found by name: com.ts.mobile.X.Name is served by
 * com.ts.mobile.tarsusmarshal.X.JavaToJsProxyFactoryName, which needs a public no-argument
 * constructor.
 */
public abstract class JavaToJsProxyFactory<T> {
    protected abstract V8Object createPrototype(V8 runtime);
}
