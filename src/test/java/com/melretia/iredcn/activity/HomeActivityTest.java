/*
 * Robolectric tests of the home screen for a signed-in user. Before each test the backend gets one
 * account, that login is stored in preferences, and a fully started HomeActivity is built. Tests
 * then use the options menu or an invalid stored token, and check the screen or intent that
 * follows and what the preferences still hold. assertLoggedOut holds the checks shared by both
 * logout paths.
 */
package com.melretia.iredcn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melretia.iredcn.AppTestCase;
import com.melretia.iredcn.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestCase {

    private HomeActivity home;

    @Before
    public void logIn() {
        server.addUser("jane@example.com", "secret", "Jane", "Doe");
        loggedInAs("jane@example.com");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling the main looper runs work posted during activity creation before any test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLoggedOut() {
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default is true, so this passes only if the extra is actually present and set to
        // false.
        assertFalse(login.getBooleanExtra("key_exit", true));
        assertEquals("", preferences().getAuthtoken());
        assertEquals("", preferences().getUserLoginResponse());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theHelpPageOpensTheLoginsHelpLink() {
        shadowOf(home).clickMenuItem(R.id.action_help);
        shadowOf(Looper.getMainLooper()).idle();
        // The help WebView is expected as the first child of this container.
        WebView webView = (WebView) ((ViewGroup) home.findViewById(R.id.llay_webview_container)).getChildAt(0);
        assertEquals(server.baseUrl() + "/help", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheLoginButKeepsTheLanguage() {
        preferences().setLanguageName("Chinese");
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertLoggedOut();
        assertEquals("Chinese", preferences().getLanguageName());
    }

    @Test
    public void anInvalidTokenLogsOut() {
        preferences().setAuthtoken("expired");
        // A second activity is built because the one from setup already loaded with the valid
        // token.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(textOf(alert()).contains(home.getString(R.string.tokeninvalid_message)));
        // Confirming the dialog is what triggers the logout checked next.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut();
    }
}
