/*
 * Callback for the road block page's video request: on success it opens the player, and on failure
 * it shows the page's error view.
 */
package app.shared.core.activities;

import app.shared.core.enums.ErrorType;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockWebViewActivity;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;

/** Opens the player of a video that the road block's page asked for, or shows why it can't. */
public class VideoLaunchCallback
{
    private final RoadBlockWebViewActivity mActivity;

    public VideoLaunchCallback(final RoadBlockWebViewActivity activity)
    {
        mActivity = activity;
    }

    public void onVideoLoaded(final IVideoPlayerViewModel model)
    {
        Logger.info(RoadBlockWebViewActivity.getTag(mActivity), "onVideoLoaded");
        // The loader is hidden before the player opens, so the page shows its content again when
        // the viewer comes back.
        mActivity.showContentView();
        RoadBlockWebViewActivity.gotoVideoPlayerPage(mActivity, model);
    }

    public void onVideoFailed(final Exception e)
    {
        // The exception's message becomes the tracked error details; the error view's retry
        // control calls the road block screen's onRetry.
        mActivity.showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, mActivity.getString(R.string.error_video_unavailable), e.getMessage());
    }
}
