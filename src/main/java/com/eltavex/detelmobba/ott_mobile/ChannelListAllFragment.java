/*
 * Lists every channel and starts playback of the tapped one. onCreateView builds a bare
 * RecyclerView whose adapter holds _channelList itself, then sends the channel request with this
 * fragment as the observer. Notify refills that same list in place and notifies the adapter. The
 * static SendChannelsRequest and ParseChannels are also used by BuffetFragment, and the Shows hook
 * lets ChannelListFavoritesFragment keep only favorites. PlayVideo puts the channel's stream data
 * into PlayChannelParameters before opening VideoPlayerActivity.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import org.json.JSONObject;

/**
 * Every channel from the backend. A tap plays the channel in VideoPlayerActivity.
 */
public class ChannelListAllFragment extends Fragment implements IPostRequestObservable, IPlayVideoFromList, IFavoriteChannelPost
{
    /**
     * The adapter holds this list by reference, so it is cleared and refilled rather than
     * reassigned.
     */
    ArrayList<ChannelListInformation> _channelList = new ArrayList<>();
    ChannelViewVideoPlayerAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        _adapter = new ChannelViewVideoPlayerAdapter(getContext(), _channelList, this, this);
        recyclerView.setAdapter(_adapter);
        // Each newly created view sends a fresh request, so the list reloads whenever the view is
        // rebuilt.
        SendChannelsRequest(getActivity(), this);
        return recyclerView;
    }

    /** The first page of up to 500 channels, as the players ask for them. */
    static void SendChannelsRequest(Activity activity, IPostRequestObservable observer)
    {
        Resources resources = activity.getResources();
        Map<String, String> data = new HashMap<>();
        data.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());
        GetRequestTask getRequestTask = new GetRequestTask(activity);
        // The numbers are appended as text: the channel path, then the page key and 1, then the
        // per-page key and 500, which asks for page 1 with 500 entries.
        getRequestTask.SendRequest(new RequestParams(resources.getString(R.string.GET_ALL_CHANNEl_URL)
                + resources.getString(R.string.GET_ALL_CHANNEl_PAGE_URL) + 1
                + resources.getString(R.string.GET_ALL_CHANNEl_PER_PAGE_URL) + 500, data));
        getRequestTask.AddObserver(observer);
    }

    /** A channel with a missing field ends the list, as in the players. */
    static ArrayList<ChannelListInformation> ParseChannels(String result)
    {
        ArrayList<ChannelListInformation> channels = new ArrayList<>();
        try
        {
            JSONArray items = JSONParser.GetJSONObject(result).getJSONArray("items");
            for (int i = 0; i < items.length(); i++)
            {
                JSONObject item = items.getJSONObject(i);
                // Only the first provider resource supplies the stream URL and stream name. An
                // empty providerResources array throws, which ends parsing at that item.
                JSONObject provider = item.getJSONArray("providerResources").getJSONObject(0);
                // media is optional. A missing media object gives an empty thumb instead of ending
                // the list.
                JSONObject media = item.optJSONObject("media");
                // positionInLayout is set to the item's index in the reply, counted before any
                // Shows filtering.
                channels.add(new ChannelListInformation(item.getString("name"), media == null ? "" : media.optString("thumb"),
                        provider.optString("url"), item.getString("watchingToken"), item.getBoolean("isFavorite"),
                        item.getInt("id"), i, provider.optString("stream_name")));
            }
        }
        catch (JSONException e)
        {
            // Channels parsed before the failure are still returned.
            e.printStackTrace();
        }
        return channels;
    }

    /**
     * Hook for subclasses. Here every parsed channel is kept.
     */
    protected boolean Shows(ChannelListInformation channel)
    {
        return true;
    }

    @Override
    public void Notify(String result)
    {
        // Cleared first so that a repeated reply replaces the list instead of appending to it.
        _channelList.clear();
        for (ChannelListInformation channel : ParseChannels(result))
        {
            if (Shows(channel))
                _channelList.add(channel);
        }
        _adapter.notifyDataSetChanged();
    }

    @Override
    public void PlayVideo(int position)
    {
        // position indexes the filtered _channelList, which is what the adapter shows.
        ChannelListInformation channel = _channelList.get(position);
        PlayChannelParameters.GetInstance().Set(channel.GetStreamURL(), channel.GetWatchingToken(), channel.GetName(),
                channel.GetThumbURL(), channel.GetID(), channel.GetStreamName());
        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        // Only the ID travels as an extra; the other stream data goes through
        // PlayChannelParameters.
        intent.putExtra("channelID", channel.GetID());
        startActivity(intent);
    }

    @Override
    public void SetFavorites(int channelID)
    {
    }

    @Override
    public void RemoveFromFavorites(int channelID)
    {
    }
}
