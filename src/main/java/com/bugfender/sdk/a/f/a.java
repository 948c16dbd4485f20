/*
 * Acts as an uncaught exception handler: it builds a c from the dying thread and throwable, passes
 * it to the reporter b, then forwards the same pair to the handler it wraps.
 */
package com.bugfender.sdk.a.f;

public class a implements Thread.UncaughtExceptionHandler {
    // Fallback used when no previous default handler was installed
    private static final Thread.UncaughtExceptionHandler a = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) { }
    };

    private final b b;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public a(b reporter, Thread.UncaughtExceptionHandler defaultHandler) {
        this.b = reporter;
        // A null previous handler is replaced by the no-op, so the forwarding call in
        // uncaughtException never dereferences null.
        this.defaultHandler = defaultHandler == null ? a : defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        c crash = c.a(thread, throwable);
        b.a(crash);
        defaultHandler.uncaughtException(thread, throwable);
    }
}
