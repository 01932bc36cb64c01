/*
 * Shows one channel's programme guide for the current day, with a title search. onCreateView
 * requests the channel list through ChannelListAllFragment.SendChannelsRequest and fills the
 * spinner from the reply. Picking a channel calls SetChannelEPG, which requests that day's guide
 * and builds a new adapter over a fresh _epgList. Text typed in the search field goes to the
 * adapter's SetFilterString once an adapter exists. The adapter calls back into ShowEPGDetailInfo
 * and Start with an index into _epgList, and Start hands the whole list and the stored _date to
 * PlayEPGParameters before opening VideoEPGActivity.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.eltavex.detelmobba.VideoEPGActivity;
import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility.JSONParser;
import com.eltavex.detelmobba.ott_mobile.SearchList.ISearchable;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The programme guide: today's programmes of the channel chosen in the spinner, searchable by
 * title. A tap on a row plays it in VideoEPGActivity; a tap on its icon shows its details.
 */
public class BuffetFragment extends Fragment implements IEPGSelectChannel, ISearchable, ShowEpgDetailInfo, StartEPGVideoFromList
{
    /**
     * Replaced as a whole by the channel reply, and spinner positions index into it, so it must
     * stay in step with the spinner's names.
     */
    ArrayList<ChannelListInformation> _channels = new ArrayList<>();
    ArrayList<EPGChannelInfo> _epgList = new ArrayList<>();
    EPGListViewAdapter _adapter;
    RecyclerView _recyclerView;
    NDSpinner _channelSpinner;
    /**
     * Date of the last guide request, formatted as yyyy-MM-dd. Start passes it on so that the
     * player works with the same day.
     */
    String _date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_buffet, container, false);
        _recyclerView = (RecyclerView) view.findViewById(R.id.buffet_epg_list);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        _channelSpinner = (NDSpinner) view.findViewById(R.id.buffet_channels);
        _channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to _channels because the spinner's names were built
                // from that list in the same order.
                SetChannelEPG(_channels.get(position).GetID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((EditText) view.findViewById(R.id.buffet_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so clearing the field passes an empty
                // phrase to Search.
                Search(s.toString());
            }
        });
        // The spinner has no entries until this reply arrives, so no guide can be requested before
        // then.
        ChannelListAllFragment.SendChannelsRequest(getActivity(), new IPostRequestObservable() {
            @Override
            public void Notify(String result) {
                _channels = ChannelListAllFragment.ParseChannels(result);
                ArrayList<String> names = new ArrayList<>();
                for (ChannelListInformation channel : _channels)
                    names.add(channel.GetName());
                _channelSpinner.setAdapter(new ArrayAdapter<>(_channelSpinner.getContext(),
                        android.R.layout.simple_spinner_dropdown_item, names));
            }
        });
        return view;
    }

    /** Loads today's guide of the channel. */
    @Override
    public void SetChannelEPG(int channelID)
    {
        // The date is taken when the request is made, so a request sent after midnight asks for
        // the new day.
        _date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> data = new HashMap<>();
        data.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());
        GetRequestTask getRequestTask = new GetRequestTask(getActivity());
        // The path is GET_EPG_INFO + "/" + channelID + "?date=" + _date; for example, channel 12
        // gives ".../12?date=" followed by today's date. The token goes in the request data, not
        // in the path.
        getRequestTask.SendRequest(new RequestParams(getString(R.string.GET_EPG_INFO) + "/" + channelID + "?date=" + _date, data));
        getRequestTask.AddObserver(new IPostRequestObservable() {
            @Override
            public void Notify(String result) {
                // A new list instead of clear(), so a previous channel's programmes never mix in.
                // If a field is missing, the items parsed before it are kept and the rest are
                // dropped.
                _epgList = new ArrayList<>();
                try {
                    JSONArray items = JSONParser.GetJSONObject(result).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // Both the short and the full start and end times are kept, and the empty
                        // string fills the times slot.
                        _epgList.add(new BuffetChannelInfo(item.getString("title"), item.getString("shortStartTime"),
                                item.getString("shortEndTime"), item.getString("starttime"), item.getString("endtime"),
                                item.getString("catchup_tv_url"), "", item.getInt("channel_id")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The fragment is passed twice, once as the detail-info callback and once as the
                // start callback.
                _adapter = new EPGListViewAdapter(_recyclerView.getContext(), _epgList, BuffetFragment.this, BuffetFragment.this);
                _recyclerView.setAdapter(_adapter);
            }
        });
    }

    @Override
    public void Search(String searchPhrase)
    {
        // Null until the first guide reply arrives, so typing before then has no effect.
        if (_adapter != null)
            _adapter.SetFilterString(searchPhrase);
    }

    @Override
    public void ShowEPGDetailInfo(int ndx)
    {
        EPGChannelInfo epg = _epgList.get(ndx);
        new AlertDialog.Builder(getContext()).setTitle(epg.GetTitle())
                .setMessage(epg.GetShortStartTime() + " - " + epg.GetShortEndTime())
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void Start(int ndx)
    {
        EPGChannelInfo epg = _epgList.get(ndx);
        // The whole day's list and the date go along with the chosen programme's URL and channel
        // ID.
        PlayEPGParameters.GetInstance().Set(epg.GetEPGWatchURL(), epg.GetChannelID(), _epgList, _date);
        Intent intent = new Intent(getContext(), VideoEPGActivity.class);
        // The date also travels in the intent as the epgDate extra.
        intent.putExtra("epgDate", _date);
        startActivity(intent);
    }
}
