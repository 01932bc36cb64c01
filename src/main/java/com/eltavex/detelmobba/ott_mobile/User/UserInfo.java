/*
 * Keeps an account's id, mail, parent, token and profile, and publishes itself through a static
 * field.
 */
package com.eltavex.detelmobba.ott_mobile.User;

/**
 * The logged-in user. Each new UserInfo becomes the one GetInstance returns.
 */
public class UserInfo
{
    private static UserInfo instance;
    private int _id;
    private String _mail, _parent;
    private IToken _token;
    private ProfileInfo _profileInfo;

    public UserInfo(int id, String mail, String parent, Token token, ProfileInfo profileInfo)
    {
        _id = id;
        _mail = mail;
        _parent = parent;
        _token = token;
        _profileInfo = profileInfo;
        // The last UserInfo constructed replaces any earlier one, and GetInstance returns null
        // until one is built.
        instance = this;
    }

    public static UserInfo GetInstance()
    {
        return instance;
    }

    public IToken GetToken()
    {
        return _token;
    }

    public ProfileInfo GetProfileInfo()
    {
        return _profileInfo;
    }
}
