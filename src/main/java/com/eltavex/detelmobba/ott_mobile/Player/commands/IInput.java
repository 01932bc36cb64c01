package com.eltavex.detelmobba.ott_mobile.Player.commands;

/**
 * Marker interface with no members; NullableInput is the implementer here.
 */
public interface IInput
{
}
