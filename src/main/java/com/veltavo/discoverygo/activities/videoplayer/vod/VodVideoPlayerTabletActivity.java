/*
 * Tablet on-demand player with an up-next panel whose fragment type depends on the view model's
 * up-next type. Each retry builds that fragment and places it in the container found in
 * onPostCreate. Playback progress drives three things: the about-to-start flag, when remaining is
 * between 0 and UP_NEXT_TIME_REMAINING; controls auto-hide; and, outside ads, one up-next load per
 * video plus progress forwarded to the fragment once its video is ready. On completion a ready
 * up-next video is taken from the fragment and played; otherwise the player closes. Outside ads,
 * the panel is shown along with the controls.
 */
package com.veltavo.discoverygo.activities.videoplayer.vod;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.activities.videoplayer.vod.BaseVodVideoPlayerActivity;
import app.shared.core.fragments.videoplayer.UpNextVideoFragment;
import app.shared.core.fragments.videoplayer.upnext.MyVideosUpNextFragment;
import app.shared.core.fragments.videoplayer.upnext.RecommendationUpNextFragment;
import app.shared.core.fragments.videoplayer.upnext.TrailerUpNextFragment;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.oprah.owntve.R;

public class VodVideoPlayerTabletActivity extends BaseVodVideoPlayerActivity {
    /**
     * Threshold compared with the remaining value in onPlaybackProgress, in the same unit as that
     * value.
     */
    public static int UP_NEXT_TIME_REMAINING = 60;
    public String TAG = Logger.makeTag(VodVideoPlayerTabletActivity.class);
    /**
     * True while remaining is within the threshold, and while it holds, controls auto-hide is
     * turned off.
     */
    public boolean mIsUpNextVideoAboutToStart;
    public FrameLayout mUpNextContainer;
    public UpNextVideoFragment mUpNextVideoFragment;

    /**
     * Does nothing until onPostCreate has found the container.
     */
    public final void setUpNextVisible(boolean visible) {
        // The container is null before onPostCreate and after onDestroy, and then this call does
        // nothing.
        if (this.mUpNextContainer != null) {
            Logger.debug(this.TAG, String.format("toggleUpNextVisibility(%s)", visible));
            this.mUpNextContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onVideoCompleted() {
        super.onVideoCompleted();
        this.mIsUpNextInvoked = false;
        // Only a ready video is played; otherwise the player closes even if a fragment exists.
        if (this.mUpNextVideoFragment != null && this.mUpNextVideoFragment.isUpNextVideoReady()) {
            Video upNextVideo = this.mUpNextVideoFragment.getUpNextVideo();
            // The video is taken out of the fragment before its playback starts.
            this.mUpNextVideoFragment.setUpNextVideo(null);
            playVideo(upNextVideo);
            return;
        }
        closePlayer();
    }

    @Override
    public void onDestroy() {
        this.mUpNextContainer = null;
        this.mUpNextVideoFragment = null;
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Found before super.onPostCreate, so the container is set while the base setup runs.
        this.mUpNextContainer = findViewById(R.id.container_up_next);
        super.onPostCreate(bundle);
    }

    @Override
    public void onAffiliateImageClicked(ImageView imageView) {
        imageAffiliateClickHandler(imageView);
    }

    @Override
    public void onControlsHidden() {
        super.onControlsHidden();
        // Hides the panel unless an ad is playing and the up-next video is about to start at the
        // same time.
        if (!isAdPlaying() || !this.mIsUpNextVideoAboutToStart) {
            setUpNextVisible(false);
        }
    }

    @Override
    public void onControlsShown() {
        super.onControlsShown();
        // During an ad, the panel is not shown along with the controls.
        if (!isAdPlaying()) {
            setUpNextVisible(true);
        }
    }

    @Override
    public void onInfoButtonClicked() {
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The up-next fragment is chosen by the up-next type. Any other type keeps the current
        // fragment, if any.
        switch (getViewModel().getUpNextType()) {
            case RECOMMENDATION: {
                RecommendationUpNextFragment fragment = new RecommendationUpNextFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("video_to_play", getViewModel());
                fragment.setArguments(bundle);
                this.mUpNextVideoFragment = fragment;
                break;
            }
            case TRAILER: {
                TrailerUpNextFragment fragment = new TrailerUpNextFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("video_to_play", getViewModel());
                fragment.setArguments(bundle);
                this.mUpNextVideoFragment = fragment;
                break;
            }
            case WATCHLIST:
                this.mUpNextVideoFragment = MyVideosUpNextFragment.newInstance(getViewModel(), MyVideosTypeEnum.WATCHLIST);
                break;
            case CONTINUE_WATCHING:
                this.mUpNextVideoFragment = MyVideosUpNextFragment.newInstance(getViewModel(), MyVideosTypeEnum.CONTINUE_WATCHING);
                break;
            default:
                break;
        }
        // Null when the type matched no case and no earlier fragment exists, and then nothing is
        // placed.
        if (this.mUpNextVideoFragment != null) {
            // replace swaps out the previous up-next fragment under the same tag.
            getSupportFragmentManager().beginTransaction().replace(this.mUpNextContainer.getId(), this.mUpNextVideoFragment, "UpNextVideoFragment").commit();
        }
    }

    @Override
    public void onPlaybackProgress(long position, long duration, long remaining) {
        super.onPlaybackProgress(position, duration, remaining);
        // Example with threshold 60: remaining 45 gives true, 61 gives false, and -1 gives false.
        boolean aboutToStart = remaining >= 0 && remaining <= UP_NEXT_TIME_REMAINING;
        if (aboutToStart != this.mIsUpNextVideoAboutToStart) {
            this.mIsUpNextVideoAboutToStart = aboutToStart;
        }
        // Near the end or during an ad, auto-hide is off; once neither holds, it is on again.
        boolean autoHide = !this.mIsUpNextVideoAboutToStart && !isAdPlaying();
        // Only a change is passed on, compared against the fragment's current flag, and
        // mVideoPlayerFragment must be non-null here.
        if (autoHide != this.mVideoPlayerFragment.mControlsAutoHideEnabled) {
            this.mVideoPlayerFragment.setControlsAutoHideEnabled(autoHide);
        }
        if (!isAdPlaying()) {
            // The flag is set even without a fragment, so a fragment created later in the same
            // video is not asked to load.
            if (remaining < BaseVideoPlayerActivity.UP_NEXT_INVOCATION_DEADLINE && !this.mIsUpNextInvoked) {
                this.mIsUpNextInvoked = true;
                if (this.mUpNextVideoFragment != null) {
                    this.mUpNextVideoFragment.loadUpNextVideo();
                }
            }
            // Once its video is ready, the fragment receives progress on every tick, not just
            // once.
            if (this.mUpNextVideoFragment != null && this.mUpNextVideoFragment.isUpNextVideoReady()) {
                this.mUpNextVideoFragment.onPlaybackProgress(position, duration, remaining);
            }
        }
    }
}
