/*
 * Empty implementation of IInput, declaring no members of its own.
 */
package com.eltavex.detelmobba.ott_mobile.Player.commands;

public class URL_Input implements IInput
{
}
