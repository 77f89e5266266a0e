/*
 * Passes the href straight to ApiTask.get, so the callback gets the episodes' JSON, or the error,
 * on the main thread.
 */
package app.shared.core.tasks.api;

import android.content.Context;

/** Loads the episodes of a video's show (its MORE_EPISODES link) for a callback. */
public class MoreEpisodesTask
{
    public void fetchMoreEpisodes(final Context context, final String href, final ApiTask.Callback callback)
    {
        ApiTask.get(href, callback);
    }
}
