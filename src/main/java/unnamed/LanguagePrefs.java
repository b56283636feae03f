package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language code the user chose in the drawer, "" until one is chosen.
 */
public class LanguagePrefs {
    private static final String PREFS = "language";
    private static final String KEY = "code";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getLanguage(Context context) {
        return prefs(context).getString(KEY, "");
    }

    /**
     * Written at once: MainActivity.restartApp ends the process right after saving.
     */
    public static void saveLanguage(Context context, String code) {
        prefs(context).edit().putString(KEY, code).commit();
    }
}
