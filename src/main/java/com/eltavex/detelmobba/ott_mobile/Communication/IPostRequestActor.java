/*
 * Declares a single Notify method that returns a String.
 */
package com.eltavex.detelmobba.ott_mobile.Communication;

public interface IPostRequestActor {

    public String Notify();
}
