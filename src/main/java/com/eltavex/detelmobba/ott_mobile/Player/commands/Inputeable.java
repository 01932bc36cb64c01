/*
 * Generic interface whose single method returns an input of type T.
 */
package com.eltavex.detelmobba.ott_mobile.Player.commands;

public interface Inputeable<T>
{
    /**
     * The command classes in this package supply URL_Input as T.
     */
    T GetInput();
}
