/*
 * Wraps the cast companion library's video manager as a process-wide singleton that app code uses
 * to check for cast routes, control remote playback and load videos onto a receiver. initialize
 * builds the single instance, registers a broadcast receiver for media and noisy-audio intents,
 * and uses reflection to point the superclass's sInstance field at it. Most overridden playback
 * and status methods call the superclass and turn its connection exceptions into a log or stack
 * trace plus a default of 0, false or null. loadVideo stops current playback, marks any earlier
 * loader cancelled and schedules a VideoLoader. That loader polls receiver readiness up to ten
 * times, a second apart, then builds a MediaInfo and sends the load command.
 */
package com.veltavo.discoverygo.chromecast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.core.base.data.AuthManager;
import app.core.base.data.CastPreferences;
import app.core.base.util.DelayedTaskHandler;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.chromecast.models.CustomReceiverData;
import com.veltavo.discoverygo.models.api.Caption;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.remotecontrol.VideoIntentReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * implementation for the CastManager to be used with a client app's cast receiver's remote media
 * player.
 */
public class DiscoveryCastManager extends VideoCastManager {

    public static final String TAG = Logger.makeTag(DiscoveryCastManager.class);
    public static final Class TARGET_CAST_INTENT_ACTIVITY = ChromecastInterceptIntentActivity.class;

    /**
     * Set once by initialize and returned by getInstance, so it is null until initialize has run.
     */
    public static DiscoveryCastManager mCastManager;

    /** The {@link DelayedTaskHandler} which manages the currently staged video loading. */
    public final DelayedTaskHandler mVideoLauncherHandler = new DelayedTaskHandler();

    /** The currently active {@link VideoLoader} managed by the {@link DelayedTaskHandler}. */
    public VideoLoader mCurrentVideoLoader;

    /** Handler to post work back to UI thread */
    public final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /** Application data */
    public ApplicationMetadata mAppMetadata;
    /**
     * These fields cache the last arguments of onApplicationConnected so reconnectMediaChannel can
     * replay that callback; they stay null or false before the first connection.
     */
    public String mApplicationStatus;
    public String mSessionId;
    public boolean mWasLaunched;

    public DiscoveryCastManager(final Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        super(context, applicationId, targetActivity, dataNamespace);
    }

    /**
     * Synchronized on the class so concurrent first calls create only one instance; once it
     * exists, later calls skip all setup.
     */
    public static synchronized DiscoveryCastManager initialize(final Context context) {
        if (mCastManager == null) {
            // register the receiver for noisy audio, media button and playback actions
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(Intent.ACTION_MEDIA_BUTTON);
            filter.addAction("com.google.android.libraries.cast.companionlibrary.action.toggleplayback");
            filter.addAction("com.google.android.libraries.cast.companionlibrary.action.stop");
            // The receiver is registered on the given context only during the first initialize
            // call.
            context.registerReceiver(new VideoIntentReceiver(), filter);

            try {
                // Construction uses the stored application id; if it throws, the stored id is
                // overwritten with a fixed id and construction is retried. That retry is not
                // wrapped in a try, so a second failure propagates out of initialize.
                mCastManager = new DiscoveryCastManager(context, CastPreferences.getCastApplicationId(context), TARGET_CAST_INTENT_ACTIVITY, "urn:x-cast:com.discoverygo.cast");
            } catch (Exception e) {
                // fall back to the default receiver application id
                Logger.exception(TAG, e.getMessage(), e);
                CastPreferences.setCastApplicationId(context, "CAST_APP_ID_PLACEHOLDER");
                mCastManager = new DiscoveryCastManager(context, CastPreferences.getCastApplicationId(context), TARGET_CAST_INTENT_ACTIVITY, "urn:x-cast:com.discoverygo.cast");
            }

            // point the superclass singleton at this instance
            boolean hadAccess = false;
            try {
                Field field = VideoCastManager.class.getDeclaredField("sInstance");
                // The original accessibility flag is saved so it can be restored after the write.
                hadAccess = field.isAccessible();
                field.setAccessible(true);
                // Writes this subclass instance into the superclass's private sInstance field.
                field.set(mCastManager, mCastManager);
                field.setAccessible(hadAccess);
            } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException | IllegalStateException e) {
                Logger.error(TAG, "Failed to set instance variable via reflection; setting via initializer (may cause issues): " + e.getMessage());
                // If the field cannot be found or written, the library's own initializer runs with
                // a fixed id and a null namespace; mCastManager still refers to this subclass
                // instance.
                VideoCastManager.initialize(context, "CAST_APP_ID_PLACEHOLDER", TARGET_CAST_INTENT_ACTIVITY, null);
            }

            // The feature bitmask is applied only on first initialization, after both singletons
            // are set.
            mCastManager.enableFeatures(62);
        }

