/*
 * Plays a TV channel's HLS stream with ExoPlayer, lets the user switch channels or pick guide
 * programmes from two side drawers, and can send the stream to a Cast receiver. Each start reads
 * the channel from the PlayChannelParameters singleton, builds a tokenised live URL and starts a
 * player on it. It also sends two background requests, whose Notify callbacks fill the channel
 * list and the EPG list. Channel taps come back through PlayVideo and programme taps through
 * StartEPG; both rebuild the player through StartVideoPlayer, which records the URL in video_url,
 * and PlayVideo also updates the current channel ID and live URL. Pausing or stopping releases the
 * player and saves its play state, and onResume rebuilds it from video_url.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.squareup.picasso.Picasso;
import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility.JSONParser;
import com.eltavex.detelmobba.ott_mobile.Player.TrackSelectionHelper;
import com.eltavex.detelmobba.ott_mobile.Player.commands.PlayerAction;
import com.eltavex.detelmobba.ott_mobile.PlayerSeekBar.SeekBarAutoHide;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one live HLS channel, with a channel list drawer and an EPG drawer beside the video, and
 * hands the stream to a Cast receiver when a session is connected. All setup happens in onStart
 * through SetUpActivity, and the player is released in onPause and onStop and started again in
 * onResume.
 */
