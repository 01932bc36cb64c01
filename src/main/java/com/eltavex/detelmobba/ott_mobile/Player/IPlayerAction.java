/*
 * Declares an empty interface in the player package, with no members.
 */
package com.eltavex.detelmobba.ott_mobile.Player;

public interface IPlayerAction {

	
}