        // Every later call returns the same instance, whatever context is passed.
        return mCastManager;
    }

    /**
     * Returns a Boolean indicating whether cast capable routes are present on the network.
     */
    public boolean canCast() {
        // Short-circuit order lets a null router or a null route list yield false without an
        // exception; all four checks must pass.
        return this.isAnyRouteAvailable() && mMediaRouter != null && mMediaRouter.getRoutes() != null && mMediaRouter.getRoutes().size() > 0;
    }

    @Override
    public long getCurrentMediaPosition() {
        // On a connection or state error this logs and returns 0, so callers cannot tell a failure
        // from a position of zero.
        try {
            return super.getCurrentMediaPosition();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to determine media position: " + e.getMessage(), e);
        }

        return 0;
    }

    @Override
    public long getMediaDuration() {
        // Same fallback as the position getter: failures are logged and read as 0.
        try {
            return super.getMediaDuration();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to determine media duration: " + e.getMessage(), e);
        }

        return 0;
    }

    @Override
    public long getMediaTimeRemaining() {
        // Same fallback: failures are logged and read as 0 ms remaining.
        try {
            return super.getMediaTimeRemaining();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to determine media remaining time: " + e.getMessage(), e);
        }

        return 0;
    }

    @Override
    public MediaInfo getRemoteMediaInformation() {
        // Returns null on connection errors; exceptions of other types are not caught here.
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = super.getRemoteMediaInformation();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.error(TAG, "Failed to get remote media information: " + e.getMessage());
        }
        return mediaInfo;
    }

    /**
     * Returns {@code true} if a cast session is connected or connecting.
     */
    public boolean isCasting() {
        // The canCast gate means a connected session with no visible routes still reports false.
        if (!canCast()) {
            return false;
        } else {
            return isConnected() || isConnecting();
        }
    }

    /** Returns whether the receiver is currently playing the given content. */
    public boolean isCurrentlyPlaying(final IVideoContentModel contentModel) {
        // Matches by building a CustomReceiverData from the model and comparing it with equals to
        // one decoded from the custom data on the receiver's current media. A null anywhere along
        // getMediaStatus().getMediaInfo() throws, is caught and logged, and leaves the result
        // false.
        boolean isCurrentlyPlaying = false;
        if (isCasting()) {
            if (isRemoteMediaPlaying()) {
                try {
                    JSONObject customData = getMediaStatus().getMediaInfo().getCustomData();
                    // Media without custom data is never treated as a match.
                    if (customData != null) {
                        CustomReceiverData customReceiverData = CustomReceiverData.createFromJsonString(customData.toString());
                        Logger.debug(TAG, String.format("isCurrentlyPlaying(customData): %s", customReceiverData.toString()));
                        CustomReceiverData contentReceiverData = CustomReceiverData.createFromContentModel(contentModel);
                        Logger.debug(TAG, String.format("isCurrentlyPlaying(contentReceiverData): %s", contentReceiverData.toString()));
                        isCurrentlyPlaying = contentReceiverData.equals(customReceiverData);
                        Logger.debug(TAG, String.format("isCurrentlyPlaying(): %s", isCurrentlyPlaying));
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, "Failed to compare currently playing media with provided models: " + e.getMessage(), e);
                }
            }
        }
        return isCurrentlyPlaying;
    }

    @Override
    public boolean isMute() {
        try {
            return super.isMute();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to determine mute status: " + e.getMessage(), e);
        }

        return false;
    }

    /**
     * Returns true for idle, buffering, paused and playing states, and false for loading, any
     * other state, or when there is no remote media player.
     */
    public boolean isReadyToCast() {
        if (getRemoteMediaPlayer() == null) {
            return false;
        }

        switch (getPlaybackStatus()) {
            case MediaStatus.PLAYER_STATE_IDLE:
                getIdleReason();
                return true;

            case MediaStatus.PLAYER_STATE_BUFFERING:
                return true;

            case MediaStatus.PLAYER_STATE_PAUSED:
                return true;

            case MediaStatus.PLAYER_STATE_LOADING:
                return false;

            case MediaStatus.PLAYER_STATE_PLAYING:
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean isRemoteMediaPaused(){
        try{
            // Connection and state errors print a stack trace rather than going through Logger,
            // and read as not paused.
            return super.isRemoteMediaPaused();
        }catch(IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e){
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public boolean isRemoteMediaPlaying() {
        try {
            // Connection errors read as not playing, which the play, pause and isCurrentlyPlaying
            // gates rely on.
            return super.isRemoteMediaPlaying();
        }catch(IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stops the current media and schedules the given video to be loaded onto the receiver.
     */
    public synchronized void loadVideo(final VideoStream videoStream, final IVideoContentModel contentModel) {
        // Synchronized so overlapping calls replace one another in order. Queued loads are
        // cancelled first so they never run, the receiver is stopped, a loader already running is
        // flagged, and only then is the new one scheduled.
        Logger.info(TAG, "loadVideo");

        // cancel any scheduled loadings that have not happened.
        mVideoLauncherHandler.cancelPending(null);

        // stop whatever is currently playing on the receiver.
        stop();

        // cancel working on any loadings that happen to be in process.
        if (mCurrentVideoLoader != null) {
            // A running loader sees this flag only after each one-second wait and just before
            // building the media; once loadMedia has been called, the flag has no effect.
            mCurrentVideoLoader.isCancelled = true;
        }

        // schedule a loading with the handler.
        mCurrentVideoLoader = new VideoLoader(videoStream, contentModel);
        mVideoLauncherHandler.schedule(mCurrentVideoLoader);
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String applicationStatus, String sessionId, boolean wasLaunched) {
        // The superclass handles the connection first, and the fields are cached afterwards. The
        // log call is wrapped because appMetadata is null when reconnectMediaChannel replays a
        // connection that never happened.
        super.onApplicationConnected(appMetadata, applicationStatus, sessionId, wasLaunched);
        try {
            Logger.info(TAG, String.format("onApplicationConnected(%s, %s, %s, %s)", appMetadata.toString(), applicationStatus, sessionId, wasLaunched));
        } catch (Exception e) {
            Logger.exception(TAG, e.getMessage(), e);
        }
        mAppMetadata = appMetadata;
        mApplicationStatus = applicationStatus;
        mSessionId= sessionId;
        mWasLaunched = wasLaunched;
    }

    /**
     * Attempts to pause media - a try wrapper around {@code pause()} with no
     * parameters gated by checks for
     * {@link #isRemoteMediaPlaying()}.
     */
    @Override
    public void pause() {
        try {
            // A pause is sent only when the receiver reports playing; because that check swallows
            // connection errors, a disconnected session does nothing.
            if (isRemoteMediaPlaying()) {
                pause(null);
            }
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to pause: " + e.getMessage(), e);
        }
    }

    /**
     * Attempts to play media - a try wrapper around {@code play()} with no
     * parameters gated by checks for
     * {@link #isRemoteMediaPlaying()}.
     */
    @Override
    public void play() {
        try {
            // Play is sent for any state other than playing, such as paused or buffering.
            if (!isRemoteMediaPlaying()) {
                play(null);
            }
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to play: " + e.getMessage(), e);
        }
    }

    /**
     * Like {@link #isCasting()}, but the check is posted to the UI thread.
     */
    public boolean postIsCasting() {
        class BooleanWrapper {
            public boolean bool = false;

            public BooleanWrapper() {}
        }
        final CountDownLatch latch;
        // we use a wrapper to store the result because captured locals cannot be reassigned.
        final BooleanWrapper isCastingWrapper;
        isCastingWrapper = new BooleanWrapper();

        // the caller waits until the posted check has run
        latch = new CountDownLatch(1);

        // Posts isCasting to the main looper and blocks on the latch until it has run; the latch's
        // countDown and await make the wrapper's write visible to this thread. Calling this on the
        // main thread would block forever, because the posted runnable cannot run while that
        // thread waits.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                isCastingWrapper.bool = isCasting();
                latch.countDown();
            }
        });

        try {
            // If interrupted, the method returns without waiting, and the result is false unless
            // the posted check has already run.
            latch.await();
        } catch (InterruptedException e) {}

        return isCastingWrapper.bool;
    }

    public void reconnectMediaChannel() {
        // Tears the device connection down, then replays the cached connection through this
        // class's override, which caches the same values again.
        onDeviceUnselected();
        onApplicationConnected(mAppMetadata, mApplicationStatus, mSessionId, mWasLaunched);
    }

    /**
     * Sends a status request to the receiver, if available.
     */
    public void requestStatus() {
        try {
            // Any exception, including one from a null remote player, is logged and no request is
            // sent.
            getRemoteMediaPlayer()
                    .requestStatus(mApiClient);
        } catch (Exception e) {
            Logger.exception(TAG, "Failed to send status request: " + e.getMessage(), e);
        }
    }

    @Override
    public void seek(int positionMillis) {
        Logger.debug(TAG, String.format("seek(%d)", positionMillis));
        try {
            // Connection and state errors are logged with the target position; the call returns
            // normally.
            super.seek(positionMillis);
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to seek to position " + positionMillis + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void seekAndPlay(int positionMillis) {
        Logger.debug(TAG, String.format("seekAndPlay(%d)", positionMillis));
        try {
            super.seekAndPlay(positionMillis);
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to seek to " + positionMillis + " and resume playback: " + e.getMessage(), e);
        }
    }

    public void setApplicationId(String applicationId) {
        // Only the superclass field changes; the id stored in CastPreferences is untouched.
        mApplicationId = applicationId;
    }

    /**
     * Displays the system volume controls without changing the volume.
     */
    public void showVolumeControls(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // ADJUST_SAME with FLAG_SHOW_UI shows the volume panel for the suggested stream without
        // changing its level.
        audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Attempts to stop media - a try wrapper around {@code stop()} with no
     * parameters.
     */
    @Override
    public void stop() {
        try {
            stop(null);
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to stop: " + e.getMessage(), e);
        }
    }

    /** Simple encapsulation of methods needed for ChromeCast CCs. */
    public static final long CLOSED_CAPTION_MEDIA_TRACK_ID = 0L;
    /**
     * Activates the single caption track id, which buildMediaInfo gives to every caption track, or
     * passes an empty array to clear all active tracks.
     */
    public void toggleClosedCaptions(final boolean isOn) {
        Logger.verbose(TAG, String.format("toggleClosedCaptions(%b)", isOn));
        if (isOn) {
            setActiveTrackIds(new long[] {CLOSED_CAPTION_MEDIA_TRACK_ID});
        } else {
            setActiveTrackIds(new long[] {});
        }
    }

    /**
     * Attempts to toggle playback - a try wrapper around {@code togglePlayback()}
     * with no parameters.
     */
    @Override
    public void togglePlayback() {
        try {
            // Unlike the other wrappers, this also catches CastException.
            super.togglePlayback();
        } catch (IllegalStateException | CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Logger.exception(TAG, "Failed to toggle playback: " + e.getMessage(), e);
        }
    }

    /** Builds the {@link MediaInfo} for video playback with the chrome cast receiver. */
    private MediaInfo buildMediaInfo(final VideoStream videoStream, final IVideoContentModel videoContentModel) throws JSONException {
        // Live and on-demand content take different URLs, caption tracks and custom data.
        CustomReceiverData receiverData = CustomReceiverData.createFromContentModel(videoContentModel);
        List<MediaTrack> tracks = new ArrayList<>();
        String videoStreamUrl;
        int streamType;
        // Live uses the plain stream URL and side-loads a caption track only when the stream has a
        // VTT caption whose file type is known.
        if (videoContentModel.isLiveVideo()) {
            streamType = MediaInfo.STREAM_TYPE_LIVE;
            videoStreamUrl = videoStream.getStreamUrl();

            try {
                Caption caption = videoStream.getCaptionByType(Caption.CaptionFileType.VTT);
                if (caption != null && caption.getFileType() != Caption.CaptionFileType.UNKNOWN) {
                    MediaTrack captionTrack = new MediaTrack.Builder(CLOSED_CAPTION_MEDIA_TRACK_ID, MediaTrack.TYPE_TEXT)
                            .setContentType("text/vtt")
                            .setContentId(caption.getFileUrl())
                            .setLanguage(caption.getFileLang())
                            .setName("Closed Captions")
                            .build();
                    tracks.add(captionTrack);
                    // Captions are switched on as soon as the track is built, before the media is
                    // loaded.
                    toggleClosedCaptions(true);
                }
            } catch (Exception e) {
                // A caption failure is logged and the live stream still loads without captions.
                Logger.exception(TAG, e.getMessage(), e);
            }
        } else {
            streamType = MediaInfo.STREAM_TYPE_BUFFERED;
            // On-demand uses the SSDAI stream URL, and the receiver's custom data also carries the
            // play link template and the current access token.
            videoStreamUrl = videoStream.getSsdaiStreamUrl();
            receiverData
                    .setStreamApiUrl(videoContentModel.getSsdaiPlayLinkTemplate())
                    .setAuthToken(AuthManager.getInstance().getToken().getAccessToken());
            // This caption track has no content id, only the text/cea-608 type.
            MediaTrack captionTrack = new MediaTrack.Builder(CLOSED_CAPTION_MEDIA_TRACK_ID, MediaTrack.TYPE_TEXT)
                    .setContentType("text/cea-608")
                    .setLanguage("en")
                    .setName("Closed Captions")
                    .build();
            tracks.add(captionTrack);
            toggleClosedCaptions(true);
        }

        Logger.debug(TAG, "buildMediaInfo: " + receiverData.toString());

        // The MediaInfo is keyed by the chosen stream URL; the duration goes through the stream's
        // content-to-stream time conversion.
        return new MediaInfo.Builder(videoStreamUrl)
                // stream type - "buffered" (on demand) or "live" (continuous stream)
                .setStreamType(streamType)

                // content type - HLS playlist
                .setContentType("application/x-mpegURL")

                // duration - note that the duration is in ms
                .setStreamDuration(videoStream.convertContentTimeToStreamTimeInMs(videoContentModel.getDurationMilliseconds()))

                // metadata object
                .setMetadata(getMetadata(videoContentModel))

                // any tracks that should accompany the media (i.e. captions)
                .setMediaTracks(tracks)

                // custom data object sent to the cast receiver
                .setCustomData(receiverData.toJSONObject())

                // build it
                .build();
    }

    /** Builds the title, subtitle and images shown by the cast receiver. */
    private MediaMetadata getMetadata(final IVideoContentModel videoContentModel) {
        // The token is appended with a leading '&', so image URLs are expected to already carry a
        // query string.
        final String oauthToken = "&access_token=" + AuthManager.getInstance().getToken().getAccessToken();
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
        String imageUrl;
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoContentModel.getTitle());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoContentModel.getSubTitle());
        if(videoContentModel.isLiveVideo()) {
            // Live content shows the primary network's color logo at 400x400, or no image when the
            // network or its logo URL is null.
            imageUrl = videoContentModel.getPrimaryNetwork() == null ? null : videoContentModel.getPrimaryNetwork().getLogoColorUrl();
            if (imageUrl != null) {
                mediaMetadata.addImage(new WebImage(Uri.parse(imageUrl + oauthToken), 400, 400));
            }
        } else {
            // On-demand content adds 16:9 images at 1920 and 200 px wide, declared as 1920x1080
            // and 200x112 (200 * 9 / 16 = 112.5, rounded down).
            String fullImageUrl = videoContentModel.getImageHref(RelEnum.IMAGE_16x9, 1920);
            String thumbImageUrl = videoContentModel.getImageHref(RelEnum.IMAGE_16x9, 200);
            if (fullImageUrl != null)
                mediaMetadata.addImage(new WebImage(Uri.parse(fullImageUrl + oauthToken), 1920, 1080));
            if (thumbImageUrl != null)
                mediaMetadata.addImage(new WebImage(Uri.parse(thumbImageUrl + oauthToken), 200, 112));
        }
        return mediaMetadata;
    }

    /** Returns the singleton instance of this manager. */
    public static DiscoveryCastManager getInstance() {
        // Returns null until initialize has run.
        return mCastManager;
    }

    /** Encapsulates the work of loading a video onto the cast receiver. */
    private class VideoLoader implements Runnable {
        /**
         * Set by loadVideo when a newer load replaces this one.
         */
        public boolean isCancelled = false;
        public int tryCount = 0;
        public final int maxTryCount = 10;
        public final VideoStream videoStream;
        public final IVideoContentModel videoContentModel;
        @Override
        public void run() {
            // The receiver app may not be ready to handle a load yet. Check this a few times with a sleep,
            // but accept the risk of the receiver not being ready.
            while (!postIsCasting() && !isReadyToCast() && tryCount++ < maxTryCount) {
                Logger.verbose(TAG, "Waiting for receiver to be ready before posting LOAD command.");

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {}

                // also respect the cancel flag here.
                if (isCancelled) {
                    Logger.verbose(TAG, "Casting may have been cancelled...breaking loop");
                    break;
                }
            }

            // A cancelled loader exits without loading, including when the cancel arrived during
            // the last sleep.
            if (isCancelled) {
                return;
            }

            // try to load media regardless of if we reach the timeout
            if (tryCount >= maxTryCount) {
                Logger.info(TAG, "Reached timeout while waiting for receiver; sending load command anyways.");
            } else {
                Logger.verbose(TAG, "Connection established with receiver");
            }

            // attempt to load the media to the cast receiver.
            Logger.verbose(TAG, "Sending load command for {" + videoStream.toString() + " +, " + videoContentModel.toString());
            try {
                MediaInfo mediaInfo = buildMediaInfo(videoStream, videoContentModel);
                // The resume point is converted to stream time and cast to int milliseconds; 0
                // starts from the beginning and is not logged.
                int position = (int) videoStream.convertContentTimeToStreamTimeInMs(videoContentModel.getResumePositionMilliseconds());
                if (position != 0) {
                    Logger.debug(TAG, String.format("Resuming playback at %dms", position));
                }
                // Autoplay is on, so the receiver starts at the given position once it loads.
                loadMedia(mediaInfo, true, position);
            } catch (TransientNetworkDisconnectionException | NoConnectionException | JSONException e) {
                // Only these three exception types are caught; any other exception from building
                // or loading leaves run uncaught.
                Logger.exception(TAG, "Failed to load media: " + e.getMessage(), e);
            }
        }

        private VideoLoader(final VideoStream videoStream, final IVideoContentModel videoContentModel) {
            this.videoStream = videoStream;
            this.videoContentModel = videoContentModel;
        }
    }
}
