/*
 * Declares a single accessor that returns a token's value as a String.
 */
package com.eltavex.detelmobba.ott_mobile.User;

public interface IToken
{
    String GetTokenValue();
}
