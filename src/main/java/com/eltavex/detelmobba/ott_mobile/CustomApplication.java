/*
 * Re-applies the language saved in the default shared preferences each time the application's
 * configuration changes, so the locale the system pushes in is replaced by the chosen one. The
 * stored "language_list" value selects one of three locales, and both the default Locale and the
 * base context's resources are updated with it. Any other value, including a missing key, leaves
 * the configuration as the system set it.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class CustomApplication extends Application {
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // This runs after super, so the chosen locale overrides the one the system has just
        // applied.
        SetLanguage();
    }

    private void SetLanguage()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Log.e("LANGUAGEDDD: ", sharedPreferences.getString("language_list", ""));
        // A missing key yields an empty string, which falls to default and changes nothing.
        switch (sharedPreferences.getString("language_list", "")) {
            case "English":
                // Below API 17 no locale is applied, even for a known language.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // An empty language and country give the root locale, so the default resources
                    // are used.
                    Locale locale = new Locale("", "");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    // The fresh Configuration carries only the locale, and null metrics leave the
                    // display metrics unchanged.
                    getBaseContext().getResources().updateConfiguration(config,
                            null);
                }
                break;
            case "Serbian":
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Locale locale = new Locale("sr", "RS");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            null);
                }
                break;
            case "Slovenian":
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Locale locale = new Locale("sl", "SI");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            null);
                }
                break;
            default:
                break;
        }
    }
}
