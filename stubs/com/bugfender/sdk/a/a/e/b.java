// Stand-in for an internal type of the Bugfender SDK (not served here), needed only so that
// com/bugfender/sdk/a/e/a.java compiles; it holds what it is given and does nothing else.
package com.bugfender.sdk.a.a.e;

import android.content.Context;

public class b implements a<String> {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }
}
