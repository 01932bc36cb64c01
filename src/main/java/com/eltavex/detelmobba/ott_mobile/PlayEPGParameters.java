/*
 * Shares one lazily created instance holding a stream URL, channel ID, EPG list and date. Set
 * replaces all four together, and the getters return them, giving null or 0 before the first Set.
 */
package com.eltavex.detelmobba.ott_mobile;

import java.util.ArrayList;

public class PlayEPGParameters
{
    private static PlayEPGParameters instance;
    private String streamURL, _epgDate;
    private ArrayList<EPGChannelInfo> _channelInfoList;
    private int channelID;

    public static PlayEPGParameters GetInstance()
    {
        if(instance == null) instance = new PlayEPGParameters();
        return instance;
    }

    public void Set(String URL, int channel_id, ArrayList< EPGChannelInfo> epgChannelInfo, String epgDate)
    {
        streamURL = URL;
        channelID = channel_id;
        // The list is stored by reference, so later changes the caller makes to it show through
        // GetEPGChannelInfo.
        _channelInfoList = epgChannelInfo;
        _epgDate = epgDate;
    }

    public String GetStreamURL()
    {
        return streamURL;
    }

    public int GetChannelID() { return channelID; }

    public ArrayList< EPGChannelInfo > GetEPGChannelInfo() { return _channelInfoList; }

    public String GetEpgDate() { return _epgDate;   }
}
