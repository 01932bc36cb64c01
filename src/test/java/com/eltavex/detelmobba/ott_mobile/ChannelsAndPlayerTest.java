/*
 * Robolectric tests for the channel tabs and the live player. Each test logs in and opens
 * GlobalActivity, and most then tap a channel row and start VideoPlayerActivity with the intent
 * that tap recorded. The helpers play, prepared and watchingToken tie the player's prepared stream
 * to the channel's backend watching token, and the controller field lets later steps drive the
 * player's lifecycle. The assertions cover stream URLs, row highlighting, the guide drawer,
 * quality choice, casting, lifecycle steps and seek bar hiding.
 */
package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltavex.detelmobba.ott_mobile.PlayerSeekBar.SeekBarAutoHide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChannelsAndPlayerTest {
    private GlobalActivity global;
    /**
     * Set by play, so it is only valid in tests that started a player; the lifecycle test pauses,
     * stops and resumes through it.
     */
    private ActivityController<VideoPlayerActivity> controller;

    @Before
    public void openChannels() throws Exception {
        // Login runs first so GlobalActivity starts with a logged-in user.
        TestSupport.logIn();
        global = Robolectric.buildActivity(GlobalActivity.class).setup().get();
    }

    private RecyclerView channelList(Class<? extends ChannelListAllFragment> type) throws InterruptedException {
        RecyclerView list = (RecyclerView) TestSupport.fragment(global, type).getView();
        // Channel rows arrive asynchronously, so callers get the list only once at least one row
        // is bound.
        TestSupport.waitFor("channels", () -> TestSupport.count(list) > 0);
        return list;
    }

    /** Taps the row of the tab, then starts the player with the intent the tab sent. */
    private VideoPlayerActivity play(int row) throws InterruptedException {
        TestSupport.row(channelList(ChannelListAllFragment.class), row).performClick();
        // Under Robolectric the tap only records the intent, so the test builds the player from it
        // and keeps the controller.
        Intent intent = shadowOf(global).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = controller.get();
        RecyclerView channels = (RecyclerView) player.findViewById(R.id.video_player_channel_list);
        RecyclerView guide = (RecyclerView) player.findViewById(R.id.video_player_epg_list);
        // Four channels and a non-empty guide mean both drawers have loaded before any test
        // inspects them.
        TestSupport.waitFor("both drawers", () -> TestSupport.count(channels) == 4 && TestSupport.count(guide) > 0);
        return player;
    }

    private static String prepared(VideoPlayerActivity player) {
        // Yields the string TestSupport.prepared reports for the player view; tests compare it
        // with stream URLs, so equal strings mean the same stream is prepared.
        return TestSupport.prepared((SimpleExoPlayerView) player.findViewById(R.id.player_view));
    }

    /** The watching token the channel tab got from the backend for the channel in this row. */
    private String watchingToken(int row) {
        // Reads the token from the All tab's loaded list, so expected URLs use the value the
        // player received.
        return TestSupport.fragment(global, ChannelListAllFragment.class)._channelList.get(row).GetWatchingToken();
    }

    @Test
    public void allAndFavoriteTabsListTheBackendsChannels() throws Exception {
        RecyclerView all = channelList(ChannelListAllFragment.class);
        // The All tab shows four rows, and the favourites tab below shows only two.
        assertEquals(4, TestSupport.count(all));
        assertEquals("SPORT ARENA", ((TextView) TestSupport.row(all, 1).findViewById(R.id.channel_name_video_player)).getText());
        RecyclerView favorites = channelList(ChannelListFavoritesFragment.class);
        assertEquals(2, TestSupport.count(favorites));
        assertEquals("KIDS CLUB", ((TextView) TestSupport.row(favorites, 1).findViewById(R.id.channel_name_video_player)).getText());
    }

    @Test
    public void tappedChannelPlaysWithItsDrawersFilledAndMarked() throws Exception {
        VideoPlayerActivity player = play(1);
        assertEquals("Sport Arena", PlayChannelParameters.GetInstance().GetChannelName());
        // Row 1 maps to channel id 2, and the URL joins that id, the row's watching token and a
        // trailing "&DVR".
        assertEquals("https://video.iptv.example/playlist.m3u8?id=2&token=" + watchingToken(1) + "&DVR", prepared(player));
        assertEquals("Sport Arena", ((TextView) player.findViewById(R.id.epg_title_video)).getText());
        assertEquals("Sport Arena", ((TextView) player.findViewById(R.id.title_video)).getText());
        RecyclerView channels = (RecyclerView) player.findViewById(R.id.video_player_channel_list);
        // The playing channel's row is GREEN and the others keep an opaque white background.
        assertEquals(TestSupport.GREEN, TestSupport.background(TestSupport.row(channels, 1)));
        assertEquals(0xffffffff, TestSupport.background(TestSupport.row(channels, 0)));
        RecyclerView guide = (RecyclerView) player.findViewById(R.id.video_player_epg_list);
        // The guide drawer holds twelve entries for the playing channel.
        assertEquals(12, TestSupport.count(guide));
        assertEquals("FOOTBALL LIVE", ((TextView) TestSupport.row(guide, 1).findViewById(R.id.epg_title_video_player)).getText());
        // The watching token must not appear in the log output that TestSupport checks.
        TestSupport.assertNotLogged(watchingToken(1));

        SimpleExoPlayer first = ((SimpleExoPlayerView) player.findViewById(R.id.player_view)).getPlayer();
        TestSupport.row(channels, 0).performClick();
        // After a channel switch the earlier player holds no prepared source, so the old stream is
        // not prepared alongside the new one.
        assertNull(first.getPreparedSource());
        assertEquals("https://video.iptv.example/playlist.m3u8?id=1&token=" + watchingToken(0) + "&DVR", prepared(player));
        assertEquals("First News", ((TextView) player.findViewById(R.id.epg_title_video)).getText());
        assertEquals(TestSupport.GREEN, TestSupport.background(TestSupport.row(channels, 0)));
        assertEquals(0xffffffff, TestSupport.background(TestSupport.row(channels, 1)));
        // Channel 1's guide loads asynchronously, so the test waits for its second title instead
        // of asserting at once.
        TestSupport.waitFor("channel 1's guide",
                () -> ((TextView) TestSupport.row(guide, 1).findViewById(R.id.epg_title_video_player)).getText().equals("NATURE WORLD"));
    }

    @Test
    public void guideEntriesPlayLiveCatchUpOrSayNotRecorded() throws Exception {
        VideoPlayerActivity player = play(0);
        String live = prepared(player);
        // A past programme that has its own URL is played as catch-up from that URL.
        player.StartEPG(new EPGChannelInfo("Old", "10:00", "12:00", "2020-01-01 10:00:00", "2020-01-01 12:00:00",
                "http://localhost:18080/catchup/news1/20200101-1000.m3u8", "", 1));
        assertEquals("http://localhost:18080/catchup/news1/20200101-1000.m3u8", prepared(player));

        RecyclerView guide = (RecyclerView) player.findViewById(R.id.video_player_epg_list);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = full.format(new Date());
        int airing = 0;
        // Finds the entry airing now by comparing "yyyy-MM-dd HH:mm:ss" strings, whose fixed-width
        // fields make text order match time order: now must be at or after the start and before
        // the end.
        while (!(now.compareTo(player._channelEPGInfo.get(airing).GetStartTime()) >= 0 && now.compareTo(player._channelEPGInfo.get(airing).GetEndTime()) < 0))
            airing++;
        TestSupport.row(guide, airing).performClick();
        // Tapping the airing entry returns to the live stream prepared at start.
        assertEquals(live, prepared(player));

        // A programme dated far in the future has no recording, so the source stays live and a
        // toast says so.
        player.StartEPG(new EPGChannelInfo("Next", "10:00", "12:00", "2999-01-01 10:00:00", "2999-01-01 12:00:00", "x", "", 1));
        assertEquals(live, prepared(player));
        assertEquals("Not yet recorded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideHighlightsNoRowWhenNoEntryAirsNow() {
        java.util.ArrayList<EPGChannelInfo> entries = new java.util.ArrayList<>();
        entries.add(new EPGChannelInfo("Old", "00:00", "23:59", "2020-01-01 00:00:00", "2020-01-01 23:59:00", "x", "", 1));
        // The adapter is built directly with one entry from a past day, so no row can be airing
        // now.
        EPGViewAdapter adapter = new EPGViewAdapter(global, entries, null);
        EPGViewAdapter.ChannelViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(global), 0);
        adapter.onBindViewHolder(holder, 0);
        // An entry that is not airing keeps the white background.
        assertEquals(0xffffffff, TestSupport.background(holder.view));
    }

    @Test
    public void qualityDialogListsRenditionsAndSetsTheChoice() throws Exception {
        VideoPlayerActivity player = play(0);
        player.findViewById(R.id.quality_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog has four items, and item 2 carries this resolution and bitrate label.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        assertEquals("1280x720, 2500 kbps", dialog.getListView().getAdapter().getItem(2));
        shadowOf(dialog).clickOnItem(2);
        // trackSelector is private, so reflection reads it to inspect the override.
        java.lang.reflect.Field field = VideoPlayerActivity.class.getDeclaredField("trackSelector");
        field.setAccessible(true);
        MappingTrackSelector selector = (MappingTrackSelector) field.get(player);
        // Choosing item 2 installs an override for renderer 0 that selects track 1.
        assertEquals(1, selector.getSelectionOverride(0, null).tracks[0]);
        HlsMediaSource source = (HlsMediaSource) ((SimpleExoPlayerView) player.findViewById(R.id.player_view)).getPlayer().getPreparedSource();
        // The adaptive factory in the override and the stream's data source factory must share one
        // bandwidth meter instance.
        assertSame(((AdaptiveVideoTrackSelection.Factory) selector.getSelectionOverride(0, null).factory).getBandwidthMeter(),
                ((DefaultDataSourceFactory) source.getDataSourceFactory()).getBandwidthMeter());

        player.findViewById(R.id.quality_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing item 0 removes the override entirely.
        assertEquals(null, selector.getSelectionOverride(0, null));
    }

    @Test
    public void castButtonLoadsTheStreamAndFollowsChannelSwitches() throws Exception {
        VideoPlayerActivity player = play(0);
        player.findViewById(R.id.connect_cast_button).performClick();
        MediaInfo media = CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        // The cast session receives the prepared URL without its "&DVR" suffix, as a live HLS
        // stream.
        assertEquals(prepared(player).replace("&DVR", ""), media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.getStreamType());
        assertEquals("application/x-mpegURL", media.getContentType());
        // Row 3 is channel id 4, and the cast session must follow the new stream without pressing
        // the button again.
        TestSupport.row((RecyclerView) player.findViewById(R.id.video_player_channel_list), 3).performClick();
        assertTrue(prepared(player).contains("id=4&"));
        assertEquals(prepared(player).replace("&DVR", ""), CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession()
                .getRemoteMediaClient().getMediaInfo().getContentId());
    }

    @Test
    public void pauseAndRestartBringBackPlayerAndCastAndKeepTheDrawerEdges() throws Exception {
        VideoPlayerActivity player = play(0);
        String live = prepared(player);
        // DrawerLayout keeps its left ViewDragHelper in a private field, read by reflection to
        // compare the edge size before and after the lifecycle steps.
        java.lang.reflect.Field dragger = DrawerLayout.class.getDeclaredField("mLeftDragger");
        dragger.setAccessible(true);
        ViewDragHelper left = (ViewDragHelper) dragger.get(player.findViewById(R.id.video_drawer_layout));
        int edge = left.getEdgeSize();

        // After a pause and resume, the same live stream must still be prepared and casting must
        // still work.
        controller.pause().resume();
        assertEquals(live, prepared(player));
        player.findViewById(R.id.connect_cast_button).performClick();
        assertEquals(live.replace("&DVR", ""), CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession()
                .getRemoteMediaClient().getMediaInfo().getContentId());

        // A full stop and restart must keep both the stream and the left drawer's touch edge
        // width.
        controller.pause().stop().start().resume();
        assertEquals(live, prepared(player));
        assertEquals(edge, left.getEdgeSize());
    }

    @Test
    public void seekBarHidesAFewSecondsAfterItWasLastUsed() throws Exception {
        VideoPlayerActivity player = play(0);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        // Waiting for the bar to hide first gives a known state before the touch.
        TestSupport.waitFor("hidden", () -> seekBar.getVisibility() == View.INVISIBLE);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // idleFor advances the main looper's clock, and 100 ms before HIDE_DELAY_MS has passed
        // since the touch the bar must still show.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(SeekBarAutoHide.HIDE_DELAY_MS - 100));
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // 200 ms more puts the clock 100 ms past the delay, by which time the bar must be hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
    }
}
