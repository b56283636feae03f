package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Makes the context's resources, and the default Locale, use the language of code. "" keeps
     * the system's language.
     */
    public static void applyLanguage(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Locale locale = toLocale(code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The Locale of a language code such as "zh"; "" gives the default Locale.
     */
    public static Locale toLocale(String code) {
        return TextUtils.isEmpty(code) ? Locale.getDefault() : new Locale(code);
    }
}
