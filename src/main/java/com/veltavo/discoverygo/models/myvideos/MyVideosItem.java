/*
 * Pairs a video with a watched fraction and derives from that fraction which list the video
 * belongs to.
 */
package com.veltavo.discoverygo.models.myvideos;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;

/** A video of My Videos with how far it was watched (0 to 1): unwatched ones are the watchlist. */
public class MyVideosItem
{
    public final Video mVideo;
    public final float mProgress;

    public MyVideosItem(final Video video, final float progress)
    {
        mVideo = video;
        mProgress = progress;
    }

    public MyVideosTypeEnum getType()
    {
        // Any progress above 0 counts as started: 0.25 gives CONTINUE_WATCHING, while 0 gives
        // WATCHLIST.
        return mProgress > 0 ? MyVideosTypeEnum.CONTINUE_WATCHING : MyVideosTypeEnum.WATCHLIST;
    }
}
