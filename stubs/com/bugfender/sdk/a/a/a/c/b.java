// Stand-in for an internal type of the Bugfender SDK (not served here), needed only so that
// com/bugfender/sdk/a/e/a.java compiles; it holds what it is given and does nothing else.
package com.bugfender.sdk.a.a.a.c;

public class b {
    public b() {
    }
}
