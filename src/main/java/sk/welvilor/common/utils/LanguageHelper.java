package sk.welvilor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Switches the locale of the context's resources, so views inflated afterwards use that
     * language.
     */
    public static void SetLanguage(Context context, String languageCode) {
        Resources resources = context.getResources();
        // A copy, so the current configuration changes only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        // Only the language is set, so the locale carries no country.
        config.locale = new Locale(languageCode);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
