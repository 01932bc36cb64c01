/*
 * Stores the token under the key "token" in the private "cache" preferences, and can wipe every
 * key there. commit writes synchronously on the calling thread.
 */
package com.eltavex.detelmobba.ott_mobile.Cash;

import android.content.Context;

/**
 * Keeps the session token in the app's private "cache" preferences.
 */
public class CacheSystem
{
    private static final String CACHE = "cache";

    public static void SaveTokenInCache(String token, Context context)
    {
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    public static void ClearAllCache(Context context)
    {
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