public class VideoPlayerActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener,
        View.OnClickListener,IPlayVideoFromList, IFavoriteChannelPost, ExoPlayer.EventListener, PlaybackControlView.VisibilityListener, IStartEPGVideoFromVideoPlayer {
    /**
     * Both start as the launch values from PlayChannelParameters and are replaced by PlayVideo;
     * the title views and the portrait thumbnail read them.
     */
    String _channelName,  _videoImageURL;
    private SimpleExoPlayer player;
    private boolean shouldAutoPlay;
    private CastContext mCastContext;

    RecyclerView _recyclerViewChannelList;
    RecyclerView _recyclerViewEpg;
    ChannelViewVideoPlayerAdapter adapter;
    EPGViewAdapter EPGadapter;
    /**
     * Live URL of the channel now selected, with its watching token in the query; StartEPG returns
     * to it for a programme on air, and new Cast sessions load it.
     */
    private String _currentVideoURLWithToken = "";
    /**
     * ID of the channel now playing, -1 until InitializeSideMenus sets it; the channel list marks
     * and scrolls to the entry with this ID.
     */
    private int _currentVideoID = -1;
    TextView _tittleVideo;
    TextView _tittleVideoEPG;
    ImageView _playVideoImage;
    DrawerLayout _drawerLayout;
    ArrayList<ChannelListInformation> _channelList;
    ArrayList<EPGChannelInfo> _channelEPGInfo;
    private SeekBar _videoSeekBar;
    private SurfaceView surface;
    private int currentState = 0;
    public static final int TYPE_VIDEO = 0;
    private GetEPGChannelInfo _getEPGChannelInfo;
    /**
     * Reused by releasePlayer to read whether the current window is seekable, so no Window is
     * allocated per release.
     */
    private Timeline.Window window;

    private SeekBarAutoHide seekBarAutoHide;

    private Handler mainHandler;
    /**
     * Mirrors whether the playback controls are on screen; the visibility listener writes it and
     * the touch listener reads it to decide whether a tap shows or hides them.
     */
    private boolean isControllerVisible;
    private boolean drawerEdgesWidened;

    private CastSession mCastSession;
    private SessionManager mSessionManager;
    private CastStateListener mCastStateListener;
    private boolean isTimelineStatic;
    private SessionManagerListener mSessionManagerListener = new SessionManagerListenerImpl();

    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;

    /**
     * Process-wide cookie store that InitializeVideoPlayer installs as the default CookieHandler,
     * which HttpURLConnection requests consult; it accepts a cookie only from the server that set
     * it.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private SimpleExoPlayerView simpleExoPlayerView;
    private int playerWindow;
    private long playerPosition;
    private boolean playerNeedsSource;

    private TrackSelectionHelper trackSelectionHelper;

    private Button buttonQuality;

    private String userAgent;

    /**
     * Full URL last handed to the player, suffix included, which onResume uses to rebuild a
     * released player.
     */
    private String video_url;

    PlayerAction playerAction;

    /**
     * Static, so one bandwidth estimate is shared by every player this class creates across
     * channel switches; StartVideoPlayer passes the same meter to both the track selection factory
     * and the data source factory.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final int MAIN_BUFFER_SEGMENTs = 64 * 2;
    private static final int BUFFER_SEGMENT_SIZE = 64 * 256;
    private AudioManager am;
    private PlaybackLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; views, player and requests are wired in SetUpActivity,
        // which onStart runs on every start.
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_video_player);
        Log.e("onCreate","onCreate");



    }

    /**
     * Reads the channel to play from the PlayChannelParameters singleton, not from the intent; the
     * extras only decide whether setup runs. The steps are ordered by what they look up:
     * SetViewsForAllOrientation finds the player view that StartVideoPlayer binds, and
     * SetDrawerLayoutCollor finds the drawer that the visibility listener and the edge widening
     * below use. Because onStart runs this after each stop, the views get fresh listeners and a
     * new player each time, and a new pair of list requests is sent.
     */
    private void SetUpActivity()
    {
                if (getIntent().getExtras() != null) {
                    String streamURL = PlayChannelParameters.GetInstance().GetStreamURL();
                    String watchingToken = PlayChannelParameters.GetInstance().GetWatchingToken();
                    String streamName = PlayChannelParameters.GetInstance().GetStreamName();
                    int channelID = PlayChannelParameters.GetInstance().GetChannelID();

                    _channelName = PlayChannelParameters.GetInstance().GetChannelName();
                    _videoImageURL = PlayChannelParameters.GetInstance().GetVideoImage();

                    SetViewsForAllOrientation();
                    // Portrait shows a title and a thumbnail and sizes the video by width;
                    // landscape fills the view.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        InitializePortOrientation();
                    else
                        InitializeLandscapeOrientation();


                    // Builds _currentVideoURLWithToken, which the next call plays with the &DVR
                    // suffix appended.
                    InitializeVideoPlayer(streamURL, watchingToken, streamName);

                    StartVideoPlayer(_currentVideoURLWithToken, "live", "&DVR");

                    InitializeSideMenus(channelID);

                    PreapareSeekBar();
                    // This assigns mSessionManager, which onResume uses.
                    InitializeCast();
                    SetDrawerLayoutCollor();

                    InitializeTouchEventOnVideoPlayer();

                    InitializeVisibleChangeEventsOnVideoPlayer();

                    InitializeQualitySettings();
                }
            // A reflection failure is only logged, and the drawers keep their default edge width.
            // The drawers outlive a stop, so their edges are widened once.
            try {
                if (!drawerEdgesWidened) {
                    // Each call multiplies its drawer's touch edge by ten. With an edge of e
                    // pixels, the first start leaves 10e; without the flag, a second start would
                    // make it 100e.
                    ChangeAreaForDrawerLayoutSwipeLeft();
                    ChangeAreaForDrawerLayoutSwipeRight();
                    drawerEdgesWidened = true;
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
    }

    private void InitializeQualitySettings()
    {
        buttonQuality = (Button)findViewById(R.id.quality_button);
        buttonQuality.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ChangeQualityPanel();
            }
        });
    }

    /**
     * Shows the helper's track dialog with an empty title for TYPE_VIDEO, so the user can pick a
     * video quality of the stream now playing.
     */
    public void ChangeQualityPanel()
    {
        // The track info belongs to the trackSelector from the most recent StartVideoPlayer call.
        trackSelectionHelper.showSelectionDialog(this, "", trackSelector.getCurrentMappedTrackInfo(), TYPE_VIDEO);
    }

    private void SetViewsForAllOrientation()
    {
        _tittleVideoEPG = (TextView)findViewById(R.id.epg_title_video);
        // Both orientation layouts carry the EPG title and the player view, so these are looked up
        // whatever the orientation.
        _tittleVideoEPG.setText(_channelName);

        simpleExoPlayerView = (SimpleExoPlayerView)findViewById(R.id.player_view);
        // FILL stretches the video over the whole view; InitializePortOrientation then overrides
        // it.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);


    }

    private void InitializePortOrientation()
    {
        _tittleVideo = (TextView)findViewById(R.id.title_video);
        _tittleVideo.setText(_channelName);
        _playVideoImage = (ImageView)findViewById(R.id.play_channel_image);

        // An empty image URL falls back to the bundled play icon.
        if(!_videoImageURL.isEmpty())
            Picasso.with(getBaseContext()).load(_videoImageURL).into(_playVideoImage);
        else
            Picasso.with(getBaseContext()).load(R.drawable.play_icon_home).into(_playVideoImage);


        // FIXED_WIDTH keeps the view's width and sets its height from the video's aspect ratio.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);


    }

    private void InitializeLandscapeOrientation()
    {
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    private void InitializeVideoPlayer(String streamURL, String watchingToken, String streamName) {


        userAgent = Util.getUserAgent(this, "MainActivity");


        am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // For example, channel 12 with token t1 gives a URL ending in ?id=12&token=t1; only the
        // channel ID and the token go into it.
        _currentVideoURLWithToken =  "https://video.iptv.example/playlist.m3u8?id=" + PlayChannelParameters.GetInstance().GetChannelID() +
                "&token=" + watchingToken;

        Log.e("Init player","Init player with channel: " + PlayChannelParameters.GetInstance().GetChannelID());
        // Set on every setup, so a start after a stop plays at once even if the player was paused
        // before; the value releasePlayer saves carries over only to a restart from onResume.
        shouldAutoPlay = true;
        mainHandler = new Handler();
        window = new Timeline.Window();
        // Installed only when another handler is the default, so repeated setups keep the same
        // store in place.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }


    }

    private void InitializeSideMenus(int channelID)
    {
        _recyclerViewChannelList = (RecyclerView) findViewById(R.id.video_player_channel_list);
        _recyclerViewEpg = (RecyclerView) findViewById(R.id.video_player_epg_list);


        // Set before GetAllChannels is built, because its constructor marks this channel as played
        // in the new adapter.
        _currentVideoID = channelID;
        GetAllChannels getAllChannels = new GetAllChannels(VideoPlayerActivity.this, VideoPlayerActivity.this, VideoPlayerActivity.this, VideoPlayerActivity.this);
        // Requests page 1; the reply arrives later in GetAllChannels.Notify, which fills
        // _channelList.
        getAllChannels.Send(1);


        _getEPGChannelInfo = new GetEPGChannelInfo(this, this, this);
        // The reply builds a new EPG adapter in GetEPGChannelInfo.Notify; PlayVideo reuses this
        // same sender for later channels.
        _getEPGChannelInfo.Send(channelID);
    }

    private void PreapareSeekBar()
    {
        _videoSeekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBarAutoHide = new SeekBarAutoHide(_videoSeekBar);
    }

    private void InitializeCast()
    {
        // mCastContext and mSessionManager come from the same shared instance; PlayVideo fetches
        // them again before deciding whether to cast.
        mCastContext = CastContext.getSharedInstance(this);
        mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        MediaRouteButton mediaRouteButton = (MediaRouteButton) findViewById(R.id.connect_cast_button);
        // Setup Cast
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
    }

    private void SetDrawerLayoutCollor()
    {
        isControllerVisible = true;
        _drawerLayout = (DrawerLayout) findViewById(R.id.video_drawer_layout);
        // A transparent scrim keeps the video undimmed while a drawer is open. Starting locked
        // closed matches isControllerVisible being true; afterwards the visibility listener
        // changes both together.
        _drawerLayout.setScrimColor(Color.TRANSPARENT);
        _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void InitializeTouchEventOnVideoPlayer()
    {
        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes every event, so the view's own tap handling does not
                // run, and the controls toggle only here, when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The flag is not changed here; the visibility listener updates it once
                    // showController or hideController changes the controls.
                    // setUseController(false) keeps the controller off until the next tap turns it
                    // on.
                    if (!isControllerVisible) {
                        simpleExoPlayerView.setUseController(true);
                        simpleExoPlayerView.showController();
                    } else if (isControllerVisible) {
                        simpleExoPlayerView.setUseController(false);
                        simpleExoPlayerView.hideController();
                    }
                }

                return true;
            }
        });
    }

    private void InitializeVisibleChangeEventsOnVideoPlayer()
    {
        final MediaRouteButton mediaRouteButton = (MediaRouteButton)findViewById(R.id.connect_cast_button);
        final Button buttonQuality = (Button)findViewById(R.id.quality_button);

        // The two buttons are looked up once and captured by this listener, which runs on every
        // show and hide of the controls.
        simpleExoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {

                // While the controls are shown, the drawers stay locked so swipes on the controls
                // cannot open them. When the controls hide, the cast and quality buttons fade out
                // and the drawers unlock.
                if (visibility == View.VISIBLE) {
                    _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mediaRouteButton.setAlpha(1);
                    buttonQuality.setAlpha(1);
                    isControllerVisible = true;
                } else {
                    mediaRouteButton.setAlpha(0);
                    buttonQuality.setAlpha(0);

                    _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    isControllerVisible = false;
                }
            }
        });
    }

    private void ChangeAreaForDrawerLayoutSwipeLeft() throws NoSuchFieldException, IllegalAccessException {
        // Reads DrawerLayout's private left ViewDragHelper, and then its private mEdgeSize, by
        // reflection.
        Field mDragger = _drawerLayout.getClass().getDeclaredField(
                "mLeftDragger");//mRightDragger for right obviously
        mDragger.setAccessible(true);
        ViewDragHelper draggerObj = (ViewDragHelper) mDragger
                .get(_drawerLayout);

        Field mEdgeSize = draggerObj.getClass().getDeclaredField(
                "mEdgeSize");
        mEdgeSize.setAccessible(true);
        int edge = mEdgeSize.getInt(draggerObj);

        // The edge is in pixels, so for example a 20 px edge becomes 200 px of screen from which a
        // swipe can open the left drawer.
        mEdgeSize.setInt(draggerObj, edge * 10);
    }

    private void ChangeAreaForDrawerLayoutSwipeRight() throws NoSuchFieldException, IllegalAccessException {
        // Same steps as the left version, applied to the right drawer's dragger.
        Field mDragger = _drawerLayout.getClass().getDeclaredField(
                "mRightDragger");
        mDragger.setAccessible(true);
        ViewDragHelper draggerObj = (ViewDragHelper) mDragger
                .get(_drawerLayout);

        Field mEdgeSize = draggerObj.getClass().getDeclaredField(
                "mEdgeSize");
        mEdgeSize.setAccessible(true);
        int edge = mEdgeSize.getInt(draggerObj);

        mEdgeSize.setInt(draggerObj, edge * 10);
    }

    /**
     * Launches the given activity from this one with an explicit intent.
     */
    private void startActivity(Class classActivity) {
        Intent intent = new Intent (this, classActivity);
        startActivity (intent);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here means a pause alone stops playback; onResume rebuilds the player and adds
        // the listener back.
        releasePlayer();
        mSessionManager.removeSessionManagerListener(mSessionManagerListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A second release does nothing once onPause has set player to null.
        releasePlayer();
        mSessionManager.removeSessionManagerListener(mSessionManagerListener);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Runs the whole setup on every start, including a return from another activity, so the
        // player, listeners and list requests are rebuilt here.
        SetUpActivity();
    }

    /**
     * onPause removes the cast listener and releases the player, so both come back here; a
     * pause without a stop does not run onStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Add Listener","Add Listener");
        mSessionManager.addSessionManagerListener(mSessionManagerListener);
        // A session may have started or ended while the activity was in the background, so it is
        // read again.
        mCastSession = mSessionManager.getCurrentCastSession();
        // video_url already ends with its suffix, so passing an empty suffix keeps it from being
        // appended twice.
        if (player == null)
            StartVideoPlayer(video_url, "live", "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }


    public boolean requestFocus() {
        // Asks for lasting focus on the music stream and returns true only when the request is
        // granted; focus changes go to onAudioFocusChange.
        int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    @Override
    public void PlayVideo(int position) {
        // For example, a list entry with ID 5 and token t2 gives a URL ending in ?id=5&token=t2,
        // and the player then gets it with &DVR appended.
        _currentVideoURLWithToken = "https://video.iptv.example/playlist.m3u8?id=" + _channelList.get(position).GetID() +
                "&token=" + _channelList.get(position).GetWatchingToken();
        adapter.MarkChannelAsPlayed(_channelList.get(position).GetID());


        StartVideoPlayer(_currentVideoURLWithToken, "live", "&DVR");



        // Sends a new EPG request for this channel; its reply replaces the EPG adapter.
        _getEPGChannelInfo.Send(_channelList.get(position).GetID());
        _channelName = _channelList.get(position).GetName();
        _videoImageURL = _channelList.get(position).GetThumbURL();
        _tittleVideoEPG.setText(_channelName);
        _currentVideoID = _channelList.get(position).GetID();

        // Stored in the singleton so that the next SetUpActivity, run from onStart after a stop,
        // reopens this channel instead of the one the activity was launched with.
        PlayChannelParameters.GetInstance().Set(_channelList.get(position).GetStreamURL(),
                _channelList.get(position).GetWatchingToken(),
                _channelList.get(position).GetName(), _channelList.get(position).GetThumbURL(),
                _channelList.get(position).GetID(), _channelList.get(position).GetStreamName());


        mCastContext = CastContext.getSharedInstance(this);
        mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        // The receiver gets the URL without the &DVR suffix that the local player adds. A session
        // that connects later is handled by the listener's onSessionStarted.
        if(mCastSession != null && mCastSession.isConnected())
        {
            CastToChromecast(_currentVideoURLWithToken);
        }
    }

    @Override
    public void SetFavorites(int channelID) {

    }

    @Override
    public void RemoveFromFavorites(int channelID) {

    }

    /**
     * Builds a fresh player, track selector and HLS source on each call; callers switch channel or
     * programme by calling it again. The new trackSelector and trackSelectionHelper replace the
     * old ones, so the quality dialog lists the tracks of the stream now playing.
     */
    private void StartVideoPlayer(String streamURL, String trackType, String SeekHeader) {
        if (player != null) {
            // Release the player if we already had one.
            player.release();
        }

        // A factory to create an AdaptiveVideoTrackSelection.

        AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Create a player instance.

        DefaultLoadControl loadControl = new DefaultLoadControl();

        // No DRM session manager is passed.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl, null, 1);

        // Player events reach this activity's ExoPlayer.EventListener methods, of which
        // onTimelineChanged and onPlayerError have bodies.
        player.addListener(this);
        Log.e("Player is null",""+ (player == null));
        Log.e("simpleView is null",""+ (simpleExoPlayerView == null));
        // Bind the player to the view.
        simpleExoPlayerView.setPlayer(player);

        // shouldAutoPlay carries the play or pause state that releasePlayer saved, or true after a
        // setup.
        player.setPlayWhenReady(shouldAutoPlay);
        playerNeedsSource = true;

        // Only the path is logged, the query carries the watching token
        Log.e("URL: ", "" + Uri.parse(streamURL).getPath());

        // For example, "...?id=7&token=abc" + "&DVR" gives "...?id=7&token=abc&DVR". It is kept in
        // video_url, from which onResume starts the stream again after a pause released the player.
        video_url = streamURL + SeekHeader;
        Uri video = Uri.parse(video_url);


        // The data source reports to the meter the adaptive track selection reads.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "ExoV2Implementation"), BANDWIDTH_METER);

        // With null for the event handler and listener, the source reports no load events here; a
        // playback failure still arrives through onPlayerError.
        HlsMediaSource videoSource = new HlsMediaSource(video, defaultDataSourceFactory, 1, null, null);
        player.prepare(videoSource);
        playerNeedsSource = false;
        // Rebuilt with this call's selector and factory, since the previous pair belonged to the
        // released player.
        trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);

    }

    private void releasePlayer() {
        if (player != null) {
            // Saves whether playback was running, so the next StartVideoPlayer, run from onResume,
            // resumes in the same state.
            shouldAutoPlay = player.getPlayWhenReady();
            playerWindow = player.getCurrentWindowIndex();
            Timeline timeline = player.getCurrentTimeline();
            // An empty timeline has no window to read, so the guard skips it; a window that is not
            // seekable leaves the last saved position.
            if (!timeline.isEmpty() && timeline.getWindow(playerWindow, window).isSeekable) {
                playerPosition = player.getCurrentPosition();
            }
            player.release();
            player = null;
            // Cleared with the player, since its track info belonged to the released instance.
            trackSelector = null;
        }
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        currentState = 0;
    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("error","error");

        // The error is only reported; the player is left as it is, and picking a channel or
        // programme builds a new one.
        Toast.makeText(getBaseContext(), "Error on plater: " + error.getMessage(), Toast.LENGTH_LONG).show();

    }

    /**
     * Needs a current Cast session: PlayVideo checks for a connected one first, and
     * onSessionStarted calls it once a session exists.
     */
    public void CastToChromecast(String url) {
        Log.e("CAST", "" + Uri.parse(url).getPath());

        // Described as a live HLS stream, so the receiver handles it as live content.
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/x-mpegURL")
                .build();
        RemoteMediaClient mediaClient = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();

        // true starts playback on load, and 0 is the start position in milliseconds.
        mediaClient.load(mediaInfo, true, 0);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    // Index of the current channel in the list, or the list size if it is not there
    private int FindChannelID()
    {
        int i = 0;
        // For channel IDs 4, 9 and 12 with _currentVideoID 9 the result is 1; with 5 it is 3.
        for (ChannelListInformation channelListInformation : _channelList)
        {
            if(channelListInformation.GetID() == _currentVideoID)
            {
                return i;
            }

            i++;
        }

        return i;
    }

    private String FindStreamName(int streamID)
    {
        // The first channel with the ID gives its stream name; no match gives the empty string.
        for (ChannelListInformation channelListInformation : _channelList)
        {
            if(channelListInformation.GetID() == streamID)
            {
                return channelListInformation.GetStreamName();
            }
        }

        return "";
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Index of the programme airing now, used to scroll the EPG list to it. Both bounds are
     * exclusive, and times are read in the device's default time zone. With no match, the result
     * is past the last index when every entry parsed.
     */
    private int FindEPGPosition()
    {
        int i = 0;
        for (EPGChannelInfo epgChannelInfo : _channelEPGInfo)
        {
            Date startTime = null;
            try {
                startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelInfo.GetStartTime());

                Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelInfo.GetEndTime());

                if (new Date().after(startTime) && new Date().before(endTime))
                {
                    return i;
                }

                i++;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return i;
    }

    /**
     * The EPG adapter calls this with the tapped programme. Inside the programme's time it goes
     * back to the channel's live URL with &DVR; after its end it plays the programme's catch-up
     * URL with no suffix; before its start it shows the not-recorded message and leaves playback
     * alone. For example, for a 20:00 to 21:00 programme, at 20:30 the live stream plays and at
     * 22:00 the catch-up URL does.
     */
    @Override
    public void StartEPG(EPGChannelInfo epgChannelInfo) {
        Log.e("!!!Start EPG:", epgChannelInfo.GetEPGWatchURL());

        try {
            Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelInfo.GetStartTime());
            Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelInfo.GetEndTime());

            Log.e("OMGGGG:", epgChannelInfo.GetEPGWatchURL());


            if (new Date().after(startTime) && new Date().before(endTime)) {
                Log.e("Stream Live", "No way!");
                StartVideoPlayer(_currentVideoURLWithToken, "live", "&DVR");

                // The highlighted programme moves only when something is played.
                EPGadapter.MarkEpgAsCurrent(epgChannelInfo);
            } else if (new Date().after(endTime)) {
                Log.e("Stream name", "sssss");
                String streamName = FindStreamName(epgChannelInfo.GetChannelID());

                StartVideoPlayer(epgChannelInfo.GetEPGWatchURL(), "live", "");

                EPGadapter.MarkEpgAsCurrent(epgChannelInfo);
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.not_recorded), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * Fetches the channel list for the side drawer and fills _channelList, which PlayVideo and
     * FindChannelID index. Building it replaces the list and the adapter at once, so the drawer
     * shows an empty list until Notify runs.
     */
    private class GetAllChannels implements IPostRequestObservable
    {
        Context _context;
        Activity _activity;
        IPlayVideoFromList _playVideoFromList;
        IFavoriteChannelPost _favoriteChannelPost;

        public GetAllChannels(Context context, Activity activity, IPlayVideoFromList playVideoFromList, IFavoriteChannelPost favoriteChannelPost)
        {
            this._context = context;
            this._activity = activity;
            this._playVideoFromList = playVideoFromList;
            this._favoriteChannelPost = favoriteChannelPost;

            _channelList = new ArrayList<>();
            adapter = new ChannelViewVideoPlayerAdapter(_context,
                    _channelList, _playVideoFromList, _favoriteChannelPost);

            adapter.MarkChannelAsPlayed(_currentVideoID);
            _recyclerViewChannelList.setAdapter(adapter);
            _recyclerViewChannelList.setLayoutManager(new LinearLayoutManager(_activity));
        }

        public void Send(int page)
        {
            GetRequestTask getRequestTask = new GetRequestTask(_activity);
            Map<String, String> _headers = new HashMap<>();
            _headers.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());
            // The URL joins three string resources with the page number and a page size of 500.
            String ALL_CHANNELS_URL = getResources().getString(R.string.GET_ALL_CHANNEl_URL) + getResources().getString(R.string.GET_ALL_CHANNEl_PAGE_URL) +
                    page + getResources().getString(R.string.GET_ALL_CHANNEl_PER_PAGE_URL) + 500;
            getRequestTask.SendRequest(new RequestParams(ALL_CHANNELS_URL, _headers));

            // The observer is added to the task just started; Notify gets the reply as a string.
            getRequestTask.AddObserver(this);
        }

        @Override
        public void Notify(String result) {


            // The reply holds every channel's watching token, so it is left out of the log.
            Log.e("Result: ", "channel list received");
            JSONObject jsonObject = null;
            int total = 0;
            int currPage = 0;

            try {
                jsonObject = JSONParser.GetJSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("items");

                // Both are set to 1 once the reply parses, so the currPage < total check below is
                // false and only the first page, with its page size of 500, is requested. If
                // parsing fails first, both stay 0 and no further page is requested either.
                total = 1;
                currPage = 1;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectItem = jsonArray.getJSONObject(i);
                    String name = objectItem.getString("name");
                    String imageURL = "";
                    try {
                        JSONObject jsonObjectMedia = objectItem.getJSONObject("media");
                        imageURL = jsonObjectMedia.getString("thumb");
                    } catch (JSONException ex) {
                        // channel has no thumbnail
                    }

                    // providerResources, watchingToken, isFavorite and id are required: a missing
                    // one throws, ends the loop and keeps the channels added so far. Only the
                    // first provider entry supplies the stream URL and name, and an empty array
                    // leaves both empty.
                    JSONArray jsonArrayProvider = objectItem.getJSONArray("providerResources");

                    String streamURL = "";
                    String streamName = "";

                    String watchingToken = objectItem.getString("watchingToken");

                    if (jsonArrayProvider != null) {
                        try {
                            streamURL = jsonArrayProvider.getJSONObject(0).getString("url");
                            streamName = jsonArrayProvider.getJSONObject(0).getString("stream_name");
                        } catch (JSONException ex) {

                        }
                    }


                    Boolean isFavorite = objectItem.getBoolean("isFavorite");
                    int channelID = objectItem.getInt("id");

                    ChannelListInformation channelListInformation = new ChannelListInformation(name, imageURL, streamURL,
                            watchingToken, isFavorite, channelID, 0, streamName);

                    _channelList.add(channelListInformation);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter gets back the list object it was built with, now filled by the loop.
            adapter.SetNewList(_channelList);

            if (currPage < total) {
                Send(currPage + 1);
            }

                // Runs after every reply, so the drawer opens at the playing channel.
                _recyclerViewChannelList.scrollToPosition(FindChannelID());

        }
    }

    /**
     * Fetches today's programme guide for one channel and rebuilds the EPG drawer from it.
     * PlayVideo reuses one instance, so each Send starts a separate request, and each reply
     * replaces the adapter.
     */
    private class GetEPGChannelInfo implements IPostRequestObservable
    {
        Context _context;
        Activity _activity;
        IStartEPGVideoFromVideoPlayer _startEPGVideoFromVideoPlayer;

        public GetEPGChannelInfo(Context context, Activity activity, IStartEPGVideoFromVideoPlayer startEPGVideoFromVideoPlayer)
        {
            this._context = context;
            this._activity = activity;
            this._startEPGVideoFromVideoPlayer = startEPGVideoFromVideoPlayer;
        }

        public void Send(int channelID)
        {
            GetRequestTask getRequestTask = new GetRequestTask(_activity);
            Map<String, String> _headers = new HashMap<>();
            _headers.put("token",  UserInfo.GetInstance().GetToken().GetTokenValue());

            Log.e("Date time", "" + DateFormat.format("yyyy-MM-dd", new Date()).toString());
            // The date is today's in the device's time zone, formatted yyyy-MM-dd, and is sent as
            // the date query after the channel ID path segment.
            getRequestTask.SendRequest(new RequestParams(getResources().getString(R.string.GET_EPG_INFO) +
                    "/" + channelID+ "?date=" + DateFormat.format("yyyy-MM-dd", new Date()).toString(),
                    _headers));

            getRequestTask.AddObserver(this);
        }

        @Override
        public void Notify(String result) {

            Log.e("Result EPG: ", result);
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;

            // A new list for each reply, so one channel's guide is not mixed into another's; a
            // parse failure keeps the entries read before it.
            _channelEPGInfo = new ArrayList<>();

            try {

                jsonObject = JSONParser.GetJSONObject(result);
                jsonArray = jsonObject.getJSONArray("items");



                for(int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject objectItem = jsonArray.getJSONObject(i);
                    String title = objectItem.getString("title");
                    String shortStartTime = objectItem.getString("shortStartTime");
                    String shortEndTime = objectItem.getString("shortEndTime");
                    String startTime = objectItem.getString("starttime");
                    String endTime = objectItem.getString("endtime");
                    String EPGWatchURL = objectItem.getString("catchup_tv_url");
                    int channelID = objectItem.getInt("channel_id");
                    // Each entry is built with an empty times string.
                    String times = "";

                    EPGChannelInfo epgChannelInfo = new EPGChannelInfo(title, shortStartTime, shortEndTime,
                            startTime, endTime, EPGWatchURL, times, channelID);
                    _channelEPGInfo.add(epgChannelInfo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // StartEPG highlights programmes in this adapter, and FindEPGPosition scans the list
            // it wraps; EPGadapter stays null until the first reply.
            EPGadapter = new EPGViewAdapter(_context, _channelEPGInfo, _startEPGVideoFromVideoPlayer);
            _recyclerViewEpg.setAdapter(EPGadapter);
            _recyclerViewEpg.setLayoutManager(new LinearLayoutManager(_activity));
            _recyclerViewEpg.scrollToPosition(FindEPGPosition());

        }
    }


    /**
     * A new Cast session loads the current channel's live URL on the receiver straight away, and
     * an ended session closes this activity. Session start and resume also refresh the options
     * menu; the other callbacks do nothing.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener {
        @Override
        public void onSessionStarted(Session session, String sessionId) {
            invalidateOptionsMenu();
            Log.e("t", "Otpocete sesija");

            CastToChromecast(_currentVideoURLWithToken);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {

        }

        @Override
        public void onSessionEnded(Session session, int error) {
            // Ending a session finishes the activity, with no return to local playback.
            finish();
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {

        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {

        }

        @Override
        public void onSessionSuspended(Session session, int reason) {

        }

        @Override
        public void onSessionEnding(Session session) {

        }

        @Override
        public void onSessionStarting(Session session) {

        }

    }


    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
