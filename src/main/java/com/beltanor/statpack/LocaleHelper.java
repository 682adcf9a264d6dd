package com.beltanor.statpack;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    /**
     * Returns the context with the app's language applied, before any resource is read. The app
     * follows the device's language.
     */
    public static Context onAttach(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        return context.createConfigurationContext(config);
    }
}
