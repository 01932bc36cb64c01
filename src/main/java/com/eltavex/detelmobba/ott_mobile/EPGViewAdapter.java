/*
 * Shows a channel's programme list inside the video player, one row per entry with its title and
 * start time. The constructor finds today's entry that is airing now by clock time and marks its
 * position. MarkEpgAsCurrent and RemoveMark later move or clear that mark, and each bind paints
 * the marked row green. Separately, the start time of the entry airing now is drawn in square
 * brackets. A tap passes the row's entry itself, not its position, to
 * IStartEPGVideoFromVideoPlayer.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EPGViewAdapter extends RecyclerView.Adapter<EPGViewAdapter.ChannelViewHolder> {
   ArrayList<EPGChannelInfo> _data = new ArrayList<>();
    private Context _context;
    private LayoutInflater _inflater;
    IStartEPGVideoFromVideoPlayer _startEPGVideoFromList;

    public EPGViewAdapter(final Context context, final ArrayList<EPGChannelInfo> data,IStartEPGVideoFromVideoPlayer startEPGVideoFromList ) {
        _context = context;
        _inflater = LayoutInflater.from(context);
        _data = data;
        _startEPGVideoFromList = startEPGVideoFromList;

        // Preselects today's program that is airing now. If several match, the last one wins. If
        // none match, the value stays -1. The field initializer for _currentEPGPosition runs before
        // this body, so it does not overwrite the result.
        for(int i = 0; i < _data.size(); ++i)
        {
            try {
                Date dateStart = new SimpleDateFormat("HH:mm").parse(_data.get(i).GetShortStartTime());
                Date dateEnd = new SimpleDateFormat("HH:mm").parse(_data.get(i).GetShortEndTime());
                // An end earlier than the start means the programme runs past midnight, so a day
                // is added to the end.
                if (dateEnd.before(dateStart)) dateEnd = new Date(dateEnd.getTime() + DateUtils.DAY_IN_MILLIS);

                // Now is reduced to its clock time on the same base day as the parsed programme
                // times.
                Date dayOfToday = new SimpleDateFormat("HH:mm").parse(new SimpleDateFormat("HH:mm").format(new Date()));

                Date epgStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_data.get(i).GetStartTime());

                // Entries dated on another day are never preselected.
                if(DateUtils.isToday(epgStartDate.getTime())) {
                    if (dayOfToday.after(dateStart) && dayOfToday.before(dateEnd)) {

                        _currentEPGPosition = i;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = _inflater.inflate(R.layout.epg_element_video, parent, false);
        return new ChannelViewHolder(view);
    }
    /**
     * -1 means no row is marked, and the bind compares it with each position, so -1 marks none.
     */
    int _currentEPGPosition = -1;

    public int GetCurentSelectedPosition()
    {
       return _currentEPGPosition;
    }

    public void MarkEpgAsCurrent(EPGChannelInfo epgChannelInfo)
    {
        // indexOf matches by equals, and an entry that is not in the list gives -1, which clears
        // the mark.
        _currentEPGPosition = _data.indexOf(epgChannelInfo);
        notifyDataSetChanged();
    }

    public void RemoveMark()
    {
        _currentEPGPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        holder.title.setText(_data.get(position).GetTitle().toUpperCase());
        // The holder keeps the entry, so a tap sends the entry shown on the row and not an index.
        holder.info = _data.get(position);
        holder._position = position;

        try {
            Date dateStart = new SimpleDateFormat("HH:mm").parse(_data.get(position).GetShortStartTime());
            Date dateEnd = new SimpleDateFormat("HH:mm").parse(_data.get(position).GetShortEndTime());
            // A programme that ends after midnight ends on the next day.
            if (dateEnd.before(dateStart)) dateEnd = new Date(dateEnd.getTime() + DateUtils.DAY_IN_MILLIS);

            Date dayOfToday = new SimpleDateFormat("HH:mm").parse(new SimpleDateFormat("HH:mm").format(new Date()));

            Date epgStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_data.get(position).GetStartTime());

            if(DateUtils.isToday(epgStartDate.getTime())) {
                if (dayOfToday.after(dateStart) && dayOfToday.before(dateEnd)) {
                    // The brackets flag the entry airing now, independent of the green mark, which
                    // MarkEpgAsCurrent may have put on another row.
                    holder.time.setText("["+_data.get(position).GetShortStartTime().toUpperCase() + "]");
                }
                else
                {
                    holder.time.setText(_data.get(position).GetShortStartTime().toUpperCase());
                }
            }
            else {
                holder.time.setText(_data.get(position).GetShortStartTime().toUpperCase());
            }

        } catch (ParseException e) {
        // If parsing fails, the time text stays as the recycled view last showed it.
        e.printStackTrace();
        }

        // Only the background differs between the two branches, and the text colours are the same
        // in both.
        if(_currentEPGPosition == position) {
            holder.view.setBackgroundColor(Color.parseColor("#22c592"));
            holder.title.setTextColor(Color.parseColor("#000000"));
            holder.time.setTextColor(Color.parseColor("#522b95"));
        }
        else {
            holder.view.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.title.setTextColor(Color.parseColor("#000000"));
            holder.time.setTextColor(Color.parseColor("#522b95"));
        }
    }

    @Override
    public int getItemCount() {

        return _data.size();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int _position;
        TextView title;
        TextView time;
        EPGChannelInfo info;
        public View view;

        public ChannelViewHolder(View v) {

            super(v);
            view = v;
            title = (TextView) v.findViewById(R.id.epg_title_video_player);
            time = (TextView) v.findViewById(R.id.epg_time_video_player);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            _startEPGVideoFromList.StartEPG(info);
        }
    }
}
