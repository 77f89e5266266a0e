/*
 * Each constant holds the key that getLinksHref looks up in a model's links object, so SSDAI_PLAY
 * reads the ssdaiPlay link; changing a value changes which link is found.
 */
package com.veltavo.discoverygo.models.api.enums;

/** The relation names of the content API's links. */
public enum RelEnum
{
    SHOWS("shows"),
    LIVE_STREAMS("liveStreams"),
    IMAGE_16x9("image16x9"),
    SSDAI_PLAY("ssdaiPlay"),
    STREAM("stream"),
    MORE_EPISODES("moreEpisodes"),
    VIDEO_WITH_ID("videoWithId"),
    RECOMMENDATIONS("recommendations"),
    ROAD_BLOCK("roadBlock"),
    AFFILIATES("affiliates"),
    SIGN_IN("signIn"),
    SELF("self"),
    SHOW_WITH_ID("showWithId"),
    EPISODES("episodes"),
    OTHER_SHOWS("otherShows");

    public final String rel;

    RelEnum(final String rel)
    {
        this.rel = rel;
    }
}
