/*
 * Empty implementation of IPlayerAction with no members of its own.
 */
package com.eltavex.detelmobba.ott_mobile.Player.commands;

import com.eltavex.detelmobba.ott_mobile.Player.IPlayerAction;

public class PlayerAction implements IPlayerAction
{
}
