/*
 * Holds one channel as parsed from the channel reply: display name, thumbnail, stream URL and
 * stream name, watching token, favorite flag and server ID. Every field is fixed at construction
 * except the layout position, which has a setter. ParseChannels sets that position to the item's
 * index in the reply.
 */
package com.eltavex.detelmobba.ott_mobile;

/**
 * One channel of the channel list.
 */
public class ChannelListInformation
{
    private String _name, _thumbURL, _streamURL, _watchingToken, _streamName;
    private Boolean _isFavorite;
    private int _id, _positionInLayout;

    public ChannelListInformation(String name, String thumbURL, String streamURL, String watchingToken, Boolean isFavorite, int id, int positionInLayout, String streamName)
    {
        _name = name;
        _thumbURL = thumbURL;
        _streamURL = streamURL;
        _watchingToken = watchingToken;
        _isFavorite = isFavorite;
        _id = id;
        _positionInLayout = positionInLayout;
        _streamName = streamName;
    }

    public String GetName() { return _name; }

    public String GetThumbURL() { return _thumbURL; }

    public String GetStreamURL() { return _streamURL; }

    public String GetWatchingToken() { return _watchingToken; }

    public Boolean GetIsFavorite() { return _isFavorite; }

    public int GetID() { return _id; }

    public String GetStreamName() { return _streamName; }

    public int GetPositionInLayout() { return _positionInLayout; }

    public void SetPositionInLayout(int position) { _positionInLayout = position; }
}
