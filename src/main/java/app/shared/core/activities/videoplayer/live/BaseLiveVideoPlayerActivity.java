/*
 * Live player: its content is the live stream from the view model, not mVideo. Each onRetry
 * validates the model, stores the live stream, tracks the start event, page view and playback, and
 * then loads the stream through the base class.
 */
package app.shared.core.activities.videoplayer.live;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.enums.ErrorType;
import app.shared.core.helpers.analytics.AnalyticsHelper;
import app.shared.core.listeners.live.videoplayer.LiveVideoPlayerListener;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;

/** A live player: plays the live stream of its model, tracking the live stream's events. */
public class BaseLiveVideoPlayerActivity extends BaseVideoPlayerActivity<LiveVideoPlayerViewModel> implements LiveVideoPlayerListener
{
    @Override
    public Video getContent()
    {
        // Returning the live stream makes loadStream and play use it as the content.
        return mLiveStream;
    }

    @Override
    public boolean validateBundles()
    {
        // Only the view model is checked here, because mVideo is not used by this player.
        if (mVideoPlayerViewModel == null)
        {
            showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, "Live stream bundle is null");
            return false;
        }
        return true;
    }

    @Override
    public void onRetry()
    {
        if (validateBundles())
        {
            // Every retry goes through onLiveStreamLoaded, so the analytics events are tracked
            // again on each retry.
            onLiveStreamLoaded(getViewModel().getLiveStream());
        }
    }

    @Override
    public void onLiveStreamLoaded(final LiveStream liveStream)
    {
        mLiveStream = liveStream;
        // The model's auto-played flag is tracked with the start event.
        AnalyticsHelper.trackLiveStreamEvent(this, getString(R.string.analytics_t_live_stream_start), liveStream, mVideoPlayerViewModel.isAutoPlayed());
        AnalyticsHelper.trackLiveStreamPageView(this, liveStream);
        AnalyticsHelper.trackLiveStreamPlayback(this, liveStream);
        startLiveStream();
    }

    public void startLiveStream()
    {
        // A separate hook, so a subclass can run steps before the stream loads.
        loadStream();
    }
}
