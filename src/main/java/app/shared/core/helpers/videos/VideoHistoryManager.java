/*
 * Adds video ids to a string set in the shared preferences, one id per call. An id added twice is
 * kept once.
 */
package app.shared.core.helpers.videos;

import android.content.Context;

import app.shared.core.helpers.PreferenceHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The ids of the videos watched to the end, kept on the device. */
public final class VideoHistoryManager
{
    public static final String KEY_WATCHED_VIDEOS = "watched_videos";
    private static final VideoHistoryManager sInstance = new VideoHistoryManager();

    public static VideoHistoryManager getInstance()
    {
        return sInstance;
    }

    public void markAsWatched(final Context context, final String videoId)
    {
        // Copied into a new HashSet because the set that getStringSet returns must not be changed
        // in place. An absent key gives an empty set.
        final Set<String> watched = new HashSet<>(PreferenceHelper.get(context).getStringSet(KEY_WATCHED_VIDEOS, Collections.emptySet()));
        watched.add(videoId);
        PreferenceHelper.get(context).edit().putStringSet(KEY_WATCHED_VIDEOS, watched).apply();
    }
}
