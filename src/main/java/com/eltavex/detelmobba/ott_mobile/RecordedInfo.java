package com.eltavex.detelmobba.ott_mobile;

/**
 * One recording: its name, the URL it plays from and its ID on the server.
 */
public class RecordedInfo
{
    private String _name, _watchingURL;
    private int _id;

    public RecordedInfo(String name, String watchingURL, int id)
    {
        _name = name;
        _watchingURL = watchingURL;
        _id = id;
    }

    public String GetName() { return _name; }

    public String GetWatchingURL() { return _watchingURL; }

    public int GetID() { return _id; }
}
