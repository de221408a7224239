/*
 * Covers LoginActivity's Google sign-in. signIn clicks the cover button, takes the sign-in intent
 * it started, and answers it with an account or a cancellation. A known account is logged in at
 * once and gets its stored profile. A new account first gets a dialog that asks for a gender;
 * after that it reveals four detail fields, each required before the Login button registers the
 * user. A cancelled sign-in leaves the user logged out, and skip closes the screen.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ApiServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A null account stands for a cancelled sign-in, sent as RESULT_CANCELED with no data;
     * otherwise RESULT_OK carries the account under GoogleSignInAccount.EXTRA.
     */
    private void signIn(GoogleSignInAccount account) {
        activity.findViewById(R.id.sign_in_button_google_cover).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity).receiveResult(signIn, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra(GoogleSignInAccount.EXTRA, account));
    }

    @Test
    public void aKnownUserIsLoggedInAtOnce() {
        // The username and date of birth checked below are not part of this account object, so
        // they can only come from the server's record for this id.
        signIn(new GoogleSignInAccount("google-100", "Asha", "Rao", "asha@example.com"));
        // ISLOGIN is saved only after the server answers, so the test waits for it before reading
        // the other preferences.
        StubServer.waitFor(() -> AppUtility.getBoolean(activity, "ISLOGIN", false));
        assertEquals("asharao", AppUtility.getString(activity, "username", ""));
        assertEquals("15-08-1995", AppUtility.getString(activity, "dob", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewUserGivesGenderAndEveryDetailBeforeLogin() {
        // An id the server does not yet know leads to the details dialog rather than an immediate
        // login.
        signIn(new GoogleSignInAccount("google-200", "Ravi", "Kumar", "ravi@example.com"));
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View next = dialog.findViewById(R.id.btn_next);
        // Pressing next with no gender only shows a toast and keeps the detail section hidden.
        next.performClick();
        assertEquals("Please select Gender", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.ly_details).getVisibility());
        dialog.findViewById(R.id.rb_male).performClick();
        next.performClick();
        // Once a gender is chosen, the same button is relabelled Login.
        assertEquals("Login", ((TextView) next).getText().toString());

        // The three arrays run in parallel. Each field in turn is emptied and Login is pressed,
        // then its own error is checked. A valid value is put back before the next field.
        int[] fields = {R.id.edt_userid, R.id.edt_email, R.id.edt_mobile, R.id.edt_dob};
        String[] errors = {"Please enter UserId", "Please enter EmailIs", "Please enter Mobile Number", "Please Select DOB"};
        String[] values = {"ravik", "ravi@example.com", "9123456789", "01-01-2000"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = dialog.findViewById(fields[i]);
            field.setText("");
            next.performClick();
            assertEquals(errors[i], field.getError().toString());
            field.setText(values[i]);
        }
        // With all four fields valid, this press registers the new user.
        next.performClick();
        StubServer.waitFor(() -> AppUtility.getBoolean(activity, "ISLOGIN", false));
        assertEquals("Ravi Kumar", AppUtility.getString(activity, "name", ""));
        assertEquals("1", AppUtility.getString(activity, "gender", ""));
        // users[1] is the record just created on the server, and its token must be the one stored
        // locally.
        assertEquals(server.db.getAsJsonArray("users").get(1).getAsJsonObject().get("access_token").getAsString(),
                AppUtility.getString(activity, "access_token", ""));
    }

    @Test
    public void aCancelledSignInStaysLoggedOutAndSkipGoesBack() {
        signIn(null);
        // Idling the main looper lets any work queued after the cancelled result run before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AppUtility.getBoolean(activity, "ISLOGIN", false));
        // No dialog was shown at all, not even the details dialog.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.text_view_skip_login).performClick();
        assertTrue(activity.isFinishing());
    }
}
