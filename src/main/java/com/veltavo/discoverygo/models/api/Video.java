/*
 * Reads an on-demand video's fields from its JSON for players and the cast receiver: the title
 * from name, the subtitle from showName, the duration, the links and the primary network. The
 * resume position is the one value held outside the JSON, and callers set it.
 */
package com.veltavo.discoverygo.models.api;

import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;

import org.json.JSONObject;

import java.util.Map;

/** An on-demand video: an episode of a show. */
public class Video extends ApiModel implements IVideoContentModel
{
    /** Where the viewer left off, in content time. */
    public long mResumePositionMilliseconds;

    public Video(final JSONObject json)
    {
        super(json);
    }

    /** The show that the video belongs to (its id and name). */
    public Show getShow()
    {
        // The id comes from showId and the name from showName; the Show holds only these two
        // fields, so its Twitter getters return null.
        return new Show(new JSONObject(Map.of("id", mJson.optString("showId"), "name", getSubTitle())));
    }

    @Override
    public boolean isLiveVideo()
    {
        return false;
    }

    @Override
    public String getTitle()
    {
        return getName();
    }

    @Override
    public String getSubTitle()
    {
        return mJson.optString("showName");
    }

    @Override
    public long getDurationMilliseconds()
    {
        return mJson.optLong("duration");
    }

    @Override
    public long getResumePositionMilliseconds()
    {
        return mResumePositionMilliseconds;
    }

    @Override
    public String getSsdaiPlayLinkTemplate()
    {
        return getLinksHref(RelEnum.SSDAI_PLAY);
    }

    @Override
    public Network getPrimaryNetwork()
    {
        final JSONObject network = mJson.optJSONObject("primaryNetwork");
        return network == null ? null : new Network(network);
    }

    @Override
    public String getImageHref(final RelEnum rel, final int width)
    {
        final String template = getLinksHref(rel);
        // Fills the {width} placeholder of the link template, so width 640 turns w={width} into
        // w=640; when there is no template the result is null.
        return template == null ? null : template.replace("{width}", String.valueOf(width));
    }
}
