/*
 * Every read and write goes through preferences(context), which also points the static field at
 * that context's file. Writes use commit, so they reach disk before the call returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings as strings in the SharedPreferences file "SAVE". A key never saved reads as "0".
 */
public class PreferenceHelper {
    /** The file of the last context handed in, for putBoolean, which takes none. */
    private static SharedPreferences preferences;

    private static SharedPreferences preferences(Context context) {
        preferences = context.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        return preferences;
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "0");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * Needs an earlier getString or putString call, or no file is set yet.
     */
    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
