/*
 * Gives screens a context whose configuration carries the saved language; each activity passes the
 * result to super.attachBaseContext, so the layouts it inflates resolve strings in that locale.
 */
package com.renlania;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Applies the saved display language ("en" or "hi") to a context, so the screen attached to it
 * resolves its strings in that language.
 */
final class LocaleHelper {

    static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // A copy, so the current configuration object is not modified on the newer path.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        // Before API 17 there is no configuration context, so the shared resources are updated in
        // place and the same context is returned.
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }
}
