// Stand-in for the Bugfender SDK's internal sink type (not served here) that the crash reporter
// com.bugfender.sdk.a.f.b writes to: a(item) hands over one item, c() flushes. A test can implement
// it to capture what the reporter passes.
package com.bugfender.sdk.a.a.h;

public interface b<T> {
    void a(T item);

    void c();
}
