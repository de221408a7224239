/*
 * Checks EditProfileActivity for a logged-in user. Its fields show the saved name and mobile, and
 * a blank name is refused with an error. A valid name is saved both in local preferences and in
 * the server's first user before the screen closes. A replaced token ends in the re-login toast.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.widget.EditText;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private ApiServer server;
    private EditProfileActivity activity;
    private EditText name;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Logging in before the activity is built means the saved account is already there when
        // setup fills the fields.
        StubServer.logIn();
        activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        name = activity.findViewById(R.id.edt_name);
    }

    @Test
    public void itShowsTheSavedDataRefusesAnEmptyNameAndSaves() {
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.edt_mobile)).getText().toString());
        // A lone space is refused just like an empty name.
        name.setText(" ");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Please name", name.getError().toString());
        name.setText("Asha R");
        activity.findViewById(R.id.btn_next).performClick();
        // The activity finishes only after the server answers, so both stores can be read once it
        // is finishing.
        StubServer.waitFor(activity::isFinishing);
        assertEquals("Asha R", AppUtility.getString(activity, "name", ""));
        // users[0] is the logged-in account, so the server-side change is read from it.
        assertEquals("Asha R", server.db.getAsJsonArray("users").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void anExpiredTokenAsksToLogInAgain() {
        // Overwriting the saved token makes the server refuse the save request.
        AppUtility.saveString(activity, "access_token", "expired");
        activity.findViewById(R.id.btn_next).performClick();
        StubServer.waitFor(() -> "Please ReLogin and try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
