/*
 * Checks that every home button opens its screen. Buttons and screens are parallel arrays, clicked
 * and matched index by index, so adding a button means adding both entries at the same position.
 * The privacy button is last, which is why the intent left in opened after the loop is the one
 * whose title and address extras are checked.
 */
package com.zentetix.diamondtopup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.quiz, R.id.spin, R.id.refer, R.id.shop, R.id.Wallet, R.id.Profile, R.id.Privacy};
        Class<?>[] screens = {QuizPermission.class, PlaySpin.class, ReferActivity.class, Withdraw.class,
                UserWallet.class, UserProfile.class, WebPage.class};
        Intent opened = null;
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        assertEquals("Privacy Policy", opened.getStringExtra("title"));
        assertEquals("https://server.example/apps/diamond_topup/privacy.php", opened.getStringExtra("url"));
    }
}
