/*
 * Adapts a list of RecordedInfo to rows of the epg_element layout, using its favourite_indicator
 * image as an edit icon. Each holder stores its bound position and reports it to one of two
 * callbacks on a click: a tap on the icon goes to ShowEpgDetailInfo, and a tap elsewhere on the
 * row goes to StartEPGVideoFromList. The adapter holds the caller's list by reference, so
 * CelarData empties the caller's list too.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of recordings in epg_element rows. A tap on the icon opens the edit popup, a tap anywhere
 * else plays the recording.
 */
public class RecordedListAdapter extends RecyclerView.Adapter<RecordedListAdapter.RecordViewHolder>
{
    ArrayList<RecordedInfo> _data;
    private LayoutInflater _inflater;
    ShowEpgDetailInfo _showEpgDetailInfo;
    StartEPGVideoFromList _startEPGVideoFromList;

    public RecordedListAdapter(Context context, ArrayList<RecordedInfo> data, ShowEpgDetailInfo showEpgDetailInfo, StartEPGVideoFromList startEPGVideoFromList)
    {
        _inflater = LayoutInflater.from(context);
        _data = data;
        _showEpgDetailInfo = showEpgDetailInfo;
        _startEPGVideoFromList = startEPGVideoFromList;
    }

    /** Recordings have no airing highlight, so there is nothing to switch off. */
    public void SetSelectionActive(Boolean state)
    {
    }

    /** Empties the list; the caller sends the notify. */
    public void CelarData()
    {
        _data.clear();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new RecordViewHolder(_inflater.inflate(R.layout.epg_element, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position)
    {
        // Names are shown in upper case.
        holder.title.setText(_data.get(position).GetName().toUpperCase());
        // Stored on bind so that the click handler reports the position this holder was last bound
        // to.
        holder._position = position;
        // Even rows are light grey and odd rows white; for example, rows 0 and 2 are grey and row
        // 1 is white.
        holder.view.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#eeeeee" : "#ffffff"));
        holder.title.setTextColor(Color.parseColor("#696969"));
    }

    @Override
    public int getItemCount()
    {
        return _data.size();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        int _position;
        TextView title;
        ImageView editIcon;
        View view;

        RecordViewHolder(View v)
        {
            super(v);
            view = v;
            title = (TextView) v.findViewById(R.id.epg_title);
            editIcon = (ImageView) v.findViewById(R.id.favourite_indicator);
            v.setOnClickListener(this);
            // The row and the icon share this one listener, and onClick tells them apart by the
            // view that was clicked.
            editIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (v == editIcon)
                _showEpgDetailInfo.ShowEPGDetailInfo(_position);
            else
                _startEPGVideoFromList.Start(_position);
        }
    }
}
