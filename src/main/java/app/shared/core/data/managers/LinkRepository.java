/*
 * Process-wide map from a link relation to the href the startup configuration gave for it, such as
 * the road block page.
 */
package app.shared.core.data.managers;

import com.veltavo.discoverygo.models.api.enums.RelEnum;

import org.json.JSONObject;

/** The content API's links from the startup configuration, by relation. */
public final class LinkRepository
{
    private static final LinkRepository sInstance = new LinkRepository();

    /**
     * Starts empty, so every lookup returns null until setLogin stores links.
     */
    private JSONObject mLinks = new JSONObject();

    public static LinkRepository getInstance()
    {
        return sInstance;
    }

    /** Replaces the links; null when the startup configuration could not be loaded. */
    public void setLinks(final JSONObject links)
    {
        // A null argument resets to an empty object, so getLink never reads a null map.
        mLinks = links == null ? new JSONObject() : links;
    }

    /** An href or template, or null when the relation is unknown. */
    public String getLink(final RelEnum rel)
    {
        // The relation's rel string is the JSON key; a missing key yields the null fallback.
        return mLinks.optString(rel.rel, null);
    }
}
