/*
 * Supplies the recordings tabs to a ViewPager. Position 0 creates a new RecordedFragment and
 * position 1 a new ToRecordFragment, and any other position returns null. getCount reports the
 * count given to the constructor.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabRecordsAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public TabRecordsAdapter(FragmentManager fragmentManager, int NumOfTabs) {
        super(fragmentManager);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RecordedFragment();
            case 1:
                return new ToRecordFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
