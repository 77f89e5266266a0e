/*
 * Implemented by Video and, through it, by LiveStream. CustomReceiverData takes the id and live
 * flag from it, and the other getters supply titles, times, links and images.
 */
package com.veltavo.discoverygo.models.api.interfaces;

import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

/** What a player or the cast receiver shows of a video or live stream. */
public interface IVideoContentModel
{
    String getId();

    boolean isLiveVideo();

    String getTitle();

    String getSubTitle();

    long getDurationMilliseconds();

    long getResumePositionMilliseconds();

    String getSsdaiPlayLinkTemplate();

    Network getPrimaryNetwork();

    /** The image of that relation at that width, or null when there is none. */
    String getImageHref(RelEnum rel, int width);
}
