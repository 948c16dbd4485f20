// Stand-in for the Android support library class android.support.v4.content.LocalBroadcastManager, built on the
// framework classes: in-process broadcasts matched with IntentFilter and delivered on the main Looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Differs from the support library in getInstance: the library creates one instance and returns it
 * for every later context, but here a call with a different application context replaces the
 * instance and drops all registrations made on the old one.
 */
public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application. */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            if (instance == null || instance.appContext != app) {
                instance = new LocalBroadcastManager(app);
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    /** Delivers later on the main thread to the receivers whose filters match now; true if there were any. */
    public boolean sendBroadcast(final Intent intent) {
        String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
        final List<Registration> matched = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matched.add(r);
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration r : matched) {
                    boolean stillRegistered;
                    synchronized (registrations) {
                        stillRegistered = registrations.contains(r);
                    }
                    if (stillRegistered) {
                        r.receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
