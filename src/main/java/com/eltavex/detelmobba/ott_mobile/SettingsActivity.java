/*
 * Builds the settings screen from R.xml.settings and watches the default shared preferences while
 * the screen is in the foreground, reacting to one key only.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The language setting ("language_list"). A change starts LoadLanguageActivity, which applies it.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // addPreferencesFromResource binds these entries to the default shared preferences, the
        // same store the listener below watches.
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered here and removed in onPause, so only changes made while this screen is
        // resumed reach onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The listener fires for each changed key, and every key but this one is ignored.
        if ("language_list".equals(key))
            startActivity(new Intent(this, LoadLanguageActivity.class));
    }
}
