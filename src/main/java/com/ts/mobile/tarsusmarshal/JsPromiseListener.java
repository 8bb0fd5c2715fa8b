package com.ts.mobile.tarsusmarshal;

/**
 * Told how a JS promise settled. The value is a primitive, null, or a handle that the listener
 * releases once it has converted it.
 */
public interface JsPromiseListener {
    void accept(Object value);

    void reject(Object error);
}
