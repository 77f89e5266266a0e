/*
 * Moves receiver data between JSON and a plain object. createFromContentModel fills the id and
 * live flag from a video or live stream, the chained setters add the play-link template and token,
 * and toJSONObject writes the object for sending. createFromJsonString reads such an object back.
 * All fields are public and mutable, and the setters return the same instance.
 */
package com.veltavo.discoverygo.chromecast.models;

import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom data sent to the cast receiver with the media: which content it is and, for
 * on-demand videos, the play-link template and access token with which the receiver reads the
 * stream. Two are equal when they name the same content.
 */
public class CustomReceiverData
{
    public static final String KEY_CONTENT_ID = "contentId";
    public static final String KEY_IS_LIVE = "isLive";
    public static final String KEY_STREAM_API_URL = "streamApiUrl";
    public static final String KEY_AUTH_TOKEN = "authToken";

    public String mContentId;
    public boolean mIsLive;
    public String mStreamApiUrl;
    public String mAuthToken;

    /**
     * Throws JSONException only for text that is not a JSON object; missing keys give null strings
     * and false for the live flag.
     */
    public static CustomReceiverData createFromJsonString(final String json) throws JSONException
    {
        final JSONObject object = new JSONObject(json);
        final CustomReceiverData data = new CustomReceiverData();
        data.mContentId = object.optString(KEY_CONTENT_ID, null);
        data.mIsLive = object.optBoolean(KEY_IS_LIVE);
        data.mStreamApiUrl = object.optString(KEY_STREAM_API_URL, null);
        data.mAuthToken = object.optString(KEY_AUTH_TOKEN, null);
        return data;
    }

    public static CustomReceiverData createFromContentModel(final IVideoContentModel contentModel)
    {
        final CustomReceiverData data = new CustomReceiverData();
        data.mContentId = contentModel.getId();
        data.mIsLive = contentModel.isLiveVideo();
        return data;
    }

    public CustomReceiverData setStreamApiUrl(final String streamApiUrl)
    {
        mStreamApiUrl = streamApiUrl;
        return this;
    }

    public CustomReceiverData setAuthToken(final String authToken)
    {
        mAuthToken = authToken;
        return this;
    }

    /**
     * put always writes the id and live flag, while putOpt skips the URL and token while they are
     * null, so an object built without the setters carries only two keys.
     */
    public JSONObject toJSONObject() throws JSONException
    {
        return new JSONObject()
                .put(KEY_CONTENT_ID, mContentId)
                .put(KEY_IS_LIVE, mIsLive)
                .putOpt(KEY_STREAM_API_URL, mStreamApiUrl)
                .putOpt(KEY_AUTH_TOKEN, mAuthToken);
    }

    @Override
    public boolean equals(final Object other)
    {
        // Equality needs the same live flag and a non-null id equal to the other's; the URL and
        // token are ignored, so the same video with a fresh token still compares equal.
        return other instanceof CustomReceiverData
                && mIsLive == ((CustomReceiverData) other).mIsLive
                && mContentId != null && mContentId.equals(((CustomReceiverData) other).mContentId);
    }

    @Override
    public int hashCode()
    {
        return mContentId == null ? 0 : mContentId.hashCode();
    }

    @Override
    public String toString()
    {
        // The auth token is left out of the text.
        return "CustomReceiverData{contentId=" + mContentId + ", isLive=" + mIsLive + ", streamApiUrl=" + mStreamApiUrl + "}";
    }
}
