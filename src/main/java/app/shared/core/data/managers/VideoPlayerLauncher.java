/*
 * Gets the JSON at url through ApiTask.get, wraps the returned object in a Video and gives the
 * callback a VodVideoPlayerViewModel for it, built with true, the MOREEPISODES up-next type and
 * the id of the video's show. A failed request passes its exception to onVideoFailed instead.
 */
package app.shared.core.data.managers;

import android.app.Activity;

import app.shared.core.activities.VideoLaunchCallback;
import app.shared.core.tasks.api.ApiTask;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;

import org.json.JSONObject;

/** Fetches a video that the road block asked for and hands the callback its player's model. */
public class VideoPlayerLauncher
{
    public void loadVideo(final Activity activity, final String url, final VideoLaunchCallback callback)
    {
        ApiTask.get(url, new ApiTask.Callback()
        {
            @Override
            public void onResult(final Object json)
            {
                // The result is cast to JSONObject, so the address must answer with a single
                // object, not an array.
                final Video video = new Video((JSONObject) json);
                callback.onVideoLoaded(new VodVideoPlayerViewModel(video, true, VodVideoPlayerViewModel.UpNextType.MOREEPISODES, video.getShow().getId()));
            }

            @Override
            public void onError(final Exception e)
            {
                callback.onVideoFailed(e);
            }
        });
    }
}
