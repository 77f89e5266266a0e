/*
 * Reads a provider's white logo URL and site URL straight from its JSON, giving null when either
 * key is missing.
 */
package com.veltavo.discoverygo.models.api;

import org.json.JSONObject;

/** A TV provider that viewers sign in with. */
public class Affiliate extends ApiModel
{
    public Affiliate(final JSONObject json)
    {
        super(json);
    }

    public String getLogoWhiteUrl()
    {
        return mJson.optString("logoWhiteUrl", null);
    }

    public String getSiteUrl()
    {
        return mJson.optString("siteUrl", null);
    }
}
