/*
 * Phone on-demand player that fetches more episodes near the end of a video and plays the next one
 * when the current video ends. A fetch happens once per video, when remaining time drops below the
 * shared up-next deadline. mIsUpNextInvoked guards that fetch and is cleared on completion. On
 * completion the video is marked watched, then mUpNextVideo is played if set; otherwise the player
 * closes. The info button opens a dialog for the current video, and the dialog's open and close
 * callbacks pause and resume playback.
 */
package com.veltavo.discoverygo.activities.videoplayer.vod;

import android.os.Bundle;
import android.widget.ImageView;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.activities.videoplayer.vod.BaseVodVideoPlayerActivity;
import app.shared.core.activities.videoplayer.vod.MoreEpisodesCallback;
import app.shared.core.fragments.dialogs.VideoInformationDialogFragment;
import app.shared.core.helpers.videos.VideoHistoryManager;
import app.shared.core.listeners.vod.VideoInformationDialogListener;
import app.shared.core.tasks.api.MoreEpisodesTask;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.models.api.Moreepisodes;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

public class VodVideoPlayerPhoneActivity extends BaseVodVideoPlayerActivity implements VideoInformationDialogListener {
    public String TAG = Logger.makeTag(VodVideoPlayerPhoneActivity.class);
    public Moreepisodes mMoreEpisodes;
    public MoreEpisodesTask mMoreEpisodesTask;
    public Video mUpNextVideo;

    /**
     * Static accessor that returns the per-instance tag of the given activity.
     */
    public static String getTag(VodVideoPlayerPhoneActivity activity) {
        return activity.TAG;
    }

    @Override
    public void onVideoCompleted() {
        super.onVideoCompleted();
        // Marked watched by id before the next step is chosen.
        VideoHistoryManager.getInstance().markAsWatched(this, this.mVideo.getId());
        // Cleared so the next video can trigger its own more-episodes fetch.
        this.mIsUpNextInvoked = false;
        if (this.mUpNextVideo == null) {
            closePlayer();
        } else {
            playVideo(this.mUpNextVideo);
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs after the base back handling as well.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onAffiliateImageClicked(ImageView imageView) {
        imageAffiliateClickHandler(imageView);
    }

    @Override
    public void onVideoInformationDialogClosed() {
        Logger.info(this.TAG, "onVideoInformationDialogClosed");
        resumePlayback();
    }

    @Override
    public void onVideoInformationDialogOpened() {
        Logger.info(this.TAG, "onVideoInformationDialogOpened");
        pausePlayback();
    }

    @Override
    public void onInfoButtonClicked() {
        Logger.info(this.TAG, "onInfoButtonClicked");
        VideoInformationDialogFragment dialogFragment = new VideoInformationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", this.mVideo);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "VideoInformationDialogFragment");
    }

    public void loadMoreEpisodes() {
        // One task is created lazily and reused for later fetches.
        if (this.mMoreEpisodesTask == null) {
            this.mMoreEpisodesTask = new MoreEpisodesTask();
        }
        // The request uses the current video's more-episodes link and a callback that wraps this
        // activity.
        this.mMoreEpisodesTask.fetchMoreEpisodes(this, this.mVideo.getLinksHref(RelEnum.MORE_EPISODES), new MoreEpisodesCallback(this));
    }

    @Override
    public void onPlaybackProgress(long position, long duration, long remaining) {
        super.onPlaybackProgress(position, duration, remaining);
        // Example: once remaining is below the deadline and no ad is playing, the first tick sets
        // the flag and fetches, and later ticks skip until completion clears the flag. Ticks
        // during an ad never trigger a fetch.
        if (!isAdPlaying() && remaining < BaseVideoPlayerActivity.UP_NEXT_INVOCATION_DEADLINE && !this.mIsUpNextInvoked) {
            this.mIsUpNextInvoked = true;
            loadMoreEpisodes();
        }
    }

    @Override
    public void onPlayerExit() {
        // A pending road block opens its web view before this player finishes.
        if (getViewModel().isRoadBlockInitiated()) {
            gotoRoadBlockWebViewActivity(false);
        }
        finish();
    }
}
