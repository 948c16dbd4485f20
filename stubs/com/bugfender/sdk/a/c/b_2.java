// Stand-in for an internal type of the Bugfender SDK (not served here), needed only so that
// com/bugfender/sdk/a/e/a.java compiles; it holds what it is given and does nothing else.
package com.bugfender.sdk.a.c;

public class b_2 implements a_2 {
    public b_2() {
    }
}
