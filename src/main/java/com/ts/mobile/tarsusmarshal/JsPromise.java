package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

/**
 * A JS promise that Java settles. It may be settled before or after getV8Object() hands it to JS;
 * only the first accept or reject counts. Values are null, Boolean, String, Integer, Double or a
 * handle that stays the caller's.
 */
public class JsPromise {
    private final V8Object promise;
    private final V8Function resolveFunction;
    private final V8Function rejectFunction;

    public JsPromise(V8 runtime) {
        V8Array deferred = (V8Array) MarshallingUtils.newDeferred(runtime);
        promise = (V8Object) deferred.get(0);
        resolveFunction = (V8Function) deferred.get(1);
        rejectFunction = (V8Function) deferred.get(2);
        deferred.release();
    }

    /**
     * A new handle on the promise, for the caller to hand to JS.
     */
    public Object getV8Object() {
        return promise.twin();
    }

    public void accept(Object value) {
        settle(resolveFunction, value);
    }

    public void reject(Object error) {
        settle(rejectFunction, error);
    }

    private void settle(V8Function function, Object value) {
        V8Array args = new V8Array(function.getRuntime()).push(value);
        function.call(null, args);
        args.release();
    }
}
