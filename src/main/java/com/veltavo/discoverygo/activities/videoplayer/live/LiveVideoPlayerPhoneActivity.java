/*
 * Phone live player that adds nothing to the shared base live video player activity.
 */
package com.veltavo.discoverygo.activities.videoplayer.live;

import app.shared.core.activities.videoplayer.live.BaseLiveVideoPlayerActivity;

public class LiveVideoPlayerPhoneActivity extends BaseLiveVideoPlayerActivity {
}
