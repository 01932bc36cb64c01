/*
 * Lists programme guide entries in a RecyclerView and lets the user filter them by title. The
 * constructor snapshots the full list into _realData, and SetFilterString rebuilds the shown list
 * from that snapshot, so each filter applies to all entries and never only to the previous result.
 * Each bind compares the entry's start and end clock times with the current time. When the entry
 * is dated today and selection is active, the row airing now is painted green and its position is
 * kept for GetCurentSelectedPosition, while other rows alternate grey and white. A tap on a row
 * starts that programme and a tap on the favourite icon opens its details, both by position.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EPGListViewAdapter extends RecyclerView.Adapter<EPGListViewAdapter.ChannelViewHolder> {
    ArrayList<EPGChannelInfo> _data = new ArrayList<>();
    /**
     * This is the full, unfiltered list taken once in the constructor, and every filter reads from
     * it.
     */
    ArrayList<EPGChannelInfo> _realData = new ArrayList<>();
    private Context _context;
    /**
     * When false, no row counts as airing now, so every row gets the plain striped colours.
     */
    private Boolean selectionActive = true;
    private LayoutInflater _inflater;
    int _currentEPG = 0;
    StartEPGVideoFromList _startEPGVideoFromList;
    int _rowCounter = 0;
    ShowEpgDetailInfo _showEpgDetailInfo;
    private String _filterString = "";
    public EPGListViewAdapter(final Context context, final ArrayList<EPGChannelInfo> data, ShowEpgDetailInfo showEpgDetailInfo, StartEPGVideoFromList startEPGVideoFromList) {
        _context = context;
        _inflater = LayoutInflater.from(context);
        // _data is the caller's list itself, so the clear and add in SetFilterString change that
        // list too.
        _data = data;
        _realData = new ArrayList<EPGChannelInfo>(_data);
        _showEpgDetailInfo = showEpgDetailInfo;
        _startEPGVideoFromList = startEPGVideoFromList;
    }

    public void SetSelectionActive(Boolean state)
    {
        selectionActive = state;
    }

    public void CelarData()
    {
        // Only the shown list is emptied, and _realData is untouched, so a later SetFilterString
        // brings the entries back.
        _data.clear();
    }

    public void SetFilterString(String str)
    {
        _filterString = str;
        _data.clear();
        // Positions change with the filter; the airing row sets it again when it is bound.
        _currentEPG = 0;

        for(EPGChannelInfo epgChannelInfo : _realData)
        {
            // This is a case-insensitive substring match, so an empty filter keeps every title and
            // "news" keeps "Evening News".
            if(epgChannelInfo.GetTitle().toLowerCase().contains(str.toLowerCase()))
            {
                _data.add(epgChannelInfo);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = _inflater.inflate(R.layout.epg_element, parent, false);
        return new ChannelViewHolder(view);
    }

    /**
     * Set while binding the row that is airing now. It stays 0 until such a row has been bound, and
     * goes back to 0 when the filter changes.
     */
    public int GetCurentSelectedPosition() {

        return _currentEPG;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {


        holder.title.setText(_data.get(position).GetTitle().toUpperCase());
        holder.time.setText(_data.get(position).GetShortStartTime().toUpperCase());
        holder._position = position;

        SimpleDateFormat df = new SimpleDateFormat("HH:mm");

        try {
            // Only hours and minutes are parsed, so both dates fall on the same base day and
            // compare by clock time alone.
            Date dateStart = new SimpleDateFormat("HH:mm").parse(_data.get(position).GetShortStartTime());
            Date dateEnd = new SimpleDateFormat("HH:mm").parse(_data.get(position).GetShortEndTime());
            // A programme that ends after midnight ends on the next day.
            if (dateEnd.before(dateStart)) dateEnd = new Date(dateEnd.getTime() + DateUtils.DAY_IN_MILLIS);

            // Formatting now as HH:mm and parsing it back drops the date and seconds, which puts
            // now on the same base day. Example: for 23:30–00:30 at 23:45, now is after 23:30 and
            // before 00:30 plus a day, so the row counts as airing.
            Date dayOfToday = df.parse(new SimpleDateFormat("HH:mm").format(new Date()));

            // The full start timestamp decides whether the entry is dated today, and an entry from
            // another day is never marked as airing.
            Date epgStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_data.get(position).GetStartTime());

            if(DateUtils.isToday(epgStartDate.getTime()) && selectionActive) {
                // Both bounds are strict, so at exactly the start minute or the end minute the row
                // is not marked.
                if (dayOfToday.after(dateStart) && dayOfToday.before(dateEnd)) {
                    holder.view.setBackgroundColor(Color.parseColor("#22c592"));
                    holder.title.setTextColor(Color.parseColor("#ffffff"));
                    holder.time.setTextColor(Color.parseColor("#522b95"));
                    holder.addToWatchList.setImageResource(R.drawable.favorite_button_selected);
                    // The last airing row bound wins, and a row that has not been bound yet cannot
                    // set this.
                    _currentEPG = position;
                }
                else {
                    holder.view.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.title.setTextColor(Color.parseColor("#696969"));
                    holder.time.setTextColor(Color.parseColor("#522b95"));
                    holder.addToWatchList.setImageResource(R.drawable.favorite_button);

                    // Even positions are grey and odd positions white, which gives striped rows.
                    if(position % 2 == 0)
                    {
                        holder.view.setBackgroundColor(Color.parseColor("#eeeeee"));
                    }
                    else {
                        holder.view.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
            else{
                holder.view.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.title.setTextColor(Color.parseColor("#696969"));
                holder.time.setTextColor(Color.parseColor("#522b95"));
                holder.addToWatchList.setImageResource(R.drawable.favorite_button);

                if(position % 2 == 0)
                {
                    holder.view.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                else {
                    holder.view.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

        } catch (ParseException e) {
            // If parsing fails, the title and time are already set but the colours and icon stay
            // as the recycled view last had them.
            e.printStackTrace();
        }
        ++_rowCounter;
    }

    @Override
    public int getItemCount() {

        return _data.size();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int _position;
        TextView title;
        TextView time;
        ImageView addToWatchList;
        public View view;

        public ChannelViewHolder(View v) {

            super(v);
            view = v;
            title = (TextView) v.findViewById(R.id.epg_title);
            time = (TextView) v.findViewById(R.id.epg_time);
            addToWatchList = (ImageView) v.findViewById(R.id.favourite_indicator);
            v.setOnClickListener(this);
            addToWatchList.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The icon has its own listener, so tapping it opens the details instead of starting
            // playback.
            if(v.getId() == addToWatchList.getId())
            {
                _showEpgDetailInfo.ShowEPGDetailInfo(_position);
            }
            else {
                _startEPGVideoFromList.Start(_position);
            }

        }
    }
}
