/*
 * Stores the signed-in user's name, email and id as three strings in a private preferences file
 * and reads them back as a map. On log out it wipes the file and restarts at the login screen.
 */
package com.zentetix.diamondtopup.method;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zentetix.diamondtopup.UserLogin;

import java.util.HashMap;

/**
 * Keeps the signed-in user (name, email and id) in SharedPreferences.
 */
public class UserMethod {
    private static final String PREF_NAME = "user_session";
    private final Context context;
    private final SharedPreferences preferences;

    public UserMethod(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so
     * userDetails called right after already sees them; calling again overwrites all three.
     */
    public void userSessionMethod(String name, String email, String id) {
        preferences.edit()
                .putString("name", name)
                .putString("email", email)
                .putString("id", id)
                .apply();
    }

    /**
     * Every key is always present in the map; a value is null when no session is stored, as after
     * logOut, so callers must check get("id") for null.
     */
    public HashMap<String, String> userDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put("name", preferences.getString("name", null));
        user.put("email", preferences.getString("email", null));
        user.put("id", preferences.getString("id", null));
        return user;
    }

    /**
     * Forgets the user and opens the login screen as a new task, so that Back does not return
     * to the signed-in screens.
     */
    public void logOut() {
        // clear() removes every key in this preferences file, not only the three set here.
        preferences.edit().clear().apply();
        Intent intent = new Intent(context, UserLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
