/*
 * Robolectric tests of the login screen against the test backend. The logIn helper fills both
 * fields and clicks the login text. Tests then check for a started HomeActivity, a server alert,
 * or a local refusal with a toast and animation, and inspect what preferences keep. Other tests
 * cover skipping the form when a login is stored, closing on the exit extra, and switching
 * language from the dialog.
 */
package com.melretia.iredcn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melretia.iredcn.AppTestCase;
import com.melretia.iredcn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * Each call builds a new LoginActivity and runs it through setup to the resumed state.
     */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edt_emailid)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.txt_login).performClick();
    }

    @Test
    public void aGoodPasswordOpensHomeAndKeepsTheLogin() {
        server.addUser("jane@example.com", "secret", "Jane", "Doe");
        LoginActivity activity = login();
        // The email is typed with a capital letter, unlike the stored account, so this only passes
        // if the match ignores case.
        logIn(activity, "Jane@example.com", "secret");
        // The login answer arrives asynchronously, so the test waits until the activity is
        // finishing before checking what it started.
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class, nextStarted(activity));
        // The saved token is checked by asking the backend whose token it is, not by comparing it
        // to a fixed string.
        assertEquals("Jane", server.userForToken(preferences().getAuthtoken()).firstName);
        // Passing -1 as the default means a result of 0 proves that index 0 was really stored.
        assertEquals(0, preferences().getPrefixIndex(-1));
        assertTrue(preferences().getUserLoginResponse().contains("\"helpLinkUrl\""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        server.addUser("jane@example.com", "secret", "Jane", "Doe");
        LoginActivity activity = login();
        logIn(activity, "jane@example.com", "wrong");
        assertTrue(textOf(alert()).contains("Invalid user name or password."));
        // A failed login leaves the token empty and starts nothing.
        assertEquals("", preferences().getAuthtoken());
        assertNull(nextStarted(activity));
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnythingIsSent() {
        LoginActivity activity = login();
        // A password of one space counts as empty, so the refusal happens locally with no alert.
        logIn(activity, "jane@example.com", " ");
        assertNotNull(activity.findViewById(R.id.til_password).getAnimation());
        assertEquals("You need to enter Password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aStoredLoginGoesStraightHomeAndExitCloses() {
        server.addUser("jane@example.com", "secret", "Jane", "Doe");
        loggedInAs("jane@example.com");
        // With a login already stored, building the activity starts HomeActivity straight away.
        assertEquals(HomeActivity.class, nextStarted(login()));
        LoginActivity exit = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("key_exit", true)).setup().get();
        assertTrue(exit.isFinishing());
        assertNull(nextStarted(exit));
    }

    @Test
    public void theLanguageCanBeChanged() {
        LoginActivity activity = login();
        activity.findViewById(R.id.change_language_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the language list selects Chinese, and the visible texts change without
        // rebuilding the activity.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Chinese", preferences().getLanguageName());
        assertEquals("登录", ((TextView) activity.findViewById(R.id.txt_login)).getText().toString());
        assertEquals("Chinese", ((TextView) activity.findViewById(R.id.lang_textview)).getText().toString());
    }
}
