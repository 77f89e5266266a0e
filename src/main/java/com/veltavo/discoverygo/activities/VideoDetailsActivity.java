/*
 * Shows an on-demand video that arrives as a parcel under BUNDLE_VIDEO. Its title becomes the
 * screen title and its description fills the text view. The play button opens the on-demand player
 * for it, with MOREEPISODES as the up-next choice and the id of the video's own show.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.shared.core.activities.BaseDiscoveryActivity;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;

/** A video's title and description, with a control that plays it. */
public class VideoDetailsActivity extends BaseDiscoveryActivity
{
    public static final String BUNDLE_VIDEO = "video";

    public Video mVideo;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        setSupportActionBar(getToolbar());
        // The extra must be present, because the next line dereferences the video at once.
        mVideo = getIntent().getParcelableExtra(BUNDLE_VIDEO);
        setTitle(mVideo.getTitle());
        ((TextView) findViewById(R.id.txt_video_description)).setText(mVideo.getDescription());
        findViewById(R.id.btn_play).setOnClickListener(v -> gotoVideoPlayerPage(
                new VodVideoPlayerViewModel(mVideo, false, VodVideoPlayerViewModel.UpNextType.MOREEPISODES, mVideo.getShow().getId())));
    }
}
