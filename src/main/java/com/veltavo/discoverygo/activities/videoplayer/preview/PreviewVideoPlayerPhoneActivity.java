/*
 * Phone preview player that adds nothing to the shared base preview video player activity.
 */
package com.veltavo.discoverygo.activities.videoplayer.preview;

import app.shared.core.activities.videoplayer.preview.BasePreviewVideoPlayerActivity;

public class PreviewVideoPlayerPhoneActivity extends BasePreviewVideoPlayerActivity {
}
