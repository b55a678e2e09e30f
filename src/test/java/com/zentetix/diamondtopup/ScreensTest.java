/*
 * Robolectric tests of the refer, wallet, profile, withdraw and web page screens. Screens that
 * load data are built after TestBackend.signIn has stored a session, and their labels are polled
 * with waitFor until the reply is shown. The withdraw and web page tests need no reply and assert
 * at once.
 */
package com.zentetix.diamondtopup;

import static com.zentetix.diamondtopup.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refer, wallet, profile, withdraw and the web page. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /**
     * Works for any TextView subclass, buttons and edit fields included.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void referShowsCodeAndCopiesIt() throws Exception {
        TestBackend.signIn("Gus", "gus.ray@mail.example");
        ReferActivity screen = Robolectric.buildActivity(ReferActivity.class).setup().get();
        // The code shown is the refer_code signIn sent, the part of the email before the at sign.
        waitFor(() -> "gus.ray".equals(text(screen, R.id.codeTv)));
        screen.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put that code as the first item of the primary clip.
        assertEquals("gus.ray", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());

        // With requests failing, the screen still has to close its loading dialog and toast an
        // error.
        SSLSocketFactory online = TestBackend.offline();
        try {
            Robolectric.buildActivity(ReferActivity.class).setup();
            // This relies on the screen having shown a dialog while loading; the loop waits until
            // that dialog is dismissed.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The connection is restored in finally so a timeout cannot leave later tests offline.
            TestBackend.online(online);
        }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletShowsCoinsAndName() throws Exception {
        String id = TestBackend.signIn("Hal", "hal@mail.example");
        // The balance is set on the backend after sign-in, so the wallet must read it from there
        // to show 42.
        TestBackend.post("coins_update.php", "id", id, "coins", "42");
        UserWallet screen = Robolectric.buildActivity(UserWallet.class).setup().get();
        waitFor(() -> "42".equals(text(screen, R.id.coinTv)));
        // The greeting joins a fixed prefix with the signed-in name.
        assertEquals("Welcome : Hal", text(screen, R.id.nameView));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileShowsUserOpensSettingsAndSaysComingSoon() throws Exception {
        TestBackend.signIn("Ivy", "ivy@mail.example");
        UserProfile screen = Robolectric.buildActivity(UserProfile.class).setup().get();
        // The name label is polled until it fills; the email is then checked at once.
        waitFor(() -> "Ivy".equals(text(screen, R.id.nameTv)));
        assertEquals("ivy@mail.example", text(screen, R.id.emailTv));
        screen.findViewById(R.id.deleteBtn).performClick();
        assertEquals(Setting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // These three buttons only toast; the toast state is reset before each click so an earlier
        // toast cannot satisfy the check.
        for (int id : new int[]{R.id.changePic, R.id.updatePro, R.id.changePass}) {
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withdrawRefusesBadEmailAndHasNotEnoughCoins() {
        // No user is signed in here, and both refusals are asserted right after the click with no
        // wait, so they come from checks made on the device.
        Withdraw screen = Robolectric.buildActivity(Withdraw.class).setup().get();
        EditText email = screen.findViewById(R.id.emailR);
        email.setText("not-an-email");
        ((EditText) screen.findViewById(R.id.gameId)).setText("12345");
        screen.findViewById(R.id.requestBtn).performClick();
        assertEquals("please input valid email", email.getError().toString());
        // No toast means the bad email stopped the request before the coin check was reached.
        assertNull(ShadowToast.getTextOfLatestToast());

        email.setText("jo@mail.example");
        screen.findViewById(R.id.requestBtn).performClick();
        assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPage.class)
                .putExtra("title", "Privacy Policy")
                .putExtra("url", "https://server.example/apps/diamond_topup/privacy.php");
        // The intent carries the same title and url extras the home screen's privacy button puts.
        WebPage screen = Robolectric.buildActivity(WebPage.class, intent).setup().get();
        assertEquals("Privacy Policy", text(screen, R.id.title));
        assertEquals("https://server.example/apps/diamond_topup/privacy.php",
                shadowOf((WebView) screen.findViewById(R.id.webViewTv)).getLastLoadedUrl());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
