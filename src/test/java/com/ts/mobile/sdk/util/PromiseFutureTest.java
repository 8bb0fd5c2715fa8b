/*
 * Tests how PromiseFuture notifies ObservableFuture listeners. The first outcome wins and each
 * listener hears it exactly once. A later complete or reject is ignored, and a listener added
 * after settling is told the stored outcome immediately. Recorder logs each call as a string, so
 * both count and order can be asserted.
 */
package com.ts.mobile.sdk.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PromiseFutureTest {
    /** Records every notification as "complete:<value>" or "reject:<error>". */
    private static class Recorder implements ObservableFuture.Listener<String, String> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onComplete(String result) {
            calls.add("complete:" + result);
        }

        @Override
        public void onReject(String error) {
            calls.add("reject:" + error);
        }
    }

    @Test
    public void completeNotifiesEachListenerOnceAndLaterOutcomesAreIgnored() {
        PromiseFuture<String, String> future = new PromiseFuture<>();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        future.addListener(first);
        future.addListener(second);

        // The second complete and the later reject must not reach either listener.
        future.complete("a");
        future.complete("b");
        future.reject("e");

        assertEquals(List.of("complete:a"), first.calls);
        assertEquals(List.of("complete:a"), second.calls);
    }

    @Test
    public void rejectNotifiesListenersWithTheError() {
        PromiseFuture<String, String> future = new PromiseFuture<>();
        Recorder recorder = new Recorder();
        future.addListener(recorder);

        // Rejecting first makes the later complete a no-op.
        future.reject("e");
        future.complete("a");

        assertEquals(List.of("reject:e"), recorder.calls);
    }

    @Test
    public void listenerAddedAfterSettlingIsNotifiedAtOnce() {
        PromiseFuture<String, String> completed = new PromiseFuture<>();
        completed.complete("a");
        PromiseFuture<String, String> rejected = new PromiseFuture<>();
        rejected.reject("e");
        Recorder recorder = new Recorder();

        // The recorder's entries follow the order of the addListener calls, so settled futures
        // notify during addListener itself.
        completed.addListener(recorder);
        rejected.addListener(recorder);

        assertEquals(List.of("complete:a", "reject:e"), recorder.calls);
    }
}
