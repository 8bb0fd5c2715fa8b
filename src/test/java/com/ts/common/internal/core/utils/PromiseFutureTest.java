/*
 * Checks that PromiseFuture's timed get throws TimeoutException while the future is unsettled, and
 * returns the completed value within the same 50 ms bound once it is completed.
 */
package com.ts.common.internal.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PromiseFutureTest {

    @Test
    public void aTimedGetThrowsTimeoutUntilTheFutureIsSettled() throws Exception {
        PromiseFuture<String> future = new PromiseFuture<>();

        assertThrows(TimeoutException.class, () -> future.get(50, TimeUnit.MILLISECONDS));

        future.complete("value");
        assertEquals("value", future.get(50, TimeUnit.MILLISECONDS));
    }
}
