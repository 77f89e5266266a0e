/*
 * Player screen flow: onCreate reads the view model, onPostCreate adds the fragment and calls
 * onRetry, and onRetry validates and calls loadStream. loadStream fetches the stream document, and
 * play then sends it to the fragment or the cast receiver. Subclasses supply the content by
 * setting mVideo or overriding getContent, and the empty hooks let them react to the fragment's
 * events. playVideo reuses the same path for another video.
 */
package app.shared.core.activities.videoplayer;

import android.os.Bundle;
import android.widget.ImageView;

import app.shared.core.activities.BaseWebActivity;
import app.shared.core.enums.ErrorType;
import app.shared.core.fragments.videoplayer.VideoPlayerFragment;
import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A player screen: loads the stream of what it plays and plays it in its VideoPlayerFragment, or on
 * the cast receiver while a cast session is connected. The fragment reports progress in seconds.
 */
public class BaseVideoPlayerActivity<M extends IVideoPlayerViewModel> extends BaseWebActivity
{
    public static final String TAG = Logger.makeTag(BaseVideoPlayerActivity.class);
    public static final String BUNDLE_VIEW_MODEL = "video_player_view_model";
    /** How many seconds before the end the next video is looked up. */
    public static final long UP_NEXT_INVOCATION_DEADLINE = 90;

    /**
     * Created in onPostCreate; play, isAdPlaying, pausePlayback, resumePlayback and closePlayer
     * all need it.
     */
    public VideoPlayerFragment mVideoPlayerFragment;
    public M mVideoPlayerViewModel;
    public Video mVideo;
    public LiveStream mLiveStream;
    /**
     * Set from the stream response; it stays null until the first load succeeds, which isAdPlaying
     * checks for.
     */
    public VideoStream mVideoStream;
    public boolean mIsUpNextInvoked;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Subclasses read their content from this model after super.onCreate returns.
        mVideoPlayerViewModel = getIntent().getParcelableExtra(BUNDLE_VIEW_MODEL);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        mVideoPlayerFragment = new VideoPlayerFragment();
        // commitNow adds the fragment synchronously, so it exists before onRetry can lead to play.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_video_player, mVideoPlayerFragment).commitNow();
        onRetry();
    }

    public M getViewModel()
    {
        return mVideoPlayerViewModel;
    }

    public Video getContent()
    {
        // Subclasses set mVideo; a live player overrides this method to return its live stream
        // instead.
        return mVideo;
    }

    @Override
    public boolean validateBundles()
    {
        // Null content shows the error view, whose retry calls onRetry, which validates again.
        if (mVideo == null)
        {
            showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, "Video bundle is null");
            return false;
        }
        return true;
    }

    @Override
    public void onRetry()
    {
        if (validateBundles())
        {
            loadStream();
        }
    }

    public void loadStream()
    {
        // The stream link comes from the content's STREAM relation; a missing link is shown as an
        // error with the details "No stream".
        final String href = getContent().getLinksHref(RelEnum.STREAM);
        if (href == null)
        {
            showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, getString(R.string.error_video_unavailable), "No stream");
            return;
        }
        showLoaderView();
        // The request runs asynchronously, with the loader showing until a result or error
        // arrives.
        ApiTask.get(href, new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                // The response is expected to be a JSON object.
                mVideoStream = new VideoStream((JSONObject) json);
                play();
            }

            @Override
            public void onError(final Exception e)
            {
                showAndTrackErrorView(ErrorType.VIDEO_PLAYER_ERROR, getString(R.string.error_video_unavailable), e.getMessage());
            }
        });
    }

    private void play()
    {
        // The response can arrive after the screen was closed; playing then would touch a
        // destroyed activity.
        if (isDestroyed())
        {
            return;
        }
        showContentView();
        final Video content = getContent();
        final DiscoveryCastManager castManager = DiscoveryCastManager.getInstance();
        // While a cast session is connected the content goes to the receiver, unless it already
        // plays there, and nothing plays locally.
        if (castManager != null && castManager.isCasting())
        {
            if (!castManager.isCurrentlyPlaying(content))
            {
                castManager.loadVideo(mVideoStream, content);
            }
            return;
        }
        // Live content uses the plain stream URL and on-demand content the SSDAI URL; the resume
        // position is converted to stream time and narrowed to int.
        mVideoPlayerFragment.play(content.isLiveVideo() ? mVideoStream.getStreamUrl() : mVideoStream.getSsdaiStreamUrl(),
                (int) mVideoStream.convertContentTimeToStreamTimeInMs(content.getResumePositionMilliseconds()));
    }

    /** Whether the stream's position lies in one of its ad breaks. */
    public boolean isAdPlaying()
    {
        final JSONArray adBreaks = mVideoStream == null ? null : mVideoStream.mJson.optJSONArray("adBreaks");
        for (int i = 0; adBreaks != null && i < adBreaks.length(); i++)
        {
            final JSONObject adBreak = adBreaks.optJSONObject(i);
            // Break starts are converted to stream time, and the fragment's position is compared
            // with the range [start, start + duration). Example: a converted start of 60000 with a
            // duration of 30000 counts 60000 to 89999 as ad playback.
            final long start = mVideoStream.convertContentTimeToStreamTimeInMs(adBreak.optLong("start"));
            if (mVideoPlayerFragment.mPositionMs >= start && mVideoPlayerFragment.mPositionMs < start + adBreak.optLong("duration"))
            {
                return true;
            }
        }
        return false;
    }

    public void onControlsShown()
    {
    }

    public void onControlsHidden()
    {
    }

    public void onPlaybackProgress(final long position, final long duration, final long remaining)
    {
    }

    public void onVideoCompleted()
    {
    }

    public void onInfoButtonClicked()
    {
    }

    public void onAffiliateImageClicked(final ImageView imageView)
    {
    }

    public void playVideo(final Video video)
    {
        // Replaces the content and loads its stream on the same screen and fragment.
        mVideo = video;
        loadStream();
    }

    public void pausePlayback()
    {
        mVideoPlayerFragment.pause();
    }

    public void resumePlayback()
    {
        mVideoPlayerFragment.resume();
    }

    @Override
    public void onBackPressed()
    {
        closePlayer();
    }

    public void closePlayer()
    {
        // The fragment is released before onPlayerExit, which subclasses may override to do more
        // than finish.
        mVideoPlayerFragment.release();
        onPlayerExit();
    }

    public void onPlayerExit()
    {
        finish();
    }
}
