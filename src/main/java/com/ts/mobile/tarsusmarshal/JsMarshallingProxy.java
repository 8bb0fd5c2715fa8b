package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.V8Object;

/**
 * A Java object that stands for a JS object: calls on it run the JS object's functions of the same
 * name. Handing it back to JS hands over the JS object itself.
 */
public interface JsMarshallingProxy {
    /**
     * The proxy's own handle: callers do not release it.
     */
    V8Object getUnderlyingJsObject();
}
