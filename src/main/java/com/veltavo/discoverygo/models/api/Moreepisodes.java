/*
 * Builds Video models from a JSON array once, in array order, and finds the episode that follows a
 * given id.
 */
package com.veltavo.discoverygo.models.api;

import org.json.JSONArray;

import java.util.List;

/** The episodes of a video's show, in their order. */
public class Moreepisodes
{
    public final List<Video> mEpisodes;

    public Moreepisodes(final JSONArray episodes)
    {
        mEpisodes = ApiModel.list(episodes, Video::new);
    }

    /** The episode after that video, or null when it is the last or not among them. */
    public Video getEpisodeAfter(final String videoId)
    {
        // The loop stops before the last index, so the last episode and an empty list both give
        // null; for example, ids v1, v2, v3 with v2 give v3.
        for (int i = 0; i < mEpisodes.size() - 1; i++)
        {
            if (mEpisodes.get(i).getId().equals(videoId))
            {
                return mEpisodes.get(i + 1);
            }
        }
        return null;
    }
}
