/*
 * Reuses Video's getters over the same JSON and differs only in reporting itself as live.
 */
package com.veltavo.discoverygo.models.api;

import org.json.JSONObject;

/** A live stream: played as it is broadcast. */
public class LiveStream extends Video
{
    public LiveStream(final JSONObject json)
    {
        super(json);
    }

    @Override
    public boolean isLiveVideo()
    {
        return true;
    }
}
