/*
 * Supplies the two channel-list tabs to a ViewPager. Position 0 builds a new all-channels fragment
 * and position 1 a new favorites fragment. The tab count is whatever the caller passes in, and any
 * other position returns null.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabListOfChannelsAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public TabListOfChannelsAdapter(FragmentManager fragmentManager, int NumOfTabs) {
        super(fragmentManager);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ChannelListAllFragment();
            case 1:
                return new ChannelListFavoritesFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
