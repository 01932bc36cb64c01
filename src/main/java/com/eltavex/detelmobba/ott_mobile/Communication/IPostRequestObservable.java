package com.eltavex.detelmobba.ott_mobile.Communication;

/**
 * Receives the body of a server reply.
 */
public interface IPostRequestObservable
{
    void Notify(String input);
}
