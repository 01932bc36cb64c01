/*
 * Lists the user's recordings and lets the user play, rename or delete one. SendRequest sends a
 * GET with the user's token and registers this fragment as the observer. Notify parses the reply
 * into RecordedInfo items and rebuilds the adapter, which calls back into ShowEPGDetailInfo and
 * Start with a list index. Rename and delete go through a full-screen popup, and each reply clears
 * the list and fetches it again. The context, activity and resources fields are cached in
 * onCreateView because the request callbacks read them.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eltavex.detelmobba.ott_mobile.Communication.DeleteRequestTaskWithToken;
import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility.JSONParser;
import com.eltavex.detelmobba.ott_mobile.Communication.PutRequestTask;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordedFragment extends Fragment implements IPostRequestObservable, IEPGSelectChannel,ShowEpgDetailInfo,StartEPGVideoFromList {
    private OnFragmentInteractionListener mListener;
    RecyclerView _recyclerViewEpg;
    /**
     * Read only by FindChannelPosition.
     */
    ArrayList<ChannelListInformation> _channelList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Context context;
    private Activity activity;
    private Resources resources;
    public static RecordedFragment newInstance(String param1, String param2) {
        return new RecordedFragment();
    }
    private int _curentChannelID;
    public RecordedListAdapter adapter;
    /**
     * Replaced with a new list on each Notify; the indices passed to ShowEPGDetailInfo and Start
     * index into it, so they must come from the adapter built on this same list.
     */
    ArrayList<RecordedInfo> _channelEPGInfo;
    /**
     * Holds a string resource ID, not the URL itself; SendRequest resolves it through resources on
     * every call.
     */
    protected int _recordsURL = R.string.GET_RECORDS;
    public RecordedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Shared by ShowEPGDetailInfo, its listeners and SetChannelEPG; each new popup replaces the
     * reference, so dismiss acts on the most recently shown one.
     */
    PopupWindow popupWindow = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recorded, container, false);
        _recyclerViewEpg = (RecyclerView) view.findViewById(R.id.epg_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The spinner shows at once because SendRequest below starts the first load; Notify turns
        // it off when the reply arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh empties the visible list first, then reloads; Notify installs a
                // new adapter when the reply comes.
                ClearList();
                SendRequest();
            }
        });
        // Each is set only while still null, so it keeps the value from the first view creation;
        // SendRequest and Notify read these fields rather than calling the getters.
        if (context == null)
            context = getContext();
        if (activity == null)
            activity = getActivity();
        if (resources == null)
            resources = getResources();
        SendRequest();
        return view;
    }

    private void SendRequest()
    {
        GetRequestTask req = new GetRequestTask(activity);
        Map<String, String> map = new HashMap<>();
        // The current session token is the only request parameter.
        map.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());
        req.SendRequest(new RequestParams(resources.getString(_recordsURL), map));
        // The reply body arrives in this fragment's Notify.
        req.AddObserver(this);
    }

    private void ClearList()
    {
        adapter.CelarData();
        // Without this the RecyclerView would keep drawing the rows it already laid out.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, otherwise attaching throws a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void SetChannelEPG(int ID) {
        // Stores the chosen channel, empties the list and closes the popup last opened by
        // ShowEPGDetailInfo.
        _curentChannelID = ID;
        adapter.CelarData();
        adapter.notifyDataSetChanged();
        popupWindow.dismiss();
    }

    /**
     * Returns the index of the first channel whose ID matches, or the list size when none does;
     * for IDs [4, 9, 12], ID 9 gives 1 and ID 5 gives 3.
     */
    private int FindChannelPosition(int ID)
    {
        int i = 0;
        for (ChannelListInformation c : _channelList)
        {
            if (c.GetID() == ID)
                break;
            else
                i++;
        }

        return i;
    }

    @Override
    public void ShowEPGDetailInfo(final int EPG_ID) {

        LayoutInflater layoutInflater
                = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.pop_up_records_edit, null);
        // Full screen and focusable, so the title EditText can take keyboard input.
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        final EditText _title = (EditText)popupView.findViewById(R.id.pop_up_set_records_change_video_name);
        // Prefills the editor with the recording's current name.
        _title.setText(_channelEPGInfo.get(EPG_ID).GetName());



        final Button btnDelete = (Button)popupView.findViewById(R.id.pop_up_set_records_delete);
        btnDelete.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The popup closes and the toast shows before the server replies; the list reloads
                // when the anonymous observer's Notify runs.
                popupWindow.dismiss();
                Toast.makeText(getContext(), "Video deleted!", Toast.LENGTH_SHORT).show();
                DeleteRequestTaskWithToken delete = new DeleteRequestTaskWithToken(activity);
                Map<String, String> map = new HashMap<>();
                // The edited title is sent with the delete as the name parameter.
                map.put("name", _title.getText().toString());
                delete.SendRequest(new RequestParams(resources.getString(R.string.DELETE_RECORDS) + "/" + _channelEPGInfo.get(EPG_ID).GetID(), map));
                delete.AddObserver(new IPostRequestObservable() {
                    @Override
                    public void Notify(String result) {
                        Log.e("result delete",result);
                        ClearList();
                        SendRequest();
                    }
                });
            }
        });

        // Any touch that reaches the popup's root view closes it; returning false leaves the event
        // unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });

        final Button btnDismiss = (Button)popupView.findViewById(R.id.pop_up_set_records_close);
        // A touch listener, not a click listener, so the popup closes on the first touch event,
        // such as the initial press.
        btnDismiss.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                popupWindow.dismiss();
                return false;
            }
        });

        final Button btnSave = (Button)popupView.findViewById(R.id.pop_up_set_records_save);
        // Saving runs on a click. It sends PUT to base/recordID with the edited title and reloads
        // on reply.
        btnSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                popupWindow.dismiss();
                Toast.makeText(getContext(), "Changes saved", Toast.LENGTH_SHORT).show();
                PutRequestTask req = new PutRequestTask(activity);
                Map<String, String> map = new HashMap<>();
                map.put("name", _title.getText().toString());
                req.SendRequest(new RequestParams(resources.getString(R.string.RENAME_RECORDS) + "/" + _channelEPGInfo.get(EPG_ID).GetID(), map));
                req.AddObserver(new IPostRequestObservable() {
                    @Override
                    public void Notify(String result) {
                        Log.e("result rename",result);
                        ClearList();
                        SendRequest();
                    }
                });
            }
        });
    }

    @Override
    public void Start(int EPG_NDX) {
        Log.e("Play video:",""+EPG_NDX);

        // The player parameters are set globally before the activity starts: URL, record ID, null,
        // and the current time as Date.toString text; the same URL also goes in the streamURL
        // extra.
        PlayEPGParameters.GetInstance().Set(_channelEPGInfo.get(EPG_NDX).GetWatchingURL(), _channelEPGInfo.get(EPG_NDX).GetID(), null, new Date().toString());
        Intent intent = new Intent(this.getContext(), RecordingsVideoActivity.class);
        intent.putExtra("streamURL",_channelEPGInfo.get(EPG_NDX).GetWatchingURL());
        startActivity(intent);
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void Notify(String result) {
        Log.e("Result: ",result);
        // A fresh list each time, so a failed parse leaves an empty or partly filled list rather
        // than the previous one.
        _channelEPGInfo = new ArrayList<>();
        try {
            JSONObject obj = JSONParser.GetJSONObject(result);

            // Expects an object with an items array whose entries carry name, url and id; a
            // missing key throws JSONException.
            JSONArray arr = obj.getJSONArray("items");
            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject epg = arr.getJSONObject(i);
                String name = epg.getString("name");
                String m3u8 = epg.getString("url");
                int id = epg.getInt("id");

                RecordedInfo epgInfo = new RecordedInfo(name, m3u8, id);
                _channelEPGInfo.add(epgInfo);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the main activity is started, yet execution continues below and
            // builds the adapter from the items parsed before the error.
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        // The fragment is passed twice, as the detail-info and the start-video callback; a new
        // adapter and layout manager are installed on every reply.
        adapter = new RecordedListAdapter(context, _channelEPGInfo, this,this);
        // Row selection mode is turned off for this list.
        adapter.SetSelectionActive(false);
        _recyclerViewEpg.setAdapter(adapter);
        _recyclerViewEpg.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout.setRefreshing(false);

    }
}
