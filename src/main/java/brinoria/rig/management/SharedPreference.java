/*
 * Reads and writes keys in one private preferences file named by PREFS_NAME, so every screen and
 * test that passes any Context of the app sees the same values.
 */
package brinoria.rig.management;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, kept in Android's SharedPreferences. A key never set reads as "" or 0.
 */
public class SharedPreference {
    public static final String PREFS_NAME = "rig_management";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        // apply() saves in the background but updates the in-memory values at once, so a read
        // right after it sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
