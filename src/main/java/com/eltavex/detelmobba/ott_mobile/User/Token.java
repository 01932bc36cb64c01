/*
 * Wraps a token string and returns it unchanged through IToken's GetTokenValue.
 */
package com.eltavex.detelmobba.ott_mobile.User;

public class Token implements IToken
{
    private String _value;

    public Token(String value)
    {
        _value = value;
    }

    @Override
    public String GetTokenValue()
    {
        return _value;
    }
}
