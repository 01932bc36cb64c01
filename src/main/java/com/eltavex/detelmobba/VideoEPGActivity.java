/*
 * Plays an HLS stream with ExoPlayer next to two drawer lists, the channels and the EPG programmes
 * of one channel, and can send the current stream to a Cast receiver. onCreate reads the stream
 * URL, channel id and date from the PlayEPGParameters singleton and starts the player. It then
 * sends two asynchronous GET requests, and their Notify callbacks fill the channel and EPG
 * RecyclerViews. A channel tap (PlayVideo) or a programme tap (StartEPG) rebuilds the player
 * through StartVideoPlayer, which keeps the URL in video_url so onResume can rebuild after onPause
 * or onStop released it. The cast session listener sends _currentVideoURLWithToken to the receiver
 * when a session starts.
 */
package com.eltavex.detelmobba;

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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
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
import com.eltavex.detelmobba.ott_mobile.ChannelListInformation;
import com.eltavex.detelmobba.ott_mobile.ChannelViewVideoPlayerAdapter;
import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility.JSONParser;
import com.eltavex.detelmobba.ott_mobile.EPGChannelInfo;
import com.eltavex.detelmobba.ott_mobile.EPGViewAdapter;
import com.eltavex.detelmobba.ott_mobile.IFavoriteChannelPost;
import com.eltavex.detelmobba.ott_mobile.IPlayVideoFromList;
import com.eltavex.detelmobba.ott_mobile.IStartEPGVideoFromVideoPlayer;
import com.eltavex.detelmobba.ott_mobile.PlayChannelParameters;
import com.eltavex.detelmobba.ott_mobile.PlayEPGParameters;
import com.eltavex.detelmobba.ott_mobile.Player.TrackSelectionHelper;
import com.eltavex.detelmobba.ott_mobile.Player.commands.PlayerAction;
import com.eltavex.detelmobba.ott_mobile.PlayerSeekBar.SeekBarAutoHide;
import com.eltavex.detelmobba.ott_mobile.R;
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
 * Hands itself to the list adapters as the IPlayVideoFromList, IFavoriteChannelPost and
 * IStartEPGVideoFromVideoPlayer callbacks, so taps in those lists arrive in PlayVideo and
 * StartEPG.
 */
