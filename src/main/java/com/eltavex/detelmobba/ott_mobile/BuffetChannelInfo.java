/*
 * Holds one programme entry together with its channel ID, which is passed to the EPGChannelInfo
 * constructor and also kept here, and GetChannelID returns this kept copy.
 */
package com.eltavex.detelmobba.ott_mobile;

public class BuffetChannelInfo extends EPGChannelInfo {
    private int channelID = -1;

    public BuffetChannelInfo(String title, String shortStartTime, String shortEndTime, String startTime, String endTime, String epgWatchURL, String times, int channelID) {
        super(title,shortStartTime,shortEndTime,startTime,endTime,epgWatchURL,times, channelID);
        this.channelID = channelID;

    }

    @Override
    public int GetChannelID() {
        return channelID;
    }
}
