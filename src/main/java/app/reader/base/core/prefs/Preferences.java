package app.reader.base.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences; ReaderApplication calls init once at start.
 */
public class Preferences {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
