package com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil;

import java.util.Map;

/**
 * A request's path below BASE_URL and the data that goes with it.
 */
public class RequestParams
{
    private String _url;
    private Map<String, String> _data;

    public RequestParams(String url, Map<String, String> data)
    {
        _url = url;
        _data = data;
    }

    public String GedAditionalURL()
    {
        return _url;
    }

    public Map<String, String> GetData()
    {
        return _data;
    }
}
