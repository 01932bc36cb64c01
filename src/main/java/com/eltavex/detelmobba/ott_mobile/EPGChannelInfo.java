/*
 * Holds one guide entry: its title, its short and full start and end times, the URL to watch it
 * and its channel ID. All values are fixed at construction. BuffetFragment creates entries as
 * BuffetChannelInfo and passes an empty times string.
 */
package com.eltavex.detelmobba.ott_mobile;

/**
 * One programme of a channel's guide.
 */
public class EPGChannelInfo
{
    private String _title, _shortStartTime, _shortEndTime, _startTime, _endTime, _epgWatchURL, _times;
    private int _channelID;

    public EPGChannelInfo(String title, String shortStartTime, String shortEndTime, String startTime, String endTime, String epgWatchURL, String times, int channelID)
    {
        _title = title;
        _shortStartTime = shortStartTime;
        _shortEndTime = shortEndTime;
        _startTime = startTime;
        _endTime = endTime;
        _epgWatchURL = epgWatchURL;
        _times = times;
        _channelID = channelID;
    }

    public String GetTitle() { return _title; }

    public String GetShortStartTime() { return _shortStartTime; }

    public String GetShortEndTime() { return _shortEndTime; }

    public String GetStartTime() { return _startTime; }

    public String GetEndTime() { return _endTime; }

    public String GetEPGWatchURL() { return _epgWatchURL; }

    public int GetChannelID() { return _channelID; }
}
