/*
 * Robolectric tests for the programme guide screen, BuffetFragment, and the catch-up player
 * VideoEPGActivity that it starts. Setup logs in, opens the guide section from GlobalActivity's
 * menu and waits for channel 1's twelve entries. The tests then check highlighting, search and the
 * details dialog, and how catch-up, live playback, channel switching, rotation, pausing and
 * casting behave in the started player. Expected rows assume two-hour programmes from midnight, as
 * the first test asserts.
 */
package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltavex.detelmobba.VideoEPGActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private GlobalActivity global;
    private BuffetFragment guide;

    @Before
    public void openGuide() throws Exception {
        // The guide marks by the minute: skip the minute a programme starts in, and the day's last one.
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // At 10:00:15, minute 600 is a multiple of 120, so the test sleeps (61 - 15) s = 46 s and
        // starts at 10:01:01.
        if (minute % 120 == 0 || minute == 1439) Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
        TestSupport.logIn();
        global = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        // Choosing the guide menu item shows BuffetFragment inside GlobalActivity, which the next
        // line looks up.
        shadowOf(global).clickMenuItem(GlobalActivity.SECTION_GUIDE);
        guide = TestSupport.fragment(global, BuffetFragment.class);
        // Twelve rows mean channel 1's day has loaded.
        TestSupport.waitFor("channel 1's guide", () -> TestSupport.count(list()) == 12);
    }

    private RecyclerView list() {
        return (RecyclerView) guide.getView().findViewById(R.id.buffet_epg_list);
    }

    private String title(RecyclerView list, int row, int id) {
        // Reads the text of the view with the given id in that row as a plain String.
        return ((TextView) TestSupport.row(list, row).findViewById(id)).getText().toString();
    }

    private static String today() {
        // Formats the current date the way the guide's start and end times begin, so expected
        // values follow the day the test runs.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void choosingAChannelLoadsTodaysGuideWithTheAiringProgrammeHighlighted() throws Exception {
        assertEquals(4, guide._channelSpinner.getAdapter().getCount());
        // Entries are BuffetChannelInfo, and the first one runs from midnight today to 02:00.
        assertTrue(guide._epgList.get(0) instanceof BuffetChannelInfo);
        assertEquals(today() + " 00:00:00", guide._epgList.get(0).GetStartTime());
        assertEquals(today() + " 02:00:00", guide._epgList.get(0).GetEndTime());
        // Each slot is two hours, so hour 13 gives row 6.
        int airing = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 2;
        // The airing row is GREEN, and the other rows alternate light grey on even rows and white
        // on odd rows.
        for (int row = 0; row < 12; row++)
            assertEquals("row " + row, row == airing ? TestSupport.GREEN : row % 2 == 0 ? 0xffeeeeee : 0xffffffff,
                    TestSupport.background(TestSupport.row(list(), row)));

        guide._channelSpinner.setSelection(2);
        // Spinner position 2 is channel ID 3; waiting on both the ID and the row count avoids
        // reading the previous channel's list.
        TestSupport.waitFor("channel 3's guide", () -> guide._epgList.get(0).GetChannelID() == 3 && TestSupport.count(list()) == 12);
        assertEquals("FOOTBALL LIVE", title(list(), 0, R.id.epg_title));
    }

    @Test
    public void programmeEndingAfterMidnightIsHighlightedWhileItAirs() {
        long minuteAgo = System.currentTimeMillis() - 60_000;
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        java.util.ArrayList<EPGChannelInfo> entries = new java.util.ArrayList<>();
        // The entry starts a minute ago and, on the clock, ends a minute before that, as a
        // programme ending past midnight would: at 14:30:20 the start reads 14:29 and the end
        // 14:28, with the full start at 14:29:00 and no end date.
        entries.add(new EPGChannelInfo("Late", clock.format(new Date(minuteAgo)), clock.format(new Date(minuteAgo - 60_000)),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(minuteAgo)), "", "x", "", 1));
        EPGListViewAdapter adapter = new EPGListViewAdapter(global, entries, guide, guide);
        EPGListViewAdapter.ChannelViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(global), 0);
        adapter.onBindViewHolder(holder, 0);
        // The row must be highlighted even though its end clock reads earlier than its start.
        assertEquals(TestSupport.GREEN, TestSupport.background(holder.view));
    }

    @Test
    public void searchFiltersByTitle() throws Exception {
        ((EditText) guide.getView().findViewById(R.id.buffet_search)).setText("nEwS");
        // The mixed-case query still matches, so the filter ignores case, and it applies as soon
        // as the text is set.
        assertEquals(2, TestSupport.count(list()));
        assertEquals("DAILY NEWS", title(list(), 0, R.id.epg_title));
        ((EditText) guide.getView().findViewById(R.id.buffet_search)).setText("");
        // Clearing the text brings back all twelve entries.
        assertEquals(12, TestSupport.count(list()));
    }

    @Test
    public void iconShowsTheProgrammesDetails() throws Exception {
        // The icon, not the row, opens the details, and row 3 is the 06:00 to 08:00 slot.
        TestSupport.row(list(), 3).findViewById(R.id.favourite_indicator).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cartoon Hour", shadowOf(dialog).getTitle().toString());
        assertEquals("06:00 - 08:00", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rowPlaysCatchUpInVideoEPGActivity() throws Exception {
        TestSupport.row(list(), 1).performClick();
        Intent intent = shadowOf(global).getNextStartedActivity();
        assertEquals(VideoEPGActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 is channel 1's 02:00 programme, so the URL is the backend base without "api/",
        // then catchup/news1/, the date without dashes, and -0200.m3u8.
        String catchUp = TestSupport.baseUrl().replace("api/", "") + "catchup/news1/" + today().replace("-", "") + "-0200.m3u8";
        // The tap leaves the stream URL and the date in the PlayEPGParameters singleton.
        assertEquals(catchUp, PlayEPGParameters.GetInstance().GetStreamURL());
        assertEquals(today(), PlayEPGParameters.GetInstance().GetEpgDate());

        VideoEPGActivity player = Robolectric.buildActivity(VideoEPGActivity.class, intent).setup().get();
        assertEquals(catchUp, prepared(player));
        // The catch-up player titles itself with the programme's date.
        assertEquals(today(), ((TextView) player.findViewById(R.id.epg_title_video)).getText());
        RecyclerView channels = (RecyclerView) player.findViewById(R.id.video_player_channel_list);
        RecyclerView epg = (RecyclerView) player.findViewById(R.id.video_player_epg_list);
        TestSupport.waitFor("both drawers", () -> TestSupport.count(channels) == 4 && TestSupport.count(epg) == 12);
        assertEquals(TestSupport.GREEN, TestSupport.background(TestSupport.row(channels, 0)));
        // Row 1, the playing catch-up entry, is GREEN, and row 2 is white.
        assertEquals(TestSupport.GREEN, TestSupport.background(TestSupport.row(epg, 1)));
        assertEquals(0xffffffff, TestSupport.background(TestSupport.row(epg, 2)));
        assertEquals("NATURE WORLD", title(epg, 1, R.id.epg_title_video_player));

        // A future programme shows the toast and leaves the catch-up stream prepared.
        player.StartEPG(new EPGChannelInfo("Next", "10:00", "12:00", "2999-01-01 10:00:00", "2999-01-01 12:00:00", "x", "", 1));
        assertEquals("Not yet recorded.", ShadowToast.getTextOfLatestToast());
        assertEquals(catchUp, prepared(player));
        SimpleExoPlayer first = ((SimpleExoPlayerView) player.findViewById(R.id.player_view)).getPlayer();
        // A past programme with its own URL replaces the stream, and the earlier player no longer
        // holds a prepared source.
        player.StartEPG(new EPGChannelInfo("Old", "10:00", "12:00", "2020-01-01 10:00:00", "2020-01-01 12:00:00", "http://localhost/old.m3u8", "", 1));
        assertEquals("http://localhost/old.m3u8", prepared(player));
        assertNull(first.getPreparedSource());
        int airing = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 2;
        // Tapping the programme airing now switches to the live stream with a watching token and
        // "&DVR", and marks that row GREEN.
        TestSupport.row(epg, airing).performClick();
        String live = prepared(player);
        assertTrue(live.startsWith("http://video.tvprovider.example/playlist.m3u8?id=1&token=") && live.endsWith("&DVR"));
        // The token is parsed from the query so that TestSupport can check it never reached the
        // log.
        TestSupport.assertNotLogged(Uri.parse(live).getQueryParameter("token"));
        assertEquals(TestSupport.GREEN, TestSupport.background(TestSupport.row(epg, airing)));
        TestSupport.row(channels, 0).performClick();
        // Tapping the channel that is already playing leaves the prepared URL unchanged.
        assertEquals(live, prepared(player));

        TestSupport.row(channels, 2).performClick();
        assertTrue(prepared(player).startsWith("http://video.tvprovider.example/playlist.m3u8?id=3&token="));
        assertTrue(prepared(player).endsWith("&DVR"));
        assertEquals(TestSupport.GREEN, TestSupport.background(TestSupport.row(channels, 2)));
        // Channel 3's guide loads asynchronously, so the test waits for its first title.
        TestSupport.waitFor("channel 3's guide", () -> title(epg, 0, R.id.epg_title_video_player).equals("FOOTBALL LIVE"));
    }

    @Test
    public void catchUpStartedInLandscapeSurvivesRotationPauseAndCasting() throws Exception {
        // The test starts in landscape so that the later switch to portrait exercises the
        // configuration change.
        RuntimeEnvironment.setQualifiers("+land");
        TestSupport.row(list(), 1).performClick();
        ActivityController<VideoEPGActivity> controller = Robolectric.buildActivity(VideoEPGActivity.class, shadowOf(global).getNextStartedActivity()).setup();
        VideoEPGActivity player = controller.get();
        RecyclerView channels = (RecyclerView) player.findViewById(R.id.video_player_channel_list);
        TestSupport.waitFor("the channels", () -> TestSupport.count(channels) == 4);
        String catchUp = prepared(player);

        RuntimeEnvironment.setQualifiers("+port");
        // Calls onConfigurationChanged directly with the portrait configuration, so the same
        // activity instance and player are checked afterwards.
        player.onConfigurationChanged(player.getResources().getConfiguration());
        assertEquals(today(), ((TextView) player.findViewById(R.id.title_video)).getText());

        controller.pause().resume();
        assertEquals(catchUp, prepared(player));
        player.findViewById(R.id.quality_button).performClick();
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());

        player.findViewById(R.id.connect_cast_button).performClick();
        MediaInfo media = CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        assertEquals(catchUp, media.getContentId());
        // The catch-up URL is cast unchanged and marked BUFFERED, while the live stream after the
        // channel switch loses "&DVR" and is LIVE.
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        assertEquals("application/x-mpegURL", media.getContentType());
        TestSupport.row(channels, 2).performClick();
        media = CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        assertEquals(prepared(player).replace("&DVR", ""), media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.getStreamType());
    }

    private static String prepared(VideoEPGActivity player) {
        // The same lookup as in ChannelsAndPlayerTest, typed for VideoEPGActivity.
        return TestSupport.prepared((SimpleExoPlayerView) player.findViewById(R.id.player_view));
    }
}
