/*
 * REPLACEMENT for the Cast Companion Library's VideoCastManager, which no registry serves: only the
 * members that the program calls, over the real androidx MediaRouter and play-services-cast types.
 * The Chromecast device is not rebuilt: selecting a cast route (one whose device runs a receiver
 * for this application id) stands for it and connects at once, as onApplicationConnected reports;
 * from then on this object keeps what the receiver would report: the loaded MediaInfo, the player
 * state (playing, paused, idle), the position and the active tracks.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.os.SystemClock;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCastManager
{
    /** The player states' names in a receiver's status, by MediaStatus.PLAYER_STATE_* value. */
    private static final String[] PLAYER_STATES = {"UNKNOWN", "IDLE", "PLAYING", "PAUSED", "BUFFERING", "LOADING"};

    private static VideoCastManager sInstance;

    protected final Context mContext;
    protected final Class<?> mTargetActivity;
    protected final String mDataNamespace;
    protected String mApplicationId;
    protected MediaRouter mMediaRouter;
    protected MediaRouteSelector mMediaRouteSelector;
    /** Google Play services' client; there is none here: the session is this object's state. */
    protected GoogleApiClient mApiClient;
    protected int mFeatures;

    private boolean mConnected;
    private RemoteMediaPlayer mRemoteMediaPlayer;
    private MediaInfo mMediaInfo;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    private long mPositionMs;
    private long mStateSinceMs;
    private long[] mActiveTrackIds = new long[0];

    public VideoCastManager(final Context context, final String applicationId, final Class<?> targetActivity, final String dataNamespace)
    {
        mContext = context.getApplicationContext();
        mApplicationId = applicationId;
        mTargetActivity = targetActivity;
        mDataNamespace = dataNamespace;
        mMediaRouter = MediaRouter.getInstance(mContext);
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(applicationId)).build();
        mMediaRouter.addCallback(mMediaRouteSelector, new MediaRouter.Callback()
        {
            @Override
            public void onRouteSelected(final MediaRouter router, final MediaRouter.RouteInfo route)
            {
                if (route.matchesSelector(mMediaRouteSelector))
                {
                    onApplicationConnected(null, null, route.getId(), true);
                }
            }

            @Override
            public void onRouteUnselected(final MediaRouter router, final MediaRouter.RouteInfo route)
            {
                if (mConnected)
                {
                    onDeviceUnselected();
                }
            }
        }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public static synchronized VideoCastManager initialize(final Context context, final String applicationId, final Class<?> targetActivity, final String dataNamespace)
    {
        if (sInstance == null)
        {
            sInstance = new VideoCastManager(context, applicationId, targetActivity, dataNamespace);
        }
        return sInstance;
    }

    /**
     * Before initialize this returns null, whereas the Cast Companion Library's getInstance throws
     * IllegalStateException when no instance has been initialized.
     */
    public static VideoCastManager getInstance()
    {
        return sInstance;
    }

    /**
     * The flags are only stored and nothing here reads them, whereas the library uses them to turn
     * on features such as notifications and lock-screen controls.
     */
    public void enableFeatures(final int features)
    {
        mFeatures = features;
    }

    /** Whether a cast route for this application id is on the network. */
    public boolean isAnyRouteAvailable()
    {
        return mMediaRouter.isRouteAvailable(mMediaRouteSelector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE);
    }

    /** The button then offers the cast routes. */
    public void addMediaRouterButton(final MediaRouteButton button)
    {
        button.setRouteSelector(mMediaRouteSelector);
    }

    public boolean isConnected()
    {
        return mConnected;
    }

    /** A session here connects at once, so it is never under way. */
    public boolean isConnecting()
    {
        return false;
    }

    /**
     * Ignores every argument and only marks the session connected with a new RemoteMediaPlayer;
     * the library also attaches its media channel to the receiver and notifies its consumers.
     */
    public void onApplicationConnected(final ApplicationMetadata appMetadata, final String applicationStatus, final String sessionId, final boolean wasLaunched)
    {
        mConnected = true;
        mRemoteMediaPlayer = new RemoteMediaPlayer();
    }

    public void onDeviceUnselected()
    {
        mConnected = false;
        mRemoteMediaPlayer = null;
        mMediaInfo = null;
        setState(MediaStatus.PLAYER_STATE_IDLE, 0);
    }

    private void checkConnectivity() throws NoConnectionException
    {
        if (!mConnected)
        {
            throw new NoConnectionException("No cast session is connected");
        }
    }

    private void setState(final int playerState, final long positionMs)
    {
        mPlayerState = playerState;
        mPositionMs = positionMs;
        mStateSinceMs = SystemClock.elapsedRealtime();
    }

    public void loadMedia(final MediaInfo media, final boolean autoPlay, final int position) throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        mMediaInfo = media;
        mIdleReason = MediaStatus.IDLE_REASON_NONE;
        setState(autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, position);
    }

    public void play(final JSONObject customData) throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        if (mMediaInfo != null)
        {
            setState(MediaStatus.PLAYER_STATE_PLAYING, getCurrentMediaPosition());
        }
    }

    public void pause(final JSONObject customData) throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        if (mMediaInfo != null)
        {
            setState(MediaStatus.PLAYER_STATE_PAUSED, getCurrentMediaPosition());
        }
    }

    /** Ends the media session: the receiver is idle, its media cancelled. */
    public void stop(final JSONObject customData) throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        mMediaInfo = null;
        mIdleReason = MediaStatus.IDLE_REASON_CANCELED;
        setState(MediaStatus.PLAYER_STATE_IDLE, 0);
    }

    public void play() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        play(null);
    }

    public void pause() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        pause(null);
    }

    public void stop() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        stop(null);
    }

    public void seek(final int positionMillis) throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        setState(mPlayerState, positionMillis);
    }

    public void seekAndPlay(final int positionMillis) throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        setState(MediaStatus.PLAYER_STATE_PLAYING, positionMillis);
    }

    public void togglePlayback() throws CastException, TransientNetworkDisconnectionException, NoConnectionException
    {
        if (isRemoteMediaPlaying())
        {
            pause();
        }
        else
        {
            play();
        }
    }

    /**
     * The ids are only kept for getMediaStatus, with no connection check; the library sends them
     * to the receiver.
     */
    public void setActiveTrackIds(final long[] trackIds)
    {
        mActiveTrackIds = trackIds;
    }

    /** The stream position: while playing it moves on with the clock, up to the duration. */
    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        if (mPlayerState != MediaStatus.PLAYER_STATE_PLAYING)
        {
            return mPositionMs;
        }
        final long position = mPositionMs + SystemClock.elapsedRealtime() - mStateSinceMs;
        final long duration = mMediaInfo.getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        return mMediaInfo == null ? 0 : mMediaInfo.getStreamDuration();
    }

    public long getMediaTimeRemaining() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        return getMediaDuration() - getCurrentMediaPosition();
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        return mMediaInfo;
    }

    /**
     * Always false here, whatever the volume, whereas the library reads the mute state from the
     * cast device or the stream volume.
     */
    public boolean isMute() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        return false;
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        return mPlayerState == MediaStatus.PLAYER_STATE_PLAYING || mPlayerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isRemoteMediaPaused() throws TransientNetworkDisconnectionException, NoConnectionException
    {
        checkConnectivity();
        return mPlayerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public int getPlaybackStatus()
    {
        return mPlayerState;
    }

    public int getIdleReason()
    {
        return mIdleReason;
    }

    /** The media status as the receiver reports it; null with no session or no media. */
    public MediaStatus getMediaStatus()
    {
        if (!mConnected || mMediaInfo == null)
        {
            return null;
        }
        try
        {
            final JSONArray trackIds = new JSONArray();
            for (final long id : mActiveTrackIds)
            {
                trackIds.put(id);
            }
            return new MediaStatus(new JSONObject()
                    .put("mediaSessionId", 1)
                    .put("playerState", PLAYER_STATES[mPlayerState])
                    .put("currentTime", getCurrentMediaPosition() / 1000.0)
                    .put("media", mMediaInfo.toJson())
                    .put("activeTrackIds", trackIds));
        }
        catch (JSONException | TransientNetworkDisconnectionException | NoConnectionException e)
        {
            return null;
        }
    }

    public RemoteMediaPlayer getRemoteMediaPlayer()
    {
        return mRemoteMediaPlayer;
    }
}
