/*
 * Checks the app's shared plumbing without any screen: how Config builds server URLs and
 * recognises a refusal, which preferences survive a logout clear, and that a GsonRequest sent
 * through the VolleyHelper queue reaches a real BackendServer and parses its JSON answer. Tests
 * that set the server-URL system property or start a server rely on tearDown to undo both, so
 * later tests see the default URLs.
 */
package com.melretia.iredcn.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.common.net.GsonRequest;
import com.melretia.iredcn.common.net.VolleyHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** The part of the login answer this test reads. */
    static class Answer {
        /**
         * Gson fills these fields from the JSON login reply by name; anything else in the reply is
         * ignored.
         */
        boolean success;
        String message;
        String authToken;
    }

    private BackendServer server;

    @After
    public void tearDown() {
        // The property is read on each getURIV1 call, so clearing it restores the built-in hosts
        // for the next test.
        System.clearProperty(Config.SERVER_URL_PROPERTY);
        if (server != null) server.stop();
    }

    @Test
    public void urlsFollowThePrefixUnlessTheSettingPointsElsewhere() {
        // The first argument is the prefix index: 0 and 1 pick their own hosts, and an index with
        // no host of its own, such as 9, falls back to the default host.
        assertEquals("https://cn.backend.example/api/v1/user/login", Config.getURIV1(0, "user/login"));
        assertEquals("https://staging.backend.example/api/v1/user/home", Config.getURIV1(1, "user/home"));
        assertEquals("https://backend.example/api/v1/x", Config.getURIV1(9, "x"));
        System.setProperty(Config.SERVER_URL_PROPERTY, "http://127.0.0.1:8080");
        // With the property set, index 3 also uses it as the base, ignoring its own prefix.
        assertEquals("http://127.0.0.1:8080/api/v1/location/search", Config.getURIV1(3, "location/search"));
    }

    @Test
    public void aPlainTextAnswerMeansNoPermission() {
        assertTrue(Config.noPermission("Authorization has been denied for this request."));
        // A JSON body is not a refusal even with leading whitespace, and neither is a null body.
        assertFalse(Config.noPermission(" {\"success\":false,\"message\":\"Token not valid\"}"));
        assertFalse(Config.noPermission(null));
    }

    @Test
    public void logoutDataIsClearedButTheLanguageAndTheLastSessionStay() {
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.setAuthtoken("token");
        preferences.setPrefixIndex(2);
        preferences.setUserLoginResponse("{}");
        preferences.setLastActiveSessionUuid("session");
        preferences.setLanguageName("Chinese");
        // Clears the data a login filled in; the prefix index then falls back to the default
        // passed to its getter, here 0.
        preferences.clearSelectedPreferenceData();
        assertEquals("", preferences.getAuthtoken());
        assertEquals(0, preferences.getPrefixIndex(0));
        assertEquals("", preferences.getUserLoginResponse());
        // The last session id and the language survive the clear.
        assertEquals("session", preferences.getLastActiveSessionUuid());
        assertEquals("Chinese", preferences.getLanguageName());
    }

    @Test
    public void aGsonRequestReachesTheServerThroughVolley() throws Exception {
        server = BackendServer.start();
        server.addUser("jane@example.com", "secret", "Jane", "Doe");
        System.setProperty(Config.SERVER_URL_PROPERTY, server.baseUrl());
        AtomicReference<Answer> answer = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        GsonRequest<Answer> request = new GsonRequest<Answer>(Request.Method.POST, Config.getURIV1(0, "user/login"),
                Answer.class, answer::set, error::set) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user name differs in case from the stored address, so the login succeeds
                // only if the e-mail is compared without case.
                params.put("UserName", "Jane@example.com");
                params.put("Password", "secret");
                return params;
            }
        };
        VolleyHelper.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request, "core");
        // Volley answers on the main looper, so the loop idles it between short sleeps and gives
        // up after about five seconds (500 × 10 ms), leaving the assertions to report what is
        // missing.
        for (int i = 0; i < 500 && answer.get() == null && error.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, error.get());
        assertTrue(answer.get().success);
        // The returned token must map to this user on the server, not just be present.
        assertEquals("Jane", server.userForToken(answer.get().authToken).firstName);
    }
}
