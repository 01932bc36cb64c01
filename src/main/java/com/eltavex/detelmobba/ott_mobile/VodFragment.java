/*
 * Builds a two-column grid, requests the video list with the current user's token, and fills the
 * grid when the response reaches Notify. The grid is created in onCreateView and reused by Notify,
 * so Notify depends on the view having been built first.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility.JSONParser;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Video on demand in a grid.
 */
public class VodFragment extends Fragment implements IPostRequestObservable
{
    GridView _gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _gridView = new GridView(getContext());
        _gridView.setNumColumns(2);
        Map<String, String> data = new HashMap<>();
        // Requires a logged-in user, because UserInfo.GetInstance() returns null until a UserInfo
        // has been constructed.
        data.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());
        GetRequestTask getRequestTask = new GetRequestTask(getActivity());
        getRequestTask.SendRequest(new RequestParams(getString(R.string.GET_VOD), data));
        getRequestTask.AddObserver(this);
        return _gridView;
    }

    @Override
    public void Notify(String result)
    {
        ArrayList<VodInformation> videos = new ArrayList<>();
        try
        {
            JSONArray items = JSONParser.GetJSONObject(result).getJSONArray("items");
            for (int i = 0; i < items.length(); i++)
            {
                // Each item needs "title" and "image" strings; a missing key throws JSONException
                // and ends the loop.
                videos.add(new VodInformation(items.getJSONObject(i).getString("title"), items.getJSONObject(i).getString("image")));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the grid shows the items read before the failure, or
        // none.
        _gridView.setAdapter(new VodAdapter(_gridView.getContext(), videos));
    }
}
