/*
 * Plays an HLS stream from the streamURL extra in a SimpleExoPlayerView set as the whole content
 * view. onCreate builds a SimpleExoPlayer with adaptive video track selection and starts playback
 * as soon as the player is prepared. onDestroy releases the player.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays the recording whose URL comes in the "streamURL" extra.
 */
public class RecordingsVideoActivity extends AppCompatActivity
{
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SimpleExoPlayerView simpleExoPlayerView = new SimpleExoPlayerView(this);
        setContentView(simpleExoPlayerView);

        // The same meter feeds both the track selector and the data source factory, so measured
        // download speed drives the adaptive choice.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveVideoTrackSelection.Factory(bandwidthMeter)),
                new DefaultLoadControl(), null, 1);
        simpleExoPlayerView.setPlayer(player);
        player.setPlayWhenReady(true);
        // The 1 is the minimum loadable retry count. The handler and listener are null, so no
        // media source events are reported.
        player.prepare(new HlsMediaSource(Uri.parse(getIntent().getStringExtra("streamURL")),
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoV2Implementation"), bandwidthMeter), 1, null, null));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the decoders and network resources the player holds once the activity goes away.
        player.release();
    }
}
