/*
 * Reads a network's color logo URL from its JSON, giving null when the key is missing.
 */
package com.veltavo.discoverygo.models.api;

import org.json.JSONObject;

/** A TV network, with its logo. */
public class Network extends ApiModel
{
    public Network(final JSONObject json)
    {
        super(json);
    }

    public String getLogoColorUrl()
    {
        return mJson.optString("logoColorUrl", null);
    }
}
