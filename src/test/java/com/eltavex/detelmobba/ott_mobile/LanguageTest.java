/*
 * Robolectric tests that a chosen language is saved in the default preferences, applied to the
 * locale and resources, and applied again when the application receives a configuration change.
 */
package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void choosingSerbianSavesItAppliesItAndReturnsToSettings() throws Exception {
        TestSupport.logIn();
        GlobalActivity global = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        shadowOf(global).clickMenuItem(GlobalActivity.SECTION_SETTINGS);
        Intent toSettings = shadowOf(global).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();

        ((ListPreference) settings.findPreference("language_list")).setValue("Serbian");
        // setValue above saved the choice, and because setup() resumed SettingsActivity, its
        // registered listener starts LoadLanguageActivity.
        assertEquals("Serbian", PreferenceManager.getDefaultSharedPreferences(settings).getString("language_list", ""));
        Intent toLoad = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoadLanguageActivity.class.getName(), toLoad.getComponent().getClassName());

        LoadLanguageActivity load = Robolectric.buildActivity(LoadLanguageActivity.class, toLoad).setup().get();
        // Building LoadLanguageActivity sets both the default Locale and the resources'
        // configuration to the saved language.
        assertEquals("sr", Locale.getDefault().getLanguage());
        assertEquals("sr", load.getResources().getConfiguration().locale.getLanguage());
        // The return to settings does not happen at once, so the test waits for the started
        // intent.
        TestSupport.waitFor("SettingsActivity again", () -> shadowOf(load).peekNextStartedActivity() != null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configurationChangeKeepsTheSavedLanguage() {
        CustomApplication application = (CustomApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the saved language is present before the configuration
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("language_list", "Slovenian").commit();
        Configuration english = new Configuration(application.getResources().getConfiguration());
        english.locale = Locale.ENGLISH;
        // An incoming English configuration must not win, and the application restores the saved
        // Slovenian locale.
        application.onConfigurationChanged(english);
        assertEquals("sl", Locale.getDefault().getLanguage());
        assertEquals("sl", application.getResources().getConfiguration().locale.getLanguage());
    }
}
