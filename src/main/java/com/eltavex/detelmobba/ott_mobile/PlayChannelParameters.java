/*
 * Keeps the parameters of one channel to play in a single, lazily created shared instance: Set
 * stores all six values at once and the getters read them back. Each Set replaces every value;
 * before the first call the strings are null and the ID is 0.
 */
package com.eltavex.detelmobba.ott_mobile;

public class PlayChannelParameters
{
    private static PlayChannelParameters instance;
    private String streamURL, watchingToken, channelName, videoImage, streamName;
    private int channelID;
    public static PlayChannelParameters GetInstance()
    {
        if(instance == null) instance = new PlayChannelParameters();
        return instance;
    }

    public void Set(String URL, String token, String channel_name, String video_image, int channel_id, String stream_name)
    {
        streamURL = URL;
        watchingToken = token;
        channelName = channel_name;
        videoImage = video_image;
        channelID = channel_id;
        streamName =  stream_name;
    }

    public String GetStreamURL()
    {
        return streamURL;
    }

    public String GetWatchingToken() { return watchingToken; }

    public String GetChannelName()
    {
        return channelName;
    }

    public String GetVideoImage()
    {
        return videoImage;
    }

    public int GetChannelID()
    {
        return channelID;
    }

    public String GetStreamName()
    {
        return streamName;
    }

}
