/*
 * Callback interface with one method that takes a channel ID.
 */
package com.eltavex.detelmobba.ott_mobile;

public interface IEPGSelectChannel {
    void SetChannelEPG(int channelID);
}
