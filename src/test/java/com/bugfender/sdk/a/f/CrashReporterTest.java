/*
 * Runs a crash through the process-wide default uncaught-exception handler after b.a is given a
 * recording sink. The test requires one item that holds the crash's message, exactly one call of
 * the sink's second method, and then the same throwable reaching the handler that was default
 * before. The original default is put back in finally, so other tests keep their handler even when
 * an assertion fails.
 */
package com.bugfender.sdk.a.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CrashReporterTest {

    @Test
    public void aCrashGoesToTheSinkThenToThePreviousHandler() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<String> items = new ArrayList<>();
        List<Throwable> chained = new ArrayList<>();
        // A one-element array, so the anonymous class can increase the count.
        int[] flushes = {0};
        try {
            // This recording handler is the previous default that the crash must be passed on to;
            // chained.get(0) checks that it was.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> chained.add(throwable));
            b.a(new com.bugfender.sdk.a.a.h.b<String>() {
                @Override
                public void a(String item) {
                    items.add(item);
                }

                @Override
                public void c() {
                    flushes[0]++;
                }
            });
            IllegalStateException crash = new IllegalStateException("camera lost");
            // The installed default handler is called directly instead of throwing, so the test
            // thread lives on to check the results.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, items.size());
            assertTrue(items.get(0).contains("camera lost"));
            assertEquals(1, flushes[0]);
            assertSame(crash, chained.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
