/*
 * Robolectric tests that drive the account screens through their buttons against the backend
 * started by TestBackend, then check both what the screen shows and what the backend stored.
 * Replies reach the app on the main looper, so every step after a click that sends a request waits
 * with TestBackend.waitFor, while steps that only check input are asserted at once. The stored
 * session is read back through UserMethod on the application context.
 */
package com.zentetix.diamondtopup;

import static com.zentetix.diamondtopup.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentetix.diamondtopup.method.UserMethod;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, the login screen's links, and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starting does nothing after the first test in the JVM; the fixed ANDROID_ID is the same
        // value the direct reg.php posts in these tests send as device_id.
        TestBackend.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    /**
     * Assumes the view with that id is an EditText; a wrong id makes the cast or the call throw.
     */
    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh register screen, fills every field with fixed values except the email and the
     * retyped password, and presses register; it returns straight after the click, before any
     * reply arrives.
     */
    private static UserRegister fillRegister(String email, String retyped) {
        UserRegister screen = Robolectric.buildActivity(UserRegister.class).setup().get();
        set(screen, R.id.createName, "Ann Lee");
        set(screen, R.id.createEmail, email);
        set(screen, R.id.createPhone, "0123");
        set(screen, R.id.createPass, "secret");
        set(screen, R.id.retypePass, retyped);
        screen.findViewById(R.id.registerBtn).performClick();
        return screen;
    }

    @Test
    public void registerReachesLoginAndRefusesMismatchAndTakenEmail() throws Exception {
        // A mismatched retype is refused on the field itself, and no dialog is shown, which the
        // test takes as a sign that no request started.
        UserRegister mismatch = fillRegister("ann.lee@mail.example", "other");
        assertEquals("password not matching", ((EditText) mismatch.findViewById(R.id.retypePass)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        UserRegister screen = fillRegister("ann.lee@mail.example", "secret");
        // Success is seen as the register screen finishing; only then are the toast and the
        // started login screen checked.
        waitFor(screen::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logging in directly proves the account was stored with the typed password, and its id
        // lets the refer code the app chose be read back.
        JSONObject login = new JSONObject(TestBackend.post("login.php", "email", "ann.lee@mail.example", "password", "secret"));
        String id = login.getJSONArray("data").getJSONObject(0).getString("id");
        assertEquals("annlee", TestBackend.account(id).getString("refer_code"));

        // The same email a second time must be refused by the backend with a toast, so this step
        // waits instead of asserting at once.
        fillRegister("ann.lee@mail.example", "secret");
        waitFor(() -> "already have an account".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOpensHomeAndStoresUserOrRefuses() throws Exception {
        // The account is made directly on the backend so that the test exercises only the login
        // screen.
        TestBackend.post("reg.php", "name", "Bo", "email", "bo@mail.example", "phone", "1", "password", "secret",
                "refer_code", "bo", "device_id", "test-device");
        UserLogin screen = Robolectric.buildActivity(UserLogin.class).setup().get();
        EditText email = screen.findViewById(R.id.loginEmail);
        // Pressing login with an empty email sets an error on the field without waiting for any
        // reply.
        screen.findViewById(R.id.loginBtn).performClick();
        assertEquals("please input email", email.getError().toString());

        email.setText("bo@mail.example");
        set(screen, R.id.loginPass, "wrong");
        screen.findViewById(R.id.loginBtn).performClick();
        // A wrong password is refused through the backend's reply, hence the wait for the toast.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));

        set(screen, R.id.loginPass, "secret");
        screen.findViewById(R.id.loginBtn).performClick();
        // A right login finishes the screen, opens home and leaves name and email in the stored
        // session.
        waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bo@mail.example", new UserMethod(app).userDetails().get("email"));
        assertEquals("Bo", new UserMethod(app).userDetails().get("name"));
    }

    @Test
    public void loginScreenOpensRegisterAndResetPassword() {
        UserLogin screen = Robolectric.buildActivity(UserLogin.class).setup().get();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each assert sees the
        // screen opened by the click just before it.
        screen.findViewById(R.id.registerGo).performClick();
        assertEquals(UserRegister.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.forgotPass).performClick();
        assertEquals(ResetPassword.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A separate reset screen is built because the intent above is only recorded, not
        // launched.
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
        reset.findViewById(R.id.back).performClick();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void deleteAccountNeedsTheBoxThenRemovesItAndShowsLogin() throws Exception {
        // The account is signed in on the device, so the settings screen can find its id.
        String id = TestBackend.signIn("Cy", "cy@mail.example");
        Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
        // Without the box checked the delete button only toasts and shows no confirmation dialog.
        screen.findViewById(R.id.delete).performClick();
        assertEquals("please click checkbox", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((CheckBox) screen.findViewById(R.id.check)).setChecked(true);
        screen.findViewById(R.id.delete).performClick();
        // Confirming the dialog sends the delete; afterwards view.php answers with failed for the
        // id, showing the account is gone on the backend.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Account deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestBackend.post("view.php", "id", id).contains("failed"));

        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
        // Only the two flags are masked out, so other flags the intent carries do not break the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The stored session is cleared along with the account.
        assertNull(new UserMethod(app).userDetails().get("id"));

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
