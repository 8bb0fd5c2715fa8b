package com.ts.common.internal.core.utils;

/**
 * Settles with the mapping of the source's value, on the thread that completes the source. A
 * rejected source, or a mapping that throws, rejects this future.
 */
public class PromiseMappingFuture<I, O> extends PromiseFuture<O> {

    public interface Mapping<I, O> {
        O map(I input) throws Exception;
    }

    public PromiseMappingFuture(ObservableFuture<I> source, final Mapping<I, O> mapping) {
        source.addListener(new Listener<I>() {
            @Override
            public void onComplete(I result) {
                O mapped;
                try {
                    mapped = mapping.map(result);
                } catch (Exception e) {
                    onReject(e);
                    return;
                }
                try {
                    complete(mapped);
                } catch (InterruptedException e) {
                    // cancelled meanwhile: the value is dropped
                }
            }

            @Override
            public void onReject(Throwable error) {
                if (!isCancelled()) {
                    reject(error);
                }
            }
        });
    }
}
