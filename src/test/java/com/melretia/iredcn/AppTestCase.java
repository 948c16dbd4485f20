package com.melretia.iredcn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melretia.iredcn.common.database.sqlite.SQLiteHelper;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.language.Language;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import backend.BackendServer;

/**
 * Base of the app's tests: the server replacement on this machine, a fresh database, and waiting for the app's
 * background work while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // ButterKnife lets one click through until the main looper runs again; a test may end before it does.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null target. It is reset before every test.
        enabled.setBoolean(null, true);
        // The app keeps these for the life of its process; a test starts a new one.
        Language.init(RuntimeEnvironment.getApplication());
        Language.getInstance().reload(RuntimeEnvironment.getApplication(), "ired_cn_localization.json");
        // The user granted what the app asked for at install.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // These static handles would still point at the previous test's database, and null makes
        // the helper open the current one.
        SQLiteHelper.sqLiteHelper = null;
        SQLiteHelper.dbWritableDatabase = null;
        server = BackendServer.start();
        // This is set once the server is up, so the app's requests reach its port, and stopServer
        // clears it.
        System.setProperty(Config.SERVER_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        // It is cleared first so nothing built after this test points at the stopped server.
        System.clearProperty(Config.SERVER_URL_PROPERTY);
        server.stop();
    }

    protected PreferenceManager preferences() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        // This allows up to 1000 rounds with a 10 ms sleep each, about ten seconds, before it
        // times out.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs the work posted in the last round before the final check. It runs
        // even when the condition held at once.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Logs the user in as the login screen does, with a token the server issued. */
    protected void loggedInAs(String email) {
        // The token comes from the server, so authenticated requests pass, and the user has to
        // exist already.
        preferences().setAuthtoken(server.issueToken(server.findUser(email)));
        // This is a minimal login answer with only success, the first name and a help link on the
        // server.
        preferences().setUserLoginResponse("{\"success\":true,\"firstName\":\"" + server.findUser(email).firstName
                + "\",\"helpLinkUrl\":\"" + server.baseUrl() + "/help\"}");
    }

    /** The next alert the app shows (its own MyAlertDialog, not a progress dialog). */
    protected static MyAlertDialog alert() {
        // The instanceof check skips progress dialogs, which are alerts too.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MyAlertDialog);
        return (MyAlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses one of the dialog's buttons, as a user does. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The idle makes sure the work the click posted has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the texts a dialog shows. */
    protected static String textOf(Dialog dialog) {
        return textOf(dialog.getWindow().getDecorView());
    }

    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field shows as [hint], so empty inputs still appear in the text.
            CharSequence shown = textView.getText().length() == 0 && textView.getHint() != null ? "[" + textView.getHint() + "]" : textView.getText();
            if (shown.length() > 0) text.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, giving one line per non-empty text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    protected static Class<?> nextStarted(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        // This is null when nothing was started or the intent names no component.
        return intent == null ? null : intent.getComponent() == null ? null : loadClass(intent.getComponent().getClassName());
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
