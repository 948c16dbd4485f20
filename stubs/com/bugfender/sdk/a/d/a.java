// Stand-in for an internal type of the Bugfender SDK (not served here), needed only so that
// com/bugfender/sdk/a/e/a.java compiles; it holds what it is given and does nothing else.
package com.bugfender.sdk.a.d;

import android.content.Context;

public class a implements com.bugfender.sdk.a.a.h.a {
    private final Context context;
    private final com.bugfender.sdk.a.a.a.c.b eventConfig;
    private final com.bugfender.sdk.a.a.a.c.a eventWrapper;
    private final com.bugfender.sdk.a.a.a.b.b responseConfig;
    private final com.bugfender.sdk.a.a.a.b.a responseParser;
    private final com.bugfender.sdk.a.a.a.a.b requestConfig;
    private final com.bugfender.sdk.a.a.a.a.a requestHandler;

    public a(Context context, com.bugfender.sdk.a.a.a.c.b eventConfig, com.bugfender.sdk.a.a.a.c.a eventWrapper,
             com.bugfender.sdk.a.a.a.b.b responseConfig, com.bugfender.sdk.a.a.a.b.a responseParser,
             com.bugfender.sdk.a.a.a.a.b requestConfig, com.bugfender.sdk.a.a.a.a.a requestHandler) {
        this.context = context;
        this.eventConfig = eventConfig;
        this.eventWrapper = eventWrapper;
        this.responseConfig = responseConfig;
        this.responseParser = responseParser;
        this.requestConfig = requestConfig;
        this.requestHandler = requestHandler;
    }
}
