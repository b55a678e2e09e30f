/*
 * Runs the app's launcher screen under Robolectric against the backend from TestBackend and prints
 * what it shows, asserting nothing. It asks the package manager which activity answers a MAIN and
 * LAUNCHER intent in this package, then builds and shows that activity. It then walks its view
 * tree depth first, prints one line per visible text view, and ends with the latest toast.
 */
package com.zentetix.diamondtopup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test: launches the activity that the manifest marks
 * LAUNCHER under Robolectric, against the backend stand-in, and prints what its screen shows.
 * Left out of the test run (pom.xml); run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        // Gives the device a known ANDROID_ID of its own, apart from the value the tests use.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "start-device");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; with no launcher activity in the manifest, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // visible() attaches the window so the decor view has its children laid out to print.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().visible().get();
        System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ") ==");
        print(activity.getWindow().getDecorView());
        // Prints null when the screen has shown no toast.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print no name; otherwise the resource entry name follows the
            // class name, then the text if any, and for an edit field its hint.
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println(view.getClass().getSimpleName() + id
                    + (text.getText().length() > 0 ? ": \"" + text.getText() + "\"" : "")
                    + (view instanceof EditText ? " (hint \"" + text.getHint() + "\")" : ""));
        }
        // Recursion reaches every descendant, so a text view nested at any depth is printed in
        // layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
