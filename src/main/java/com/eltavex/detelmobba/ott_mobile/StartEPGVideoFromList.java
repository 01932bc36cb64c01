/*
 * Callback that starts playback of a list item by its index.
 */
package com.eltavex.detelmobba.ott_mobile;

public interface StartEPGVideoFromList {
    void Start(int ndx);
}
