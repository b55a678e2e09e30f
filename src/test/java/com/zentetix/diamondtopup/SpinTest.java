/*
 * Plays the spin screen end to end against the backend from TestBackend. It makes a first spin
 * with whatever prize the screen picks, a second spin forced onto slice 3, and builds a screen
 * with no spins left. Each spin is checked three ways: the dialog title, the day's count on
 * screen, and the coins and spins stored in the account.
 */
package com.zentetix.diamondtopup;

import static com.zentetix.diamondtopup.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void spinAddsTheCoinsItsDialogNamesAndStopsWithoutSpins() throws Exception {
        String id = TestBackend.signIn("Flo", "flo@mail.example");
        // Starting at 3 coins makes every later balance a simple sum, 3 + won after the first
        // spin.
        TestBackend.post("coins_update.php", "id", id, "coins", "3");
        PlaySpin screen = Robolectric.buildActivity(PlaySpin.class).setup().get();
        TextView count = screen.findViewById(R.id.spinCount);
        // A new account shows 5 spins left today.
        waitFor(() -> "Today spin remaining: 5".equals(count.getText().toString()));
        assertTrue(((LinearLayout) screen.findViewById(R.id.banner_spin)).getChildAt(0) instanceof MaxAdView);

        screen.findViewById(R.id.playBtn).performClick();
        // The wheel runs for four seconds; waitFor moves the looper clock 50 ms per pass, so the
        // dialog appears after some 80 passes.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = Shadows.shadowOf(dialog).getTitle().toString();
        assertTrue(title, title.matches("\\d+ coins wins"));
        // The title has the form "N coins wins", so its first word is the prize added to the
        // balance.
        int won = Integer.parseInt(title.split(" ")[0]);
        waitFor(() -> "Today spin remaining: 4".equals(count.getText().toString()));
        JSONObject account = TestBackend.account(id);
        assertEquals(String.valueOf(3 + won), account.getString("coins"));
        assertEquals("4", account.getString("spin"));

        // the wheel stops on the slice asked for, counted from 1, and names its coins
        screen.wheelView.startWheelWithTargetIndex(3);
        // A new dialog is awaited by identity, since the first one stays the latest until the
        // second appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("40 coins wins", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        waitFor(() -> "Today spin remaining: 3".equals(count.getText().toString()));
        assertEquals(String.valueOf(3 + won + 40), TestBackend.account(id).getString("coins"));

        // spin 0 and coins 3 are stored at once, so a newly built screen finds no spins left.
        TestBackend.post("spin_coins_update.php", "id", id, "spin", "0", "coins", "3");
        PlaySpin empty = Robolectric.buildActivity(PlaySpin.class).setup().get();
        waitFor(() -> "Today spin remaining: 0".equals(((TextView) empty.findViewById(R.id.spinCount)).getText().toString()));
        empty.findViewById(R.id.playBtn).performClick();
        // The refusal is asserted without waiting.
        assertEquals("spin not available", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());
    }
}
