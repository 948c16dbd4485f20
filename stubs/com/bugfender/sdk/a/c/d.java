// Stand-in for an internal type of the Bugfender SDK (not served here), needed only so that
// com/bugfender/sdk/a/e/a.java compiles; it holds what it is given and does nothing else.
package com.bugfender.sdk.a.c;

import android.content.Context;
import android.content.SharedPreferences;

public class d implements com.bugfender.sdk.a.a.c.a.a {
    private final Context context;
    private final com.bugfender.sdk.a.c.b.a settings;
    private final SharedPreferences preferences;

    public d(Context context, com.bugfender.sdk.a.c.b.a settings, SharedPreferences preferences) {
        this.context = context;
        this.settings = settings;
        this.preferences = preferences;
    }
}
