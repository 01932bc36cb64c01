/*
 * Main screen with switchable sections. The options menu builds one item per entry of
 * R.array.sections, with the item ID equal to the array index, and choosing an item calls
 * ShowSection with that ID. ShowSection either opens SettingsActivity or rebuilds the tabs and
 * gives the ViewPager a new adapter from CreatePages. onCreate links the tab layout and the pager
 * both ways, so swiping moves the tab and tapping a tab moves the page.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The main screen after login. The options menu switches between the sections; each section is
 * shown as tabs over one ViewPager.
 */
public class GlobalActivity extends AppCompatActivity implements RecordedFragment.OnFragmentInteractionListener
{
    /**
     * These values must match the order of R.array.sections, because menu item IDs are the array
     * indices and go straight to ShowSection.
     */
    public static final int SECTION_CHANNELS = 0, SECTION_GUIDE = 1, SECTION_RECORDINGS = 2, SECTION_PROMOTIONS = 3,
            SECTION_VOD = 4, SECTION_SETTINGS = 5;
    TabLayout _tabLayout;
    ViewPager _viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global);
        _tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        _viewPager = (ViewPager) findViewById(R.id.pager);
        // The listeners are added once here. Later ShowSection calls swap the tabs and the adapter
        // but keep these links.
        _viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(_tabLayout));
        _tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(_viewPager));
        ShowSection(SECTION_CHANNELS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        String[] sections = getResources().getStringArray(R.array.sections);
        for (int i = 0; i < sections.length; i++)
        {
            menu.add(Menu.NONE, i, i, sections[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The item ID doubles as the section number.
        ShowSection(item.getItemId());
        return true;
    }

    public void ShowSection(int section)
    {
        if (section == SECTION_SETTINGS)
        {
            startActivity(new Intent(this, SettingsActivity.class));
            return;
        }
        // Channels and recordings take their tab titles from their own arrays. Every other section
        // gets a single tab named after its menu entry; for example, SECTION_PROMOTIONS uses
        // sections[3].
        String[] tabs = section == SECTION_CHANNELS ? getResources().getStringArray(R.array.channel_tabs)
                : section == SECTION_RECORDINGS ? getResources().getStringArray(R.array.record_tabs)
                : new String[] { getResources().getStringArray(R.array.sections)[section] };
        // Tabs are rebuilt before CreatePages runs, because CreatePages reads getTabCount to size
        // the channel and recording adapters.
        _tabLayout.removeAllTabs();
        for (String tab : tabs)
        {
            _tabLayout.addTab(_tabLayout.newTab().setText(tab));
        }
        _viewPager.setAdapter(CreatePages(section));
    }

    private PagerAdapter CreatePages(int section)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (section)
        {
            case SECTION_CHANNELS:
                return new TabListOfChannelsAdapter(fragmentManager, _tabLayout.getTabCount());
            case SECTION_RECORDINGS:
                return new TabRecordsAdapter(fragmentManager, _tabLayout.getTabCount());
            default:
                // Guide and promotions get their own fragments; any other section that reaches
                // here gets VodFragment.
                final Fragment page = section == SECTION_GUIDE ? new BuffetFragment()
                        : section == SECTION_PROMOTIONS ? new PromoFragment() : new VodFragment();
                // One fragment instance is created per ShowSection call, and getItem always
                // returns it as the only page.
                return new FragmentStatePagerAdapter(fragmentManager) {
                    @Override
                    public Fragment getItem(int position) {
                        return page;
                    }

                    @Override
                    public int getCount() {
                        return 1;
                    }
                };
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri)
    {
    }
}
