/*
 * Runs the login screen: the entered username and password go out in a POST request, and Notify
 * receives the reply through the observer interface. A reply that does not parse as a JSON array
 * is taken as the token; it is kept in _currentToken, and the inner GetMainUserInfo object then
 * sends a GET for the user's profile. That object's Notify reads the names and language, caches
 * the token and applies the locale. SaveUserParameters then stores the username and language and
 * starts GlobalActivity. Error replies or unreadable profiles show a message or just unlock the
 * fields so the user can try again.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltavex.detelmobba.ott_mobile.Cash.CacheSystem;
import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility.JSONParser;
import com.eltavex.detelmobba.ott_mobile.Communication.PostRequestTask;
import com.eltavex.detelmobba.ott_mobile.User.ProfileInfo;
import com.eltavex.detelmobba.ott_mobile.User.Token;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IPostRequestObservable
{
    EditText  _userName;
    EditText  _password;
    ProgressBar _progressBar;
    /**
     * Request parameters of the last login attempt; SaveUserParameters later reads the username
     * from here, so the map must still hold what Login put in.
     */
    Map< String, String > data = new HashMap<>();
    Button _loginButton;
    /**
     * Token text from the login reply with its double quotes stripped; empty until Notify receives
     * a token, then read by GetMainUserInfo when it builds the cached token.
     */
    String  _currentToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        /*Global vars signal that program just started*/
        CacheSystem.ClearAllCache(this);

        // Views are looked up only after setContentView, since findViewById finds nothing before a
        // layout is set.
        GrabFields();

        /** localization settings are read but not applied here */
        SharedPreferences userParams = PreferenceManager.getDefaultSharedPreferences(this);
        userParams.getString("language_list", "");
    }

    private void GrabFields()
    {
        _userName = (EditText)findViewById(R.id.username);
        _password = (EditText)findViewById(R.id.password);
        _loginButton = (Button)findViewById(R.id.loginButton);
        _progressBar = (ProgressBar)findViewById(R.id.progressBar);
    }

    public void ClickOnLogin(View v)
    {
        Login();
    }

    private void Login()
    {
        // Inputs are disabled and the progress bar shown until a reply arrives; the failure
        // branches in both Notify methods unlock them again.
        LockLoginFields(true);

        PostRequestTask postRequestTask = new PostRequestTask(this);
        /** data that is going to be passed to server **/
        data.put("username", _userName.getText().toString());
        data.put("password", _password.getText().toString());
        /** form final form of request, complete with link and parameter map **/
        RequestParams rp = new RequestParams(getResources().getString(R.string.LOGIN_URL), data);
        postRequestTask.SendRequest(rp);
        postRequestTask.AddObserver(this);
    }
    private void OnLoginSuccess()
    {
        Intent intent = new Intent(getApplicationContext(), GlobalActivity.class);
        startActivity(intent);
    }
    @Override
    public void Notify(String input)
    {
        // A null result is treated as success and the raw reply is then the token, while a JSON
        // array is read as a list of error messages.
        JSONArray messageArray = JSONParser.GetJSONArray(input);
        /** on success **/
        if(messageArray == null)
        {
            ProfileInfo currentProfile = new ProfileInfo(" ", " ", "0", new Date(1), "");
            // Quotes are removed because the token arrives as a JSON string, for example "abc"
            // becomes abc.
            UserInfo userInfo = new UserInfo(0,"mail", "parent", new Token(input.replace("\"", "")), currentProfile );
            Log.e("LINK:", "token received");
            /*save temporary token*/
            _currentToken = input.replace("\"", "");
            /*Get needed information from server*/
            GetMainUserInfo getMainUserInfo = new GetMainUserInfo(this, this);
            getMainUserInfo.Send();
        }
        else /*Error*/
        {
            JSONObject messageObject = null;
            try
            {
                // Only the first error's message is shown; if that entry has no message key, the
                // catch below just unlocks the fields without a toast.
                messageObject = messageArray.getJSONObject(0);
                Toast.makeText(getBaseContext(), "Error: " + messageObject.getString("message"), Toast.LENGTH_LONG).show();
                LockLoginFields(false);
            }
            catch (JSONException jsonError)
            {
                jsonError.printStackTrace();
                LockLoginFields(false);
            }
        }
    }

    private void LockLoginFields(boolean lock)
    {
        // Passing true disables all three inputs and shows the progress bar, and false reverses
        // both.
        _loginButton.setEnabled(!lock);
        _userName.setEnabled(!lock);
        _password.setEnabled(!lock);
        if(lock)
        {
            _progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            _progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fills both fields from the default preferences when a username key exists and reports
     * whether it did; the password field gets an empty string when no password is stored.
     */
    private boolean GetUserParametersFromLocal()
    {
        SharedPreferences userParams = PreferenceManager.getDefaultSharedPreferences(this);
        boolean userExists = userParams.contains("username");

        if(userExists)
        {
            _userName.setText(userParams.getString("username",""));
            _password.setText(userParams.getString("password",""));
        }

        return userExists;
    }

    private void SaveUserParameters()
    {
        SharedPreferences userParams = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = userParams.edit();
        editor.putString("username", data.get("username"));
        // The password is not kept on the device; one an older version kept is removed.
        editor.remove("password");
        editor.commit();

        // Preferences are fetched again and committed in a second edit; the language comes from
        // the profile held by UserInfo.GetInstance().
        userParams = PreferenceManager.getDefaultSharedPreferences(this);
        editor = userParams.edit();
        editor.putString("language_list", UserInfo.GetInstance().GetProfileInfo().GetLanguage());
        editor.commit();
        /*Launch Global*/
        OnLoginSuccess();
    }

    /**
     * Removes the stored username and password keys; removing a key that is absent changes
     * nothing.
     */
    private void ClearUserParametesFromLocal()
    {
        SharedPreferences userParams = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = userParams.edit();
        editor.remove("username");
        editor.remove("password");
        editor.commit();
    }

    private  void SetLanguage()
    {
        String languageFromServer = UserInfo.GetInstance().GetProfileInfo().GetLanguage();
        // Only the three names below change the locale, and only on API 17 and up; any other value
        // leaves the locale as it was.
        switch(languageFromServer)
        {
            case "Serbian":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                   Locale srLocal = new Locale("sr", "RS");
                    Locale.setDefault(srLocal);
                    Configuration config = new Configuration();
                    config.locale = srLocal;
                   // updateConfiguration rewrites the base context's resources, then
                   // onConfigurationChanged is called by hand so the activity receives the new
                   // configuration.
                   getBaseContext().getResources().updateConfiguration(config,null);
                    this.onConfigurationChanged(config);
                }
                break;

            case "English":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    // An empty language and country select the default, unqualified resources.
                    Locale enLocal = new Locale("", "");
                    Locale.setDefault(enLocal);
                    Configuration config = new Configuration();
                    config.locale = enLocal;
                    getBaseContext().getResources().updateConfiguration(config,null);
                    this.onConfigurationChanged(config);
                }
                break;

            case "Slovenian":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    Locale slLocal = new Locale("sl", "SI");
                    Locale.setDefault(slLocal);
                    Configuration config = new Configuration();
                    config.locale = slLocal;
                    getBaseContext().getResources().updateConfiguration(config,null);
                    this.onConfigurationChanged(config);
                }
                break;
        }
    }

    /**
     * Second step of login: a GET request carrying the token, whose reply builds the profile and
     * finishes the login.
     */
    private class GetMainUserInfo implements IPostRequestObservable
    {
        Context _context;
        Activity _activity;

        public GetMainUserInfo(Context context, Activity activity)
        {
            _context = context;
            _activity = activity;
        }

        public void Send()
        {
            GetRequestTask getUserRequest = new GetRequestTask(_activity);
            /** data that is going to be passed to server **/
            Map<String, String> data = new HashMap<>();
            // The token is read from UserInfo.GetInstance(), not from _currentToken.
            data.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());

            /** form final form of request, complete with link and parameter map **/
            RequestParams rp = new RequestParams(getResources().getString(R.string.GET_ME), data);

            getUserRequest.SendRequest(rp);
            getUserRequest.AddObserver(this);
        }

        @Override
        public void Notify(String input)
        {
            /*When server responds*/
            Log.e("Result: ", input);
            try
            {
                // first_name and last_name under profile are required; if any of them is missing,
                // the outer catch unlocks the fields and the login stops there.
                JSONObject responseObject = new JSONObject(input);
                JSONObject profile = responseObject.getJSONObject("profile");
                /** Main data **/
                String name = profile.getString("first_name");
                String lastName = profile.getString("last_name");
                /**OPTIONAL,IF IT IS NULL WE WILL DEFAULT TO ENGLISH**/
                String language = "";
                // A missing defaultUserLanguage object or name key falls back to English, which
                // SetLanguage maps to the default locale.
                try
                {
                    JSONObject defaultUserLanguage = responseObject.getJSONObject("defaultUserLanguage");
                    language = defaultUserLanguage.getString("name");
                    Log.e("Language", "Language key: " + language);
                }
                catch (JSONException notLanguageException)
                {
                    language = "English";
                }

                ProfileInfo currentProfile = new ProfileInfo(name, lastName, "0", new Date(1), language );
                UserInfo userInfo = new UserInfo(0,"mail", "parent", new Token(_currentToken), currentProfile );

                 /*Save token in cache*/
                CacheSystem.SaveTokenInCache(_currentToken, _context);

                SetLanguage();
                // Must stay last: it saves the username and language and then starts
                // GlobalActivity, so the token has to be cached and the locale set before it.
                SaveUserParameters();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LockLoginFields(false);
            }
        }
    }
}
