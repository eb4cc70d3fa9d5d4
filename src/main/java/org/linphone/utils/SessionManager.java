/*
 * Keeps session flags in the app's private "session" preferences file: each write is queued with
 * apply, and logoutUser erases every key in that file, not just the login flags.
 */
package org.linphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session, stored on the device.
 */
public class SessionManager {
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void setBooleanData(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void logoutUser() {
        prefs.edit().clear().apply();
    }
}
