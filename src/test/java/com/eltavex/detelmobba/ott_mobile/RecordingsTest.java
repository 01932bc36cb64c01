/*
 * Robolectric tests of the recordings section. They cover the recorded and to-record lists, pull
 * to refresh, playback, and the edit popup's save, delete and close actions. A last test checks
 * that a token the server refuses sends the user back to MainActivity. Setup logs in, builds
 * GlobalActivity and opens the recordings menu item; the helpers find RecordedFragment and wait
 * until its list has a given size and refreshing has stopped before reading titles. Some tests
 * change the server's data directly with the logged-in token, then check that a refresh shows the
 * change.
 */
package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavex.detelmobba.ott_mobile.User.ProfileInfo;
import com.eltavex.detelmobba.ott_mobile.User.Token;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private GlobalActivity global;
    /**
     * The token the backend issued at login, kept so tests can call the server directly as this
     * user.
     */
    private String token;

    @Before
    public void openRecordings() throws Exception {
        token = TestSupport.logIn();
        global = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        shadowOf(global).clickMenuItem(GlobalActivity.SECTION_RECORDINGS);
    }

    private RecyclerView list(RecordedFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.epg_list);
    }

    /**
     * Waits for both the row count and the end of the swipe refresh, so a list that still holds
     * old rows while a reload runs is not taken as the result.
     */
    private ArrayList<String> names(RecordedFragment fragment, int count) throws InterruptedException {
        TestSupport.waitFor(count + " recordings", () -> TestSupport.count(list(fragment)) == count
                && !((SwipeRefreshLayout) fragment.getView()).isRefreshing());
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++)
            names.add(((TextView) TestSupport.row(list(fragment), i).findViewById(R.id.epg_title)).getText().toString());
        return names;
    }

    private RecordedFragment recorded() {
        return TestSupport.fragment(global, RecordedFragment.class);
    }

    /**
     * SwipeRefreshLayout gives no public way to fire its listener, so the private mListener field
     * is read by reflection and onRefresh is called as a pull gesture would. This depends on that
     * field name inside the support library.
     */
    private void refresh(RecordedFragment fragment) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getView())).onRefresh();
    }

    /**
     * Taps the indicator in the given row to open the edit popup and checks that the name field is
     * prefilled with that row's name. The name is not upper-cased there, unlike the list title.
     * Only rows 0 and 1 have an expected name.
     */
    private View editPopup(int row) throws InterruptedException {
        names(recorded(), 3);
        TestSupport.row(list(recorded()), row).findViewById(R.id.favourite_indicator).performClick();
        View popup = recorded().popupWindow.getContentView();
        assertEquals(row == 0 ? "Evening News" : "Cup Final",
                ((EditText) popup.findViewById(R.id.pop_up_set_records_change_video_name)).getText().toString());
        return popup;
    }

    @Test
    public void recordedAndToRecordPagesListTheirRecordings() throws Exception {
        assertEquals(java.util.Arrays.asList("EVENING NEWS", "CUP FINAL", "OLD CLASSIC"), names(recorded(), 3));
        // ToRecordFragment is among the activity's fragments too, so it is found the same way and
        // read through the same wait.
        assertEquals(java.util.Arrays.asList("LATE CONCERT", "SEASON FINALE"), names(TestSupport.fragment(global, ToRecordFragment.class), 2));
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        names(recorded(), 3);
        // Deletes recording 3 on the server without the app knowing. code() makes the call wait
        // for the reply, so the refresh that follows sees it gone.
        HttpRequest.delete(TestSupport.baseUrl() + "records/3", true, "token", token).code();
        refresh(recorded());
        assertEquals(java.util.Arrays.asList("EVENING NEWS", "CUP FINAL"), names(recorded(), 2));
    }

    @Test
    public void tapPlaysTheRecording() throws Exception {
        names(recorded(), 3);
        // Robolectric records the started intent instead of launching it, so the test builds
        // RecordingsVideoActivity itself from that intent.
        TestSupport.row(list(recorded()), 1).performClick();
        Intent intent = shadowOf(global).getNextStartedActivity();
        assertEquals(RecordingsVideoActivity.class.getName(), intent.getComponent().getClassName());
        RecordingsVideoActivity video = Robolectric.buildActivity(RecordingsVideoActivity.class, intent).setup().get();
        // The player view is the first child of the activity's content frame.
        SimpleExoPlayerView view = (SimpleExoPlayerView) ((android.view.ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        // The expected URL is BASE_URL without its api/ part, plus recordings/2.m3u8, so the
        // tapped row must be the recording with id 2.
        assertEquals(TestSupport.baseUrl().replace("api/", "") + "recordings/2.m3u8",
                TestSupport.prepared(view));
    }

    @Test
    public void saveRenamesAndReloads() throws Exception {
        View popup = editPopup(1);
        ((EditText) popup.findViewById(R.id.pop_up_set_records_change_video_name)).setText("Cup Final Replay");
        popup.findViewById(R.id.pop_up_set_records_save).performClick();
        // The popup closes at once on save, before the reload has brought back any rows.
        assertFalse(recorded().popupWindow.isShowing());
        // The new name must show in the same row, upper-cased like the other titles, once the list
        // has reloaded.
        TestSupport.waitFor("the new name", () -> TestSupport.count(list(recorded())) == 3
                && ((TextView) TestSupport.row(list(recorded()), 1).findViewById(R.id.epg_title)).getText().equals("CUP FINAL REPLAY"));
    }

    @Test
    public void deleteRemovesAndReloads() throws Exception {
        // Row 0 is Evening News, so deleting it leaves the other two in their order.
        editPopup(0).findViewById(R.id.pop_up_set_records_delete).performClick();
        assertFalse(recorded().popupWindow.isShowing());
        assertEquals(java.util.Arrays.asList("CUP FINAL", "OLD CLASSIC"), names(recorded(), 2));
    }

    @Test
    public void closeOnlyCloses() throws Exception {
        // The close control reacts to a touch-down and not to a click, so the test sends a raw
        // ACTION_DOWN event.
        editPopup(0).findViewById(R.id.pop_up_set_records_close).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(recorded().popupWindow.isShowing());
        // The refresh shows that close sent nothing to the server: all three names come back
        // unchanged.
        refresh(recorded());
        assertEquals(java.util.Arrays.asList("EVENING NEWS", "CUP FINAL", "OLD CLASSIC"), names(recorded(), 3));
    }

    @Test
    public void refusedTokenSendsTheUserBackToLogin() throws Exception {
        names(recorded(), 3);
        // Constructing a UserInfo with a token the server never issued puts that token in use. The
        // next refresh is then refused with a 401.
        new UserInfo(0, "mail", "parent", new Token("not-issued"), new ProfileInfo(" ", " ", "0", new Date(1), "English"));
        refresh(recorded());
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read it for the assertion.
        TestSupport.waitFor("MainActivity", () -> shadowOf(global).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(global).getNextStartedActivity().getComponent().getClassName());
    }
}
