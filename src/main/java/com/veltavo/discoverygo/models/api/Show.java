/*
 * Reads a show's id and name through ApiModel, and its Twitter block through a nested reader.
 * getTwitter never returns null: when the block is missing it wraps an empty object, whose getters
 * then give null.
 */
package com.veltavo.discoverygo.models.api;

import org.json.JSONObject;

public class Show extends ApiModel
{
    /** The show's Twitter account and hashtag. */
    public static class Twitter
    {
        private final JSONObject mJson;

        public Twitter(final JSONObject json)
        {
            mJson = json;
        }

        /** The account's name, or the address of its page. */
        public String getUsername()
        {
            return mJson.optString("username", null);
        }

        public String getHashtag()
        {
            return mJson.optString("hashtag", null);
        }
    }

    public Show(final JSONObject json)
    {
        super(json);
    }

    public Twitter getTwitter()
    {
        final JSONObject twitter = mJson.optJSONObject("twitter");
        return new Twitter(twitter == null ? new JSONObject() : twitter);
    }
}
