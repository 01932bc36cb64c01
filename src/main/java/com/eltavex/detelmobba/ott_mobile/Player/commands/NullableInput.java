/*
 * Class implementing IInput that carries no fields or behaviour.
 */
package com.eltavex.detelmobba.ott_mobile.Player.commands;

public class NullableInput implements IInput
{

}
