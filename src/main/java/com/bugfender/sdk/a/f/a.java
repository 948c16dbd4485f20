package com.bugfender.sdk.a.f;

public class a implements Thread.UncaughtExceptionHandler {
    // Fallback used when no previous default handler was installed
    private static final Thread.UncaughtExceptionHandler a = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) { }
    };

    private final b b;
    private final Thread.UncaughtExceptionHandler c_3;

    public a(b reporter, Thread.UncaughtExceptionHandler defaultHandler) {
        this.b = reporter;
        this.c_3 = defaultHandler == null ? a : defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        c crash = c.a(thread, throwable);
        b.a(crash);
        c_3.uncaughtException(thread, throwable);
    }
}
