// Stand-in for an internal type of the Bugfender SDK (not served here), needed only so that
// com/bugfender/sdk/a/e/a.java compiles; it holds what it is given and does nothing else.
package com.bugfender.sdk.a.c;

import android.content.Context;

public class c_2 implements com.bugfender.sdk.a.a.c.c.a {
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }
}
