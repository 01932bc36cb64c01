/*
 * Callback that opens the detail view of a list item by index.
 */
package com.eltavex.detelmobba.ott_mobile;

public interface ShowEpgDetailInfo {
    void ShowEPGDetailInfo(int ndx);
}
