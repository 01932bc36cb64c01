package com.eltavex.detelmobba.ott_mobile.Player.commands;

/**
 * Marker interface with no members; NullableInput and URL_Input implement it.
 */
public interface IInput
{
}
