/*
 * Callback that EPGViewAdapter calls with the tapped programme entry itself.
 */
package com.eltavex.detelmobba.ott_mobile;

public interface IStartEPGVideoFromVideoPlayer {
    void StartEPG(EPGChannelInfo epgChannelInfo);
}
