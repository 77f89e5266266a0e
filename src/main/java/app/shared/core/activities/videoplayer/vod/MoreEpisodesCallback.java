/*
 * Callback that parses a "more episodes" response into the phone player's fields and picks the
 * episode after the one playing as up next.
 */
package app.shared.core.activities.videoplayer.vod;

import app.shared.core.tasks.api.ApiTask;
import app.shared.core.utils.Logger;

import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.models.api.Moreepisodes;

import org.json.JSONArray;

/** Makes the episode after the playing one the phone player's up-next video. */
public class MoreEpisodesCallback implements ApiTask.Callback
{
    private final VodVideoPlayerPhoneActivity mActivity;

    public MoreEpisodesCallback(final VodVideoPlayerPhoneActivity activity)
    {
        mActivity = activity;
    }

    @Override
    public void onResult(final Object json)
    {
        // The response is expected to be a JSON array; both fields are written straight into the
        // activity.
        mActivity.mMoreEpisodes = new Moreepisodes((JSONArray) json);
        // The lookup uses the id of the video playing when the answer arrives.
        mActivity.mUpNextVideo = mActivity.mMoreEpisodes.getEpisodeAfter(mActivity.mVideo.getId());
    }

    @Override
    public void onError(final Exception e)
    {
        // Only logged; mMoreEpisodes and mUpNextVideo keep their earlier values.
        Logger.exception(VodVideoPlayerPhoneActivity.getTag(mActivity), "More episodes could not be loaded", e);
    }
}
