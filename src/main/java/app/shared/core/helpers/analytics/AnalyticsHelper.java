/*
 * Builds the live players' analytics events. createEvent names the event and adds the stream's id
 * and name under keys taken from string resources. Each public method adds its own fields and
 * passes the event to Analytics.track.
 */
package app.shared.core.helpers.analytics;

import android.content.Context;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.models.api.LiveStream;

/** The live players' analytics events, each with the live stream's id and name. */
public final class AnalyticsHelper
{
    private AnalyticsHelper()
    {
    }

    public static void trackLiveStreamEvent(final Context context, final String event, final LiveStream liveStream, final boolean isAutoPlayed)
    {
        // The caller names this event, and the auto-played flag is added on top of the stream
        // fields.
        Analytics.track(createEvent(context, event, liveStream).put(context.getString(R.string.analytics_dlv_auto_played), isAutoPlayed));
    }

    public static void trackLiveStreamPageView(final Context context, final LiveStream liveStream)
    {
        Analytics.track(createEvent(context, context.getString(R.string.analytics_t_live_stream_page_view), liveStream));
    }

    public static void trackLiveStreamPlayback(final Context context, final LiveStream liveStream)
    {
        Analytics.track(createEvent(context, context.getString(R.string.analytics_t_live_stream_playback), liveStream));
    }

    private static Analytics.Event createEvent(final Context context, final String event, final LiveStream liveStream)
    {
        // Field names come from string resources, so the logged keys are set there, not in code.
        return Analytics.Event.create(context, event)
                .put(context.getString(R.string.analytics_dlv_live_stream_id), liveStream.getId())
                .put(context.getString(R.string.analytics_dlv_live_stream_name), liveStream.getName());
    }
}
