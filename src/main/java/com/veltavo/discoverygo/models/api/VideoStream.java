/*
 * Reads a stream's URLs and captions from its JSON, and maps content time, which leaves out the
 * ads, to time in the SSDAI stream. The ad breaks are read fresh from the JSON on each call.
 */
package com.veltavo.discoverygo.models.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video's stream: its plain and SSDAI (server-side ad insertion) URLs, its captions and the ad
 * breaks that the SSDAI stream carries, each at a content time ("start") for a duration.
 */
public class VideoStream extends ApiModel
{
    public VideoStream(final JSONObject json)
    {
        super(json);
    }

    public String getStreamUrl()
    {
        return mJson.optString("streamUrl", null);
    }

    public String getSsdaiStreamUrl()
    {
        return mJson.optString("ssdaiStreamUrl", null);
    }

    /** The first caption of that type, or null. */
    public Caption getCaptionByType(final Caption.CaptionFileType type)
    {
        final JSONArray captions = mJson.optJSONArray("captions");
        // A missing captions array ends the loop at once and gives null.
        for (int i = 0; captions != null && i < captions.length(); i++)
        {
            final Caption caption = new Caption(captions.optJSONObject(i));
            if (caption.getFileType() == type)
            {
                return caption;
            }
        }
        return null;
    }

    /**
     * The stream time of a content time: the content time plus the ad breaks played before it. A
     * break that starts at that very time is still to come.
     */
    public long convertContentTimeToStreamTimeInMs(final long contentTimeMs)
    {
        // Adds every break that starts before the content time, whatever its place in the array:
        // breaks at 0 lasting 30000 and at 600000 lasting 60000 map content 600000 to 630000, and
        // content 0 to 0.
        long streamTimeMs = contentTimeMs;
        final JSONArray adBreaks = mJson.optJSONArray("adBreaks");
        for (int i = 0; adBreaks != null && i < adBreaks.length(); i++)
        {
            final JSONObject adBreak = adBreaks.optJSONObject(i);
            if (adBreak.optLong("start") < contentTimeMs)
            {
                streamTimeMs += adBreak.optLong("duration");
            }
        }
        return streamTimeMs;
    }
}
