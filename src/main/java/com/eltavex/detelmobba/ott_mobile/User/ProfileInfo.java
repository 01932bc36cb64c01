/*
 * Holds a user's profile fields as passed to the constructor; only the language can be read back,
 * through GetLanguage, and nothing changes after construction.
 */
package com.eltavex.detelmobba.ott_mobile.User;

import java.util.Date;

public class ProfileInfo
{
    private String _firstName, _lastName, _phone, _language;
    private Date _birthDate;

    public ProfileInfo(String firstName, String lastName, String phone, Date birthDate, String language)
    {
        _firstName = firstName;
        _lastName = lastName;
        _phone = phone;
        _birthDate = birthDate;
        _language = language;
    }

    public String GetLanguage()
    {
        return _language;
    }
}
