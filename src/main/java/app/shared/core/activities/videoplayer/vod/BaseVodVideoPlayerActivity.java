/*
 * On-demand player: it takes its video from the view model.
 */
package app.shared.core.activities.videoplayer.vod;

import android.os.Bundle;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;

import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;

/** An on-demand player: plays the video of its VodVideoPlayerViewModel. */
public class BaseVodVideoPlayerActivity extends BaseVideoPlayerActivity<VodVideoPlayerViewModel>
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a model mVideo stays null, and validateBundles shows the error view when
        // onPostCreate runs onRetry.
        if (mVideoPlayerViewModel != null)
        {
            mVideo = mVideoPlayerViewModel.getVideo();
        }
    }
}
