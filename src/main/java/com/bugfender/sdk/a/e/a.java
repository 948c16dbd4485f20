/*
 * Factory methods that each build a new object from their arguments and return it, several typed
 * as a supertype or interface rather than the concrete class. The class keeps no state, so its
 * methods can be called in any order. Objects made by the no-argument and single-argument methods
 * can be passed into the seven-argument method, which forwards them to one constructor.
 */
package com.bugfender.sdk.a.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.bugfender.sdk.a.a.a.a.b;
import com.bugfender.sdk.a.c.a_2;
import com.bugfender.sdk.a.c.b_2;
import com.bugfender.sdk.a.c.c_2;
import com.bugfender.sdk.a.c.d;

public class a {

    public com.bugfender.sdk.a.a.a.a.a a(b requestConfig) {
        return new com.bugfender.sdk.a.a.a.a.a(requestConfig);
    }

    public com.bugfender.sdk.a.a.a.b.a a(com.bugfender.sdk.a.a.a.b.b responseConfig) {
        return new com.bugfender.sdk.a.a.a.b.a(responseConfig);
    }

    public com.bugfender.sdk.a.a.a.c.a a(com.bugfender.sdk.a.a.a.c.b eventConfig) {
        return new com.bugfender.sdk.a.a.a.c.a(eventConfig);
    }

    public com.bugfender.sdk.a.a.a.c.b a() {
        return new com.bugfender.sdk.a.a.a.c.b();
    }

    public com.bugfender.sdk.a.a.c.a.a a(Context context, com.bugfender.sdk.a.c.b.a settings, SharedPreferences preferences) {
        return new d(context, settings, preferences);
    }

    public com.bugfender.sdk.a.a.c.c.a a(Context context) {
        return new c_2(context);
    }

    public com.bugfender.sdk.a.a.h.a a(Context context, com.bugfender.sdk.a.a.a.b.b responseConfig, com.bugfender.sdk.a.a.a.b.a parser,
                                       com.bugfender.sdk.a.a.a.c.b eventConfig, com.bugfender.sdk.a.a.a.c.a wrapper,
                                       b requestConfig, com.bugfender.sdk.a.a.a.a.a handler) {
        // Arguments reach the constructor in a different order from this method's parameters:
        // context, eventConfig, wrapper, responseConfig, parser, requestConfig, handler. A change
        // on either side must keep the two in line.
        return new com.bugfender.sdk.a.d.a(context, eventConfig, wrapper, responseConfig, parser, requestConfig, handler);
    }

    public SharedPreferences b(Context context) {
        // MODE_PRIVATE limits the file to the calling app, and every call with the name
        // bugfender.preferences reads and writes the same stored values.
        return context.getSharedPreferences("bugfender.preferences", Context.MODE_PRIVATE);
    }

    public com.bugfender.sdk.a.a.a.b.b b() {
        return new com.bugfender.sdk.a.a.a.b.b();
    }

    public b c() {
        return new b();
    }

    public com.bugfender.sdk.a.c.b.a c(Context context) {
        return new com.bugfender.sdk.a.c.b.a(context);
    }

    public com.bugfender.sdk.a.a.e.a<String> d(Context context) {
        return new com.bugfender.sdk.a.a.e.b(context);
    }

    public a_2 d() {
        return new b_2();
    }
}
