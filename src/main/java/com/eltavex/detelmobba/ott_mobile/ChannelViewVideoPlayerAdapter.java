/*
 * Shows channels in a RecyclerView, one row per channel, with the name in upper case and a
 * thumbnail that Picasso loads, or a built-in play icon when the thumbnail URL is empty. The host
 * supplies the list and callbacks, and a tap on a row reports that row's bound position through
 * IPlayVideoFromList. MarkChannelAsPlayed stores one channel ID, and every later bind paints that
 * channel's row green. Each bind also writes the row's position back into its
 * ChannelListInformation, which is where FindPositionOfChannel reads it from.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChannelViewVideoPlayerAdapter extends RecyclerView.Adapter<ChannelViewVideoPlayerAdapter.ChannelViewHolder> {
    ArrayList<ChannelListInformation> _data = new ArrayList<ChannelListInformation>();
    private Context _context;
    private LayoutInflater _inflater;
    private IPlayVideoFromList _playVideoFromList;
    private IFavoriteChannelPost _iFavoriteChannelPost;
    /**
     * -1 means no channel is being watched, and the bind checks for it before comparing IDs, so
     * while it is -1 no row is highlighted.
     */
    int _watchingChannelID = -1;

    public ChannelViewVideoPlayerAdapter(final Context context, final ArrayList<ChannelListInformation> data, IPlayVideoFromList playVideoFromList, IFavoriteChannelPost iFavoriteChannelPost) {
        _context = context;
        _inflater = LayoutInflater.from(context);
        _data = data;
        _playVideoFromList = playVideoFromList;
        _iFavoriteChannelPost = iFavoriteChannelPost;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = _inflater.inflate(R.layout.channel_elemet_video, parent, false);
        return new ChannelViewHolder(view);
    }

    /**
     * The full redraw clears the old highlight and paints the new one, so at most one channel ID
     * is highlighted at a time.
     */
    public void MarkChannelAsPlayed(int channelID)
    {
        _watchingChannelID = channelID;
        notifyDataSetChanged();
    }

    public void SetNewList(ArrayList<ChannelListInformation> newList)
    {
        // The adapter keeps the caller's list reference, not a copy.
        _data = newList;
        notifyDataSetChanged();
    }

    /**
     * Positions are recorded only when a row is bound, so the answer reflects the last bind of
     * that channel. A channel not in the list gives -1.
     */
    public int FindPositionOfChannel(int channelID)
    {
        // This is a linear scan, and if IDs repeat the first matching entry wins.
        for(ChannelListInformation channelListInformation : _data)
        {
            if(channelListInformation.GetID() == channelID){
                Log.e("CID",""+channelListInformation.GetPositionInLayout());
                return channelListInformation.GetPositionInLayout();
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {

        holder.title.setText(_data.get(position).GetName().toUpperCase());
        // GetThumbURL must not return null, because isEmpty is called on it directly.
        if(!_data.get(position).GetThumbURL().isEmpty()) {
            Picasso.with(_context).load(_data.get(position).GetThumbURL()).into(holder.thumbImage);
        }
        else
        {
            Picasso.with(_context).load(R.drawable.play_icon_home).into(holder.thumbImage);
        }
        // Views are recycled, so the holder's position is refreshed on every bind and a tap always
        // reports the row the holder now shows.
        holder._position = position;

        // Only the background differs between the two branches, and the title is black in both.
        if(_watchingChannelID != -1 && _data.get(position).GetID() == _watchingChannelID)
        {
            holder.view.setBackgroundColor(Color.parseColor("#22c592"));
            holder.title.setTextColor(Color.parseColor("#000000"));
        }
        else {
            holder.view.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.title.setTextColor(Color.parseColor("#000000"));
        }

         // The position is recorded only on bind, so an entry that has not been bound by this
         // adapter holds no position from it.
         _data.get(position).SetPositionInLayout(position);
    }

    @Override
    public int getItemCount() {

        return _data.size();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int _position;
        TextView title;
        ImageView thumbImage;
        public View view;

        public ChannelViewHolder(View v) {

            super(v);
            view = v;
            title = (TextView) v.findViewById(R.id.channel_name_video_player);
            thumbImage = (ImageView) v.findViewById(R.id.thumbImage_video_player);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {

           // This passes the list position, not the channel ID, so the host must index the same
           // list the adapter is showing.
           _playVideoFromList.PlayVideo(_position);

        }
    }
}
