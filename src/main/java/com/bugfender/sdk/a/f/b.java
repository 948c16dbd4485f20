/*
 * Constructing a b wraps the current default uncaught exception handler in an a that reports
 * through this object, and installs that wrapper for the whole process. Each report sends
 * crash.e() to the sink, then calls the sink's c().
 */
package com.bugfender.sdk.a.f;

public class b {
    private final com.bugfender.sdk.a.a.h.b<String> a;

    public b(com.bugfender.sdk.a.a.h.b<String> sink) {
        // The old default is read before the wrapper is installed, so the wrapper forwards to that
        // handler and not to itself.
        final a handler = a(this, Thread.getDefaultUncaughtExceptionHandler());
        this.a = sink;
        a(handler);
    }

    private static a a(b reporter, Thread.UncaughtExceptionHandler defaultHandler) {
        return new a(reporter, defaultHandler);
    }

    public static b a(com.bugfender.sdk.a.a.h.b<String> sink) { return new b(sink); }

    private static void a(a handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public void a(c crash) {
        a.a(crash.e());
        a.c();
    }
}
