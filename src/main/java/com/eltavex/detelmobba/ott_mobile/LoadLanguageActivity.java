/*
 * Shows a loading screen and applies the language saved in the default shared preferences to the
 * default Locale and the base context's resources. Two seconds later it opens SettingsActivity.
 * The delayed step goes through a Handler, and onDestroy drops everything pending on it so
 * settings cannot open after this screen is destroyed. As in CustomApplication, three stored names
 * map to locales and any other value changes nothing.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import java.util.Locale;

public class LoadLanguageActivity extends Activity {
    /**
     * The Handler is bound to the main thread's looper, so the delayed runnable runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_language);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("");
        // The language is applied before the delay starts, so SettingsActivity is created with the
        // new locale.
        SetLanguage();
        // The loading screen stays for 2000 ms, and this activity is not finished here, so Back
        // from settings returns to it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenSettings();
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A runnable still pending would open the settings from a screen that is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void OpenSettings()
    {
        Intent intent = new Intent(this,SettingsActivity.class);
        startActivity(intent);
    }

    private void SetLanguage()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Log.e("LANGUAGEDDD: ", sharedPreferences.getString("language_list", ""));
        // A missing key yields an empty string, which reaches default and changes nothing.
        switch (sharedPreferences.getString("language_list", "")) {
            case "English":
                // Below API 17 no language is applied.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // An empty language and country give the root locale, so the default resources
                    // are used.
                    Locale locale = new Locale("", "");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            null);
                    // Besides updating the resources, this passes the new configuration to this
                    // activity's own configuration callback.
                    onConfigurationChanged(config);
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
                    onConfigurationChanged(config);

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
