/*
 * Binds promotions to RecyclerView rows showing title, price and image, and can narrow the rows to
 * one category. The displayed list is the caller's own list object, while _realData is a copy of
 * its starting contents. FilterElementsByCategory rebuilds the displayed list from that copy, and
 * ClearList empties it without touching the copy. Each change calls notifyDataSetChanged so the
 * whole list is bound again.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PromoViewAdapter extends RecyclerView.Adapter<PromoViewAdapter.PromoViewHolder>
{
    /**
     * The constructor makes this the caller's list, so clearing or filtering here also changes
     * that list.
     */
    ArrayList<PromoListInformation> _data = new ArrayList<>();
    /**
     * Full set taken at construction; items added to the caller's list afterwards are not seen by
     * filtering.
     */
    ArrayList<PromoListInformation> _realData = new ArrayList<>();
    private LayoutInflater _inflater;
    private Context _context;

    public PromoViewAdapter(Context context, ArrayList<PromoListInformation> data)
    {
        _context = context;
        Log.e("Inflater", (context == null) + "");
        _inflater = LayoutInflater.from(context);
        _data = data;
        _realData = new ArrayList<PromoListInformation>(data);
    }
    public void FilterElementsByCategory(String category)
    {
        _data.clear();
        for(PromoListInformation promoInfo : _realData)
        {
            Log.e("Cat", promoInfo.get_category());
            // Matching ignores case, and ALL in any case keeps every item; for example, with
            // categories Sport and Film, sport keeps only Sport and all keeps both.
            if(promoInfo.get_category().equalsIgnoreCase(category) || category.equalsIgnoreCase("ALL"))
            {
                _data.add(promoInfo);
            }
        }
        notifyDataSetChanged();
    }
    public void ClearList()
    {
        _data.clear();
        notifyDataSetChanged();
    }
    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = _inflater.inflate(R.layout.promo_element, parent, false);
        return new PromoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position)
    {
        holder.title.setText( _data.get(position).get_title().toUpperCase() );
        // Every second row is grey, set on each bind because holders are recycled.
        holder.view.setBackgroundColor(position % 2 == 1 ? Color.parseColor("#dfdede") : Color.TRANSPARENT);
        // From API 24 the flag-taking fromHtml is used, since older versions offer only the
        // single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // The price is upper-cased and followed by a bold red RSD suffix, so 1200 shows as
            // 1200 RSD.
            holder.price.setText(Html.fromHtml( _data.get(position).get_price().toUpperCase() + " <font color=\"#ba1418\"><b>RSD</b></font>" , Html.FROM_HTML_MODE_LEGACY) );
        }
        else
        {
            holder.price.setText(Html.fromHtml( _data.get(position).get_price().toUpperCase() + " <font color=\"#ba1418\"><b>RSD</b></font>") );
        }

        // Only an empty string skips loading; fit with centerInside shrinks the whole image into
        // the view without cropping.
        if( !_data.get(position).get_imageURL().equalsIgnoreCase(""))
        {
            Picasso.with(_context).load(_data.get(position).get_imageURL() ).fit().centerInside().into(holder.image);
        }
        else
        {
            // A recycled holder must not keep the image of the promotion it showed before.
            Picasso.with(_context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
    }


    @Override
    public int getItemCount() {
        return _data.size();
    }

    class PromoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView price;
        ImageView image;
        public View view;
        /**
         * Looks up the three child views once per holder, so binding does not search the layout
         * again.
         */
        public PromoViewHolder(View itemView)
        {
            super(itemView);
            view = itemView;
            title = (TextView)itemView.findViewById(R.id.promo_element_text);
            price = (TextView)itemView.findViewById(R.id.promo_element_price);
            image = (ImageView)itemView.findViewById(R.id.promo_element_image);
        }
    }
}
