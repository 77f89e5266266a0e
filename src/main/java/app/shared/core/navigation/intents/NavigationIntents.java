/*
 * Builds the intents that open the home screen and a video's details screen; callers start them.
 */
package app.shared.core.navigation.intents;

import android.content.Context;
import android.content.Intent;

import com.veltavo.discoverygo.activities.HomeActivity;
import com.veltavo.discoverygo.activities.VideoDetailsActivity;
import com.veltavo.discoverygo.models.api.Video;

public final class NavigationIntents
{
    private NavigationIntents()
    {
    }

    public static Intent createHomeIntent(final Context context)
    {
        return new Intent(context, HomeActivity.class);
    }

    public static Intent createVideoDetailsIntent(final Context context, final Video video)
    {
        // The video goes in as an extra under BUNDLE_VIDEO, the key VideoDetailsActivity declares
        // for reading it back.
        return new Intent(context, VideoDetailsActivity.class).putExtra(VideoDetailsActivity.BUNDLE_VIDEO, video);
    }
}
