/*
 * Supplies the pages of a ViewPager slider, one page per PromoListInformation in the list given to
 * the constructor, each showing that entry's image, title and text. Pages are inflated on demand
 * in instantiateItem and removed in destroyItem, and the page view itself serves as the key
 * object.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainSliderAdapter extends PagerAdapter
{
    /**
     * The constructor replaces this with the caller's own list object; the list is not copied, so
     * the page count follows that list.
     */
    ArrayList< PromoListInformation > _data = new ArrayList<>();
    Context _context;
    LayoutInflater _layoutInflater;

    public MainSliderAdapter(Context context, ArrayList< PromoListInformation > data)
    {
        _context = context;
        _data = data;
    }

    @Override
    public int getCount()
    {
        return _data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        _layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewElement = _layoutInflater.inflate(R.layout.main_slider_element, container, false);

        ImageView image = (ImageView)viewElement.findViewById(R.id.main_slider_image);
        // fit with centerCrop scales the image to fill the ImageView and crops whatever overflows.
        Picasso.with(_context).load(_data.get(position).get_imageURL() ).fit().centerCrop().into(image);

        TextView title = (TextView)viewElement.findViewById(R.id.main_slider_title);
        title.setText(_data.get(position).get_title());

        TextView text = (TextView)viewElement.findViewById(R.id.main_slider_text);
        text.setText(_data.get(position).get_text());

        container.addView(viewElement);

        return viewElement;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast requires the root of main_slider_element to be a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }
}
