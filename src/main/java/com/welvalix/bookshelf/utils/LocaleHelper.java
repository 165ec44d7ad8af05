/*
 * Both methods read MMBookshelf.isAppEngLanguage at call time, so they follow the latest choice
 * saved through AppPreferences.
 */
package com.welvalix.bookshelf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.welvalix.bookshelf.MMBookshelf;

import java.util.Locale;

/**
 * Puts the app's chosen language (English or Myanmar) into the configuration of a context.
 */

public class LocaleHelper {

    private static Locale getAppLocale() {
        // true gives English; false gives the locale with language code "my", Burmese.
        return MMBookshelf.isAppEngLanguage ? Locale.ENGLISH : new Locale("my");
    }

    /**
     * A context whose resources resolve for the chosen language.
     */
    public static Context wrapContext(Context context) {
        // The configuration is copied so the source context's own configuration stays unchanged;
        // createConfigurationContext returns a new context carrying the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getAppLocale());
        return context.createConfigurationContext(configuration);
    }

    /**
     * Sets the chosen language on the activity's own resources.
     */
    public static void applyLocale(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getAppLocale());
        // Unlike wrapContext, this changes the activity's existing Resources in place, so later
        // lookups through them use the locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