public class VideoEPGActivity extends AppCompatActivity implements ExoPlayer.EventListener,PlaybackControlView.VisibilityListener,AudioManager.OnAudioFocusChangeListener , View.OnClickListener,
        IPlayVideoFromList, IFavoriteChannelPost,IStartEPGVideoFromVideoPlayer {

    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * Set in onCreate; requestFocus needs it non-null.
     */
    private AudioManager am;

    /**
     * Static, so the bandwidth estimate survives each player rebuild in StartVideoPlayer and is
     * shared by every instance of this activity.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * onCreate installs it as the process-wide default CookieHandler; ACCEPT_ORIGINAL_SERVER keeps
     * only cookies whose domain matches the server that sent them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private static final int MAIN_BUFFER_SEGMENTs = 128;
    private static final int BUFFER_SEGMENT_SIZE = 256 * 64;

    /**
     * Renderer index that ChangeQualityPanel passes to the track selection dialog.
     */
    public static final int TYPE_VIDEO = 0;

    /**
     * Null after releasePlayer; onResume reads that null to decide whether a rebuild is needed.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private Handler mainHandler;
    private Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;

    private boolean playerNeedsSource;

    /**
     * Starts true in onCreate. releasePlayer copies the player's playWhenReady back here, so a
     * stream the user paused stays paused when onResume rebuilds it.
     */
    private boolean shouldAutoPlay;
    private boolean isTimelineStatic;
    private int playerWindow;
    private long playerPosition;

    private String userAgent;
    private SimpleExoPlayerView simpleExoPlayerView;
    private SurfaceView surface;

    /**
     * URL plus DVR suffix of the last stream StartVideoPlayer prepared; null until the first call.
     */
    private String video_url;

    private SessionManager mSessionManager;

    private SessionManagerListener mSessionManagerListener;

    /**
     * Refreshed in onResume and PlayVideo; PlayVideo casts only when it is non-null and connected.
     */
    private CastSession mCastSession;

    /**
     * CastToChromecast reads the current session through this context, so it must be set before
     * any cast.
     */
    private CastContext mCastContext;

    private PlaybackLocation mLocation;

    private CastStateListener mCastStateListener;
    private SeekBar _videoSeekBar;
    Button quality;
    PlayerAction playerAction;

    private SeekBarAutoHide seekBarAutoHide;

    /**
     * Mirrors the controller visibility reported by the listener set in onCreate; the touch
     * listener reads it to flip the controller on each finger lift.
     */
    private boolean isControllerVisible;

    /**
     * The session listener is built here, before onCreate, so onResume and onPause always add and
     * remove the same instance.
     */
    public VideoEPGActivity() {
        mSessionManagerListener = new SessionManagerListenerImpl();
    }

    /**
     * Asks for lasting focus on the music stream, with this activity as the focus-change listener.
     * Returns true only when the request is granted.
     */
    public boolean requestFocus() {
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
            return true;
        }

        return false;
    }

    /**
     * Filled by GetAllChannels.Notify; PlayVideo indexes it by adapter position.
     */
    ArrayList<ChannelListInformation> _channelList;
    /**
     * Replaced by a new list on every EPG reply.
     */
    ArrayList<EPGChannelInfo> _channelEPGInfo;
    RecyclerView _recyclerViewChannelList;
    RecyclerView _recyclerViewEpg;
    ChannelViewVideoPlayerAdapter adapter;
    EPGViewAdapter EPGadapter;
    private GetEPGChannelInfo _getEPGChannelInfo;
    /**
     * Stream URL including the watching token. onSessionStarted casts this value; onCreate,
     * PlayVideo and the live branch of StartEPG set it.
     */
    private String _currentVideoURLWithToken = "";
    /**
     * -1 until onCreate sets it; FindChannelID looks it up to scroll the channel list.
     */
    private int _currentVideoID = -1;

    DrawerLayout _drawerLayout;
    TextView _tittleVideo;
    String _channelName;
    String _videoImageURL;
    ImageView _playVideoImage;
    TextView _tittleVideoEPG;

    /**
     * Everything after setContentView runs only when the intent carries extras. Even then, the
     * stream comes from the PlayEPGParameters singleton and not from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Log.e("onCreate","onCreate");

        if(getIntent().getExtras()!=null){

            _currentVideoURLWithToken = PlayEPGParameters.GetInstance().GetStreamURL();
            int channelID = PlayEPGParameters.GetInstance().GetChannelID();
            // The title labels show the EPG date string, not a channel name.
            _channelName = PlayEPGParameters.GetInstance().GetEpgDate().toString();
            // The image URL comes from the channel singleton, PlayChannelParameters, not from the
            // EPG one.
            _videoImageURL = PlayChannelParameters.GetInstance().GetVideoImage();
            _tittleVideoEPG = (TextView) findViewById(R.id.epg_title_video);
            _tittleVideoEPG.setText(_channelName);
            simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            // FILL stretches the video to the view. Portrait then switches to FIT, which keeps the
            // aspect ratio.
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                // These two views are looked up only in portrait, and PlayVideo writes to them
                // only in portrait. The image is loaded later, by onConfigurationChanged or
                // PlayVideo.
                _tittleVideo = (TextView) findViewById(R.id.title_video);
                _tittleVideo.setText(_channelName);
                _playVideoImage = (ImageView) findViewById(R.id.play_channel_image);
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

            }
            else
            {
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            }
            // The query carries the watching token, so it is left out of the log.
            Log.e("StreamURL",Uri.parse(_currentVideoURLWithToken).buildUpon().clearQuery().build().toString());
            userAgent = Util.getUserAgent(this, "MainActivity");

            am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            shouldAutoPlay = true;
            mainHandler = new Handler();
            window = new Timeline.Window();
            // Replaces the process-wide cookie handler only when a different one is installed.
            if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
                CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
            }
            // simpleExoPlayerView and shouldAutoPlay must be set before this call. The EPG URL
            // plays unchanged, with no DVR suffix.
            StartVideoPlayer(_currentVideoURLWithToken,"live","");
            _recyclerViewChannelList = (RecyclerView) findViewById(R.id.video_player_channel_list);
            _recyclerViewEpg = (RecyclerView) findViewById(R.id.video_player_epg_list);

            // Must be set before GetAllChannels is built, because its constructor marks this id as
            // the played channel.
            _currentVideoID = channelID;
            // The constructor attaches the adapter to _recyclerViewChannelList, so that view must
            // already be looked up.
            GetAllChannels get = new GetAllChannels(this,this,this,this);
            // Requests page 1; Send fixes the page size at 500.
            get.Send(1);


            _getEPGChannelInfo = new GetEPGChannelInfo(this,this,this);
            // Fetches the programmes of the opened channel for the PlayEPGParameters date.
            _getEPGChannelInfo.Send(channelID);
            _videoSeekBar = (SeekBar) findViewById(R.id.seekBar);
            seekBarAutoHide = new SeekBarAutoHide(_videoSeekBar);

            mCastContext = CastContext.getSharedInstance(this);
            mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();



            final MediaRouteButton button = (MediaRouteButton) findViewById(R.id.connect_cast_button);
            // Binds the cast button to the shared CastContext so it shows the available receivers.
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), button);

            quality = (Button) findViewById(R.id.quality_button);
            quality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeQualityPanel();
                }
            });
            // Starts true, so the first finger lift hides the controller.
            isControllerVisible = true;
            _drawerLayout =(DrawerLayout)findViewById(R.id.video_drawer_layout);
            _drawerLayout.setScrimColor(Color.TRANSPARENT);
            // The drawers stay shut while the controller shows; the visibility listener unlocks
            // them when it hides, so a swipe opens a list only over a bare video.
            _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // Returning true consumes every event, so the view's own tap handling never runs. Each
            // ACTION_UP turns the controller on or off, and the visibility listener then updates
            // isControllerVisible.
            simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.d("TouchTest", "Touch down");
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP && !isControllerVisible){
                        Log.d("TouchTest", "Touch up");
                        // setUseController(true) comes first because showController does nothing
                        // while the controller is disabled.
                        simpleExoPlayerView.setUseController(true);
                        simpleExoPlayerView.showController();
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP && isControllerVisible){
                        simpleExoPlayerView.setUseController(false);
                        simpleExoPlayerView.hideController();
                    }
                    return true;
                }
            });

            // When the controller shows, the cast and quality buttons become opaque. When it
            // hides, they go fully transparent, which does not stop them from taking clicks.
            simpleExoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int i) {
                    if(i == View.VISIBLE)
                    {
                        _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        button.setAlpha(1.0f);
                        quality.setAlpha(1.0f);
                        isControllerVisible = true;


                    }else
                    {
                        button.setAlpha(0.0f);
                        quality.setAlpha(0.0f);
                        _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        isControllerVisible = false;

                    }
                }
            });

        }


        // Widens the swipe edges of both drawers. If a private field is not found, the stack trace
        // is printed and the default edges stay.
        try {
            ChangeAreaForDrawerLayoutSwipeLeft();
            ChangeAreaForDrawerLayoutSwipeRight();

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    /**
     * Uses reflection to read DrawerLayout's private left ViewDragHelper and multiply its edge
     * size by ten. For example, an edge of 20 px becomes 200 px, so a drag starting up to 200 px
     * from the left border opens the drawer.
     */
    private void ChangeAreaForDrawerLayoutSwipeLeft() throws NoSuchFieldException, IllegalAccessException {
        Field mDragger = _drawerLayout.getClass().getDeclaredField("mLeftDragger");
        mDragger.setAccessible(true);
        ViewDragHelper draggerObj=(ViewDragHelper) mDragger.get(_drawerLayout);

        Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
        mEdgeSize.setAccessible(true);
        int edge = mEdgeSize.getInt(draggerObj);

        mEdgeSize.setInt(draggerObj, edge * 10);
    }

    private void startActivity(Class<?> clazz){
        final  Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }
    /**
     * Same widening as ChangeAreaForDrawerLayoutSwipeLeft, applied to the right drawer's helper.
     */
    private void ChangeAreaForDrawerLayoutSwipeRight() throws NoSuchFieldException, IllegalAccessException {
        Field mDragger = _drawerLayout.getClass().getDeclaredField("mRightDragger");
        mDragger.setAccessible(true);
        ViewDragHelper draggerObj=(ViewDragHelper) mDragger.get(_drawerLayout);

        Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
        mEdgeSize.setAccessible(true);
        int edge = mEdgeSize.getInt(draggerObj);

        mEdgeSize.setInt(draggerObj, edge * 10);
    }

    /**
     * Releasing here stops the stream whenever the activity loses the foreground. The release in
     * onStop then does nothing more, since releasePlayer skips a null player.
     */
    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        mSessionManager.removeSessionManagerListener(mSessionManagerListener);

    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
        mSessionManager.removeSessionManagerListener(mSessionManagerListener);

    }

    // onPause removes the cast listener and releases the player, so both come back in onResume.
    @Override
    protected void onResume(){
        super.onResume();
        Log.e("Add Listener","Add Listener");
        mSessionManager.addSessionManagerListener(mSessionManagerListener);
        mCastSession = mSessionManager.getCurrentCastSession();
        // The player is null only after a release, so the first onResume after onCreate does not
        // restart the stream. A rebuild replays video_url, which already ends with its DVR suffix,
        // so the empty suffix adds nothing.
        if (player == null)
            StartVideoPlayer(video_url, "live", "");
    }
    /**
     * Runs instead of a restart when the activity handles configuration changes itself, so the
     * layout set in onCreate stays. In portrait it looks up the title and image views again and
     * loads the channel image with Picasso.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {

            _tittleVideo = (TextView) findViewById(R.id.title_video);
            _tittleVideo.setText(_channelName);
            _playVideoImage = (ImageView) findViewById(R.id.play_channel_image);
            Picasso.with(getBaseContext()).load(_videoImageURL).into(_playVideoImage);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Switches to the channel at the given adapter position. It builds the live URL and plays it
     * with the &DVR suffix, marks the channel, clears the EPG mark and fetches that channel's EPG.
     * It then stores the channel in PlayChannelParameters and casts it if a session is connected.
     * The date label is set from the PlayEPGParameters date again, so its text does not change.
     */
    @Override
    public void PlayVideo(int position) {
        _currentVideoURLWithToken = LiveStreamURL(_channelList.get(position));
        adapter.MarkChannelAsPlayed(_channelList.get(position).GetID());
        StartVideoPlayer(_currentVideoURLWithToken,"live","&DVR");
        if(EPGadapter != null) {
            EPGadapter.RemoveMark();
        }
        // The EPG reply builds a new adapter, which replaces the one whose mark was just removed.
        _getEPGChannelInfo.Send(_channelList.get(position).GetID());
        _channelName = PlayEPGParameters.GetInstance().GetEpgDate().toString();
        _videoImageURL = _channelList.get(position).GetThumbURL();
        _tittleVideoEPG.setText(_channelName);
        _currentVideoID = _channelList.get(position).GetID();
        PlayChannelParameters.GetInstance().Set(_channelList.get(position).GetStreamURL(),_channelList.get(position).GetWatchingToken(),
                _channelList.get(position).GetName(),_channelList.get(position).GetThumbURL(),_channelList.get(position).GetID(),_channelList.get(position).GetStreamName());

        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            _tittleVideo.setText(_channelList.get(position).GetName());
            Picasso.with(getBaseContext()).load(_channelList.get(position).GetThumbURL()).into(_playVideoImage);
        }
        // Reads the cast session again right before deciding whether to cast.
        mCastContext = CastContext.getSharedInstance(this);
        mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        // Casts the URL without the &DVR suffix, because the suffix is added only inside
        // StartVideoPlayer.
        if (mCastSession != null && mCastSession.isConnected())
        {
            CastToChromecast(_currentVideoURLWithToken);
        }
    }

    /**
     * Builds the HLS playlist URL from the channel id and its watching token, for example a query
     * of id=7&token=abc. PlayVideo then plays it as id=7&token=abc&DVR.
     */
    private String LiveStreamURL(ChannelListInformation channel) {
        return "http://video.tvprovider.example/playlist.m3u8?id=" + channel.GetID() + "&token=" + channel.GetWatchingToken();
    }

    /**
     * Releases any current player and builds a new one on every call. dvr is appended to the URL
     * as raw text, so it must begin with & when the URL already has a query.
     */
    private void StartVideoPlayer(String videoURL, String type,String dvr){
        if(player != null)
            player.release();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // No DRM session manager is passed.
        player =
                ExoPlayerFactory.newSimpleInstance(this, trackSelector,new DefaultLoadControl(),null,1);


        // Errors reach onPlayerError, which only shows a toast.
        player.addListener(this);
        Log.e("Player is null", (player==null)+ "");
        Log.e("simpleView is null", (simpleExoPlayerView==null)+ "");

        simpleExoPlayerView.setPlayer(player);
        player.setPlayWhenReady(shouldAutoPlay);
        playerNeedsSource = true;
        // The query carries the watching token, so it is left out of the log.
        Log.e("URL: ", Uri.parse(videoURL).buildUpon().clearQuery().build().toString());
        // Kept so that onResume can start the same stream again after a pause released the player.
        video_url = videoURL + dvr;
        Uri video_uri = Uri.parse(video_url);
        // The data source reports to the meter the adaptive track selection reads.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this,"ExoV2Implementation"), BANDWIDTH_METER);

        // Allows one retry per failed load and passes no event handler or listener.
        MediaSource mediaSource = new HlsMediaSource(video_uri,dataSourceFactory,1,null,null);

        player.prepare(mediaSource);
        // Rebuilt with each player so ChangeQualityPanel always works on the current
        // trackSelector.
        trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);

        playerNeedsSource = false;
    }
    /**
     * Opens the quality dialog for the video renderer, using the track info mapped by the current
     * trackSelector.
     */
    public void ChangeQualityPanel(){
        trackSelectionHelper.showSelectionDialog(this, "", trackSelector.getCurrentMappedTrackInfo(), TYPE_VIDEO);
    }
    /**
     * Saves playWhenReady for the next StartVideoPlayer, plus the window index. It then releases
     * the player and clears the player and trackSelector, so onResume knows to rebuild.
     */
    private void releasePlayer() {

        if (player != null) {

            shouldAutoPlay = player.getPlayWhenReady();
            playerWindow = player.getCurrentWindowIndex();
            Timeline timeline = player.getCurrentTimeline();
            // A position is saved only for a seekable window; otherwise playerPosition keeps its
            // previous value.
            if (!timeline.isEmpty() && timeline.getWindow(playerWindow, window).isSeekable) {
                playerPosition = player.getCurrentPosition();
            }
            player.release();
            player = null;
            trackSelector = null;
        }
    }
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
    private int currentState = 0;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        currentState = 0;

    }

    /**
     * Shows the exception message in a long toast; the player is not rebuilt.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("error", "error");
        Toast.makeText(getBaseContext(), "Error on plater: " + error.getMessage(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onTracksChanged(
            TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void RemoveFromFavorites(int index) {

    }

    @Override
    public void SetFavorites(int index) {

    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Three callbacks act. A started session casts the current stream, a resumed session refreshes
     * the options menu, and an ended session closes this activity.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener {
        @Override
        public void onSessionStarted(Session session, String s) {
            VideoEPGActivity.this.invalidateOptionsMenu();
            Log.e("t","Otpocete sesija");
            // Casts _currentVideoURLWithToken; the StartEPG catch-up branch does not set this
            // field.
            CastToChromecast(_currentVideoURLWithToken);
        }

        @Override
        public void onSessionResumed(Session session, boolean b) {
            VideoEPGActivity.this.invalidateOptionsMenu();

        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {

        }

        @Override
        public void onSessionSuspended(Session session, int i) {

        }

        @Override
        public void onSessionEnded(Session session, int i) {
            // Ending the cast session closes this screen.
            VideoEPGActivity.this.finish();
        }

        @Override
        public void onSessionStarting(Session session) {

        }

        @Override
        public void onSessionStartFailed(Session session, int i) {

        }

        @Override
        public void onSessionEnding(Session session) {

        }

        @Override
        public void onSessionResuming(Session session, String s) {

        }


    }

    /**
     * Loads the URL on the receiver with autoplay from position 0. The stream type is BUFFERED
     * when the URL equals the PlayEPGParameters stream URL, and LIVE otherwise. After PlayVideo,
     * for example, the URL is a LiveStreamURL result, so it is sent as LIVE. Callers make sure a
     * session exists: PlayVideo checks that it is connected, and onSessionStarted runs inside one.
     */
    public void CastToChromecast(String videoUrl)
    {
        // The query carries the watching token, so it is left out of the log.
        Log.e("CAST",Uri.parse(videoUrl).buildUpon().clearQuery().build().toString());
        MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl)
                .setStreamType(videoUrl.equals(PlayEPGParameters.GetInstance().GetStreamURL())
                        ? MediaInfo.STREAM_TYPE_BUFFERED : MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/x-mpegURL")
                .build();
        RemoteMediaClient remoteMediaClient = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        remoteMediaClient.load(mediaInfo,true,0);

    }
    /**
     * Returns the list index of _currentVideoID. When no channel has that id, it returns the list
     * size, for example 500 after a full page.
     */
    private int FindChannelID(){
        int index = 0;
        for (ChannelListInformation p : _channelList)
        {
            if(p.GetID() == _currentVideoID)
            {
                return index;
            }
            index++;
        }
        return index;
    }

    private int FindEPGPosition(){
        int index = 0;
        for (EPGChannelInfo p : _channelEPGInfo)
        {
            try {
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.GetStartTime());
                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.GetEndTime());
                if(new Date().after(startDate) && new Date().before(endDate)){
                    return index;
                }
                index++;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return index;
    }
    /**
     * Compares the current time with the programme's times, parsed in the device's default time
     * zone. For a 20:00 to 21:00 programme, a tap at 20:30 plays the channel live with DVR, 21:30
     * plays the catch-up URL, and 19:30 shows the toast. A tap at exactly 20:00 also shows the
     * toast, because after() is strict. An unparsable time prints the stack trace and plays
     * nothing.
     */
    @Override
    public void StartEPG(EPGChannelInfo epgChannelInfo) {
        Log.e("Start EPG:",epgChannelInfo.GetEPGWatchURL());
        try {
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelInfo.GetStartTime());
            Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelInfo.GetEndTime());

            if(new Date().after(startDate) && new Date().before(endDate)){
                // When no channel id matches, the previous _currentVideoURLWithToken is played
                // again.
                for (ChannelListInformation p : _channelList)
                    if (p.GetID() == epgChannelInfo.GetChannelID())
                        _currentVideoURLWithToken = LiveStreamURL(p);
                StartVideoPlayer(_currentVideoURLWithToken,"live","&DVR");
                EPGadapter.MarkEpgAsCurrent(epgChannelInfo);
            }else if(new Date().after(endDate))
            {
                StartVideoPlayer(epgChannelInfo.GetEPGWatchURL(),"live","");
                EPGadapter.MarkEpgAsCurrent(epgChannelInfo);
            }else
            {
                Toast.makeText(this, "Not yet recorded.",Toast.LENGTH_SHORT).show();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String FindStreamName(int channelID){
        for (ChannelListInformation p : _channelList)
        {
            if(p.GetID() == channelID)
            {
                return p.GetStreamName();
            }
        }
        return "";
    }

    /**
     * The constructor creates the empty list and its adapter and attaches them right away. Notify
     * fills that same list, and the adapter shows it once SetNewList runs.
     */
    private class GetAllChannels implements IPostRequestObservable {
        Context _context;
        Activity _activity;
        IPlayVideoFromList _playVideoFromList;
        IFavoriteChannelPost _favoriteChannelPost;

        public GetAllChannels(Context _context, Activity instance, IPlayVideoFromList playVideoFromList,IFavoriteChannelPost favoriteChannelPost) {
            this._context = _context;
            this._activity = instance;
            this._playVideoFromList = playVideoFromList;
            this._favoriteChannelPost = favoriteChannelPost;

            _channelList = new ArrayList<>();
            adapter = new ChannelViewVideoPlayerAdapter(_context,_channelList,_playVideoFromList, _favoriteChannelPost);
            adapter.MarkChannelAsPlayed(_currentVideoID);
            _recyclerViewChannelList.setAdapter(adapter);
            _recyclerViewChannelList.setLayoutManager(new LinearLayoutManager(_activity));
        }

        /**
         * Sends the user token as a parameter. The URL joins three string resources with the page
         * number and a fixed page size of 500.
         */
        public void Send(int page) {
            GetRequestTask task = new GetRequestTask(_activity);
            Map<String, String> params = new HashMap<>();
            params.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());

            String url = getResources().getString(R.string.GET_ALL_CHANNEl_URL) + getResources().getString(R.string.GET_ALL_CHANNEl_PAGE_URL) + page
                    + getResources().getString(R.string.GET_ALL_CHANNEl_PER_PAGE_URL)+"500";

            task.SendRequest(new RequestParams(url, params));
            task.AddObserver(this);
        }


        @Override
        public void Notify(String value) {
            // The reply holds every channel's watching token, so it is left out of the log.
            Log.e("Result: ","channel list received");

            try {
                JSONObject root = JSONParser.GetJSONObject(value);
                JSONArray items = root.getJSONArray("items");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonobject = items.getJSONObject(i);
                    String name = jsonobject.getString("name");
                    String thumbURL = jsonobject.getJSONObject("media").getString("thumb");

                    // The first provider resource gives the URL and stream name. The token is read
                    // in the same try, so a channel without provider resources, or with a field
                    // missing, keeps all three as empty strings, even when watchingToken is
                    // present.
                    JSONArray providerResource = jsonobject.getJSONArray("providerResources");
                    String providerResourceURL = "";
                    String streamName = "";
                    String token = "";
                    try {
                        providerResourceURL = providerResource.getJSONObject(0).getString("url");
                        streamName = providerResource.getJSONObject(0).getString("stream_name");

                        token = jsonobject.getString("watchingToken");

                    }catch (JSONException ex){
                        // Missing values stay empty.
                    }

                    // A missing name, thumb, isFavorite or id throws to the outer catch, which
                    // ends the loop; channels already added stay in the list.
                    Boolean isFavorite = jsonobject.getBoolean("isFavorite");
                    int id = jsonobject.getInt("id");

                    ChannelListInformation channelListInformation = new ChannelListInformation(name,thumbURL,providerResourceURL,token,isFavorite,id,0,streamName);
                    _channelList.add(channelListInformation);


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.SetNewList(_channelList);
            // Scrolls so the channel opened in onCreate or picked in PlayVideo is on screen.
            _recyclerViewChannelList.scrollToPosition(FindChannelID());
        }
    }

    private class GetEPGChannelInfo implements IPostRequestObservable{
        Context _context;
        Activity _activity;
        IStartEPGVideoFromVideoPlayer _startEPGVideoFromVideoPlayer;

        public GetEPGChannelInfo(Context context, Activity activity, IStartEPGVideoFromVideoPlayer startEPGVideoFromVideoPlayer)
        {
            this._context = context;
            this._activity = activity;
            this._startEPGVideoFromVideoPlayer = startEPGVideoFromVideoPlayer;
        }

        /**
         * The URL is the EPG resource, then "/" and the channel id, then the PlayEPGParameters
         * date as a date query.
         */
        public void Send(int channelID) {
            GetRequestTask task = new GetRequestTask(_activity);
            Map<String, String> params = new HashMap<>();
            params.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());

            String url = getResources().getString(R.string.GET_EPG_INFO) + "/" + channelID+ "?date=" + PlayEPGParameters.GetInstance().GetEpgDate();

            task.SendRequest(new RequestParams(url, params));
            task.AddObserver(this);
        }

        /**
         * Builds a fresh list and adapter on every reply. currentEPG is the last programme whose
         * catch-up URL appears, ignoring case, inside the PlayEPGParameters stream URL.
         */
        @Override
        public void Notify(String value) {
            Log.e("Result: ",value);
            _channelEPGInfo = new ArrayList<>();
            EPGChannelInfo currentEPG = null;
            try {
                JSONObject root = JSONParser.GetJSONObject(value);
                JSONArray items = root.getJSONArray("items");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonobject = items.getJSONObject(i);
                    String title = jsonobject.getString("title");
                    String shortStartTime = jsonobject.getString("shortStartTime");
                    String shortEndTime = jsonobject.getString("shortEndTime");
                    String startTime = jsonobject.getString("starttime");
                    String endTime = jsonobject.getString("endtime");
                    String epgURL = jsonobject.getString("catchup_tv_url");
                    int channelID = jsonobject.getInt("channel_id");
                    EPGChannelInfo epgChannelInfo = new EPGChannelInfo(title,shortStartTime,shortEndTime,startTime,endTime,epgURL,"",channelID);
                    _channelEPGInfo.add(epgChannelInfo);
                    if(PlayEPGParameters.GetInstance().GetStreamURL().toLowerCase().contains(epgURL.toLowerCase()))
                        currentEPG = epgChannelInfo;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new adapter is created on each reply, so PlayVideo's RemoveMark and StartEPG's
            // MarkEpgAsCurrent always act on the latest one.
            EPGadapter = new EPGViewAdapter(_context,_channelEPGInfo,_startEPGVideoFromVideoPlayer);
            _recyclerViewEpg.setAdapter(EPGadapter);
            EPGadapter.MarkEpgAsCurrent(currentEPG);
            _recyclerViewEpg.setLayoutManager(new LinearLayoutManager(_activity));
            // When no programme matched, currentEPG is null, MarkEpgAsCurrent receives null and
            // the scroll target is indexOf(null), which is -1.
            _recyclerViewEpg.scrollToPosition(_channelEPGInfo.indexOf(currentEPG));

        }
    }

}
