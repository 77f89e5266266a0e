/*
 * Preview player: it takes its video from an intent extra rather than from the view model.
 */
package app.shared.core.activities.videoplayer.preview;

import android.os.Bundle;

import app.shared.core.activities.videoplayer.BaseVideoPlayerActivity;

import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;

/** A preview player: plays the video of extra "preview_video". */
public class BasePreviewVideoPlayerActivity extends BaseVideoPlayerActivity<IVideoPlayerViewModel>
{
    public static final String BUNDLE_VIDEO = "preview_video";

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing extra leaves mVideo null, and the onRetry run from onPostCreate then shows the
        // error view.
        mVideo = getIntent().getParcelableExtra(BUNDLE_VIDEO);
    }
}
