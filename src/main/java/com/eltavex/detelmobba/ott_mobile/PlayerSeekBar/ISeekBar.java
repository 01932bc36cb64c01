/*
 * Declares an empty interface; implementers have no methods to supply.
 */
package com.eltavex.detelmobba.ott_mobile.PlayerSeekBar;

public interface ISeekBar
{
}
