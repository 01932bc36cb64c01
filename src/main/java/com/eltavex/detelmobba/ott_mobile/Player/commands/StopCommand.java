/*
 * Command that holds the URL_Input passed at construction and exposes it only through GetInput.
 */
package com.eltavex.detelmobba.ott_mobile.Player.commands;

public class StopCommand implements IPlayerCommand, Inputeable<URL_Input>
{
    private URL_Input _input;

    public StopCommand(URL_Input input)
    {
        // The reference is kept without any check or copy.
        _input = input;
    }

    @Override
    public URL_Input GetInput()
    {
        return _input;
    }
}
