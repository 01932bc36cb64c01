/*
 * Callback the channel list uses to report a tapped row's position.
 */
package com.eltavex.detelmobba.ott_mobile;

public interface IPlayVideoFromList {

    void PlayVideo(int position);
}
