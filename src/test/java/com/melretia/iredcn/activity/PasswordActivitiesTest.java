/*
 * Drives the sign-up, forgot-password and reset-password screens end to end against the test
 * server from AppTestCase, typing into fields and pressing buttons as a user would. Each test
 * builds a screen with Robolectric and waits for the dialog the screen answers with. It then
 * checks both what the screen did, such as finishing or starting the next screen, and what the
 * server stored, so a passing test shows the request really reached the backend.
 */
package com.melretia.iredcn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.melretia.iredcn.AppTestCase;
import com.melretia.iredcn.R;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

/** Sign up, forgot password and reset password. */
public class PasswordActivitiesTest extends AppTestCase {

    /**
     * Sets a field's text directly; text watchers on the field still run, but no focus or keyboard
     * events are produced.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aNewAccountCanLogIn() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edt_firstname, "Li");
        type(signUp, R.id.edt_lastname, "Wei");
        type(signUp, R.id.edt_emailid, "li.wei@example.com");
        type(signUp, R.id.edt_password, "pass1");
        signUp.findViewById(R.id.txt_signup).performClick();
        AlertDialog dialog = alert();
        // The sign-up screen confirms with a dialog and finishes only once its positive button is
        // pressed, which the next two checks rely on.
        assertTrue(textOf(dialog).contains("Registration successful"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(signUp.isFinishing());

        // A fresh login screen with the same credentials proves the account was stored with its
        // password; login is asynchronous, so the test waits for the screen to finish before
        // reading where it went.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_emailid, "li.wei@example.com");
        type(login, R.id.edt_password, "pass1");
        login.findViewById(R.id.txt_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class, nextStarted(login));
        // The stored token must belong to the new account, checked through the last name, a field
        // only sign-up set.
        assertEquals("Wei", server.userForToken(preferences().getAuthtoken()).lastName);
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndSentWithTheSignUp() throws Exception {
        // The photo flow has two outside steps, the camera and the uCrop cropper, both faked by
        // writing bytes to the URIs the screen handed out and replaying their results.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.txt_add_your_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        // The camera app writes its picture where it was asked to, then uCrop writes the cropped one.
        Intent camera = shadowOf(signUp).getNextStartedActivityForResult().intent;
        try (OutputStream out = signUp.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        // The camera result carries no data intent, so the screen must find the picture through
        // the output URI it chose itself.
        shadowOf(signUp).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(signUp).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // These bytes differ from the camera picture, so the final check can tell that the cropped
        // file, not the raw photo, was uploaded.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{4, 5});
        shadowOf(signUp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        type(signUp, R.id.edt_firstname, "Li");
        type(signUp, R.id.edt_lastname, "Wei");
        type(signUp, R.id.edt_emailid, "li.wei@example.com");
        type(signUp, R.id.edt_password, "pass1");
        // Lets any work posted by the crop result finish before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        signUp.findViewById(R.id.txt_signup).performClick();
        // Waiting for the result dialog is enough here; its text is not checked, only the file the
        // server kept.
        alert();
        // The profile image URL the server stored is fetched and must hold exactly the two cropped
        // bytes.
        try (InputStream photo = new URL(server.findUser("li.wei@example.com").profileImageUrl).openStream()) {
            assertArrayEquals(new byte[]{4, 5}, photo.readAllBytes());
        }
    }

    @Test
    public void signUpWithoutAFirstNameSendsNothing() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edt_lastname, "Wei");
        type(signUp, R.id.edt_emailid, "li.wei@example.com");
        type(signUp, R.id.edt_password, "pass1");
        signUp.findViewById(R.id.txt_signup).performClick();
        // A missing first name is flagged by animating its input layout; no dialog and no new user
        // show the check happens before any request is sent.
        assertNotNull(signUp.findViewById(R.id.til_firstname).getAnimation());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(server.findUser("li.wei@example.com"));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailSaysSo() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.edt_emailid, "nobody@example.com");
        forgot.findViewById(R.id.txt_submit).performClick();
        assertTrue(textOf(alert()).contains("No user with this e-mail."));
        // An unknown e-mail leaves the screen open so the user can correct the address.
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void theOtpResetsThePassword() {
        server.addUser("jane@example.com", "old", "Jane", "Doe");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.edt_emailid, "jane@example.com");
        forgot.findViewById(R.id.txt_submit).performClick();
        // Pressing the positive button on the confirmation moves on to the reset screen.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Intent reset = shadowOf(forgot).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The code reaches the user's mailbox only, never the device that asked for it.
        assertNull(reset.getStringExtra("key_otp"));
        // The OTP is read from the server's record of what it mailed, the only place the test can
        // get it.
        String otp = server.otpSentTo("jane@example.com");

        // The reset screen is built from the very intent the forgot screen started.
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        type(activity, R.id.edt_new_password, "new");
        type(activity, R.id.edt_confirm_password, "new");
        activity.findViewById(R.id.txt_submit).performClick();
        // Submitting with an empty OTP field is refused on the device by animating the OTP layout.
        assertNotNull(activity.findViewById(R.id.til_otp).getAnimation());
        // Appending a digit makes a wrong code, which the server refuses; the screen stays open
        // and the stored password stays "old".
        type(activity, R.id.edt_otp, otp + "9");
        activity.findViewById(R.id.txt_submit).performClick();
        AlertDialog refused = alert();
        assertTrue(textOf(refused).contains("The one-time password is not valid."));
        press(refused, DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertEquals("old", server.findUser("jane@example.com").password);

        type(activity, R.id.edt_otp, otp);
        activity.findViewById(R.id.txt_submit).performClick();
        // The earlier refusal is still the latest dialog until the new answer arrives, so the test
        // waits for a different dialog before reading its text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
        AlertDialog dialog = alert();
        assertTrue(textOf(dialog).contains("Your password has been changed."));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("new", server.findUser("jane@example.com").password);
    }
}
