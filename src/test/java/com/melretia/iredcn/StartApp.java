package com.melretia.iredcn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melretia.iredcn.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): the server replacement with one user, and the app's launcher screen in
 * Robolectric, printing what it shows. Not part of the test suite (surefire's default names leave it out).
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        // These are the credentials printed below, so keep the two lines in step.
        server.addUser("demo@example.com", "demo", "Demo", "User");
        System.out.println("Server replacement at " + server.baseUrl() + " (user demo@example.com, password demo)");
        // setup runs the screen through create, start and resume.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This runs the work posted during start-up before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The login screen shows:");
        System.out.print(textOf(activity.getWindow().getDecorView()));
    }
}
