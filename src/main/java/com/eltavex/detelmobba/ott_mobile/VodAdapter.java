/*
 * Binds a list of VodInformation items to grid cells that show a title and an image. getCount
 * follows the size of the list passed in, which is held by reference, not copied, so changes to it
 * show once the view redraws. getView inflates a fresh vod_element layout for each position, sets
 * the title and loads the image with Picasso, fitted and center-cropped.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VodAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VodInformation> _data = new ArrayList<VodInformation>();
    public VodAdapter(Context context, ArrayList<VodInformation> vodInformationArray)
    {
        this.context = context;
        _data = vodInformationArray;
    }
    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.vod_element, null);
        TextView textView = (TextView) gridView.findViewById(R.id.vod_title);

        textView.setText(_data.get(position).Get_title());
        ImageView imageView = (ImageView)gridView.findViewById(R.id.vod_image);
        // An empty image URL skips the Picasso load, and the ImageView keeps whatever the layout
        // defines.
        if (!_data.get(position).Get_imageURL().isEmpty())
            Picasso.with(context).load(_data.get(position).Get_imageURL()).fit().centerCrop().into(imageView);

        return gridView;
    }
}
