/*
 * Subclasses supply the list through loadVideos(Consumer). loadUpNextVideo runs it, picks the
 * entry after the playing video and stores it with setUpNextVideo, which also sets the panel text.
 * The host must be a BaseVideoPlayerActivity, whose mVideo is the playing video. The
 * loadVideos(String, Consumer) helper fetches a list from the content API and on failure only
 * logs, so isUpNextVideoReady stays false.
 */
package app.shared.core.fragments.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;
import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.models.api.ApiModel;
import com.veltavo.discoverygo.models.api.Video;

import org.json.JSONArray;

import java.util.List;
import java.util.function.Consumer;

/**
 * The tablet player's up-next panel: it looks up the video to play after the playing one in its
 * list (the one after it there, or the first) and counts down to it.
 */
public abstract class UpNextVideoFragment extends Fragment
{
    public static final String TAG = Logger.makeTag(UpNextVideoFragment.class);

    public TextView mTextView;
    /**
     * Null until an entry is found; isUpNextVideoReady reports exactly that.
     */
    public Video mUpNextVideo;

    /** Loads the panel's list of videos. */
    public abstract void loadVideos(Consumer<List<Video>> onLoaded);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        mTextView = new TextView(inflater.getContext());
        return mTextView;
    }

    /** The video that plays now. */
    public Video getPlayingVideo()
    {
        // Read fresh from the host on each call.
        return ((BaseVideoPlayerActivity<?>) getActivity()).mVideo;
    }

    /** Loads the videos of the content API at href. */
    public void loadVideos(final String href, final Consumer<List<Video>> onLoaded)
    {
        ApiTask.get(href, new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                // The response must be a JSON array of videos.
                onLoaded.accept(ApiModel.list((JSONArray) json, Video::new));
            }

            @Override
            public void onError(final Exception e)
            {
                Logger.exception(TAG, "The up-next videos could not be loaded", e);
            }
        });
    }

    public void loadUpNextVideo()
    {
        // Read before loading, so the comparison uses the video that was playing when the load
        // began.
        final String playingId = getPlayingVideo().getId();
        loadVideos(videos -> {
            // Starts at 0, so a playing video missing from the list gives the first entry, and the
            // last match wins. For example, with ids a, b, c: playing b gives c, playing x gives
            // a, and playing c gives index 3.
            int next = 0;
            for (int i = 0; i < videos.size(); i++)
            {
                if (videos.get(i).getId().equals(playingId))
                {
                    next = i + 1;
                }
            }
            // Index 3 of three entries, or an empty list, gives null, which clears the text.
            setUpNextVideo(next < videos.size() ? videos.get(next) : null);
        });
    }

    public boolean isUpNextVideoReady()
    {
        return mUpNextVideo != null;
    }

    public Video getUpNextVideo()
    {
        return mUpNextVideo;
    }

    public void setUpNextVideo(final Video video)
    {
        mUpNextVideo = video;
        // Null clears the text. Otherwise the up_next string gets the title.
        mTextView.setText(video == null ? "" : getString(R.string.up_next, video.getTitle()));
    }

    public void onPlaybackProgress(final long position, final long duration, final long remaining)
    {
        // The up_next_in string gets the up-next title and remaining as its two arguments.
        mTextView.setText(getString(R.string.up_next_in, mUpNextVideo.getTitle(), remaining));
    }
}
