/*
 * Robolectric tests of the promotions screen and the video-on-demand grid, run against the backend
 * that TestSupport.logIn starts. Each test logs in and builds GlobalActivity first. It then opens
 * a section by its menu item and finds the fragment with TestSupport.fragment. Because the lists
 * fill after a server reply, it runs the main looper with TestSupport.waitFor until a list reaches
 * the expected size, and only then asserts on rows.
 */
package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PromotionsAndVodTest {
    /**
     * Built again for every test by openMainScreen, so no screen state carries over from one test
     * to the next.
     */
    private GlobalActivity global;

    @Before
    public void openMainScreen() throws Exception {
        // logIn must come before the activity is built: it starts the backend and constructs the
        // UserInfo with the token the server issued, which the screens need when they load.
        TestSupport.logIn();
        global = Robolectric.buildActivity(GlobalActivity.class).setup().get();
    }

    /**
     * Reads the title of every row the adapter reports. TestSupport.row lays the list out tall
     * enough that each position has a bound holder, so rows below the visible area do not come
     * back null.
     */
    private ArrayList<String> promoTitles(RecyclerView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < TestSupport.count(list); i++)
            titles.add(((TextView) TestSupport.row(list, i).findViewById(R.id.promo_element_text)).getText().toString());
        return titles;
    }

    @Test
    public void promotionsShowInSliderAndListAndFilterByCategory() throws Exception {
        shadowOf(global).clickMenuItem(GlobalActivity.SECTION_PROMOTIONS);
        PromoFragment promotions = TestSupport.fragment(global, PromoFragment.class);
        ViewPager slider = (ViewPager) promotions.getView().findViewById(R.id.promo_slider);
        RecyclerView list = (RecyclerView) promotions.getView().findViewById(R.id.promo_list);
        // The promotions arrive asynchronously, so the test waits for all three list rows before
        // checking the slider that the same reply fills.
        TestSupport.waitFor("promotions", () -> TestSupport.count(list) == 3);
        assertEquals(3, slider.getAdapter().getCount());
        // The slider keeps the title as given, while the list rows show it in upper case, as the
        // next assertion expects.
        assertEquals("Sport Pack", ((TextView) slider.getChildAt(0).findViewById(R.id.main_slider_title)).getText());
        assertEquals(Arrays.asList("SPORT PACK", "MOVIE PACK", "SMART BOX"), promoTitles(list));

        Spinner categories = (Spinner) promotions.getView().findViewById(R.id.promo_categories);
        assertEquals(Arrays.asList("ALL", "Packages", "Devices"),
                Arrays.asList(categories.getAdapter().getItem(0), categories.getAdapter().getItem(1), categories.getAdapter().getItem(2)));
        // Position 2 is Devices. Selecting it narrows the list to the one device promotion, while
        // the slider count checked afterwards stays at 3, so the filter applies to the list only.
        categories.setSelection(2);
        TestSupport.waitFor("devices", () -> TestSupport.count(list) == 1);
        assertEquals(Arrays.asList("SMART BOX"), promoTitles(list));
        assertEquals(3, slider.getAdapter().getCount());
        // Going back to ALL must bring back all three rows.
        categories.setSelection(0);
        TestSupport.waitFor("all", () -> TestSupport.count(list) == 3);
    }

    @Test
    public void aRecycledRowOfAPromotionWithoutImageShowsNoImage() {
        // The first promotion has an image URL and the second an empty one. Binding the second
        // into the holder that showed the first must leave no image behind.
        ArrayList<PromoListInformation> promotions = new ArrayList<>(Arrays.asList(
                new PromoListInformation("With", "1", TestSupport.baseUrl() + "images/promo-0.png", "", "", "Packages"),
                new PromoListInformation("Without", "2", "", "", "", "Packages")));
        PromoViewAdapter adapter = new PromoViewAdapter(global, promotions);
        PromoViewAdapter.PromoViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(global), 0);
        adapter.onBindViewHolder(holder, 0);
        // A red drawable marks the view, so the result does not depend on whether the first image
        // finished loading. It must be gone after the rebind.
        holder.image.setImageDrawable(new ColorDrawable(Color.RED));
        adapter.onBindViewHolder(holder, 1);
        assertNull(holder.image.getDrawable());
    }

    @Test
    public void videoOnDemandShowsInTheGrid() throws Exception {
        shadowOf(global).clickMenuItem(GlobalActivity.SECTION_VOD);
        // The root view of VodFragment is the GridView itself.
        GridView grid = (GridView) TestSupport.fragment(global, VodFragment.class).getView();
        // The grid gets an adapter only once the videos arrive, so a non-null adapter marks the
        // end of loading.
        TestSupport.waitFor("videos", () -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        // A null convertView makes getView inflate a fresh cell for position 2, the third video.
        assertEquals("Blue Planet", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.vod_title)).getText());
    }
}
