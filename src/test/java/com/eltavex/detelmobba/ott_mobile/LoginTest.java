/*
 * Robolectric tests of the login screen, launched from the launcher intent against a backend
 * started by TestSupport. They check the locked form while a request runs, what a successful login
 * stores and applies, and how a rejected login is reported and unlocks the form.
 */
package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity activity;

    @Before
    public void launchAsTheLauncherDoes() throws Exception {
        TestSupport.startBackend();
        // The launch intent comes from the manifest, so the assertion below checks that
        // MainActivity is the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    private void logIn(String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void rightPasswordKeepsTokenAppliesLanguageAndOpensGlobal() throws Exception {
        logIn(TestSupport.USER, TestSupport.PASSWORD);
        // While the request runs, the form is locked and the progress bar shows; these checks run
        // before the response is handled.
        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
        assertFalse(activity.findViewById(R.id.username).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        // Login finishes asynchronously, and the GlobalActivity intent is the signal that it is
        // done.
        TestSupport.waitFor("GlobalActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GlobalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String token = UserInfo.GetInstance().GetToken().GetTokenValue();
        // The token has 32 characters and is also cached in the "cache" preferences file.
        assertEquals(32, token.length());
        assertEquals(token, activity.getSharedPreferences("cache", 0).getString("token", null));
        assertEquals("Serbian", UserInfo.GetInstance().GetProfileInfo().GetLanguage());
        // The profile's language is applied to the default Locale and stored as the settings
        // value.
        assertEquals("sr", Locale.getDefault().getLanguage());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Serbian", preferences.getString("language_list", ""));
        assertEquals(TestSupport.USER, preferences.getString("username", ""));
        // Only the user name is remembered, and the password must not be stored.
        assertFalse(preferences.contains("password"));
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndUnlocks() throws Exception {
        logIn(TestSupport.USER, "wrong");
        TestSupport.waitFor("the error toast", () -> ShadowToast.getLatestToast() != null);
        // The toast puts "Error: " in front of the backend's message.
        assertEquals("Error: Wrong username or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
        assertTrue(activity.findViewById(R.id.password).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // On failure the form unlocks, the progress bar is gone and no screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
