/*
 * Callback pair that adds or removes a channel by its ID.
 */
package com.eltavex.detelmobba.ott_mobile;

public interface IFavoriteChannelPost {

    void SetFavorites(int channelID);
    void RemoveFromFavorites(int channelID);
}
