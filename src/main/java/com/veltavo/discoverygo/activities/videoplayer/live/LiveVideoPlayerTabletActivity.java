/*
 * Tablet live player that shows a live-streams panel beside the video, in a container it finds in
 * onPostCreate. When a stream loads, it sends analytics events and starts playback. If live
 * streams are enabled app-wide, it also puts a new LiveStreamsFragment in that panel, with the
 * playing stream as its argument. The panel is shown with the player controls and hidden with them
 * unless an ad is playing. A touch reported through the listener callbacks turns controls
 * auto-hide off until the touch ends. Picking another stream goes to the player page with that
 * stream.
 */
package com.veltavo.discoverygo.activities.videoplayer.live;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.shared.core.activities.videoplayer.live.BaseLiveVideoPlayerActivity;
import app.shared.core.fragments.livestreams.LiveStreamsFragment;
import app.shared.core.helpers.analytics.AnalyticsHelper;
import app.shared.core.listeners.live.LiveStreamsListener;
import app.shared.core.listeners.live.videoplayer.LiveVideoPlayerListener;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.oprah.owntve.R;

public class LiveVideoPlayerTabletActivity extends BaseLiveVideoPlayerActivity implements LiveStreamsListener, LiveVideoPlayerListener {
    public FrameLayout mLiveStreamsContainer;
    public String TAG = Logger.makeTag(LiveVideoPlayerTabletActivity.class);
    public LiveStreamsFragment mLiveStreamsFragment;

    /**
     * Does nothing when live streams are disabled app-wide or the container was not found.
     */
    public final void setLiveStreamsVisible(boolean visible) {
        // Both checks are needed, because the container is null before onPostCreate and again
        // after onDestroy.
        if (DiscoveryApplication.mInstance.isLiveStreamsEnabled() && this.mLiveStreamsContainer != null) {
            this.mLiveStreamsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // References are dropped before super so this activity no longer holds the destroyed view
        // and fragment.
        this.mLiveStreamsContainer = null;
        this.mLiveStreamsFragment = null;
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Found before super.onPostCreate, so the container is already set while the base setup
        // runs.
        this.mLiveStreamsContainer = findViewById(R.id.container_livestreams);
        super.onPostCreate(bundle);
    }

    @Override
    public void onControlsHidden() {
        super.onControlsHidden();
        // While an ad plays, the panel keeps its current visibility when the controls hide.
        if (!isAdPlaying()) {
            setLiveStreamsVisible(false);
        }
    }

    @Override
    public void onControlsShown() {
        super.onControlsShown();
        setLiveStreamsVisible(true);
    }

    @Override
    public void onTouchStarted() {
        Logger.debug(this.TAG, "onTouchStarted");
        // With no player fragment yet, the touch is only logged.
        if (this.mVideoPlayerFragment != null) {
            this.mVideoPlayerFragment.setControlsAutoHideEnabled(false);
        }
    }

    @Override
    public void onTouchEnded() {
        Logger.debug(this.TAG, "onTouchEnded");
        if (this.mVideoPlayerFragment != null) {
            this.mVideoPlayerFragment.setControlsAutoHideEnabled(true);
        }
    }

    @Override
    public void onLiveStreamLoaded(LiveStream liveStream) {
        // Stored even when null, which replaces any earlier stream.
        this.mLiveStream = liveStream;
        if (this.mLiveStream == null) {
            Logger.error(super.TAG, "onVideoPlayerLiveStreamLoaded: Live Stream is null");
        }
        if (this.mLiveStream != null) {
            // Each load sends two events, a live-stream start and a clip start, and both carry
            // whether playback was auto-played.
            AnalyticsHelper.trackLiveStreamEvent(this, getString(R.string.analytics_t_live_stream_start), liveStream, this.mVideoPlayerViewModel.isAutoPlayed());
            AnalyticsHelper.trackLiveStreamEvent(this, getString(R.string.analytics_t_clip_start), liveStream, this.mVideoPlayerViewModel.isAutoPlayed());
            Logger.info(super.TAG, String.format("onVideoPlayerLiveStreamLoaded(%s, %s)", this.mLiveStream.getId(), this.mLiveStream.getName()));
            AnalyticsHelper.trackLiveStreamPageView(this, this.mLiveStream);
            AnalyticsHelper.trackLiveStreamPlayback(this, this.mLiveStream);
            // Playback starts only for a non-null stream, and only after its analytics are sent.
            startLiveStream();
        }
        if (DiscoveryApplication.mInstance.isLiveStreamsEnabled() && this.mLiveStream != null) {
            // Each load creates a new fragment, and replace swaps out the previous one under the
            // same tag.
            this.mLiveStreamsFragment = new LiveStreamsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("now_playing_live_stream", this.mLiveStream);
            this.mLiveStreamsFragment.setArguments(bundle);
            // Needs the container found in onPostCreate, which must be non-null at this point.
            getSupportFragmentManager().beginTransaction().replace(this.mLiveStreamsContainer.getId(), this.mLiveStreamsFragment, "LiveStreamsFragment").commit();
        }
    }

    @Override
    public void onLiveStreamSelected(LiveStream liveStream) {
        // The same view model is reused: it is switched to the chosen stream and flagged to finish
        // after start, and only then does navigation happen.
        getViewModel().updateModel(liveStream);
        getViewModel().setFinishAfterStart(true);
        gotoVideoPlayerPage(getViewModel());
    }
}
